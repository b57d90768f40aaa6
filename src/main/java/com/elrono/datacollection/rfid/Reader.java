package com.elrono.datacollection.rfid;

/**
 * The class <code>Reader</code> contains the essential functions to operate a RFID reader.
 *
 * 
 */
public class Reader extends MessageDispatcher
{
// Disposable implementation
    private boolean disposed = false;

	/**
	 * Free resources used by a <code>Reader</code>.
	 */
	public void dispose(){
		// close() still calls through m_comHandle[0], so it must run before the dispatcher is
		// stopped and ITCRFID_StopAll is given the handle.
		close();
		stopDispatcher();
		ITCRFIDProxy.ITCRFID_StopAll(m_comHandle);
	};

// Disposable implementation end
	private int[] m_comHandle = new int [1];
	private Hresult hResult;

	private boolean _AutonomousMode = false;
	private String _SaveIdentifyTries;

	public ReaderProperties ReaderProperty;

    /**
	 * Returns the specified DispatchType value as text.
     * @param aValue DispatchType to get value as text
     * @return The DispatchType value as a string
     */
    public String getDispatchType(DispatchType aValue)
    {
		return aValue.toString();
    }

    /**
	 * Returns the specified DispatchSubSystem value as text.
     * @param aValue DispatchSubSystem to get value as text
     * @return The DispatchSubSystem value as a string
     */
    public String getDispatchSubSystem(DispatchSubSystem aValue)
    {
		return aValue.toString();
    }

    private int lastError;

	/**
	 * Returns the error message for the specified error value.
	 * @param errorValue Value to get error message from
	 * @return A string with included error message
	 */
	public String getLastErrorMessage(int errorValue){
		// This overwrites the value in the shared hResult, which is the same object the command
		// methods write to.
		hResult.setHResult(errorValue);
		return hResult.getMessage();
	}  // End GetLastErrorMessage

	/**
	 * Returns the error message for the last failed operation.
	 * @return A string with included error message
	 */
	public String getLastErrorMessage(){
		hResult.setHResult(lastError);
		return hResult.getMessage();
	}

    /**
	 * DispatchType decide for a enum to check for difference dispatcher message.<p>
	 *
	 * There are 4 difference dispatcher messages that the application can capture from the <code>Reader<code>.
	 *
     */
    public static final class DispatchType
    {
		/* private constants*/
        private int m_value;
        /**
         * Indexed by m_value. Only 0..3 have names; toString returns "Unknown" for any other
         * value.
         */
        private static String[] typeStrings = {"Info", "Warning", "Error", "Fatal"};

		/* Enums*/

		/**
		 * Message.
		 */
        public final static DispatchType Info = new DispatchType(0);

		/**
		 * Warning.
		 */
        public final static DispatchType Warning = new DispatchType(1);

		/**
		 * Error.
		 */
        public final static DispatchType Error = new DispatchType(2);

		/**
		 * Fatal error.
		 */
        public final static DispatchType Fatal = new DispatchType(3);

        /* methods */

        /**
		 * Return an instance of DispatchType as a string
		 */
        public String toString()
        {
			String ret = "Unknown";

            if ((m_value >= 0) && (m_value <= 3))
            {
				ret = typeStrings[m_value];
            }

            return ret;
        }

		/* constructors */
        private DispatchType(int type)
        {
			this.m_value = type;
        }

		/* internal methods */
        protected static DispatchType createDispatchType(int type)
        {

			// Any code other than 1, 2 or 3 becomes Info, including negative or unknown codes.
			DispatchType ret = DispatchType.Info;

            if (type == 1)
            {
				ret =DispatchType.Warning;
            }
            else if (type == 2)
            {
				ret =DispatchType.Error;
            }
            else if (type == 3)
            {
				ret =DispatchType.Fatal;
            }

			return ret;
        }
    } // End DispatchType

    /**
	 * DispatchSubSystem decide for a enum.<p>
	 */
    public static final class DispatchSubSystem
    {
		/* private constants*/
        private int m_value;
        private String[] typeStrings =
        {
            "General",
            "XML",
            "Parser",
            "RFConfig",
            "SWTT",
            "Reader Open",
            "Reader Close",
            "Reader Identify",
            "Reader Read",
            "Reader Write",
            "Reader Write TAG",
            "Reader SetAttr",
            "ReaderGetAttr",
            "Unknown",
            "IP3TriggerPull",
            "IP3TriggerRelease",
            "External Trigger 1",
            "External Trigger 2",
            "External Trigger 3",
            "External Trigger 4",
            "External Trigger 5",
            "External Trigger 6",
            "External Trigger 7",
            "External Trigger 8",
            "CommunicationTimer",
            "Communication restored"
        };

