/*
 * JNICKController.c - the native methods of com.pelvera.controller.CKController.
 * Copies the Java value objects into the structs of the device library (cklib.h), calls it,
 * copies the results back and throws a DevException for an error code.
 */
#include <string.h>
#include <jni.h>
#include "com_pelvera_controller_CKController.h"
#include "cklib.h"

#define STRING "Ljava/lang/String;"

static jfieldID devIDField;
static struct { jfieldID name, port, type, number, classes; } entryF;
static struct { jfieldID minFrameRate, revision, totalSpace, livePlayChannels, playbackChannels,
    playbackTriggers, maxShows, hasTriggerHeader, canPlaybackCompress, canListFiles, canReadFiles; } infoF;
static jfieldID stateField;
static jclass exceptionClass;
static jmethodID exceptionInit;

static jclass valueClass(JNIEnv *env, const char *name)
{
    char path[64] = "com/pelvera/controller/";
    return (*env)->FindClass(env, strcat(path, name));
}

JNIEXPORT void JNICALL Java_com_pelvera_controller_CKController_initIDs(JNIEnv *env, jclass controller)
{
    jclass c;
    devIDField = (*env)->GetFieldID(env, controller, "devID", "I");

    c = valueClass(env, "DevEntry");
    entryF.name = (*env)->GetFieldID(env, c, "deviceName", STRING);
    entryF.port = (*env)->GetFieldID(env, c, "devicePort", STRING);
    entryF.type = (*env)->GetFieldID(env, c, "deviceType", "I");
    entryF.number = (*env)->GetFieldID(env, c, "deviceNumber", "I");
    entryF.classes = (*env)->GetFieldID(env, c, "deviceClasses", "I");

    c = valueClass(env, "DevInfo");
    infoF.minFrameRate = (*env)->GetFieldID(env, c, "minFrameRate", "D");
    infoF.revision = (*env)->GetFieldID(env, c, "revision", STRING);
    infoF.totalSpace = (*env)->GetFieldID(env, c, "totalSpace", "J");
    infoF.livePlayChannels = (*env)->GetFieldID(env, c, "numberLivePlayChannels", "I");
    infoF.playbackChannels = (*env)->GetFieldID(env, c, "numberPlaybackChannels", "I");
    infoF.playbackTriggers = (*env)->GetFieldID(env, c, "numberPlaybackTriggers", "I");
    infoF.maxShows = (*env)->GetFieldID(env, c, "maxNumberShows", "I");
    infoF.hasTriggerHeader = (*env)->GetFieldID(env, c, "hasTriggerHeader", "Z");
    infoF.canPlaybackCompress = (*env)->GetFieldID(env, c, "canPlaybackCompress", "Z");
    infoF.canListFiles = (*env)->GetFieldID(env, c, "canListFiles", "Z");
    infoF.canReadFiles = (*env)->GetFieldID(env, c, "canReadFiles", "Z");

    stateField = (*env)->GetFieldID(env, valueClass(env, "DevState"), "state", "I");

    exceptionClass = (*env)->NewGlobalRef(env, valueClass(env, "DevException"));
    exceptionInit = (*env)->GetMethodID(env, exceptionClass, "<init>", "(I)V");
}

/* Throws DevException(code) for a non-zero code; returns the code. */
static int check(JNIEnv *env, int code)
{
    if (code != CK_SUCCESS)
        (*env)->Throw(env, (*env)->NewObject(env, exceptionClass, exceptionInit, code));
    return code;
}

/* For the enumerations: SUCCESS and END_LIST are returned, any other code is thrown. */
static jint listCode(JNIEnv *env, int code)
{
    return code == CK_END_LIST ? code : check(env, code);
}

static int devID(JNIEnv *env, jobject self)
{
    return (*env)->GetIntField(env, self, devIDField);
}

/* Copies a Java string into buf as UTF-8, cut to size; null gives "". */
static void toC(JNIEnv *env, jstring s, char *buf, int size)
{
    const char *utf;
    buf[0] = '\0';
    if (s == NULL)
        return;
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    strncat(buf, utf, size - 1);
    (*env)->ReleaseStringUTFChars(env, s, utf);
}

static void setString(JNIEnv *env, jobject o, jfieldID f, const char *s)
{
    (*env)->SetObjectField(env, o, f, (*env)->NewStringUTF(env, s));
}

JNIEXPORT jint JNICALL Java_com_pelvera_controller_CKController_getLibraryMajorRevision(JNIEnv *env, jobject self)
{
    return CK_GetLibraryMajorRevision();
}

JNIEXPORT jint JNICALL Java_com_pelvera_controller_CKController_getLibraryMinorRevision(JNIEnv *env, jobject self)
{
    return CK_GetLibraryMinorRevision();
}

