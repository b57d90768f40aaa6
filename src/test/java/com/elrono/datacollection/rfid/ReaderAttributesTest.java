/*
 * Exercises ReaderAttributes, which reads and writes the reader's ATTRIB settings through a
 * BasicBRIReader and converts them to and from typed values. These cover antenna lists and
 * transmit/receive pairs, tag type masks, field strength in percent or decibels, on/off switches,
 * the field separator and plain text or integer attributes. Each test checks the typed result and
 * also, through the server's attribute map, the text actually stored. Typed getters report a
 * failed or unparsable reply as null, -1, 0 or false, while getAttribute throws BRIParserException
 * with an error code.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.elrono.datacollection.rfid.ReaderAttributes.AntennaPair;
import com.elrono.datacollection.rfid.ReaderAttributes.TagTypeMask;

/** Job 15: ReaderAttributes against the BRI reader stand-in. */
class ReaderAttributesTest extends BRIStandInFixture
{
    /**
     * Built afresh before each test around the reader returned by openReader.
     */
    private ReaderAttributes m_attributes;

    @BeforeEach
    void open() throws Exception
    {
        m_attributes = new ReaderAttributes(openReader());
    }

    /**
     * Returns the raw text the server holds for an attribute, without any parsing by
     * ReaderAttributes.
     */
    private String stored(String sName)
    {
        return m_standIn.attributes().get(sName);
    }

    @Test
    void antennasAndTriesRoundTrip() throws Exception
    {
        assertTrue(m_attributes.setANTS(new int[] {1, 2, 4}));
        assertArrayEquals(new int[] {1, 2, 4}, m_attributes.getANTS());

        // A pair with equal transmit and receive IDs is written as one number and other pairs as
        // transmit:receive, so (1,1) and (2,3) become 1,2:3.
        assertTrue(m_attributes.setAntennas(new AntennaPair[] {new AntennaPair(1, 1), new AntennaPair(2, 3)}));
        assertEquals("1,2:3", stored("ANTS"));
        AntennaPair[] pairs = m_attributes.getAntennas();
        assertEquals("1", pairs[0].toString());
        assertEquals(2, pairs[1].TransmitID);
        assertEquals(3, pairs[1].ReceiveID);
        // Once any entry is a pair, the plain integer list from getANTS is null.
        assertNull(m_attributes.getANTS());

        assertTrue(m_attributes.setIDTRIES(3));
        assertEquals(3, m_attributes.getIDTRIES());
        assertTrue(m_attributes.setINITIALQ(4));
        assertEquals(4, m_attributes.getINITIALQ());
    }

    @Test
    void invalidAntennaPairsGiveNull() throws Exception
    {
        // Each string is stored raw. An ID of 0, an empty side of a pair, a second colon or a
        // non-number each make getAntennas give null.
        for (String sAnts : new String[] {"0,1", "1:", ":2", "1:2:3", "a"})
        {
            m_attributes.setAttribute("ANTS", sAnts);
            assertNull(m_attributes.getAntennas(), sAnts);
        }
    }

    @Test
    void tagTypeMasksConvertBothWays() throws Exception
    {
        // The mask is written as comma-separated type names and reads back as the same mask, here
        // 0x67.
        assertTrue(m_attributes.setTagTypes(TagTypeMask.MIXED | TagTypeMask.ISO6C));
        assertEquals("MIXED,ISO6C", m_attributes.getTAGTYPE());
        assertEquals(0x67, m_attributes.getTagTypes());

        assertTrue(m_attributes.setTagTypes(TagTypeMask.ISO6B_G1 | TagTypeMask.V119 | TagTypeMask.EPC_CLASS1_G2 | TagTypeMask.ATAHALF));
        assertEquals("G1,V119,EPCC1G2,ATAHALF", stored("TAGTYPE"));

        // Parsing accepts lower-case names and other spellings, such as UCODE119 for the ICODE119
        // bit.
        assertTrue(m_attributes.setTAGTYPE("UCODE119,iso6bg2"));
        assertEquals(TagTypeMask.ICODE119 | TagTypeMask.ISO6B_G2, m_attributes.getTagTypes());
    }

