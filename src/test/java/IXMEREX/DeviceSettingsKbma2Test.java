package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

class DeviceSettingsKbma2Test {

    @Test
    void showsTheInstbusModeAndSendsTheEditedOne() throws Exception {
        GatewayPeer peer = start();
        // KBMA2-D at sensor address 63: inst.bus mode 1 (SE-IG compatible), byte 1 = 0x5A
        GatewayPeer.Device kbma2 = new GatewayPeer.Device(10, 63, 0x00300004L, TW3Device.DEVTYPE_xBS_KBMA2_D, 0x0105);
        kbma2.spez[0] = 1; kbma2.spez[1] = 0x5A;
        TW3Device dev = find(kbma2);
        kbma2.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBS_KBMA2_D dlg = window(GUI_DeviceSettings_xBS_KBMA2_D.class);
        JComboBox<?> mode = field(dlg, "jCBInstbusMode");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals(1, mode.getSelectedIndex());

        // mode 0 (normal): the settings range is 0..1
        peer.received.clear();
        onEdt(() -> {
            mode.setSelectedIndex(0);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 3F 87 | ID 04 00 30 00 | START 0 ANZ 2 | 00 5A | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x3F, 0x87, 0x04, 0x00, 0x30, 0x00, 0x00, 0x02, 0x00, 0x5A, 0xA0);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
    }

}
