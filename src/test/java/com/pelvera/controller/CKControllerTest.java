/*
 * Provides shared helpers that the other test classes import statically: one builds a DevEntry,
 * one opens a controller on it, one asserts that a call throws a DevException with a given code,
 * and one reads the current state number. The tests check the handle shown by toString, the
 * library revision and per-type capability table, device enumeration by type and class, exclusive
 * port opening alongside a passthrough entry, and the info reported for an iP2.
 */
package com.pelvera.controller;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/* Runs through CKController, the JNI glue and the device stand-in. Each test closes what it opens. */
public class CKControllerTest {

    /**
     * deviceNumber and deviceClasses keep their defaults; callers set them where a test needs
     * them.
     */
    static DevEntry entry(int type, String port) {
        DevEntry entry = new DevEntry();
        entry.deviceType = type;
        entry.devicePort = port;
        return entry;
    }

    static CKController open(int type, String port) throws DevException {
        CKController c = new CKController();
        c.openDevice(entry(type, port));
        return c;
    }

    static void fails(int code, ThrowingRunnable call) {
        // assertThrows fails the test if nothing is thrown, and it returns the DevException so its
        // code can be compared with the expected one.
        assertEquals(code, assertThrows(DevException.class, call).getExceptionValue());
    }

    static int state(CKController c) throws DevException {
        DevState s = new DevState();
        c.getDeviceState(s);
        return s.state;
    }

    @Test
    public void constructShowsTheOpenHandle() throws Exception {
        CKController c = new CKController();
        assertEquals("CKController, device ID = -1", c.toString());
        c.openDevice(entry(DevType.iP2, "COM5"));
        // The text shows -1 whenever no device is open and 4 after opening COM5.
        assertEquals("CKController, device ID = 4", c.toString());
        c.closeDevice();
        assertEquals("CKController, device ID = -1", c.toString());
    }

    @Test
    public void libraryRevisionAndCapabilities() throws Exception {
        CKController c = new CKController();
        assertEquals("1.0.3", c.getLibraryMajorRevision() + "." + c.getLibraryMinorRevision() + "."
                     + c.getLibraryBuildRevision());
        // Rows are indexed by device type number 0 to 5, and the columns follow the order in the
        // comment; type 5 supports none of the four.
        boolean[][] table = { // live play, playback control, playback config, record
            { true, false, false, false }, { true, false, false, false }, { true, false, false, true },
            { true, true, false, true }, { true, true, true, true }, { false, false, false, false } };
        for (int type = 0; type < table.length; type++) {
            boolean[] row = { c.supportsLivePlay(type), c.supportsPlayBackControl(type),
                              c.supportsPlayBackConfig(type), c.supportsRecord(type) };
            assertArrayEquals("type " + type, table[type], row);
        }
    }

    @Test
    public void enumerateDevices() throws Exception {
        CKController c = new CKController();
        DevEntry e = entry(DevType.iP2, null);
        assertEquals(DevReturn.SUCCESS, c.getFirstDevice(e));
        assertEquals("COM5", e.devicePort);
        assertEquals(DevReturn.SUCCESS, c.getNextDevice(e));
        assertEquals("COM6", e.devicePort);
        assertEquals(DevReturn.END_LIST, c.getNextDevice(e));
        e = entry(DevType.SJ1, null);
        // With the class set to record, SJ1 matches no device, so the first call already returns
        // END_LIST.
        e.deviceClasses = 8; // record
        assertEquals(DevReturn.END_LIST, c.getFirstDevice(e));
        // Type 5 is rejected with UNKNOWN_DEVICE_TYPE during enumeration, even though the supports
        // checks above accept it and return false.
        fails(DevReturn.UNKNOWN_DEVICE_TYPE, () -> c.getFirstDevice(entry(5, null)));
    }

    @Test
    public void openAndClose() throws Exception {
        fails(DevReturn.UNKNOWN_DEVICE_PORT, () -> open(DevType.iP2, "COM1"));
        fails(DevReturn.UNKNOWN_DEVICE_TYPE, () -> open(7, "COM1"));
        CKController holder = open(DevType.iP2, "COM6");
        fails(DevReturn.SER_OPEN_ERROR, () -> open(DevType.iP2, "COM6"));
        // A passthrough entry with deviceNumber 5 opens while COM6 is held, and closing it leaves
        // the holder IDLE and the port still taken.
        DevEntry through = entry(DevType.iP2, "passthrough");
        through.deviceNumber = 5;
        CKController guest = new CKController();
        guest.openDevice(through);
        assertEquals(DevState.IDLE, state(guest));
        guest.closeDevice();
        assertEquals(DevState.IDLE, state(holder));
        fails(DevReturn.SER_OPEN_ERROR, () -> open(DevType.iP2, "COM6"));
        holder.closeDevice();
        // After closeDevice the old controller has no valid handle, so its calls fail with
        // UNKNOWN_DEVID.
        fails(DevReturn.UNKNOWN_DEVID, () -> holder.getDeviceState(new DevState()));
        // Closing the holder freed COM6, so it can now be opened again.
        open(DevType.iP2, "COM6").closeDevice();
    }

    @Test
    public void deviceInfoPerType() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        DevInfo info = new DevInfo();
        c.getDeviceInfo(info);
        c.closeDevice();
        // The fields are joined in a fixed order: min frame rate, revision, flash size, live
        // channels, playback channels, triggers and maximum shows.
        assertEquals("1.0 sim 1.0 262144 512 512 16 16", info.minFrameRate + " " + info.revision + " " + info.totalSpace
                     + " " + info.numberLivePlayChannels + " " + info.numberPlaybackChannels + " "
                     + info.numberPlaybackTriggers + " " + info.maxNumberShows);
        assertTrue(info.hasTriggerHeader && info.canPlaybackCompress && info.canListFiles && info.canReadFiles);
    }
}
