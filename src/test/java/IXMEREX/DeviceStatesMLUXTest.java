/*
 * Tests the brightness dialog of an xBS MLUX UP in function 2. An IN_UNIVERSAL telegram on scale
 * 34 must fill the brightness spinner and the range text. Apply must then send the spinner value
 * back on the same scale. The received list is cleared before Apply, so await returns the telegram
 * that Apply triggered.
 */
package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.ProgramUnderTest;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesMLUXTest {

    @Test
    void showsBrightnessAndSendsIt() throws Exception {
        // MLUX-UP in function 2: scale 34, 0..500 lx, 2 lx per step
        GatewayPeer.Device mlux = new GatewayPeer.Device(10, 24, 0x00100005L, TW3Device.DEVTYPE_xBS_MLUX_UP, 0x0105);
        mlux.function = 2;
        TW3Device dev = ProgramUnderTest.find(mlux);
        GatewayPeer peer = ProgramUnderTest.start();
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_MLUX_UP dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_MLUX_UP.class);
        JSpinner brightness = ProgramUnderTest.field(dlg, "jSBrightness");
        JTextField range = ProgramUnderTest.field(dlg, "jTFRange");

        // IN_UNIVERSAL scale 34 index 0, 1 byte: 100 * 2 = 200 lx
        peer.send(mlux.state(XBusTelegram.CMD_IN_UNIVERSAL, 34, 0, 1, 100));
        assertTrue(ProgramUnderTest.until(() -> ((Number) brightness.getValue()).floatValue() == 200f
                && "0...500Lux".equals(range.getText())));
        assertEquals("2", ((JTextField) ProgramUnderTest.field(dlg, "jTFFunktion")).getText());

        // 300 lx / 2 = 150 on the received scale
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> {
            brightness.setValue(300.0);
            ((JButton) ProgramUnderTest.field(dlg, "jBApply")).doClick();
        });
        XBusTelegram t = peer.await(XBusTelegram.CMD_IN_UNIVERSAL);
        assertNotNull(t, "nothing sent");
        // 0x22 = 34 is the scale and 0x96 = 150 the raw value; 0x6A + 24 + 0x06 + 0x22 + 0x00 +
        // 0x01 + 0x96 = 0x141, leaving 0x41 as the last byte.
        int[] expected = {0x6A, 24, 0x06, 0x22, 0x00, 0x01, 0x96, 0x41};
        assertEquals(expected.length, t.getSize());
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], t.getByte(i), "byte " + i);

        // Closing by WINDOW_CLOSING on the event thread lets the dialog's window listeners run as
        // for a user close.
        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }
}
