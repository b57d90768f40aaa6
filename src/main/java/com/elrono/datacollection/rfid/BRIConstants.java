/*
 * Holds the byte patterns of the reader's line-based text protocol: command words, reply markers
 * for success and errors, event prefixes and terminators, and attribute names. BasicBRIReader
 * sends command bytes followed by EOF and compares replies with the DCE_* patterns to choose an
 * error code. After reading the firmware version it picks EVENT_END or OLD_EVENT_END as the event
 * terminator. The fields are plain arrays built once when the class loads.
 */
package com.elrono.datacollection.rfid;

/**
 * Class to define constants used in BRI.
 */
class BRIConstants {
	/**
	 * Length of the scratch buffer BasicBRIReader passes as the expected response for setup and
	 * trigger-wait commands whose reply content it does not inspect.
	 */
	static final int	NOMINAL_RESPONSE_BUFFER_SIZE = 1000;

	/**
	 * String.getBytes uses the platform default charset; for these ASCII strings each character
	 * becomes one byte under any ASCII-compatible charset.
	 */
	public static final byte BRI_COMMAND_ERROR[] = "ERR".getBytes();
	public static final byte BRI_OUT_OF_MEMORY_ERROR[] = "MERR".getBytes();
	public static final byte BRI_READ_ERROR[] = "RDERR".getBytes();
	public static final byte BRI_WRITE_ERROR[] = "WRERR".getBytes();
	public static final byte BRI_PRIVILEGE_ERROR[] = "PRVERR".getBytes();
	public static final byte BRI_INVALID_CHECKSUM[] = "CKERR".getBytes();
	public static final byte BRI_COMMAND_SUCCESS[] = "OK>".getBytes();
	public static final byte BRI_WRITE_SUCCESS[] = "WROK".getBytes();

	/**
	 * EOF holds the same single line-feed byte as LINE_FEED; BasicBRIReader follows every command
	 * it sends with it to end the line.
	 */
	public static final byte EOF[] = {0x0A};
	public static final byte LINE_FEED[] = {0x0A};
	public static final byte CARRIAGE_RETURN[] = {0x0D};
	public static final byte PROMPT[] = {'O', 'K', '>'};

	public static final byte EVENT_TRIGGER_START[] = "EVT:T".getBytes();
	public static final byte EVENT_RADIO_START[] = "EVT:R".getBytes();
	public static final byte EVENT_RADIO_MSG_PREFIX[] = "EVT:RADIO DUTY_CYCLE TIMELEFT".getBytes();
	/**
	 * Built from the first bytes of CARRIAGE_RETURN and LINE_FEED, so it is CR LF; it is the
	 * default event terminator in BasicBRIReader.
	 */
	public static final byte EVENT_END[] = {CARRIAGE_RETURN[0], LINE_FEED[0]};
	public static final byte TRIGGER_NAME_END[] = {' ', 'G', 'P', 'I', 'O'};
	// used for detecting old firmware's message termination for trigger/tag events.
	public static final byte OLD_EVENT_END[] = {CARRIAGE_RETURN[0], LINE_FEED[0], PROMPT[0], PROMPT[1], PROMPT[2]};
	public static final byte EVENT_TAG[] = {'E', 'V', 'T', ':'};

	// miscellaneous strings
	public static final byte NEXTTRIGGER_COMMAND[] = "TRIGGERWAIT".getBytes();
	public static final byte READ_COMMAND[] = "READ".getBytes();
	public static final byte WRITE_COMMAND[] = "WRITE".getBytes();
	public static final byte ATTRIB_COMMAND[] = "ATTRIB".getBytes();
	public static final byte EQUAL_CHAR[] = {'='};
	public static final byte SPACE_CHAR[] = {' '};
	public static final byte DOUBLE_QUOTE_CHAR[] = {'\"'};

	// parsing of trigger and tag event message
	public static final byte EVT_TRIGGER_KEYWORD[] = "EVT:TRIGGER".getBytes();
	public static final byte EVT_RADIO_KEYWORD[] = "EVT:RADIO".getBytes();
	public static final byte EVT_DCE_KEYWORD[] = "EVT:DCE".getBytes();
	public static final byte EVT_TAG_KEYWORD[] = "EVT:TAG".getBytes();
	public static final byte WHERE_KEYWORD[] = "WHERE".getBytes();
	public static final byte TAGID_KEYWORD[] = "TAGID".getBytes();
	public static final byte GPIO_KEYWORD[] = "GPIO".getBytes();
	public static final byte STRING_KEYWORD[] = "STRING".getBytes();

