/*
 * Turns result codes from the native RFID layer into readable text. Each code passed to setHResult
 * is stored for getHResult, and a negative code also rebuilds the message returned by getMessage.
 * Codes from -1 to -2999 ask the native library for text through the handle given at construction,
 * while -3000 and below come from a fixed switch table. Zero and positive codes only change the
 * stored code, so a message stays in place until a later negative code replaces it.
 */
package com.elrono.datacollection.rfid;

/**
 * Holds the last result code from the native layer and turns negative codes into a readable
 * message.
 */
class Hresult {

	/**
	 * The handle is used only for the native error string lookup of codes above -3000.
	 */
	public Hresult(int comHandle) {
		// The handle is stored without any check and passed unchanged to the native error string
		// lookup for each wrapper-range code.
		m_comHandle = comHandle;
	} 
	
	/**
	 * Set only by the constructor, so every lookup made by one instance uses the same handle.
	 */
	private int m_comHandle;

    /**
     * Null until the first negative code builds a message, and written only inside the negative
     * branch of setHResult.
     */
    private String m_message;
    public int hResult;
    /**
     * After a failed native lookup this still returns the text of an earlier error, or null if
     * none was ever built.
     */
    String getMessage() {
        return m_message; 
    } 
    /**
     * Holds 0 until setHResult is first called, because int fields default to zero.
     */
    private int m_lastHResult;
    /**
     * Only negative codes touch the message. Zero or a positive code leaves the previous message
     * in place, so getMessage may return older text, or null if no error was ever set.
     */
    void setHResult(int hr) { 
        // The code is stored before any test, so getHResult always reports the newest code even
        // when the message is kept: setHResult(-3250) then setHResult(0) gives getHResult 0 while
        // getMessage still returns the RFConfig text.
        m_lastHResult = hr;
        // A signed test: -1 enters the message branch, while 0 and every positive code skip it.
        if (m_lastHResult < 0) {
            boolean bRes;
            // Codes from -1 to -2999 get their text from the native library. If that lookup fails,
            // the message is left unchanged.
            if (m_lastHResult > -3000) {
                // wrapper error
                String[] s;
                // The one-element array is an out-parameter that the native call fills with the
                // error text in s[0].
                s = new String[1];
                // The result is true when the lookup produced text; only then is the message
                // rebuilt.
                bRes = ITCRFIDProxy.ITCRFID_GetErrorString(m_comHandle, m_lastHResult, s);
                if(bRes) {
                	// For example, code -42 with a successful lookup gives "RFID-wrapper Error
                	// [-42] " followed by the native text.
                	m_message = "RFID-wrapper Error [" + m_lastHResult + "] " + s[0];
                }
            }
            else {
                // Hresult's own error table
                final String xmlError = "XML document: "; 
                // Each prefix is put in front of the table text so the message names its group,
                // e.g. -3301 gives "Reader: Action invalid: Attempt made to read..." with the code
                // at the end.
                final String parserError = "Parser: "; 
                final String rfConfigError = "RFConfig: "; 
                final String readerError = "Reader: "; 
                final String writeError = "Write: "; 
                final String triggerError = "Trigger: ";

                // Codes of -3000 and below are grouped by range: -3000s XML, -3200s parser, -3250s
                // RFConfig, -3300s reader, -3350s write, -3400s trigger, -3450 timer. An unlisted
                // code gets the generic message at the end.
                switch(m_lastHResult) {
                    //*****************************************************************************
                    // RFConfig.INI file processing errors
                    case -3250:
                        // For example, -3251 gives "RFConfig: RFCONFIG.INI file not found : Result
                        // -3251".
                        m_message = rfConfigError + "RFCONFIG Environment variable not found : Result " + m_lastHResult;
                        break;
                    case -3251:
                        m_message = rfConfigError + "RFCONFIG.INI file not found : Result " + m_lastHResult;
                        break;
                    case -3252:
                        m_message = rfConfigError + "No readers defined in RFCONFIG.INI file : Result " + m_lastHResult;
                        break;
                    case -3253:
                        m_message = rfConfigError + "No more readers defined in RFCONFIG.INI file : Result " + m_lastHResult;
                        break;
                    //*****************************************************************************
                    // Reader Specific Errors
                    case -3300:
                        // The reader group covers -3300 through -3305; any other code in the
                        // -3300s reaches the default message.
                        m_message = readerError + "Action invalid: Reader not yet opened : Result " + m_lastHResult;
                        break;
                    case -3301:
                        m_message = readerError + "Action invalid: Attempt made to read with SWTT fields while SWTT.INI is not loaded : Result " + m_lastHResult;
                        break;
                    case -3302:
                        m_message = readerError + "Reference to invalid SWTT field# : Result " + m_lastHResult;
                        break;
                    case -3303:
                        m_message = readerError + "Reader already open : Result " + m_lastHResult;
                        break;
                    case -3304:
                        m_message = readerError + "SWTT.INI not found : Result " + m_lastHResult;
                        break;
                    case -3305:
                        m_message = readerError + "Not Enough memory : Result " + m_lastHResult;
                        break;
                    //*****************************************************************************
                    // Parser errors
                    case -3200:
                        // The parser group covers -3200 through -3208; a gap such as -3209 gets
                        // the generic message.
                        m_message = parserError + "Not enough memory for parser : Result " + m_lastHResult;
                        break;
                    case -3201:
                        m_message = parserError + "Invalid command : Result " + m_lastHResult;
                        break;
                    case -3202:
                        m_message = parserError + "Syntax error : Result " + m_lastHResult;
                        break;
                    case -3203:
                        m_message = parserError + "Internal error : Result " + m_lastHResult;
                        break;
                    case -3204:
                        m_message = parserError + "Parameter too long : Result " + m_lastHResult;
                        break;
                    case -3205:
                        m_message = parserError + "TAGID invalid length : Result " + m_lastHResult;
                        break;
                    case -3206:
                        m_message = parserError + "SWTT too long : Result " + m_lastHResult;
                        break;
                    case -3207:
                        m_message = parserError + "Invalid TAGID value : Result " + m_lastHResult;
                        break;
                    case -3208:
                        m_message = parserError + "Invalid SWTT value : Result " + m_lastHResult;
                        break;
                    //*****************************************************************************
                    // XML Document Errors
                    case -3000:
                        // These first three XML messages carry no "XML document: " prefix.
                        m_message = "XML file not found : Result " + m_lastHResult;
                        // XML codes run from -3000 through -3014; from -3003 on each message
                        // starts with the "XML document: " prefix.
                        break;
                    case -3001:
                        m_message = "XML checkdoc Internal error : Result " + m_lastHResult;
                        break;
                    case -3002:
                        m_message = "Problem in XML file : Result " + m_lastHResult;
                        break;
                    case -3003:
                        m_message = xmlError + "<WriteTags> element not found : Result " + m_lastHResult;
                        break;
                    case -3004:
                        m_message = xmlError + "Invalid TAG 'ID' Length : Result " + m_lastHResult;
                        break;
                    case -3005:
                        m_message = xmlError + "Invalid 'SWTT' Length : Result " + m_lastHResult;
                        break;
                    case -3006:
                        m_message = xmlError + "Unknown TAG element : Result " + m_lastHResult;
                        break;
                    case -3007:
                        m_message = xmlError + "Expected <SWTT> : Result " + m_lastHResult;
                        break;
                    case -3008:
                        m_message = xmlError + "Expected attribute 'EntryNr' for Tag <SWTTField> : Result " + m_lastHResult;
                        break;
                    case -3009:
                        m_message = xmlError + "Attribute 'EntryNr' for Tag <SWTTField> Out of Bounds: Result " + m_lastHResult;
                        break;
                    case -3010:
                        m_message = xmlError + "Unknown 'Locked' value for Tag : Result " + m_lastHResult;
                        break;
                    case -3011:
                        m_message = xmlError + "Invalid value for SWTT : Result " + m_lastHResult;
                        break;
                    case -3012:
                        m_message = xmlError + "Invalid value for TAG ID : Result " + m_lastHResult;
                        break;
                    case -3013:
                        m_message = xmlError + "Expected SWTT data : Result " + m_lastHResult;
                        break;
                    case -3014:
                        m_message = xmlError + "Expected attribute 'MemStart' for Tag <MEMField> : Result " + m_lastHResult;
                        break;
                    //*****************************************************************************
                    // Write, trigger and communication timer errors
                    case -3350:
                        // Write, trigger and timer messages leave out the numeric code, unlike the
                        // groups above.
                        m_message = writeError + "No valid Tags found";
                        // Each break ends its case; without it control would fall into the next
                        // case and overwrite m_message with the wrong group's text.
                        break; 
                    case -3351:
                        m_message = writeError + "One or more Tags not found to be written too";
                        break; 
                    case -3352:
                        m_message = writeError + "One or more Tags not written too";
                        break; 
                    // The trigger group has only -3400 and -3401.
                    case -3400:
                        m_message = triggerError + "Not supported";
                        break; 
                    case -3401:
                        m_message = triggerError + "Unable to start.";
                        break; 
                    case -3450:
                        // -3450 is the only timer code, and its message uses no group prefix.
                        m_message = "Communitaction timer is not supported.";
                        break; 
                    default:
                        // Covers every code at or below -3000 that has no case, e.g. -3100 gives
                        // "Error in RFID wrapper: Result -3100", so no such code leaves the
                        // message unchanged.
                        m_message = "Error in RFID wrapper: Result " + m_lastHResult;
                        break; 
                }
            }
        }
    } 
    /**
     * The code most recently passed to setHResult, or 0 if it was never called.
     */
    int getHResult() {
        // Reports the code even when it was zero or positive and the message is still from an
        // earlier error.
        return m_lastHResult;
    } 
}
