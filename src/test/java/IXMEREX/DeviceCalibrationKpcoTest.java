package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceCalibrationKpcoTest {

    @Test
    void showsTheCalibrationAndSendsTheEditedOneAfterConfirmation() throws Exception {
        GatewayPeer peer = start();
        // KPCO-UP at sensor address 67: X1 = 16, X2 = 1000 (words at 0, 2), Y1 = 0.0, Y2 = 250.0 (floats at 4, 8)
        GatewayPeer.Device kpco = new GatewayPeer.Device(10, 67, 0x00300008L, TW3Device.DEVTYPE_xBS_KPCO_UP, 0x0105);
        int[] cal = {0x10, 0x00, 0xE8, 0x03, 0, 0, 0, 0, 0x00, 0x00, 0x7A, 0x43};
        System.arraycopy(cal, 0, kpco.cal, 0, cal.length);
        TW3Device dev = find(kpco);
        kpco.cal[255] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMICalibration");
        GUI_DeviceCalibration_xBS_KPCO_UP dlg = window(GUI_DeviceCalibration_xBS_KPCO_UP.class);
        JTextField x2 = field(dlg, "jTFLux_2500_X2");
        readBack(() -> dev.getDevcal_RawData(255) == 1);
        assertEquals("1000", x2.getText());
        assertEquals("16", ((JTextField) field(dlg, "jTFLux_2500_X1")).getText());
        // Y shown divided by the scale 0.1
        assertEquals("2500.0Lux", ((JTextField) field(dlg, "jTFLux_2500_Y2")).getText());

        // X2 = 1024; the calibration range is 0..11, sent once the user says yes
        peer.received.clear();
        onEdt(() -> x2.setText("1024"));
        EventQueue.invokeLater(((JButton) field(dlg, "jBApply"))::doClick);
        answer(Main.bundle.getString("JA"));
        // 4A 43 8D | ID 08 00 30 00 | START 0 ANZ 12 | 10 00 00 04 | 00 00 00 00 | 00 00 7A 43 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVCAL_SET), 0x4A, 0x43, 0x8D, 0x08, 0x00, 0x30, 0x00, 0x00, 0x0C,
                0x10, 0x00, 0x00, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x7A, 0x43, 0x2F);
        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(listens(dev, dlg));
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET).size());
    }

}
