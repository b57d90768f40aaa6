package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.BRIReaderStandIn;

/** Starts the BRI reader stand-in (stubs/bri-reader) in-process on a free port for each test. */
abstract class BRIStandInFixture
{
    protected BRIReaderStandIn m_standIn;
    protected BasicBRIReader m_reader;

    @BeforeEach
    void startStandIn(@TempDir Path dir) throws Exception
    {
        Path tags = Files.write(dir.resolve("tags.txt"), List.of("0102", "A0B1"));
        m_standIn = new BRIReaderStandIn("0", tags.toString());
    }

    @AfterEach
    void stopStandIn() throws Exception
    {
        if (m_reader != null)
        {
            m_reader.close();
        }
        m_standIn.close();
    }

    protected String uri()
    {
        return "tcp://127.0.0.1:" + m_standIn.getPort();
    }

    /** Opens a BasicBRIReader on the stand-in, once its first trigger poll is answered. */
    protected BasicBRIReader openReader() throws Exception
    {
        m_reader = new BasicBRIReader();
        m_reader.open(uri());
        await(() -> triggerWaits() == 1);
        return m_reader;
    }

    /** How many TRIGGERWAIT polls the stand-in has answered. */
    protected long triggerWaits()
    {
        return m_standIn.commands().stream().filter("TRIGGERWAIT"::equals).count();
    }

    /** Waits up to five seconds for the condition. */
    protected static void await(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
