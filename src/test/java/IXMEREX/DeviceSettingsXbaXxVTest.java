package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceSettingsXbaXxVTest {

    @Test
    void showsTheDeviceSettingsAndSendsTheEditedPauseTime() throws Exception {
        GatewayPeer peer = start();
        // R22-V (drive, SW 1.30: pause adjustable) at space 5, address 61: mode 1, refresh 30 s,
        // pause 80 (0.80 s), relay counter 4 = 0x12345 (LE at 18..21)
        GatewayPeer.Device r22 = new GatewayPeer.Device(5, 61, 0x00300002L, TW3Device.DEVTYPE_xBA_R22_V, 0x0130);
        r22.spez[0] = 1; r22.spez[1] = 30; r22.spez[2] = 80;
        r22.spez[18] = 0x45; r22.spez[19] = 0x23; r22.spez[20] = 0x01;
        TW3Device dev = find(r22);
        r22.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBA_xx_V dlg = window(GUI_DeviceSettings_xBA_xx_V.class);
        JSpinner pause = field(dlg, "jSDrivePauseTime");
        JTextField counter4 = field(dlg, "jTFCounterRelais4");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals("74565", counter4.getText());
        assertEquals(0.80, ((Number) pause.getValue()).doubleValue(), 1e-6);
        assertTrue(pause.isEnabled());

        // pause 1.2 s = 120: the settings range is 0..2 (mode, refresh, pause), one telegram
        peer.received.clear();
        onEdt(() -> {
            pause.setValue(1.2);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 45 3D 87 | ID 02 00 30 00 | START 0 ANZ 3 | 01 1E 78 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x45, 0x3D, 0x87, 0x02, 0x00, 0x30, 0x00, 0x00, 0x03, 0x01, 0x1E, 0x78, 0xD5);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(listens(dev, dlg));
    }

}
