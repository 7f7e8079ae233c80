/*
 * Provides helpers for building frames and headers, recording a file (start live play, create,
 * write, close), and listing files as "name:size"; PlaybackTest reuses them. The tests follow the
 * state from IDLE through LIVEPLAY, RECORDING and READING and back. They check frame width against
 * the channel count, free space against stored bytes, and wildcard listing. They also check zero
 * padding on read-back, the block callback on delete, and cloning a bare frame.
 */
package com.pelvera.controller;

import static com.pelvera.controller.CKControllerTest.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/* Live play, recording and the show files. */
public class ShowTest {

    static DMXFrame frame(int timeCode, int... values) {
        DMXFrame f = new DMXFrame();
        f.timeCode = timeCode;
        f.dmxData = values;
        return f;
    }

    static DMXFrame[] frames(int count) {
        DMXFrame[] frames = new DMXFrame[count];
        // Every slot holds the same frame object, with time code 0 and a single channel set to 1,
        // so changing one entry changes them all.
        Arrays.fill(frames, frame(0, 1));
        return frames;
    }

    static DMXFileHeader header(int channels, double frameRate) {
        DMXFileHeader h = new DMXFileHeader();
        h.numberChannels = channels;
        h.frameRate = frameRate;
        return h;
    }

    static void record(CKController c, String name, DMXFileHeader h, DMXFrame... frames) throws DevException {
        // Closing the file returns the device to IDLE, so each recording starts live play again.
        c.startLivePlay();
        c.createFile(name, h, false);
        c.writeFrames(frames);
        c.closeFile();
    }

    static List<String> list(CKController c, String wildCard) throws DevException {
        List<String> names = new ArrayList<>();
        DevFileEntry e = new DevFileEntry();
        for (int code = c.getFirstFile(wildCard, e); code == DevReturn.SUCCESS; code = c.getNextFile(e))
            names.add(e.fileName + ":" + e.fileSize);
        return names;
    }

