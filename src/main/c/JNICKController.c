/*
 * JNICKController.c - the native methods of com.pelvera.controller.CKController.
 * Copies the Java value objects into the structs of the device library (cklib.h), calls it,
 * copies the results back and throws a DevException for an error code.
 */
#include <stddef.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include "com_pelvera_controller_CKController.h"
#include "cklib.h"

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_pelvera_controller_CKController_##name
#define STRING "Ljava/lang/String;"

/* A public field of a value class and the member of the same name in its C struct. */
typedef struct {
    const char *name, *sig;
    size_t offset, size;
    jfieldID id;
} Field;

#define FIELD(type, member, sig) { #member, sig, offsetof(type, member), sizeof(((type *)0)->member) }

static Field entryFields[] = {
    FIELD(CK_DevEntry, deviceName, STRING), FIELD(CK_DevEntry, devicePort, STRING),
    FIELD(CK_DevEntry, deviceType, "I"), FIELD(CK_DevEntry, deviceNumber, "I"),
    FIELD(CK_DevEntry, deviceClasses, "I"), { NULL } };
static Field infoFields[] = {
    FIELD(CK_DevInfo, minFrameRate, "D"), FIELD(CK_DevInfo, revision, STRING),
    FIELD(CK_DevInfo, totalSpace, "J"), FIELD(CK_DevInfo, numberLivePlayChannels, "I"),
    FIELD(CK_DevInfo, numberPlaybackChannels, "I"), FIELD(CK_DevInfo, numberPlaybackTriggers, "I"),
    FIELD(CK_DevInfo, maxNumberShows, "I"), FIELD(CK_DevInfo, hasTriggerHeader, "Z"),
    FIELD(CK_DevInfo, canPlaybackCompress, "Z"), FIELD(CK_DevInfo, canListFiles, "Z"),
    FIELD(CK_DevInfo, canReadFiles, "Z"), { NULL } };
static Field headerFields[] = {
    FIELD(CK_FileHeader, commentField, STRING), FIELD(CK_FileHeader, effectSignature, STRING),
    FIELD(CK_FileHeader, totalFrames, "J"), FIELD(CK_FileHeader, date, "J"),
    FIELD(CK_FileHeader, constantFrameRate, "Z"), FIELD(CK_FileHeader, frameRate, "D"),
    FIELD(CK_FileHeader, loopShow, "Z"), FIELD(CK_FileHeader, numberChannels, "I"), { NULL } };
/* dmxData is copied apart */
static Field frameFields[] = {
    FIELD(CK_Frame, timeCode, "I"), FIELD(CK_Frame, startCode, "I"), { NULL } };
static Field fileFields[] = {
    FIELD(CK_FileEntry, fileName, STRING), FIELD(CK_FileEntry, fileSize, "J"),
    FIELD(CK_FileEntry, isDirectory, "Z"), FIELD(CK_FileEntry, lastModified, "J"), { NULL } };
static Field testFields[] = {
    FIELD(CK_TestWrite, willFit, "Z"), FIELD(CK_TestWrite, totalSize, "J"), { NULL } };
static Field triggerHeaderFields[] = {
    FIELD(CK_TriggerHeader, byte1, "I"), FIELD(CK_TriggerHeader, byte2, "I"),
    FIELD(CK_TriggerHeader, byte3, "I"), FIELD(CK_TriggerHeader, byte4, "I"), { NULL } };
static Field triggerFields[] = {
    FIELD(CK_Trigger, value, "J"), FIELD(CK_Trigger, triggerType, "I"), { NULL } };
static Field actionFields[] = {
    FIELD(CK_TriggerAction, actionType, "I"), FIELD(CK_TriggerAction, value, "J"),
    FIELD(CK_TriggerAction, fileName, STRING), { NULL } };

static jfieldID devIDField, stateField, dmxDataField;
static jclass exceptionClass;
static jmethodID exceptionInit, deleteCallback;

