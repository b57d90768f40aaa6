package com.elrono.datacollection.rfid;

import java.util.StringTokenizer;

/**
 * Provides access to the reader attributes.
 * 
 */
public class ReaderAttributes {
    /**
     * Tag type for ISO 6C tags.
     */
    public static final String TAG_TYPE_ISO6C        = "ISO6C";
    
    /**
     * Tag type for EPC Class 1 Gen 2 tags.
     */
    public static final String TAG_TYPE_EPCC1G2      = "EPCC1G2";
    
    /**
     * Tag type for ICODE 1.19 tags.
     */
    public static final String TAG_TYPE_ICODE119     = "ICODE119";
    
    /**
     * Tag type for UCODE 1.19 tags.
     */
    public static final String TAG_TYPE_UCODE119     = "UCODE119";
    
    /**
     * Tag type for Gen 1 tags.
     */
    public static final String TAG_TYPE_G1           = "G1";
    
    /**
     * Tag type for Gen 2 tags.
     */
    public static final String TAG_TYPE_G2           = "G2";
    
    /**
     * Tag type for V1.19 tags.
     */
    public static final String TAG_TYPE_V119         = "V119";
    
    /**
     * Tag type for G1 and G2 tags.
     */
    public static final String TAG_TYPE_MIXED        = "MIXED";
    
    /**
     * Tag type for ATA tags
     */
    public static final String TAG_TYPE_ATA          = "ATA";
    
    /**
     * Tag type for ATA HALF tags
     */
    public static final String TAG_TYPE_ATAHALF      = "ATAHALF";
    
    /**
     * Separator for attribute values that are separated by commas.
     */
    private static final String ATTRIB_VAL_SEPARATOR = ",";
    
    /**
     * Tag type for G1 tags.
     */
    private static final String TAG_TYPE_ISO6BG1     = "ISO6BG1";
    
    /**
     * Tag type for G2 tags.
     */
    private static final String TAG_TYPE_ISO6BG2     = "ISO6BG2";
    
    /**
     * DB Value Qualifier
     */
    private static final String STR_DB = "DB";

    /**
     * Default maximum field strength.
     */
    private static final int DEFAULT_MAX_FIELDSTRENGTH_DB = 30;
    
    /**
     * Default minimum field strength.
     */
    private static final int DEFAULT_MIN_FIELDSTRENGTH_DB = 15;
    
    /**
     * Bistatic antenna pair separator used when specifying antenna pairs.
     */
    private static final String BISTATIC_ANT_SEPARATOR    = ":";
    /**
     * Describes antenna TX/RX pairs.
     */
    public static class AntennaPair {
        /**
         * Package constructor.
         */
        AntennaPair() {
            // getAntennas overwrites these fields for every token it accepts, and a pair left at 0
            // is never returned from there.
            TransmitID = 0;
            ReceiveID = 0;
        }
        /**
         * Public constructor.
         * @param transmitId ID of the antenna used to transmit.
         * @param receiveId ID of the antenna used to receive.
         */
        public AntennaPair(int transmitId, int receiveId ) {
            TransmitID = transmitId;
            ReceiveID = receiveId;
        }
        
        /**
         * Class to string conversion.
         * @return String rep of the antenna pair.
         */
        public String toString() {
            // Equal IDs print as a single number, for example "3"; different IDs print as "1:2".
            // This is the ANTS format getAntennas parses. The package constructor's pair prints as
            // "0".
            if(TransmitID == ReceiveID) {
                return Integer.toString(TransmitID);
            } else {
                return new StringBuffer().
                    append(Integer.toString(TransmitID)).
                    append(BISTATIC_ANT_SEPARATOR).
                    append(Integer.toString(ReceiveID)).
                    toString();
            }
        }
        
        /**
         * The ID of the TX antenna.
         */
        public int TransmitID;
        
        /**
         * The ID of the RX antenna.
         */
        public int ReceiveID;
    }
    
    /**
     * Tag type mask.
     */
    public class TagTypeMask {
       
        /**
         * Tag type mask for ISO 6B G1 tags.
         * {@value}
         */
        public static final int ISO6B_G1 = 0x01;
        
        /**
         * Tag type mask for ISO 6B G2 tags.
         * {@value}
         */
        public static final int ISO6B_G2 = 0x02;
        
        /**
         * Tag type mask for ISO 6C tags.
         * {@value}
         */
        public static final int ISO6C    = 0x04;
        
        /**
         * Tag type mask for ICode tags.
         * {@value}
         */
        public static final int ICODE119 = 0x08;
        
        /**
         * Tag type mask for EPC Class 1 Gen 2 tags.
         * {@value}
         */
        public static final int EPC_CLASS1_G2 = 0x10;
        
        /**
         * Tag type mask for Gen 1 and Gen 2 tags.
         * {@value}
         */
        public static final int MIXED    = 0x20;
        
        /**
         * Tag type mask for V119 tags.
         * {@value}
         */
        public static final int V119     = 0x40;
        
        /**
         * Tag type mask for ATA tags.
         * {@value}
         */
        public static final int ATA      = 0x80;
        
        /**
         * Tag type mask for ATA HALF tags.
         * {@value}
         */
        public static final int ATAHALF  = 0x100;
    }
    
    /**
     * The reader to which the attribute functions are directed.
     */
    private IBasicRFIDReader m_Reader = null;
    
    /**
     * The response buffer used within the attribute functions.
     */
    private byte[] m_bResponseBuffer = null;
    
    /**
     * The BRI version.
     */
    private double m_dBRIVersion = 1.0;
    
    /**
     * The reader max field strength in DB
     */
    private int[] m_iMaxFieldStrengthDBValues = null;

    /**
     * Constructor.
     * 
     * @param bReader
     *            The reader to which the attribute functions are directed.
     */
    public ReaderAttributes(BasicBRIReader bReader) {
        // Without a version argument m_dBRIVersion stays 1.0, so setFieldStrengthDB sends percent
        // values instead of "DB" values. The 1024-byte response buffer is reused by every command
        // of this instance.
        m_Reader = bReader;
        // Allocate the response buffer.
        m_bResponseBuffer = new byte[1024];
    }
    
    /**
     * Constructor.
     * 
     * @param bReader
     *            The reader to which the attribute functions are directed.
     * @param dBRIVersion
     *            The BRI version.
     */
    public ReaderAttributes(BasicBRIReader bReader, double dBRIVersion) {
        // m_dBRIVersion only changes how setFieldStrengthDB formats its values.
        m_Reader = bReader;
        // Allocate the response buffer.
        m_bResponseBuffer = new byte[1024];
        m_dBRIVersion = dBRIVersion;
    }