    @Test
    void fieldStrengthInPercentAndDecibels() throws Exception
    {
        // With two antennas the limits come back per antenna: 30 dB at most and 15 dB at least for
        // each.
        m_attributes.setANTS(new int[] {1, 2});
        assertArrayEquals(new int[] {30, 30}, m_attributes.getMaxFieldStrengthDB());
        assertArrayEquals(new int[] {15, 15}, m_attributes.getMinFieldStrengthDB());

        // FIELDSTRENGTH holds one entry per antenna, each a percent or a value with an upper-case
        // DB suffix. Each getter converts every entry to its own unit, so 25DB reads as 75 percent
        // and 80 percent reads as 26 dB.
        m_attributes.setAttribute("FIELDSTRENGTH", "25DB,80");
        assertArrayEquals(new int[] {75, 80}, m_attributes.getFieldStrength());
        assertArrayEquals(new int[] {25, 26}, m_attributes.getFieldStrengthDB());

        // The percent limits map onto the dB limits, 100 to 30 dB and 0 to 15 dB.
        assertTrue(m_attributes.setFieldStrength(new int[] {100, 0}));
        assertArrayEquals(new int[] {30, 15}, m_attributes.getFieldStrengthDB());
        // A default ReaderAttributes writes dB values as percent, and 5 dB, below the 15 dB
        // minimum, is written as 0.
        assertTrue(m_attributes.setFieldStrengthDB(new int[] {25, 5}));
        assertEquals("75,0", stored("FIELDSTRENGTH"));
        // Built with the argument 2.0, the same call keeps the dB values and writes them with the
        // DB suffix.
        assertTrue(new ReaderAttributes(m_reader, 2.0).setFieldStrengthDB(new int[] {25, 20}));
        assertEquals("25DB,20DB", stored("FIELDSTRENGTH"));

        // A lower-case db suffix is not recognised, so the whole list gives null.
        m_attributes.setAttribute("FIELDSTRENGTH", "25db");
        assertNull(m_attributes.getFieldStrength());
    }

    @Test
    void switchesAndFieldSeparator() throws Exception
    {
        // Each setter returns true when the reader accepts the value, and dense reader mode is
        // stored as ON.
        assertTrue(m_attributes.setNoTagReport(true));
        assertTrue(m_attributes.isNoTagReport());
        assertTrue(m_attributes.setNoTagReport(false));
        assertFalse(m_attributes.isNoTagReport());
        assertTrue(m_attributes.setDenseReaderMode(true));
        assertEquals("ON", stored("DENSEREADERMODE"));
        assertTrue(m_attributes.isDenseReaderMode());

        // The separator bytes are stored wrapped in double quotes and read back without them.
        assertTrue(m_attributes.setFIELDSEP(";".getBytes()));
        assertEquals("\";\"", stored("FIELDSEP"));
        assertEquals(";", m_attributes.getFieldSeparator());
    }

    @Test
    void genericAttributes() throws Exception
    {
        // Integer attributes are written as decimal text and can be looked up by a String or a
        // byte[] name.
        assertTrue(m_attributes.setAttributeInt("SESSION", 2));
        assertEquals("2", m_attributes.getAttribute("SESSION"));
        assertEquals(2, m_attributes.getAttributeInt("SESSION".getBytes()));
        m_attributes.setAttribute("SESSION", "two");
        // A non-numeric value gives -1 rather than an exception.
        assertEquals(-1, m_attributes.getAttributeInt("SESSION"));

        // The byte[] form fills the caller's buffer and returns the value's length, and a value
        // longer than the buffer (four bytes into three) throws BUFFER_TOO_SMALL.
        byte[] value = new byte[3];
        assertEquals(3, m_attributes.getAttribute("SESSION".getBytes(), value));
        assertEquals("two", new String(value));
        m_attributes.setAttribute("SESSION", "four");
        assertEquals(BRIParserException.BUFFER_TOO_SMALL, assertThrows(BRIParserException.class,
                () -> m_attributes.getAttribute("SESSION".getBytes(), value)).getErrorCode());
    }

    @Test
    void failedRepliesGiveNullMinusOneOrFalse() throws Exception
    {
        // Before anything is set these attributes give no usable reply, so the typed getters
        // return null, 0, -1 or false, while getAttribute on an unknown name throws COMMAND_ERROR.
        assertNull(m_attributes.getTAGTYPE());
        assertEquals(0, m_attributes.getTagTypes());
        assertNull(m_attributes.getAntennas());
        assertNull(m_attributes.getANTS());
        assertNull(m_attributes.getFieldSeparator());
        assertNull(m_attributes.getFieldStrength());
        assertEquals(-1, m_attributes.getWRTRIES());
        assertFalse(m_attributes.isDenseReaderMode());
        assertEquals(BRIParserException.COMMAND_ERROR, assertThrows(BRIParserException.class,
                () -> m_attributes.getAttribute("NOSUCH")).getErrorCode());

        // The REPLY control sets the reply the server answers with: MERR gives OUT_OF_MEMORY_ERROR
        // and a reply of the wrong form gives PARSING_ERROR.
        m_standIn.control("REPLY MERR");
        assertEquals(BRIParserException.OUT_OF_MEMORY_ERROR, assertThrows(BRIParserException.class,
                () -> m_attributes.getAttribute("ANTS")).getErrorCode());
        m_standIn.control("REPLY ANTS 1");
        assertEquals(BRIParserException.PARSING_ERROR, assertThrows(BRIParserException.class,
                () -> m_attributes.getAttribute("ANTS")).getErrorCode());
        // With ERR as the reply, setters return false instead of throwing.
        m_standIn.control("REPLY ERR");
        assertFalse(m_attributes.setIDTRIES(3));
        assertFalse(m_attributes.setANTS(new int[0]));
    }
}
