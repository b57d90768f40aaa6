/*
 * Tests Reader against the configured readers: discovery through RFCONFIG.INI, opening and
 * closing, and how failing calls return an empty or false result with the text from
 * getLastErrorMessage. It also checks the events a listener receives. Discovery failures that
 * depend on the RFCONFIG environment variable run in a child JVM, because the test JVM's own
 * environment can't be changed. FindFirstReader is the program that child runs; it prints the
 * result in brackets, followed by the error text.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4, 9 and 10: Reader against the ITCRFID stand-in. */
class ReaderTest extends ReaderFixture
{
    /** Job 4. */
    @Test
    void findsTheConfiguredReadersThenOpensAndClosesOne()
    {
        Reader reader = new Reader();
        // The two configured readers come back one at a time, then an empty string with the -3253
        // text.
        assertEquals("IP3", reader.findFirstReader());
        assertEquals("IM5", reader.findNextReader());
        assertEquals("", reader.findNextReader());
        assertEquals("RFConfig: No more readers defined in RFCONFIG.INI file : Result -3253", reader.getLastErrorMessage());
        assertTrue(reader.open("IM5"));
        assertTrue(reader.close());
        // The library version can still be read after close.
        assertEquals("1.0", reader.getITCRFIDversion());
        reader.dispose();
    }

    /** Prints what findFirstReader gives, for a JVM with RFCONFIG of the test's choice. */
    static class FindFirstReader
    {
        /**
         * Uses a new Reader, so discovery sees only the RFCONFIG of the child JVM.
         */
        public static void main(String[] args)
        {
            Reader reader = new Reader();
            System.out.println("[" + reader.findFirstReader() + "] " + reader.getLastErrorMessage());
            reader.dispose();
        }
    }

    private static String findFirstReaderWith(String sRfconfig) throws Exception
    {
        // The child runs the same java binary with this JVM's class path and java.library.path, so
        // it loads the same classes and native library.
        ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"), FindFirstReader.class.getName());
        // null removes the variable and any other value replaces it.
        if (sRfconfig == null)
        {
            builder.environment().remove("RFCONFIG");
        }
        else
        {
            builder.environment().put("RFCONFIG", sRfconfig);
        }
        // Merging stderr into stdout and reading all of it before waitFor keeps the child from
        // blocking on a full pipe.
        Process process = builder.redirectErrorStream(true).start();
        String sOutput = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        // Returns the text from the first [ to the end of its line, skipping anything printed
        // before it.
        return sOutput.substring(sOutput.indexOf('['), sOutput.indexOf('\n', sOutput.indexOf('[')));
    }

    @Test
    void discoveryFailsWithoutConfiguration(@TempDir Path dir) throws Exception
    {
        // These are three setup failures, each with its own result code: no variable, a path to a
        // missing file, and a file holding only a comment line.
        assertEquals("[] RFConfig: RFCONFIG Environment variable not found : Result -3250", findFirstReaderWith(null));
        assertEquals("[] RFConfig: RFCONFIG.INI file not found : Result -3251",
                findFirstReaderWith(dir.resolve("missing.ini").toString()));
        Path empty = Files.writeString(dir.resolve("RFCONFIG.INI"), "; no readers\n");
        assertEquals("[] RFConfig: No readers defined in RFCONFIG.INI file : Result -3252", findFirstReaderWith(empty.toString()));
    }

    /** Job 9. */
    @Test
    void failingCallsGiveFalseOrEmptyAndTheErrorText()
    {
        Reader reader = new Reader();
        // An unopened reader returns an empty reply and the -3300 text, and both loadSWTT and open
        // with an unknown section name return false.
        assertEquals("", reader.command("<Identify/>"));
        assertEquals("Reader: Action invalid: Reader not yet opened : Result -3300", reader.getLastErrorMessage());
        assertFalse(reader.loadSWTT("SWTT.INI"));
        assertFalse(reader.open("NOSUCH"));
        // Given a code, getLastErrorMessage formats the wrapper's text for that code.
        assertEquals("RFID-wrapper Error [-1] Reader name is no section of RFCONFIG.INI", reader.getLastErrorMessage(-1));
        reader.dispose();

        // Opening the reader that the fixture already opened returns false.
        assertFalse(m_reader.open("IP3"));
        // An unknown command element and text that is not XML each give an empty reply and their
        // own error text.
        assertEquals("", m_reader.command("<Inventory/>"));
        assertEquals("Parser: Invalid command : Result -3201", m_reader.getLastErrorMessage());
        assertEquals("", m_reader.command("not xml"));
        assertEquals("Problem in XML file : Result -3002", m_reader.getLastErrorMessage());
    }

    /** Job 10. */
    @Test
    void listenerReceivesTheReadersEventsUntilDispose() throws Exception
    {
        // A blocking queue collects the events so the test can wait up to 5 seconds for each one
        // in turn.
        BlockingQueue<MessageDispatchEvent> events = new LinkedBlockingQueue<>();
        Reader reader = new Reader();
        reader.addMessageDispatchListener(events::add);

        reader.open("IP3");
        reader.command("<Identify/>");
        // The second open of an already open reader fails and raises an Error event with -3303.
        reader.open("IP3");
        reader.close();

        String[] expected = {"Info Reader Open 0", "Info Reader Identify 0", "Error Reader Open -3303", "Info Reader Close 0"};
        for (String sExpected : expected)
        {
            MessageDispatchEvent event = events.poll(5, TimeUnit.SECONDS);
            assertEquals(sExpected, event.getMessageDispatchType() + " " + event.getMessageSubSystem() + " "
                    + event.getMessageErrorValue());
        }
        assertEquals("IP3TriggerPull", Reader.DispatchSubSystem.IP3TriggerPull.toString());
        assertEquals("Communication restored", Reader.DispatchSubSystem.CommunicationRestored.toString());
        // Reflection reads the private m_MsgThread that Reader inherits from MessageDispatcher, to
        // check that dispose ends it within 2 seconds.
        java.lang.reflect.Field threadField = MessageDispatcher.class.getDeclaredField("m_MsgThread");
        threadField.setAccessible(true);
        Thread dispatcher = (Thread) threadField.get(reader);
        assertTrue(dispatcher.isAlive());
        reader.dispose();
        dispatcher.join(2000);
        assertFalse(dispatcher.isAlive());
    }
}