JNIEXPORT jint JNICALL Java_com_pelvera_controller_CKController_getLibraryBuildRevision(JNIEnv *env, jobject self)
{
    return CK_GetLibraryBuildRevision();
}

JNIEXPORT jboolean JNICALL Java_com_pelvera_controller_CKController_supportsLivePlay(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsLivePlay(type) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_pelvera_controller_CKController_supportsPlayBackControl(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsPlaybackControl(type) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_pelvera_controller_CKController_supportsPlayBackConfig(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsPlaybackConfig(type) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_pelvera_controller_CKController_supportsRecord(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsRecord(type) != 0;
}

static void getEntry(JNIEnv *env, jobject e, CK_DevEntry *entry)
{
    toC(env, (*env)->GetObjectField(env, e, entryF.name), entry->deviceName, CK_NAME_LEN);
    toC(env, (*env)->GetObjectField(env, e, entryF.port), entry->devicePort, CK_NAME_LEN);
    entry->deviceType = (*env)->GetIntField(env, e, entryF.type);
    entry->deviceNumber = (*env)->GetIntField(env, e, entryF.number);
    entry->deviceClasses = (*env)->GetIntField(env, e, entryF.classes);
}

/* Runs an enumeration step and fills the Java entry with the device found. */
static jint listDevice(JNIEnv *env, jobject e, int (*step)(CK_DevEntry *))
{
    CK_DevEntry entry;
    int code;
    getEntry(env, e, &entry);
    code = step(&entry);
    if (code == CK_SUCCESS) {
        setString(env, e, entryF.name, entry.deviceName);
        setString(env, e, entryF.port, entry.devicePort);
        (*env)->SetIntField(env, e, entryF.number, entry.deviceNumber);
    }
    return listCode(env, code);
}

JNIEXPORT jint JNICALL Java_com_pelvera_controller_CKController_getFirstDevice(JNIEnv *env, jobject self, jobject e)
{
    return listDevice(env, e, CK_GetFirstDevice);
}

JNIEXPORT jint JNICALL Java_com_pelvera_controller_CKController_getNextDevice(JNIEnv *env, jobject self, jobject e)
{
    return listDevice(env, e, CK_GetNextDevice);
}

JNIEXPORT void JNICALL Java_com_pelvera_controller_CKController_openDevice(JNIEnv *env, jobject self, jobject e)
{
    CK_DevEntry entry;
    int id;
    getEntry(env, e, &entry);
    if (check(env, CK_OpenDevice(&entry, &id)) == CK_SUCCESS)
        (*env)->SetIntField(env, self, devIDField, id);
}

JNIEXPORT void JNICALL Java_com_pelvera_controller_CKController_closeDevice(JNIEnv *env, jobject self)
{
    if (check(env, CK_CloseDevice(devID(env, self))) == CK_SUCCESS)
        (*env)->SetIntField(env, self, devIDField, -1);
}

JNIEXPORT void JNICALL Java_com_pelvera_controller_CKController_getDeviceInfo(JNIEnv *env, jobject self, jobject i)
{
    CK_DevInfo info;
    if (check(env, CK_GetDeviceInfo(devID(env, self), &info)) != CK_SUCCESS)
        return;
    (*env)->SetDoubleField(env, i, infoF.minFrameRate, info.minFrameRate);
    setString(env, i, infoF.revision, info.revision);
    (*env)->SetLongField(env, i, infoF.totalSpace, info.totalSpace);
    (*env)->SetIntField(env, i, infoF.livePlayChannels, info.numberLivePlayChannels);
    (*env)->SetIntField(env, i, infoF.playbackChannels, info.numberPlaybackChannels);
    (*env)->SetIntField(env, i, infoF.playbackTriggers, info.numberPlaybackTriggers);
    (*env)->SetIntField(env, i, infoF.maxShows, info.maxNumberShows);
    (*env)->SetBooleanField(env, i, infoF.hasTriggerHeader, info.hasTriggerHeader != 0);
    (*env)->SetBooleanField(env, i, infoF.canPlaybackCompress, info.canPlaybackCompress != 0);
    (*env)->SetBooleanField(env, i, infoF.canListFiles, info.canListFiles != 0);
    (*env)->SetBooleanField(env, i, infoF.canReadFiles, info.canReadFiles != 0);
}

JNIEXPORT void JNICALL Java_com_pelvera_controller_CKController_getDeviceState(JNIEnv *env, jobject self, jobject s)
{
    int state;
    if (check(env, CK_GetDeviceState(devID(env, self), &state)) == CK_SUCCESS)
        (*env)->SetIntField(env, s, stateField, state);
}
