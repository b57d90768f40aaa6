package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * Event carrying the ID of an antenna reported as faulty; the ID is stored as given, with no range
 * check.
 */
public class AntennaFaultEvent extends EventObject
{
    /** Contains the ID of the faulty antenna. */
    private int m_iAntennaID = 0;

    /**
     * Constructs a prototypical Event.
     * 
     * @param source The object on which the Event initially occurred.
     * @param iAntennaID The ID of the faulty antenna.
     * @exception IllegalArgumentException if source is null.
     */
    public AntennaFaultEvent(Object source, int iAntennaID)
    {
        super(source);
        m_iAntennaID = iAntennaID;
    }

    /**
     * Returns the ID of the faulty antenna.
     * 
     * @return the ID of the faulty antenna.
     */
    public int getAntennaID()
    {
        return m_iAntennaID;
    }
}
