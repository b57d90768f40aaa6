package com.elrono.datacollection.rfid;

import java.util.EventListener;

/**
 * Implemented by objects that must react when a reader reports a faulty antenna.
 */
public interface AntennaFaultEventListener extends EventListener
{
    /**
     * 
     * Handles an <code>AntennaFaultEvent</code>. 
     *
     * @param afe The <code>AntennaFaultEvent</code> to handle.
     */
    public void receivedAntennaFaultEvent(AntennaFaultEvent afe);
}