    @Test
    public void livePlay() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        fails(DevReturn.INVALID_STATE, () -> c.sendFrame(frame(0, 1, 2)));
        c.startLivePlay();
        assertEquals(DevState.LIVEPLAY, state(c));
        c.sendFrame(frame(1, new int[512]));
        // Frames of up to 512 channels are accepted live; a 513-channel frame is rejected.
        fails(DevReturn.INVALID_FRAME, () -> c.sendFrame(frame(2, new int[513])));
        c.stopLivePlay();
        assertEquals(DevState.IDLE, state(c));
        c.closeDevice();
    }

    @Test
    public void recordShow() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        c.startLivePlay();
        c.createFile("rec", header(3, 30), true);
        assertEquals(DevState.RECORDING, state(c));
        c.writeFrames(new DMXFrame[] { frame(0, 1, 2, 3) });
        // Frames shorter than the header's channel count are accepted, but the 4-value frame on a
        // 3-channel file is rejected.
        c.writeFrames(new DMXFrame[] { frame(1, 4), frame(2, 5, 6) });
        fails(DevReturn.INVALID_FRAME, () -> c.writeFrames(new DMXFrame[] { frame(3, 1, 2, 3, 4) }));
        c.closeFile();
        assertEquals(DevState.IDLE, state(c));
        // Three frames of three channels give 9 bytes, so each frame is stored at full header
        // width whatever its length; a1, b1 and a2 below follow the same rule (2 times 1, 0, 4
        // times 2).
        assertEquals(List.of("rec:9"), list(c, "rec"));
        c.startLivePlay();
        // A second file with an existing name is refused.
        fails(DevReturn.FILE_ALREADY_EXISTS, () -> c.createFile("rec", header(3, 30), false));
        // 0.5 frames per second is below the minimum rate of 1.0 that DevInfo reports.
        fails(DevReturn.INVALID_FRAME_RATE, () -> c.createFile("slow", header(3, 0.5), false));
        c.stopLivePlay();
        c.deleteFile("rec", null);
        c.closeDevice();
        CKController sj1 = open(DevType.SJ1, "COM1");
        fails(DevReturn.WRONG_CLASS, () -> sj1.createFile("x", header(3, 30), false));
        sj1.closeDevice();
    }

    @Test
    public void freeSpaceFollowsTheShows() throws Exception {
        CKController c = open(DevType.SJ3, "COM3");
        assertEquals(65536, c.getFreeSpace());
        c.startLivePlay();
        c.createFile("big", header(512, 30), false);
        c.writeFrames(frames(2));
        // Two frames of 512 channels use 1024 bytes.
        assertEquals(65536 - 1024, c.getFreeSpace());
        // 127 more frames would need 65024 bytes, 66048 in all, more than the 65536 available, and
        // the failed write stores nothing.
        fails(DevReturn.DEVICE_OUT_OF_MEMORY, () -> c.writeFrames(frames(127)));
        c.closeFile();
        assertEquals(65536 - 1024, c.getFreeSpace());
        c.deleteFile("big", null);
        assertEquals(65536, c.getFreeSpace());
        c.closeDevice();
    }

    @Test
    public void listFiles() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        long before = System.currentTimeMillis();
        record(c, "a1", header(2, 30), frame(0, 1));
        record(c, "b1", header(2, 30));
        record(c, "a2", header(4, 30), frames(2));
        // Files are listed in creation order; b1, recorded with no frames, has size 0.
        assertEquals(List.of("a1:2", "b1:0", "a2:8"), list(c, "*"));
        DevFileEntry e = new DevFileEntry();
        // "a*" matches a1 and a2 but not b1, so the listing ends after a2.
        c.getFirstFile("a*", e);
        // lastModified is in milliseconds, taken between the start of the test and this check.
        assertTrue(e.lastModified >= before && e.lastModified <= System.currentTimeMillis());
        assertEquals(DevReturn.SUCCESS, c.getNextFile(e));
        assertEquals("a2", e.fileName);
        assertEquals(DevReturn.END_LIST, c.getNextFile(e));
        for (String name : new String[] { "a1", "b1", "a2" })
            c.deleteFile(name, null);
        c.closeDevice();
    }

    @Test
    public void readShowBack() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        DMXFileHeader h = header(3, 25);
        h.commentField = "comment";
        DMXFrame second = frame(40, 7, 8, 9);
        second.startCode = 1;
        record(c, "read", h, frame(0, 5), second);
        DMXFileHeader back = new DMXFileHeader();
        c.openFile("read", back);
        assertEquals(DevState.READING, state(c));
        assertEquals("comment 2 25.0 3", back.commentField + " " + back.totalFrames + " " + back.frameRate + " "
                     + back.numberChannels);
        DMXFrame f = new DMXFrame();
        assertEquals(DevReturn.SUCCESS, c.readFrame(f));
        // The one-value frame comes back padded with zeros to the three channels of the header.
        assertArrayEquals(new int[] { 5, 0, 0 }, f.dmxData);
        assertEquals(DevReturn.SUCCESS, c.readFrame(f));
        assertArrayEquals(new int[] { 7, 8, 9 }, f.dmxData);
        assertEquals(40, f.timeCode);
        // Each frame keeps its own time code and start code.
        assertEquals(1, f.startCode);
        assertEquals(DevReturn.END_LIST, c.readFrame(f));
        c.closeFile();
        assertEquals(DevState.IDLE, state(c));
        fails(DevReturn.UNKNOWN_FILE, () -> c.openFile("none", back));
        c.deleteFile("read", null);
        c.closeDevice();
    }

    @Test
    public void deleteCallsBackPerBlock() throws Exception {
        CKController c = open(DevType.iP2, "COM5");
        record(c, "del", header(500, 30), frames(20));
        List<String> calls = new ArrayList<>();
        c.deleteFile("del", (n, blocks) -> calls.add(n + "/" + blocks));
        // 20 frames of 500 channels are 10000 bytes, which the delete reports as blocks 1 to 3 of
        // 3.
        assertEquals(List.of("1/3", "2/3", "3/3"), calls);
        assertEquals(List.of(), list(c, "*"));
        fails(DevReturn.UNKNOWN_FILE, () -> c.deleteFile("del", null));
        c.closeDevice();
    }

    @Test
    public void cloneFrame() {
        // Cloning a frame whose dmxData was never set leaves the clone's dmxData null.
        assertNull(((DMXFrame)new DMXFrame().clone()).dmxData);
    }
}
