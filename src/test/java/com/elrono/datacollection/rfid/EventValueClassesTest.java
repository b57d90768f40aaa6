/*
 * Checks that ThermalEvent turns its temperature text into whole degrees Celsius and gives -1 for
 * any other text.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 19: the event value classes. */
class EventValueClassesTest
{
    /**
     * Builds a NORMAL ThermalEvent around the given text and returns only its parsed Celsius
     * value.
     */
    private static int celsius(String sTemperature)
    {
        return new ThermalEvent("reader", ThermalEvent.ThermalStates.NORMAL, "normal", sTemperature)
                .getTemperatureCelsius();
    }

    @Test
    void thermalEventReadsCelsiusOnly()
    {
        assertEquals(25, celsius("25C"));
        assertEquals(-5, celsius("-5C"));
        // Only a signed integer followed by an upper-case C parses. Fahrenheit, lower case, a
        // space, a decimal point, a bare C and null all give -1.
        assertEquals(-1, celsius("77F"));
        assertEquals(-1, celsius("25c"));
        assertEquals(-1, celsius("25 C"));
        assertEquals(-1, celsius("25.5C"));
        assertEquals(-1, celsius("C"));
        assertEquals(-1, celsius(null));
    }
}
