package com.elrono.datacollection;

/**
 * Thrown by ITCScanProxy when a call into the ITCScan library cannot be made; carries the
 * library's error code with the message.
 */
public class BarcodeReaderException extends Exception
{
    /**
     * The error code of the failed call.
     */
    private int m_iErrorCode;

    public BarcodeReaderException(String sMessage, int iErrorCode)
    {
        super(sMessage);
        m_iErrorCode = iErrorCode;
    }

    /**
     * Returns the error code of the failed call.
     */
    public int getErrorCode()
    {
        return m_iErrorCode;
    }
}