		/* Enums*/
		/**
		 * Sub System General.
		 */
        public final static DispatchSubSystem General = new DispatchSubSystem(0);

		/**
		 * Sub System XML.
		 */
        public final static DispatchSubSystem XML = new DispatchSubSystem(1);

		/**
		 * Sub System Parser.
		 */
        public final static DispatchSubSystem Parser = new DispatchSubSystem(2);

		/**
		 * Sub System RFConfig.
		 */
        public final static DispatchSubSystem RFConfig = new DispatchSubSystem(3);

		/**
		 * Sub System SWTT.
		 */
        public final static DispatchSubSystem SWTT = new DispatchSubSystem(4);

		/**
		 * Sub System Reader open.
		 */
        public final static DispatchSubSystem ReaderOpen = new DispatchSubSystem(5);

		/**
		 * Sub System Reader close.
		 */
        public final static DispatchSubSystem ReaderClose = new DispatchSubSystem(6);

		/**
		 * Sub System Reader identify.
		 */
        public final static DispatchSubSystem ReaderIdentify = new DispatchSubSystem(7);

		/**
		 * Sub System Reader read.
		 */
        public final static DispatchSubSystem ReaderRead = new DispatchSubSystem(8);

		/**
		 * Sub System Reader write.
		 */
        public final static DispatchSubSystem ReaderWrite = new DispatchSubSystem(9);

		/**
		 * Sub System Reader write tag.
		 */
        public final static DispatchSubSystem ReaderWriteTag = new DispatchSubSystem(10);

		/**
		 * Sub System Reader set attribut.
		 */
        public final static DispatchSubSystem ReaderSetAttr = new DispatchSubSystem(11);

		/**
		 * Sub System Reader get attribut.
		 */
        public final static DispatchSubSystem ReaderGetAttr = new DispatchSubSystem(12);

		/**
		 * Sub System IP3 trigger pull.
		 */
        public final static DispatchSubSystem IP3TriggerPull = new DispatchSubSystem(14);

		/**
		 * Sub System IP3 trigger release.
		 */
        public final static DispatchSubSystem IP3TriggerRelease = new DispatchSubSystem(15);

		/**
		 * Sub System External trigger 1.
		 */
        public final static DispatchSubSystem ExternalTrigger1 = new DispatchSubSystem(16);

		/**
		 * Sub System External trigger 2.
		 */
        public final static DispatchSubSystem ExternalTrigger2 = new DispatchSubSystem(17);

		/**
		 * Sub System External trigger 3.
		 */
        public final static DispatchSubSystem ExternalTrigger3 = new DispatchSubSystem(18);

		/**
		 * Sub System External trigger 4.
		 */
        public final static DispatchSubSystem ExternalTrigger4 = new DispatchSubSystem(19);

		/**
		 * Sub System External trigger 5.
		 */
        public final static DispatchSubSystem ExternalTrigger5 = new DispatchSubSystem(20);

		/**
		 * Sub System External trigger 6.
		 */
        public final static DispatchSubSystem ExternalTrigger6 = new DispatchSubSystem(21);

		/**
		 * Sub System External trigger 7.
		 */
        public final static DispatchSubSystem ExternalTrigger7 = new DispatchSubSystem(22);

		/**
		 * Sub System External trigger 8.
		 */
        public final static DispatchSubSystem ExternalTrigger8 = new DispatchSubSystem(23);

		/**
         * Sub system communication timer.
         */
        public final static DispatchSubSystem CommunicationTimer = new DispatchSubSystem(24);

		/**
		 * Sub System Communication restored.
		 */
        public final static DispatchSubSystem CommunicationRestored = new DispatchSubSystem(25);

        /* methods*/

        /**
		 * Return an instance of DispatchSubSystem as a string
		 */
        public String toString()
        {
			String ret = "Unknown";

            // Values outside 0..25 give "Unknown" instead of indexing typeStrings.
            if ((m_value >= 0) && (m_value <= 25))
            {
                ret = typeStrings[m_value];
            }

            return ret;
        }

		/* constructors */
        private DispatchSubSystem(int type)
        {
			this.m_value = type;
        }

