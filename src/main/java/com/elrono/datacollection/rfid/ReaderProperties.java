/*
 * Reads and writes named settings of an RFID reader through ITCRFIDProxy. Each property maps to
 * one fixed IT500_ attribute name, sent with the connection handle given at construction. Getters
 * pass a one-element String array for the proxy to fill and return its content only when the
 * status is 0, otherwise an empty string. Setters forward the caller's string unchanged. Every
 * proxy call writes its status into the shared hResult object, and the nested BaudRate type turns
 * the numeric baud attribute into one of a fixed set of instances.
 */
package com.elrono.datacollection.rfid;

public class ReaderProperties
{
	static int G4_MAX_ATTRIBUTE_NAME = 64;  
	/**
	 * Handle identifying the reader connection; it is passed unchanged into every attribute call
	 * in this class and into the Hresult object.
	 */
	int _comHandle = 0;        
	/**
	 * Holds the status of the latest proxy call. Each getter and setter overwrites it, so it
	 * reflects only the most recent call and must be read straight after the call of interest.
	 */
	Hresult hResult;  

	// Constructor
    ReaderProperties(int i)
    {
        // The handle must be stored before Hresult is built, because that object is created from
        // this field.
        _comHandle = i;
    	hResult = new Hresult(_comHandle);        
    }

	/************************************************************************
	* 
	* Baud Rate
	* 
	************************************************************************/
    public final static class BaudRate
	{
    	/**
    	 * The constructor is private, so the constants below are the only BaudRate instances and
    	 * can be compared with ==. m_value is the rate as a plain number, and 0 marks the invalid
    	 * one.
    	 */
    	private int m_value;

		public String toString()
		{
			// Returns the bare number, e.g. "9600"; setBaudRate sends exactly this text as the
			// attribute value, so BR0 would be sent as "0".
			return String.valueOf(m_value);
		}
    	
		private BaudRate(int value)
		{
			m_value = value;				
		}

		protected static BaudRate createBaudRate(int iBaudRate)
		{
			// Matching is by exact equality; any value not listed, such as 31250 or a negative
			// number, yields BR0. The input 38400 maps to the constant named BR34800, whose value
			// is 38400.
			if (iBaudRate == 110)
				return BR110;
			else if (iBaudRate == 300)
				return BR300;
			else if (iBaudRate == 600)
				return BR600;
			else if (iBaudRate == 1200)
				return BR1200;
			else if (iBaudRate == 2400)
				return BR2400;
			else if (iBaudRate == 4800)
				return BR4800;
			else if (iBaudRate == 9600)
				return BR9600;
			else if (iBaudRate == 14400)
				return BR14400;
			else if (iBaudRate == 19200)
				return BR19200;
			else if (iBaudRate == 38400)
				return BR34800;
			else if (iBaudRate == 56000)
				return BR56000;
			else if (iBaudRate == 57600)
				return BR57600;
			else if (iBaudRate == 115200)
				return BR115200;
			else if (iBaudRate == 128000)
				return BR128000;
			else if (iBaudRate == 256000)
				return BR256000;
			else
				return BR0;
		}

		/**
		 * Package-visible only, so code outside the package cannot name it directly; it is the
		 * failure result of getBaudRate and createBaudRate.
		 */
		static final BaudRate BR0 = new BaudRate(0); /* Invalid Baudrate */
		public static final BaudRate BR110 = new BaudRate(110); /* 110 baud */
		public static final BaudRate BR300 = new BaudRate(300); /* 300 baud */
		public static final BaudRate BR600 = new BaudRate(600); /* 600 baud */
		public static final BaudRate BR1200 = new BaudRate(1200); /* 1200 baud */
		public static final BaudRate BR2400 = new BaudRate(2400); /* 2400 baud */
		public static final BaudRate BR4800 = new BaudRate(4800); /* 4800 baud */
		public static final BaudRate BR9600 = new BaudRate(9600); /* 9600 baud */
		public static final BaudRate BR14400 = new BaudRate(14400); /* 14400 baud */
		public static final BaudRate BR19200 = new BaudRate(19200); /* 19200 baud */
		public static final BaudRate BR34800 = new BaudRate(38400); /* 38400 baud */
		public static final BaudRate BR56000 = new BaudRate(56000); /* 56000 baud */
		public static final BaudRate BR57600 = new BaudRate(57600); /* 57600 baud */
		public static final BaudRate BR115200 = new BaudRate(115200); /* 115200 baud */
		public static final BaudRate BR128000 = new BaudRate(128000); /* 128000 baud */
		public static final BaudRate BR256000 = new BaudRate(256000); /* 256000 baud */
	};

	
	/* ----------------------------------
	// Read/Write 
	//----------------------------------*/
	
