package com.elrono.datacollection.rfid;

import java.util.EventListener;

/**
 * Receives the EVT:TAG events of a BasicBRIReader, on the reader's event thread.
 */
public interface BasicTagEventListener extends EventListener
{
  /**
   * Handles an EVT:TAG event; the tag data is valid only during this call.
   */
  void tagEvent(BasicReaderEvent evt);
}
