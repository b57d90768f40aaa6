package com.elrono.datacollection.rfid;

/**
 * Class containing the various data types of the RFID reader and Tag data
 */
public final class DataTypes {
	/**
	 * Instance of Data Type unknown
	 */
	public static final DataTypes Unknown = new DataTypes(' ');

	 /**
	  * Instance of Data Type String
	  */
	public static final DataTypes String  = new DataTypes('s');

	 /**
	  * Instance of Data Type Hex
	  */
	public static final DataTypes Hex     = new DataTypes('h');

	 /**
	  * Instance of Data Type Integer
	  */
	public static final DataTypes Int     = new DataTypes('i');

	/**
	 * Returns the string representation of this instance.
	 *
	 * @return the string representation of this instance
	 */
	public String toString() {
		if (m_value == 's') return "String";
		if (m_value == 'h') return "Hex";
		if (m_value == 'i') return "Int";
		return "Unknown";
	}
	
	/**
	 * The single character code ('s', 'h', 'i' or ' ') this instance was built with.
	 */
	protected char getValue() {
		return m_value;
	}
	// Constructs an instance with a specific value.
	private DataTypes(char value)             { m_value = value;      }
	private char m_value;

	/**
	 * Maps a raw code to one of the shared instances. Zero and any unrecognised code both give
	 * Unknown; the space code Unknown itself holds is not matched and also falls through to
	 * Unknown.
	 */
	protected static DataTypes createDataType(int value) {
		if(value == 0) {
			return DataTypes.Unknown;
		} else if(value == 's') {
			return DataTypes.String;
		} else if(value == 'h') {
			return DataTypes.Hex;
		} else if(value == 'i') {
			return DataTypes.Int;		
		} else {
			return DataTypes.Unknown;
		}	
	}	
}
