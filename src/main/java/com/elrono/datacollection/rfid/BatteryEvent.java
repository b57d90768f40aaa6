package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * A BatteryEvent object is passed to battery event listeners when a change
 * in the battery state is detected
 */
public class BatteryEvent extends EventObject
{

    /**
     * A list of the possible battery states
     */
    public class BatteryStates
    {
        /** Current state unknown */
        public static final int UNKNOWN = 0;

        /** Battery is below the warning level */
        public static final int LOW = 1;

        /** Battery is charged */
        public static final int CHARGED = 2;

        /** Reader is now charged and operational */
        public static final int OPERATIONAL = 3;

        /**
         * Holds constants only; the private constructor keeps other classes from creating
         * instances.
         */
        private BatteryStates() {}
    }

    /**
     * The current battery state
     */
    private int m_iBatteryState = BatteryStates.UNKNOWN;

    /**
     * A text representation of the current battery state
     */
    private String m_sBatteryState = null;

    /**
     * Constructor
     *
     * @param source The reader object that generated the battery state change
     * @param iBatteryState An integer representing the state
     * @param sBatteryState A text representation of the battery state
     */
    public BatteryEvent(Object source, int iBatteryState, String sBatteryState)
    {
        // EventObject rejects a null source with IllegalArgumentException, so every event needs
        // its reader.
        super(source);
        // Stored as given; a value outside BatteryStates is not rejected.
        m_iBatteryState = iBatteryState;
        // May be null, and getBatteryStateString then returns null.
        m_sBatteryState = sBatteryState;
    }

    /**
     * Gets the battery state
     *
     * @return An integer representing the state
     * @see BatteryEvent.BatteryStates
     */
    public int getBatteryState()
    {
        return m_iBatteryState;
    }

    /**
     * Gets a text representation of the battery state
     *
     * @return A text representation of the battery state
     */
    public String getBatteryStateString()
    {
        return m_sBatteryState;
    }

}
