package com.elrono.datacollection.rfid;

/**
 * <code>BRIParserException</code> class represents the BRI-parsing and 
 * command encoding exceptions. A <i>parsing error</i> is an error with the
 * syntax of the string to be parsed for BRI commands, answers, or events.
 * Parsing errors are also reported via this class due to the method of error 
 * reporting.
 *  
 * @see BRIParser
 */
public class BRIParserException extends Exception
{
    /** A message describing a parsing error. */
    public static final int PARSING_ERROR = 1;
    
    /** A message describing a byte buffer being too small for the data. */
    public static final int BUFFER_TOO_SMALL = 2;
    
    /** A message describing that a conflicting BRI keyword is used in a query 
     *  builder. */
    public static final int BRI_KEYWORD_NOT_ALLOWED = 3;
    
    /** A message describing that parentheses don't match in the reader 
     *  response. */
    public static final int BRI_MISMATCHED_PARENTHESES = 4;
    
    /** A message describing that a BRI command returned as an ERROR. */
    public static final int COMMAND_ERROR = 20;
    
    /** A message describing that the reader failed to complete a command 
     *  because it ran out of memory. */
    public static final int OUT_OF_MEMORY_ERROR = 21;
    
    /** A message describing that a BRI command has a checksum error. */
    public static final int CHECKSUM_ERROR = 22;

    /** A message describing that a BRI command has a display error. */
    public static final int DISPLAY_ERROR = 23;
    
    /** Contains the error code. */
    private int m_iErrorCode;

    /**
     * Constructs a <code>BRIParserException</code> corresponding to the error
     * code <code>iErrorCode</code>. The valid error codes are constants in
     * the <code>BRIParserException</code> class. 
     * 
     * @param iErrorCode the error code value for this error
     */
    public BRIParserException(int iErrorCode)
    {
        // getMessage is static, so it can run before the superclass constructor; the message comes
        // from the code, e.g. BUFFER_TOO_SMALL (2) gives "Buffer is too small for the data".
        super(getMessage(iErrorCode));
        m_iErrorCode = iErrorCode;
    }

    /**
     * Constructs a <code>BRIParserException</code> that corresponds to the error
     * reason <code>sMessage</code> and error code <code>iErrorCode</code>.
     * 
     * @param sMessage the detail message for the exception
     * @param iErrorCode the error code value for the exception
     */
    public BRIParserException(String sMessage, int iErrorCode)
    {
        // The message is kept as given and the code is stored separately; neither is checked
        // against the constants of this class.
        super(sMessage);
        m_iErrorCode = iErrorCode;
    }

    /**
     * Returns the the error code value for this error.
     * 
     * @return the status code for this error.
     */
    public int getErrorCode()
    {
        return m_iErrorCode;
    }    

    /**
     * Return the message representing the error code specified by
     * <code>iErrorCode</code>.
     * 
     * @param iErrorCode the status code to convert to string
     *
     * @return the string representation of the status code
     */
    public static String getMessage(int iErrorCode)
    {
        String sMessage = null;

        // Codes not listed below, including CHECKSUM_ERROR and DISPLAY_ERROR, reach the default
        // case.
        switch (iErrorCode)
        {
        case PARSING_ERROR:
            sMessage = "Parsing error";
            break;
        case BUFFER_TOO_SMALL:
            sMessage = "Buffer is too small for the data";
            break;
        case BRI_KEYWORD_NOT_ALLOWED:
            sMessage = "A conflicting BRI keyword is used";
            break;
        case BRI_MISMATCHED_PARENTHESES:
            sMessage = "Mismatched parentheses";
            break;
            
        case COMMAND_ERROR:
            sMessage = "Reader response indicates command error";
            break;
        case OUT_OF_MEMORY_ERROR:
            sMessage = "Reader response indicates out of memory error";
            break;
            
        default:
            // Unlisted codes still get a message, e.g. 22 gives "BRIParserException, error code =
            // 22", so the result is never null.
            sMessage = "BRIParserException, error code = " + iErrorCode;
            break;
        }
        
        return sMessage;
    }
}
