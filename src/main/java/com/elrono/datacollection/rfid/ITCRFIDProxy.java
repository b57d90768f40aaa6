/*
 * Binds this package to the native ITCRFID library through static native methods for reader
 * control, a background event dispatcher, and reading and building XML documents addressed by
 * integer handles. The library is loaded once, when the class is first used, and a failed load
 * prints the error and ends the whole JVM with status 1 instead of throwing. Results come back
 * through caller-allocated arrays such as String[1] or int[1], usually with a length cap passed
 * alongside. Field reads its attributes this way after locating a child element, and
 * MessageDispatcher starts the native dispatcher, polls it in a loop, then stops it.
 */
package com.elrono.datacollection.rfid;

class ITCRFIDProxy {
    static {
        try {
            System.loadLibrary("ITCRFID");
            System.out.println("ITCRFID.DLL loaded");
        }
        catch (UnsatisfiedLinkError e) {
            System.out.println("ITCRFID failed to load. \n" + e);
            System.exit(1);
        }
    }
    
    /**
     * Private so the class cannot be instantiated; every member is used statically.
     */
    private ITCRFIDProxy() {
    }
    
    //    Basic commands
    static final native void ITCRFID_StartAll(int [] comHandle);
    static final native int ITCRFID_StopAll(int [] comHandle);
    static final native int ITCRFID_Open(int comHandle, String readerName);
    static final native int ITCRFID_Close(int comHandle);
    static final native int ITCRFID_SetAttribute(int comHandle, String attribute, String value);
    static final native int ITCRFID_GetAttribute(int comHandle, String attribute, String [] value);
    static final native int ITCRFID_GetXMLData(int comHandle, String [] xmlData, int maxBuf);
    static final native int ITCRFID_Command(int comHandle, String XMLcommand, int[] result);
    static final native int ITCRFID_Write(int comHandle, String XMLTagData);
    static final native int ITCRFID_FindFirstReader(int comHandle, String [] readerName, String readerType);
    static final native int ITCRFID_FindNextReader(int comHandle, String [] readerName);
    static final native void ITCRFID_UnloadSWTT(int comHandle);
    static final native int ITCRFID_LoadSWTT(int comHandle, String fileName);
    static final native void ITCRFID_Version(short [] major, short [] minor);
    static final native int SetUseScanTrigger(int comHandle, boolean bUseScanTrigger);
    static final native int SetCommTimeOut(int comHandle, int nTimeout);

    //    Dispatcher methods	
    static final native void StartDispatcher(int comHandle);
    static final native void StopDispatcher(int comHandle);
    /**
     * Fills the four arrays with one event and returns true when it has one; MessageDispatcher
     * calls it repeatedly with a maxLength of 128 and skips delivery when it returns false.
     */
    static final native boolean DispatcherGetData(int comHandle, int[] eventType, int[] subSystem, int[] dispatchError, String [] eventData, int maxLength);
    static final native boolean ITCRFID_GetErrorString(int comHandle, int hResult, String [] message);

    //    XML file access
    static final native void XMLreader_OpenDoc(int [] pHxmldoc, String xmlDoc);
    static final native void XMLreader_CloseDoc(int hxmldoc);
    static final native int XMLreader_GetElement(int hxmldoc);
    static final native void XMLreader_GetAttribute(int hxmlDoc,  String attribute, String [] value, int maxBuff);
    static final native void XMLreader_Push(int hxmlDoc);
    static final native void XMLreader_Pop(int hxmlDoc);
    static final native void XMLreader_Rewind(int hxmlDoc);
    static final native void XMLreader_StepIntoElement(int hxmlDoc);
    static final native void XMLreader_StepOutOfElement(int hxmlDoc);
    static final native void XMLreader_GetChildData(int hxmlDoc, String [] data, int maxBuff);

    //    XML file generation
    static final native void XMLreader_WriteXMLHeader(int hComDoc);
    static final native void XMLreader_WriteXMLAddTag(int hComDoc, String Attribute);
    static final native void XMLreader_WriteXMLAddSWTTFieldInfo(int hComDoc, int iEntryNr,  String data);
    static final native void XMLreader_WriteXMLAddMEMFieldInfo(int hComDoc, int iMemStart, int iLen, int iDataType,  String data);
    static final native int  GetCurrentDocLen(int hComDoc);
    static final native void GetCurrentDoc(int hComDoc, String [] data, int maxLen);
    /**
     * Field calls this first with an element handle, then passes that same handle to
     * XMLreader_GetChildAttribute and XMLreader_GetChildData. It treats the boolean result of
     * GetChildAttribute as the test for whether the attribute is present, and reads the buffer
     * only when it is true.
     */
    static final native boolean XMLreader_FindChildElement(int hxmldoc, String element);
    static final native boolean XMLreader_GetChildAttribute (int comHandle, String AttributeName, String [] AttributeValue, int length);
    static final native boolean XMLreader_FindTag(int comHandle, String TagData);

}
