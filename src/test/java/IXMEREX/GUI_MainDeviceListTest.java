/*
 * Checks the main window's device views against devices the gateway peer announces. One test
 * switches the column views and opens the device popup with a synthesized right click. Another
 * checks the states and summary tables and listens on the states model while the list is cleared.
 * The third runs a bus search from the menu and times how quickly the click returns, showing the
 * search runs off the event thread.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class GUI_MainDeviceListTest {

    @Test
    void showsTheListInFourViewsAndTheDevicePopupOnARightClick() throws Exception {
        TW3Device dev = ProgramUnderTest.find(new GatewayPeer.Device(10, 100, 0x00700001L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105));
        // Column 1 of the first row shows the device ID as four spaced hex bytes.
        TBLDeviceList table = ProgramUnderTest.field(gui(), "jTDeviceList");
        assertEquals("00 70 00 01", table.getValueAt(0, 1));

        // the views show 6, 13, 15 and 22 columns
        int[] columns = {6, 13, 15, 22};
        // Ending on view 0 leaves the table with all 22 columns for whatever runs next.
        for (int view : new int[] {1, 2, 3, 0}) {
            clickAndWait("jRBMIView" + view);
            assertEquals(columns[view], table.getColumnCount(), "view " + view);
        }

        // a right click on the row, with the list's tab in front
        ProgramUnderTest.onEdt(() -> ((JTabbedPane) ProgramUnderTest.field(Main.getGUI(), "jTabbedPaneMain")).setSelectedIndex(0));
        // The press lands 2 pixels inside the cell of row 0, column 2; the popup-trigger flag and
        // BUTTON3 make it a right click.
        Rectangle cell = table.getCellRect(0, 2, true);
        ProgramUnderTest.onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3)));
        jPopupMenuDevices popup = ProgramUnderTest.field(gui(), "jPopupMenuDevices1");
        assertTrue(popup.isVisible());
        // The popup holds the very device instance of the clicked row in its dev field.
        assertSame(dev, ProgramUnderTest.field(popup, "dev"));
        ProgramUnderTest.onEdt(() -> popup.setVisible(false));
    }

    @Test
    void statesAndSummaryFollowTheList() throws Exception {
        TW3Device dev = ProgramUnderTest.find(new GatewayPeer.Device(10, 101, 0x00700011L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105));
        JTable states = ProgramUnderTest.field(gui(), "jTDeviceStates");
        JTable summary = ProgramUnderTest.field(gui(), "jTDeviceSummary");
        assertEquals("101", states.getValueAt(0, 1));
        assertEquals(dev.getDevice_TypeAsString(), summary.getValueAt(0, 1));
        assertEquals("1", summary.getValueAt(0, 0));

        // a change of the device list redraws the states table too
        AtomicInteger changes = new AtomicInteger();
        // Each model event raises the counter, so a count above zero after clearing proves the
        // states table was told of the change.
        states.getModel().addTableModelListener(e -> changes.incrementAndGet());
        clickAndWait("jMIClearAllDevices");
        assertTrue(changes.get() > 0);
        assertEquals(0, summary.getRowCount());
    }

    @Test
    void searchesTheBusFromTheMenuOnAWorkerThread() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        // The peer is left with one device and the bus is emptied, so whatever the search finds
        // must come from the peer.
        peer.devices.clear();
        peer.devices.add(new GatewayPeer.Device(10, 102, 0x00700021L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105));
        Main.getBus().clearAllDevices();
        JMenuItem search = ProgramUnderTest.field(gui(), "jMISearchDevices");
        TBLDeviceList table = ProgramUnderTest.field(gui(), "jTDeviceList");

        // the event thread is free again at once: the search runs on a worker
        long start = System.currentTimeMillis();
        clickAndWait("jMISearchDevices");
        // Under 1000 ms means the click returned before the search finished; the menu item stays
        // disabled until the worker is done, allowing up to 20 s.
        assertTrue(System.currentTimeMillis() - start < 1000);
        assertFalse(search.isEnabled());
        assertTrue(within(20000, search::isEnabled));
        assertEquals(1, table.getRowCount());
        assertEquals("00 70 00 21", table.getValueAt(0, 1));
        // The device's total seconds must read 100, the value the search takes from the peer's
        // device.
        assertEquals(100, Main.getBus().getDeviceList().getDeviceByID(0x00700021L).getTotal_Sec());
    }
}
