/*
 * Stand-in for the ITCRFID native library (libITCRFID.so), for tests and tries on a machine
 * without the RFID reader driver. Not the vendor's driver: each JNI function that the SDK calls
 * forwards its arguments unchanged to the static Java method of the same name and signature in
 * standin.ITCRFIDStandIn, which does the work.
 */
#include <jni.h>

static jclass standIn;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass cls;

    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_8) != JNI_OK)
        return JNI_ERR;
    /* found through the loader of the class that loads this library */
    cls = (*env)->FindClass(env, "standin/ITCRFIDStandIn");
    if (cls == NULL)
        return JNI_ERR;
    standIn = (*env)->NewGlobalRef(env, cls);
    return JNI_VERSION_1_8;
}

static jmethodID method(JNIEnv *env, const char *name, const char *sig)
{
    return (*env)->GetStaticMethodID(env, standIn, name, sig);
}

#define UNPAREN(...) __VA_ARGS__
#define JNI_NAME(mangled) Java_com_elrono_datacollection_rfid_ITCRFIDProxy_##mangled

/* mangled: the JNI name ('_' written as "_1"); name and sig: the Java method */
#define FORWARD(type, Kind, mangled, name, sig, params, ...) \
    JNIEXPORT type JNICALL JNI_NAME(mangled)(JNIEnv *env, jclass cls, UNPAREN params) \
    { return (*env)->CallStatic##Kind##Method(env, standIn, method(env, name, sig), __VA_ARGS__); }

#define FORWARD_VOID(mangled, name, sig, params, ...) \
    JNIEXPORT void JNICALL JNI_NAME(mangled)(JNIEnv *env, jclass cls, UNPAREN params) \
    { (*env)->CallStaticVoidMethod(env, standIn, method(env, name, sig), __VA_ARGS__); }

#define STR "Ljava/lang/String;"
#define STRS "[Ljava/lang/String;"

/* Basic commands */
FORWARD_VOID(ITCRFID_1StartAll, "ITCRFID_StartAll", "([I)V", (jintArray h), h)
FORWARD(jint, Int, ITCRFID_1StopAll, "ITCRFID_StopAll", "([I)I", (jintArray h), h)
FORWARD(jint, Int, ITCRFID_1Open, "ITCRFID_Open", "(I" STR ")I", (jint h, jstring name), h, name)
FORWARD(jint, Int, ITCRFID_1Close, "ITCRFID_Close", "(I)I", (jint h), h)
FORWARD(jint, Int, ITCRFID_1SetAttribute, "ITCRFID_SetAttribute", "(I" STR STR ")I",
        (jint h, jstring name, jstring value), h, name, value)
FORWARD(jint, Int, ITCRFID_1GetAttribute, "ITCRFID_GetAttribute", "(I" STR STRS ")I",
        (jint h, jstring name, jobjectArray value), h, name, value)
FORWARD(jint, Int, ITCRFID_1GetXMLData, "ITCRFID_GetXMLData", "(I" STRS "I)I",
        (jint h, jobjectArray xml, jint max), h, xml, max)
FORWARD(jint, Int, ITCRFID_1Command, "ITCRFID_Command", "(I" STR "[I)I",
        (jint h, jstring xml, jintArray len), h, xml, len)
FORWARD(jint, Int, ITCRFID_1Write, "ITCRFID_Write", "(I" STR ")I", (jint h, jstring xml), h, xml)
FORWARD(jint, Int, ITCRFID_1FindFirstReader, "ITCRFID_FindFirstReader", "(I" STRS STR ")I",
        (jint h, jobjectArray name, jstring type), h, name, type)
FORWARD(jint, Int, ITCRFID_1FindNextReader, "ITCRFID_FindNextReader", "(I" STRS ")I",
        (jint h, jobjectArray name), h, name)
FORWARD_VOID(ITCRFID_1UnloadSWTT, "ITCRFID_UnloadSWTT", "(I)V", (jint h), h)
FORWARD(jint, Int, ITCRFID_1LoadSWTT, "ITCRFID_LoadSWTT", "(I" STR ")I", (jint h, jstring file), h, file)
FORWARD_VOID(ITCRFID_1Version, "ITCRFID_Version", "([S[S)V", (jshortArray major, jshortArray minor), major, minor)
FORWARD(jint, Int, SetUseScanTrigger, "SetUseScanTrigger", "(IZ)I", (jint h, jboolean use), h, use)
FORWARD(jint, Int, SetCommTimeOut, "SetCommTimeOut", "(II)I", (jint h, jint timeout), h, timeout)

/* Dispatcher */
FORWARD_VOID(StartDispatcher, "StartDispatcher", "(I)V", (jint h), h)
FORWARD_VOID(StopDispatcher, "StopDispatcher", "(I)V", (jint h), h)
FORWARD(jboolean, Boolean, DispatcherGetData, "DispatcherGetData", "(I[I[I[I" STRS "I)Z",
        (jint h, jintArray type, jintArray sub, jintArray error, jobjectArray data, jint max),
        h, type, sub, error, data, max)
FORWARD(jboolean, Boolean, ITCRFID_1GetErrorString, "ITCRFID_GetErrorString", "(II" STRS ")Z",
        (jint h, jint code, jobjectArray message), h, code, message)

/* XML reader */
FORWARD_VOID(XMLreader_1OpenDoc, "XMLreader_OpenDoc", "([I" STR ")V", (jintArray doc, jstring xml), doc, xml)
FORWARD_VOID(XMLreader_1CloseDoc, "XMLreader_CloseDoc", "(I)V", (jint doc), doc)
FORWARD(jint, Int, XMLreader_1GetElement, "XMLreader_GetElement", "(I)I", (jint doc), doc)
FORWARD_VOID(XMLreader_1GetAttribute, "XMLreader_GetAttribute", "(I" STR STRS "I)V",
        (jint doc, jstring name, jobjectArray value, jint max), doc, name, value, max)
FORWARD_VOID(XMLreader_1Rewind, "XMLreader_Rewind", "(I)V", (jint doc), doc)
FORWARD_VOID(XMLreader_1StepIntoElement, "XMLreader_StepIntoElement", "(I)V", (jint doc), doc)
FORWARD_VOID(XMLreader_1StepOutOfElement, "XMLreader_StepOutOfElement", "(I)V", (jint doc), doc)
FORWARD_VOID(XMLreader_1GetChildData, "XMLreader_GetChildData", "(I" STRS "I)V",
        (jint doc, jobjectArray data, jint max), doc, data, max)
FORWARD(jboolean, Boolean, XMLreader_1FindChildElement, "XMLreader_FindChildElement", "(I" STR ")Z",
        (jint doc, jstring name), doc, name)
FORWARD(jboolean, Boolean, XMLreader_1GetChildAttribute, "XMLreader_GetChildAttribute", "(I" STR STRS "I)Z",
        (jint doc, jstring name, jobjectArray value, jint max), doc, name, value, max)

/* XML writer */
FORWARD_VOID(XMLreader_1WriteXMLHeader, "XMLreader_WriteXMLHeader", "(I)V", (jint doc), doc)
FORWARD_VOID(XMLreader_1WriteXMLAddTag, "XMLreader_WriteXMLAddTag", "(I" STR ")V", (jint doc, jstring id), doc, id)
FORWARD_VOID(XMLreader_1WriteXMLAddSWTTFieldInfo, "XMLreader_WriteXMLAddSWTTFieldInfo", "(II" STR ")V",
        (jint doc, jint entry, jstring data), doc, entry, data)
FORWARD_VOID(XMLreader_1WriteXMLAddMEMFieldInfo, "XMLreader_WriteXMLAddMEMFieldInfo", "(IIII" STR ")V",
        (jint doc, jint start, jint len, jint type, jstring data), doc, start, len, type, data)
FORWARD(jint, Int, GetCurrentDocLen, "GetCurrentDocLen", "(I)I", (jint doc), doc)
FORWARD_VOID(GetCurrentDoc, "GetCurrentDoc", "(I" STRS "I)V", (jint doc, jobjectArray data, jint max), doc, data, max)
