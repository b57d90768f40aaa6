/*
 * Parses an XML result string from a reader's Identify or Read command into an event type, a
 * reader name and an array of Tag objects. All parsing goes through a proxy XML handle that is
 * opened and closed within the constructor. createDeltaXML later walks those Tags and builds a new
 * XML document holding only the tags and fields that report a change, returning it as a string.
 */
package com.elrono.datacollection.rfid;

public class XMLTagReader{
		
	public final static class EventTypes
	{
		private int m_value;

		public String toString()
		{
			if(m_value == 1)
				return "Identify";
			else if(m_value == 2)
				return "Read";
			else
				return "NotFound";
		}

		private EventTypes(int value)
		{
			m_value = value;				
		}

		/**
		 * Codes 0, 1 and 2 map to their constants; any other code, e.g. 7, falls back to NotFound.
		 */
		protected static EventTypes createEventType(int iEventType)
		{
			if (iEventType == 0)
				return NotFound;
			else if (iEventType == 1)
				return Identify;
			else if (iEventType == 2)
				return Read;
			else
				return NotFound;
		}

		public static final EventTypes NotFound = new EventTypes(0); 
		public static final EventTypes Identify = new EventTypes(1);
		public static final EventTypes Read= new EventTypes(2);
	};
		
	private static int MAX_DATA = 128;// maximum attribute data length
		
	EventTypes _EventType; 
        
	EventTypes getEventType() {return _EventType;}
	
	String _Reader;
        
	public String getReader() {return _Reader;}
        
	int _TagCount = 0;
        
	public int getTagCount() {return _TagCount;}
        
	public Tag[] Tags;
	
	private int m_hxmlDoc = 0;
	  
	/**
	 * Class Constructor.
	 *
	 * @param instring xml -  String created by the Identify or Read commands.
	 */
	public XMLTagReader(String instring) 
	{				
		int[] handle = new int[1];
		String[] szTemp = new String[1];
		
	  /* Open XML Doc into handle */
		ITCRFIDProxy.XMLreader_OpenDoc(handle, instring);
		// The handle is used only during construction and is closed at its end.
		m_hxmlDoc = handle[0]; 
	  	  
	  /* Get the values we need */
	  _EventType = EventTypes.createEventType(ITCRFIDProxy.XMLreader_GetElement(m_hxmlDoc));
	  
	  System.out.println("XML EventType = [" + _EventType + "]");
	          
	  ITCRFIDProxy.XMLreader_GetAttribute(m_hxmlDoc,"Reader",szTemp,MAX_DATA);
	  _Reader = szTemp[0];
	  System.out.println("XML Reader = ["+_Reader+"]");
	
	  ITCRFIDProxy.XMLreader_GetAttribute(m_hxmlDoc,"TagCount",szTemp,MAX_DATA);

   	  // An empty TagCount leaves _TagCount at 0; the count found below replaces it in any case.
   	  if (szTemp[0].length()>0)
	  {
		  System.out.println("XML TagCount = ["+szTemp[0]+"]");
		  _TagCount = Integer.parseInt (szTemp[0]);
	  }

	  /* Count actual tag number */
	  System.out.println("Getting child element");
	  int realNumTags = 0;
	  while(ITCRFIDProxy.XMLreader_FindChildElement(m_hxmlDoc,"Tag"))
	  {
		  realNumTags++;
	  }
        
	  // For example, TagCount 5 with three Tag elements present gives _TagCount 3 and a three-slot
	  // array.
	  if (realNumTags != _TagCount)
	  {
	  		// use the actual number of tags found
	  		_TagCount = realNumTags;
	  }
	  Tags = new Tag[realNumTags];
	  
	  // The counting loop has moved past every Tag element; rewinding lets each Tag constructor,
	  // which starts with its own FindChildElement call, reach them again from the first.
	  ITCRFIDProxy.XMLreader_Rewind(m_hxmlDoc);
	  for (int i = 0; i < realNumTags; i++) 
	  {              
		  Tags[i] = new Tag(m_hxmlDoc);
	  }
	  
	
	  ITCRFIDProxy.XMLreader_CloseDoc(m_hxmlDoc);
	  }

	public String createDeltaXML()
	{
		String[] temp = new String[1];
		int numTagsUpdated = 0;
		String deltaXML = "";

		// Check whether there is any Tag updated
		for (int i=0;i<this.Tags.length;i++)
		{
			// The changed flags are counted first, so no document is opened when nothing has
			// changed and "" is returned.
			if( this.Tags[i].getTagFieldDataChanged())
				numTagsUpdated++;
		}

		if (numTagsUpdated>0)
		{
			int[] hDoc = new int[1];
			// Open new empty XML doc.--------------------
			ITCRFIDProxy.XMLreader_OpenDoc(hDoc,"");

			int docHandle = hDoc[0];
			ITCRFIDProxy.XMLreader_WriteXMLHeader(docHandle);

			for (int ii=0;ii< this.Tags.length;ii++)
			{
				Tag aTag = this.Tags[ii];

				if (aTag.getTagFieldDataChanged())
				{
					// Add Tag tag-----------------
					ITCRFIDProxy.XMLreader_WriteXMLAddTag(docHandle,aTag.getID());

					for (int j = 0; j< aTag.Fields.length;j++)
					{
						Field aField = aTag.Fields[j];

						// Changed fields are written by type: SWTT fields by entry number, Mem
						// fields by start, length and type value. A changed field of any other
						// type is left out.
						if (aField.getFieldDataChanged())
						{
							// Add changed field------------------
							if(aField.getFieldType() == FieldTypes.SWTT)
							{
								// Field is of type SWTT-----
								ITCRFIDProxy.XMLreader_WriteXMLAddSWTTFieldInfo(docHandle,aField.getSWTTEntryNr(),aField.getData());
							}
							else if (aField.getFieldType() == FieldTypes.Mem)							
							{
								// Field is of type Mem-----
								ITCRFIDProxy.XMLreader_WriteXMLAddMEMFieldInfo(docHandle,aField.getStart(),aField.getLen(),aField._Type.getValue(),aField.getData());
							}
						}
					}
				}
			}
			// Create requested information-------------------------------

			int docLen = ITCRFIDProxy.GetCurrentDocLen(docHandle);
			// The document length is fetched first and passed as the size limit for copying the
			// text into temp.
			ITCRFIDProxy.GetCurrentDoc(docHandle,temp,docLen);
			// close XML file
			ITCRFIDProxy.XMLreader_CloseDoc(docHandle);
			// The text is taken from the array filled before the document was closed.
			deltaXML = temp[0];
		}	
           
		return deltaXML;
	}
}
