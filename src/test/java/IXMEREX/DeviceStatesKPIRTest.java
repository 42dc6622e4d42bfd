/*
 * Tests the presence dialog used for an xBS KPCO UP in function 7, where presence levels 0..3
 * travel on the bus as the patterns 10, 9, 6 and 5. Incoming digital and analog telegrams must
 * update the A/B buttons, the pattern text and the light spinner. Mouse presses on button A and a
 * click on Apply must produce the matching IN_DIGITAL and IN_ANALOG telegrams. Each outgoing check
 * clears the peer's received list first, so await returns the telegram caused by that action.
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

class DeviceStatesKPIRTest {

    @Test
    void showsPresenceAndLightAndSendsThem() throws Exception {
        // KPCO-UP in function 7: bus patterns {10, 9, 6, 5} for presence 0..3, light measurement on
        GatewayPeer.Device kpco = new GatewayPeer.Device(10, 21, 0x00100002L, TW3Device.DEVTYPE_xBS_KPCO_UP, 0x0105);
        kpco.function = 7;
        TW3Device dev = ProgramUnderTest.find(kpco);
        GatewayPeer peer = ProgramUnderTest.start();
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_KPIR_xx dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_KPIR_xx.class);
        JButton a = ProgramUnderTest.field(dlg, "jButtonA");
        JButton b = ProgramUnderTest.field(dlg, "jButtonB");
        JTextField pattern = ProgramUnderTest.field(dlg, "jTFPattern");
        JSpinner light = ProgramUnderTest.field(dlg, "jSLightMeasurement");

        // bus pattern 6 is presence 2: B pressed, A not
        peer.send(kpco.state(XBusTelegram.CMD_IN_DIGITAL, 6));
        // The pattern text and B's gray background are polled together because both change only
        // after the telegram is handled; the other expectations are then read directly.
        assertTrue(ProgramUnderTest.until(() -> "- B C -".equals(pattern.getText()) && b.getBackground() == Color.GRAY));
        assertEquals(Color.BLACK, pattern.getForeground());
        assertNotEquals(Color.GRAY, a.getBackground());
        assertEquals("7", ((JTextField) ProgramUnderTest.field(dlg, "jTFFunction")).getText());
        // scale 3 (0..2500 lx), index 0: 50 * 10 = 500 lx
        peer.send(kpco.state(XBusTelegram.CMD_IN_ANALOG, 3 << 3 | 0, 50));
        assertTrue(ProgramUnderTest.until(() -> ((Number) light.getValue()).floatValue() == 500f));
        assertTrue(light.isEnabled());

        // pressing A makes presence 3 (bus pattern 5), releasing it presence 2 (bus pattern 6)
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> a.dispatchEvent(mouse(a, MouseEvent.MOUSE_PRESSED)));
        // Data byte 0x05 is pattern 5, and the last byte is the low byte of the sum: 0x6A + 21 +
        // 0x01 + 0x05 = 0x85.
        assertTelegram(peer.await(XBusTelegram.CMD_IN_DIGITAL), 0x6A, 21, 0x01, 0x05, 0x85);
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> a.dispatchEvent(mouse(a, MouseEvent.MOUSE_RELEASED)));
        // Releasing A falls back to pattern 6, so both the data byte and the last byte rise by
        // one, to 0x06 and 0x86.
        assertTelegram(peer.await(XBusTelegram.CMD_IN_DIGITAL), 0x6A, 21, 0x01, 0x06, 0x86);
        // 1200 lx / 10 = 120 as IN_ANALOG scale 3 index 0
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> {
            light.setValue(1200.0);
            ((JButton) ProgramUnderTest.field(dlg, "jBApply")).doClick();
        });
        // 1200 lx at 10 lx per step is 120 = 0x78, sent with type 0x18; 0x6A + 21 + 0x02 + 0x18 +
        // 0x78 = 0x111 leaves 0x11 as the last byte.
        assertTelegram(peer.await(XBusTelegram.CMD_IN_ANALOG), 0x6A, 21, 0x02, 0x18, 0x78, 0x11);

        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Builds a left-button event at (5, 5) inside the button with a click count of 1; it is used
     * for both the press and the release.
     */
    private static MouseEvent mouse(JButton btn, int id) {
        return new MouseEvent(btn, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1);
    }

    private static void assertTelegram(XBusTelegram t, int... bytes) {
        assertNotNull(t, "nothing sent");
        assertEquals(bytes.length, t.getSize());
        for (int i = 0; i < bytes.length; i++)
            assertEquals(bytes[i], t.getByte(i), "byte " + i);
    }
}
