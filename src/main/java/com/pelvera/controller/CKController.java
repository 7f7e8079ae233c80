package com.pelvera.controller;

/**
 * 
 * <P>The CKController class is a interface for writing
 * applications in Java for devices that use 
 * the Color Kinetics Library(CKLIB) and its 
 * protocols. 
 * 
 */


public class CKController {
    
    //loadLibrarySuccess is initially true. If the CKController
    //library fails to load or an internal error occurs, it is set to false.
    private static boolean loadLibrarySuccess = true;
    
    //loads the CKController library (JNICKController 
    // .dll or .so). If it fails to load, loadLibrarySuccess  
    //is set to false.
    
    static {
	// The library is loaded first because initIDs is itself native and can only be bound once
	// JNICKController is in memory. Any failure here clears the flag instead of letting class
	// initialization fail.
	try {
            // System.loadLibrary maps the bare name to the platform file: JNICKController.dll on
            // Windows and libJNICKController.so on Unix-like systems. It searches
            // java.library.path.
            System.loadLibrary("JNICKController"); 
            // Must stay after loadLibrary. If the library lacks this symbol, the call throws
            // UnsatisfiedLinkError, which is caught below like a failed load.
            initIDs();
	}
        catch(Error e) {	
            // UnsatisfiedLinkError is an Error, not an Exception. Without this catch, class
            // initialization would fail and later uses of the class would get NoClassDefFoundError
            // instead of a DevException.
            loadLibrarySuccess = false;
	}
	catch(Exception e) {	
            // Catches runtime exceptions from the load, such as SecurityException. This leaves the
            // class usable so that the constructor can report the failure.
            loadLibrarySuccess = false;
	}
    }
    
    
/** 
 *Constructs a new CKController. If the 
 *CKController library fails to load DevException is thrown 
 *(DevReturn.MISSING_COMPONENT).  
 */
    public CKController() throws DevException {
        // The flag is only ever cleared, never set back to true. After one failed load, every
        // construction in this JVM throws MISSING_COMPONENT, which is 31.
        if(loadLibrarySuccess == false) {
            throw new DevException(DevReturn.MISSING_COMPONENT);
        }
    }
    
    /* Initializes the Java field IDs. */
    private native static void initIDs();
	
    /* Display the Device ID for a device. */
    public String toString() {
        // devID is never assigned in Java code, so this prints -1 unless native code writes the
        // field.
        return new String("CKController, device ID = " + devID);
    }
    /* Native Library Versions */
    
    /**
     *  Gets the native CKLIB major revision.
     */
    public native int getLibraryMajorRevision();
    
    /**
     *  Gets the native CKLIB minor revision.
     */
    public native int getLibraryMinorRevision();
    
    /**
     *  Gets the native CKLIB build revision.
     */
    public native int getLibraryBuildRevision();
    
    
    /* Device Calls */
    
    /**
     * Checks to see if a given device type 
     * (SJ1, SJ2, SJ3 ,iP1 , or iP2) supports Live Play.
     */
    public native boolean supportsLivePlay(int deviceType);
    
    /** 
     * Checks to see if a given device type 
     *(SJ1, SJ2, SJ3 ,iP1 , or iP2) supports Playback Control.
     */
    public native boolean supportsPlayBackControl(int deviceType);
    
    /** 
     * Checks to see if a given device type 
     *(SJ1, SJ2, SJ3 ,iP1 , or iP2) supports Playback Configuration.
     */
    public native boolean supportsPlayBackConfig(int deviceType);
    
    /**
     * Checks to see if a given device type 
     * (SJ1, SJ2, SJ3 ,iP1 , or iP2) supports Record.
     */
    public native boolean supportsRecord(int deviceType);
    
    /**
     * Starts enumerating devices. 
     */
    public native int getFirstDevice(DevEntry entry) throws DevException;
    
    /**
     * Enumerates devices. Set the deviceType in the DevEntry object 
     * to a device type (SJ1, SJ2, SJ3 ,iP1 , or iP2) and the 
     * deviceClasses to the device classes to enumerate 
     * before calling this method.
     */
    public native int getNextDevice(DevEntry entry) throws DevException;
    
    /**
     * Opens connection to a device. If the DevicePort member of DevEntry is 
     * set to passthrough. No actual connection is made to the device.(It means 
     * that you are not connected to physical device yet). The assumption is made
     * that you are already connected to the device. 
     */
    public native void openDevice(DevEntry entry) throws DevException;
    
    /**
     * Closes the connection to a device. If from the DevicePort member of DevEntry
     * passthrough is given,the device is not closed.(It means that you are still
     * connected to the device from which devicePort given to passthrough). 
     */
    public native void closeDevice() throws DevException;
    
    /**
     * Gets device information. (e.g., device version number 
     * and functionality). 
     */
    public native void getDeviceInfo(DevInfo info) throws DevException;
    
    /**
     * Gets device state. You can check to see if a device is 
     * a certain state:
     * IDLE, LIVEPLAY, PLAYING, RECORDING, WRITING, READING, or TESTING.
     */
    public native void getDeviceState(DevState state) throws DevException;
    
    /* Live Play Calls */
    
