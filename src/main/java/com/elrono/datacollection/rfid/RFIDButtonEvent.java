package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * An event describing a change in the state of a reader button
 */
public class RFIDButtonEvent extends EventObject
{


    /**
     * The possible button states
     */
    public class ButtonStates
    {
        public static final int RELEASED = 0;

        public static final int PRESSED = 1;

        private ButtonStates() {}
    }

    /**
     * Package-private and not final, so other classes in this package can overwrite them.
     */
    int buttonState;
    int buttonID;

    /**
     * Constructor
     *
     *
     * @param source The reader object that generated the button state change
     * @param state An integer representing the button state
     * @param id The ID of the button
     */
    public RFIDButtonEvent(Object source, int state, int id)
    {
        // A null source throws IllegalArgumentException from EventObject.
        super(source);
        // Any int is kept; it is not checked against ButtonStates.
        buttonState = state;
        buttonID = id;
    }



    /**
     * Gets the button state
     *
     * @return An integer representing the state
     * @see RFIDButtonEvent.ButtonStates
     */
    public int getButtonState()
    {
        return buttonState;
    }



    /**
     * Gets the button that was pushed
     *
     * @return The ID of the button
     */
    public int getButtonID()
    {
        return buttonID;
    }
}
