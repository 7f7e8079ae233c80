/*
 * Covers three areas: test files that only measure size, timed playback of a one-shot and a
 * looping show, and the trigger table with its header, capacity limit and read-back. Test files,
 * headers and files come from the ShowTest helpers, and opening and error checks come from the
 * CKControllerTest helpers.
 */
package com.pelvera.controller;

import static com.pelvera.controller.CKControllerTest.*;
import static com.pelvera.controller.ShowTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

/* Test write, playback and triggers. */
public class PlaybackTest {

    @Test
    public void testWriteStoresNothing() throws Exception {
        CKController c = open(DevType.SJ3, "COM3");
        DevTestWrite result = new DevTestWrite();
        // On SJ3 with 65536 bytes free, 128 frames of 512 channels need 65536 bytes, so willFit is
        // true; 129 frames need 66048 bytes, so it is false.
        for (int frames : new int[] { 128, 129 }) {
            c.createTestFile("test", header(512, 30), false);
            assertEquals(DevState.TESTING, state(c));
            // The frames are written in two calls, and the total counts both.
            c.writeTestFrames(frames(frames - 1));
            c.writeTestFrames(frames(1));
            // The rejected 513-channel frame adds nothing, since the total stays at frames times
            // 512.
            fails(DevReturn.INVALID_FRAME, () -> c.writeTestFrames(new DMXFrame[] { frame(0, new int[513]) }));
            c.closeTestFile(result);
            assertEquals(frames * 512, result.totalSize);
            assertEquals(frames == 128, result.willFit);
        }
        // Test files store nothing, so free space is unchanged and no file is listed.
        assertEquals(65536, c.getFreeSpace());
        assertEquals(0, list(c, "*").size());
        c.closeDevice();
    }

    @Test
    public void playback() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        DMXFileHeader h = header(1, 10);
        record(c, "once", h, frames(5));
        h.loopShow = true;
        // The same header is reused, now with loopShow set.
        record(c, "loop", h, frames(1));
        c.startPlayback("once");
        assertEquals(DevState.PLAYING, state(c));
        // Five frames at ten frames per second take 500 ms, so after 800 ms the show has ended and
        // the device is back to IDLE.
        Thread.sleep(800);
        assertEquals(DevState.IDLE, state(c));
        // Stopping when nothing is playing fails with INVALID_STATE.
        fails(DevReturn.INVALID_STATE, c::stopPlayback);
        c.startPlayback("loop");
        // A single frame at 10 fps lasts 100 ms, so still PLAYING after 200 ms shows the loop
        // restarting.
        Thread.sleep(200);
        assertEquals(DevState.PLAYING, state(c));
        c.stopPlayback();
        assertEquals(DevState.IDLE, state(c));
        fails(DevReturn.UNKNOWN_FILE, () -> c.startPlayback("none"));
        c.deleteFile("once", null);
        c.deleteFile("loop", null);
        c.closeDevice();
        CKController sj3 = open(DevType.SJ3, "COM3");
        fails(DevReturn.WRONG_CLASS, () -> sj3.startPlayback("none"));
        sj3.closeDevice();
    }

    /**
     * Maps analog value n to action value n plus 100 and file "show" followed by n, so read-back
     * can be checked against n alone.
     */
    static void setTrigger(CKController c, int n) throws DevException {
        DevTrigger t = new DevTrigger();
        DevTriggerAction a = new DevTriggerAction();
        t.triggerType = DevTriggerType.ANALOG;
        t.value = n;
        a.value = n + 100;
        a.fileName = "show" + n;
        c.setTrigger(t, a);
    }

    @Test
    public void writeAndReadTriggers() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        // Triggers can only be set between createTriggers and closeTriggers.
        fails(DevReturn.INVALID_STATE, () -> setTrigger(c, 0));
        c.createTriggers();
        DevTriggerHeader h = new DevTriggerHeader();
        h.byte1 = 1;
        h.byte4 = 4;
        c.setTriggerHeader(h);
        h = new DevTriggerHeader();
        c.getTriggerHeader(h);
        // The bytes are concatenated as 1, 0, 0, 4; unset bytes read back as 0.
        assertEquals("1004", "" + h.byte1 + h.byte2 + h.byte3 + h.byte4);
        for (int n = 0; n < 16; n++)
            setTrigger(c, n);
        // An iP2 holds 16 triggers, the number of playback triggers that its DevInfo reports.
        fails(DevReturn.DEVICE_OUT_OF_MEMORY, () -> setTrigger(c, 16));
        c.closeTriggers();
        DevTrigger t = new DevTrigger();
        DevTriggerAction a = new DevTriggerAction();
        for (int n = 0; n < 16; n++) {
            // Triggers are read back in the order they were set.
            assertEquals(DevReturn.SUCCESS, n == 0 ? c.getFirstTrigger(t, a) : c.getNextTrigger(t, a));
            assertEquals(DevTriggerType.ANALOG, t.triggerType);
            assertEquals(n + " " + (n + 100) + " show" + n, t.value + " " + a.value + " " + a.fileName);
        }
        assertEquals(DevReturn.END_LIST, c.getNextTrigger(t, a));
        // Creating and closing the table without setting any triggers empties it.
        c.createTriggers();
        c.closeTriggers();
        assertEquals(DevReturn.END_LIST, c.getFirstTrigger(t, a));
        c.closeDevice();
        CKController iP1 = open(DevType.iP1, "COM4");
        fails(DevReturn.WRONG_CLASS, iP1::createTriggers);
        iP1.closeDevice();
    }
}
