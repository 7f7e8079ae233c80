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
#define CK_DEVICE_OUT_OF_MEMORY 16
#define CK_INVALID_FRAME 23
#define CK_UNKNOWN_FILE 29
#define CK_FILE_ALREADY_EXISTS 32
#define CK_INVALID_FRAME_RATE 33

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

typedef struct {
    char commentField[CK_TEXT_LEN];
    char effectSignature[CK_TEXT_LEN];
    long long totalFrames;
    long long date;
    int constantFrameRate;
    double frameRate;
    int loopShow;
    int numberChannels;
} CK_FileHeader;

/* dmxData holds numberChannels values */
typedef struct {
    int timeCode;
    int startCode;
    int numberChannels;
    int *dmxData;
} CK_Frame;

typedef struct {
    char fileName[CK_NAME_LEN];
    long long fileSize;
    int isDirectory;
    long long lastModified;
} CK_FileEntry;

typedef struct {
    int willFit;
    long long totalSize;
} CK_TestWrite;

typedef struct {
    int byte1, byte2, byte3, byte4;
} CK_TriggerHeader;

typedef struct {
    long long value;
    int triggerType;
} CK_Trigger;

typedef struct {
    int actionType;
    long long value;
    char fileName[CK_NAME_LEN];
} CK_TriggerAction;

/* called after each block that deleteFile erases */
typedef void (*CK_DeleteCallback)(int count, int blocks, void *context);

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

int CK_StartLivePlay(int devID);
int CK_SendFrame(int devID, const CK_Frame *frame);
int CK_StopLivePlay(int devID);
int CK_CreateFile(int devID, const char *fileName, const CK_FileHeader *header, int compress);
int CK_WriteFrames(int devID, const CK_Frame *frames, int count);
int CK_CloseFile(int devID);

int CK_DeleteFile(int devID, const char *fileName, CK_DeleteCallback callback, void *context);
int CK_GetFreeSpace(int devID, long long *space);
int CK_GetFirstFile(int devID, const char *wildCard, CK_FileEntry *entry);
int CK_GetNextFile(int devID, CK_FileEntry *entry);
int CK_OpenFile(int devID, const char *fileName, CK_FileHeader *header);
/* frame->dmxData points into the show, until the show is deleted */
int CK_ReadFrame(int devID, CK_Frame *frame);

int CK_CreateTestFile(int devID, const char *fileName, const CK_FileHeader *header, int compress);
int CK_WriteTestFrames(int devID, const CK_Frame *frames, int count);
int CK_CloseTestFile(int devID, CK_TestWrite *result);
int CK_StartPlayback(int devID, const char *fileName);
int CK_StopPlayback(int devID);

int CK_CreateTriggers(int devID);
int CK_SetTriggerHeader(int devID, const CK_TriggerHeader *header);
int CK_GetTriggerHeader(int devID, CK_TriggerHeader *header);
int CK_SetTrigger(int devID, const CK_Trigger *trigger, const CK_TriggerAction *action);
int CK_CloseTriggers(int devID);
int CK_GetFirstTrigger(int devID, CK_Trigger *trigger, CK_TriggerAction *action);
int CK_GetNextTrigger(int devID, CK_Trigger *trigger, CK_TriggerAction *action);

#endif
