/*
 * Drives the presence dialog of an xBS KPRE UP that has the serial interface enabled, in function
 * 0, where presence 0..3 maps straight to bus patterns 0..3. A digital telegram must update the
 * buttons and the eight-position pattern text. Two-byte IN_UNIVERSAL telegrams must fill the
 * centre and lowest brightness spinners. Button A and Apply must then send the expected telegrams,
 * and the two Apply telegrams are awaited by count because the dialog sends one per brightness.
 */
package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.ProgramUnderTest;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesKPRETest {

    @Test
    void showsPresenceAndBrightnessesAndSendsThem() throws Exception {
        // KPRE-UP with the serial interface (spez byte 0 = 1) in function 0: bus patterns {0, 1, 2, 3}
        GatewayPeer.Device kpre = new GatewayPeer.Device(10, 22, 0x00100003L, TW3Device.DEVTYPE_xBS_KPRE_UP, 0x0105);
        kpre.spez[0] = 1;
        TW3Device dev = ProgramUnderTest.find(kpre);
        GatewayPeer peer = ProgramUnderTest.start();
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_KPRE_UP dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_KPRE_UP.class);
        JButton a = ProgramUnderTest.field(dlg, "jButtonA");
        JButton b = ProgramUnderTest.field(dlg, "jButtonB");
        JTextField pattern = ProgramUnderTest.field(dlg, "jTFPattern");
        JSpinner center = ProgramUnderTest.field(dlg, "jSCenterBrightness");
        JSpinner lowest = ProgramUnderTest.field(dlg, "jSLowestBrightness");

        // function 0 looks at bits 0 and 1 only: 0x06 is presence 2, B pressed
        peer.send(kpre.state(XBusTelegram.CMD_IN_DIGITAL, 0x06));
        assertTrue(ProgramUnderTest.until(() -> "- B C - - - - -".equals(pattern.getText()) && b.getBackground() == Color.GRAY));
        assertEquals(Color.BLACK, pattern.getForeground());
        assertNotEquals(Color.GRAY, a.getBackground());
        // scale 47 (0..65535 lx), 2 bytes low first: index 0 = 1000 lx (centre), index 1 = 100 lx (minimum)
        peer.send(kpre.state(XBusTelegram.CMD_IN_UNIVERSAL, 47, 0, 2, 0xE8, 0x03));
        // Index 1 with 0x64 0x00 = 100 is the lowest brightness.
        peer.send(kpre.state(XBusTelegram.CMD_IN_UNIVERSAL, 47, 1, 2, 0x64, 0x00));
        assertTrue(ProgramUnderTest.until(() -> ((Number) center.getValue()).floatValue() == 1000f
                && ((Number) lowest.getValue()).floatValue() == 100f));
        assertTrue(center.isEnabled() && lowest.isEnabled());

        // pressing A makes presence 3, bus pattern 3
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        // Pattern 3 is the data byte; 0x6A + 22 + 0x01 + 0x03 = 0x84 is the last byte, the low
        // byte of the sum.
        assertTelegram(peer.await(XBusTelegram.CMD_IN_DIGITAL), 0x6A, 22, 0x01, 0x03, 0x84);
        // Apply sends both brightnesses as IN_UNIVERSAL scale 47, 2 bytes: 1500 = 0x05DC, 100 = 0x0064
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> {
            // Only the centre value changes; the lowest brightness keeps the 100 lx received
            // earlier and goes out again unchanged.
            center.setValue(1500.0);
            ((JButton) ProgramUnderTest.field(dlg, "jBApply")).doClick();
        });
        assertTrue(ProgramUnderTest.until(() -> peer.receivedWith(XBusTelegram.CMD_IN_UNIVERSAL).size() == 2));
        // Same layout as received: scale 0x2F = 47, index 0, length 2, then 0xDC 0x05 = 1500 low
        // byte first; the sum of the bytes before the last is 0x198, leaving 0x98.
        assertTelegram(peer.receivedWith(XBusTelegram.CMD_IN_UNIVERSAL).get(0), 0x6A, 22, 0x06, 0x2F, 0x00, 0x02, 0xDC, 0x05, 0x98);
        assertTelegram(peer.receivedWith(XBusTelegram.CMD_IN_UNIVERSAL).get(1), 0x6A, 22, 0x06, 0x2F, 0x01, 0x02, 0x64, 0x00, 0x1C);

        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Compares size first, then each byte with its position in the failure message; a null
     * telegram fails with "nothing sent".
     */
    private static void assertTelegram(XBusTelegram t, int... bytes) {
        assertNotNull(t, "nothing sent");
        assertEquals(bytes.length, t.getSize());
        for (int i = 0; i < bytes.length; i++)
            assertEquals(bytes[i], t.getByte(i), "byte " + i);
    }
}