    /**
     * Retrieve the current ANTS attribute value from the reader as a list
     * of antenna IDs.
     * 
     * @return Array of the current antenna IDs, <code>null</code>
     *         in case of an error.
     */
    public int[] getANTS() {
        String strAttributeValue = null;
        byte[] bAttributeValue;
        StringTokenizer st = null;
        int nTokenCount = 0;
        int[] nsAntennas = null;

        try {
            bAttributeValue = getAttribute(BRIConstants.ATTRIBUTE_ANTS);
            if (null != bAttributeValue) {
                strAttributeValue = new String(bAttributeValue);
                // Each token must be a plain integer, so a bistatic token such as "1:2" makes the
                // method return null. Unlike getAntennas, zero and negative IDs are accepted.
                st = new StringTokenizer(strAttributeValue, ATTRIB_VAL_SEPARATOR);
                nTokenCount = st.countTokens();
                // An empty value, or one made only of commas, leaves the result null.
                if(nTokenCount > 0) {
                    nsAntennas = new int[nTokenCount];
                    for(int i = 0; i < nTokenCount; ++i) {
                        try {
                            nsAntennas[i] = Integer.parseInt(st.nextToken());
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    }
                }
            }
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        // Reader and parser exceptions are swallowed. They occur before the array is allocated, so
        // the result is null.
        return nsAntennas;
    }

    /**
     * Retrieve the current ANTS attribute value from the reader. Values will be
     * returned in the following format: <code>n</code> when the same antenna is
     * used for transmit and receive.
     * <code>n:m</code> when two different antenna IDs are used
     * for transmit and receive. Multiple entries are separated by commas.
     * 
     * @return Array of the current values for the ANTS attribute, <code>null</code>
     *         in case of an error.
     */
    public AntennaPair[] getAntennas() {
        String strAttributeValue = null;
        AntennaPair[] antennas = null;
        byte[] bAttributeValue;
        boolean bResult = true;
        StringTokenizer st = null;
        int nTokenCount = 0;
        int nAntennaId = 0;
        int indexToColonSign = -1;
        String strAntennaTransmit = null;
        String strAntennaReceive = null;

        try {
            bAttributeValue = getAttribute(BRIConstants.ATTRIBUTE_ANTS);
            if (null != bAttributeValue) {
                strAttributeValue = new String(bAttributeValue);
                // StringTokenizer skips empty tokens, so "1,,2" yields two antennas and a value
                // made only of commas yields none.
                st = new StringTokenizer(strAttributeValue, ATTRIB_VAL_SEPARATOR);
                // Check that at least one value was returned.
                if(st.countTokens() > 0) {
                    nTokenCount = st.countTokens();
                    antennas = new AntennaPair[nTokenCount];
                                        
                    // The loop stops at the first invalid token. bResult is then false, and the
                    // whole array, including pairs already filled, is discarded below.
                    for(int i = 0; bResult && i < nTokenCount; i++) {
                        antennas[i] = new AntennaPair();
                        strAttributeValue = st.nextToken();

                        // Only the first colon splits the token. In "1:2:3" the receive part is
                        // "2:3", which fails to parse.
                        indexToColonSign = strAttributeValue.indexOf(BISTATIC_ANT_SEPARATOR);
                        // Check to see if we have a bistatic antenna pair in the current token.
                        if(indexToColonSign >= 0) {
                            // We have a bistatic pair.
                            if(indexToColonSign > 0) {
                                // Part before colon sign should be Transmit ID.
                                strAntennaTransmit = strAttributeValue.substring(0, indexToColonSign);
                                try {
                                    nAntennaId = Integer.parseInt(strAntennaTransmit);
                                    // IDs must be positive. A 0 or negative ID rejects the whole
                                    // response.
                                    if(nAntennaId > 0) {
                                        antennas[i].TransmitID = nAntennaId;
                                    } else {
                                        // Illegal antenna config.
                                        bResult = false;
                                    }
                                } catch (NumberFormatException ex) {
                                    bResult = false;
                                }
                                // Part after colon sign should be Receive ID.
                                strAntennaReceive = strAttributeValue.substring(indexToColonSign + 1);
                                // An empty receive part, as in "1:", fails to parse here. A
                                // leading colon, as in ":2", was already rejected because the
                                // colon index must be above 0.
                                try {
                                    nAntennaId = Integer.parseInt(strAntennaReceive);
                                    if(nAntennaId > 0) {
                                        antennas[i].ReceiveID = nAntennaId;
                                    } else {
                                        // Illegal antenna config.
                                        bResult = false;
                                    }
                                } catch (NumberFormatException ex) {
                                    bResult = false;
                                }
                            } else {
                                // Illegal antenna config.
                                bResult = false;    
                            }
                        } else {
                            // We have a mono static pair.
                            try {
                                // A token without a colon is monostatic, so "3" sets both
                                // TransmitID and ReceiveID to 3.
                                nAntennaId = Integer.parseInt(strAttributeValue);
                                if(nAntennaId > 0) {                                    
                                    antennas[i].TransmitID = nAntennaId;
                                    antennas[i].ReceiveID = nAntennaId;
                                } else {
                                    // Illegal antenna config.
                                    bResult = false;    
                                }

                            } catch (NumberFormatException ex) {
                                // Illegal antenna config.
                                bResult = false;    
                            }
                        }
                    }
                } else {
                    // Illegal antenna config.
                    bResult = false;
                }
            } else {
                // Illegal antenna config.
                bResult = false;
            }
        } catch (BasicReaderException e) {
            bResult = false;
        } catch (BRIParserException e) {
            bResult = false;
        }
                
        // Any failure, including a reader or parser exception, returns null rather than a partial
        // array.
        if(!bResult) {
            antennas = null;
        }
        
        return antennas;
    }

    /**
     * Get the anttries attribute from the reader.
     * 
     * @return The current ANTTRIES value, <code>-1</code> in case of an error.
     */
    public int getANTTRIES() {
        // Exceptions are swallowed here, so a failed exchange, a missing value and a non-numeric
        // value all give -1. The other tries getters and getINITIALQ follow the same pattern.
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_ANTTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the idtries attribute from the reader.
     * 
     * @return The current IDTRIES value, <code>-1</code> in case of an error.
     */
    public int getIDTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_IDTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the inittries attribute from the reader.
     * 
     * @return The current INITTRIES value, <code>-1</code> in case of an error.
     */
    public int getINITTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_INITTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the locktries attribute from the reader.
     * 
     * @return The current LOCKTRIES value, <code>-1</code> in case of an error.
     */
    public int getLOCKTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_LOCKTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the rdtries attribute from the reader.
     * 
     * @return The current RDTRIES value, <code>-1</code> in case of an error.
     */
    public int getRDTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_RDTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the seltries attribute from the reader.
     * 
     * @return The current SELTRIES value, <code>-1</code> in case of an error.
     */
    public int getSELTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_SELTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the unseltries attribute from the reader.
     * 
     * @return The current UNSELTRIES value, <code>-1</code> in case of an error.
     */
    public int getUNSELTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_UNSELTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the wrtries attribute from the reader.
     * 
     * @return The current WRTRIES value, <code>-1</code> in case of an error.
     */
    public int getWRTRIES() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_WRTRIES);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the current tagtype setting.
     * 
     * @return The current TAGTYPE
     */
    public String getTAGTYPE() {
        // The result is null when the reader returns no value or an exception occurs.
        byte[] response;
        String strAttributeValue = null;
        try {
            response = getAttribute(BRIConstants.ATTRIBUTE_TAGTYPE);
            if(null != response) {
                strAttributeValue = new String(response);
            }
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }
        return strAttributeValue;
    }

    /**
     * Get the current tagtype mask of tag designations. For more details see
     * <code>TagTypeMask</code>.
     * 
     * @return The current tagtype mask value, <code>0</code> when the reader gives no TAGTYPE.
     */
    public int getTagTypes() {
        String strAttributeValue = getTAGTYPE();
        int nTagTypes = 0;

        if (null == strAttributeValue) {
            return nTagTypes;
        }

        // Check if there is more than one type in the returned string.
        if (strAttributeValue.indexOf(ATTRIB_VAL_SEPARATOR) != -1) {
            // Tokenize the value String with the comma delimiter.
            StringTokenizer st = new StringTokenizer(strAttributeValue,
                    ATTRIB_VAL_SEPARATOR);
            // Add each tag type to the mask one by one.
            while (st.hasMoreTokens()) {
                // Each token is mapped whole; for example, "MIXED,ISO6C" gives
                // 0x20|0x01|0x02|0x40|0x04 = 0x67.
                nTagTypes = setTagTypeMask(nTagTypes, st.nextToken());
            }
        } else {
            // A value without commas is mapped as a single name, which gives the same mask as
            // tokenizing it would.
            nTagTypes = setTagTypeMask(nTagTypes, strAttributeValue);
        }

        return nTagTypes;
    }

    /**
     * Get the fieldsep attribute from the reader.
     * 
     * @return The current FIELDSEP value or <code>null</code> in case of an error.
     */
    public String getFieldSeparator() {
        byte[] getAttribResponse = null;
        String strAttributeValue = null;

        try {
            getAttribResponse = getAttribute(BRIConstants.ATTRIBUTE_FIELDSEP);
            // The reply holds the separator wrapped in quotes, matching setFIELDSEP. Dropping the
            // first and last byte turns a quoted comma back into ",". The reply must contain at
            // least these two bytes.
            if(null != getAttribResponse) {
                // Skip the first and last byte because they are the quotes
                // around the separator.
                strAttributeValue = new String(getAttribResponse, 1, getAttribResponse.length - 2);
            }
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return strAttributeValue;
    }

    /**
     * Get the fieldstrength attribute from the reader.
     * Returns the int array of the field strength values. Array index
     * correlates with the antenna.
     * 
     * @return The current FIELDSTRENGTH value or <code>null</code>
     *  in case of an error.
     */
    public int[] getFieldStrength() {
        byte[] getAttribResponse = null;
        String strAttributeValue = null;
        StringTokenizer st = null;
        int nLen = 0;
        int[] nFieldStrengthPercent = null;
        String str = null;
        int nNumber = 0;
        int indexDB = 0;
        
        // The reader's max is queried once and cached per instance. If that query fails the field
        // stays null and is tried again on the next call; meanwhile the conversion below falls
        // back to the 30 dB default.
        if(null == m_iMaxFieldStrengthDBValues) {
            m_iMaxFieldStrengthDBValues = getMaxFieldStrengthDB();
        }
        
        try {
            getAttribResponse = getAttribute(BRIConstants.ATTRIBUTE_FIELDSTRENGTH);
            if(null != getAttribResponse) {
                strAttributeValue = new String(getAttribResponse);
                st = new StringTokenizer(strAttributeValue, ATTRIB_VAL_SEPARATOR);
                nLen = st.countTokens();
                if(nLen > 0) {
                    nFieldStrengthPercent = new int[nLen];
                    for(int i = 0; i < nLen; ++i) {
                        // Field strength value is expressed either as % or DB (written with "DB" postfix)
                        strAttributeValue = st.nextToken();
                        try {
                            // Try to convert to int
                            nFieldStrengthPercent[i] = Integer.parseInt(strAttributeValue);
                        } catch (NumberFormatException e) {
                            // The reason why conversion has failed is that
                            // value is expressed in DB.
                            indexDB = strAttributeValue.indexOf(STR_DB);
                            // A token is accepted only if digits come before the first "DB". The
                            // match is case-sensitive, so "25db" or a bare "DB" ends parsing and
                            // nulls the result. Text after "DB" is ignored, so "25DBX" reads as
                            // 25.
                            if(indexDB > 0) {
                                str = strAttributeValue.substring(0, indexDB);
                                try {
                                    nNumber = Integer.parseInt(str);
                                    // Now we have number representing field strength in DB
                                    // Convert to the value expressed in %
                                    if(null != m_iMaxFieldStrengthDBValues &&
                                       i < m_iMaxFieldStrengthDBValues.length) {
                                        // Antenna i is converted against its own reported max when
                                        // the cached array has an entry at index i. For example,
                                        // "25DB" with a reported max of 27 gives 100 - 5*2 = 90.
                                        nFieldStrengthPercent[i] = 
                                            convertFieldStrengthDBToPercent(
                                                nNumber, m_iMaxFieldStrengthDBValues[i]);
                                    } else {
                                        // There is no reported max for this antenna index, so the
                                        // 30 dB default applies and "25DB" gives 75.
                                        nFieldStrengthPercent[i] = 
                                            convertFieldStrengthDBToPercent(
                                                nNumber, DEFAULT_MAX_FIELDSTRENGTH_DB);                                        
                                    }
                                } catch (NumberFormatException e2) {
                                    nFieldStrengthPercent = null;
                                    // One bad token discards the values already parsed for earlier
                                    // antennas.
                                    break;
                                }
                            } else {
                                nFieldStrengthPercent = null;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (BasicReaderException e) {
            nFieldStrengthPercent = null;
        } catch (BRIParserException e) {
            nFieldStrengthPercent = null;
        }

        return nFieldStrengthPercent;
    }
    
    /**
     * Get the fieldstrength attribute from the reader in DB units.
     * Returns the int array of the field strength values. Array index
     * correlates with the antenna.
     * 
     * @return The current FIELDSTRENGTH value or <code>null</code>
     *  in case of an error.
     */
    public int[] getFieldStrengthDB() {
        byte[] getAttribResponse = null;
        String strAttributeValue = null;
        StringTokenizer st = null;
        int nLen = 0;
        int[] nFieldStrengthDB = null;
        String str = null;
        int nNumber = 0;
        int indexDB = 0;

        try {
            getAttribResponse = getAttribute(BRIConstants.ATTRIBUTE_FIELDSTRENGTH);
            if(null != getAttribResponse) {
                strAttributeValue = new String(getAttribResponse);
                st = new StringTokenizer(strAttributeValue, ATTRIB_VAL_SEPARATOR);
                nLen = st.countTokens();
                if(nLen > 0) {
                    nFieldStrengthDB = new int[nLen];
                    for(int i = 0; i < nLen; ++i) {
                        // Field strength value is expressed either as % or DB (written with "DB" postfix)
                        strAttributeValue = st.nextToken();
                        try {
                            // Try to convert to int
                            nNumber = Integer.parseInt(strAttributeValue);
                            // A plain number is a percent value. It is converted with the fixed 30
                            // and 15 dB defaults, not the reader's reported limits, so 50 becomes
                            // 30 - 10 = 20.
                            nFieldStrengthDB[i] = convertFieldStrengthPercentToDB(nNumber, DEFAULT_MAX_FIELDSTRENGTH_DB, DEFAULT_MIN_FIELDSTRENGTH_DB);
                        } catch (NumberFormatException e) {
                            // The reason why conversion has failed is that
                            // value is expressed in DB.
                            indexDB = strAttributeValue.indexOf(STR_DB);
                            // Same acceptance rule as in getFieldStrength: digits before a
                            // case-sensitive "DB". Here the dB value is kept unchanged.
                            if(indexDB > 0) {
                                str = strAttributeValue.substring(0, indexDB);
                                try {
                                    nNumber = Integer.parseInt(str);
                                    // Now we have number representing field strength in DB
                                    nFieldStrengthDB[i] = nNumber;
                                } catch (NumberFormatException e2) {
                                    // A malformed token discards all earlier values and returns
                                    // null.
                                    nFieldStrengthDB = null;
                                    break;
                                }
                            } else {
                                nFieldStrengthDB = null;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (BasicReaderException e) {
            nFieldStrengthDB = null;
        } catch (BRIParserException e) {
            nFieldStrengthDB = null;
        }

        return nFieldStrengthDB;
    }
    
    /**
     * Get initial Q Value attribute from the reader.
     * 
     * @return The current Initial Q Value value, <code>-1</code> in case of an error.
     */
    public int getINITIALQ() {
        int iAttributeValue = -1;

        try {
            iAttributeValue = getAttributeInt(BRIConstants.ATTRIBUTE_INITIALQ);
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return iAttributeValue;
    }

    /**
     * Get the notagrpt attribute from the reader.
     * 
     * @return The current notagrpt value, <code>false</code> in case of an error.
     */
    public boolean isNoTagReport() {
        byte[] bAttributeValue;
        boolean bRet = false;

        try {
            bAttributeValue = getAttribute(BRIConstants.ATTRIBUTE_NOTAGRPT);
            if(null != bAttributeValue) {
                // Any compare result other than -1 counts as ON. A missing value or an exception
                // returns false, the same as OFF.
                if (-1 != BRIParser.compare(bAttributeValue, 0, BRIConstants.VALUE_ON)) {
                    // ON value
                    bRet = true;
                }
            }
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return bRet;
    }
    
    /**
     * Get the denseReaderMode attribute from the reader.
     * 
     * @return The current denseReaderMode value, <code>false</code> in case of an error.
     */
    public boolean isDenseReaderMode() {
        byte[] bAttributeValue;
        boolean bRet = false;

        try {
            bAttributeValue = getAttribute(BRIConstants.ATTRIBUTE_DENSEREADERMODE);
            if(null != bAttributeValue) {
                if (-1 != BRIParser.compare(bAttributeValue, 0, BRIConstants.VALUE_ON)) {
                    // ON value
                    bRet = true;
                }
            }
        } catch (BasicReaderException e) {
        } catch (BRIParserException e) {
        }

        return bRet;
    }

    /**
     * Set the ants attribute value in the reader.
     * 
     * @param antennas The array of antenna pairs to be set. Values
     * can be bistatic and/or monostatic.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setAntennas(AntennaPair[] antennas) {
        StringBuffer sbAntennaStringBuffer;
        int nArrayLen = 0;
        boolean bSetAttribResponse = false;

        // A null or empty array is refused without contacting the reader.
        if(null == antennas) {
            return false;
        }
        nArrayLen = antennas.length;
        
        if(0 == nArrayLen) {
            return false;
        }

        sbAntennaStringBuffer = new StringBuffer();

        // Each pair is rendered through toString, so {(1,1),(2,3)} becomes "1,2:3". IDs are not
        // checked here, whereas getAntennas rejects 0 and negative IDs when reading.
        for (int i = 0; i < nArrayLen; ++i) {
            if(i > 0) {
                sbAntennaStringBuffer.append(ATTRIB_VAL_SEPARATOR);
            }
            sbAntennaStringBuffer.append(antennas[i].toString());
        }

        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_ANTS,
                    sbAntennaStringBuffer.toString().getBytes());
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }
    
    /**
     * Set the ants attribute value in the reader.
     * 
     * @param antennas The array of antennae to be set. Values
     * for transmit and receive antennas must be same.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setANTS(int [] antennas) {
        StringBuffer sbAntennaStringBuffer;
        int nArrayLen = 0;
        boolean bSetAttribResponse = false;

        if(null == antennas) {
            return false;
        }
        nArrayLen = antennas.length;
        
        if(0 == nArrayLen) {
            return false;
        }

        sbAntennaStringBuffer = new StringBuffer();

        // {1, 2, 4} is sent as "1,2,4". Each number is a monostatic entry in the format
        // getAntennas reads.
        for (int i = 0; i < nArrayLen; ++i) {
            if(i > 0) {
                sbAntennaStringBuffer.append(ATTRIB_VAL_SEPARATOR);
            }
            sbAntennaStringBuffer.append(antennas[i]);
        }

        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_ANTS,
                    sbAntennaStringBuffer.toString().getBytes());
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the anttries attribute in the reader.
     * 
     * @param iValue The new antenna tries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setANTTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(BRIConstants.ATTRIBUTE_ANTTRIES,
                    iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the tag identification tries attribute in the reader.
     * 
     * @param iValue The new identification tries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setIDTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(BRIConstants.ATTRIBUTE_IDTRIES,
                    iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the inittries attribute in the reader.
     * 
     * @param iValue The new inittries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setINITTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(
                    BRIConstants.ATTRIBUTE_INITTRIES, iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the locktries attribute in the reader.
     * 
     * @param iValue The new LOCKTRIES value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setLOCKTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(
                    BRIConstants.ATTRIBUTE_LOCKTRIES, iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the rdtries attribute in the reader.
     * 
     * @param iValue The new rdtries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setRDTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(
                    BRIConstants.ATTRIBUTE_RDTRIES, iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the seltries attribute in the reader.
     * 
     * @param iValue The new seltries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setSELTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(
                    BRIConstants.ATTRIBUTE_SELTRIES, iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the unseltries attribute in the reader.
     * 
     * @param iValue The new unseltries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setUNSELTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(
                    BRIConstants.ATTRIBUTE_UNSELTRIES, iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the wrtries attribute in the reader.
     * 
     * @param iValue The new wrtries value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setWRTRIES(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(
                    BRIConstants.ATTRIBUTE_WRTRIES, iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the tagtype attribute in the reader. Multiple types are separated
     * by comma.
     * 
     * @param strValue Tag types value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setTAGTYPE(String strValue) {
        boolean bSetAttribResponse = false;
        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_TAGTYPE, strValue.getBytes());
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }
    
    /**
     * Set the tagtype attribute in the module.
     * Available types are listed in <code>TagTypeMask</code>.
     * 
     * @param nMaskValue Tag types mask.
     * 
     * @return Return in case of success the TAGTYPE set attribute response, in 
     *  case of an error <code>false</code> will be returned.
     */
    public boolean setTagTypes(int nMaskValue) {
        // Names are always written in a fixed order, independent of bit order: MIXED, or else G1,
        // G2, V119; then ICODE119, EPCC1G2, ISO6C, ATA, ATAHALF. bFirstType makes commas appear
        // only between names. A mask of 0, or one holding only bits not listed here, sends an
        // empty value.
        StringBuffer sbTagTypes = new StringBuffer(32);
        boolean bFirstType = true;
        
        // MIXED takes precedence over G1, G2 and V119. When its bit is set those three are not
        // written separately, so masks 0x63 and 0x20 both send "MIXED". This means reading "MIXED"
        // (mask 0x63) and writing it back sends the same text.
        if((nMaskValue & TagTypeMask.MIXED) > 0) {
            bFirstType = false;
            sbTagTypes.append(TAG_TYPE_MIXED);
        } else {
            // No MIXED tag type.
            if((nMaskValue & TagTypeMask.ISO6B_G1) > 0) {
                bFirstType = false;
                sbTagTypes.append(TAG_TYPE_G1);
            }
            if((nMaskValue & TagTypeMask.ISO6B_G2) > 0) {
                if(bFirstType) {
                    bFirstType = false;    
                    sbTagTypes.append(TAG_TYPE_G2);
                } else {
                    sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                    sbTagTypes.append(TAG_TYPE_G2);
                }
            }            
            if((nMaskValue & TagTypeMask.V119) > 0) {
                if(bFirstType) {
                    bFirstType = false;
                    sbTagTypes.append(TAG_TYPE_V119);
                } else {
                    sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                    sbTagTypes.append(TAG_TYPE_V119);
                }
            }            
        }

        // From here on each type is written whether or not MIXED was set; for example, mask 0x24
        // sends "MIXED,ISO6C".
        if((nMaskValue & TagTypeMask.ICODE119) > 0) {
            if(bFirstType) {
                bFirstType = false;
                sbTagTypes.append(TAG_TYPE_ICODE119);
            } else {
                sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                sbTagTypes.append(TAG_TYPE_ICODE119);
            }

        }
        if((nMaskValue & TagTypeMask.EPC_CLASS1_G2) > 0) {
            if(bFirstType) {
                bFirstType = false;
                sbTagTypes.append(TAG_TYPE_EPCC1G2);
            } else {
                sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                sbTagTypes.append(TAG_TYPE_EPCC1G2);
            }
        }

        if((nMaskValue & TagTypeMask.ISO6C) > 0) {
            if(bFirstType) {
                bFirstType = false;
                sbTagTypes.append(TAG_TYPE_ISO6C);
            } else {
                sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                sbTagTypes.append(TAG_TYPE_ISO6C);
            }
        }
        
        if((nMaskValue & TagTypeMask.ATA) > 0) {
            if(bFirstType) {
                bFirstType = false;
                sbTagTypes.append(TAG_TYPE_ATA);
            } else {
                sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                sbTagTypes.append(TAG_TYPE_ATA);
            }
        }
        
        if((nMaskValue & TagTypeMask.ATAHALF) > 0) {
            if(bFirstType) {
                bFirstType = false;
                sbTagTypes.append(TAG_TYPE_ATAHALF);
            } else {
                sbTagTypes.append(ATTRIB_VAL_SEPARATOR);
                sbTagTypes.append(TAG_TYPE_ATAHALF);
            }
        }

        // The result of setTAGTYPE is returned as is, so a reader exception gives false.
        return setTAGTYPE(sbTagTypes.toString());
    }

    /**
     * Set the fieldstrength attribute in the reader.
     * 
     * @param nsFieldStrengthValue The field strength values to be set. The
     * array index and the array value is the antenna index and the associated
     * field strength respectively.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setFieldStrength(int [] nsFieldStrengthValue) {
        StringBuffer sbFieldStrengthStringBuffer;
        int nStepSize = 0;
        int nArrayLen = 0;
        boolean bSetAttribResponse = false;

        if(null == nsFieldStrengthValue) {
            return false;
        }
        
        nArrayLen = nsFieldStrengthValue.length;
        
        if(0 == nArrayLen) {
            return false;
        }

        sbFieldStrengthStringBuffer = new StringBuffer();

        // Values are sent as plain numbers, which getFieldStrength reads back as percent. No range
        // check is made; {100, 75} is sent as "100,75".
        for (int i = 0; i < nArrayLen; ++i) {
            nStepSize = nsFieldStrengthValue[i];
            if(i > 0) {
                sbFieldStrengthStringBuffer.append(ATTRIB_VAL_SEPARATOR);
            }            
            sbFieldStrengthStringBuffer.append(nStepSize);
        }

        try {
            bSetAttribResponse = setAttribute(
                    BRIConstants.ATTRIBUTE_FIELDSTRENGTH,
                    sbFieldStrengthStringBuffer.toString().getBytes());
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }
    
    /**
     * Set the FIELDSTRENGTH attribute in the reader in DB units.
     * The array index of the int array correspond to the antenna index.
     * 
     * @param nsFieldStrengthDB Array containing DB'is to be set.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setFieldStrengthDB(int [] nsFieldStrengthDB) {
        StringBuffer sbFieldStrengthStringBuffer;
        int nArrayLen = 0;
        int nFieldStrengthInPercent = 0;
        boolean bSetAttribResponse = false;

        if(null == nsFieldStrengthDB) {
            return false;
        }
        nArrayLen = nsFieldStrengthDB.length;
        
        if(0 == nArrayLen) {
            return false;
        }

        sbFieldStrengthStringBuffer = new StringBuffer();

        // From BRI version 2.0 on the DB values are sent with a "DB" suffix,
        // older versions get the values converted to percents.
        if(m_dBRIVersion >= 2.0) {
            // For BRI 2.0 and later, {25, 20} is sent as "25DB,20DB".
            for (int i = 0; i < nArrayLen; ++i) {
                if(i > 0) {
                    sbFieldStrengthStringBuffer.append(ATTRIB_VAL_SEPARATOR);
                }
                // Appends the dB value
                // The value is appended with "DB" to indicate
                // it represents a dB value and not a percents value.
                sbFieldStrengthStringBuffer.append(nsFieldStrengthDB[i]);
                sbFieldStrengthStringBuffer.append(STR_DB);
            }
        } else {
            // Older versions get percent values computed against the fixed 30 dB default, not the
            // reader's reported max. So 25 dB is sent as 75, and anything 20 dB or more below 30
            // is sent as 0.
            for (int i = 0; i < nArrayLen; ++i) {
                // Convert the DB value to a percents value.
                nFieldStrengthInPercent = convertFieldStrengthDBToPercent(nsFieldStrengthDB[i], DEFAULT_MAX_FIELDSTRENGTH_DB);
                if(i > 0) {
                    sbFieldStrengthStringBuffer.append(ATTRIB_VAL_SEPARATOR);
                }
                sbFieldStrengthStringBuffer.append(nFieldStrengthInPercent);
            }
        }

        try {
            bSetAttribResponse = setAttribute(
                    BRIConstants.ATTRIBUTE_FIELDSTRENGTH,
                    sbFieldStrengthStringBuffer.toString().getBytes());
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }
    
    /**
     * Set the Initial Q Value attribute in the reader.
     * 
     * @param iValue The new Initial Q Value value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setINITIALQ(int iValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttributeInt(BRIConstants.ATTRIBUTE_INITIALQ,
                    iValue);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Set the notagrpt attribute in the reader.
     * 
     * @param bValue The new notagrpt value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setNoTagReport(boolean bValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_NOTAGRPT,
                    bValue == true ? BRIConstants.VALUE_ON
                            : BRIConstants.VALUE_OFF);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }
    
    /**
     * Set the denseReaderMode attribute in the reader.
     * 
     * @param bValue The new denseReaderMode value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    public boolean setDenseReaderMode(boolean bValue) {
        boolean bSetAttribResponse = false;

        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_DENSEREADERMODE,
                    bValue == true ? BRIConstants.VALUE_ON
                            : BRIConstants.VALUE_OFF);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }
    
    /**
     * Get the max field strength for each antenna, expressed as DB.
     * The array index corresponds to the antenna index and the array value
     * corresponds to the max field strength in the field of this antenna.
     * 
     * @return Integer array containing the max field strength for each antenna
     * of the connected reader. <code>null</code> in case of an error.
     */
    public int[] getMaxFieldStrengthDB() {
        String strResponse = null;
        int[] nsMaxFieldStrengthDB = null;
        
        try {
            // This command goes through execute(String), does not use m_bResponseBuffer and is not
            // synchronized. Any exception gives null.
            strResponse = m_Reader.execute("CAP FIELDSTRENGTH MAX");
            nsMaxFieldStrengthDB = convertCAPFieldStrengthStringToArray(strResponse);
        } catch (BasicReaderException e) {
        }
        
        return nsMaxFieldStrengthDB;
    }
    
    /**
     * Get the min field strength for each antenna, expressed as DB.
     * The array index corresponds to the antenna index and the array value
     * corresponds to the min field strength in the field of this antenna.
     * 
     * @return Integer array containing the min field strength for each antenna
     * of the connected reader. <code>null</code> in case of an error.
     */
    public int[] getMinFieldStrengthDB() {
        String strResponse = null;
        int[] nsMinFieldStrengthDB = null;
        
        try {
            strResponse = m_Reader.execute("CAP FIELDSTRENGTH MIN");
            nsMinFieldStrengthDB = convertCAPFieldStrengthStringToArray(strResponse);
        } catch (BasicReaderException e) {
        }
        
        return nsMinFieldStrengthDB;
    }

    /**
     * Gets the value of a given attribute into the given value buffer.
     * 
     * @param sAttributeName
     *            The attribute name to query.
     * @param sValueBuffer
     *            The buffer receiving the attribute value.
     * 
     * @return The result of parsing the attribute value from the response.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public synchronized int getAttribute(byte[] sAttributeName, byte[] sValueBuffer)
            throws BasicReaderException, BRIParserException {
        // Synchronized because every instance has one response buffer that all commands share.
        // Building the command, executing it and parsing the reply must stay under one lock, or
        // another thread's reply could overwrite the buffer before it is parsed.
        byte[] sData = new byte[BRIConstants.ATTRIB_COMMAND.length
                + BRIConstants.SPACE_CHAR.length + sAttributeName.length];
        int nPos = 0;

        // Build the command buffer.
        nPos = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, sData, 0,
                BRIConstants.ATTRIB_COMMAND.length);
        nPos += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, sData, nPos,
                BRIConstants.SPACE_CHAR.length);
        nPos += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(sAttributeName, 0, sData, nPos, sAttributeName.length);

        // Send the command.
        m_Reader.execute(sData, m_bResponseBuffer);

        // Parse the results.
        return BRIParser.getAttributeValue(m_bResponseBuffer, sValueBuffer);
    }
    
    /**
     * Gets the value of a given attribute. If the value requested is a simple
     * integer then the getAttributeInt() function can be used.
     * 
     * @param sAttributeName
     *            The attribute name to query.
     * 
     * @return The array with the attribute value. If <code>null</code> is
     *         returned then an error occured.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public synchronized byte[] getAttribute(byte[] sAttributeName)
            throws BasicReaderException, BRIParserException {
        // Same layout as setAttribute without the equals sign and value. Synchronized for the same
        // shared-buffer reason.
        byte[] sData = new byte[BRIConstants.ATTRIB_COMMAND.length
                + BRIConstants.SPACE_CHAR.length + sAttributeName.length];
        int nPos = 0;

        // Build the command buffer.
        nPos = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, sData, 0,
                BRIConstants.ATTRIB_COMMAND.length);
        nPos += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, sData, nPos,
                BRIConstants.SPACE_CHAR.length);
        nPos += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(sAttributeName, 0, sData, nPos, sAttributeName.length);

        // Send the command.
        m_Reader.execute(sData, m_bResponseBuffer);

        // Parse the results.
        return BRIParser.getAttributeValue(m_bResponseBuffer);
    }

    /**
     * Gets the value of a given attribute as a string.
     * 
     * @param strAttributeName
     *            The attribute name.
     * 
     * @return The string with the attribute value. If <code>null</code> is
     *         returned then an error occured.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public String getAttribute(String strAttributeName)
            throws BasicReaderException, BRIParserException {
        String strReturn = "";
        // This overload is not synchronized itself; the lock is taken in the byte[] overload it
        // delegates to.
        byte[] bAttributeValue = getAttribute(strAttributeName.getBytes());

        if (null != bAttributeValue) {
            strReturn = new String(bAttributeValue);
        } else {
            strReturn = null;
        }

        return strReturn;
    }

    /**
     * Overrides getAttribute(String) to parse the return value as an integer.
     * 
     * @param strAttributeName
     *            The attribute name to query.
     * 
     * @return The integer with the attribute value. Return <code>-1</code> in case of an error.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public int getAttributeInt(String strAttributeName)
            throws BasicReaderException, BRIParserException {

        // -1 means a missing or non-numeric value, so a reader value of -1 cannot be told apart
        // from an error. Reader and parser exceptions propagate to the caller.
        int iRet = -1;
        String strRet;

        strRet = getAttribute(strAttributeName);

        // Check if there is something to convert.
        if (null != strRet) {
            try {
                iRet = Integer.parseInt(strRet);
            } catch (NumberFormatException e) {
                iRet = -1;
            }
        }

        return iRet;
    }

    /**
     * Overrides getAttribute to parse the return value as an integer.
     * 
     * @param sAttributeName
     *            The attribute name to query.
     * 
     * @return The integer with the attribute value. Return <code>-1</code> in case of an error.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public int getAttributeInt(byte[] sAttributeName)
            throws BasicReaderException, BRIParserException {
        // Same -1 convention. parseInt does not trim, so surrounding spaces also give -1.
        int iRet = -1;
        byte[] sRet;
        String strRet = null;

        sRet = getAttribute(sAttributeName);

        // Check if there is something to convert.
        if (null != sRet) {
            strRet = new String(sRet);
            try {
                iRet = Integer.parseInt(strRet);
            } catch (NumberFormatException e) {
                iRet = -1;
            }
        }

        return iRet;
    }

    /**
     * Sets an attribute value.
     * 
     * @param sAttributeName
     *            The attribute name to set.
     * 
     * @param sAttributeValue
     *            The value to set.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public synchronized boolean setAttribute(byte[] sAttributeName,
            byte[] sAttributeValue) throws BasicReaderException {

        // The command layout is ATTRIB_COMMAND, SPACE_CHAR, name, EQUAL_CHAR, value, with no other
        // bytes. The array is sized to exactly their total length, and nPos tracks the next write
        // offset. The same locking rule as in getAttribute applies.
        byte[] sData = new byte[BRIConstants.ATTRIB_COMMAND.length
                + BRIConstants.SPACE_CHAR.length + sAttributeName.length
                + BRIConstants.EQUAL_CHAR.length + sAttributeValue.length];
        int nPos = 0;

        // Build the command buffer.
        nPos = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, sData, 0,
                BRIConstants.ATTRIB_COMMAND.length);
        nPos += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, sData, nPos,
                BRIConstants.SPACE_CHAR.length);
        nPos += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(sAttributeName, 0, sData, nPos, sAttributeName.length);
        nPos += sAttributeName.length;
        System.arraycopy(BRIConstants.EQUAL_CHAR, 0, sData, nPos,
                BRIConstants.EQUAL_CHAR.length);
        nPos += BRIConstants.EQUAL_CHAR.length;
        System.arraycopy(sAttributeValue, 0, sData, nPos, sAttributeValue.length);

        // Send the command.
        m_Reader.execute(sData, m_bResponseBuffer);

        // Check the return data.
        return BRIParser.isOK(m_bResponseBuffer);
    }

    /**
     * Sets an attribute value.
     * 
     * @param strAttributeName
     *            The attribute name to set.
     * 
     * @param strAttributeValue
     *            The value to set.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public boolean setAttribute(String strAttributeName, String strAttributeValue)
            throws BasicReaderException {
        // getBytes() uses the platform default charset for both name and value.
        return setAttribute(strAttributeName.getBytes(),
                strAttributeValue.getBytes());
    }

    /**
     * Overrides setAttribute(String, String) and converts the integer value to
     * be set into a string.
     * 
     * @param strAttributeName
     *            The attribute name to set.
     * @param iAttributeValue
     *            The attribute value to set.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public boolean setAttributeInt(String strAttributeName, int iAttributeValue)
            throws BasicReaderException {
        return setAttribute(strAttributeName, Integer.toString(iAttributeValue));
    }

    /**
     * Overrides setAttribute(byte[], byte[]) and converts the integer value to
     * be set into a byte array.
     * 
     * @param sAttributeName
     *            The attribute name to set.
     * @param iAttributeValue
     *            The attribute value to set.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     * 
     * @throws BasicReaderException
     *             Thrown if the command cannot be executed.
     */
    public boolean setAttributeInt(byte[] sAttributeName, int iAttributeValue)
            throws BasicReaderException {
        return setAttribute(sAttributeName, Integer.toString(iAttributeValue)
                .getBytes());
    }

    /**
     * Set the report format attribute in the module.
     * 
     * @param bValue
     *            The new ids attribute value. <code>true</code> turns the
     *            reporting of tag IDs on and <code>false</code> turns it
     *            off.
     */
    boolean setIDREPORT(boolean bValue) {
        boolean bSetAttribResponse = false;
        byte[] bValueBytes = bValue ? BRIConstants.VALUE_ON : BRIConstants.VALUE_OFF;

        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_IDREPORT, bValueBytes);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Sets the fieldsep attribute in the reader.
     * 
     * @param sFieldSep
     *            The new field seperator value.
     * 
     * @return Return in case of success <code>true</code>, in case of an error
     *  <code>false</code> will be returned.
     */
    boolean setFIELDSEP(byte[] sFieldSep) {
        boolean bSetAttribResponse = false;

        // Fieldseparator should be quoted.
        byte[] bValueBytes = new byte[sFieldSep.length + 2];
        // {','} is sent as the three bytes "," with quotes, and
        // getFieldSeparator strips them again.
        bValueBytes[0] = BRIConstants.DOUBLE_QUOTE_CHAR[0];
        System.arraycopy(sFieldSep, 0, bValueBytes, 1, sFieldSep.length);
        bValueBytes[bValueBytes.length - 1] = BRIConstants.DOUBLE_QUOTE_CHAR[0];

        try {
            bSetAttribResponse = setAttribute(BRIConstants.ATTRIBUTE_FIELDSEP, bValueBytes);
        } catch (BasicReaderException e) {
        }

        return bSetAttribResponse;
    }

    /**
     * Creates the tag type bit mask.
     * 
     * @param nTagMask The current tag type mask.
     * @param strTagType Tag type that is to be added to the mask.
     * 
     * @return The complete tag type mask if added.
     */
    private int setTagTypeMask(int nTagMask, String strTagType) {
        // Names are matched ignoring case, and several aliases share one bit: ISO6BG1 with G1,
        // ISO6BG2 with G2, UCODE119 with ICODE119. Reading "UCODE119" and writing the mask back
        // therefore sends "ICODE119".
        if (strTagType.equalsIgnoreCase(TAG_TYPE_G1)
                || strTagType.equalsIgnoreCase(TAG_TYPE_ISO6BG1)) {
            nTagMask |= TagTypeMask.ISO6B_G1;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_G2)
                || strTagType.equalsIgnoreCase(TAG_TYPE_ISO6BG2)) {
            nTagMask |= TagTypeMask.ISO6B_G2;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_V119)) {
            nTagMask |= TagTypeMask.V119;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_ICODE119)
                || strTagType.equalsIgnoreCase(TAG_TYPE_UCODE119)) {
            nTagMask |= TagTypeMask.ICODE119;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_MIXED)) {
            // MIXED also sets the G1, G2 and V119 bits.
            nTagMask |= TagTypeMask.MIXED;
            nTagMask |= TagTypeMask.ISO6B_G1;
            nTagMask |= TagTypeMask.ISO6B_G2;
            nTagMask |= TagTypeMask.V119;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_EPCC1G2)) {
            nTagMask |= TagTypeMask.EPC_CLASS1_G2;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_ISO6C)) {
            nTagMask |= TagTypeMask.ISO6C;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_ATA)) {
            nTagMask |= TagTypeMask.ATA;
        } else if (strTagType.equalsIgnoreCase(TAG_TYPE_ATAHALF)) {
            nTagMask |= TagTypeMask.ATAHALF;
        }
        // An unrecognised name, including one padded with spaces, leaves the mask unchanged.
        return nTagMask;
    }
    
    /**
     * Converts the field strength value expressed in DB
     * to the field strength value expressed in percents.
     * Each DB below the max value lowers the percents value by 5.
     * @param nFieldStrengthDB Field strength value expressed in DB.
     * @param nFrom The max value of the field strength in DB.
     * @return The value expressed in percents, not below 0.
     */
    private int convertFieldStrengthDBToPercent(int nFieldStrengthDB, int nFrom) {
        int nRet = 0;
        
        // Each dB below the max costs 5 percent. With nFrom 30, 25 dB gives 100 - 5*5 = 75 and 10
        // dB gives 0. Values above nFrom are not capped, so 32 dB gives 110.
        nRet = 100 - 5 * (nFrom - nFieldStrengthDB);
                   
        // Only the lower end is clamped. Anything 20 dB or more below nFrom maps to 0, so a 10 dB
        // to percent to dB round trip with the defaults comes back as 15, not 10.
        if(nRet < 0) {
            nRet = 0;
        }
        
        return nRet;
    }
    
    /**
     * Converts the field strength value expressed in percents
     * to the field strength value expressed in DB.
     * The DB value cannot be smaller than minDB.
     * @param nFieldStrengthInPercent Field strength value expressed in percents.
     * @param nMaxDB Max value of the DB attenuation.
     * @param nMinDB Min value of the DB attenuation.
     * @return The DB value represented by the percents value.
     */
    private int convertFieldStrengthPercentToDB(int nFieldStrengthInPercent, int nMaxDB, int nMinDB) {
        int nRet = 0;
        
        // Integer division truncates toward zero, so with max 30 both 75% and 73% give 30 - 5 =
        // 25. A percent above 100 makes the quotient negative and the result exceeds nMaxDB; for
        // example 110% gives 32.
        nRet = nMaxDB - (100 - nFieldStrengthInPercent) / 5;

        // Only the lower end is clamped. With the defaults, 0% gives 30 - 20 = 10, which is raised
        // to 15.
        if (nRet < nMinDB) {
            nRet = nMinDB;
        }

        return nRet;
    }
    
    /**
     * Converts the field strength query response from a CAP message
     * to an int array.
     * @param str Response string received after a CAP FIELDSTRENGTH
     * request.
     * @return Integer array containing the DB representation of the
     * FIELDSTRENGTH for each antenna.
     */
    private int[] convertCAPFieldStrengthStringToArray(String str) {
        int nDBSuffixIndex = 0;
        int nSuccessIndex = 0;
        StringTokenizer st = null;
        int nTokenCount = 0;
        int[] nsRetFieldStrengthArray = null;
        String strReturn = null;
        String strToConvert = null;
        
        // The success marker must follow at least one character. A reply that starts with it or
        // lacks it gives null. Only text before the first marker is parsed.
        nSuccessIndex = str.indexOf(new String(BRIConstants.BRI_COMMAND_SUCCESS));
        // Check if the response is in OK standard format.
        if(nSuccessIndex > 0) {
            strToConvert = str.substring(0, nSuccessIndex);
            // Now we should have the field strength values like
            // 30DB 30DB
            // in string format
            st = new StringTokenizer(strToConvert);
            // Tokens are split on whitespace; for example, "30DB 27DB " before the marker gives
            // {30, 27}.
            nTokenCount = st.countTokens();
            // Now create the output array.
            if(nTokenCount > 0) {
                nsRetFieldStrengthArray = new int[nTokenCount];
                int i = 0;
                while(i < nTokenCount) {
                    strToConvert = st.nextToken();
                    nDBSuffixIndex = strToConvert.indexOf(STR_DB);
                    // Every token needs digits before a case-sensitive "DB". One bad token nulls
                    // the whole array.
                    if(nDBSuffixIndex > 0) {
                        strReturn = strToConvert.substring(0, nDBSuffixIndex);
                        try {
                            nsRetFieldStrengthArray[i] = Integer.parseInt(strReturn);
                        } catch (NumberFormatException e) {
                            // Something is wrong here, jump out
                            nsRetFieldStrengthArray = null;
                            break;
                        }
                    } else {
                        // Something is wrong here, jump out
                        nsRetFieldStrengthArray = null;
                        break;
                    } 
                    i++;                    
                }
            }

        } else {
            nsRetFieldStrengthArray = null;
        }
        
        return nsRetFieldStrengthArray;
    }
}
