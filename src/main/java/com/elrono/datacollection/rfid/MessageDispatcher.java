/*
 * Runs a background thread that polls the native dispatcher for reader events and passes each one,
 * with the owning Reader as its source, to every registered listener. startDispatcher opens the
 * native dispatcher and starts the thread, and stopDispatcher ends the loop through a volatile
 * flag shared between the two threads.
 */
package com.elrono.datacollection.rfid;

import java.util.Vector;

class MessageDispatcher {

	Reader m_reader;	
	 
    /**
     * Volatile so the polling thread sees a stop requested from another thread.
     */
    private volatile boolean bDone = false;
    private int m_comHandle;
    
    /**
     * Read and written only while holding this object's monitor; addMessageDispatchListener
     * ignores a listener that is already present.
     */
    private Vector m_listeners = new Vector();

    private Thread m_MsgThread;
    
	public MessageDispatcher(Reader reader) {
			m_reader = reader;
	} 

	private MessageDispatcher() {}
	
	protected void startDispatcher(int comHandle) {
		// Reset before the new thread starts, so a dispatcher stopped earlier can run again; each
		// call creates a fresh thread.
		bDone = false;
		m_comHandle = comHandle;
		ITCRFIDProxy.StartDispatcher(m_comHandle);
		Runnable r = new Runnable() {
			public void run() {
				 checkForData();
			}
		};
		m_MsgThread = new Thread(r);
		m_MsgThread.start();		
	}
	
	protected void stopDispatcher()  {
		// Setting the flag before the native stop means that a poll which returns after shutdown
		// is dropped by the second bDone check in checkForData.
		bDone = true;
		ITCRFIDProxy.StopDispatcher(m_comHandle);		
	}
	
	public synchronized void addMessageDispatchListener(MessageDispatchEventListener listener) {
	    if (!m_listeners.contains(listener)) {
	    	m_listeners.addElement(listener);
	    }
	}
	    
	private void checkForData() { 		
		boolean bNoErrors;
		String[] eventData;
		MessageDispatchEvent evt;

		int [] evtDispatchType;
		int [] evtSubSystem;
		int [] evtError;
		Reader.DispatchType dispatchType;
		Reader.DispatchSubSystem dispatchSubSystem;
		evtDispatchType = new int[1];
		evtSubSystem = new int[1];
		evtError = new int[1];		
		eventData = new String[1];
		
		while(!bDone) {
			bNoErrors = ITCRFIDProxy.DispatcherGetData(m_comHandle, evtDispatchType, evtSubSystem, evtError,eventData,128);
			if(bNoErrors && !bDone) {
				dispatchType = Reader.DispatchType.createDispatchType(evtDispatchType[0]);
				dispatchSubSystem = Reader.DispatchSubSystem.createDispatchSubSystem(evtSubSystem[0]);
				evt = new MessageDispatchEvent(m_reader, dispatchType, dispatchSubSystem, evtError[0], eventData[0]);
			    // Notify a snapshot so listeners may be added while dispatching
			    Vector targets;
			    synchronized(this) {
			        // Cloning under the lock lets listeners run outside it on the polling thread;
			        // a listener added during delivery receives only later events.
			        targets = (Vector) m_listeners.clone();
			    }
			    int count = targets.size();
			    for(int i = 0; i < count; i++) {
			    	MessageDispatchEventListener tgt = (MessageDispatchEventListener)targets.elementAt(i);
			    	tgt.rfidEventRead(evt);
			    }
			} 
		} 		
	}
}
