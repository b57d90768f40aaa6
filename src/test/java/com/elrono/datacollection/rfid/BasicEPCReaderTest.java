/*
 * Drives BasicEPCReader through a failed connect, a handshake with the m_standIn server, plain
 * text commands and an automatic reconnect after the server drops the link. Each reply comes back
 * as the whole reply text, up to and including the OK> prompt.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/** Jobs 17 and 14: BasicEPCReader against the BRI reader stand-in. */
class BasicEPCReaderTest extends BRIStandInFixture
{
    @Test
    void handshakesThenRunsTextCommandsAndReconnects() throws Exception
    {
        BasicEPCReader reader = new BasicEPCReader();
        m_reader = reader;
        int iClosedPort;
        // Binding port 0 takes a free loopback port, and closing the socket at once leaves a port
        // that refuses connections, so open on it must fail with -101.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            iClosedPort = socket.getLocalPort();
        }
        assertEquals(-101, assertThrows(BasicReaderException.class,
                () -> reader.open("tcp://127.0.0.1:" + iClosedPort)).getErrorCode());
        // open with no address connects to DefaultTCPPort, so the reader is pointed at the
        // server's port first.
        reader.DefaultTCPPort = m_standIn.getPort();
        reader.open();
        // Waiting for the first trigger poll makes sure the connection's event thread is running
        // before any command is sent.
        await(() -> triggerWaits() == 1);
        assertEquals("BRI reader stand-in Ver 1.0\r\nOK>", reader.execute("VER"));

        m_standIn.control("DROP");
        // the new connection is ready once its event thread polls the trigger again
        await(() -> triggerWaits() == 2);
        // A second connection on the server shows the reader opened a new socket instead of going
        // on with the dropped one.
        assertEquals(2, m_standIn.getConnectionCount());
        assertEquals("OK>", reader.execute("ATTRIB ANTS=2"));
        assertEquals("ANTS=2\r\nOK>", reader.execute("ATTRIB ANTS"));
    }
}
