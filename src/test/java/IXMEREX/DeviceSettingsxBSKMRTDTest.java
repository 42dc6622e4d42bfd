/*
 * Checks that the KMRT-D settings dialog decodes the temperature offset code and the measuring
 * cycle from bytes 0 and 1. It also checks that Apply encodes the edited pair back into one
 * DEVSPEZ_SET telegram over bytes 0..1.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class DeviceSettingsxBSKMRTDTest {

    @Test
    void showsOffsetAndCycleAndSendsTheEditedOnes() throws Exception {
        GatewayPeer peer = start();
        // KMRT-D at sensor address 125: offset code 13 (-1.5 °C), measuring cycle 30 s
        GatewayPeer.Device kmrt = new GatewayPeer.Device(10, 125, 0x00500006L, TW3Device.DEVTYPE_xBS_KMRT_D, 0x0105);
        kmrt.spez[0] = 13; kmrt.spez[1] = 30;
        TW3Device dev = find(kmrt);
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBS_KMRT_D dlg = window(GUI_DeviceSettings_xBS_KMRT_D.class);
        settle(kmrt, dev, XBusTelegram.CMD_DEVSPEZ_RQST);
        JSpinner offset = field(dlg, "jSTempOffset");
        JSpinner cycle = field(dlg, "jSMeasureCycle");
        assertEquals(-1.5f, ((Number) offset.getValue()).floatValue(), 1e-6);
        assertEquals(30, cycle.getValue());

        // +2.0 °C is code 4, cycle 60 s
        peer.received.clear();
        onEdt(() -> {
            // The offset +2.0 °C goes out as code 4 and the cycle 60 s as 0x3C. The last telegram
            // byte is the low byte of the sum of all bytes before it: 4A + 7D + 87 + 06 + 50 + 02
            // + 04 + 3C = 0x1E6, so E6.
            offset.setValue(2.0f);
            cycle.setValue(60);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 7D 87 | ID 06 00 50 00 | START 0 ANZ 2 | 04 3C | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x7D, 0x87, 0x06, 0x00, 0x50, 0x00, 0x00, 0x02, 0x04, 0x3C, 0xE6);

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        // After the closing event the device must no longer have this dialog as a listener.
        assertFalse(listens(dev, dlg));
    }
}
