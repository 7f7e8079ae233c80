/*
 * cklib.c - STAND-IN for the vendor device library (CKLIB) and the devices behind it.
 * It is not the vendor's library: a plain simulation of six devices in memory, as
 * shared/design.md describes, so that every call of the JNI glue runs here.
 */
#include <fnmatch.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "cklib.h"

#define NUMBER_TYPES 5
#define NUMBER_DEVICES 6
#define KNOWN(type) ((type) >= 0 && (type) < NUMBER_TYPES)
#define IP2 4
#define CHANNELS 512
#define MIN_FRAME_RATE 1.0
#define MAX_SHOWS(type) ((type) == IP2 ? 16 : 8)
#define MAX_TRIGGERS(type) ((type) == IP2 ? 16 : 0)
#define BLOCK 4096
/* a mask of the states that a call takes */
#define IN(state) (1 << (state))
#define ANY 0x7f
/* a passthrough handle: the device index with this bit; closing it closes no port */
#define PASSTHROUGH 256

static const struct {
    const char *name;
    int classes;
    long long space;
} types[NUMBER_TYPES] = {
    { "SJ1", CK_CLASS_LIVEPLAY, 0 },
    { "SJ2", CK_CLASS_LIVEPLAY, 0 },
    { "SJ3", CK_CLASS_LIVEPLAY | CK_CLASS_RECORD, 65536 },
    { "iP1", CK_CLASS_LIVEPLAY | CK_CLASS_RECORD | CK_CLASS_PLAYBACK_CONTROL, 65536 },
    { "iP2", CK_CLASS_LIVEPLAY | CK_CLASS_RECORD | CK_CLASS_PLAYBACK_CONTROL | CK_CLASS_PLAYBACK_CONFIG, 262144 }
};

typedef struct {
    char name[CK_NAME_LEN];
    CK_FileHeader header;
    int *data;          /* a frame each 2 + header.numberChannels ints: timeCode, startCode, values */
    int count;          /* frames stored */
    long long modified; /* ms since 1970 */
} Show;

typedef struct {
    const char *port;
    int type;
    int open;
    int state;
    int output[CHANNELS]; /* the last live frame */
    Show shows[16];
    int numberShows;
    int current;  /* the show being recorded or read */
    int position; /* the next frame that readFrame gives */
    char pattern[CK_NAME_LEN];
    int nextFile;
    long long playEnd; /* when the show playing ends, ms since 1970; -1 while it loops */
    int testChannels;  /* the channels of a test write */
    long long testSize; /* the bytes its frames would take */
    CK_TriggerHeader triggerHeader;
    struct { CK_Trigger trigger; CK_TriggerAction action; } triggers[16];
    int numberTriggers;
    int nextTrigger;
} Device;

static Device devices[NUMBER_DEVICES] = {
    { "COM1", 0 }, { "COM2", 1 }, { "COM3", 2 }, { "COM4", 3 }, { "COM5", 4 }, { "COM6", 4 }
};

int CK_GetLibraryMajorRevision(void) { return CK_MAJOR_REVISION; }
int CK_GetLibraryMinorRevision(void) { return CK_MINOR_REVISION; }
int CK_GetLibraryBuildRevision(void) { return CK_BUILD_REVISION; }

static int supports(int deviceType, int classes)
{
    return KNOWN(deviceType) && (types[deviceType].classes & classes) == classes;
}

int CK_SupportsLivePlay(int deviceType) { return supports(deviceType, CK_CLASS_LIVEPLAY); }
int CK_SupportsPlaybackControl(int deviceType) { return supports(deviceType, CK_CLASS_PLAYBACK_CONTROL); }
int CK_SupportsPlaybackConfig(int deviceType) { return supports(deviceType, CK_CLASS_PLAYBACK_CONFIG); }
int CK_SupportsRecord(int deviceType) { return supports(deviceType, CK_CLASS_RECORD); }

/* finds the next device from index i that matches the entry's type and classes */
static int findDevice(CK_DevEntry *entry, int i)
{
    if (!KNOWN(entry->deviceType))
        return CK_UNKNOWN_DEVICE_TYPE;
    if (!supports(entry->deviceType, entry->deviceClasses))
        return CK_END_LIST;
    for (; i < NUMBER_DEVICES; i++) {
        if (devices[i].type == entry->deviceType) {
            strcpy(entry->deviceName, types[devices[i].type].name);
            strcpy(entry->devicePort, devices[i].port);
            entry->deviceNumber = i;
            return CK_SUCCESS;
        }
    }
    return CK_END_LIST;
}

int CK_GetFirstDevice(CK_DevEntry *entry) { return findDevice(entry, 0); }
int CK_GetNextDevice(CK_DevEntry *entry) { return findDevice(entry, entry->deviceNumber + 1); }

