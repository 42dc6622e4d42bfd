package SybeRel;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import IXMEREX.jPopupMenuDevices;
import SelraRia.TW3Device;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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

    /**
     * Puts these devices alone on the bus and searches it as the main window does; returns the
     * program's device for the first.
     */
    public static TW3Device find(GatewayPeer.Device... devices) throws Exception {
        GatewayPeer peer = start();
        peer.devices.clear();
        peer.devices.addAll(java.util.Arrays.asList(devices));
        Main.getBus().clearAllDevices();
        Main.getBus().searchDevices();
        Main.getBus().setFirmwareInformation();
        peer.received.clear();
        return Main.getBus().getDeviceList().getDeviceByID(devices[0].id);
    }

    /** Chooses an item of the device table's popup for this device (e.g. "jMIStates"), as a right click and a click on it do. */
    public static void popup(TW3Device dev, String item) throws Exception {
        EventQueue.invokeAndWait(() -> {
            jPopupMenuDevices popup = new jPopupMenuDevices(Main.getGUI());
            popup.init();
            popup.setDevice(dev);
            JMenuItem mi = field(popup, item);
            if (!mi.isVisible())
                throw new IllegalStateException(item + " is not offered for " + dev);
            EventQueue.invokeLater(mi::doClick);
        });
    }

    /** Waits for the visible window of this class and returns it. */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(50);
        }
        throw new IllegalStateException("no window " + type.getSimpleName());
    }

    /** A component or value the object holds in the named field. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }

    /** Runs this on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** Waits until the condition holds (false after 5 s). */
    public static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Waits until the program has taken in the device's answers to the dialog's request: a DEVSTAT
     * reply sent behind them is the marker, and the bus lock is held while a reply is handled.
     */
    public static void settle(GatewayPeer.Device d, TW3Device dev, int request) throws Exception {
        GatewayPeer peer = start();
        assertNotNull(peer.await(request), "dialog sent no request");
        int[] stat = new int[29];
        stat[28] = 99; // reboots
        peer.send(d.reply(XBusTelegram.CMD_DEVSTAT_RPLY, 0, stat));
        assertTrue(until(() -> dev.getCount_Reboots() == 99));
        synchronized (Main.getBus()) {
            // the marker's handling, listeners included, is over
        }
    }

    /** Presses the button with this text in the confirmation the program shows. */
    public static void answer(String text) throws Exception {
        JButton[] button = new JButton[1];
        assertTrue(until(() -> (button[0] = optionButton(text)) != null), "no confirmation shown");
        onEdt(button[0]::doClick);
    }

    private static JButton optionButton(String text) {
        for (Window w : Window.getWindows()) {
            JButton b = w.isShowing() ? button(w, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    private static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())
                    && SwingUtilities.getAncestorOfClass(JOptionPane.class, child) != null)
                return (JButton) child;
            JButton b = child instanceof Container ? button((Container) child, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    /** Whether the dialog is (still) one of the device's change listeners. */
    public static boolean listens(TW3Device dev, Object dlg) {
        List<?> listeners = field(dev, "listeners");
        synchronized (dev) {
            return listeners.contains(dlg);
        }
    }

    public static void assertBytes(XBusTelegram t, int... bytes) {
        assertNotNull(t, "nothing sent");
        assertEquals(bytes.length, t.getSize());
        for (int i = 0; i < bytes.length; i++)
            assertEquals(bytes[i], t.getByte(i), "byte " + i);
    }

    /** Waits until the dialog's read-back has arrived whole and the program has handled it. */
    public static void readBack(java.util.function.BooleanSupplier lastByteArrived) throws Exception {
        assertTrue(until(lastByteArrived));
        synchronized (Main.getBus()) {
            // the bus handles received telegrams (and the dialog's change events) under this lock
        }
    }
}