	public void setAntennas(String a_antennas)
	{		
		// The value is forwarded without any parsing or checking; only hResult.hResult shows
		// whether the proxy accepted it.
		String szAttr = "IT500_ANTENNAS";
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_antennas);
	}

	public String getAntennas()
	{
		String szAttr = "IT500_ANTENNAS";
		// One-element array used as an out-parameter that the proxy fills with the attribute's
		// text.
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		// On a non-zero status the empty string is returned, which cannot be told apart from an
		// attribute that really holds an empty value; callers must check hResult.hResult to
		// distinguish them.
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setAntennaTries(String a_antennaTries)
	{		
		String szAttr = "IT500_ANTENNA_TRIES";
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_antennaTries);
	}

	public String getAntennaTries()
	{
		String szAttr = "IT500_ANTENNA_TRIES";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

	/**
	 * This class offers only a getter for this attribute, so it can be read here but not changed.
	 */
	public String getAutoIDactive()
	{
		String szAttr = "IT500_AUTOID_ACTIVE";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

	public String getAutoIdTimeout()
	{
		String szAttr = "IT500_AUTOID_TIMEOUT";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

	public void setAutoIdTimeout(String a_autoTimeout)
	{		
		String szAttr = "IT500_AUTOID_TIMEOUT";
		// Shares its attribute name with getAutoIdTimeout, so both methods work on the same reader
		// setting.
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_autoTimeout);
	}

	/************************************************************************
	* 
	* Set/Get BaudRate
	* 
	***********************************************************************/
	public BaudRate getBaudRate()
	{
		String szAttr = "IT500_ATTR_BAUD";
		String[] buffer = new String[1];
		int baudRate;

		// Unlike the string getters, a failed call here returns BR0 rather than an empty value.
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,buffer);
		// A zero status with non-numeric text makes Integer.parseInt throw NumberFormatException;
		// a number not in the list, e.g. 31250, becomes BR0 through createBaudRate.
		if (hResult.hResult == 0)
			baudRate = Integer.parseInt(buffer[0]);
		else
		{
			return BaudRate.BR0;
		}
		return BaudRate.createBaudRate(baudRate);
	}

	public void setBaudRate(BaudRate baudRate)
	{
		String szAttr = "IT500_ATTR_BAUD";
		// Sends the numeric text, so BR19200 becomes "19200"; a null argument throws
		// NullPointerException here before any proxy call is made.
		String buffer = baudRate.toString();

		hResult.hResult =  ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle, szAttr, buffer);
	}

	public String getClockTime()
	{
		String szAttr = "IT500_CLOCKTIME";
		String[] szAvl = new String[1];
		
		// Like the other string getters, the result is "" on failure, so an empty clock text means
		// the status must be checked.
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

	public String getClockTimeDiff()
	{
		String szAttr = "IT500_CLOCKTIME_DIFF";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

	public String getConnectTries()
	{		
		String szAttr = "IT500_CONNECT_TRIES";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setConnectTries(String a_connectTries)
	{
		String szAttr = "IT500_CONNECT_TRIES";
		// The retry count is passed as text; no conversion to a number happens on this side.
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_connectTries);		
	}

	public String getDebugFilename()
	{
		
		String szAttr = "IT500_DEBUG_FILE_NAME";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}	

	public void setDebugFilename(String a_fileName)
	{
		String szAttr = "IT500_DEBUG_FILE_NAME";
		// The file name is sent as given; whether it is usable is decided by the proxy, with the
		// outcome visible only in hResult.hResult.
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_fileName);
	}	

	/************************************************************************
	* Set/Get Field Strength (For internal use only)            
	*                                                                        
	* The set method does not do any range checking.
	*                                                                        
	***********************************************************************/
	String getFieldStrength()
	{
		// Package-private together with its setter, so only code in this package can read or
		// change this attribute.
		String szAttr = "IT500_FIELD_STRENGTH";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	//@brief Sets the field strength.
	//@param aVal: set the field strength of the reader.
	void setFieldStrength(String aVal)
	{
		String szAttr = "IT500_FIELD_STRENGTH";
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,aVal);
	}	

	/************************************************************************
	* Gets the id statistics.
	***********************************************************************/
	public String getIdStats()
	{
		// The statistics arrive as a single text value and are returned without any parsing.
		String szAttr = "IT500_GET_ID_STATS";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

    public String getReadStats()
	{
		String szAttr = "IT500_GET_READ_STATS";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

	String getHardwareTypeCheck()
	{
		// Package-private like setHardwareTypeCheck, so this attribute can only be read or changed
		// from within this package.
		String szAttr = "IT500_HARDWARE_TYPE_CHECK";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}

    void setHardwareTypeCheck(String a_hardwareTypeCheck)
	{
	  String szAttr = "IT500_HARDWARE_TYPE_CHECK";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_hardwareTypeCheck);		
	}
	
	public String getIdentifyReadEndAddr()
	{
		String szAttr = "IT500_IDENTIFY_READ_END_ADDR";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setIdentifyReadEndAddr(String a_identifyReadEndAddr)
	{
	  String szAttr = "IT500_IDENTIFY_READ_END_ADDR";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_identifyReadEndAddr);		
	}	

	public String getIdentifyTries()
	{
		String szAttr = "IT500_IDENTIFY_TRIES";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setIdentifyTries(String a_identifyTries)
	{
	  String szAttr = "IT500_IDENTIFY_TRIES";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_identifyTries);
	}	
	
	String getIdListSize()
	{
		// Package-private and read-only here; this class has no setter for this attribute.
		String szAttr = "IT500_ID_LIST_SIZE";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public String getInitializationTries()
	{
		String szAttr = "IT500_INITIALIZATION_TRIES";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setInitializationTries(String a_initializationTries)
	{
	  String szAttr = "IT500_INITIALIZATION_TRIES";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_initializationTries);
	}	
	
	// Sets the debug information for serial data fetching
	void setInterrDebug(String a_debug)
	{
	  // Package-private and write-only; this class offers no getter for this attribute.
	  String szAttr = "IT500_INTERR_DEBUG";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_debug);		
	}	
	
	public String getLockTries()
	{
		String szAttr = "IT500_LOCK_TRIES";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setLockTries(String a_lockTries)
	{
	  String szAttr = "IT500_LOCK_TRIES";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_lockTries);		
	}	

	// --- Internal use only ---
	String getMaxFields()
	{
		// Package-private and read-only; the value comes back as text, not as a number.
		String szAttr = "IT500_MAX_FIELDS";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	

	public String getPortName()
	{
		// Port name, number and type are separate attributes, each written by its own call; this
		// class does not check that they fit together.
		String szAttr = "IT500_PORT_NAME";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setPortName(String a_portName)
	{
		String szAttr = "IT500_PORT_NAME";
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_portName);
	}

	public String getPortNumber()
	{
		String szAttr = "IT500_PORT_NUMBER";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setPortNumber(String a_portNumber)
	{
		String szAttr = "IT500_PORT_NUMBER";
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_portNumber);
	}
	
	public String getPortType()
	{
		String szAttr = "IT500_PORT_TYPE";
		String[] szAvl = new String[1];
		
		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
	public void setPortType(String a_portType)
	{
		String szAttr = "IT500_PORT_TYPE";
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_portType);
	}
	
	//@brief Setting the reader debug level; values outside 0..15 are ignored
  	public void setReaderDebug(int i_readerDebug)
  	{
  		// Values outside 0..15, e.g. 16 or -1, make no proxy call, so hResult.hResult keeps the
  		// status of the previous call rather than showing a failure.
  		if ((i_readerDebug >= 0) && (i_readerDebug <= 15))
  		{
			String szAttr = "IT500_READER_DEBUG";
			// Unlike the other setters, this one takes an int and converts it to its decimal text,
			// e.g. 7 becomes "7".
			String szAvl = String.valueOf(i_readerDebug);
			hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,szAvl);
  		}
  	}
	
  	public String getReadTries()
	{
		String szAttr = "IT500_READ_TRIES";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
  	public void setReadTries(String a_readTries)
	{
	  String szAttr = "IT500_READ_TRIES";
	  hResult.hResult =  ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_readTries);
	}	
	
  	public String getSimErrors()
	{
		String szAttr = "IT500_SIM_ERRORS";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
  	public void setSimErrors(String a_SimErrors)
	{
	  String szAttr = "IT500_SIM_ERRORS";
	  // The value is forwarded unchanged as text; any rejection shows only in hResult.hResult.
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_SimErrors);
	}	
	
  	public String getSimTags()
	{
		String szAttr = "IT500_SIM_TAGS";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
	
  	public void setSimTags(String a_SimTags)
	{
	  String szAttr = "IT500_SIM_TAGS";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_SimTags);		
	}	
	
  	public void setSwitchAntenna(String a_antennaEnable)
	{
	  // This class offers only a setter for this attribute, so its current value cannot be read
	  // back through this class.
	  String szAttr = "IT500_SWITCH_ANTENNA";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_antennaEnable);		
	}	
	
  	public String getRadioQuery()
  	{
  		// Read-only through this class; the query result is returned as the raw attribute text.
  		String szAttr = "IT500_RADIO_QUERY";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
  	}
  	
  	public String getTagListSize()
  	{
  		String szAttr = "IT500_TAG_LIST_SIZE";
  		String[] szAvl = new String[1];
  		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
  		return (hResult.hResult == 0 ? szAvl[0] : "");
  	}
  	
  	public String getTimeouts()
  	{
  		String szAttr = "IT500_TIMEOUTS";
  		String[] szAvl = new String[1];
		
  		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
  		return (hResult.hResult == 0 ? szAvl[0] : "");
  	}
	
  	public void setTimeouts(String a_timeouts)
  	{	  	
		String szAttr = "IT500_TIMEOUTS";
  		// The timeouts string is sent as one attribute value; this side does not split or check
  		// it.
  		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_timeouts);
  	}

  	public String getVersion()
	{
		// Read-only through this class; "" means the call failed or the value was empty.
		String szAttr = "IT500_VERSION";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
	}
  	
  	public String getWriteTries()
  	{
  		String szAttr = "IT500_WRITE_TRIES";
		String[] szAvl = new String[1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
		return (hResult.hResult == 0 ? szAvl[0] : "");
  	}
  	
  	public void setWriteTries(String a_writeTries)
	{
	  String szAttr = "IT500_WRITE_TRIES";
	  hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_writeTries);
	}	

    public String getSWTTfilename() 
	{		
            String szAttr = "IT500_SWTT_FILE_NAME";
            String[] szAvl = new String[1];

            // Returns "" when the call fails, like the other string getters, so hResult.hResult
            // must be checked after calling.
            hResult.hResult = ITCRFIDProxy.ITCRFID_GetAttribute(_comHandle,szAttr,szAvl);
            return (hResult.hResult == 0 ? szAvl[0] : "");
	}	

	public void setSWTTfilename(String a_fileName) 
	{
		String szAttr = "IT500_SWTT_FILE_NAME";
		// As with every setter here, nothing is returned or thrown; the outcome is only visible in
		// hResult.hResult.
		hResult.hResult = ITCRFIDProxy.ITCRFID_SetAttribute(_comHandle,szAttr,a_fileName);
	}
}
