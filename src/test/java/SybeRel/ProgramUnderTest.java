package SybeRel;

import SelraRia.TW3Device;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the program once per test run as its users start it (Main.main), connected to a
 * GatewayPeer, in expert mode, with its data folder in the working directory of the tests.
 */
public final class ProgramUnderTest {

    private static GatewayPeer peer;

    public static synchronized GatewayPeer start() throws Exception {
        if (peer == null) {
            File data = new File("data").getAbsoluteFile();
            new File(data, "firmware").mkdirs();
            new File(data, "log").mkdirs();
            Files.writeString(new File("install.ini").toPath(), "commonappdata = " + data + "\n");
            Files.writeString(new File(data, "settings.ini").toPath(), "expert_mode = true\n");
            peer = new GatewayPeer();
            System.setProperty("ftd2xx.devices", peer.setting());
            Thread main = new Thread(() -> Main.main(new String[0]), "main");
            main.setDaemon(true);
            main.start();
            long end = System.currentTimeMillis() + 30000;
            while (Main.getGUI() == null || !Main.getGUI().isVisible() || peer.jobs.isEmpty()) {
                if (System.currentTimeMillis() > end)
                    throw new IllegalStateException("program did not start");
                Thread.sleep(50);
            }
        }
        return peer;
    }

    /** Adds a device to the bus and searches the bus as the main window does; returns the program's device. */
    public static TW3Device find(GatewayPeer.Device d) throws Exception {
        start().devices.add(d);
        Main.getBus().searchDevices();
        Main.getBus().setFirmwareInformation();
        return Main.getBus().getDeviceList().getDeviceByID(d.id);
    }
}