    /**
     * Sets the device state to LivePlay. 
     */
    public native void startLivePlay() throws DevException;
    
    /** Sends a live play frame to the device. */
    public native void sendFrame(DMXFrame frame) throws DevException;
    
    /**
     * Stops the LivePlay. The device state is set to idle.
     */
    public native void stopLivePlay() throws DevException;
    
    /* Recording Calls */
    
    /**
     * Creates a file on the device to store live play frames. 
     * You have to give a file name. Call this function only after 
     * calling startLivePlay(). If compress is true, 
     * the live play frames are compressed before storing.
     */
    public native void createFile(String fileName, DMXFileHeader header, 
                                  boolean compress) throws DevException;
    
    /**
     * Stores live play frames in a file. 
     * Call this function only after calling createFile().
     */
    public native void writeFrames(DMXFrame[] frame) throws DevException;
    
    /**
     * Closes the show file.
     * Call this function only after calling writeFrames().
     * The device state is set to idle. 
     */
    public native void closeFile() throws DevException;
    
    
    /* Trigger Calls */
    
    /**
     * Creates triggers in the device's flash memory. 
     */
    public native void createTriggers() throws DevException;
    
    /**
     * Sets header information for trigger sets. 
     * Call createTriggers() first.
     */
    public native void setTriggerHeader(DevTriggerHeader header) 
        throws DevException; 
    
    /** 
     * Gets the header information for trigger sets. 
     * Call createTriggers() first. 
     */
    public native void getTriggerHeader(DevTriggerHeader header) 
        throws DevException;
    
    /**
     * Sets a trigger in the device's flash memory. 
     * Call createTriggers() first.
     */
    public native void setTrigger(DevTrigger trigger, DevTriggerAction action) 
        throws DevException;
    
    /**
     * Closes trigger creation . 
     * This function must be called in order to allow other functions to work. 
     * The device state is set to IDLE. 
     */
    public native void closeTriggers() throws DevException;
    
    /**
     * Starts enumerating the triggers that were set. 
     * The function returns the first record found.
     */
    public native int getFirstTrigger(DevTrigger trigger, DevTriggerAction action)
         throws DevException;
    
    /**
     * Continues enumerating the triggers that were set. You run trigger
     * enumeration by first calling getFirstTrigger() and then calling 
     * this function. 
     */
    public native int getNextTrigger(DevTrigger trigger, DevTriggerAction action)
	throws DevException;
    
    
    /* File Management */
    
    /** Deletes a file on the device. 
     */
    public native void deleteFile(String fileName, DeleteCallback callback) 
        throws DevException;
    
    /**
     * Gets the amount of flash memory that is available on the device. 
     * Note that the free space is updated after createFile() is called. 
     */
    public native long getFreeSpace() throws DevException;
    
    
    /**
     * Begins file enumeration for the files matching the given wildcard. 
     */
    public native int getFirstFile(String wildCard, DevFileEntry entry)
        throws DevException;
    
    /**
     * Continues the file enumeration. You can enumerate a group of files by 
     * first calling getFirstFile() and then this function. 
     */
    public native int getNextFile(DevFileEntry entry) throws DevException;
    
    /**
     * Opens a file for playback. This function fills in the DMXFileHeader. 
     * Call this function before starting readFrame(). 
     * You cannot playback another show until you call closeFile(). 
     */
    public native void openFile(String fileName, DMXFileHeader header) 
        throws DevException;
    
    /**
     * Reads frames from a live show file stored on a device. Call this function 
     * only after calling openFile(). 
     */
    public native int readFrame(DMXFrame frame) throws DevException;
    
    
    /* Playback */
    
    /**
     * Creates a show file on the device for testing. If compress is true, 
     * the file is compressed before being stored on the device. 
     * This function starts writing a show file 
     * for testing. Use this function before calling writeTestFrames(). 
     */
    public native void createTestFile(String fileName, DMXFileHeader header, boolean compress) 
        throws DevException;
    
    /**
     * Writes frames to a test stream that is sent to the device. 
     * The device does not store the frames into its flash 
     * memory for testing. 
     * This function is called after createTestFile() only. 
     */

    public native void writeTestFrames(DMXFrame[] frame) throws DevException;
    
    /**
     * Stops the test write function and gets information such as the 
     * size of the show file and whether it will fit. 
     * Call this function after any calls to writeTestFrames()
     */
    public native void closeTestFile(DevTestWrite result) throws DevException;
    
    /**
     * Starts playing a show. The playback starts at the beginning of the show 
     * and continues to the end of the show. If the loopShow member of DMXFileHeader
     * is set to true, playback repeats. This function returns as soon as the playback begins(asynchronous method). 
     */
    public native void startPlayback(String fileName) throws DevException;
    
    /** 
     * Stops playback. 
     */
    public native void stopPlayback() throws DevException;


 
    /**
     * Writes to standard output, not to any logger. It shows -1 under the same condition as
     * toString.
     */
    public void printDevID() {
	System.out.println("Device ID: " + devID);
    }



    /**
     * -1 is the value before anything else writes the field; the Java code here never changes it.
     */
    private int devID = -1;  
    
};
