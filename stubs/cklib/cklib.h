/*
 * cklib.h - STAND-IN for the vendor device library (CKLIB) and the devices behind it.
 * It is not the vendor's library: it simulates the devices in memory (lost when the process
 * ends), so that the JNI glue and its Java callers run without hardware. See shared/design.md.
 * Every function returns a code as in DevReturn; devID is the handle from CK_OpenDevice.
 */
#ifndef CKLIB_H
#define CKLIB_H

#define CK_MAJOR_REVISION 1
#define CK_MINOR_REVISION 0
#define CK_BUILD_REVISION 3

#define CK_NAME_LEN 64
#define CK_TEXT_LEN 256

/* DevReturn codes */
#define CK_SUCCESS 0
#define CK_END_LIST 2
#define CK_SER_OPEN_ERROR 5
#define CK_OUT_OF_MEMORY 10
#define CK_UNKNOWN_DEVICE_TYPE 11
#define CK_UNKNOWN_DEVICE_PORT 12
#define CK_UNKNOWN_DEVID 13
#define CK_INVALID_STATE 14
#define CK_WRONG_CLASS 15

/* DevState codes */
#define CK_IDLE 0
#define CK_LIVEPLAY 1
#define CK_PLAYING 2
#define CK_RECORDING 3
#define CK_WRITING 4
#define CK_READING 5
#define CK_TESTING 6

/* command classes, a bit mask */
#define CK_CLASS_LIVEPLAY 1
#define CK_CLASS_PLAYBACK_CONTROL 2
#define CK_CLASS_PLAYBACK_CONFIG 4
#define CK_CLASS_RECORD 8

typedef struct {
    char deviceName[CK_NAME_LEN];
    char devicePort[CK_NAME_LEN];
    int deviceType;
    int deviceNumber;
    int deviceClasses;
} CK_DevEntry;

typedef struct {
    double minFrameRate;
    char revision[CK_NAME_LEN];
    long long totalSpace;
    int numberLivePlayChannels;
    int numberPlaybackChannels;
    int numberPlaybackTriggers;
    int maxNumberShows;
    int hasTriggerHeader;
    int canPlaybackCompress;
    int canListFiles;
    int canReadFiles;
} CK_DevInfo;

int CK_GetLibraryMajorRevision(void);
int CK_GetLibraryMinorRevision(void);
int CK_GetLibraryBuildRevision(void);

int CK_SupportsLivePlay(int deviceType);
int CK_SupportsPlaybackControl(int deviceType);
int CK_SupportsPlaybackConfig(int deviceType);
int CK_SupportsRecord(int deviceType);

/* getNextDevice goes on after entry->deviceNumber */
int CK_GetFirstDevice(CK_DevEntry *entry);
int CK_GetNextDevice(CK_DevEntry *entry);
int CK_OpenDevice(const CK_DevEntry *entry, int *devID);
int CK_CloseDevice(int devID);
int CK_GetDeviceInfo(int devID, CK_DevInfo *info);
int CK_GetDeviceState(int devID, int *state);

#endif
