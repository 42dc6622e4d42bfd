/*
 * Checks the raw and process logs of the main window with telegrams sent by the gateway peer. Each
 * step toggles a control by its field name, lets the simulated device send key states through
 * keys, and reads the log document or its text pane's caret. keys waits until the device has taken
 * a telegram in, so checks after it see the telegram's effect on the device and can wait on the
 * log output. Run, clear, autoscroll, tooltip and command filter are covered, and the recorders
 * must write one file per log into a chosen folder and store their settings.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.DataLogger;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import java.awt.geom.Rectangle2D;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class GUI_MainLogTest {

    /**
     * The range is the whole document, so BadLocationException is not expected and is rethrown
     * unchecked.
     */
    private static String text(DataLogger log) {
        Document doc = log.getDocument();
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device sends these keys; returns when the program has taken the telegram in. */
    private static void keys(GatewayPeer.Device d, TW3Device dev, int keys) throws Exception {
        // The listener goes on before the telegram is sent, so its change cannot be missed, and is
        // taken off afterwards so repeated calls do not pile up listeners.
        AtomicInteger changes = new AtomicInteger();
        ChangeListener l = e -> changes.incrementAndGet();
        dev.addChangeListener(l);
        ProgramUnderTest.start().send(d.state(XBusTelegram.CMD_IN_DIGITAL, keys));
        assertTrue(ProgramUnderTest.until(() -> changes.get() > 0));
        dev.removeChangeListener(l);
    }

    @Test
    void rawLogRunsClearsScrollsShowsDetailsAndFilters() throws Exception {
        GatewayPeer.Device d = new GatewayPeer.Device(10, 105, 0x00700051L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105);
        TW3Device dev = ProgramUnderTest.find(d);
        DataLogger log = Main.getRawDataLog();
        JTextPane pane = ProgramUnderTest.field(gui(), "jTPRawLog");
        // The raw log tab, index 3, is put in front for the caret and tooltip checks; the last
        // line puts tab 0 back.
        ProgramUnderTest.onEdt(() -> ((JTabbedPane) ProgramUnderTest.field(Main.getGUI(), "jTabbedPaneMain")).setSelectedIndex(3));

        clickAndWait("jBRawClear");
        assertEquals(0, log.getDocument().getLength());
        // The first click stops logging, which is why key 0x01 leaves the log empty, and the
        // second starts it again.
        clickAndWait("jCBRawRun");
        keys(d, dev, 0x01);
        assertEquals("", text(log));
        clickAndWait("jCBRawRun");
        keys(d, dev, 0x02);
        // received: 6A 69 01 02 D6 (105 = 0x69)
        assertTrue(ProgramUnderTest.until(() -> pane.getCaretPosition() == log.getDocument().getLength()));
        assertTrue(text(log).contains("< 6A 69 01 02 D6 >"));

        // autoscroll off: the view stays where it is
        clickAndWait("jCBRawAutoscroll");
        ProgramUnderTest.onEdt(() -> pane.setCaretPosition(0));
        keys(d, dev, 0x04);
        // An empty task on the event thread lets pending updates run before the caret is checked.
        ProgramUnderTest.onEdt(() -> { });
        assertEquals(0, pane.getCaretPosition());
        clickAndWait("jCBRawAutoscroll");

        // the tooltip over the telegram of line 0 tells its details
        ProgramUnderTest.onEdt(() -> {
            try {
                Rectangle2D at = pane.modelToView2D(40);
                pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                        (int) at.getX() + 1, (int) at.getCenterY(), 0, false));
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(pane.getToolTipText().contains("IN_DIGITAL"), pane.getToolTipText());

        // filter only IN_ANALOG, on: the keys are left out
        click("jBRawFilter");
        GUI_FilterDialog filter = ProgramUnderTest.window(GUI_FilterDialog.class);
        ProgramUnderTest.onEdt(() -> {
            ((JList<?>) ProgramUnderTest.field(filter, "jListCmd")).setSelectedValue("IN_ANALOG", false);
            ((JButton) ProgramUnderTest.field(filter, "jButtonOK")).doClick();
        });
        // The filter chosen in the dialog only takes effect once this checkbox turns it on.
        clickAndWait("jCBRawFilter");
        keys(d, dev, 0x08);
        ProgramUnderTest.start().send(d.state(XBusTelegram.CMD_IN_ANALOG, 0, 200));
        // The analog telegram passes the filter; its checksum is 6A + 69 + 02 + 00 + C8 = 0x19D,
        // so 9D, while the 0x08 key telegram is left out.
        assertTrue(ProgramUnderTest.until(() -> text(log).contains("< 6A 69 02 00 C8 9D >")));
        assertFalse(text(log).contains("6A 69 01 08"));
        clickAndWait("jCBRawFilter");
        // The second click turns the filter off again, so later tests see the whole log.
        assertFalse(Main.getRawDataLog().getRawDataFilter().isActive());
        ProgramUnderTest.onEdt(() -> ((JTabbedPane) ProgramUnderTest.field(Main.getGUI(), "jTabbedPaneMain")).setSelectedIndex(0));
    }

    @Test
    void processLogRunsClearsAndScrolls() throws Exception {
        GatewayPeer.Device d = new GatewayPeer.Device(10, 106, 0x00700061L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105);
        TW3Device dev = ProgramUnderTest.find(d);
        // The device is watched so the process log writes its data.
        dev.setWatched(true);
        DataLogger log = Main.getProcDataLog();
        JTextPane pane = ProgramUnderTest.field(gui(), "jTPProcLog");

        clickAndWait("jBProcClear");
        assertEquals(0, log.getDocument().getLength());
        clickAndWait("jCBProcRun");
        keys(d, dev, 0x01);
        assertEquals(0, log.getDocument().getLength());
        clickAndWait("jCBProcRun");
        keys(d, dev, 0x02);
        // The entry contains the device's address, 106.
        assertTrue(text(log).contains("106"));
        assertTrue(ProgramUnderTest.until(() -> pane.getCaretPosition() == log.getDocument().getLength()));

        clickAndWait("jCBProcAutoscroll");
        ProgramUnderTest.onEdt(() -> pane.setCaretPosition(0));
        keys(d, dev, 0x04);
        ProgramUnderTest.onEdt(() -> { });
        assertEquals(0, pane.getCaretPosition());
        clickAndWait("jCBProcAutoscroll");
        assertTrue(log.isAutoscroll());
    }

    @Test
    void recordersWriteTheLogsIntoFilesAndKeepTheirSettings() throws Exception {
        GatewayPeer.Device d = new GatewayPeer.Device(10, 107, 0x00700071L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105);
        TW3Device dev = ProgramUnderTest.find(d);
        dev.setWatched(true);
        File dir = data("log");
        // Earlier GUI_Main files are removed so that exactly one new file per recorder can be
        // counted at the end.
        for (File f : dir.listFiles())
            if (f.getName().startsWith("GUI_Main"))
                f.delete();
        GUI_Main gui = gui();
        for (String rec : new String[] {"Raw", "Proc"}) {
            click("jB" + rec + "RecPath");
            // Each path button opens a chooser in which the log folder is picked.
            choose(dir);
        }
        ProgramUnderTest.onEdt(() -> {
            for (String rec : new String[] {"Raw", "Proc"}) {
                assertEquals(dir.getPath(), ((JTextField) ProgramUnderTest.field(gui, "jTF" + rec + "RecPath")).getText());
                ((JTextField) ProgramUnderTest.field(gui, "jTF" + rec + "RecPrefix")).setText("GUI_Main" + rec);
                ((JSpinner) ProgramUnderTest.field(gui, "jS" + rec + "RecInterval")).setValue(6);
            }
        });
        clickAndWait("jTBRawRecord");
        clickAndWait("jTBProcRecord");
        assertTrue(Main.getRawDataRecorder().isRecording());
        assertTrue(Main.getProcDataRecorder().isRecording());
        assertFalse(((JTextField) ProgramUnderTest.field(gui, "jTFRawRecPath")).isEnabled());
        // The stored paths use {commonappdata}/log in place of the folder's full path.
        String settings = settings();
        for (String line : new String[] {"rawrec_path = {commonappdata}/log", "rawrec_nameprefix = GUI_MainRaw", "rawrec_interval = 6",
                "procrec_path = {commonappdata}/log", "procrec_nameprefix = GUI_MainProc", "procrec_interval = 6"})
            assertTrue(settings.contains(line), line + " in " + settings);

        keys(d, dev, 0x01);
        clickAndWait("jTBRawRecord");
        clickAndWait("jTBProcRecord");
        assertFalse(Main.getRawDataRecorder().isRecording());
        assertTrue(((JTextField) ProgramUnderTest.field(gui, "jTFProcRecPath")).isEnabled());
        // File names are the prefix, a space, then the rest, ending in .txt.
        File[] raw = dir.listFiles((f, n) -> n.startsWith("GUI_MainRaw ") && n.endsWith(".txt"));
        File[] proc = dir.listFiles((f, n) -> n.startsWith("GUI_MainProc ") && n.endsWith(".txt"));
        assertEquals(1, raw.length, Arrays.toString(dir.list()));
        assertEquals(1, proc.length, Arrays.toString(dir.list()));
        // 107 is 0x6B, so the key telegram starts 6A 6B 01 01.
        assertTrue(read(raw[0]).contains("6A 6B 01 01"));
        assertTrue(read(proc[0]).contains("107"));
    }
}
