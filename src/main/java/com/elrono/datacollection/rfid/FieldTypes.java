package com.elrono.datacollection.rfid;

/**
 * Class containing the various field types for an RFID Tag
 */
public final class FieldTypes {
	
	/**
	 * Instance of Field Type of unknown
	 */
	public static final FieldTypes Unknown = new FieldTypes(0);

	 /**
	  * Instance of Field Type - SWTT entry
	  */
	public static final FieldTypes SWTT    = new FieldTypes(1);

	 /**
	  * Instance of Field Type - Memory writing
	  */
	public static final FieldTypes Mem     = new FieldTypes(2);

	private int m_value;

	/**
	 * Returns the string representation of this instance.
	 *
	 * @return the string representation of this instance
	 */
	public String toString() {
		if (m_value == 1) return "SWTT";
		if (m_value == 2) return "Mem";
		return "Unknown";
	}
		
	/**
	 * Leaves m_value at 0, which toString reports as "Unknown".
	 */
	private FieldTypes() {}
	
	// Constructs an instance with a specific value.
	private FieldTypes(int value)             { m_value = value;      }		
	
	/**
	 * Maps codes 0, 1 and 2 to the shared instances; every other value, negatives included,
	 * returns Unknown.
	 */
	protected static FieldTypes createFieldType(int value) {
		if(value == 0) {
			return FieldTypes.Unknown;
		} else if(value == 1) {
			return FieldTypes.SWTT;
		} else if(value == 2) {
			return FieldTypes.Mem;
		} else {
			return FieldTypes.Unknown;
		}	
	}	
}