int CK_OpenDevice(const CK_DevEntry *entry, int *devID)
{
    int i;
    if (!KNOWN(entry->deviceType))
        return CK_UNKNOWN_DEVICE_TYPE;
    if (strcmp(entry->devicePort, "passthrough") == 0) {
        i = entry->deviceNumber;
        if (i < 0 || i >= NUMBER_DEVICES || devices[i].type != entry->deviceType)
            return CK_UNKNOWN_DEVICE_PORT;
        *devID = i | PASSTHROUGH;
        return CK_SUCCESS;
    }
    for (i = 0; i < NUMBER_DEVICES; i++) {
        if (strcmp(devices[i].port, entry->devicePort) == 0 && devices[i].type == entry->deviceType) {
            if (devices[i].open)
                return CK_SER_OPEN_ERROR;
            devices[i].open = 1;
            *devID = i;
            return CK_SUCCESS;
        }
    }
    return CK_UNKNOWN_DEVICE_PORT;
}

/* the device of a handle, or NULL when the handle names none that is open */
static Device *find(int devID)
{
    int i = devID & ~PASSTHROUGH;
    if (devID < 0 || i >= NUMBER_DEVICES || (devID == i && !devices[i].open))
        return NULL;
    return &devices[i];
}

static long long now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_REALTIME, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* Finds the device of a handle and checks that it has the classes and is in one of the states. */
static int enter(int devID, Device **device, int classes, int states)
{
    Device *d = *device = find(devID);
    if (d == NULL)
        return CK_UNKNOWN_DEVID;
    if (d->state == CK_PLAYING && d->playEnd >= 0 && now() >= d->playEnd)
        d->state = CK_IDLE;
    if ((types[d->type].classes & classes) != classes)
        return CK_WRONG_CLASS;
    return IN(d->state) & states ? CK_SUCCESS : CK_INVALID_STATE;
}

/* Begins a call: d is the device of devID, which has the classes and is in one of the states;
   else the call returns the code of what fails. */
#define ENTER(classes, states) \
    Device *d; \
    int code = enter(devID, &d, classes, states); \
    if (code != CK_SUCCESS) \
        return code

/* a call that only moves the device from one of the states to another */
static int move(int devID, int classes, int states, int to)
{
    ENTER(classes, states);
    d->state = to;
    return CK_SUCCESS;
}

static long long size(const Show *s)
{
    return (long long)s->count * s->header.numberChannels;
}

static long long freeSpace(const Device *d)
{
    long long space = types[d->type].space;
    int i;
    for (i = 0; i < d->numberShows; i++)
        space -= size(&d->shows[i]);
    return space;
}

static int showIndex(const Device *d, const char *name)
{
    int i;
    for (i = 0; i < d->numberShows; i++)
        if (strcmp(d->shows[i].name, name) == 0)
            return i;
    return -1;
}

static int checkFrames(const CK_Frame *frames, int count, int channels)
{
    int i;
    for (i = 0; i < count; i++)
        if (frames[i].numberChannels > channels)
            return CK_INVALID_FRAME;
    return CK_SUCCESS;
}

/* the checks of a new show, recorded or tested */
static int checkNew(const Device *d, const char *fileName, const CK_FileHeader *header)
{
    if (showIndex(d, fileName) >= 0)
        return CK_FILE_ALREADY_EXISTS;
    if (d->numberShows >= MAX_SHOWS(d->type))
        return CK_DEVICE_OUT_OF_MEMORY;
    return header->frameRate < MIN_FRAME_RATE ? CK_INVALID_FRAME_RATE : CK_SUCCESS;
}

int CK_CloseDevice(int devID)
{
    Device *d = find(devID);
    if (d == NULL)
        return CK_UNKNOWN_DEVID;
    if (!(devID & PASSTHROUGH))
        d->open = 0;
    return CK_SUCCESS;
}

int CK_GetDeviceInfo(int devID, CK_DevInfo *info)
{
    ENTER(0, ANY);
    info->minFrameRate = MIN_FRAME_RATE;
    strcpy(info->revision, "sim 1.0");
    info->totalSpace = types[d->type].space;
    info->numberLivePlayChannels = CHANNELS;
    info->numberPlaybackChannels = CHANNELS;
    info->numberPlaybackTriggers = MAX_TRIGGERS(d->type);
    info->maxNumberShows = MAX_SHOWS(d->type);
    info->hasTriggerHeader = d->type == IP2;
    info->canPlaybackCompress = d->type == IP2;
    info->canListFiles = info->totalSpace > 0;
    info->canReadFiles = info->totalSpace > 0;
    return CK_SUCCESS;
}