static jclass valueClass(JNIEnv *env, const char *name)
{
    char path[64] = "com/pelvera/controller/";
    return (*env)->FindClass(env, strcat(path, name));
}

static void cache(JNIEnv *env, const char *name, Field *f)
{
    jclass c = valueClass(env, name);
    for (; f->name != NULL; f++)
        f->id = (*env)->GetFieldID(env, c, f->name, f->sig);
}

NATIVE(void, initIDs)(JNIEnv *env, jclass controller)
{
    devIDField = (*env)->GetFieldID(env, controller, "devID", "I");
    cache(env, "DevEntry", entryFields);
    cache(env, "DevInfo", infoFields);
    cache(env, "DMXFileHeader", headerFields);
    cache(env, "DMXFrame", frameFields);
    cache(env, "DevFileEntry", fileFields);
    cache(env, "DevTestWrite", testFields);
    cache(env, "DevTriggerHeader", triggerHeaderFields);
    cache(env, "DevTrigger", triggerFields);
    cache(env, "DevTriggerAction", actionFields);
    stateField = (*env)->GetFieldID(env, valueClass(env, "DevState"), "state", "I");
    dmxDataField = (*env)->GetFieldID(env, valueClass(env, "DMXFrame"), "dmxData", "[I");
    exceptionClass = (*env)->NewGlobalRef(env, valueClass(env, "DevException"));
    exceptionInit = (*env)->GetMethodID(env, exceptionClass, "<init>", "(I)V");
    deleteCallback = (*env)->GetMethodID(env, valueClass(env, "DeleteCallback"), "deleteCallback", "(II)V");
}

/* Throws DevException(code) for a non-zero code; returns the code. */
static int check(JNIEnv *env, int code)
{
    if (code != CK_SUCCESS)
        (*env)->Throw(env, (*env)->NewObject(env, exceptionClass, exceptionInit, code));
    return code;
}

static int devID(JNIEnv *env, jobject self)
{
    return (*env)->GetIntField(env, self, devIDField);
}

/* Copies a Java string into buf as UTF-8, cut to size; null gives "". */
static void toCString(JNIEnv *env, jstring s, char *buf, size_t size)
{
    const char *utf;
    buf[0] = '\0';
    if (s == NULL)
        return;
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    strncat(buf, utf, size - 1);
    (*env)->ReleaseStringUTFChars(env, s, utf);
}

/* Copies the fields of a Java value object into its C struct. */
static void toC(JNIEnv *env, jobject o, const Field *f, void *s)
{
    for (; f->name != NULL; f++) {
        char *p = (char *)s + f->offset;
        switch (f->sig[0]) {
        case 'I': *(int *)p = (*env)->GetIntField(env, o, f->id); break;
        case 'J': *(long long *)p = (*env)->GetLongField(env, o, f->id); break;
        case 'D': *(double *)p = (*env)->GetDoubleField(env, o, f->id); break;
        case 'Z': *(int *)p = (*env)->GetBooleanField(env, o, f->id); break;
        default: toCString(env, (*env)->GetObjectField(env, o, f->id), p, f->size);
        }
    }
}

/* Copies a C struct back into the fields of its Java value object. */
static void toJava(JNIEnv *env, jobject o, const Field *f, const void *s)
{
    for (; f->name != NULL; f++) {
        const char *p = (const char *)s + f->offset;
        switch (f->sig[0]) {
        case 'I': (*env)->SetIntField(env, o, f->id, *(const int *)p); break;
        case 'J': (*env)->SetLongField(env, o, f->id, *(const long long *)p); break;
        case 'D': (*env)->SetDoubleField(env, o, f->id, *(const double *)p); break;
        case 'Z': (*env)->SetBooleanField(env, o, f->id, *(const int *)p != 0); break;
        default: (*env)->SetObjectField(env, o, f->id, (*env)->NewStringUTF(env, p));
        }
    }
}

