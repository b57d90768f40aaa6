package com.elrono.datacollection.rfid;

// Fixed-size ring buffer of preallocated BasicReaderEvent nodes.
//
// The producer fills the node returned by getTailNode() and then calls queue(), which advances the
// internal tail pointer and notifies the consumer thread.  If the queue is full, a
// BasicReaderException will be thrown by queue().
//
// dequeue() and releaseEvent() are called exclusively by the consumer thread (EventProcessor).
//
// dequeue() will block if no events are queued and returns null if the waiting thread is
// interrupted.  After processing the contents of the returned node, the caller should call
// releaseEvent(), which advances the head pointer.  Calling releaseEvent() when the event queue
// is empty is undefined behavior.
//
class EventQueue
{
  private int EVT_QUEUE_SIZE;  // one slot always stays empty: at most EVT_QUEUE_SIZE-1 events can be queued

  private int tail, head;
  private BasicReaderEvent queue[];

  public EventQueue(Object owner)
  {
    // Size must be at least 2 for any event to fit. With size 4, head 0 and tail 3, queue()
    // throws.
    EVT_QUEUE_SIZE = ((BasicBRIReader) owner).getEventQueueSize();
    
    queue = new BasicReaderEvent[EVT_QUEUE_SIZE];
    // Nodes are allocated once and reused, so the consumer must not keep a dequeued event.
    for (int i = 0; i < EVT_QUEUE_SIZE; i++)
      queue[i] = new BasicReaderEvent(owner);
  }

  /**
   * Unsynchronized, so only the producer may call it. While events wait, the tail slot is never
   * the head slot.
   */
  public BasicReaderEvent getTailNode()
  {
    return queue[tail];
  }

  public synchronized void queue() throws BasicReaderException
  {
    int nextTail = (tail + 1) % EVT_QUEUE_SIZE;
    if (nextTail == head)
    {
      throw new BasicReaderException(-59);
    }
    tail = nextTail;

    BasicBRIReader.logger.logTrace("EQ-notify");
    // notify() wakes a single waiter, which matches the one consumer thread.
    notify();
    BasicBRIReader.logger.logTrace("EQ-notified");
  }

  public synchronized BasicReaderEvent dequeue()
  {
    while (head == tail)
    {
      try
      {
        BasicBRIReader.logger.logTrace("EQ-wait");
        wait();  // free the monitor lock and wait for signal that an event is fired
        BasicBRIReader.logger.logTrace("EQ-awake");
      }
      catch (InterruptedException ie)
      {
        BasicBRIReader.logger.logTrace("EQ-interrupted");
        return null;  // normal shutdown
      }
    }
    // Head is not advanced here, so the producer cannot overwrite this node before releaseEvent().
    return queue[head];
  }

  public synchronized void releaseEvent()
  {
    head = (head + 1) % EVT_QUEUE_SIZE;
  }
}
