package com.elrono.datacollection.rfid;

/**
 * This is the consumer thread for EventQueue; it dispatches each event to the owner's async fire
 * method for its type.
 */
class EventProcessor implements Runnable
{
  private Thread myThread;
  private BasicBRIReader owner;
  private boolean isRunning;
  private EventQueue eventQueue;

  public EventProcessor(BasicBRIReader owner)
  {
    this.owner = owner;
    isRunning = false;
    // Captured once, so the owner must create its queue before this processor.
    eventQueue = owner.eventQueue;
  }

  public void start()
  {
    // Starts at most once. stop() keeps myThread, so a later start() does nothing.
    if (myThread == null)
    {
      myThread = new Thread(this);
      myThread.setPriority(Thread.NORM_PRIORITY + 1);
      myThread.start();
    }
  }

  public void stop()
  {
    isRunning = false;
    // Interrupting makes a blocked dequeue() return null, which ends run().
    if (myThread != null)
      myThread.interrupt();
  }

  // just a stub - no real error handling mechanics in place for now just stop processing
  private void handleError()
  {
    isRunning = false;
  }

  public void run()
  {
    BasicReaderEvent evt;

    isRunning = true;
    if (owner.m_fAutoPollTriggerEvents)
    {
      try
      {
        // With auto-polling, the first trigger poll is sent before waiting, and another follows
        // each trigger event.
        owner.readyForNextTriggerEvent();
      }
      catch (BasicReaderException brException)
      {
        brException.printStackTrace();  // log exception here
        handleError();
      }
    }

    while (isRunning)
    {
      // wait for next event
      BasicBRIReader.logger.logTrace("EP-wait");
      evt = eventQueue.dequeue();
      BasicBRIReader.logger.logTrace("EP-awake");
      if (evt == null) break;  // normal exit

      try
      {
        switch (evt.getEventType())
        {
          case BasicReaderEvent.EVT_TRIGGER:
            owner.fireAsyncTriggerEvent(evt);
            if (owner.m_fAutoPollTriggerEvents)
              owner.readyForNextTriggerEvent();
            evt = null;
            break;

          case BasicReaderEvent.EVT_RADIO:
            owner.fireAsyncRadioEvent(evt);
            evt = null;
            break;

          case BasicReaderEvent.EVT_DCE:
            owner.fireAsyncDCEEvent(evt);
            evt = null;
            break;

          case BasicReaderEvent.EVT_TAG:
            owner.fireAsyncTagEvent(evt);
            evt = null;
            break;

          // Unknown event types are released without being dispatched.
          default:
            break;
        }
        // Skipped when a handler throws; the error also ends the loop, so that node is never
        // released.
        eventQueue.releaseEvent();
      }
      catch (BasicReaderException brException)
      {
        brException.printStackTrace();  // log exception here
        handleError();
      }
      catch (Throwable t) // final safeguard in case an exception is overlooked
      {
        // log this to indicate that there was bad bug that should be fixed.
        t.printStackTrace();
        handleError();
      }
    }
  }
}
