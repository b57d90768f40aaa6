/*
 * Transport for reader messages: open, send bytes directly or with a delay, receive into a buffer
 * given a delay value, close.
 */
package com.elrono.datacollection.rfid;

interface IReaderConnection
{
  void open() throws BasicReaderException;
  void send(byte[] packet) throws BasicReaderException;
  void sendWithDelay(byte[] packet) throws BasicReaderException;
  int receive(byte[] packet, int delay) throws BasicReaderException;
  int receive(byte[] packet, int offset, int delay) throws BasicReaderException;
  void close() throws BasicReaderException;
}
