package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for an RFID reader that speaks BRI, for tests and tries on a machine without one. Not
 * the vendor's firmware: written from what BasicBRIReader, BasicEPCReader and ReaderAttributes send
 * and read back. It serves one client at a time on a 127.0.0.1 TCP port, or on a device path (one
 * end of a socat pty pair, for serial://), and serves the next client when one goes.
 * <p>
 * Usage: <code>java standin.BRIReaderStandIn &lt;tcp-port | device-path&gt; [tag-file]</code>.
 * Port 0 takes a free port. Each line read from stdin is a control line, see {@link #control}.
 */
public class BRIReaderStandIn
{
    private static final String HANDSHAKE = "RPS110T1T1NA0000END1";
    private static final String HANDSHAKE_REPLY = "RPR1OK10T1T1OK00END1";
    private static final String EOL = "\r\n";
    private static final String PROMPT = "OK>";
    private static final String ERR = "ERR" + EOL;

    private final String m_sDevice;
    private final String m_sTagFile;
    private final ServerSocket m_server;
    private final Map<String, String> m_attributes = new ConcurrentHashMap<>();
    private final Map<String, String> m_triggers = new ConcurrentHashMap<>();
    private final List<String> m_commands = new CopyOnWriteArrayList<>();
    private volatile String m_sNextReply;
    private volatile boolean m_fRunning = true;
    private volatile int m_iConnections;
    private Closeable m_client;
    private OutputStream m_out;

    /**
     * Starts serving at once.
     *
     * @param sTarget a TCP port on 127.0.0.1, or a device path
     * @param sTagFile the tags in the field, an ID a line, or null for none
     */
    public BRIReaderStandIn(String sTarget, String sTagFile) throws IOException
    {
        boolean fPort = sTarget.matches("\\d+");
        m_sDevice = fPort ? null : sTarget;
        m_sTagFile = sTagFile;
        m_server = fPort ? new ServerSocket(Integer.parseInt(sTarget), 5, InetAddress.getLoopbackAddress()) : null;
        Thread server = new Thread(this::serve, "bri-reader-stand-in");
        server.setDaemon(true);
        server.start();
    }

    public static void main(String[] args) throws Exception
    {
        BRIReaderStandIn reader = new BRIReaderStandIn(args[0], args.length > 1 ? args[1] : null);
        System.out.println("BRI reader stand-in on " + (reader.m_server != null ? "127.0.0.1:" + reader.getPort() : args[0]));
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String sLine; (sLine = stdin.readLine()) != null; )
        {
            reader.control(sLine);
        }
        Thread.currentThread().join();
    }

    /** The TCP port served. */
    public int getPort()
    {
        return m_server.getLocalPort();
    }

    /** How many clients have connected so far. */
    public int getConnectionCount()
    {
        return m_iConnections;
    }

    /** The attribute table, as ATTRIB commands set it. */
    public Map<String, String> attributes()
    {
        return m_attributes;
    }

    /** The command lines received so far, in order. */
    public List<String> commands()
    {
        return m_commands;
    }

    /** The defined triggers: name to the arguments of its TRIGGER command. */
    public Map<String, String> triggers()
    {
        return m_triggers;
    }

    /**
     * A control line: "REPLY text" makes the next command's reply text; "DROP" closes the
     * client's connection; any other line is sent to the client as it is, plus CR LF (an event
     * such as EVT:TAG H0102).
     */
    public void control(String sLine) throws IOException
    {
        if (sLine.startsWith("REPLY "))
        {
            m_sNextReply = sLine.substring("REPLY ".length());
        }
        else if (sLine.equals("DROP"))
        {
            closeClient();
        }
        else
        {
            write(sLine + EOL);
        }
    }

    /** Stops serving and closes the client's connection. */
    public void close() throws IOException
    {
        m_fRunning = false;
        if (m_server != null)
        {
            m_server.close();
        }
        closeClient();
    }

    private void serve()
    {
        while (m_fRunning)
        {
            try
            {
                InputStream in;
                if (m_server != null)
                {
                    Socket socket = m_server.accept();
                    in = socket.getInputStream();
                    connected(socket, socket.getOutputStream());
                }
                else
                {
                    in = new FileInputStream(m_sDevice);
                    connected(in, new FileOutputStream(m_sDevice, true));
                }
                readCommands(in);
            }
            catch (IOException e)
            {
                // the client went or was dropped: serve the next one
            }
            closeQuietly();
        }
    }

    private synchronized void connected(Closeable client, OutputStream out)
    {
        m_client = client;
        m_out = out;
        m_iConnections++;
    }

    private void readCommands(InputStream in) throws IOException
    {
        StringBuilder sbLine = new StringBuilder();
        for (int c; (c = in.read()) >= 0; )
        {
            if (c == '\n')
            {
                answer(sbLine.toString().trim());
                sbLine.setLength(0);
            }
            else if (c != '\r')
            {
                sbLine.append((char) c);
                // the EPC handshake comes without a line end
                if (sbLine.toString().equals(HANDSHAKE))
                {
                    write(HANDSHAKE_REPLY);
                    sbLine.setLength(0);
                }
            }
        }
    }

    private void answer(String sCommand) throws IOException
    {
        String sReply = m_sNextReply;
        m_sNextReply = null;
        m_commands.add(sCommand);
        write((sReply != null ? sReply + EOL : execute(sCommand)) + PROMPT);
    }

    /** Carries out a command; returns its reply lines, each ended by CR LF. */
    private String execute(String sCommand) throws IOException
    {
        String[] words = sCommand.split("\\s+", 2);
        String sArgs = words.length > 1 ? words[1].trim() : "";
        switch (words[0].toUpperCase())
        {
        case "":
        case "TRIGGERWAIT":
            return "";
        case "VER":
            return "BRI reader stand-in Ver 1.0" + EOL;
        case "ATTRIB":
            return attrib(sArgs);
        case "CAP":
            return cap(sArgs.toUpperCase());
        case "TRIGGER":
            return trigger(sArgs);
        case "READ":
            return read();
        default:
            return ERR;
        }
    }

    private String attrib(String sArgs)
    {
        int iEqual = sArgs.indexOf('=');
        if (iEqual > 0)
        {
            m_attributes.put(sArgs.substring(0, iEqual).trim().toUpperCase(), sArgs.substring(iEqual + 1).trim());
            return "";
        }
        String sName = sArgs.toUpperCase();
        String sValue = m_attributes.get(sName);
        return sValue == null ? ERR : sName + "=" + sValue + EOL;
    }

    /** CAP FIELDSTRENGTH MAX / MIN: one value per antenna of ANTS. */
    private String cap(String sArgs)
    {
        String sValue = sArgs.equals("FIELDSTRENGTH MAX") ? "30DB" : sArgs.equals("FIELDSTRENGTH MIN") ? "15DB" : null;
        if (sValue == null)
        {
            return ERR;
        }
        String sAntennas = m_attributes.getOrDefault("ANTS", "1");
        int iAntennas = Math.max(1, sAntennas.split(",").length);
        return String.join(" ", Collections.nCopies(iAntennas, sValue)) + EOL;
    }

    /** TRIGGER "name" arguments defines a trigger; TRIGGER "name" alone deletes it. */
    private String trigger(String sArgs)
    {
        int iNameEnd = sArgs.indexOf('"', 1);
        if (!sArgs.startsWith("\"") || iNameEnd < 0)
        {
            return ERR;
        }
        String sName = sArgs.substring(1, iNameEnd);
        String sDefinition = sArgs.substring(iNameEnd + 1).trim();
        if (sDefinition.isEmpty())
        {
            m_triggers.remove(sName);
        }
        else
        {
            m_triggers.put(sName, sDefinition);
        }
        return "";
    }

    /** READ: a line H&lt;id&gt; for each tag of the tag file. */
    private String read() throws IOException
    {
        StringBuilder sbReply = new StringBuilder();
        if (m_sTagFile != null)
        {
            for (String sTag : Files.readAllLines(Paths.get(m_sTagFile)))
            {
                if (!sTag.isBlank())
                {
                    sbReply.append('H').append(sTag.trim()).append(EOL);
                }
            }
        }
        return sbReply.toString();
    }

    private synchronized void write(String sText) throws IOException
    {
        if (m_out != null)
        {
            m_out.write(sText.getBytes());
            m_out.flush();
        }
    }

    private synchronized void closeClient() throws IOException
    {
        if (m_client != null)
        {
            m_client.close();
        }
        if (m_out != null)
        {
            m_out.close();
        }
        m_client = null;
        m_out = null;
    }

    private void closeQuietly()
    {
        try
        {
            closeClient();
        }
        catch (IOException e)
        {
            // already closed
        }
    }
}
