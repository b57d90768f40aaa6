/*
 * Drives BasicBRIReader over TCP against the reader server that BRIStandInFixture starts. That
 * server records the commands it gets and takes control lines that set the next reply, send an
 * event or drop the connection. The tests cover opening and the codes for refused calls, reply
 * text and lengths from both execute forms, and status replies turned into error codes. They also
 * cover event dispatch, automatic TRIGGERWAIT polling, a tag event split across the read buffer's
 * end, and reconnection. Recorder turns each listener call into a line of text, so the test thread
 * can check which listeners fire and in what order.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Jobs 11-14: BasicBRIReader against the BRI reader stand-in. */
class BasicBRIReaderTest extends BRIStandInFixture
{
    /**
     * Returns the error code of the BasicReaderException that the call must throw; the assertion
     * fails if the call throws nothing or throws another type.
     */
    private static int errorOf(org.junit.jupiter.api.function.Executable call)
    {
        return assertThrows(BasicReaderException.class, call).getErrorCode();
    }

    /** Job 11. */
    @Test
    void opensByUriOrDefaultAddressAndCloses() throws Exception
    {
        // openReader made the first connection, so one has been counted after it closes.
        openReader().close();
        assertEquals(1, m_standIn.getConnectionCount());

        m_reader = new BasicBRIReader();
        // open() with no URI uses DefaultTCPPort, so pointing it at the server's port lets this
        // open reach the server.
        m_reader.DefaultTCPPort = m_standIn.getPort();
        m_reader.open();
        // An empty command is answered by the bare prompt.
        assertEquals("OK>", m_reader.execute(""));
        m_reader.close();

        // This URI has no port, and the test expects it to reach the server too, making the third
        // connection.
        m_reader.open("tcp://127.0.0.1");
        assertEquals(3, m_standIn.getConnectionCount());
    }

    @Test
    void refusesBadUriSecondOpenUnknownProtocolAndClosedReader() throws Exception
    {
        // The test expects -61 for each malformed URI (no scheme, no host, serial with no device),
        // -64 for an unknown scheme and -63 for a reader that was never opened.
        assertEquals(-61, errorOf(() -> new BasicBRIReader().open("127.0.0.1:2189")));
        assertEquals(-61, errorOf(() -> new BasicBRIReader().open("tcp://:2189")));
        assertEquals(-61, errorOf(() -> new BasicBRIReader().open("serial://")));
        assertEquals(-64, errorOf(() -> new BasicBRIReader().open("udp://127.0.0.1:2189")));
        assertEquals(-63, errorOf(() -> new BasicBRIReader().execute("VER")));

        BasicBRIReader reader = openReader();
        // Opening a reader that is already open gives -51; after close, the byte form of execute
        // also gives -63.
        assertEquals(-51, errorOf(() -> reader.open(uri())));
        reader.close();
        assertEquals(-63, errorOf(() -> reader.execute("ATTRIB ANTS".getBytes(), new byte[100])));

        // With a TIMEOUT reply set, the open fails with -55, and the open that follows succeeds,
        // so a failed open leaves the reader able to open again.
        m_standIn.control("REPLY TIMEOUT");
        assertEquals(-55, errorOf(() -> reader.open(uri())));
        reader.open(uri());
        assertEquals("OK>", reader.execute(""));
    }

    /** Job 12. */
    @Test
    void executeReturnsTheReplyTextOrItsLength() throws Exception
    {
        BasicBRIReader reader = openReader();
        // The string form returns the whole reply, including the final prompt.
        assertEquals("BRI reader stand-in Ver 1.0\r\nOK>", reader.execute("VER"));
        assertEquals("H0102\r\nHA0B1\r\nOK>", reader.execute("READ"));
        assertEquals("ERR\r\nOK>", reader.execute("NOSUCHCOMMAND"));

        byte[] reply = new byte[100];
        // The byte form returns the reply length: 3 for the bare OK> after a set, and 13 for
        // "ANTS=1,2\r\nOK>" (8 + 2 + 3 bytes).
        assertEquals(3, reader.execute("ATTRIB ANTS=1,2".getBytes(), reply));
        assertEquals(13, reader.execute("ATTRIB ANTS".getBytes(), reply));
        assertEquals("ANTS=1,2\r\nOK>", new String(reply, 0, 13));
    }

