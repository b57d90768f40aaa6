package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * <code>BatteryEvent</code> class provides information about battery state 
 * changes.
 * 
 * @see BatteryEventListener
 * @see RFIDReader
 */
public class BatteryEvent extends EventObject
{
    /** Represents the battery states. */
    public class BatteryStates
    {
        /** Battery state is unknown. */
        public static final int UNKNOWN = 0;

        /** Battery is low. */
        public static final int LOW = 1;

        /** Battery is charged. */
        public static final int CHARGED = 2;

        /** Battery is operational. */
        public static final int OPERATIONAL = 3;

        /**
         * Private constructor: BatteryStates only groups constants and has no instances.
         */
        private BatteryStates()
        {
        }
    }

    /** Battery state is unknown by default. */
    private int m_iBatteryState = BatteryStates.UNKNOWN;

    /** Battery state string is null by default. */
    private String m_sBatteryState = null;

    /**
     * Constructs a battery event.
     * 
     * @param source The object on which the event initially occurred.
     * @param iBatteryState The battery state value.
     * @param sBatteryState The battery state string.
     * 
     * @exception IllegalArgumentException if source is null.
     */
    public BatteryEvent(Object source, int iBatteryState, String sBatteryState)
    {
        super(source);
        m_iBatteryState = iBatteryState;
        // The numeric state and the string are stored independently; nothing checks that they
        // agree or that the number is one of BatteryStates.
        m_sBatteryState = sBatteryState;
    }

    /**
     * Returns the battery state value.
     * 
     * @return the value of the battery state.
     *         One of the {@link BatteryStates} values.
     * 
     * @see BatteryStates
     */
    public int getBatteryState()
    {
        return m_iBatteryState;
    }

    /**
     * Returns the battery state string.
     * 
     * @return the battery state string.
     */
    public String getBatteryStateString()
    {
        // May be null when the event was built with a null string.
        return m_sBatteryState;
    }
}
