package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceSettingsXbaXxDTest {

    @Test
    void showsTheDeviceSettingsAndSendsTheEditedOnes() throws Exception {
        GatewayPeer peer = start();
        // R12-D (drive) at space 5, address 60: mode 2 (maximum), refresh 45 s, pause 80 (0.80 s),
        // relay counter 1 = 1234 (LE at 6..9)
        GatewayPeer.Device r12 = new GatewayPeer.Device(5, 60, 0x00300001L, TW3Device.DEVTYPE_xBA_R12_D, 0x0305);
        r12.spez[0] = 2; r12.spez[1] = 45; r12.spez[2] = 80;
        r12.spez[6] = 0xD2; r12.spez[7] = 0x04;
        TW3Device dev = find(r12);
        r12.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBA_xx_D dlg = window(GUI_DeviceSettings_xBA_xx_D.class);
        JSpinner refresh = field(dlg, "jSRefreshRelays");
        JComboBox<?> mode = field(dlg, "jCBZerocrossMode");
        JTextField counter1 = field(dlg, "jTFCounterRelais1");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals(45, refresh.getValue());
        assertEquals(2, mode.getSelectedIndex());
        assertEquals("1234", counter1.getText());

        // refresh 60 s: the settings range is 0..2 (mode, refresh, pause), one telegram
        peer.received.clear();
        onEdt(() -> {
            refresh.setValue(60);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 45 3C 87 | ID 01 00 30 00 | START 0 ANZ 3 | 02 3C 50 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x45, 0x3C, 0x87, 0x01, 0x00, 0x30, 0x00, 0x00, 0x03, 0x02, 0x3C, 0x50, 0xCA);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(listens(dev, dlg));
    }

}