/* Throws DevException for a non-zero code; on SUCCESS fills the Java object from the struct. */
static int fill(JNIEnv *env, int code, jobject o, const Field *f, const void *s)
{
    if (check(env, code) == CK_SUCCESS)
        toJava(env, o, f, s);
    return code;
}

/* For the enumerations: as fill, but END_LIST is returned, not thrown. */
static jint listed(JNIEnv *env, int code, jobject o, const Field *f, const void *s)
{
    return code == CK_END_LIST ? code : fill(env, code, o, f, s);
}


NATIVE(jint, getLibraryMajorRevision)(JNIEnv *env, jobject self)
{
    return CK_GetLibraryMajorRevision();
}

NATIVE(jint, getLibraryMinorRevision)(JNIEnv *env, jobject self)
{
    return CK_GetLibraryMinorRevision();
}

NATIVE(jint, getLibraryBuildRevision)(JNIEnv *env, jobject self)
{
    return CK_GetLibraryBuildRevision();
}

NATIVE(jboolean, supportsLivePlay)(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsLivePlay(type) != 0;
}

NATIVE(jboolean, supportsPlayBackControl)(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsPlaybackControl(type) != 0;
}

NATIVE(jboolean, supportsPlayBackConfig)(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsPlaybackConfig(type) != 0;
}

NATIVE(jboolean, supportsRecord)(JNIEnv *env, jobject self, jint type)
{
    return CK_SupportsRecord(type) != 0;
}

/* Runs a device enumeration step and fills the Java entry with the device found. */
static jint listDevice(JNIEnv *env, jobject e, int (*step)(CK_DevEntry *))
{
    CK_DevEntry entry;
    toC(env, e, entryFields, &entry);
    return listed(env, step(&entry), e, entryFields, &entry);
}

NATIVE(jint, getFirstDevice)(JNIEnv *env, jobject self, jobject e)
{
    return listDevice(env, e, CK_GetFirstDevice);
}

NATIVE(jint, getNextDevice)(JNIEnv *env, jobject self, jobject e)
{
    return listDevice(env, e, CK_GetNextDevice);
}

NATIVE(void, openDevice)(JNIEnv *env, jobject self, jobject e)
{
    CK_DevEntry entry;
    int id;
    toC(env, e, entryFields, &entry);
    if (check(env, CK_OpenDevice(&entry, &id)) == CK_SUCCESS)
        (*env)->SetIntField(env, self, devIDField, id);
}

NATIVE(void, closeDevice)(JNIEnv *env, jobject self)
{
    if (check(env, CK_CloseDevice(devID(env, self))) == CK_SUCCESS)
        (*env)->SetIntField(env, self, devIDField, -1);
}

NATIVE(void, getDeviceInfo)(JNIEnv *env, jobject self, jobject i)
{
    CK_DevInfo info;
    fill(env, CK_GetDeviceInfo(devID(env, self), &info), i, infoFields, &info);
}

NATIVE(void, getDeviceState)(JNIEnv *env, jobject self, jobject s)
{
    int state;
    if (check(env, CK_GetDeviceState(devID(env, self), &state)) == CK_SUCCESS)
        (*env)->SetIntField(env, s, stateField, state);
}

NATIVE(void, startLivePlay)(JNIEnv *env, jobject self)
{
    check(env, CK_StartLivePlay(devID(env, self)));
}

/* Copies a Java frame; the caller frees f->dmxData. A null dmxData gives no values. */
static void getFrame(JNIEnv *env, jobject frame, CK_Frame *f)
{
    jintArray data = (*env)->GetObjectField(env, frame, dmxDataField);
    toC(env, frame, frameFields, f);
    f->numberChannels = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    f->dmxData = malloc(f->numberChannels * sizeof(int) + 1);
    if (data != NULL)
        (*env)->GetIntArrayRegion(env, data, 0, f->numberChannels, f->dmxData);
    (*env)->DeleteLocalRef(env, data);
}

