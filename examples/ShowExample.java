/*
 * Enumerates the iP2 devices, keeping a copy of the first, and prints the controller and the
 * device's info and state. It then starts live play and creates "fade" with three channels at ten
 * frames per second, sending each frame live before writing all ten to the file. It lists the
 * stored files and free space, starts playback and polls the device state until it leaves PLAYING,
 * then closes the device.
 */
import com.pelvera.controller.*;

/* Finds the iP2 devices, opens the first, shows what it is, records a show live, lists and plays it. */
public class ShowExample {

    public static void main(String[] args) throws Exception {
        CKController controller = new CKController();
        DevEntry entry = new DevEntry();
        entry.deviceType = DevType.iP2;
        DevEntry first = null;
        for (int code = controller.getFirstDevice(entry); code == DevReturn.SUCCESS;
             code = controller.getNextDevice(entry)) {
            System.out.println("found " + entry.deviceName + " on " + entry.devicePort);
            if (first == null)
                first = (DevEntry)entry.clone();
        }
        controller.openDevice(first);
        System.out.println(controller);

        DevInfo info = new DevInfo();
        controller.getDeviceInfo(info);
        System.out.println("revision " + info.revision + ", flash " + info.totalSpace + " bytes, "
                           + info.numberLivePlayChannels + " channels, " + info.maxNumberShows + " shows");
        DevState state = new DevState();
        controller.getDeviceState(state);
        System.out.println("state " + state.state);

        DMXFileHeader header = new DMXFileHeader();
        header.numberChannels = 3;
        header.frameRate = 10;
        // sendFrame inside the loop needs live play to be running; ShowTest shows it failing with
        // INVALID_STATE otherwise.
        controller.startLivePlay();
        controller.createFile("fade", header, false);
        DMXFrame[] frames = new DMXFrame[10];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new DMXFrame();
            frames[i].timeCode = i;
            // Channel one rises by 25 per frame from 0 to 225, channel two falls from 255 to 30,
            // and channel three stays at 128, so every value stays within 0 to 255.
            frames[i].dmxData = new int[] { i * 25, 255 - i * 25, 128 };
            controller.sendFrame(frames[i]);
        }
        // The frames are written to the open file in one batch after being sent live one at a
        // time.
        controller.writeFrames(frames);
        controller.closeFile();
        DevFileEntry file = new DevFileEntry();
        for (int code = controller.getFirstFile("*", file); code == DevReturn.SUCCESS;
             code = controller.getNextFile(file))
            System.out.println("file " + file.fileName + ", " + file.fileSize + " bytes");
        System.out.println("free " + controller.getFreeSpace() + " bytes");

        controller.startPlayback("fade");
        // State is read again after each 100 ms sleep; ten frames at ten frames per second make
        // the loop wait about a second.
        for (controller.getDeviceState(state); state.state == DevState.PLAYING; controller.getDeviceState(state))
            Thread.sleep(100);
        System.out.println("played fade, state " + state.state);

        controller.closeDevice();
    }
}
