package com.elrono.datacollection.rfid;

import java.util.ArrayList;
import java.util.Iterator;


/**
 * Class to define the basic BRI reader for RFID data, use the controls & features of the RFID Reader.
 */
public class BasicBRIReader implements IBasicRFIDReader
{

	// non-public definitions
	static Logger logger = null;

	/**
	 * Logging defaults that createLogger overwrites from system properties; because they and
	 * logger are static, the first instance constructed decides the logging setup for all later
	 * ones.
	 */
	static String sLogFileName = "BasicBRIReader.log";
	static boolean fUnixEOL = true;
	static long lMaxLogFileSize = 8192;

	protected static final int PROTOCOL_UNKNOWN	= 0;
	protected static final int PROTOCOL_TCP		= 1;
	protected static final int PROTOCOL_SERIAL	= 2;

	/**
	 * Connection target filled by open and parseURI and read again by reopen and close; sReaderID
	 * keeps the URI tail from '#' onward, with the '#' included.
	 */
	protected class ConnectionInfo
	{
		protected int iProtocolType = PROTOCOL_UNKNOWN;
		protected int iPortNumber = 0;
		protected String sAddress = null;
		protected String sReaderID = null;
	}

	/**
	 * Both formats stay 0, because setMessageFormat accepts no other pair; close relies on a zero
	 * command format before it restores serial settings.
	 */
	protected int CommandFormat = 0;
	protected int ResponseFormat = 0;
	protected int DefaultResponseTimeout = 10000;
	protected int ReadBufferSize = 10000;
	protected ConnectionInfo connInfo = null;
	protected int DefaultTCPPort = 2189;
	protected int EventQueueSize = 50;

	IReaderConnection conn = null;
	ResponseBuffer responseBuffer = null;
	EventQueue eventQueue = null;
	ReadProcessor readProcessor = null;
	EventProcessor eventProcessor = null;

	/**
	 * Event terminator, CR LF by default; initReader switches it to OLD_EVENT_END when the
	 * firmware version reply reports an old version.
	 */
	byte[] eventEOM = BRIConstants.EVENT_END;

	boolean m_fAutoPollTriggerEvents = true;

	/**
	 * Set true by open once the read thread is started; every command path checks it and throws
	 * -52 while it is false.
	 */
	private boolean readThreadAlive;

	private static final byte[] CHKSUM_OFF = "ATTRIB CHKSUM=OFFC9".getBytes();
	private static final byte[] ECHO_OFF = "ATTRIB ECHO=OFF".getBytes();
	private static final byte[] TTY_ON = "ATTRIB TTY=ON".getBytes();
	private static final byte[] ECHO_ON = "ATTRIB ECHO=ON".getBytes();
	private static final String VERSION_COMMAND = "VER";
	private static final String PITT_VERSION_PATTERN = "Pittsburgh RFID Reader Ver ";
	/**
	 * Floors for the constructor arguments and timeouts: a read buffer of 3000 becomes 5000, an
	 * event queue of 20 becomes 50, and any timeout below 10000 is raised to 10000.
	 */
	private static final int MINIMAL_READ_BUFFER_SIZE = 5000;
	private static final int MINIMAL_EVENT_QUEUE_SIZE = 50;
	private static final int MINIMAL_RESPONSE_TIMEOUT = 10000;

	private ArrayList listeners = null;  // of BasicReaderListener interface
	private ArrayList tagListeners = null;  // of BasicTagEventListener interface
	/**
	 * Shared scratch space passed as the expected response for commands whose reply is not
	 * inspected; each such command overwrites it.
	 */
	private byte[] nominalResponse = new byte[BRIConstants.NOMINAL_RESPONSE_BUFFER_SIZE];

	public BasicBRIReader()
	{
		initialize();
	}

	public BasicBRIReader(int readBufferSize)
	{
		if (readBufferSize > MINIMAL_READ_BUFFER_SIZE) {
			ReadBufferSize = readBufferSize;
		} else {
			ReadBufferSize = MINIMAL_READ_BUFFER_SIZE;
		}
		initialize();
	}