NATIVE(void, sendFrame)(JNIEnv *env, jobject self, jobject frame)
{
    CK_Frame f;
    getFrame(env, frame, &f);
    check(env, CK_SendFrame(devID(env, self), &f));
    free(f.dmxData);
}

NATIVE(void, stopLivePlay)(JNIEnv *env, jobject self)
{
    check(env, CK_StopLivePlay(devID(env, self)));
}

/* createFile and createTestFile */
static void create(JNIEnv *env, jobject self, jstring name, jobject h, jboolean compress,
                   int (*call)(int, const char *, const CK_FileHeader *, int))
{
    char fileName[CK_NAME_LEN];
    CK_FileHeader header;
    toCString(env, name, fileName, CK_NAME_LEN);
    toC(env, h, headerFields, &header);
    check(env, call(devID(env, self), fileName, &header, compress));
}

NATIVE(void, createFile)(JNIEnv *env, jobject self, jstring name, jobject h, jboolean compress)
{
    create(env, self, name, h, compress, CK_CreateFile);
}

/* writeFrames and writeTestFrames */
static void writeFrames(JNIEnv *env, jobject self, jobjectArray frames, int (*call)(int, const CK_Frame *, int))
{
    int n = (*env)->GetArrayLength(env, frames), i, code;
    CK_Frame *f = calloc(n + 1, sizeof(CK_Frame));
    for (i = 0; i < n; i++) {
        jobject frame = (*env)->GetObjectArrayElement(env, frames, i);
        getFrame(env, frame, &f[i]);
        (*env)->DeleteLocalRef(env, frame);
    }
    code = call(devID(env, self), f, n);
    for (i = 0; i < n; i++)
        free(f[i].dmxData);
    free(f);
    check(env, code);
}

NATIVE(void, writeFrames)(JNIEnv *env, jobject self, jobjectArray frames)
{
    writeFrames(env, self, frames, CK_WriteFrames);
}

NATIVE(void, closeFile)(JNIEnv *env, jobject self)
{
    check(env, CK_CloseFile(devID(env, self)));
}

typedef struct { JNIEnv *env; jobject callback; } Callback;

/* hands a block erased to the Java DeleteCallback, unless an earlier call threw */
static void callBack(int count, int blocks, void *context)
{
    Callback *c = context;
    if (!(*c->env)->ExceptionCheck(c->env))
        (*c->env)->CallVoidMethod(c->env, c->callback, deleteCallback, count, blocks);
}

NATIVE(void, deleteFile)(JNIEnv *env, jobject self, jstring name, jobject callback)
{
    char fileName[CK_NAME_LEN];
    Callback c = { env, callback };
    toCString(env, name, fileName, CK_NAME_LEN);
    check(env, CK_DeleteFile(devID(env, self), fileName, callback == NULL ? NULL : callBack, &c));
}

NATIVE(jlong, getFreeSpace)(JNIEnv *env, jobject self)
{
    long long space = 0;
    check(env, CK_GetFreeSpace(devID(env, self), &space));
    return space;
}

NATIVE(jint, getFirstFile)(JNIEnv *env, jobject self, jstring wildCard, jobject e)
{
    char pattern[CK_NAME_LEN];
    CK_FileEntry entry;
    toCString(env, wildCard, pattern, CK_NAME_LEN);
    return listed(env, CK_GetFirstFile(devID(env, self), pattern, &entry), e, fileFields, &entry);
}

NATIVE(jint, getNextFile)(JNIEnv *env, jobject self, jobject e)
{
    CK_FileEntry entry;
    return listed(env, CK_GetNextFile(devID(env, self), &entry), e, fileFields, &entry);
}

