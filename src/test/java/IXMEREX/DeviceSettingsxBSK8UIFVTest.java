/*
 * Checks the K8UIF-V settings dialog when the device runs function 16. The read-only text fields
 * show the actual block at bytes 0..15, and the editable controls show the function-16 block at
 * bytes 16..31. After input 2 is switched to a 4-20 mA current input, one Apply sends the range
 * 0..31 as two DEVSPEZ_SET telegrams: 30 bytes from 0, then 2 bytes from 30. Every byte that was
 * not edited goes back as it was read.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_K8UIF_V;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import SydeLix.ListItem_Int_String;

import org.junit.jupiter.api.Test;

class DeviceSettingsxBSK8UIFVTest {

    @Test
    void showsBothConfigurationsAndSendsTheEditedFunction16One() throws Exception {
        GatewayPeer peer = start();
        // K8UIF-V in function 16 (xBus manager) at sensor address 124. Actual block (0..15): input 1 digital;
        // function-16 block (16..31): input 1 analog 0-10V, threshold TTL (24 = 1) with Pegel Low 0x0A (26)
        // and High 0x20 (27), filters 30 (30 = 3) and 100 (31 = 10)
        GatewayPeer.Device k8 = new GatewayPeer.Device(10, 124, 0x00500005L, TW3Device.DEVTYPE_xBS_K8UIF_V, 0x0105);
        // 0x7C in the expected telegrams is address 124, and the ID 0x00500005 goes out low byte
        // first as 05 00 50 00.
        k8.function = TW3Device_xBS_K8UIF_V.FUNC_XBUS_MANAGER;
        k8.spez[0] = TW3Device_xBS_K8UIF_V.SIG_TYP_DIGITAL;
        k8.spez[16] = TW3Device_xBS_K8UIF_V.SIG_TYP_ANALOG_0_10V;
        k8.spez[24] = TW3Device_xBS_K8UIF_V.DIG_TTL; k8.spez[26] = 0x0A; k8.spez[27] = 0x20;
        k8.spez[30] = 3; k8.spez[31] = 10;
        TW3Device dev = find(k8);
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBS_K8UIF_V dlg = window(GUI_DeviceSettings_xBS_K8UIF_V.class);
        settle(k8, dev, XBusTelegram.CMD_DEVSPEZ_RQST);
        assertEquals(Main.bundle.getString("DIGITAL"), ((JTextField) field(dlg, "jTFSignalTypeActualInput1")).getText());
        JComboBox<?> type2 = field(dlg, "jCBSignalTypeInput2");
        assertEquals(TW3Device_xBS_K8UIF_V.SIG_TYP_ANALOG_0_10V,
                ((ListItem_Int_String) ((JComboBox<?>) field(dlg, "jCBSignalTypeInput1")).getSelectedItem()).getValue());

        // input 2 becomes a current input, 4-20 mA (17 = 5); the TTL levels go back unchanged
        peer.received.clear();
        onEdt(() -> {
            ((JCheckBox) field(dlg, "jCBoxCurrentInput2")).doClick();
            // The checkbox is clicked first, so this search walks the items the combo holds after
            // that click. It selects the item whose value is the 4-20 mA type and leaves the
            // selection alone if none matches.
            for (int i = 0; i < type2.getItemCount(); i++)
                if (((ListItem_Int_String) type2.getItemAt(i)).getValue() == TW3Device_xBS_K8UIF_V.SIG_TYP_ANALOG_4_20MA)
                    type2.setSelectedIndex(i);
            ((JComboBox<?>) field(dlg, "jCBDigitalFlag")).setSelectedIndex(TW3Device_xBS_K8UIF_V.DIG_TTL);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // Byte 7 is the START byte, so this waits for the second telegram, the one starting at 30.
        // The 5000 is the limit handed to await.
        assertNotNull(peer.await(t -> t.getCommand() == XBusTelegram.CMD_DEVSPEZ_SET && t.getByte(7) == 30, 5000));
        List<XBusTelegram> sent = peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET);
        // Exactly two telegrams cover the 32 bytes 0..31 as 30 + 2. In the first, byte 17 carries
        // 05 next to byte 16's unchanged 02, and the TTL levels 0A and 20 stay at 26 and 27.
        assertEquals(2, sent.size());
        // 4A 7C 87 | ID 05 00 50 00 | START 0 ANZ 30 | 01 | 15 x 00 | 02 05 | 6 x 00 | 01 00 0A 20 00 00 | CS
        assertBytes(sent.get(0), 0x4A, 0x7C, 0x87, 0x05, 0x00, 0x50, 0x00, 0x00, 0x1E,
                0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x02, 0x05, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x00, 0x0A, 0x20, 0x00, 0x00, 0xF3);
        // START 30 ANZ 2 | 03 0A
        assertBytes(sent.get(1), 0x4A, 0x7C, 0x87, 0x05, 0x00, 0x50, 0x00, 0x1E, 0x02, 0x03, 0x0A, 0xCF);

        onEdt(() -> ((JButton) field(dlg, "jBClose")).doClick());
        assertFalse(listens(dev, dlg));
    }
}
