package com.elrono.datacollection.rfid;

import java.util.EventListener;

/**
 * An event listener to handle reader dispatch events
 */
public interface MessageDispatchEventListener extends EventListener {
	/**
	 * Called on the dispatcher's polling thread, once per event for each registered listener.
	 */
	void rfidEventRead(MessageDispatchEvent evt);	
}
