/*
 * Wraps the native ITCScan scanner library in instance methods that share one open device handle,
 * plus an emulation mode that answers without touching native code. A caller opens a port with
 * Open, which stores the handle. Every other instance method refuses to run while that handle is
 * 0, and otherwise passes it to the matching native function; Close clears it. In emulation the
 * calls report success or do nothing, and fill out-parameters with fixed values. A native entry
 * point that cannot be linked becomes a BarcodeReaderException with code 120 for instance methods,
 * or a SymbologyOptionsException for the static configuration methods.
 */
package com.elrono.datacollection;

class ITCScanProxy
{
    /**
     * Return and message codes. ITCSCAN_SUCCESS and MSG_BARCODEDATA_READ share the value 0.
     * MSG_EMULATION (10) is what GetBarcodeMessage reports in emulation in place of a device
     * message type.
     */
    public static final int ITCSCAN_SUCCESS = 0,
			    MSG_BARCODEDATA_READ = 0,
			    MSG_BARCODEDATA_CANCELED = 1,
			    MSG_BARCODEDATA_ERROR = 2,
			    MSG_BARCODE_NOTIFY = 3,
			    MSG_EMULATION = 10 ;
    /**
     * Handle from the last successful Open. A value of 0 means no open device, and every instance
     * method other than Open throws ITCScanNotInitialized while it is 0.
     */
    private int instanceHandle;
    /**
     * Shared by all instances and written only by the constructor. The static configuration
     * methods therefore see false until some instance has been constructed, and each later
     * construction rereads the property for every instance.
     */
    private static boolean emulating;

    static {
	// Runs once, at class load. In emulation the library is never loaded, so a native call would
	// fail to link. Outside emulation, a failure to load the library ends the whole process with
	// exit status 1 rather than leaving the class half usable.
	try {
        if (!emulate()) System.loadLibrary ("ITCScan");/* load ITCScan.DLL */
        }
	catch (UnsatisfiedLinkError e)
	    {
	    System.err.println("ITCScan failed to load. \n" + e);
	    System.exit(1);
	    }
	}

    /**
     * Thrown by instance methods called while no handle is open; it keeps a reference to the proxy
     * that raised it.
     */
    public static class ITCScanNotInitialized extends Exception
    {
        private final ITCScanProxy proxy;

	public ITCScanNotInitialized( ITCScanProxy proxy )
	{
	    this.proxy = proxy;
	}
     }

// ITCSCAN.DLL
/* This section contains the prototypes of the native methods that call the functions from the ITCSCAN.DLL (native code) */
//=============================================================================================================================
    public static final native void   dllVersion(String[] pszVersion, int[] pnMajor, int[] pnMinor, int[] pnRelease, int[] pnBuild); // dllVersion

    /**
     * Native entry points. The int[] and String[] parameters act as out-parameters read at element
     * 0, so callers must pass arrays of length at least 1. Open reads the new handle from
     * fhProc[0] after this call.
     */
    public static final native int    ITCSCAN_Open (int[] fhProc, String fsPortName);			// ITCSCAN_Open
    public static final native int    ITCSCAN_Close (int fhProc);							// ITCSCAN_Close
    public static final native int    ITCSCAN_SetTriggerScanner (int fhProc, boolean fbScanOn);		// ITCSCAN_SetTriggerScanner
    public static final native int    ITCSCAN_SetDataLED (int fhProc, boolean fbDataLedOn);			// ITCSCAN_SetDataLED
    public static final native int    ITCSCAN_SetReadLED (int fhProc, boolean fbReadLedOn);			// ITCSCAN_SetReadLED
    public static final native int    ITCSCAN_SetScannerFilterGrid (int fhProc, String fsFilterGrid);	// ITCSCAN_SetScannerFilterGrid
    public static final native int    ITCSCAN_GetScannerFilterGrid (int fhProc, String[] pszFilterGrid, int[] pnLength);// ITCSCAN_GetScannerFilterGrid
    public static final native int    ITCSCAN_SetScannerEnable (int fhProc, int nEnabled);  		// ITCSCAN_SetScannerEnable
    public static final native int    ITCSCAN_GetScannerEnable (int fhProc, int[] pnEnabled);  		// ITCSCAN_GetScannerEnable
    public static final native int    ITCSCAN_GetBarcodeConfiguration (String fsPortName, String szParameter, String[] ppszValue);			        // ITCSCAN_GetBarcodeConfiguration
    public static final native int    ITCSCAN_SetBarcodeConfiguration (String fsPortName, String sValue);						// ITCSCAN_SetBarcodeConfiguration
    public static final native int    ITCSCAN_SetBarcodeConfigurationFromFile (String szEstFilename);			        // ITCSCAN_SetBarcodeConfigurationFromFile
    public static final native int    ITCSCAN_GetBarcodeMessage (int fhProc, int[] pnMessageData, int[] pnLparam);		// ITCSCAN_GetBarcodeMessage
    public static final native int    ITCSCAN_WinAsyncRead(int fhProc, int fnMaxWaitTime);			// ITCSCAN_WinAsyncRead

