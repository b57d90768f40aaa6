/*
 * Writes the same escaped byte log as the console logger into a file, rolling the file over to a
 * ".old" copy when the next write would pass the size limit. The constructor deletes any existing
 * file at the path, and open() must run before anything is written, since startLogIO and
 * logIO(byte) return at once while debugLog is null. lCurrentFileSize counts the bytes written, so
 * backupIfNeeded can decide before each write, and the caller adds its own bytes afterwards.
 */
package com.elrono.datacollection.rfid;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class FileLogger extends Logger
{
  private String logFile;
  private boolean unixLogFile;
  private byte[] winLineTerm = {0x0D, 0x0A};
  private byte[] unixLineTerm = {0x0A};
  private byte[] sendPrefix = {'>', ' '};
  private byte[] recvPrefix = {'<', ' '};

  private File debugFile = null;
  private RandomAccessFile debugLog = null;

  private long lMaxFileSize;
  private long lCurrentFileSize = 0;

  public FileLogger(String logFile, boolean unixLogFile, long lMaxFileSize)
  {
    this.logFile = logFile;
    this.unixLogFile = unixLogFile;
    logEnabled = true;
    this.lMaxFileSize = lMaxFileSize;

    // With a null path debugFile stays null, so open() does nothing and every later write is
    // skipped.
    if (logFile != null)
    {
      debugFile = new File(logFile);
      if (debugFile.exists())
          debugFile.delete();
    }
    lCurrentFileSize = 0;
  }

  public void open()
  {
    if (debugFile != null)
    {
      try
      {
        debugLog = new RandomAccessFile(debugFile, "rw");
        // Writing carries on at the end. After a rollover this is the new, empty file.
        lCurrentFileSize = debugLog.length();
        debugLog.seek(lCurrentFileSize);
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public void close()
  {
    if (debugLog != null)
    {
      try
      {
        debugLog.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    debugLog = null;
  }

  // FileLogger overrides this function to prevent calls to this method from logging
  // trace
  public void logTrace(String s)
  {
  }

  public synchronized void startLogIO(int dir)
  {
    if (debugLog == null) return;

    try
    {
      byte[] term = (unixLogFile) ? unixLineTerm : winLineTerm;
      byte[] prefix = (dir == Logger.DIR_SEND) ? sendPrefix : recvPrefix;
      String time = getElapsedTimeString();
      // The entry size is worked out before writing, so a rollover happens ahead of the entry, not
      // in the middle of it; with Windows line ends that is 2 + 6 + 2 = 10 bytes.
      int numBytes = term.length + time.getBytes().length + prefix.length;

      backupIfNeeded(numBytes);

      debugLog.write(term);
      debugLog.write(time.getBytes());
      debugLog.write(prefix);

      lCurrentFileSize += numBytes;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes one hex digit, 0 to 9 or A to F; it does not check debugLog and relies on the caller's
   * check.
   */
  private void logIOnibble(int n)
  {
    try
    {
      if (n < 10)
        debugLog.write(n + '0');
      else
        debugLog.write(n - 10 + 'A');
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public synchronized void logIO(byte c)
  {
    if (debugLog == null) return;

    try
    {
      int numBytes = 0;
      // A byte that cannot be shown is written as four bytes, so 0x0A becomes "^0A ".
      if ((c < 0x21) || (c > 0x7a))
      {
        numBytes = 4;
        backupIfNeeded(numBytes);

        int msn = (c & 0xf0) >> 4;
        int lsn = c & 0x0f;
        debugLog.write('^');
        logIOnibble(msn);
        logIOnibble(lsn);
        debugLog.write(' ');
      }
      else
      {
        numBytes = 1;
        backupIfNeeded(numBytes);

        debugLog.write(c);
      }
      lCurrentFileSize += numBytes;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  public synchronized void logIO(byte[] b, int offset, int len, int direction)
  {
    // The header and the bytes go through the other synchronized methods; Java monitors are
    // reentrant, so these nested calls on the same object do not block.
    startLogIO(direction);
    for (int i = offset; i < (offset + len); i++)
      logIO(b[i]);
  }

  public synchronized void logIO(byte[] b, int direction)
  {
    logIO(b, 0, b.length, direction);
  }

  /////////////////////////////////////////////////////////////////////////////////////
  //////
  ////// PRIVATE FUNCTIONS
  //////
  /////////////////////////////////////////////////////////////////////////////////////

  private void backupIfNeeded(int numBytes)
  {
    // With a limit of 1000 and 995 bytes already written, a 10-byte entry header triggers a
    // rollover first.
    if ((lCurrentFileSize + numBytes) > lMaxFileSize)
    {
      try
      {
        debugLog.close();
        File f = new File(logFile + ".old");
        if (f.exists())
          f.delete();
        // Any earlier ".old" file is deleted above so the current file can be renamed onto that
        // name.
        debugFile.renameTo(f);

        // debugFile still names the original path, so open() starts a new file there; the rollover
        // notice written next is added to the count.
        open();

        String msg = "Rolling over log to " + f.getName();
        debugLog.write(msg.getBytes());
        lCurrentFileSize += msg.length();
        byte[] term = (unixLogFile) ? unixLineTerm : winLineTerm;
        debugLog.write(term);
        lCurrentFileSize += term.length;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }
}
