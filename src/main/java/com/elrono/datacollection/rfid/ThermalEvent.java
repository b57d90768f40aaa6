package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * A ThermalEvent object is passed to the ThermalListener when a change
 * in the thermal state is detected
 */
public class ThermalEvent extends EventObject
{

    /**
     * The current temperature
     */
    private String m_sTemperature = null;

    /**
     * A list of the possible thermal states
     */
    public class ThermalStates
    {
        /** Thermal state unknown */
        public static final int UNKNOWN = 0;

        /** Temperature OK */
        public static final int NORMAL = 1;

        /** Temperature is over the warning level */
        public static final int OVERTEMP = 2;

        /**
         * Holds constants only; the private constructor keeps other classes from creating
         * instances.
         */
        private ThermalStates() {}
    }

    /**
     * The symbol used by the reader when representing Celsius temperatures
     */
    private static final String STR_CELSIUS_SYMBOL = "C";

    /**
     * The current thermal state
     */
    private int m_iThermalState = ThermalStates.UNKNOWN;

    /**
     * A text representation of the current thermal state
     */
    private String m_sThermalState = null;

    /**
     * Constructor
     *
     * @param source The reader object that generated the thermal state change
     * @param iThermalState An integer representing the state
     * @param sThermalState A text representation of the thermal state
     * @param sTemperature The reader temperature
     * @see ThermalStates
     */
    public ThermalEvent(Object source,
                        int iThermalState,
                        String sThermalState,
                        String sTemperature)
    {
        // A null source throws IllegalArgumentException from EventObject.
        super(source);
        m_iThermalState = iThermalState;
        m_sThermalState = sThermalState;
        // Kept as the raw reader text; getTemperatureCelsius parses it again on each call.
        m_sTemperature = sTemperature;
    }

    /**
     * Gets the thermal state
     *
     * @return An integer representing the state
     * @see ThermalStates
     */
    public int getThermalState()
    {
        return m_iThermalState;
    }

    /**
     * Gets a text representation of the thermal state
     *
     * @return A text representation of the thermal state
     */
    public String getThermalStateString()
    {
        return m_sThermalState;
    }

    /**
     * Gets the temperature.
     *
     * @return The current temperature
     */
    public String getTemperature()
    {
        return m_sTemperature;
    }

    /**
     * Gets the temperature as a number of degrees Celsius.
     *
     * @return The temperature, or -1 if it is not a Celsius value
     */
    public int getTemperatureCelsius()
    {
        // -1 marks a missing or non-Celsius value, so a real reading of "-1C" returns the same
        // number.
        int iCelsius = -1;
        // The match is case-sensitive and looks only at the last character, so "25c" or "77F"
        // returns -1.
        if (m_sTemperature != null && m_sTemperature.endsWith(STR_CELSIUS_SYMBOL))
        {
            // Drops only the symbol, so "25C" becomes "25". A lone "C" leaves an empty string,
            // which parseInt rejects.
            String sTemperature = m_sTemperature.substring(0, m_sTemperature.length() - 1);
            try
            {
                // parseInt takes a leading sign ("-5C" gives -5) but no spaces or fractions, so
                // "25 C" and "25.5C" stay at -1.
                iCelsius = Integer.parseInt(sTemperature);
            }
            catch (NumberFormatException e)
            {
                //Not a number, keep -1
            }
        }
        return iCelsius;
    }

}
