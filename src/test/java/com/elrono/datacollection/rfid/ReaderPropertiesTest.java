/*
 * Checks ReaderProperties on a reader that the fixture opens from the RFCONFIG.INI settings.
 * Attribute strings round trip, the baud rate maps onto the BaudRate constants with BR0 for a rate
 * outside them, and autonomous mode saves and restores the identify tries. The scan trigger option
 * is refused, and loading the SWTT file named in the properties makes reads return tag data.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 7 and 8: ReaderProperties and the SWTT file on the ITCRFID stand-in. */
class ReaderPropertiesTest extends ReaderFixture
{
    /** Job 7. */
    @Test
    void attributesRoundTripFromTheConfiguredValues()
    {
        // Antennas start at the configured 1, set values read back as given, and an attribute that
        // was never set reads as an empty string.
        ReaderProperties properties = m_reader.ReaderProperty;
        assertEquals("1", properties.getAntennas());
        properties.setAntennas("1,2");
        properties.setTimeouts("500");
        assertEquals("1,2", properties.getAntennas());
        assertEquals("500", properties.getTimeouts());
        assertEquals("", properties.getReadTries());
    }

    @Test
    void baudRateOutsideTheListGivesBR0()
    {
        ReaderProperties properties = m_reader.ReaderProperty;
        assertSame(ReaderProperties.BaudRate.BR9600, properties.getBaudRate());
        properties.setBaudRate(ReaderProperties.BaudRate.BR115200);
        assertSame(ReaderProperties.BaudRate.BR115200, properties.getBaudRate());
        // Setting the attribute directly on the property handle shows that getBaudRate reads the
        // live attribute; 38400 maps to the constant BR34800, whose text is 38400.
        ITCRFIDProxy.ITCRFID_SetAttribute(properties._comHandle, "IT500_ATTR_BAUD", "38400");
        assertSame(ReaderProperties.BaudRate.BR34800, properties.getBaudRate());
        assertEquals("38400", ReaderProperties.BaudRate.BR34800.toString());
        m_reader.close();
        m_reader.open("IM5");
        // IM5 is configured with 1000 baud
        assertSame(ReaderProperties.BaudRate.BR0, m_reader.ReaderProperty.getBaudRate());
    }

    @Test
    void autonomousModeSavesAndRestoresTheIdentifyTries()
    {
        // Autonomous mode sets the identify tries to 0 and leaving it brings back the earlier 3,
        // but a second false call does not put 3 back over the 5 set after it.
        m_reader.setAutonomousMode(true);
        assertEquals("0", m_reader.ReaderProperty.getIdentifyTries());
        m_reader.setAutonomousMode(false);
        assertEquals("3", m_reader.ReaderProperty.getIdentifyTries());
        m_reader.ReaderProperty.setIdentifyTries("5");
        m_reader.setAutonomousMode(false);
        assertEquals("5", m_reader.ReaderProperty.getIdentifyTries());
    }

    @Test
    void scanTriggerIsRefusedAndReset()
    {
        // The request is refused: the flag stays false and the error text says the trigger is not
        // supported.
        m_reader.setUseIP3ScannerHandle(true);
        assertFalse(m_reader.getUseIP3ScannerHandle());
        assertEquals("Trigger: Not supported", m_reader.getLastErrorMessage());
    }

    /** Job 8. */
    @Test
    void loadsTheSwttFileNamedInTheProperties()
    {
        // Before any SWTT file is loaded, a read returns empty text and the error code -3301.
        assertEquals("", m_reader.command("<Read/>"));
        assertEquals(-3301, hResultOf(m_reader.getLastErrorMessage()));

        m_reader.ReaderProperty.setSWTTfilename(CONFIG_DIR.resolve("SWTT.INI").toString());
        // loadSWTT without an argument loads the file named in the properties, after which the
        // read finds two tags.
        assertTrue(m_reader.loadSWTT());
        assertEquals(2, new XMLTagReader(m_reader.command("<Read/>")).getTagCount());

        m_reader.unloadSWTT();
        assertEquals("", m_reader.command("<Read/>"));
        // A missing file gives false and result -3304.
        assertFalse(m_reader.loadSWTT(CONFIG_DIR.resolve("MISSING.INI").toString()));
        assertEquals("Reader: SWTT.INI not found : Result -3304", m_reader.getLastErrorMessage());
    }

    /**
     * Parses the integer after the last space, which is the Result code that ends these error
     * texts.
     */
    private static int hResultOf(String sMessage)
    {
        return Integer.parseInt(sMessage.substring(sMessage.lastIndexOf(' ') + 1));
    }
}