    @Test
    void dceStatusRepliesBecomeErrorCodes() throws Exception
    {
        BasicBRIReader reader = openReader();
        // A status reply, bare or after ERR, maps to one code: TIMEOUT -55, BUSY -56, UNAVAILABLE
        // -57.
        String[] replies = {"TIMEOUT", "BUSY", "ERR TIMEOUT", "ERR BUSY", "ERR UNAVAILABLE"};
        int[] codes = {-55, -56, -55, -56, -57};
        for (int i = 0; i < replies.length; i++)
        {
            m_standIn.control("REPLY " + replies[i]);
            assertEquals(codes[i], errorOf(() -> reader.execute("READ")), replies[i]);
        }
        // The byte form maps the status the same way, and the reader still answers the next
        // command.
        m_standIn.control("REPLY ERR UNAVAILABLE");
        assertEquals(-57, errorOf(() -> reader.execute("READ".getBytes(), new byte[100])));
        assertEquals("OK>", reader.execute(""));
    }

    /** Records each event as text while its buffer is valid. */
    private static class Recorder implements BasicReaderListener, BasicTagEventListener
    {
        /**
         * Filled on the reader's event thread and read on the test thread, so a blocking queue
         * shared between the two is used.
         */
        final BlockingQueue<String> m_events = new LinkedBlockingQueue<>();

        public void triggerEvent(BasicReaderEvent e)
        {
            m_events.add("trigger " + e.getTriggerNameString() + " " + e.getGpioState());
        }

        public void radioEvent(BasicReaderEvent e)
        {
            m_events.add("radio " + e.getRadioDutyCycleTimeleft());
        }

        public void dceEvent(BasicReaderEvent e)
        {
            m_events.add("dce " + e.getDCEEventType() + " " + e.getDCEDataString());
        }

        public void readerEvent(BasicReaderEvent e)
        {
            m_events.add("reader " + e.getEventType());
        }

        public void tagEvent(BasicReaderEvent e)
        {
            m_events.add("tag " + e.getTagDataString());
        }

        String next() throws InterruptedException
        {
            // Returns null after five seconds with no event, so a missing event fails an assertion
            // instead of hanging the test.
            return m_events.poll(5, TimeUnit.SECONDS);
        }
    }

    /** Job 13. */
    @Test
    void eventsReachTheirListenersAndReaderEvent() throws Exception
    {
        Recorder recorder = new Recorder();
        BasicBRIReader reader = openReader();
        reader.addEventListener(recorder);
        reader.addTagEventListener(recorder);

        // Each case holds a control line, the text of the specific listener call, then the
        // readerEvent text with its event type. The HEARTBEAT case has no expected entries, so it
        // must reach no listener.
        String[][] cases = {
            {"EVT:TRIGGER T1 GPIO 3", "trigger T1 3", "reader 2"},
            {"EVT:RADIO DUTY_CYCLE TIMELEFT 250", "radio 250", "reader 3"},
            {"EVT:DCE BUTTON 1 PRESSED", "dce 3 1 PRESSED", "reader 4"},
            {"EVT:DCE DEVICE 2 CONNECTED", "dce 4 2 CONNECTED", "reader 4"},
            {"EVT:DCE HEARTBEAT 10", null, null},
            {"EVT:DCE SHUTDOWN NOW", "dce 2 NOW", "reader 4"},
            {"EVT:DCE TAGRPT H0102", "dce 1 TAGRPT H0102", "reader 4"},
            {"EVT:TAG H0102", "tag H0102", "reader 5"},
        };
        for (String[] c : cases)
        {
            m_standIn.control(c[0]);
            if (c[1] != null)
            {
                assertEquals(c[1], recorder.next(), c[0]);
                assertEquals(c[2], recorder.next(), c[0]);
            }
        }
        // An empty queue here shows that no listener was called more than expected, and that the
        // heartbeat reached none.
        assertEquals(null, recorder.m_events.poll());
    }