    /**
     * These native functions return nothing, so their wrappers can report a link failure but no
     * device error code.
     */
    public static final native void   GetCanceledDataValues(int fhProc, int[] pnLostScannedData, int[] pnLostScannedDataErrorCode); // GetCanceledDataValues
    public static final native void   GetAsyncScannedData (int fhProc, int[] pnScanTime, int[] pnDataLen, int[] pnScanError, String[] ppScannedData); // GetAsyncScannedData
    public static final native void   ITCSCAN_SetWaitEvent (int fhProc);					// ITCSCAN_SetWaitEvent
    public static final native void   ITCSCAN_SetAutoReadFlag (int fhProc, boolean fbAutoReadFlag);		// ITCSCAN_SetAutoReadFlag
    public static final native void   ITCSCAN_WinStopReading (int fhProc);					// ITCSCAN_WinStopReading
    public static final native void   ITCSCAN_SetContinuousReadFlag (int fhProc, boolean fbContinuousRead);	// ITCSCAN_SetContinuousReadFlag
    public static final native boolean ITCSCAN_GetContinuousReadFlag(int fhProc);				// ITCSCAN_GetContinuousReadFlag
    public static final native int    ITCSCAN_SetActionOnNextDevice(int fhProc, int fAction);			// ITCSCAN_SetActionOnNextDevice
    public static final native void   GetNotificationValues (int fhProc, int[] pnNotificationType, int[] pnErrorType, int[] pnDeviceListLength, int[] pnDeviceAction, String[] ppDeviceName, String[] ppBusName, String[] ppDeviceInfo);//GetNotificationValues
    
    public static final native void   GetScannedDataValues2(int fhProc, int[] pnScanTime, int[] pnDataLen, int[] pnScanError, int[] pnDarttType, String[] ppScannedData);//GetScannedDataValues2
// END ITCSCAN.DLL
//=============================================================================================================================

    public static boolean emulate()
	{
        // Any value other than OFF, in any letter case, turns emulation on, so -Demulate=false or
        // -Demulate=no still enables it. Only an absent property or OFF leaves it off.
        String sEmulateFlag = System.getProperty("emulate");
        if ( sEmulateFlag == null )			// if property is not set
            return false;
	else if( sEmulateFlag.equalsIgnoreCase("OFF") )	// property is set to OFF
            return false;
	else						// property is set and to something other than OFF
            return true;
	}


    public ITCScanProxy()
	{
        instanceHandle = 0;
        // Rereads the system property on each construction, overwriting the flag shared with every
        // other instance.
        emulating = emulate();
	}

    public int Open(String fsPortName) throws BarcodeReaderException
    {
		int nReturn;
		// One-element array that receives the handle from the native open.
		int[] fHProc = new int[1];

        if ( emulating )
		{
			// The fixed emulated handle is 1, which is nonzero, so the other instance methods
			// accept it.
			fHProc[0] = 0x01;
			nReturn = ITCSCAN_SUCCESS;
		}
        else	try { nReturn = ITCSCAN_Open(fHProc, fsPortName); }
			catch ( java.lang.UnsatisfiedLinkError e )
		{ 
			// This value is never returned, because handleUnsatisfiedLinkError always throws. The
			// assignment only gives nReturn a definite value for the compiler; the same holds in
			// the other wrappers.
			nReturn = -1; // return an error
			handleUnsatisfiedLinkError( "ITCSCAN_Open" );
		}

		// Returns the handle rather than the native code, so a caller sees only 0 for failure. A
		// failed open also replaces any handle stored earlier with 0, and a successful one
		// replaces it without closing the previous handle.
		instanceHandle = ( nReturn == ITCSCAN_SUCCESS ) ? fHProc[0] : 0;

		return instanceHandle;
	}

