package com.elrono.datacollection;

/**
 * Thrown when a symbology option cannot be read or written; carries the result code. The option
 * item (sItem) is named in the library errors' messages.
 */
public class SymbologyOptionsException extends Exception
{
    /**
     * The negative result code, e.g. -9 for a preamble that is too long.
     */
    private int m_iErrorCode;

    public SymbologyOptionsException(String sMessage, int iErrorCode, String sItem)
    {
        super(sMessage);
        m_iErrorCode = iErrorCode;
    }

    /**
     * Returns the result code of the failed call.
     */
    public int getErrorCode()
    {
        return m_iErrorCode;
    }
}
