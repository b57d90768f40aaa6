/*
 * Checks that XMLTagReader turns the XML replies of Identify and Read commands into Tag objects
 * with their Fields, and how it treats counts and missing attributes. It also checks that
 * createDeltaXML builds a WriteTags document from only the fields whose data changed, and that
 * Reader.write stores them on the tags so a later read shows the new values.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Jobs 5 and 6: XMLTagReader, Tag and Field on the replies of the ITCRFID stand-in. */
class XMLTagReaderTest extends ReaderFixture
{
    /**
     * Joins a field's kind, SWTT entry number, name, data type, start, length and data with
     * spaces, for comparison as one line.
     */
    private static String describe(Field field)
    {
        return field.getFieldType() + " " + field.getSWTTEntryNr() + " " + field.getName() + " " + field.getType() + " "
                + field.getStart() + " " + field.getLen() + " " + field.getData();
    }

    /** Job 5. */
    @Test
    void parsesIdentifyAndReadReplies()
    {
        // Identify lists tag IDs without field data, so each tag has no fields.
        XMLTagReader identify = new XMLTagReader(m_reader.command("<Identify/>"));
        assertEquals("IP3", identify.getReader());
        assertEquals(2, identify.getTagCount());
        assertEquals("E00401002", identify.Tags[1].getID());
        assertEquals(0, identify.Tags[1].getFieldCount());

        // read() loads the SWTT file first, so the reply carries both SWTT and memory fields.
        XMLTagReader read = read();
        assertEquals(XMLTagReader.EventTypes.Read, read.getEventType());
        Tag tag = read.Tags[0];
        // Gives the first tag's ID, SWTT number, hardware type, antenna and field count.
        assertEquals("E00401001 7 G2 1 2", tag.getID() + " " + tag.getSWTT() + " " + tag.getHWType() + " "
                + tag.getAntenna() + " " + tag.getFieldCount());
        // SWTT fields carry their entry number. Memory fields carry 0 there and give their start
        // and length in the tag's memory.
        assertEquals("SWTT 1 Part Int 0 4 1234", describe(tag.Fields[0]));
        assertEquals("Mem 0 Serial String 18 8 SN-0001", describe(tag.Fields[1]));
        assertEquals("Mem 0 Lot Hex 10 2 0A1F", describe(read.Tags[1].Fields[0]));
    }

    @Test
    void countsFollowTheElementsAndAbsentValuesStayEmpty()
    {
        // The TagCount and NrFields attributes are ignored; the counts come from the Tag and Field
        // elements present, and other elements such as Other are skipped.
        XMLTagReader read = new XMLTagReader("<Read Reader=\"R\" TagCount=\"5\">"
                + "<Tag ID=\"1\" NrFields=\"4\"><Field Type=\"mem\" DataType=\"i\">7</Field>"
                + "<Field Type=\"other\" DataType=\"hexadecimal\"/><Field DataType=\"str\"/><Field DataType=\"x\"/></Tag>"
                + "<Other/><Tag ID=\"2\" NrFields=\"3\"/></Read>");
        assertEquals(2, read.getTagCount());
        assertEquals(4, read.Tags[0].getFieldCount());
        assertEquals(0, read.Tags[1].getFieldCount());
        // A missing SWTT gives an empty string and a missing antenna gives 0, while a missing
        // field Name stays null.
        assertEquals("", read.Tags[1].getSWTT());
        assertEquals(0, read.Tags[1].getAntenna());
        // Type values match in any case and the data type accepts short or long names: mem with i
        // is Mem Int, hexadecimal is Hex, str is String, and an unknown value gives Unknown.
        assertEquals("Mem 0 null Int 0 0 7", describe(read.Tags[0].Fields[0]));
        assertEquals("Unknown Hex ", read.Tags[0].Fields[1].getFieldType() + " " + read.Tags[0].Fields[1].getType()
                + " " + read.Tags[0].Fields[1].getData());
        assertEquals(DataTypes.String, read.Tags[0].Fields[2].getType());
        assertEquals(DataTypes.Unknown, read.Tags[0].Fields[3].getType());

        // An empty reply gives event type NotFound and no tags.
        XMLTagReader none = new XMLTagReader("");
        assertEquals(XMLTagReader.EventTypes.NotFound, none.getEventType());
        assertEquals(0, none.getTagCount());
    }

    /** Job 6. */
    @Test
    void writesChangedFieldsSoALaterReadShowsThem()
    {
        XMLTagReader read = read();
        // An untouched read has no changes, and setting a field to its current value does not mark
        // the tag as changed, so the delta stays empty.
        assertEquals("", read.createDeltaXML());
        read.Tags[0].Fields[1].setData("SN-0001");
        assertFalse(read.Tags[0].getTagFieldDataChanged());
        assertEquals("", read.createDeltaXML());

        read.Tags[0].Fields[0].setData("5678");
        read.Tags[1].Fields[0].setData("FFFF");
        String sDelta = read.createDeltaXML();
        // Only changed fields appear, grouped by tag: SWTT fields by entry number, and memory
        // fields with data type, length and start.
        assertEquals("<WriteTags><Tag ID=\"E00401001\"><SWTTField EntryNr=\"1\">5678</SWTTField></Tag>"
                + "<Tag ID=\"E00401002\"><MEMField DataType=\"h\" Len=\"2\" MemStart=\"10\">FFFF</MEMField></Tag></WriteTags>", sDelta);
        assertTrue(m_reader.write(sDelta));

        // The Serial field, which was not changed, keeps its value after the write.
        XMLTagReader again = new XMLTagReader(m_reader.command("<Read/>"));
        assertEquals("5678", again.Tags[0].Fields[0].getData());
        assertEquals("SN-0001", again.Tags[0].Fields[1].getData());
        assertEquals("FFFF", again.Tags[1].Fields[0].getData());
    }

    @Test
    void refusesWritesWithoutWriteTagsOrForTagsNotInTheField()
    {
        // A document without a WriteTags root, or one that names a tag not in the field, makes
        // write return false and sets its own error text.
        assertFalse(m_reader.write("<Tags><Tag ID=\"E00401001\"/></Tags>"));
        assertEquals("XML document: <WriteTags> element not found : Result -3003", m_reader.getLastErrorMessage());
        assertFalse(m_reader.write("<WriteTags><Tag ID=\"E00409999\"><SWTTField EntryNr=\"1\">1</SWTTField></Tag></WriteTags>"));
        assertEquals("Write: One or more Tags not found to be written too", m_reader.getLastErrorMessage());
    }
}
