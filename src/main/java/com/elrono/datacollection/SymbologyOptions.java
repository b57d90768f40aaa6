/*
 * Reads and writes scanner symbology settings for one port as named text items, through the static
 * configuration methods of ITCScanProxy. Getters ask for an item by name and return its text.
 * Setters check length or range, build a "Name=value" string and send it. Any negative result code
 * from the proxy becomes a SymbologyOptionsException whose message names the item, so callers
 * never handle raw codes.
 */
package com.elrono.datacollection;

public class SymbologyOptions
{
    /**
     * Port name passed to every configuration call; it is "default" when the no-argument
     * constructor is used.
     */
    private String m_sScannerPort;
	/**
	 * Result code given its own message in CheckSymbologyOptionsSetOrGet.
	 */
	private static final int NO_DATA_VALUE        = -500 ;
	private static final int MAX_PREAMBLE_LENGTH  = 20 ;
	private static final int MAX_POSTAMBLE_LENGTH = 20 ;

	/**
	 * Allowed values for setGlobalSymbologyID; anything outside 0 to 2 is rejected.
	 */
	public class GlobalSymbologyID {
		public static final int Disable = 0;
		public static final int User_defined = 1;
		public static final int AIM_ISO_IEC_standard = 2;
	}

    public SymbologyOptions()
    {
        this.m_sScannerPort = "default";
    }

    public SymbologyOptions(String sPortName)
    {
        this.m_sScannerPort = sPortName;
    }

    public int getGlobalSymbologyID() throws SymbologyOptionsException
    {
        String sGlobalSymbologyID = "GlobalSymbologyID";
        String sResult = getConfigItem(sGlobalSymbologyID,this.m_sScannerPort);
        int nID = 0;

		// The stored text must be a decimal integer. Anything else, including null, fails with
		// code -21. In emulation the value is EmulatedCfgData, so this throws.
		try {
                nID = Integer.parseInt(sResult);
			}
            catch (NumberFormatException nfe)
			{
            throw new SymbologyOptionsException("Failed to convert option to integer",
                    -21,
                    sGlobalSymbologyID );
			}
		return nID;
	}

    public String getPreamble() throws SymbologyOptionsException
    {
        return getConfigItem("Preamble",this.m_sScannerPort);
	}

    public String getPostamble() throws SymbologyOptionsException
    {
        return getConfigItem("Postamble",this.m_sScannerPort);
	}

    public void setPreamble(String sPreamble) throws SymbologyOptionsException
    {
        // The limit is inclusive: 20 characters pass, and 21 fail with code -9 before anything is
        // sent. A null argument throws NullPointerException from length().
        if(	sPreamble.length() > MAX_PREAMBLE_LENGTH )
            {
                throw new SymbologyOptionsException("Preamble exceeds 20 characters",-9, "Preamble" );
            }
            setConfigItem("Preamble=",sPreamble,this.m_sScannerPort);
        }
    public void setPostamble(String sPostamble) throws SymbologyOptionsException
    {
        if(	sPostamble.length() > MAX_POSTAMBLE_LENGTH)
            {
                throw new SymbologyOptionsException("Postamble exceeds 20 characters",-9, "Postamble" );
            }
            setConfigItem("Postamble=",sPostamble,this.m_sScannerPort);
        }

    public void setGlobalSymbologyID(int nSymbologyID) throws SymbologyOptionsException
    {
        String sPrefix   = "GlobalSymbologyID=";
        String sGlobalID ;

        // Example: 3 or -1 fails with code -20, while 2 is sent as "GlobalSymbologyID=2".
        if(	nSymbologyID > GlobalSymbologyID.AIM_ISO_IEC_standard  ||
                nSymbologyID < GlobalSymbologyID.Disable 			)
            {
                throw new SymbologyOptionsException("Invalid symbology option",-20, "GlobalSymbologyID" );
            }
    sGlobalID = Integer.toString(nSymbologyID);
    setConfigItem(sPrefix,sGlobalID,this.m_sScannerPort);
	}

    private static String getConfigItem(String sSymbologyItem, String sPortName ) throws SymbologyOptionsException
	{
		int     nReturn;
		String  szItemValue[] = new String[1] ;

		// Element 0 holds the returned value; a negative code throws before it is read.
		nReturn = ITCScanProxy.GetBarcodeConfiguration(sPortName, sSymbologyItem, szItemValue );

        CheckSymbologyOptionsSetOrGet(nReturn,sSymbologyItem);
		return szItemValue[0] ;
	}

    private static void setConfigItem(String sPrefix, String sSymbologyValue, String sPortName) throws SymbologyOptionsException
	{
		int    nReturn; 

        // For "Preamble=" and "ABC" the string sent is "Preamble=ABC". The callers here already
        // end the prefix with "=", so nothing more is appended.
        StringBuffer sbValueToSet = new StringBuffer(sPrefix);
        if(!sPrefix.endsWith("="))
            { // append the "=" separator if the prefix lacks it
                sbValueToSet.append("=");
            }
            sbValueToSet.append(sSymbologyValue);

            nReturn = ITCScanProxy.SetBarcodeConfiguration(sPortName, sbValueToSet.toString() );

            // The prefix, with its "=", is what appears as the item name in any error.
            CheckSymbologyOptionsSetOrGet(nReturn,sPrefix);
    }

    private static void CheckSymbologyOptionsSetOrGet(int hResult, String sOption) throws SymbologyOptionsException
	{
		String sMessage;
        // Zero and positive codes pass silently. Example: getPreamble with -8 throws "Exception,
        // no such scanner error, item name = Preamble". A code not listed, such as -1, appears in
        // hex as ffffffff.
        if ( hResult < 0)
		{
			switch(hResult)
			{
                case -7:
				{
                    sMessage = "Exception, no such interface error";
					break;
				}
                case -8:
				{
					sMessage = "Exception, no such scanner error";
					break;
				}
                case -5:
				{
                    sMessage = "Exception, settings file error";
					break;
				}
				case NO_DATA_VALUE:
				{
					sMessage = "Exception, no attribute value returned";
					break;
				}
				default:
				{
					sMessage = "Exception setting/getting symbology option, hResult = " + Integer.toHexString(hResult);
					break;
				}
			}
			sMessage += ", item name = " + sOption;
            throw new SymbologyOptionsException(sMessage,hResult,sOption);
		}
	}
}
