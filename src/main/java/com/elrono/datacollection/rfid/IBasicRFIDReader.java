package com.elrono.datacollection.rfid;

/**
 * The command interface of a BRI reader that ReaderAttributes sends its commands through.
 */
interface IBasicRFIDReader
{
  /**
   * Sends a command and returns the reply text, ending with the prompt.
   */
  String execute(String command) throws BasicReaderException;

  /**
   * Sends a command and copies the reply into expectedResponse; returns the reply length.
   */
  int execute(byte[] command, byte[] expectedResponse) throws BasicReaderException;
}