int CK_GetDeviceState(int devID, int *state)
{
    ENTER(0, ANY);
    *state = d->state;
    return CK_SUCCESS;
}

int CK_StartLivePlay(int devID)
{
    return move(devID, CK_CLASS_LIVEPLAY, IN(CK_IDLE), CK_LIVEPLAY);
}

int CK_SendFrame(int devID, const CK_Frame *frame)
{
    ENTER(0, IN(CK_LIVEPLAY) | IN(CK_RECORDING));
    if ((code = checkFrames(frame, 1, CHANNELS)) != CK_SUCCESS)
        return code;
    memset(d->output, 0, sizeof d->output);
    memcpy(d->output, frame->dmxData, frame->numberChannels * sizeof(int));
    return CK_SUCCESS;
}

int CK_StopLivePlay(int devID)
{
    return move(devID, 0, IN(CK_LIVEPLAY), CK_IDLE);
}

/* compress is taken and changes nothing here */
int CK_CreateFile(int devID, const char *fileName, const CK_FileHeader *header, int compress)
{
    ENTER(CK_CLASS_RECORD, IN(CK_LIVEPLAY));
    Show *s;
    if ((code = checkNew(d, fileName, header)) != CK_SUCCESS)
        return code;
    d->current = d->numberShows++;
    s = &d->shows[d->current];
    memset(s, 0, sizeof *s);
    snprintf(s->name, sizeof s->name, "%s", fileName);
    s->header = *header;
    s->modified = now();
    d->state = CK_RECORDING;
    return CK_SUCCESS;
}

int CK_WriteFrames(int devID, const CK_Frame *frames, int count)
{
    ENTER(0, IN(CK_RECORDING));
    Show *s = &d->shows[d->current];
    int *data, i, width = 2 + s->header.numberChannels;
    if ((code = checkFrames(frames, count, s->header.numberChannels)) != CK_SUCCESS)
        return code;
    if ((long long)count * s->header.numberChannels > freeSpace(d))
        return CK_DEVICE_OUT_OF_MEMORY;
    data = realloc(s->data, ((size_t)(s->count + count) * width + 1) * sizeof(int));
    if (data == NULL)
        return CK_OUT_OF_MEMORY;
    s->data = data;
    for (i = 0; i < count; i++) {
        data = s->data + (size_t)s->count++ * width;
        memset(data, 0, width * sizeof(int));
        data[0] = frames[i].timeCode;
        data[1] = frames[i].startCode;
        memcpy(data + 2, frames[i].dmxData, frames[i].numberChannels * sizeof(int));
    }
    s->modified = now();
    return CK_SUCCESS;
}

int CK_CloseFile(int devID)
{
    ENTER(0, IN(CK_RECORDING) | IN(CK_READING));
    d->shows[d->current].header.totalFrames = d->shows[d->current].count;
    d->state = CK_IDLE;
    return CK_SUCCESS;
}

/* Erases the show in blocks of 4096 bytes, at least one, calling back after each. */
int CK_DeleteFile(int devID, const char *fileName, CK_DeleteCallback callback, void *context)
{
    ENTER(0, IN(CK_IDLE));
    int n, blocks, i = showIndex(d, fileName);
    if (i < 0)
        return CK_UNKNOWN_FILE;
    blocks = (int)((size(&d->shows[i]) + BLOCK - 1) / BLOCK);
    if (blocks < 1)
        blocks = 1;
    for (n = 1; n <= blocks; n++)
        if (callback != NULL)
            callback(n, blocks, context);
    free(d->shows[i].data);
    d->numberShows--;
    memmove(&d->shows[i], &d->shows[i + 1], (d->numberShows - i) * sizeof(Show));
    return CK_SUCCESS;
}

int CK_GetFreeSpace(int devID, long long *space)
{
    ENTER(0, ANY);
    *space = freeSpace(d);
    return CK_SUCCESS;
}

int CK_GetFirstFile(int devID, const char *wildCard, CK_FileEntry *entry)
{
    ENTER(0, ANY);
    snprintf(d->pattern, sizeof d->pattern, "%s", wildCard);
    d->nextFile = 0;
    return CK_GetNextFile(devID, entry);
}

int CK_GetNextFile(int devID, CK_FileEntry *entry)
{
    ENTER(0, ANY);
    while (d->nextFile < d->numberShows) {
        Show *s = &d->shows[d->nextFile++];
        if (fnmatch(d->pattern, s->name, 0) == 0) {
            strcpy(entry->fileName, s->name);
            entry->fileSize = size(s);
            entry->isDirectory = 0;
            entry->lastModified = s->modified;
            return CK_SUCCESS;
        }
    }
    return CK_END_LIST;
}

