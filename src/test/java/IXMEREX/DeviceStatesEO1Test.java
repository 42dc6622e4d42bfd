/*
 * Checks the EnOcean gateway states dialog: each learned sender's EEP, ID and signal strength fill
 * a table row, and an IN_UNIVERSAL report fills the report column of the sender it names.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.event.WindowEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

class DeviceStatesEO1Test {

    @Test
    void showsTheLearnedSendersAndWhatTheyReport() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device eo1 = new GatewayPeer.Device(10, 40, 0x00200007L, TW3Device.DEVTYPE_xBG_EO1_D, 0x0105);
        // learned sender 1: EEP A5-02-05, ID 0185A3F2, -68 dBm
        int[] entry = {0xA5, 0x02, 0x05, 0x01, 0x85, 0xA3, 0xF2};
        System.arraycopy(entry, 0, eo1.spez, 0, entry.length);
        // Byte 70 holds 68 for sender 1, which the table shows as -68dBm.
        eo1.spez[70] = 68;
        TW3Device dev = find(eo1);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBG_EO1_D dlg = window(GUI_DeviceStates_xBG_EO1_D.class);
        TableModel table = ((JTable) field(dlg, "jTEnOceanDevices")).getModel();
        assertEquals("A5-02-05", table.getValueAt(0, 1));
        assertEquals("0185A3F2", table.getValueAt(0, 2));
        assertEquals("-68dBm", table.getValueAt(0, 3));

        // sender 2 (index 1) reports its buttons A and C (IN_UNIVERSAL raw digital, 1 byte)
        peer.send(eo1.state(XBusTelegram.CMD_IN_UNIVERSAL, 0x1F, 0x01, 0x01, 0x05));
        // The reported value 0x05 has bits 0 and 2 set, giving A and C in the first and third of
        // eight slots.
        String expected = Main.bundle.getString("TASTEN") + " = A - C - - - - -";
        assertTrue(until(() -> expected.equals(table.getValueAt(1, 4))), () -> "" + table.getValueAt(1, 4));
        // Sender 1 has not reported anything, so its report column still shows ?.
        assertEquals("?", table.getValueAt(0, 4));

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }
}
