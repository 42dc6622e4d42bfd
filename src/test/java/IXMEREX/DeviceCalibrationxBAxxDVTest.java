/*
 * Checks the calibration dialog for a two-sense xBA device. The offset of each sense is read as
 * tenths from calibration bytes 0 and 1 and shown in its own spinner. After one offset is edited
 * and the user confirms with yes, both offsets go back in a single calibration-set telegram, and
 * closing the window unregisters the dialog from its device.
 */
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
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class DeviceCalibrationxBAxxDVTest {

    @Test
    void showsTheOffsetPerSenseAndSendsTheEditedOnesAfterConfirmation() throws Exception {
        GatewayPeer peer = start();
        // S4-V (2 senses) at 1-120 = space 5: offsets 7.0 and 8.5 (tenths at cal 0, 1)
        GatewayPeer.Device s4 = new GatewayPeer.Device(5, 120, 0x00500001L, TW3Device.DEVTYPE_xBA_S4_V, 0x0105);
        s4.cal[0] = 70; s4.cal[1] = 85;
        TW3Device dev = find(s4);
        popup(dev, "jMICalibration");
        GUI_DeviceCalibration_xBA_xx_DV dlg = window(GUI_DeviceCalibration_xBA_xx_DV.class);
        settle(s4, dev, XBusTelegram.CMD_DEVCAL_RQST);
        JSpinner[] offsets = field(dlg, "offsetSpinners");
        // One spinner per sense, so an S4-V yields exactly two; 70 and 85 tenths show as 7.0 and
        // 8.5.
        assertEquals(2, offsets.length);
        assertEquals(7.0, ((Number) offsets[0].getValue()).doubleValue(), 1e-6);
        assertEquals(8.5, ((Number) offsets[1].getValue()).doubleValue(), 1e-6);

        // sense 2: 9.5; sent only once the user says yes
        peer.received.clear();
        // 9.5 is sent as 95 = 0x5F tenths, while the untouched 7.0 stays 70 = 0x46.
        onEdt(() -> offsets[1].setValue(9.5));
        // The click runs later on the event thread, so the test thread stays free to answer the
        // confirmation question.
        EventQueue.invokeLater(((JButton) field(dlg, "jBApply"))::doClick);
        answer(Main.bundle.getString("JA"));
        // 45 78 8D | ID 01 00 50 00 | START 0 ANZ 2 | 46 5F | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVCAL_SET), 0x45, 0x78, 0x8D, 0x01, 0x00, 0x50, 0x00, 0x00, 0x02, 0x46, 0x5F, 0x42);

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(listens(dev, dlg));
        // Only one set telegram in total, so closing the window sends nothing more.
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVCAL_SET).size());
    }

}
