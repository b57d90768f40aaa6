package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * A DCEDeviceConnectStateEvent object is passed to listeners when a change
 * in the Device Connect state is detected
 */
public class DCEDeviceConnectStateEvent extends EventObject
{

	/**
	 * Package-private and not final, so classes in this package can change these after
	 * construction.
	 */
	int connectState;
	int readerID;


	/**
	 * The possible connect states
	 */
	public class ConnectStates
	{
		/**
		 * Numbering starts at 1, so no connect state has the value 0.
		 */
		public static final int OFFLINE = 1;

		public static final int CONNECTING = 2;

		public static final int CONNECTED = 3;

		private ConnectStates() {}
	}



	/**
	 * Constructor
	 * Holds the changed device state and readerID
	 * @param source The reader object that generated the connect state change
	 * @param state An integer representing the enumerated ConnectState
	 * @param deviceID The ID of the reader
	 */
	public DCEDeviceConnectStateEvent(Object source, int state, int deviceID)
	{
		// A null source throws IllegalArgumentException from EventObject.
		super(source);
		connectState = state;
		readerID = deviceID;
	}



	/**
	 * Gets the Device state
	 *
	 * @return An integer representing the Connect State
	 * @see ConnectStates
	 */
	public int getConnectState()
	{
		return connectState;
	}



	/**
	 * Gets the reader ID
	 *
	 * @return An integer representing the reader ID
	 */
	public int getReaderID()
	{
		return readerID;
	}


}
