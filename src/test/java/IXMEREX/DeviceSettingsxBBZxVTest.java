/*
 * Checks the Z1-V settings dialog for software 0x0112. The dialog shows the repeat time, the
 * per-group cycle times and the rain flag read from the device bytes. One Apply must send all
 * edited bytes 16..30 in a single DEVSPEZ_SET telegram. Closing the window must end the dialog's
 * listening on the device.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceSettingsxBBZxVTest {

    @Test
    void showsRepeatTimeGroupCyclesAndWeatherAndSendsTheEditedTimes() throws Exception {
        GatewayPeer peer = start();
        // Z1-V with SW 01.12 (group cycles) at address 123: rain (5), repeat 20 s (16), all group cycles 250 ms (17..30 = 5)
        GatewayPeer.Device z1 = new GatewayPeer.Device(10, 123, 0x00500004L, TW3Device.DEVTYPE_xBB_Z1_V, 0x0112);
        z1.spez[5] = 1;
        z1.spez[16] = 20;
        // Arrays.fill stops before index 31, so bytes 17..30 hold 5, which the dialog shows as 5 x
        // 50 = 250 ms.
        java.util.Arrays.fill(z1.spez, 17, 31, 5);
        TW3Device dev = find(z1);
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBB_Zx_V dlg = window(GUI_DeviceSettings_xBB_Zx_V.class);
        settle(z1, dev, XBusTelegram.CMD_DEVSPEZ_RQST);
        JSpinner repeat = field(dlg, "jSLBRepeat");
        JSpinner[][] cycles = field(dlg, "jSGroupCycle");
        assertEquals(20, repeat.getValue());
        assertEquals(250, cycles[0][0].getValue());
        assertTrue(cycles[1][6].isEnabled());
        // Byte 5 = 1 is shown as the localized yes text.
        assertEquals(Main.bundle.getString("JA"), ((JTextField) field(dlg, "jTFRain")).getText());

        // repeat 30 s, LB 2 group G 500 ms (stored / 50): one telegram for 16..30
        peer.received.clear();
        onEdt(() -> {
            repeat.setValue(30);
            // This spinner lands on byte 30, the last of the range, as the expected telegram
            // shows: 500 ms is sent as 500 / 50 = 10 = 0x0A, while the untouched bytes 17..29 go
            // back as 05.
            cycles[1][6].setValue(500);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 7B 87 | ID 04 00 50 00 | START 16 ANZ 15 | 1E | 13 x 05 | 0A | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x7B, 0x87, 0x04, 0x00, 0x50, 0x00, 0x10, 0x0F, 0x1E,
                0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x05, 0x0A, 0x28);
        // 0x4A is 0x40 + 10, 0x7B is address 123, and the ID 0x00500004 goes out low byte first as
        // 04 00 50 00.
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        // The check goes through until rather than a single assertFalse, so the listener removal
        // may finish after the closing event.
        assertTrue(until(() -> !listens(dev, dlg)));
    }
}
