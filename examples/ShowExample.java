import com.pelvera.controller.*;

/* Finds the iP2 devices, opens the first and shows what it is. */
public class ShowExample {

    public static void main(String[] args) throws DevException {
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

        controller.closeDevice();
    }
}
