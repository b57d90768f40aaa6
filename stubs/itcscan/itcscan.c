/*
 * Stand-in for the ITCScan native library (libITCScan.so), for tests and tries on a machine
 * without a scanner. It holds only the two calls SymbologyOptions reaches through ITCScanProxy:
 * ITCSCAN_SetBarcodeConfiguration stores "Item=value" per port, ITCSCAN_GetBarcodeConfiguration
 * answers from what is stored. Not the vendor's driver; written from the SDK's callers.
 */
#include <jni.h>
#include <string.h>

#define MAX_ENTRIES 128
#define MAX_TEXT 256
#define SETTINGS_ERROR (-5)
#define NO_DATA_VALUE (-500)

struct entry { char port[MAX_TEXT]; char item[MAX_TEXT]; char value[MAX_TEXT]; };

static struct entry table[MAX_ENTRIES];
static int count;

static struct entry *find(const char *port, const char *item)
{
    for (int i = 0; i < count; i++)
        if (strcmp(table[i].port, port) == 0 && strcmp(table[i].item, item) == 0)
            return &table[i];
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_elrono_datacollection_ITCScanProxy_ITCSCAN_1GetBarcodeConfiguration
    (JNIEnv *env, jclass cls, jstring jport, jstring jitem, jobjectArray value)
{
    const char *port = (*env)->GetStringUTFChars(env, jport, NULL);
    const char *item = (*env)->GetStringUTFChars(env, jitem, NULL);
    struct entry *e = find(port, item);
    jint ret = NO_DATA_VALUE;

    if (e != NULL) {
        (*env)->SetObjectArrayElement(env, value, 0, (*env)->NewStringUTF(env, e->value));
        ret = 0;
    }
    (*env)->ReleaseStringUTFChars(env, jport, port);
    (*env)->ReleaseStringUTFChars(env, jitem, item);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_elrono_datacollection_ITCScanProxy_ITCSCAN_1SetBarcodeConfiguration
    (JNIEnv *env, jclass cls, jstring jport, jstring jsetting)
{
    const char *port = (*env)->GetStringUTFChars(env, jport, NULL);
    const char *setting = (*env)->GetStringUTFChars(env, jsetting, NULL);
    const char *eq = strchr(setting, '=');
    size_t itemLen = eq != NULL ? (size_t) (eq - setting) : 0;
    jint ret = SETTINGS_ERROR;

    if (eq != NULL && itemLen > 0 && itemLen < MAX_TEXT && strlen(eq + 1) < MAX_TEXT
            && strlen(port) < MAX_TEXT) {
        char item[MAX_TEXT];
        struct entry *e;

        memcpy(item, setting, itemLen);
        item[itemLen] = '\0';
        e = find(port, item);
        if (e == NULL && count < MAX_ENTRIES) {
            e = &table[count++];
            strcpy(e->port, port);
            strcpy(e->item, item);
        }
        if (e != NULL) {
            strcpy(e->value, eq + 1);
            ret = 0;
        }
    }
    (*env)->ReleaseStringUTFChars(env, jport, port);
    (*env)->ReleaseStringUTFChars(env, jsetting, setting);
    return ret;
}
