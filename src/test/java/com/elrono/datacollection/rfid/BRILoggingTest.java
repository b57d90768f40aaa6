package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 18: the file log set by system properties. The logger is static per JVM, so each test clears
 * it before its reader builds a new one from the properties.
 */
class BRILoggingTest extends BRIStandInFixture
{
    /** Clears the logger, so the next reader builds one from these properties. */
    private static Path logTo(Path dir, long lMaxSize)
    {
        BasicBRIReader.logger = null;
        Path log = dir.resolve("bri.log");
        System.setProperty("BRLog", "on");
        System.setProperty("BRLogFileName", log.toString());
        System.setProperty("BRLogFileMaxSize", String.valueOf(lMaxSize));
        return log;
    }

    @Test
    void secondOpenOfTheSameReaderKeepsTheFirstSessionsRecords(@TempDir Path dir) throws Exception
    {
        Path log = logTo(dir, 8192);
        BasicBRIReader reader = openReader();
        reader.execute("ATTRIB FIRSTSESSION=alpha");
        reader.close();
        reader.open(uri());
        reader.execute("ATTRIB SECONDSESSION=beta");

        String sLog = Files.readString(log);
        int iFirst = sLog.indexOf("FIRSTSESSION=alpha");
        assertTrue(iFirst >= 0 && iFirst < sLog.indexOf("SECONDSESSION=beta"), sLog);
    }

    @Test
    void fileLogRollsOverToOldAtMaxSize(@TempDir Path dir) throws Exception
    {
        Path log = logTo(dir, 200);
        BasicBRIReader reader = openReader();
        reader.execute("VER");
        reader.execute("READ");

        String sOld = Files.readString(dir.resolve("bri.log.old"));
        assertTrue(sOld.contains("> VER"), sOld);
        assertTrue(sOld.length() <= 200, sOld);
        assertTrue(Files.readString(log).startsWith("Rolling over log to bri.log.old"));
    }
}
