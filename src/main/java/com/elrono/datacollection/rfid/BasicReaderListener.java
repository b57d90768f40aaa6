package com.elrono.datacollection.rfid;

import java.util.EventListener;

/**
 * Receives the asynchronous events of a BasicBRIReader. Each method is called on the reader's
 * event thread; readerEvent is called for every event, after the method of its kind.
 */
public interface BasicReaderListener extends EventListener
{
  /**
   * Handles an EVT:TRIGGER event.
   */
  void triggerEvent(BasicReaderEvent evt);

  /**
   * Handles an EVT:RADIO event.
   */
  void radioEvent(BasicReaderEvent evt);

  /**
   * Handles an EVT:DCE event.
   */
  void dceEvent(BasicReaderEvent evt);

  /**
   * Handles any event of the reader.
   */
  void readerEvent(BasicReaderEvent evt);
}
