package com.elrono.datacollection.rfid;

class EventProcessor implements Runnable {

	private Thread myThread;
	private volatile boolean isRunning;
	private EventQueue eventQueue;
	private BasicBRIReader owner;

	public EventProcessor(BasicBRIReader owner) {
		this.owner = owner;
		this.isRunning = false;
		this.eventQueue = owner.eventQueue;
	}

	/**
	 * Method to start this processor.
	 */
	public void start() {
		// Only the first call creates a thread, and myThread is never cleared, so later calls do
		// nothing, even after stop().
		if (myThread == null) {
			// Set here, not in run(), so a stop() that comes before the thread runs is kept.
			isRunning = true;
			myThread = new Thread(this);
			myThread.setPriority(Thread.NORM_PRIORITY + 1);
			myThread.start();
		}
	}

	/**
	 * Method to stop this processor.
	 * 
	 * This method stops the thread execution by clearing the IsRunning flag
	 * making it leave the thread loop.
	 */
	public void stop() {
		isRunning = false;
		if (myThread != null) {
			// The loop tests isRunning only after dequeue returns, so the interrupt is what ends a
			// wait on an empty queue.
			myThread.interrupt();
		}
	}


	/**
	 * Private handler for protocol errors.
	 */
	private void handleError() {
		isRunning = false;
	}

	/**
	 * Main thread.
	 */
	public void run() {
		BasicReaderEvent br = null;

		if (owner.m_fAutoPollTriggerEvents == true) {
			// This arms the first trigger before any events are read. A failure here is only
			// logged and the loop still starts.
			try {
				owner.readyForNextTriggerEvent();
			} catch (BasicReaderException e) {
				BasicBRIReader.logger
						.logTrace("EventProcessor - send triggerwait error, "
								+ e.getMessage(), 4);
			}
		}
		while (isRunning) {
			BasicBRIReader.logger.logTrace("EventProcessor - wait", 1);
			br = eventQueue.dequeue();
			BasicBRIReader.logger.logTrace("EventProcessor - awake", 1);
			if (br == null) {
				/**
				 * A null event ends the processing loop.
				 */
				handleError();
				continue;
			}

			try {
				// Handling of events
				switch (br.getEventType()) {
				/**
				 * If a reader object is configured for automatic trigger event
				 * polling then the next trigger event is requested from here.
				 */
				case BasicReaderEvent.EVT_TRIGGER:
					// The specific listener fires before the generic reader listener, and trigger
					// polling is re-armed only after both have run.
					owner.fireAsyncTriggerEvent(br);
					owner.fireAsyncReaderEvent(br);
					if (owner.m_fAutoPollTriggerEvents == true)
						owner.readyForNextTriggerEvent();
					break;
				case BasicReaderEvent.EVT_RADIO:
					/**
					 * Radio events are forwarded to registered clients.
					 */
					owner.fireAsyncRadioEvent(br);
					owner.fireAsyncReaderEvent(br);
					break;
				case BasicReaderEvent.EVT_DCE:
					/**
					 * Data Collection Engine events are forwarded to
					 * registered clients.
					 */
					owner.fireAsyncDCEEvent(br);
					owner.fireAsyncReaderEvent(br);
					break;
				case BasicReaderEvent.EVT_TAG:
					owner.fireAsyncTagEvent(br);
					owner.fireAsyncReaderEvent(br);
					break;
				case 7:
				case 8:
				case 9:
				case 10:
					owner.fireAsyncReaderEvent(br);
					break;
				case 21:
					// Reader event that also re-arms automatic trigger polling
					owner.fireAsyncReaderEvent(br);
					if (owner.m_fAutoPollTriggerEvents == true)
						owner.readyForNextTriggerEvent();
					break;
				// Unlisted event types are dropped, but the event is still released.
				default:
					break;
				}

				/**
				 * Reset the event to avoid memory leak.
				 */
				br = null;
			} catch (BasicReaderException e) {
				BasicBRIReader.logger
						.logTrace("EventProcessor - error, " + e.getMessage(),
								4);
			} catch (Throwable t) {
				BasicBRIReader.logger
						.logTrace("EventProcessor - error, " + t.getMessage(),
								4);
			} finally {
				// Released also when handling throws, so each event is handed out once.
				eventQueue.releaseEvent();
			}
		} // while

		/**
		 * end of thread execution
		 */
		BasicBRIReader.logger.logTrace("EventProcessor - thread exits", 1);
	} // run()

}
