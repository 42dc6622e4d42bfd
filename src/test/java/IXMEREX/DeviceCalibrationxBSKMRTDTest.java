package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceCalibrationxBSKMRTDTest {

    @Test
    void showsTheCalibrationAndSendsTheEditedXValuesAfterConfirmation() throws Exception {
        GatewayPeer peer = start();
        // KMRT-D with SW 01.10 (the first with calibration) at sensor address 122:
        // dial 0..50 °C X1 = 297 (word at 0x24), Y1 = 125.0 (float at 0x28, shown / 5)
        GatewayPeer.Device kmrt = new GatewayPeer.Device(10, 122, 0x00500003L, TW3Device.DEVTYPE_xBS_KMRT_D, 0x0110);
        kmrt.cal[0x24] = 0x29; kmrt.cal[0x25] = 0x01;
        kmrt.cal[0x2A] = 0xFA; kmrt.cal[0x2B] = 0x42;
        TW3Device dev = find(kmrt);
        popup(dev, "jMICalibration");
        GUI_DeviceCalibration_xBS_KMRT_D dlg = window(GUI_DeviceCalibration_xBS_KMRT_D.class);
        settle(kmrt, dev, XBusTelegram.CMD_DEVCAL_RQST);
        assertEquals("297", ((JTextField) field(dlg, "jTFDrehrad_50_X1")).getText());
        assertEquals("25.0°C", ((JTextField) field(dlg, "jTFDrehrad_50_Y1")).getText());

        // dial 0..50 °C X2 = 868 (word at 0x26); the block 0..47 goes out as 0/30 and 30/18
        peer.received.clear();
        onEdt(() -> ((JTextField) field(dlg, "jTFDrehrad_50_X2")).setText("868"));
        EventQueue.invokeLater(((JButton) field(dlg, "jBApply"))::doClick);
        answer(Main.bundle.getString("JA"));
        XBusTelegram t = peer.await(s -> s.getCommand() == XBusTelegram.CMD_DEVCAL_SET && s.getByte(7) == 30, 5000);
        // 4A 7A 8D | ID 03 00 50 00 | START 30 ANZ 18 | 6 x 00 | 29 01 64 03 | 00 00 FA 42 | 4 x 00 | CS
        assertBytes(t, 0x4A, 0x7A, 0x8D, 0x03, 0x00, 0x50, 0x00, 0x1E, 0x12, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x29, 0x01, 0x64, 0x03, 0x00, 0x00, 0xFA, 0x42, 0x00, 0x00, 0x00, 0x00, 0xA1);
        assertEquals(2, peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET).size());

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
        assertFalse(listens(dev, dlg));
    }
}
