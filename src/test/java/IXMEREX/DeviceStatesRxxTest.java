/*
 * Tests the drive dialog of an xBA R22 V with two motor panels. An OUT_DIGITAL state must colour
 * the arrows. A press on an arrow must send a new OUT_DIGITAL pattern built from the reported one.
 * In TEST mode an arrow press must send nothing. Each motor uses two bits: 01 for up and 10 for
 * down.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class DeviceStatesRxxTest {

    @Test
    void showsTheDrivesAndDrivesThemFromTheArrows() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device r22 = new GatewayPeer.Device(5, 21, 0x00200002L, TW3Device.DEVTYPE_xBA_R22_V, 0x0120);
        TW3Device dev = find(r22);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBA_Rxx_x dlg = window(GUI_DeviceStates_xBA_Rxx_x.class);
        JMotorControlPanel[] motors = field(dlg, "motorControls");
        assertEquals(2, motors.length);
        List<JButton> m1 = field(motors[0], "buttons"), m2 = field(motors[1], "buttons");

        // the device reports motor 1 up (bits 0-1 = 01) and motor 2 down (bits 2-3 = 10)
        peer.send(r22.state(XBusTelegram.CMD_OUT_DIGITAL, 0x09));
        // 0x09 = 1001: bits 0-1 = 01 is motor 1 up (button 0), and bits 2-3 = 10 is motor 2 down
        // (button 1).
        assertTrue(until(() -> Color.GRAY.equals(m1.get(0).getBackground()) && Color.GRAY.equals(m2.get(1).getBackground())));
        assertNotEquals(Color.GRAY, m1.get(1).getBackground());

        // motor 1 down: its two bits become 10, motor 2 stays down -> 0x0A
        onEdt(() -> mouse(m1.get(1), MouseEvent.MOUSE_PRESSED));
        XBusTelegram t = peer.await(XBusTelegram.CMD_OUT_DIGITAL);
        assertNotNull(t);
        // 0x45 + 21 + 0x07 + 0x0A = 0x6B is the last byte.
        assertBytes(t, 0x45, 21, 0x07, 0x0A, 0x6B);
        onEdt(() -> mouse(m1.get(1), MouseEvent.MOUSE_RELEASED));
        // The release sends a second OUT_DIGITAL telegram; only the count is checked, and it sets
        // the baseline of 2 for the TEST-mode step.
        assertTrue(until(() -> peer.receivedWith(XBusTelegram.CMD_OUT_DIGITAL).size() == 2));

        // in TEST mode the arrows are locked: a press drives nothing
        onEdt(() -> {
            motors[0].setMode(JMotorControlPanel.Mode.TEST);
            mouse(m1.get(0), MouseEvent.MOUSE_PRESSED);
        });
        // assertFalse expects until to report that the count never went past 2 after the locked
        // press.
        assertFalse(until(() -> peer.receivedWith(XBusTelegram.CMD_OUT_DIGITAL).size() > 2));

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Sets BUTTON1_DOWN_MASK in the modifiers, so handlers that test the modifiers see the left
     * button held.
     */
    private static void mouse(JButton b, int id) {
        b.dispatchEvent(new MouseEvent(b, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

}
