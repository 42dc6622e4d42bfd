/*
 * Checks the state dialog shared by xBA R62 and R43 actuators, using an R62. The twelve input
 * panels, the LED panels and the motor panels are read from the dialog by reflection. State
 * telegrams for inputs, LEDs and drives must then switch the panels' icons and button colours. An
 * LED menu pick and a motor arrow press must send RM_LED and OUT_UNIVERSAL telegrams. Icons are
 * compared by identity with the panels' static icon constants.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

class DeviceStatesR62R43Test {

    @Test
    void followsInputsLedsAndDrivesAndSendsLedsAndDrives() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device r62 = new GatewayPeer.Device(5, 22, 0x00200003L, TW3Device.DEVTYPE_xBA_R62_V, 0x0110);
        r62.function = 0x08;   // bit 3 set: no test run, the drives are in RUN mode
        TW3Device dev = find(r62);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBA_R62_R43_V dlg = window(GUI_DeviceStates_xBA_R62_R43_V.class);
        JButtonControlPanel[] inputs = field(dlg, "buttonsControls");
        JRMLedControlPanel[] leds = field(dlg, "ledControls");
        JMotorControlPanel[] motors = field(dlg, "motorControls");
        assertEquals(12, inputs.length);
        List<JButton> m1 = field(motors[0], "buttons"), m3 = field(motors[2], "buttons");

        // inputs A, C and L pressed (IN_UNIVERSAL raw digital, 2 bytes: 0x0805)
        peer.send(r62.state(XBusTelegram.CMD_IN_UNIVERSAL, 0x1F, 0x00, 0x02, 0x05, 0x08));
        Icon on = constant(JButtonControlPanel.class, "ICON_BUTTON_ON");
        assertTrue(until(() -> icon(inputs[0]) == on && icon(inputs[2]) == on && icon(inputs[11]) == on));
        assertNotSame(on, icon(inputs[1]));
        // and released again
        peer.send(r62.state(XBusTelegram.CMD_IN_UNIVERSAL, 0x1F, 0x00, 0x02, 0x01, 0x00));
        assertTrue(until(() -> icon(inputs[2]) != on && icon(inputs[11]) != on && icon(inputs[0]) == on));

        // LEDs A and B blue; motor 3 up (OUT_UNIVERSAL pattern 0x0010, mask 0xFFFF)
        peer.send(r62.state(XBusTelegram.CMD_RM_LED, 0x00, 0x00, 0x03, 0x00, 0xFF));
        // After 0x20 0x00 0x00, pattern and mask come as low/high pairs (0x10 0xFF, then 0x00
        // 0xFF), giving pattern 0x0010 with mask 0xFFFF; bit 4 is the up bit of motor 3, so its
        // button 0 turns gray.
        peer.send(r62.state(XBusTelegram.CMD_OUT_UNIVERSAL, 0x20, 0x00, 0x00, 0x10, 0xFF, 0x00, 0xFF));
        Icon blue = constant(JRMLedControlPanel.class, "ICON_LED_BLUE");
        assertTrue(until(() -> icon(leds[0]) == blue && icon(leds[1]) == blue && Color.GRAY.equals(m3.get(0).getBackground())));
        assertNotSame(blue, icon(leds[2]));

        // LED C blue from its menu: RM_LED red 00, green 00, blue 07, blink 00, brightness FF
        onEdt(() -> leds[2].dispatchEvent(new MouseEvent(leds[2], MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        onEdt(() -> {
            // Items are matched by the localized text of the "LED BLAU" key from Main.bundle, not
            // by a field name.
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            for (Component c : menu.getComponents())
                if (c instanceof JMenuItem && Main.bundle.getString("LED BLAU").equals(((JMenuItem) c).getText()))
                    ((JMenuItem) c).doClick();
        });
        XBusTelegram t = peer.await(XBusTelegram.CMD_RM_LED);
        assertNotNull(t);
        // Blue 0x07 adds bit 2 for LED C to A and B; 0x45 + 22 + 0x03 + 0x07 + 0xFF = 0x164,
        // leaving 0x64.
        assertBytes(t, 0x45, 22, 0x03, 0x00, 0x00, 0x07, 0x00, 0xFF, 0x64);

        // motor 1 up: OUT_UNIVERSAL 20 00 00, low byte 0x11 FF, high byte 00 FF
        onEdt(() -> mouse(m1.get(0), MouseEvent.MOUSE_PRESSED));
        t = peer.await(XBusTelegram.CMD_OUT_UNIVERSAL);
        assertNotNull(t);
        // Low pattern byte 0x11 is motor 1 up in bits 0-1 plus motor 3's reported up in bit 4,
        // with mask 0xFFFF; the bytes before the last sum to 0x293, leaving 0x93.
        assertBytes(t, 0x45, 22, 0x09, 0x20, 0x00, 0x00, 0x11, 0xFF, 0x00, 0xFF, 0x93);
        // The release is dispatched so that the press on the arrow ends; no telegram is checked
        // for it.
        onEdt(() -> mouse(m1.get(0), MouseEvent.MOUSE_RELEASED));

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    /** The icon of the label a button or LED panel shows. */
    private static Icon icon(java.awt.Container panel) {
        for (Component c : panel.getComponents())
            if (c instanceof JLabel)
                return ((JLabel) c).getIcon();
        return null;
    }

    /**
     * Reads a static Icon field by reflection and lifts the access check, so private constants can
     * be compared by identity.
     */
    private static Icon constant(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return (Icon) f.get(null);
    }

    /**
     * Sets BUTTON1_DOWN_MASK in the modifiers, so handlers that test the modifiers see the left
     * button held.
     */
    private static void mouse(JButton b, int id) {
        b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

}
