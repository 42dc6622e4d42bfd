/*
 * Drives the program's device tables with three peer devices of two types: the summary groups them
 * by type, the states table shows a state telegram, and the device list's statistics view shows
 * the search's DEVSTAT figures.
 */
package SydeLix;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class DeviceTablesTest {

    @Test
    void statesSummaryAndStatisticsFollowTheDevices() throws Exception {
        GatewayPeer.Device pir1 = new GatewayPeer.Device(10, 90, 0x00400010L, TW3Device.DEVTYPE_xBS_KPIR_UP, 0x0100);
        GatewayPeer.Device pir2 = new GatewayPeer.Device(10, 91, 0x00400011L, TW3Device.DEVTYPE_xBS_KPIR_UP, 0x0100);
        GatewayPeer.Device k4te = new GatewayPeer.Device(10, 92, 0x00400012L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0100);
        // Only these three devices answer the search; dev is the program's device for pir1, and
        // its device-list index is used as its row in both the states and the statistics tables.
        TW3Device dev = ProgramUnderTest.find(pir1, pir2, k4te);
        GatewayPeer peer = ProgramUnderTest.start();
        int row = Main.getBus().getDeviceList().indexOf(dev);

        // summary: one row per type, with count and addresses
        TMDeviceSummary summary = Main.getBus().getTMDeviceSummary();
        assertEquals(2, summary.getRowCount());
        for (int r = 0; r < 2; r++) {
            // Row order is not assumed: each row is judged by its type name, so the PIR row must
            // give count "2" and addresses "90, 91".
            boolean pir = "xBS-KPIR-UP".equals(summary.getValueAt(r, 1));
            assertEquals(pir ? "2" : "1", summary.getValueAt(r, 0));
            assertEquals(pir ? "90, 91" : "92", summary.getValueAt(r, 2));
        }

        // states table: a state telegram shows in the device's data column
        TMDeviceStates states = Main.getBus().getTMDeviceStates();
        assertEquals(Main.bundle.getString("BEZEICHNUNG"), states.getColumnName(states.COLNR_BEZEICHNUNG));
        AtomicBoolean fired = new AtomicBoolean();
        // The flag requires that the model told its listeners of the change, not only that
        // getValueAt returns the new text.
        states.addTableModelListener(e -> fired.set(true));
        peer.send(pir1.state(XBusTelegram.CMD_IN_DIGITAL, 0x01));
        String shown = "<" + Main.bundle.getString("BEWEGUNG") + " : A - - -> ";
        assertTrue(ProgramUnderTest.until(() -> fired.get() && shown.equals(states.getValueAt(row, states.COLNR_DATEN))));

        // statistics view of the device table: the search's DEVSTAT (50 s counted, 7 telegrams received, 2 reboots)
        TMDeviceList list = Main.getBus().getTMDeviceList();
        // The view is switched on the event thread; view 2 puts the period, received and reboot
        // columns at 6, 8 and 14.
        ProgramUnderTest.onEdt(() -> list.setView(2));
        try {
            assertEquals(Main.bundle.getString("STATISTIC PERIOD"), list.getColumnName(6));
            assertEquals("0d 0h 0m 50s", list.getValueAt(row, 6));
            assertEquals(Main.bundle.getString("TOTAL RX"), list.getColumnName(8));
            assertEquals(7L, list.getValueAt(row, 8));
            assertEquals(Main.bundle.getString("REBOOTS"), list.getColumnName(14));
            assertEquals(2, list.getValueAt(row, 14));
        } finally {
            // Going back to view 0 even on failure matters because the program starts once per
            // test run and later tests share this table.
            ProgramUnderTest.onEdt(() -> list.setView(0));
        }
    }
}
