package com.elrono.datacollection;

/**
 * Thrown when a symbology option cannot be read or written; carries the result code and the name
 * of the option item.
 */
public class SymbologyOptionsException extends Exception
{
    /**
     * The negative result code, e.g. -9 for a preamble that is too long.
     */
    private int m_iErrorCode;

    /**
     * The option item the failure concerns, e.g. "Preamble".
     */
    private String m_sItem;

    public SymbologyOptionsException(String sMessage, int iErrorCode, String sItem)
    {
        super(sMessage);
        m_iErrorCode = iErrorCode;
        m_sItem = sItem;
    }

    /**
     * Returns the result code of the failed call.
     */
    public int getErrorCode()
    {
        return m_iErrorCode;
    }

    /**
     * Returns the name of the option item.
     */
    public String getItem()
    {
        return m_sItem;
    }
}
