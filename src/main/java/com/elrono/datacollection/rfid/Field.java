package com.elrono.datacollection.rfid;

/**
 * A field within a Tag to be written to or read from 
 */
public class Field {
	/**
	 * Buffer limit passed to every native attribute and data read.
	 */
	private  int       MAX_DATA = 128;
	Tag ParentTag;
	FieldTypes _FieldType;
	String     _Name;
	DataTypes  _Type;
	int        _Start;
	int        _Len;
	int        _SWTTEntryNr;
	String     _Data;
	boolean    _FieldDataChanged;
	
	public boolean getFieldDataChanged() {
		return _FieldDataChanged;
	}
	
	/**
	 * Returns the type of this field (FieldTypes.SWTT or FieldTypes.Mem)
	 * @return See FieldTypes
	 */
	public FieldTypes getFieldType() {
		return this._FieldType;
	}

	/**
	 * The SWTT entry number for this field
	 * @return The SWTT entry number
	 */
	public int getSWTTEntryNr() {
		return this._SWTTEntryNr;
	}

	/**
	 * The name of this field
	 * @return The name of this field
	 */
	public String getName() {
		return this._Name;
	}	
	
	/**
	 * Gets the start location in memory for this field
	 * @return The start location in memory for this field
	 */
	public int getStart() {
		return this._Start;
	}

	/**
	 * Gets the length of this field within memory
	 * @return The length of this field within memory
	 */
	public int getLen() {
		return _Len;
	}	
	
	/**
	 * Gets the data type of this field (DataTypes.String/Hex/Int)
	 * @return See DataTypes
	 */
	public DataTypes getType() {
		return _Type;
	}	
	
	/**
	 * Gets the value held by the field
	 * @return The value held by the field
	 */
	public String getData() {
		return _Data;
	}	

	/**
	 * Sets the value of the field - cascades setting all tags changed
	 * @param data The new data value
	 */
	public void setData(String data) {
		// Null data throws NullPointerException from compareTo. An equal value leaves both flags
		// untouched, and the parent tag's flag is only ever set to true here.
		if (data.compareTo(_Data) != 0) {
			_Data = data;
			_FieldDataChanged = true;
			ParentTag._TagFieldDataChanged = true;
		}
	}

	/**
	 * Fills the field from an XML element handle. Any attribute that is absent leaves its default:
	 * Unknown field and data types, 0 for start, length and entry number, and a null name.
	 */
	Field(int hElement, Tag parentTag) {
		String[] pBuff;
		ParentTag = parentTag;
		pBuff = new String[1];

		ITCRFIDProxy.XMLreader_FindChildElement(hElement,"Field");
		_FieldType = FieldTypes.Unknown;
		if (ITCRFIDProxy.XMLreader_GetChildAttribute(hElement, "Type", pBuff, MAX_DATA)) {
			System.out.println("Field type = " + pBuff[0]);
			if(pBuff[0].equalsIgnoreCase("swtt")) {
				_FieldType = FieldTypes.SWTT;
			} else if(pBuff[0].equalsIgnoreCase("mem")) {
				_FieldType = FieldTypes.Mem;
			}
		}				
		// EntryNr is read only for SWTT fields; Mem and Unknown fields keep entry number 0.
		if(_FieldType == FieldTypes.SWTT) {
			if (ITCRFIDProxy.XMLreader_GetChildAttribute(hElement, "EntryNr", pBuff, MAX_DATA)) {
				if (pBuff[0].length() > 0) {
					// Empty text is skipped, but non-numeric text makes parseInt throw
					// NumberFormatException out of the constructor.
					_SWTTEntryNr = Integer.parseInt(pBuff[0]);
				}
			}					
		}

		if (ITCRFIDProxy.XMLreader_GetChildAttribute(hElement, "Name", pBuff, MAX_DATA)) {
			System.out.println("Field name = " + pBuff[0]);
			_Name = pBuff[0];
		}

		_Type = DataTypes.Unknown;
		if (ITCRFIDProxy.XMLreader_GetChildAttribute(hElement, "DataType", pBuff, MAX_DATA)) 
		{
			System.out.println("Data Type = " + pBuff[0]);
			// Names match case-insensitively in long or short form, e.g. "INTEGER", "int" and "i"
			// all give Int; anything else stays Unknown.
			if(pBuff[0].equalsIgnoreCase("int") || pBuff[0].equalsIgnoreCase("integer") || pBuff[0].equalsIgnoreCase("i")) {
				_Type = DataTypes.Int;
			} else if(pBuff[0].equalsIgnoreCase("hex") || pBuff[0].equalsIgnoreCase("hexadecimal") || pBuff[0].equalsIgnoreCase("h")) {
				_Type = DataTypes.Hex;
			} else if(pBuff[0].equalsIgnoreCase("string") || pBuff[0].equalsIgnoreCase("str") || pBuff[0].equalsIgnoreCase("s")) {
				_Type = DataTypes.String;
			}
		}
		
		if (ITCRFIDProxy.XMLreader_GetChildAttribute(hElement, "DataStart", pBuff, MAX_DATA))
		{
			if (pBuff[0].length() > 0) {
				_Start = Integer.parseInt(pBuff[0]);
			}
		}				
		if (ITCRFIDProxy.XMLreader_GetChildAttribute(hElement, "DataLen", pBuff, MAX_DATA))
		{
			if (pBuff[0].length() > 0) {
				_Len = Integer.parseInt(pBuff[0]);
			}
		}				
		// The element's text is trimmed before it is stored; empty text gives "", so _Data is
		// never null after construction.
		ITCRFIDProxy.XMLreader_GetChildData(hElement, pBuff, MAX_DATA);
		if(pBuff[0].length() > 0) {
			_Data = pBuff[0].trim();
		} else {
			_Data = "";
		}		
		// A newly read field starts unchanged, whatever data it holds.
		_FieldDataChanged = false;
	}
}
