/*
 * Checks the K8UIF-V calibration dialog. It fills its table with the calibration sets and shows
 * the ADC value of each input from the device's calibration bytes. After two table cells are
 * edited and confirmed, the whole block 0..147 is written back in 30-byte telegrams, and the close
 * button unregisters the dialog as listener.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceCalibrationxBSK8UIFVTest {

    @Test
    void showsTheCalibrationSetsAndAdcValuesAndSendsTheEditedSetsAfterConfirmation() throws Exception {
        GatewayPeer peer = start();
        // K8UIF-V at sensor address 121: set 0 X1 = 100 (word at 0), ADC of input 1 = 0x1234 (word at 132)
        GatewayPeer.Device k8 = new GatewayPeer.Device(10, 121, 0x00500002L, TW3Device.DEVTYPE_xBS_K8UIF_V, 0x0105);
        k8.cal[0] = 0x64;
        // Words are little-endian, so bytes 34 12 form 0x1234 = 4660, the text expected in the
        // input 1 field.
        k8.cal[132] = 0x34; k8.cal[133] = 0x12;
        TW3Device dev = find(k8);
        popup(dev, "jMICalibration");
        GUI_DeviceCalibration_xBS_K8UIF_V dlg = window(GUI_DeviceCalibration_xBS_K8UIF_V.class);
        settle(k8, dev, XBusTelegram.CMD_DEVCAL_RQST);
        JTable table = field(dlg, "jTCalibration");
        // In this table column 1 holds X1, column 3 X2 and column 2 Y1.
        assertEquals(100, table.getValueAt(0, 1));
        assertEquals("4660", ((JTextField) field(dlg, "jTFADCInput1")).getText());

        // set 0 X2 = 1000 (word at 2), set 1 Y1 = 5.0 (float at 12 + 4); the block 0..147 goes out in 5 telegrams
        peer.received.clear();
        onEdt(() -> {
            // 1000 = 0x03E8 lands in bytes 2 and 3 as E8 03.
            table.setValueAt(1000, 0, 3);
            // 5.0f is 0x40A00000, stored little-endian at 16..19 as 00 00 A0 40.
            table.setValueAt(5.0f, 1, 2);
        });
        EventQueue.invokeLater(((JButton) field(dlg, "jBApply"))::doClick);
        answer(Main.bundle.getString("JA"));
        // Byte 7 is the start address; blocks start at 0, 30, 60, 90 and 120, so start 120 marks
        // the last one.
        assertNotNull(peer.await(t -> t.getCommand() == XBusTelegram.CMD_DEVCAL_SET && t.getByte(7) == 120, 5000));
        // 4A 79 8D | ID 02 00 50 00 | START 0 ANZ 30 | 64 00 E8 03 | 12 x 00 | 00 00 A0 40 | 10 x 00 | CS
        assertBytes(peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET).get(0), 0x4A, 0x79, 0x8D, 0x02, 0x00, 0x50, 0x00, 0x00, 0x1E,
                0x64, 0x00, 0xE8, 0x03, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0xA0, 0x40, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xEF);
        // 148 bytes need five telegrams, the last carrying 28.
        assertEquals(5, peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET).size());

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
        assertFalse(listens(dev, dlg));
    }
}
