package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 18: the file log set by system properties. The logger is static per JVM; surefire gives
 * each test class a JVM of its own.
 */
class BRILoggingTest extends BRIStandInFixture
{
    @Test
    void fileLogRollsOverToOldAtMaxSize(@TempDir Path dir) throws Exception
    {
        Path log = dir.resolve("bri.log");
        System.setProperty("BRLog", "on");
        System.setProperty("BRLogFileName", log.toString());
        System.setProperty("BRLogFileMaxSize", "200");

        BasicBRIReader reader = openReader();
        reader.execute("VER");
        reader.execute("READ");

        String sOld = Files.readString(dir.resolve("bri.log.old"));
        assertTrue(sOld.contains("> VER"), sOld);
        assertTrue(sOld.length() <= 200, sOld);
        assertTrue(Files.readString(log).startsWith("Rolling over log to bri.log.old"));
    }
}
