package com.elrono.datacollection.rfid;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A Reader on the ITCRFID stand-in (stubs/itcrfid), opened on reader IP3 of
 * src/test/resources/RFCONFIG.INI, which surefire names in RFCONFIG.
 */
abstract class ReaderFixture
{
    /** The folder of RFCONFIG.INI, the tag file and SWTT.INI. */
    static final Path CONFIG_DIR = Paths.get(System.getenv("RFCONFIG")).getParent();

    protected Reader m_reader;

    @BeforeEach
    void openReader()
    {
        m_reader = new Reader();
        m_reader.open("IP3");
    }

    @AfterEach
    void disposeReader()
    {
        m_reader.dispose();
    }

    /** Reads the tags in the field with the SWTT file loaded. */
    protected XMLTagReader read()
    {
        m_reader.loadSWTT(CONFIG_DIR.resolve("SWTT.INI").toString());
        return new XMLTagReader(m_reader.command("<Read/>"));
    }
}