NATIVE(void, openFile)(JNIEnv *env, jobject self, jstring name, jobject h)
{
    char fileName[CK_NAME_LEN];
    CK_FileHeader header;
    toCString(env, name, fileName, CK_NAME_LEN);
    fill(env, CK_OpenFile(devID(env, self), fileName, &header), h, headerFields, &header);
}

/* gives the frame a new array of the show's channel count */
NATIVE(jint, readFrame)(JNIEnv *env, jobject self, jobject frame)
{
    CK_Frame f;
    jintArray data;
    int code = CK_ReadFrame(devID(env, self), &f);
    if (code == CK_SUCCESS) {
        data = (*env)->NewIntArray(env, f.numberChannels);
        (*env)->SetIntArrayRegion(env, data, 0, f.numberChannels, f.dmxData);
        (*env)->SetObjectField(env, frame, dmxDataField, data);
    }
    return listed(env, code, frame, frameFields, &f);
}

NATIVE(void, createTestFile)(JNIEnv *env, jobject self, jstring name, jobject h, jboolean compress)
{
    create(env, self, name, h, compress, CK_CreateTestFile);
}

NATIVE(void, writeTestFrames)(JNIEnv *env, jobject self, jobjectArray frames)
{
    writeFrames(env, self, frames, CK_WriteTestFrames);
}

NATIVE(void, closeTestFile)(JNIEnv *env, jobject self, jobject r)
{
    CK_TestWrite result;
    fill(env, CK_CloseTestFile(devID(env, self), &result), r, testFields, &result);
}

NATIVE(void, startPlayback)(JNIEnv *env, jobject self, jstring name)
{
    char fileName[CK_NAME_LEN];
    toCString(env, name, fileName, CK_NAME_LEN);
    check(env, CK_StartPlayback(devID(env, self), fileName));
}

NATIVE(void, stopPlayback)(JNIEnv *env, jobject self)
{
    check(env, CK_StopPlayback(devID(env, self)));
}

NATIVE(void, createTriggers)(JNIEnv *env, jobject self)
{
    check(env, CK_CreateTriggers(devID(env, self)));
}

NATIVE(void, setTriggerHeader)(JNIEnv *env, jobject self, jobject h)
{
    CK_TriggerHeader header;
    toC(env, h, triggerHeaderFields, &header);
    check(env, CK_SetTriggerHeader(devID(env, self), &header));
}

NATIVE(void, getTriggerHeader)(JNIEnv *env, jobject self, jobject h)
{
    CK_TriggerHeader header;
    fill(env, CK_GetTriggerHeader(devID(env, self), &header), h, triggerHeaderFields, &header);
}

NATIVE(void, setTrigger)(JNIEnv *env, jobject self, jobject t, jobject a)
{
    CK_Trigger trigger;
    CK_TriggerAction action;
    toC(env, t, triggerFields, &trigger);
    toC(env, a, actionFields, &action);
    check(env, CK_SetTrigger(devID(env, self), &trigger, &action));
}

NATIVE(void, closeTriggers)(JNIEnv *env, jobject self)
{
    check(env, CK_CloseTriggers(devID(env, self)));
}

/* Runs a trigger enumeration step and fills the Java pair with the one found. */
static jint listTrigger(JNIEnv *env, jobject self, jobject t, jobject a,
                        int (*step)(int, CK_Trigger *, CK_TriggerAction *))
{
    CK_Trigger trigger;
    CK_TriggerAction action;
    int code = step(devID(env, self), &trigger, &action);
    if (code == CK_SUCCESS)
        toJava(env, a, actionFields, &action);
    return listed(env, code, t, triggerFields, &trigger);
}

NATIVE(jint, getFirstTrigger)(JNIEnv *env, jobject self, jobject t, jobject a)
{
    return listTrigger(env, self, t, a, CK_GetFirstTrigger);
}

NATIVE(jint, getNextTrigger)(JNIEnv *env, jobject self, jobject t, jobject a)
{
    return listTrigger(env, self, t, a, CK_GetNextTrigger);
}