    /**
     * Returns the native result code. The handle is cleared whenever the native call returns, even
     * with an error code, so a second Close throws ITCScanNotInitialized. A link failure throws
     * before the clear and leaves the handle set.
     */
    public int Close() throws ITCScanNotInitialized, BarcodeReaderException
    {
		int nReturn;

		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( emulating )
            nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_Close(instanceHandle); }
            catch ( java.lang.UnsatisfiedLinkError e )
			{
            nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_Close");
			}

        instanceHandle = 0;
		return nReturn;
	}

    /**
     * Same pattern as the other wrappers that return a code: require an open handle, give
     * ITCSCAN_SUCCESS in emulation, and otherwise return the native code unchanged.
     */
    public int SetTriggerScanner(boolean fbScanOn) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn;

		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( emulating )
			nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetTriggerScanner(instanceHandle,fbScanOn); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
            nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_SetTriggerScanner");
			}

		return nReturn;
	}


    public int SetDataLED(boolean fbDataLedOn) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn ;
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( emulating )
			nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetDataLED(instanceHandle,fbDataLedOn); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
            nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_SetDataLED");
			}

		return nReturn;
	}


    public int SetReadLED(boolean fbReadLedOn) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn ;

		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( emulating )
			nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetReadLED(instanceHandle,fbReadLedOn); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
            nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_SetReadLED");
			}

		return nReturn;
	}


    public int SetScannerFilterGrid(String fsFilterGrid) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn;

        if ( instanceHandle == 0 )
            throw new ITCScanNotInitialized( this );

		if ( emulating )
            nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetScannerFilterGrid(instanceHandle,fsFilterGrid); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
            nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_SetScannerFilterGrid");
			}

		return nReturn;
	}


    /**
     * Both arrays must have at least one element. In emulation they receive an empty grid of
     * length 0; a null array there throws NullPointerException, and an empty one throws
     * ArrayIndexOutOfBoundsException.
     */
    public int GetScannerFilterGrid(String pszFilterGrid[], int[] pnLength) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn;

		if ( instanceHandle == 0 )
            throw new ITCScanNotInitialized( this );

		if ( emulating )
		{
			pszFilterGrid[0] = "";
			pnLength[0] = 0;
			nReturn = ITCSCAN_SUCCESS;
		}
		else	try { nReturn = ITCSCAN_GetScannerFilterGrid(instanceHandle,pszFilterGrid, pnLength); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_GetScannerFilterGrid");
			}

		return nReturn;
	}


    public int SetScannerEnable(int nEnabled) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn;

		if ( instanceHandle == 0 )
            throw new ITCScanNotInitialized( this );

		if ( emulating )
            nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetScannerEnable(instanceHandle,nEnabled); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			nReturn = -1; // return an error
			handleUnsatisfiedLinkError("ITCSCAN_SetScannerEnable");
			}

		return nReturn;
	}

    public int  GetScannerEnable(int[] pnEnabled) throws ITCScanNotInitialized, BarcodeReaderException
    {
        int nReturn;

        if ( instanceHandle == 0 )
            throw new ITCScanNotInitialized( this );

        if ( emulating )
        {
            // Emulation always reports the scanner as enabled, whatever SetScannerEnable was
            // given.
            pnEnabled[0] = 1;		// scanner is identified as being enabled
            nReturn = ITCSCAN_SUCCESS;
        }
        else	try { nReturn = ITCSCAN_GetScannerEnable(instanceHandle,pnEnabled); }
            catch ( java.lang.UnsatisfiedLinkError e )
        {
            nReturn = -1; // return an error
            handleUnsatisfiedLinkError( "ITCSCAN_GetScannerEnable" );
        }
        
        return nReturn;
    }

    /**
     * Static and needs no handle. A missing native method surfaces here as SymbologyOptionsException with
     * code -1 and the parameter name, not as the BarcodeReaderException 120 used by instance
     * methods.
     */
    public static int GetBarcodeConfiguration(String sPortName, String szParameter, String ppszValue[]) throws SymbologyOptionsException
	{
		int nReturn;

		// In emulation every parameter reads back as the fixed text EmulatedCfgData, whatever
		// szParameter names. A null ppszValue is skipped rather than dereferenced.
		if ( emulating )
		{
			if(null != ppszValue) ppszValue[0] = new String("EmulatedCfgData");
			nReturn = ITCSCAN_SUCCESS;
		}
		else	try { nReturn = ITCSCAN_GetBarcodeConfiguration(sPortName, szParameter, ppszValue); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{ throw new SymbologyOptionsException( "JNI method ITCSCAN_GetBarcodeConfiguration cannnot be found in itcscan.dll", -1, szParameter ); }
               return nReturn;
	}


    public static int SetBarcodeConfiguration(String sPortName, String szValue) throws SymbologyOptionsException
	{
		int nReturn;

		// Emulation accepts any value without checking or storing it, so a later get still returns
		// EmulatedCfgData.
		if ( emulating )
			nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetBarcodeConfiguration(sPortName, szValue); }
                catch ( java.lang.UnsatisfiedLinkError e )
			{ throw new SymbologyOptionsException( "JNI method ITCSCAN_SetBarcodeConfiguration cannnot be found in itcscan.dll", -1, szValue ); }
		return nReturn;
	}


    public static int SetBarcodeConfigurationFromFile(String szFileName) throws SymbologyOptionsException
	{
		int nReturn;

		// In emulation no file is opened, so a missing or malformed file still reports success.
		if ( emulating )
			nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetBarcodeConfigurationFromFile(szFileName); }
                catch ( java.lang.UnsatisfiedLinkError e )
			{ throw new SymbologyOptionsException( "JNI method ITCSCAN_SetBarcodeConfigurationFromFile cannnot be found in itcscan.dll", -1,  szFileName ); }
		return nReturn;
	}

    public int GetBarcodeMessage(int pnMessageData[], int pnLparam[]) throws ITCScanNotInitialized, BarcodeReaderException
    {
		int nReturn;

		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		// In emulation each call takes about three seconds and reports MSG_EMULATION with an
		// lparam of 0. A null array is skipped.
		if ( emulating )
		{
			if(null != pnMessageData) pnMessageData[0] = MSG_EMULATION;

			if(null != pnLparam) pnLparam[0] = 0x00;
			try {
			    // Blocks 3000 ms so a caller polling for messages in a loop does not spin. An
			    // interrupt ends the wait and stays set on the thread, and success is still returned.
			    Thread.sleep(3000);
			}
                catch (Exception ex)
			{
			    Thread.currentThread().interrupt();
			}

			nReturn = ITCSCAN_SUCCESS;
		}
		else	try { nReturn = ITCSCAN_GetBarcodeMessage(instanceHandle,pnMessageData, pnLparam); }
			catch ( java.lang.UnsatisfiedLinkError e )
				{
				nReturn = -1; // return an error
				handleUnsatisfiedLinkError("ITCSCAN_GetBarcodeMessage");
				}
		
		return nReturn;

	}


    public int WinAsyncRead(int nMaxWaitTime) throws ITCScanNotInitialized, BarcodeReaderException
	{
		int nReturn;

		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		// nMaxWaitTime is passed through unchanged. In emulation no read is started, and
		// GetAsyncScannedData afterwards reports an empty scan.
		if ( emulating )
			nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_WinAsyncRead(instanceHandle, nMaxWaitTime); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
				nReturn = -1; // return an error
				handleUnsatisfiedLinkError("ITCSCAN_WinAsyncRead");
			}

		return nReturn;
	}

    public void GetCanceledDataValues(int[] pnLostScannedData, int[] pnLostScannedDataErrorCode) throws ITCScanNotInitialized, BarcodeReaderException
	{
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		// In emulation the arrays are left exactly as the caller passed them, so whatever they
		// held before the call is what the caller reads back.
		if ( !emulating )
		{
			try { GetCanceledDataValues(instanceHandle, pnLostScannedData, pnLostScannedDataErrorCode); }
			catch ( java.lang.UnsatisfiedLinkError e )
				{
				handleUnsatisfiedLinkError("GetCanceledDataValues");
				}

		}
	}

    public void GetAsyncScannedData(int pnScanTime[], int pnDataLen[], int pnScanError[], String ppScannedData[]) throws ITCScanNotInitialized, BarcodeReaderException
	{
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		// Emulation reports an empty scan: empty text, length 0, time 0 and error 0, each written
		// only when its array is non-null.
		if ( emulating )
		{
			if(null != ppScannedData) ppScannedData[0] = new String("");
			if(null != pnScanTime) pnScanTime[0] = 0;
			if(null != pnScanError) pnScanError[0] = 0;
			if(null != pnDataLen) pnDataLen[0] = 0;
		}
		else	try { GetAsyncScannedData(instanceHandle, pnScanTime, pnDataLen, pnScanError, ppScannedData); }
				catch ( java.lang.UnsatisfiedLinkError e )
				{
				handleUnsatisfiedLinkError("GetAsyncScannedData");
				}

		return;
	}

    public void SetWaitEvent() throws ITCScanNotInitialized, BarcodeReaderException
	{
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		// In emulation this method and the flag setters after it do nothing beyond the handle
		// check.
		if ( !emulating ) 
			try { ITCSCAN_SetWaitEvent(instanceHandle); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("ITCSCAN_SetWaitEvent");
			}
		return;
				
	}

    public void SetAutoReadFlag(boolean fbAutoReadFlag) throws ITCScanNotInitialized, BarcodeReaderException
	{
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( !emulating )
			try { ITCSCAN_SetAutoReadFlag(instanceHandle, fbAutoReadFlag); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("ITCSCAN_SetAutoReadFlag");
			}
		return;
	}

    public void WinStopReading() throws ITCScanNotInitialized, BarcodeReaderException
	{
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( !emulating )
			try { ITCSCAN_WinStopReading(instanceHandle); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("ITCSCAN_WinStopReading");
			}
		return;
	}

    public void SetContinuousReadFlag(boolean fbContinuousReadFlag) throws ITCScanNotInitialized, BarcodeReaderException
	{
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( !emulating ) 
			try { ITCSCAN_SetContinuousReadFlag(instanceHandle, fbContinuousReadFlag); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("ITCSCAN_SetContinuousReadFlag");
			}
		return;		
	}

    public boolean GetContinuousReadFlag() throws ITCScanNotInitialized, BarcodeReaderException
    {
		// Starts as false, so emulation always reports continuous reading as off, whatever
		// SetContinuousReadFlag was given.
		boolean fReturn=false;
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( !emulating )
			try { fReturn = ITCSCAN_GetContinuousReadFlag(instanceHandle); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("ITCSCAN_GetContinuousReadFlag");
			}

		return fReturn; 
	}


	/** 
        ITCSCAN_SetActionOnNextDevice()
	Passes the action for the next device to ITCSCAN.
     */

    public int SetActionOnNextDevice(int fAction) throws ITCScanNotInitialized, BarcodeReaderException
    {
		int nReturn;
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( emulating )
            nReturn = ITCSCAN_SUCCESS;
		else	try { nReturn = ITCSCAN_SetActionOnNextDevice(instanceHandle, fAction); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			nReturn = -1; // return an error
            handleUnsatisfiedLinkError("ITCSCAN_SetActionOnNextDevice");
			}

		return nReturn;
	}


	/** 
        GetNotificationData()
	Gets the notification data from ITCSCAN.
      */

    public void GetNotificationData(int fHProc, int[] pnNotificationType, int[] pnErrorType, 
                                  int[] pnDeviceListLength, int[] pnDeviceAction, String[] ppDeviceName, 
                                  String[] ppBusName, String[] ppDeviceInfo ) throws ITCScanNotInitialized, BarcodeReaderException
	{
		// The native call uses the fHProc argument, not instanceHandle; the stored handle only
		// decides whether the call is made. In emulation all the arrays are left untouched.
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

	    if ( !emulating ) 
			try { GetNotificationValues( fHProc, pnNotificationType, pnErrorType, pnDeviceListLength, pnDeviceAction, ppDeviceName, ppBusName, ppDeviceInfo ); }
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("GetNotificationValues");
			}
        return;
	}

	/** 
        GetScannedData()
	Gets the scanned data from ITCSCAN, including its data type.
      */

    public void GetScannedData( int fHProc, int[] pnScanTime, int[] pnDataLen, 
                                 int[] pnScanError, int[] pnDarttType, String[] ppScannedData )  throws ITCScanNotInitialized, BarcodeReaderException			 
	{
		// As in GetNotificationData, fHProc goes to the native function. In emulation nothing is
		// written, including pnDarttType.
		if ( instanceHandle == 0 )
			throw new ITCScanNotInitialized( this );

		if ( !emulating )
			try { GetScannedDataValues2( fHProc, pnScanTime, pnDataLen, pnScanError, pnDarttType, ppScannedData );	}
			catch ( java.lang.UnsatisfiedLinkError e )
			{
			handleUnsatisfiedLinkError("GetAsyncScannedData2");
			}

		return;
	}

	/**
	 * Always throws, so nothing after its call in a catch block runs. Code 120 is the one fixed
	 * code used for a native entry point that could not be linked.
	 */
	private static void handleUnsatisfiedLinkError( String sMethodName ) throws BarcodeReaderException
    {
        throw new BarcodeReaderException( "JNI method "+ sMethodName+ " cannot be found in itcscan.dll",
                                           120 );
    }
}
