package com.elrono.datacollection.rfid;

import java.util.EventObject;

/**
 * A message dispatch event from the reader.
 * This object is contained within the dispatcher and passed to event handlers
 */
public class MessageDispatchEvent extends EventObject {
	String messageData; 
    Reader.DispatchType messageDispatchType; 
    Reader.DispatchSubSystem messageSubSystem; 
    /**
     * Raw error code reported by the dispatcher alongside the event.
     */
    int messageErrorValue;
		
	/**
	 * Gets the data contained within the message
	 * @return The data contained within the message
	 */
	public String getMessageData() {
		return messageData;
	}

	/**
	 * Get the dispatch type of the message
	 * @return Message dispatch type
	 */
	public Reader.DispatchType getMessageDispatchType() {
		return messageDispatchType ;
	}

	 /**
	  * Get the dispatch subsystem from where this message originated
	  * @return Message dispatch subsystem
	  */
	public Reader.DispatchSubSystem getMessageSubSystem() {
		return messageSubSystem ;
	}

	/**
	 * Get the reader error value if applicable when this message was dispatched
	 * @return The reader error value
	 */
	public int getMessageErrorValue() {
		return messageErrorValue ;
	}
	
	/**
	 * The reader is the event source. All values are set only here, and the class shown has no
	 * setters.
	 */
	MessageDispatchEvent(Reader reader, Reader.DispatchType messageDispatchType , Reader.DispatchSubSystem messageSubSystem , int messageErrorValue, String messageData) {
		super(reader);
		
		this.messageDispatchType = messageDispatchType ;
		this.messageSubSystem = messageSubSystem ;
		this.messageErrorValue = messageErrorValue;
		this.messageData = messageData; 		
	}
	
	   /**
	    * Returns a string representation of this message dispatch event.
	    */
	 public String toString() {
	     // Gives only the message data; null data is appended as the text "null".
	     StringBuffer outputText = new StringBuffer();
	     outputText.append(messageData);
	     return outputText.toString();
	 }
}
