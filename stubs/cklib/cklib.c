/*
 * cklib.c - STAND-IN for the vendor device library (CKLIB) and the devices behind it.
 * It is not the vendor's library: a plain simulation of six devices in memory, as
 * shared/design.md describes, so that every call of the JNI glue runs here.
 */
#include <string.h>
#include "cklib.h"

#define NUMBER_TYPES 5
#define NUMBER_DEVICES 6
#define IP2 4
#define CHANNELS 512
#define MIN_FRAME_RATE 1.0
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
    const char *port;
    int type;
    int open;
    int state;
} Device;

static Device devices[NUMBER_DEVICES] = {
    { "COM1", 0 }, { "COM2", 1 }, { "COM3", 2 }, { "COM4", 3 }, { "COM5", 4 }, { "COM6", 4 }
};

int CK_GetLibraryMajorRevision(void) { return CK_MAJOR_REVISION; }
int CK_GetLibraryMinorRevision(void) { return CK_MINOR_REVISION; }
int CK_GetLibraryBuildRevision(void) { return CK_BUILD_REVISION; }

static int supports(int deviceType, int classes)
{
    return deviceType >= 0 && deviceType < NUMBER_TYPES && (types[deviceType].classes & classes) == classes;
}

int CK_SupportsLivePlay(int deviceType) { return supports(deviceType, CK_CLASS_LIVEPLAY); }
int CK_SupportsPlaybackControl(int deviceType) { return supports(deviceType, CK_CLASS_PLAYBACK_CONTROL); }
int CK_SupportsPlaybackConfig(int deviceType) { return supports(deviceType, CK_CLASS_PLAYBACK_CONFIG); }
int CK_SupportsRecord(int deviceType) { return supports(deviceType, CK_CLASS_RECORD); }

/* finds the next device from index i that matches the entry's type and classes */
static int findDevice(CK_DevEntry *entry, int i)
{
    if (entry->deviceType < 0 || entry->deviceType >= NUMBER_TYPES)
        return CK_UNKNOWN_DEVICE_TYPE;
    for (; i < NUMBER_DEVICES; i++) {
        if (devices[i].type == entry->deviceType && supports(entry->deviceType, entry->deviceClasses)) {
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
    if (entry->deviceType < 0 || entry->deviceType >= NUMBER_TYPES)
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
    Device *d = find(devID);
    int iP2;
    if (d == NULL)
        return CK_UNKNOWN_DEVID;
    iP2 = d->type == IP2;
    info->minFrameRate = MIN_FRAME_RATE;
    strcpy(info->revision, "sim 1.0");
    info->totalSpace = types[d->type].space;
    info->numberLivePlayChannels = CHANNELS;
    info->numberPlaybackChannels = CHANNELS;
    info->numberPlaybackTriggers = iP2 ? 16 : 0;
    info->maxNumberShows = iP2 ? 16 : 8;
    info->hasTriggerHeader = iP2;
    info->canPlaybackCompress = iP2;
    info->canListFiles = info->totalSpace > 0;
    info->canReadFiles = info->totalSpace > 0;
    return CK_SUCCESS;
}

int CK_GetDeviceState(int devID, int *state)
{
    Device *d = find(devID);
    if (d == NULL)
        return CK_UNKNOWN_DEVID;
    *state = d->state;
    return CK_SUCCESS;
}
