package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * Notification of a BasicReader event that can be one of the following<br>
 * 1. Trigger<br>
 * 2. Radio state<br>
 * 3. DCE event<br>
 * 4. Tag event<br>
 */
public class BasicReaderEvent extends EventObject
{
  public static final int EVT_UNKNOWN = 1;
  public static final int EVT_TRIGGER = 2;
  public static final int EVT_RADIO = 3;
  public static final int EVT_DCE = 4;
  public static final int EVT_TAG = 5;

  public static final int EVT_MAX_TRIGGER_NAME_SIZE = 200;

  int eventType;
  /**
   * One 200-byte buffer holds the trigger name, DCE data or tag data, and triggerNameLen is its
   * valid length for all three.
   */
  byte []triggerName = new byte[EVT_MAX_TRIGGER_NAME_SIZE];
  int triggerNameLen;
  int gpioState;
  int radioDutyCycleTimeleft;
  int dceEventType;


  public class DCEEventTypes
  {
    static final int DCE_EVT_UNSUPPORTED = 0;
    public static final int DCE_EVT_UNKNOWN = 1;
    public static final int DCE_EVT_SHUTDOWN = 2;
    public static final int DCE_EVT_BUTTON = 3;
    public static final int DCE_EVT_DEVICE = 4;

    private DCEEventTypes()
    {
    }
  }

  public BasicReaderEvent(Object source)
  {
    super(source);
    // Every new event starts as EVT_UNKNOWN with a length of zero.
    clear();
  }

  void setTriggerNameLen(int triggerNameLen)
  {
    // Setting the length also marks the event as a trigger; setGPIOstate leaves the type alone.
    eventType = EVT_TRIGGER;
    this.triggerNameLen = triggerNameLen;
  }

  void setGPIOstate(int gpioState)
  {
    this.gpioState = gpioState;
  }

  void setRadioDutyCycleTimeleft(int radioDutyCycleTimeleft)
  {
    eventType = EVT_RADIO;
    this.radioDutyCycleTimeleft = radioDutyCycleTimeleft;
  }

  /**
   * Returns an array containing the trigger name, if this BasicReaderEvent reflects
   * a trigger event.
   * @return byte array of the trigger name
   */
  public byte[] createTriggerNameByteArray()
  {
    // Returns a copy the caller may keep. A triggerNameLen above 200 makes arraycopy throw.
    byte []buf = new byte[triggerNameLen];

    System.arraycopy(triggerName, 0, buf, 0, triggerNameLen);
    return buf;
  }

  /**
   * Returns the appropriate event type as enumerated in BasicReaderEvent.
   * @return the event type as enumerated in BasicReaderEvent
   */
  public int getEventType()
  {
    return eventType;
  }

  /**
   * Returns the trigger name, if this BasicReaderEvent reflects a trigger event.
   * Note that BasicReaderEvent's internal buffer is returned.  The application
   * should use this information solely within the call that is handling the
   * event.
   * @return the internal byte array representing the trigger name
   */
  public byte[] getTriggerName()
  {
    // EventQueue reuses its nodes for later events, so these bytes are only valid during the
    // handler call.
    return triggerName;
  }

  /**
   * Returns the trigger name as a string, if this BasicReaderEvent reflects a
   * trigger event.
   * @return string representation of the trigger name
   */
  public String getTriggerNameString()
  {
    // Decodes only the first triggerNameLen bytes, using the platform default charset.
    return new String(triggerName, 0, triggerNameLen);
  }

  /**
   * Returns the trigger name length, if this BasicReaderEvent reflects a trigger event.
   * @return the trigger name length
   */
  public int getTriggerNameLen()
  {
    return triggerNameLen;
  }

  /**
   * Returns the MUX gpio state related to this trigger event, if this BasicReaderEvent
   * reflects a trigger event.
   * @return the mux gpio state of this trigger event
   */
  public int getGpioState()
  {
    return gpioState;
  }

  /**
   * Returns the radio duty cycle time left value, if this BasicReaderEvent
   * reflects a radio state event.
   * @return the radio duty cycle time left value
   */
  public int getRadioDutyCycleTimeleft()
  {
    return radioDutyCycleTimeleft;
  }

  /**
   * Returns the DCE event type.
   * @return the dce event type
   */
  public int getDCEEventType()
  {
    return dceEventType;
  }

  /**
   * Returns the data related to this DCE event.  Note that BasicReaderEvent's internal buffer is
   * returned.  The application should use this information solely within the call that is
   * handling the event.
   * @return the internal data related to the DCE event in the form of a byte array
   */
  public byte[] getDCEData()
  {
    // DCE data uses the same buffer and length as the trigger name.
    return triggerName;
  }

  /**
   * Returns the data related to this DCE event as a string.
   * @return string representation of the DCE event data
   */
  public String getDCEDataString()
  {
    return new String(triggerName, 0, triggerNameLen);
  }

  /**
   * Returns the data length, if this BasicReaderEvent reflects a DCE event.
   * @return length of the DCE event data
   */
  public int getDCEDataLen()
  {
    return triggerNameLen;
  }

  /**
   * Tag data also shares the trigger name buffer and length.
   */
  public byte[] getTagData()
  {
    return triggerName;
  }

  public String getTagDataString()
  {
    return new String(triggerName, 0, triggerNameLen);
  }

  public int getTagDataLen()
  {
    return triggerNameLen;
  }

  void clear()
  {
    // Clears fields but not the buffer bytes. With length 0, the length-bounded getters return
    // nothing.
    eventType = EVT_UNKNOWN;
    triggerNameLen = 0;
    gpioState = 0;
    radioDutyCycleTimeleft = 0;

    dceEventType = DCEEventTypes.DCE_EVT_UNKNOWN;
  }
}
