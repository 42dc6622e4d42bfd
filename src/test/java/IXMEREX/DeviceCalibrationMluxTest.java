package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class DeviceCalibrationMluxTest {

    @Test
    void showsTheCalibrationSetsAndSendsThemAfterConfirmation() throws Exception {
        GatewayPeer peer = start();
        // MLUX-UP at sensor address 68, six 12-byte sets (X1 word, X2 word, Y1 float, Y2 float):
        // set 1 (12..23): X1 100, X2 900, Y1 5.0, Y2 120.0; set 3 X1 (36) = 32; set 5 X2 (62) = 4096
        GatewayPeer.Device mlux = new GatewayPeer.Device(10, 68, 0x00300009L, TW3Device.DEVTYPE_xBS_MLUX_UP, 0x0105);
        int[] set1 = {0x64, 0x00, 0x84, 0x03, 0x00, 0x00, 0xA0, 0x40, 0x00, 0x00, 0xF0, 0x42};
        System.arraycopy(set1, 0, mlux.cal, 12, set1.length);
        mlux.cal[36] = 0x20;
        mlux.cal[63] = 0x10;
        TW3Device dev = find(mlux);
        mlux.cal[255] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMICalibration");
        GUI_DeviceCalibration_xBS_MLUX_UP dlg = window(GUI_DeviceCalibration_xBS_MLUX_UP.class);
        JTable table = field(dlg, "jTCalibration");
        // columns: function, range, X1, Y1, X2, Y2
        readBack(() -> dev.getDevcal_RawData(255) == 1);
        assertEquals(900, table.getModel().getValueAt(1, 4));
        assertEquals(100, table.getModel().getValueAt(1, 2));
        assertEquals(5.0f, table.getModel().getValueAt(1, 3));
        assertEquals(120.0f, table.getModel().getValueAt(1, 5));

        // the user enters X2 = 1000 for function 0, then sends: 72 bytes in 30 + 30 + 12
        peer.received.clear();
        onEdt(() -> table.getModel().setValueAt(1000, 0, 4));
        EventQueue.invokeLater(((JButton) field(dlg, "jBApply"))::doClick);
        answer(Main.bundle.getString("JA"));
        assertTrue(until(() -> peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET).size() == 3));
        List<XBusTelegram> sent = peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET);
        // 4A 44 8D | ID 09 00 30 00 | START ANZ | data | CS
        assertBytes(sent.get(0), 0x4A, 0x44, 0x8D, 0x09, 0x00, 0x30, 0x00, 0x00, 0x1E,
                0x00, 0x00, 0xE8, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x64, 0x00, 0x84, 0x03, 0x00, 0x00, 0xA0, 0x40, 0x00, 0x00, 0xF0, 0x42,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x5A);
        assertBytes(sent.get(1), 0x4A, 0x44, 0x8D, 0x09, 0x00, 0x30, 0x00, 0x1E, 0x1E,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x20, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xB0);
        assertBytes(sent.get(2), 0x4A, 0x44, 0x8D, 0x09, 0x00, 0x30, 0x00, 0x3C, 0x0C,
                0x00, 0x00, 0x00, 0x10, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xAC);

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
    }

}
