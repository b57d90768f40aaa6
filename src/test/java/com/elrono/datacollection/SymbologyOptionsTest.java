/*
 * Checks that SymbologyOptions reads and writes scanner options per port through ITCScanProxy, and
 * that failing calls surface as SymbologyOptionsException with their result code. Each test gets
 * new objects for COM1 and COM2, and values set on one port are expected to stay apart from the
 * other.
 */
package com.elrono.datacollection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Jobs 1-3: scanner symbology options through the ITCScan stand-in (stubs/itcscan). */
class SymbologyOptionsTest
{
    private final SymbologyOptions m_port1 = new SymbologyOptions("COM1");
    private final SymbologyOptions m_port2 = new SymbologyOptions("COM2");

    @Test
    void preambleAndPostambleRoundTripPerPortUpToTwentyCharacters() throws Exception
    {
        // Twenty characters is the longest value accepted; one character more gives -9 below.
        m_port1.setPreamble("12345678901234567890");
        m_port1.setPostamble("\r\n");
        m_port2.setPreamble("P2");

        assertEquals("12345678901234567890", m_port1.getPreamble());
        assertEquals("\r\n", m_port1.getPostamble());
        assertEquals("P2", m_port2.getPreamble());

        // A rejected write must leave the stored value as it was, which the last assertion of this
        // test checks for port 1.
        SymbologyOptionsException e = assertThrows(SymbologyOptionsException.class,
                () -> m_port2.setPostamble("123456789012345678901"));
        assertEquals(-9, e.getErrorCode());
        assertEquals(-9, assertThrows(SymbologyOptionsException.class,
                () -> m_port1.setPreamble("123456789012345678901")).getErrorCode());
        assertEquals("12345678901234567890", m_port1.getPreamble());
    }

    @Test
    void globalSymbologyIdAcceptsZeroToTwo() throws Exception
    {
        // IDs 0, 1 and 2 are stored and read back; 3 and -1 both give -20 and leave the last good
        // value, 2, in place.
        for (int nID = 0; nID <= 2; nID++)
        {
            m_port1.setGlobalSymbologyID(nID);
            assertEquals(nID, m_port1.getGlobalSymbologyID());
        }
        assertEquals(-20, assertThrows(SymbologyOptionsException.class,
                () -> m_port1.setGlobalSymbologyID(3)).getErrorCode());
        assertEquals(-20, assertThrows(SymbologyOptionsException.class,
                () -> m_port1.setGlobalSymbologyID(-1)).getErrorCode());
        assertEquals(2, m_port1.getGlobalSymbologyID());

        // Writing a non-numeric value straight through the library returns 0, so the read that
        // follows gets text that is not a number and reports -21.
        assertEquals(0, ITCScanProxy.SetBarcodeConfiguration("COM2", "GlobalSymbologyID=abc"));
        assertEquals(-21, assertThrows(SymbologyOptionsException.class,
                () -> m_port2.getGlobalSymbologyID()).getErrorCode());
    }

    @Test
    void libraryErrorSurfacesWithItsMessage()
    {
        // On COM9 the test expects the library to return -500, with a message that names the
        // Postamble item.
        SymbologyOptionsException e = assertThrows(SymbologyOptionsException.class,
                () -> new SymbologyOptions("COM9").getPostamble());
        assertEquals(-500, e.getErrorCode());
        assertEquals("Exception, no attribute value returned, item name = Postamble", e.getMessage());
    }
}
