/*
 * Covers the key and LED dialog of an xBS K4TST UP. State telegrams for keys, RGB LEDs,
 * temperature and humidity must show up as button colours, LED icons and spinners. Mouse actions
 * must send IN_DIGITAL and RM_LED telegrams. The RM_LED telegrams here carry the red, green, blue
 * and blink masks plus a brightness, so the test also checks that a change to one LED or to the
 * brightness is sent together with the LED state the device last reported.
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
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

class DeviceStatesKxTETest {

    @Test
    void showsKeysLedsAndClimateAndSendsKeysAndLeds() throws Exception {
        // K4TST-UP: 4 keys, 4 RGB LEDs, temperature and humidity
        GatewayPeer.Device k4tst = new GatewayPeer.Device(10, 20, 0x00100001L, TW3Device.DEVTYPE_xBS_K4TST_UP, 0x0105);
        TW3Device dev = ProgramUnderTest.find(k4tst);
        GatewayPeer peer = ProgramUnderTest.start();
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_KxTE_UP dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_KxTE_UP.class);
        JButton a = ProgramUnderTest.field(dlg, "jButtonA");
        JButton b = ProgramUnderTest.field(dlg, "jButtonB");
        JButton c = ProgramUnderTest.field(dlg, "jButtonC");
        JButton d = ProgramUnderTest.field(dlg, "jButtonD");
        JSpinner brightness = ProgramUnderTest.field(dlg, "jSBrightness");

        // keys A and C pressed
        peer.send(k4tst.state(XBusTelegram.CMD_IN_DIGITAL, 0x05));
        assertTrue(ProgramUnderTest.until(() -> a.getBackground() == Color.GRAY && c.getBackground() == Color.GRAY));
        assertNotEquals(Color.GRAY, b.getBackground());
        // LEDs: A red, B green, C blue blinking, D off; brightness 0x80
        peer.send(k4tst.state(XBusTelegram.CMD_RM_LED, 0x01, 0x02, 0x04, 0x04, 0x80));
        // Polling on D's off icon waits until the LED telegram has been handled; the other icons
        // are then read directly.
        assertTrue(ProgramUnderTest.until(() -> d.getIcon() == ProgramUnderTest.field(dlg, "ICON_LED_OFF")));
        assertSame(ProgramUnderTest.field(dlg, "ICON_LED_RED"), a.getIcon());
        assertSame(ProgramUnderTest.field(dlg, "ICON_LED_GREEN"), b.getIcon());
        assertSame(ProgramUnderTest.field(dlg, "ICON_LED_BLUE_BLINK"), c.getIcon());
        // The brightness spinner works in fractions of 255: 0x80 / 255 ≈ 0.502.
        assertEquals(0x80 / 255f, ((Number) brightness.getValue()).floatValue(), 1e-6);
        // 200 * 0.125 = 25.0 °C; humidity 51 * 100/255 = 20 %, shown as 0.20 in the percent spinner
        peer.send(k4tst.state(XBusTelegram.CMD_IN_ANALOG, 0 << 3 | 0, 200));
        peer.send(k4tst.state(XBusTelegram.CMD_IN_ANALOG, 2 << 3 | 1, 51));
        JSpinner temp = ProgramUnderTest.field(dlg, "jSTempIst");
        JSpinner hum = ProgramUnderTest.field(dlg, "jSHumidity");
        assertTrue(ProgramUnderTest.until(() -> ((Number) temp.getValue()).floatValue() == 25.0f));
        assertTrue(ProgramUnderTest.until(() -> Math.abs(((Number) hum.getValue()).floatValue() - 0.20f) < 1e-4));

        // pressing B adds bit 1 to the reported keys, releasing it takes it away again
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> b.dispatchEvent(mouse(b, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1)));
        // Keys A and C are still reported down from 0x05, so pressing B sends 0x07; 0x6A + 20 +
        // 0x01 + 0x07 = 0x86 is the last byte.
        assertTelegram(peer.await(XBusTelegram.CMD_IN_DIGITAL), 0x6A, 20, 0x01, 0x07, 0x86);
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> b.dispatchEvent(mouse(b, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1)));
        assertTelegram(peer.await(XBusTelegram.CMD_IN_DIGITAL), 0x6A, 20, 0x01, 0x05, 0x84);

        // LED D red from its popup: only bit 3 changes, the other LEDs and the brightness stay
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> {
            // A right-button click on D opens its LED popup, and the red item is clicked in the
            // same event-thread task; clearing the selected path afterwards closes the popup
            // before the later steps.
            d.dispatchEvent(mouse(d, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3));
            ((JMenuItem) ProgramUnderTest.field(dlg, "jRBLEDred")).doClick();
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
        // The red mask goes from 0x01 to 0x09 (bit 3 added for D), while green 0x02, blue 0x04,
        // blink 0x04 and brightness 0x80 stay; the bytes before the last sum to 0x1F4, leaving
        // 0xF4.
        assertTelegram(peer.await(XBusTelegram.CMD_RM_LED), 0x4A, 20, 0x03, 0x09, 0x02, 0x04, 0x04, 0x80, 0xF4);
        // brightness 50 % = 0.5 * 255 = 127
        peer.received.clear();
        // Setting the spinner alone sends an RM_LED telegram, with no Apply click.
        ProgramUnderTest.onEdt(() -> brightness.setValue(0.5f));
        // 0.5 × 255 = 127.5 goes out as 0x7F = 127, and the masks keep D red from the step before.
        assertTelegram(peer.await(XBusTelegram.CMD_RM_LED), 0x4A, 20, 0x03, 0x09, 0x02, 0x04, 0x04, 0x7F, 0xF3);
        // after the device reports only LED A red, a brightness of 25 % = 63 keeps that report's LEDs
        peer.send(k4tst.state(XBusTelegram.CMD_RM_LED, 0x01, 0x00, 0x00, 0x00, 0x7F));
        assertTrue(ProgramUnderTest.until(() -> b.getIcon() == ProgramUnderTest.field(dlg, "ICON_LED_OFF")));
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> brightness.setValue(0.25f));
        // The masks now come from the latest report, with only red bit 0 set, and 0.25 × 255 =
        // 63.75 goes out as 0x3F = 63; 0x4A + 20 + 0x03 + 0x01 + 0x3F = 0xA1.
        assertTelegram(peer.await(XBusTelegram.CMD_RM_LED), 0x4A, 20, 0x03, 0x01, 0x00, 0x00, 0x00, 0x3F, 0xA1);

        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Creates a mouse event at (5, 5) on the given button with the given mouse button; BUTTON3 is
     * used for the popup click.
     */
    private static MouseEvent mouse(JButton btn, int id, int button) {
        return new MouseEvent(btn, id, System.currentTimeMillis(), 0, 5, 5, 1, false, button);
    }

    private static void assertTelegram(XBusTelegram t, int... bytes) {
        assertNotNull(t, "nothing sent");
        assertEquals(bytes.length, t.getSize());
        for (int i = 0; i < bytes.length; i++)
            assertEquals(bytes[i], t.getByte(i), "byte " + i);
    }
}