int CK_OpenFile(int devID, const char *fileName, CK_FileHeader *header)
{
    ENTER(0, IN(CK_IDLE));
    if ((d->current = showIndex(d, fileName)) < 0)
        return CK_UNKNOWN_FILE;
    *header = d->shows[d->current].header;
    d->position = 0;
    d->state = CK_READING;
    return CK_SUCCESS;
}

int CK_ReadFrame(int devID, CK_Frame *frame)
{
    ENTER(0, IN(CK_READING));
    Show *s = &d->shows[d->current];
    int *data;
    if (d->position >= s->count)
        return CK_END_LIST;
    frame->numberChannels = s->header.numberChannels;
    data = s->data + (size_t)d->position++ * (2 + frame->numberChannels);
    frame->timeCode = data[0];
    frame->startCode = data[1];
    frame->dmxData = data + 2;
    return CK_SUCCESS;
}

int CK_CreateTestFile(int devID, const char *fileName, const CK_FileHeader *header, int compress)
{
    ENTER(CK_CLASS_RECORD, IN(CK_IDLE));
    if ((code = checkNew(d, fileName, header)) != CK_SUCCESS)
        return code;
    d->testChannels = header->numberChannels;
    d->testSize = 0;
    d->state = CK_TESTING;
    return CK_SUCCESS;
}

int CK_WriteTestFrames(int devID, const CK_Frame *frames, int count)
{
    ENTER(0, IN(CK_TESTING));
    if ((code = checkFrames(frames, count, d->testChannels)) != CK_SUCCESS)
        return code;
    d->testSize += (long long)count * d->testChannels;
    return CK_SUCCESS;
}

int CK_CloseTestFile(int devID, CK_TestWrite *result)
{
    ENTER(0, IN(CK_TESTING));
    result->totalSize = d->testSize;
    result->willFit = d->testSize <= freeSpace(d);
    d->state = CK_IDLE;
    return CK_SUCCESS;
}

/* A show that does not loop ends by itself after totalFrames / frameRate seconds. */
int CK_StartPlayback(int devID, const char *fileName)
{
    ENTER(CK_CLASS_PLAYBACK_CONTROL, IN(CK_IDLE));
    int i = showIndex(d, fileName);
    CK_FileHeader *h;
    if (i < 0)
        return CK_UNKNOWN_FILE;
    h = &d->shows[i].header;
    d->playEnd = h->loopShow ? -1 : now() + (long long)(h->totalFrames * 1000 / h->frameRate);
    d->state = CK_PLAYING;
    return CK_SUCCESS;
}

int CK_StopPlayback(int devID)
{
    return move(devID, 0, IN(CK_PLAYING), CK_IDLE);
}

int CK_CreateTriggers(int devID)
{
    ENTER(CK_CLASS_PLAYBACK_CONFIG, IN(CK_IDLE));
    memset(&d->triggerHeader, 0, sizeof d->triggerHeader);
    d->numberTriggers = 0;
    d->state = CK_WRITING;
    return CK_SUCCESS;
}

int CK_SetTriggerHeader(int devID, const CK_TriggerHeader *header)
{
    ENTER(0, IN(CK_WRITING));
    d->triggerHeader = *header;
    return CK_SUCCESS;
}

int CK_GetTriggerHeader(int devID, CK_TriggerHeader *header)
{
    ENTER(0, IN(CK_WRITING));
    *header = d->triggerHeader;
    return CK_SUCCESS;
}

int CK_SetTrigger(int devID, const CK_Trigger *trigger, const CK_TriggerAction *action)
{
    ENTER(0, IN(CK_WRITING));
    if (d->numberTriggers >= MAX_TRIGGERS(d->type))
        return CK_DEVICE_OUT_OF_MEMORY;
    d->triggers[d->numberTriggers].trigger = *trigger;
    d->triggers[d->numberTriggers++].action = *action;
    return CK_SUCCESS;
}

int CK_CloseTriggers(int devID)
{
    return move(devID, 0, IN(CK_WRITING), CK_IDLE);
}

int CK_GetFirstTrigger(int devID, CK_Trigger *trigger, CK_TriggerAction *action)
{
    ENTER(0, IN(CK_IDLE));
    d->nextTrigger = 0;
    return CK_GetNextTrigger(devID, trigger, action);
}

int CK_GetNextTrigger(int devID, CK_Trigger *trigger, CK_TriggerAction *action)
{
    ENTER(0, IN(CK_IDLE));
    if (d->nextTrigger >= d->numberTriggers)
        return CK_END_LIST;
    *trigger = d->triggers[d->nextTrigger].trigger;
    *action = d->triggers[d->nextTrigger++].action;
    return CK_SUCCESS;
}