	// parsing of ATTRIBUTE fields
	public static final byte ATTRIBUTE_IDTRIES[] = "IDTRIES".getBytes();
	public static final byte ATTRIBUTE_RDTRIES[] = "RDTRIES".getBytes();
	public static final byte ATTRIBUTE_WRTRIES[] = "WRTRIES".getBytes();
	public static final byte ATTRIBUTE_INITTRIES[] = "INITTRIES".getBytes();
	public static final byte ATTRIBUTE_LOCKTRIES[] = "LOCKTRIES".getBytes();
	public static final byte ATTRIBUTE_ANTS[] = "ANTS".getBytes();
	public static final byte ATTRIBUTE_ANTTRIES[] = "ANTTRIES".getBytes();
	public static final byte ATTRIBUTE_SELTRIES[] = "SELTRIES".getBytes();
	public static final byte ATTRIBUTE_UNSELTRIES[] = "UNSELTRIES".getBytes();
	public static final byte ATTRIBUTE_FIELDSEP[] = "FIELDSEP".getBytes();
	public static final byte ATTRIBUTE_IDREPORT[] = "IDREPORT".getBytes();
	public static final byte ATTRIBUTE_NOTAGRPT[] = "NOTAGRPT".getBytes();
	public static final byte ATTRIBUTE_TAGTYPE[] = "TAGTYPE".getBytes();
	public static final byte ATTRIBUTE_FIELDSTRENGTH[] = "FIELDSTRENGTH".getBytes();
	public static final byte ATTRIBUTE_INITIALQ[] = "INITIALQ".getBytes();
	public static final byte ATTRIBUTE_NOTAG[] = "NOTAG".getBytes();
	public static final byte ATTRIBUTE_DENSEREADERMODE[] = "DENSEREADERMODE".getBytes();

	/**
	 * ON and OFF values for the right-hand side of attribute settings.
	 */
	public static final byte VALUE_ON[] = "ON".getBytes();
	public static final byte VALUE_OFF[] = "OFF".getBytes();

	/**
	 * Complete error replies, including CR LF and the OK> prompt; execute(byte[], byte[], int)
	 * checks its reply against each one and throws -55 for either timeout form, -56 for either
	 * busy form and -57 for the unavailable one.
	 */
	public static final byte DCE_TIMEOUT[] = {'T', 'I', 'M', 'E', 'O', 'U', 'T', CARRIAGE_RETURN[0], LINE_FEED[0], PROMPT[0], PROMPT[1], PROMPT[2]};
	public static final byte DCE_BUSY[] = {'B', 'U', 'S', 'Y', CARRIAGE_RETURN[0], LINE_FEED[0], PROMPT[0], PROMPT[1], PROMPT[2]};
	public static final byte DCE_TIMEOUT2[] = {'E', 'R', 'R', ' ', 'T', 'I', 'M', 'E', 'O', 'U', 'T', CARRIAGE_RETURN[0], LINE_FEED[0], PROMPT[0], PROMPT[1], PROMPT[2]};
	public static final byte DCE_BUSY2[] = {'E', 'R', 'R', ' ', 'B', 'U', 'S', 'Y', CARRIAGE_RETURN[0], LINE_FEED[0], PROMPT[0], PROMPT[1], PROMPT[2]};
	public static final byte DCE_UNAVAILABLE[] = {'E', 'R', 'R', ' ', 'U', 'N', 'A', 'V', 'A', 'I', 'L', 'A', 'B', 'L', 'E', CARRIAGE_RETURN[0], LINE_FEED[0], PROMPT[0], PROMPT[1], PROMPT[2]};

	public static final byte DCE_EVENT_HEARTBEAT[] = "HEARTBEAT".getBytes();
	public static final byte DCE_EVENT_READERINFO[] = "READERINFO".getBytes();
	public static final byte DCE_EVENT_FIXEDATTRIB[] = "FIXEDATTRIB".getBytes();
	public static final byte DCE_EVENT_DCEVERSION[] = "DCEVERSION".getBytes();
	public static final byte DCE_EVENT_SHUTDOWN[] = "SHUTDOWN".getBytes();
	public static final byte DCE_EVENT_BUTTON[] = "BUTTON".getBytes();
	public static final byte DCE_EVENT_DEVICE[] = "DEVICE".getBytes();
};