    @Test
    void pollsTriggerWaitAfterEachTriggerWhileAutoPollIsOn() throws Exception
    {
        BasicBRIReader reader = openReader();
        // openReader already waited for the first poll; while polling is on, each trigger adds
        // exactly one more TRIGGERWAIT.
        await(() -> triggerWaits() == 1);
        m_standIn.control("EVT:TRIGGER T1 GPIO 1");
        await(() -> triggerWaits() == 2);

        // With polling off, the trigger sends no TRIGGERWAIT; turning polling back on sends one at
        // once, as the count of 3 read straight after shows.
        reader.setAutoPollTriggerEvents(false);
        m_standIn.control("EVT:TRIGGER T1 GPIO 1");
        Thread.sleep(300);
        assertEquals(2, triggerWaits());
        reader.setAutoPollTriggerEvents(true);
        assertEquals(3, triggerWaits());
    }

    @Test
    void triggerWhosePollIsAnsweredBusyReachesItsListenerOnce() throws Exception
    {
        Recorder recorder = new Recorder();
        openReader().addEventListener(recorder);

        // The poll sent after this trigger is answered BUSY; the listeners must still get the
        // trigger once, and the failed poll must not cause a second delivery within a second.
        m_standIn.control("REPLY BUSY");
        m_standIn.control("EVT:TRIGGER DockDoor GPIO 6");
        assertEquals("trigger DockDoor 6", recorder.next());
        assertEquals("reader 2", recorder.next());
        assertEquals(null, recorder.m_events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    void tagEventAcrossTheBufferEndAmidAReplyIsCutOutOfIt() throws Exception
    {
        Recorder recorder = new Recorder();
        BasicBRIReader reader = openReader();
        reader.addTagEventListener(recorder);
        assertEquals("OK>", reader.execute(""));

        // an unknown event fills the read buffer up to 100 bytes before its end, then the reply starts
        m_standIn.control("EVT:" + "X".repeat(reader.getReadBufferSize() - 106) + "\r\nH0101");
        // a tag event that wraps round the buffer's end, between two reply lines
        String sLine = "H" + "0".repeat(80) + "\r\n";
        // The tag event must reach its listener and be cut out of the READ reply, which keeps its
        // lines in order around the gap.
        m_standIn.control(sLine + "EVT:TAG H0303\r\nH0104");
        assertEquals("tag H0303", recorder.next());
        assertEquals("H0101\r\n" + sLine + "H0104\r\nH0102\r\nHA0B1\r\nOK>", reader.execute("READ"));
    }

    /** Job 14. */
    @Test
    void reconnectsWhenTheReaderClosesTheConnection() throws Exception
    {
        Recorder recorder = new Recorder();
        BasicBRIReader reader = openReader();
        reader.addTagEventListener(recorder);

        // DROP closes the connection from the server side, and the reader is expected to reconnect
        // by itself.
        m_standIn.control("DROP");
        // the new connection is ready once the reader's setup asks for the version again
        await(() -> m_standIn.commands().stream().filter("VER"::equals).count() == 2);
        // The new connection must serve commands as before, and a listener added before the drop
        // must still get tag events.
        assertEquals("OK>", reader.execute("ATTRIB ANTS=2"));
        assertEquals("ANTS=2\r\nOK>", reader.execute("ATTRIB ANTS"));
        m_standIn.control("EVT:TAG H0303");
        assertEquals("tag H0303", recorder.next());
    }
}
