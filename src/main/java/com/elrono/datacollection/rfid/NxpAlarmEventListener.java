package com.elrono.datacollection.rfid;

import java.util.EventListener;

/**
 * The NxpAlarmEventListener interface receives NxpAlarmEvent notifications.
 */
public interface NxpAlarmEventListener extends EventListener
{
    /**
     * Handles NxpAlarmEvent.
     * 
     * @param nae NxpAlarmEvent.
     */
    public void receivedNxpAlarmEvent(NxpAlarmEvent nae);
}