		/* internal methods */
        protected static DispatchSubSystem createDispatchSubSystem(int type)
        {
			// Any code without a matching constant, including 13, becomes General.
			DispatchSubSystem ret = General;

            if (type == 1)
            {
                ret = XML;
            }
            else if (type == 2)
            {
                ret = Parser;
            }
            else if (type == 3)
            {
                ret = RFConfig;
            }
            else if (type == 4)
            {
                ret = SWTT;
            }
            else if (type == 5)
            {
				ret = ReaderOpen;
            }
            else if (type == 6)
            {
				ret = ReaderClose;
            }
            else if (type == 7)
            {
				ret = ReaderIdentify;
            }
            else if (type == 8)
            {
				ret = ReaderRead;
            }
            else if (type == 9)
            {
				ret = ReaderWrite;
            }
            else if (type == 10)
            {
				ret = ReaderWriteTag;
            }
            else if (type == 11)
            {
				ret = ReaderSetAttr;
            }
            else if (type == 12)
            {
				ret = ReaderGetAttr;
            }
            else if (type == 14)
            {
				ret = IP3TriggerPull;
            }
            else if (type == 15)
            {
				ret = IP3TriggerRelease;
            }
            else if (type == 16)
            {
                ret = ExternalTrigger1;
            }
            else if (type == 17)
            {
                ret = ExternalTrigger2;
            }
            else if (type == 18)
            {
                ret = ExternalTrigger3;
            }
            else if (type == 19)
            {
                ret = ExternalTrigger4;
            }
            else if (type == 20)
            {
                ret = ExternalTrigger5;
            }
            else if (type == 21)
            {
                ret = ExternalTrigger6;
            }
            else if (type == 22)
            {
                ret = ExternalTrigger7;
            }
            else if (type == 23)
            {
                ret = ExternalTrigger8;
            }
            else if (type == 24)
            {
                ret = CommunicationTimer;
            }
            else if (type == 25)
            {
                ret = CommunicationRestored;
            }

			return ret;
        }

    } // End DispatchSubSystem

	/**
	 * <code>Reader</code> class needs to be initialized before used.
	 */
	public Reader()
	{
		// Java does not allow this to be passed to the super constructor, so null goes up and
		// m_reader is set on the next line.
		super(null);

		m_reader = this;

        m_comHandle[0] = 0;

  		// StartAll writes the new handle into m_comHandle[0]. hResult and the dispatcher are built
  		// only after this, so they see the filled-in handle rather than 0.
  		ITCRFIDProxy.ITCRFID_StartAll(m_comHandle);
		hResult = new Hresult(m_comHandle[0]);

		// Start dispatcher as default
		startDispatcher(m_comHandle[0]);
	};

