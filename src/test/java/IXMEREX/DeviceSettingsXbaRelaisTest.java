package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceSettingsXbaRelaisTest {

    @Test
    void showsTheDeviceSettingsAndSendsTheEditedMode() throws Exception {
        GatewayPeer peer = start();
        // R62-V at space 5, address 62: mode 0, IO refresh 20 s, pause 100 (1.00 s),
        // relay counter 12 = 99 (LE at 8 + 11*4 = 52)
        GatewayPeer.Device r62 = new GatewayPeer.Device(5, 62, 0x00300003L, TW3Device.DEVTYPE_xBA_R62_V, 0x0105);
        r62.spez[0] = 0; r62.spez[1] = 20; r62.spez[2] = 100;
        r62.spez[52] = 99;
        TW3Device dev = find(r62);
        r62.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBA_Relais dlg = window(GUI_DeviceSettings_xBA_Relais.class);
        JTextField[] counters = field(dlg, "counterFields");
        JSpinner refresh = field(dlg, "refreshSpinner");
        JComboBox<?> mode = field(dlg, "syncMainsCB");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals("99", counters[11].getText());
        assertEquals(20, refresh.getValue());
        assertEquals(1.0, ((Number) ((JSpinner) field(dlg, "drivePauseSpinner")).getValue()).doubleValue(), 1e-6);

        // mode 2 (maximum): the settings range is 0..2 (mode, IO refresh, pause), one telegram
        peer.received.clear();
        onEdt(() -> {
            mode.setSelectedIndex(2);
            ((JButton) field(dlg, "buttonApply")).doClick();
        });
        // 45 3E 87 | ID 03 00 30 00 | START 0 ANZ 3 | 02 14 64 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x45, 0x3E, 0x87, 0x03, 0x00, 0x30, 0x00, 0x00, 0x03, 0x02, 0x14, 0x64, 0xBA);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> ((JButton) field(dlg, "buttonClose")).doClick());
    }

}
