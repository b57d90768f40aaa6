/*
 * Builds one tag from the current position of an XML reader handle. It moves to the next Tag
 * element, copies its ID, SWTT, HWTAGTYPE and Antenna attributes, then counts the Field children
 * and constructs one Field for each, passing the same handle and this tag.
 */
package com.elrono.datacollection.rfid;

public class Tag
{       
    // Constructor
    Tag(int hxmlDoc)
    {
    	String[] szTemp = new String[1];
        
    	/* Get tag properties */
    	ITCRFIDProxy.XMLreader_FindChildElement(hxmlDoc,"Tag"); 
        ITCRFIDProxy.XMLreader_GetChildAttribute(hxmlDoc,"ID",szTemp,MAX_DATA);
        _ID = szTemp[0];
              
        ITCRFIDProxy.XMLreader_GetChildAttribute(hxmlDoc,"SWTT",szTemp,MAX_DATA);
        _SWTT = szTemp[0];
        
        ITCRFIDProxy.XMLreader_GetChildAttribute(hxmlDoc,"HWTAGTYPE",szTemp,MAX_DATA);
        _HWType = szTemp[0];
        
        ITCRFIDProxy.XMLreader_GetChildAttribute(hxmlDoc,"Antenna",szTemp,MAX_DATA);
        // An empty Antenna attribute leaves _Antenna at 0, while non-numeric text would make
        // parseInt throw.
        if (szTemp[0].length()>0)
        	_Antenna = Integer.parseInt(szTemp[0]);
        

    	if(ITCRFIDProxy.XMLreader_GetChildAttribute(hxmlDoc,"NrFields",szTemp,MAX_DATA))
        {
    		if (szTemp[0].length()>0)
    		{
    			System.out.println("NRFields = [" + szTemp[0] + "[");
    			_FieldCount = Integer.parseInt(szTemp[0]);
    		}
        }
        
        /* Count actual fields number */
    	int realNumFields = 0;
    	ITCRFIDProxy.XMLreader_StepIntoElement(hxmlDoc);
        while(ITCRFIDProxy.XMLreader_FindChildElement(hxmlDoc,"Field"))
        {
        	realNumFields++;
        }
        ITCRFIDProxy.XMLreader_StepOutOfElement(hxmlDoc);
        
        // NrFields only seeds the count; e.g. NrFields 4 with two Field children gives _FieldCount
        // 2 and a two-slot array.
        if (realNumFields != _FieldCount)
        {
        	// use the actual number of fields found
        	_FieldCount = realNumFields;
        }
        Fields = new Field[_FieldCount];
                
        // The counting loop has already passed every Field child, so the element is left and
        // entered again before the Field constructors read from the handle in turn.
        ITCRFIDProxy.XMLreader_StepIntoElement(hxmlDoc);
        for (int i=0; i < _FieldCount; i++)
        {            
            Fields[i] = new Field(hxmlDoc, this);
        }
        ITCRFIDProxy.XMLreader_StepOutOfElement(hxmlDoc);
    }
    
    /**
     * Instance initializers run before the constructor body, so this is already 128 when the
     * constructor passes it as the maximum length of each attribute read.
     */
    int MAX_DATA = 128;

    String _ID;
    String _SWTT;
    String _HWType;
    int _Antenna = 0;
    boolean _TagFieldDataChanged = false;
    public boolean getTagFieldDataChanged() {return _TagFieldDataChanged;}
    
    public String getID() {return _ID;}
    public String getSWTT() {return _SWTT;}
    public String getHWType() {return _HWType;}
    public int getAntenna() {return _Antenna;}
    
    public Field[] Fields;
    int _FieldCount = 0; 
    public int getFieldCount() {return _FieldCount;}
    
}
