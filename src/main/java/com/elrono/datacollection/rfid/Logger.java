package com.elrono.datacollection.rfid;

/**
 * The base class logs nothing; subclasses override only what they write.
 */
class Logger
{
  final public static int DIR_RECV = 1;
  final public static int DIR_SEND = 2;

  /**
   * Static, so constructing any Logger restarts elapsed times for all loggers.
   */
  protected static long startTime;
  protected boolean logEnabled ;

  public Logger()
  {
    startTime = System.currentTimeMillis();
    logEnabled = false;
  }

  public void open()
  {
  }

  public void close()
  {
  }

  public void logTrace(String s)
  {
  }

  /**
   * The level is not used: the text goes to logTrace(String), so each logger keeps its own rule.
   */
  public void logTrace(String s, int level)
  {
    logTrace(s);
  }

  public void startLogIO(int direction)
  {
  }

  public void logIO(byte c)
  {
  }

  public void logIO(byte[] b, int offset, int len, int direction)
  {
  }

  public void logIO(byte[] b, int direction)
  {
  }

  public static String getElapsedTimeString()
  {
    long l = System.currentTimeMillis() - startTime;

    // keep the last six digits of the ms count, zero-padded:
    if (l > 1000000) l = l % 1000000;
      if (l < 1000000) l += 1000000;

    // Adding 1000000 forces seven digits, and dropping the first leaves six. For example, 1234 ms
    // gives 1001234, then "001234".
    return Long.toString(l).substring(1);
  }
}
