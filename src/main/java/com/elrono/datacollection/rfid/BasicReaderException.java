package com.elrono.datacollection.rfid;

/**
 * Thrown by the BRI readers and their connections; the negative error code tells what failed,
 * e.g. -51 for an open on a reader that is already open or -54 for a response timeout.
 */
public class BasicReaderException extends Exception
{
  /** Contains the error code. */
  private int m_iErrorCode;

  public BasicReaderException(int iErrorCode)
  {
    super("BasicReaderException, error code = " + iErrorCode);
    m_iErrorCode = iErrorCode;
  }

  /**
   * Returns the error code of this exception.
   * @return the error code
   */
  public int getErrorCode()
  {
    return m_iErrorCode;
  }
}
