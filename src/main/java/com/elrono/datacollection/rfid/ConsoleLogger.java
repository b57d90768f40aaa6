/*
 * Writes trace text and sent or received bytes to standard output, each entry on a fresh line led
 * by the six-digit elapsed-time stamp from Logger. A byte array is logged by starting a line with
 * the direction prefix and then printing each byte. The methods are synchronized, so one call's
 * output is not split by another call on the same logger.
 */
package com.elrono.datacollection.rfid;

class ConsoleLogger extends Logger
{
  private char[] sendPrefix = {'>', ' '};
  private char[] recvPrefix = {'<', ' '};

  public ConsoleLogger()
  {
    logEnabled = true;
  }

  public synchronized void logTrace(String s)
  {
	System.out.println();
    System.out.print(getElapsedTimeString() + ": " + s);
  }

  public synchronized void startLogIO(int dir)
  {
	System.out.println();
    System.out.print(getElapsedTimeString());
    if (dir == Logger.DIR_SEND)
	  System.out.print(sendPrefix);
    else
	  System.out.print(recvPrefix);
  }

  public synchronized void logIO(byte c)
  {
    // Bytes are signed, so 0x80 to 0xFF are negative and also take this branch; 0x8A (-118) masks
    // to nibbles 8 and A and prints as "^8A ".
    if ((c < 0x21) || (c > 0x7a))
    {
      int msn = (c & 0xf0) >> 4;
      int lsn = c & 0x0f;

      System.out.print('^');
      logIOnibble(msn);
      logIOnibble(lsn);
      System.out.print(' ');
    }
    else
    {
      System.out.print((char) c);
    }
  }

  public synchronized void logIO(byte[] b, int offset, int len, int direction)
  {
    startLogIO(direction);
    for (int i = offset; i < (offset + len); i++)
      logIO(b[i]);
  }

  public synchronized void logIO(byte[] b, int direction)
  {
    logIO(b, 0, b.length, direction);
  }

  ////////////////////////////////////////////////////////////////////////
  //
  //  Private functions
  //
  private void logIOnibble(int n)
  {
    if (n < 10)
      System.out.print((char) (n + '0'));
    else
      System.out.print((char) (n-10 + 'A'));
  }
}
