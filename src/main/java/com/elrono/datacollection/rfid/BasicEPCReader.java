package com.elrono.datacollection.rfid;

public class BasicEPCReader extends BasicBRIReader
{
  private static final String SENDER_HANDSHAKE_TEXTFORMAT = "RPS110T1T1NA0000END1";
  private static final String SENDER_HANDSHAKE_XMLFORMAT = "RPS110X1X1NA0000END1";
  private static final String SENDER_HANDSHAKE_T1X1 = "RPS110T1X1NA0000END1";
  private static final String SENDER_HANDSHAKE_X1T1 = "RPS110X1T1NA0000END1";
  private static final String RECEIVER_HANDSHAKE_TEXTFORMAT = "RPR1OK10T1T1OK00END1";
  static final byte[] EOM = {0x3E};

  public BasicEPCReader()
  {
    // Only this constructor fixes both formats at 1 and the default port; the counted constructor
    // leaves them as the base class sets them.
    CommandFormat = 1;
    ResponseFormat = 1;
    DefaultTCPPort = 4684;
  }

  public BasicEPCReader(int readBufferSize)
  {
    super(readBufferSize);
  }

  public void open() throws BasicReaderException
  {
    open(null);
  }

  public void open(String readerURI) throws BasicReaderException
  {
    // A second open() on a reader that still holds a connection is rejected with -51.
    if (conn != null)
      throw new BasicReaderException(-51);

    connInfo = new ConnectionInfo();
    if (readerURI != null)
    {
      parseURI(readerURI);
    }
    else
    {
      // With no URI the reader connects over TCP to the local host on DefaultTCPPort.
      connInfo.iProtocolType = PROTOCOL_TCP;
      connInfo.sAddress = "127.0.0.1";
      connInfo.iPortNumber = DefaultTCPPort; // Default TCP Port
    }

    openConnection();
  }

  /**
   * Validates only and stores nothing, since both formats stay fixed at 1; any other pair throws
   * -62.
   */
  public void setMessageFormat(int commandFormat, int responseFormat) throws BasicReaderException
  {
    // Only the format (2nd column) shown below are allowed
    // Command Response
    // --------------------
    // Text Text VALID
    // Text BRI invalid
    // Text XML invalid
    // BRI Text invalid
    // BRI BRI invalid
    // BRI XML invalid
    // XML Text invalid
    // XML BRI invalid
    // XML XML invalid
    if ((commandFormat != 1) || (responseFormat != 1))
      throw new BasicReaderException(-62);
  }

  /**
   * This class ignores listener registration, so these four calls have no effect.
   */
  public void addEventListener(BasicReaderListener evtListener)
  {
    // No-op
  }

  public void removeEventListener(BasicReaderListener evtListener)
  {
    // No-op
  }

  public void addTagEventListener(BasicTagEventListener tagEvtListener)
  {

  }

  public void removeTagEventListener(BasicTagEventListener tagEvtListener)
  {

  }


  /*
   * Reopens the reader connection after it was closed.
   */
  void reopen() throws BasicReaderException
  {
    // Reuses connInfo from the last open(), which close() clears, so it is kept across close().
    ConnectionInfo lastConnInfo = connInfo;
    close();
    connInfo = lastConnInfo;
    openConnection();
  }


  // The handshake will be performed for every fresh connection
  private synchronized boolean handshake(String senderMsg, String receivedMsg) throws BasicReaderException
  {
    if (conn == null)
      throw new BasicReaderException(-63);

    // Reads exactly as many bytes as the expected reply. A negative receive() ends the loop early
    // and the handshake fails; the final match ignores case.
    byte[] buf = new byte[receivedMsg.length()];
    int numRead = 0;

    conn.send(senderMsg.getBytes());

    int n = 0;
    // This four-argument receive is not part of IReaderConnection, hence the cast.
    while ((numRead < buf.length) &&
            ((n = ((TCPReaderConnection) conn).receive(buf, numRead, (buf.length - numRead), DefaultResponseTimeout)) >= 0))
    {
      numRead += n;
    }

    if (numRead == buf.length)
    {
      String s = new String(buf);
      return s.equalsIgnoreCase(receivedMsg);
    }

    return false;
  }

  private String getSenderHandshakeMsg()
  {
    return SENDER_HANDSHAKE_TEXTFORMAT;
  }

  private String getReceiverHandshakeMsg()
  {
    return RECEIVER_HANDSHAKE_TEXTFORMAT;
  }

  private void openConnection() throws BasicReaderException
  {
    switch (connInfo.iProtocolType)
    {
      case PROTOCOL_TCP:
        // Open connection
        conn = new TCPReaderConnection(connInfo.sAddress, connInfo.iPortNumber, logger);
        // A connection that fails to open or to shake hands is closed again, so a later open
        // starts afresh.
        try
        {
          conn.open();

          // Do the handshake
          if (!handshake(getSenderHandshakeMsg(), getReceiverHandshakeMsg()))
            throw new BasicReaderException(-53);
        }
        catch (BasicReaderException e)
        {
          close();
          throw e;
        }

        // Set up context for event handling.
        eventQueue = new EventQueue(this);
        // The queue must exist before EventProcessor is built, because its constructor copies
        // owner.eventQueue.
        eventProcessor = new EventProcessor(this);
        readProcessor = new ReadProcessor(this);

        readProcessor.start();
        setReadThreadStatus(true);
        try
        {
          // Gives the read thread a 100 ms head start, since the event thread may send a trigger
          // poll as soon as it runs. An interrupt only cuts the wait short.
          Thread.sleep(100);
        }
        catch (InterruptedException exSleep)
        {
          exSleep.printStackTrace();
        }
        eventProcessor.start();
        break;
      default:
        // Only TCP is supported.
        throw new BasicReaderException(-64);
    }
  }
}
