package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class DeviceSettingsEo1Test {

    @Test
    void showsRepeaterAndLearnedDevicesAndSendsTheEditedLevel() throws Exception {
        GatewayPeer peer = start();
        // EO1-D at sensor address 66, DIP switch 1 on (function 0x10: repeater on);
        // learned device 1: EEP A5-02-05, ID 0185A3F2; 80: mode 0x05 (bit 0: level 2, bit 2 kept)
        GatewayPeer.Device eo1 = new GatewayPeer.Device(10, 66, 0x00300007L, TW3Device.DEVTYPE_xBG_EO1_D, 0x0105);
        eo1.function = 0x10;
        int[] learned = {0xA5, 0x02, 0x05, 0x01, 0x85, 0xA3, 0xF2};
        System.arraycopy(learned, 0, eo1.spez, 0, learned.length);
        eo1.spez[80] = 0x05;
        TW3Device dev = find(eo1);
        eo1.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBG_EO1_D dlg = window(GUI_DeviceSettings_xBG_EO1_D.class);
        JTable table = field(dlg, "jTEnOceanDevices");
        JRadioButton level1 = field(dlg, "jRBLevel1");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals("A5-02-05", table.getValueAt(0, 1));
        assertEquals("0185A3F2", table.getValueAt(0, 2));
        assertTrue(((JRadioButton) field(dlg, "jRBLevel2")).isSelected());
        assertTrue(((JCheckBox) field(dlg, "jCBRepeaterOnOff")).isSelected());

        // level 1: the settings range is the mode byte 80 alone, the other mode bits stay
        peer.received.clear();
        onEdt(() -> {
            level1.setSelected(true);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 42 87 | ID 07 00 30 00 | START 80 ANZ 1 | 04 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x42, 0x87, 0x07, 0x00, 0x30, 0x00, 0x50, 0x01, 0x04, 0x9F);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
    }

}