	public BasicBRIReader(int readBufferSize, int eventQueueSize)
	{
		if ( readBufferSize > MINIMAL_READ_BUFFER_SIZE)
			ReadBufferSize = readBufferSize;
		else
			ReadBufferSize = MINIMAL_READ_BUFFER_SIZE;

		if ( eventQueueSize > MINIMAL_EVENT_QUEUE_SIZE)
			EventQueueSize = eventQueueSize;
		else
			EventQueueSize = MINIMAL_EVENT_QUEUE_SIZE;

		initialize();
	}

	public void open() throws BasicReaderException
	{
		open(null);
	}

	public void open(String uri) throws BasicReaderException
	{
		if (conn != null) {
			throw new BasicReaderException(-51);
		}
		connInfo = new ConnectionInfo();
		// Note: On error exit, connInfo -should- be non-null.
		if (uri != null)
		{
			parseURI(uri);
		}
		else
		{
			connInfo.iProtocolType = PROTOCOL_TCP;
			connInfo.sAddress = "127.0.0.1";
			connInfo.iPortNumber = DefaultTCPPort;
		}

		// A connection or setup that fails is closed again, so a later open starts afresh.
		try {
			// A scheme other than tcp or serial leaves the protocol unknown, so this throws -64
			// before any connection exists, and the close in the catch below returns at once
			// because conn is null.
			switch (connInfo.iProtocolType)
			{
				case PROTOCOL_TCP:
					conn = new TCPReaderConnection(connInfo.sAddress, connInfo.iPortNumber, logger);
					conn.open();
					break;
				case PROTOCOL_SERIAL:
					conn = new SerialReaderConnection(connInfo.sAddress, logger);
					conn.open();
					break;
				default:
					throw new BasicReaderException(-64);
			}

			eventQueue = new EventQueue(this);
			eventProcessor = new EventProcessor(this);
			readProcessor = new ReadProcessor(this);
			readProcessor.start();
			// Start the read thread before trying to send anything!
			setReadThreadStatus(true);

			try {
				Thread.sleep(100); // allow time for thread to settle.
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			initReader();
		} catch (BasicReaderException e) {
			close();
			throw e;
		}
		// The event processor starts only after initReader has succeeded, so it starts with the
		// event terminator already chosen.
		eventProcessor.start();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does nothing when not open. The event processor stops first, then the read processor. The
	 * serial restore commands that follow go straight to the connection without waiting for
	 * replies, since the read processor is already stopped. The one-second pause gives the reader
	 * time to apply them before the port closes.
	 */
	public void close() throws BasicReaderException
	{
		if (conn == null)
			return;

		if (eventProcessor != null) {
			eventProcessor.stop();
			eventProcessor = null;
		}
		// The connection is closed even when restoring the serial settings fails.
		try {
			if (readProcessor != null) {
				readProcessor.stop();
				if ((0 == getCommandFormat()) && (PROTOCOL_SERIAL == connInfo.iProtocolType)) {
					// restore the serial settings changed in initReader.
					conn.send(CHKSUM_OFF);
					conn.send(BRIConstants.EOF);
					conn.send(ECHO_ON);
					conn.send(BRIConstants.EOF);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				readProcessor = null;
			}
		} finally {
			conn.close();

			// Clearing conn and connInfo is what lets open be called again, since open throws -51
			// while conn is set.
			conn = null;
			connInfo = null;
			eventQueue = null;
		}
	}

	public synchronized String execute(String command) throws BasicReaderException
	{
		return execute(command, DefaultResponseTimeout);
	}

	/**
	 * Synchronized so only one command at a time owns the shared ResponseBuffer. The buffer is
	 * primed with no expected pattern before the send, and the reply is returned as text. A
	 * timeout of 2000 is raised to 10000.
	 */
	public synchronized String execute(String command, int timeout) throws BasicReaderException
	{
		if (command == null) {
			throw new BasicReaderException(-10);
		}
		if (conn == null) {
			throw new BasicReaderException(-63);
		}
		if (!readThreadAlive) {
			throw new BasicReaderException(-52);
		}
		if (timeout < MINIMAL_RESPONSE_TIMEOUT) {
			timeout = MINIMAL_RESPONSE_TIMEOUT;
		}

		responseBuffer.prepareResponse(null);
		conn.send(command.getBytes());
		conn.send(BRIConstants.EOF);
		responseBuffer.waitResponse(timeout);
		return responseBuffer.getResponseMessage();
	}

	public synchronized int execute(byte[] command, byte[] expectedResponse) throws BasicReaderException
	{
		return execute(command, expectedResponse, DefaultResponseTimeout);
	}

	/**
	 * Returns the value from waitResponse, which ResponseBuffer.compare then uses to check the
	 * reply in expectedResponse against each error pattern. A zero from compare counts as a match
	 * and turns into an exception, so callers get a result only for replies that match none of the
	 * error patterns.
	 */
	public synchronized int execute(byte[] command, byte[] expectedResponse, int timeout) throws BasicReaderException
	{
		int result;

		if ((command == null) || (expectedResponse == null)) {
			throw new BasicReaderException(-10);
		}
		if (conn == null) {
			throw new BasicReaderException(-63);
		}
		if (!readThreadAlive) {
			throw new BasicReaderException(-52);
		}

		if (timeout < MINIMAL_RESPONSE_TIMEOUT) {
			timeout = MINIMAL_RESPONSE_TIMEOUT;
		}

		responseBuffer.prepareResponse(expectedResponse);
		conn.send(command);
		conn.send(BRIConstants.EOF);
		result = responseBuffer.waitResponse(timeout);
		if (0 == ResponseBuffer.compare(expectedResponse, result, BRIConstants.DCE_TIMEOUT))
			throw new BasicReaderException(-55);
		if (0 == ResponseBuffer.compare(expectedResponse, result, BRIConstants.DCE_BUSY))
			throw new BasicReaderException(-56);
		if (0 == ResponseBuffer.compare(expectedResponse, result, BRIConstants.DCE_TIMEOUT2))
			throw new BasicReaderException(-55);
		if (0 == ResponseBuffer.compare(expectedResponse, result, BRIConstants.DCE_BUSY2))
			throw new BasicReaderException(-56);
		if (0 == ResponseBuffer.compare(expectedResponse, result, BRIConstants.DCE_UNAVAILABLE))
			throw new BasicReaderException(-57);
		return result;
	}

	/**
	 * Null and duplicate listeners are ignored; locking the list makes adds and removes wait while
	 * a fireAsync method is calling listeners.
	 */
	public void addEventListener(BasicReaderListener listener)
	{
		synchronized (listeners)
		{
			if ((listener != null) && (! listeners.contains(listener)))
			{
				listeners.add(listener);
			}
		}
	}

	public void removeEventListener(BasicReaderListener listener)
	{
		synchronized (listeners)
		{
			if (listener != null)
			{
				listeners.remove(listener);
			}
		}
	}

	public void addTagEventListener(BasicTagEventListener listener)
	{
		synchronized (tagListeners)
		{
			if ((listener != null) && (! tagListeners.contains(listener)))
			{
				tagListeners.add(listener);
			}
		}
	}

	public void removeTagEventListener(BasicTagEventListener listener)
	{
		synchronized (tagListeners)
		{
			if (listener != null)
			{
				tagListeners.remove(listener);
			}
		}
	}

	public int getDefaultResponseTimeout() {
		return DefaultResponseTimeout;
	}

	/**
	 * Values below 10000 are raised to 10000, so 500 is stored as 10000.
	 */
	public void setDefaultResponseTimeout(int iDefaultResponseTimeout) {
		if (iDefaultResponseTimeout < MINIMAL_RESPONSE_TIMEOUT) {
			DefaultResponseTimeout = MINIMAL_RESPONSE_TIMEOUT;
		} else {
			DefaultResponseTimeout = iDefaultResponseTimeout;
		}
	}

	public int getCommandFormat()
	{
		return CommandFormat;
	}

	public int getResponseFormat()
	{
		return ResponseFormat;
	}

	/**
	 * Only the pair (0, 0) is accepted, and it changes nothing; any other pair throws -62.
	 */
	public void setMessageFormat(int commandFormat, int responseFormat) throws BasicReaderException
	{
		if ((commandFormat == 0) &&	(responseFormat == 0))
			return;
		throw new BasicReaderException(-62);
	}

	public int getReadBufferSize()
	{
		return ReadBufferSize;
	}

	public int getEventQueueSize()
	{
		return EventQueueSize;
	}

	/**
	 * The flag is stored before the trigger-wait command is sent, so it stays set even if that
	 * command throws.
	 */
	public void setAutoPollTriggerEvents(boolean fOn) throws BasicReaderException
	{
		m_fAutoPollTriggerEvents = fOn;
		if (fOn) {
			readyForNextTriggerEvent();
		}
	}

	/*******************************************
	 * Implements internal functions
	 ******************************************/
	void reopen() throws BasicReaderException
	{
		// Rebuilds the connection from the saved connInfo after closing the old one; the
		// processors and event queue are kept.
		conn.close();

		switch (connInfo.iProtocolType)
		{
		case PROTOCOL_TCP:
			conn = new TCPReaderConnection(connInfo.sAddress, connInfo.iPortNumber, logger);
			conn.open();
			break;
		case PROTOCOL_SERIAL:
			conn = new SerialReaderConnection(connInfo.sAddress, logger);
			conn.open();
			break;
		default:
			break;
		}
		// reopen runs on the read thread, and initReader waits for replies that only that thread
		// parses, so the setup is rerun on a thread of its own.
		new Thread(new Runnable() {
			public void run() {
				try {
					initReader();
				} catch (BasicReaderException e) {
					logger.logTrace("reopen - reader setup error, " + e.getMessage(), 4);
				}
			}
		}).start();
	}

	boolean getReadThreadStatus()
	{
		return readThreadAlive;
	}

	void setReadThreadStatus(boolean fOn)
	{
		readThreadAlive = fOn;
	}

	/**
	 * Sends TRIGGERWAIT and waits for its reply, then discards it; does nothing when no connection
	 * is open.
	 */
	synchronized void readyForNextTriggerEvent() throws BasicReaderException
	{
		if (conn != null)
			execute(BRIConstants.NEXTTRIGGER_COMMAND, nominalResponse, DefaultResponseTimeout);
	}

	// These async events fire callbacks on the registered listeners.
	void fireAsyncTriggerEvent(BasicReaderEvent event)
	{
		// Listeners run on the caller's thread in the order they were added, while the list lock
		// is held.
		synchronized (listeners)
		{
			BasicReaderListener listener;
			for (Iterator it = listeners.iterator(); it.hasNext(); )
			{
				listener = (BasicReaderListener) it.next();
				listener.triggerEvent(event);
			}
		}
	}

	void fireAsyncRadioEvent(BasicReaderEvent event)
	{
		synchronized (listeners)
		{
			BasicReaderListener listener;
			for (Iterator it = listeners.iterator(); it.hasNext(); )
			{
				listener = (BasicReaderListener) it.next();
				listener.radioEvent(event);
			}
		}
	}

	void fireAsyncDCEEvent(BasicReaderEvent event)
	{
		synchronized (listeners)
		{
			BasicReaderListener listener;
			for (Iterator it = listeners.iterator(); it.hasNext(); )
			{
				listener = (BasicReaderListener) it.next();
				listener.dceEvent(event);
			}
		}
	}

	void fireAsyncReaderEvent(BasicReaderEvent event)
	{
		synchronized (listeners)
		{
			BasicReaderListener listener;
			for (Iterator it = listeners.iterator(); it.hasNext(); )
			{
				listener = (BasicReaderListener) it.next();
				listener.readerEvent(event);
			}
		}
	}

	void fireAsyncTagEvent(BasicReaderEvent event)
	{
		synchronized (tagListeners)
		{
			BasicTagEventListener listener;
			for (Iterator it = tagListeners.iterator(); it.hasNext(); )
			{
				listener = (BasicTagEventListener) it.next();
				listener.tagEvent(event);
			}
		}
	}


	/**
	 * Runs only while the shared logger is null. With BRLog set to on, BRLogFormat=console selects
	 * a ConsoleLogger, and anything else selects a FileLogger built from BRLogFileName,
	 * BRLogUnixEOL and BRLogFileMaxSize. Without BRLog set to on, a plain Logger is used.
	 */
	private void createLogger()
	{
		// create the event logger, set depending on settings
		if (logger == null)
		{
			String sLog = null;
			sLog = System.getProperty("BRLog"); //$NON-NLS-1$
			if ((sLog != null) && (true == sLog.equalsIgnoreCase("on"))) //$NON-NLS-1$
			{
				sLog = System.getProperty("BRLogFormat"); //$NON-NLS-1$
				if ((sLog != null) && (true == sLog.equalsIgnoreCase("console"))) //$NON-NLS-1$
					logger = new ConsoleLogger();
				else
				{
					sLog = System.getProperty("BRLogFileName"); //$NON-NLS-1$
					if (sLog != null)
						sLogFileName = sLog;

					sLog = System.getProperty("BRLogUnixEOL"); //$NON-NLS-1$
					if ((sLog != null) && (true == sLog.equalsIgnoreCase("false"))) //$NON-NLS-1$
						fUnixEOL = false;

					sLog = System.getProperty("BRLogFileMaxSize"); //$NON-NLS-1$
					if (sLog != null)
					{
						// The size must parse to a positive number: "0" or "abc" both leave
						// lMaxLogFileSize at its current value.
						long lSize = -1;
						try
						{
							lSize = Long.parseLong(sLog);
						}
						catch (NumberFormatException e)
						{
							lSize = -1;
						}
						if (lSize > 0)
							lMaxLogFileSize = lSize;
					}
					logger = new FileLogger(sLogFileName, fUnixEOL, lMaxLogFileSize);
				}
			}
			else
				logger = new Logger();
		}
	}

	private void initialize()
	{
		// The listener lists must exist before any add or fire call, since those lock on them; the
		// ResponseBuffer is made once and reused across open and close cycles.
		listeners = new ArrayList();
		tagListeners = new ArrayList();
		createLogger();

		responseBuffer = new ResponseBuffer();
	}

	void parseURI(String uri) throws BasicReaderException
	{
		String sep = "://"; //$NON-NLS-1$
		String port = null;

		int nPos = uri.indexOf(sep);
		if (nPos > 0)
		{
			String prot = uri.substring(0, nPos);
			int sepLen = sep.length();

			if (prot.equalsIgnoreCase("tcp")) //$NON-NLS-1$
			{
				connInfo.iProtocolType = PROTOCOL_TCP;
				int nAddrPos = nPos + sepLen;
				// Searching from after "://" keeps the scheme's colon out of the match; with no
				// later colon, the whole rest, any '#' included, becomes the address and the
				// default port is used.
				nPos = uri.indexOf(':', nAddrPos);
				if (nPos > 0)
				{
					connInfo.sAddress = uri.substring(nAddrPos, nPos);
					nPos++;
					int nEndPos = uri.indexOf('#', nPos);
					if (nEndPos > 0)
					{
						port = uri.substring(nPos, nEndPos);
						connInfo.sReaderID = uri.substring(nEndPos);
					}
					else
					{
						port = uri.substring(nPos);
					}
				}
				else
				{
					connInfo.sAddress = uri.substring(nAddrPos);
				}

				if (connInfo.sAddress.length() == 0)
					throw new BasicReaderException(-61);

				if (port != null)
				{
					try
					{
						// A port that is not a number, such as "x", falls back to DefaultTCPPort.
						connInfo.iPortNumber = Integer.parseInt(port);
					}
					catch (NumberFormatException e)
					{
						connInfo.iPortNumber = DefaultTCPPort;
					}
				}
				else
				{
					connInfo.iPortNumber = DefaultTCPPort;
				}
			}
			else if (prot.equalsIgnoreCase("serial")) //$NON-NLS-1$
			{
				connInfo.iProtocolType = PROTOCOL_SERIAL;
				connInfo.sAddress = uri.substring(nPos + sepLen);
				if (connInfo.sAddress.length() == 0)
					throw new BasicReaderException(-61);
			}

		}
		else
		{
			throw new BasicReaderException(-61);
		}
	}

	/**
	 * Sends only a line feed and waits for the reply in message, with no error-pattern check.
	 */
	private synchronized int emptyCommandResponse(byte[] message) throws BasicReaderException {
		int msgLen = 0;

		if (!readThreadAlive) {
			throw new BasicReaderException(-52);
		}
		if (conn != null) {
			responseBuffer.prepareResponse(message);
			conn.send(BRIConstants.EOF);
			msgLen = responseBuffer.waitResponse(DefaultResponseTimeout);
		}
		return msgLen;
	}

	/**
	 * Like execute, but the command bytes go through sendWithDelay and the reply goes into the
	 * given buffer without any error-pattern check.
	 */
	private synchronized int commandWithDelayResponse(byte[] command, byte[] response) throws BasicReaderException {
		int msgLen = 0;

		if (!readThreadAlive) {
			throw new BasicReaderException(-52);
		}
		if (conn != null) {
			responseBuffer.prepareResponse(response);
			conn.sendWithDelay(command);
			conn.send(BRIConstants.EOF);
			msgLen = responseBuffer.waitResponse(DefaultResponseTimeout);
		}
		return msgLen;
	}


	/**
	 * On serial links, turns off checksums and echo and turns on TTY, pausing 200 ms between
	 * steps. Error -54 from any step ends the setup sequence without failing; other errors
	 * propagate.
	 */
	private void initReader() throws BasicReaderException {
		if (PROTOCOL_SERIAL == connInfo.iProtocolType) {
			try {
				emptyCommandResponse(nominalResponse);
				Thread.sleep(200);  // wait 200 milliseconds

				commandWithDelayResponse(CHKSUM_OFF, nominalResponse);
				Thread.sleep(200);  // wait 200 milliseconds

				commandWithDelayResponse(TTY_ON, nominalResponse);
				Thread.sleep(200);  // wait 200 milliseconds

				commandWithDelayResponse(ECHO_OFF, nominalResponse);
				Thread.sleep(200);  // wait 200 milliseconds
			} catch (BasicReaderException e1) {
				if (e1.getErrorCode() != -54) {
					throw e1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		// Older Pittsburgh firmware (major version 1-2, minor version below 12) ends event messages
		// with "CR LF OK>" instead of "CR LF", so the event EOM is switched for those versions.
		String resp = execute(VERSION_COMMAND, 20000);
		if (resp.startsWith(PITT_VERSION_PATTERN)) {
			// Major is the digits between the prefix and the first '.', and minor the digits up to
			// the first space after the prefix. A reply of prefix + "2.10 x" gives 2 and 10, so
			// the old EOM is chosen, while "2.12 x" or "3.5 x" keep CR LF. A missing dot or space,
			// non-numeric parts or a space before the dot end the check with the default kept.
			int start = PITT_VERSION_PATTERN.length();
			int dotPos = resp.indexOf(".", start);  //$NON-NLS-1$
			int spacePos = resp.indexOf(" ", start);  //$NON-NLS-1$
			int major = -1, minor = -1;
			if (dotPos < 0 || spacePos < 0) {
				return;  //not interested.
			} else {
				try {
					String majorStr = resp.substring(start, dotPos);
					String minorStr = resp.substring(dotPos+1, spacePos);
					try {
						major = Integer.parseInt(majorStr);
						minor = Integer.parseInt(minorStr);
					} catch (NumberFormatException e) {
						// simply return as the version info is not interested.
						return;
					}
				} catch (IndexOutOfBoundsException i) {
					// malformed version string, ignore it.
					return;
				}
			}
			if (major > 0 && major <= 2 && minor >= 0 && minor < 12) {
				// old firmware, need to change Event EOM format.
				eventEOM = BRIConstants.OLD_EVENT_END;
				logger.logTrace("Older firmware, use event EOM that ends with OK>");
			}
		}

	}

}
