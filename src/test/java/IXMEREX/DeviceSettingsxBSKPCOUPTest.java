/*
 * Checks the KPCO-UP settings dialog: the measuring cycle at byte 0 is shown in a spinner, and the
 * edited value goes out as a one-byte DEVSPEZ_SET telegram.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class DeviceSettingsxBSKPCOUPTest {

    @Test
    void showsTheMeasuringCycleAndSendsTheEditedOne() throws Exception {
        GatewayPeer peer = start();
        // KPCO-UP at sensor address 126: measuring cycle 15 s (0)
        GatewayPeer.Device kpco = new GatewayPeer.Device(10, 126, 0x00500007L, TW3Device.DEVTYPE_xBS_KPCO_UP, 0x0105);
        kpco.spez[0] = 15;
        TW3Device dev = find(kpco);
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBS_KPCO_UP dlg = window(GUI_DeviceSettings_xBS_KPCO_UP.class);
        settle(kpco, dev, XBusTelegram.CMD_DEVSPEZ_RQST);
        JSpinner cycle = field(dlg, "jSMeasureCycle");
        assertEquals(15, cycle.getValue());

        peer.received.clear();
        onEdt(() -> {
            // 45 s is 0x2D. The checksum D4 is the low byte of 4A + 7E + 87 + 07 + 50 + 01 + 2D =
            // 0x1D4.
            cycle.setValue(45);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 7E 87 | ID 07 00 50 00 | START 0 ANZ 1 | 2D | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x7E, 0x87, 0x07, 0x00, 0x50, 0x00, 0x00, 0x01, 0x2D, 0xD4);

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
        // Closing through jBClose must also unregister the dialog from the device.
        assertFalse(listens(dev, dlg));
    }
}