	/**
	 * Open a connection with the RFID reader on demand.
	 * @return <CODE>true</CODE> in case of success, <CODE>false</CODE> otherwise
	 */
	public boolean open(String readerName){
		boolean ret = false;

		if (ITCRFIDProxy.ITCRFID_Open(m_comHandle[0], readerName) == 0)
		{
			// ReaderProperty stays null until an open succeeds. loadSWTT() and setAutonomousMode()
			// read it, so they need a successful open first.
			ReaderProperty = new ReaderProperties(m_comHandle[0]);
			ret = true;
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	/**
	 * Close the connection with the RFID reader.
	 * @return <CODE>true</CODE> in case of success, <CODE>false</CODE> otherwise
	 */
	public boolean close(){
		boolean ret = true;

		// IP3 triggering and autonomous mode are turned off before closing, so the saved identify
		// tries are put back while the connection is still open.
		if (getUseIP3ScannerHandle())
			setUseIP3ScannerHandle(false);

		if (getAutonomousMode())
			setAutonomousMode(false);

		// A zero handle means there is nothing to close, and the method then returns true.
		if (m_comHandle[0] != 0)
		{
			if (ITCRFIDProxy.ITCRFID_Close(m_comHandle[0]) < 0){
				ret = false;
			}
		}

		return ret;
	}

	// The synchronous command API

    /**
	 * Issue an XML command to the RFID reader.
	 * @param command The XML command to issue to the RFID reader.
	 * @return The response from the reader.
	 */
	public String command(String command){
		int[] xmlLength = new int [1];

		// This step only reports the response length in xmlLength. The text itself is fetched with
		// that length by ITCRFID_GetXMLData.
		hResult.hResult = ITCRFIDProxy.ITCRFID_Command(m_comHandle[0], command, xmlLength);

		if (hResult.hResult < 0)
		{
			// lastError changes only on failure and is never cleared on success, so it always
			// describes the most recent failed call.
			lastError = hResult.hResult;
			// An empty string means the command failed; getLastErrorMessage() gives the reason.
			return "";
		}
		else
		{
			String[] xml = new String [1];

			hResult.hResult = ITCRFIDProxy.ITCRFID_GetXMLData(m_comHandle[0], xml, xmlLength[0]);

			if (hResult.hResult < 0)
			{
				lastError = hResult.hResult;
				return "";
			}
			return xml[0];
		}
	}

    /**
     * Issue a command string to the RFID reader.
     * @param command Command string to write.
     */
	public boolean write(String command){
		// Returns false and sets lastError when the native result is negative.
		boolean ret = true;

		hResult.hResult = ITCRFIDProxy.ITCRFID_Write(m_comHandle[0], command);

		if (hResult.hResult < 0)
		{
            lastError = hResult.hResult;
			ret = false;
		}

		return ret;
	}

	public void unloadSWTT(){
		ITCRFIDProxy.ITCRFID_UnloadSWTT(m_comHandle[0]);
	}

	/**
	 * Uses the SWTT file name held in ReaderProperty, so a successful open() must come first.
	 */
	public boolean loadSWTT(){
		boolean ret = true;

		hResult.hResult = ITCRFIDProxy.ITCRFID_LoadSWTT(m_comHandle[0], ReaderProperty.getSWTTfilename());

		if (hResult.hResult < 0)
		{
            lastError = hResult.hResult;
			ret = false;
		}

		return ret;
	}

    /**
     * Same as loadSWTT(), but with the file name given by the caller. Returns false and sets
     * lastError on a negative result.
     */
    public boolean loadSWTT(String SWTTfilename){
		boolean ret = true;

		hResult.hResult = ITCRFIDProxy.ITCRFID_LoadSWTT(m_comHandle[0], SWTTfilename);

		if (hResult.hResult < 0)
		{
			lastError = hResult.hResult;
			ret = false;
		}

		return ret;
	}

	// Used to find a network reader
	public String findFirstReader(){
		// The name comes back through this one-element array.
		String[] readerName = new String [1];
		String[] readerType = new String [1];

		// This starts the reader search; findNextReader() continues it. Returns "" on failure,
		// with the code kept in lastError.
		hResult.hResult = ITCRFIDProxy.ITCRFID_FindFirstReader(m_comHandle[0], readerName, readerType[0]);

		if (hResult.hResult < 0)
		{
			lastError = hResult.hResult;
			return "";
		}
		else
		{
			return readerName[0];
		}
	}

	/**
	 * Continues the search begun by findFirstReader(). Returns "" on failure.
	 */
	public String findNextReader(){
		String[] readerName = new String [1];

		hResult.hResult = ITCRFIDProxy.ITCRFID_FindNextReader(m_comHandle[0], readerName);

		if (hResult.hResult < 0)
		{
			lastError = hResult.hResult;
			return "";
		}
		else
		{
			return readerName[0];
		}
	}

	/**
	 * AutonomousMode
	 */
	public boolean getAutonomousMode(){
      return _AutonomousMode;
	}

	public void setAutonomousMode(boolean value){
		if (value)
		{
			// The current identify tries are saved when entering autonomous mode, then set to "0"
			// while in it.
			if (!_AutonomousMode)
				_SaveIdentifyTries = ReaderProperty.getIdentifyTries();
			ReaderProperty.setIdentifyTries("0");
		}
		else
		{
			// The value is restored only when leaving autonomous mode. Disabling it when it is
			// already off leaves the identify tries unchanged.
			if (_AutonomousMode)
				ReaderProperty.setIdentifyTries(_SaveIdentifyTries);
        }

	    _AutonomousMode = value;
	}



    /**
     * Use the IP3 Hardware & Scan buttons to trigger the reader.
     */
    private boolean _UseIP3ScannerHandle = false;
    public boolean getUseIP3ScannerHandle()
    {
        return _UseIP3ScannerHandle;
    }

    public void setUseIP3ScannerHandle(boolean value)
    {
		// The flag is set first and reset to false if the native call fails, so it reflects the
		// last accepted setting.
		_UseIP3ScannerHandle = value;

		hResult.hResult = ITCRFIDProxy.SetUseScanTrigger(m_comHandle[0], value);

		if (hResult.hResult < 0)
        {
            lastError = hResult.hResult;
			_UseIP3ScannerHandle = false;
        }
    }

    /**
     * Timeout for reader communication.
     */
    private int _CommunicationTimeout = 0;
    public int getCommunicationTimeout()
    {
        return _CommunicationTimeout;
    }
    public void setCommunicationTimeout(int value)
    {
		// The value is stored whether or not SetCommTimeOut accepts it.
		_CommunicationTimeout = value;
		ITCRFIDProxy.SetCommTimeOut(m_comHandle[0],value);
    }

	public String getITCRFIDversion()
	{
		short[] vmajor = new short[1];
		short[] vminor = new short[1];

		ITCRFIDProxy.ITCRFID_Version(vmajor, vminor);
		// For example, major 2 and minor 5 give "2.5".
		return vmajor[0] + "." + vminor[0];
	}

} // Class Reader
