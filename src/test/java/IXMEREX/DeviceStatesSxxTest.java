/*
 * Checks the relay dialog of an xBA S4 V. An OUT_DIGITAL state with one bit per relay must turn
 * the K buttons gray. Holding K2 must switch it on only for the length of the press, sending one
 * telegram on press and one on release. Both telegrams keep the other relays as the device
 * reported them.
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

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class DeviceStatesSxxTest {

    @Test
    void showsTheRelaysAndSwitchesThemWhileAButtonIsHeld() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device s4 = new GatewayPeer.Device(5, 20, 0x00200001L, TW3Device.DEVTYPE_xBA_S4_V, 0x0105);
        TW3Device dev = find(s4);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBA_Sxx_x dlg = window(GUI_DeviceStates_xBA_Sxx_x.class);
        JButton k1 = field(dlg, "jButton_K1"), k2 = field(dlg, "jButton_K2"), k3 = field(dlg, "jButton_K3");

        // the device reports K1 and K3 on
        peer.send(s4.state(XBusTelegram.CMD_OUT_DIGITAL, 0x05));
        assertTrue(until(() -> Color.GRAY.equals(k1.getBackground()) && Color.GRAY.equals(k3.getBackground())));
        assertNotEquals(Color.GRAY, k2.getBackground());

        // K2 is on only while it is held: press sends K1+K2+K3, release K1+K3 again
        onEdt(() -> mouse(k2, MouseEvent.MOUSE_PRESSED));
        onEdt(() -> mouse(k2, MouseEvent.MOUSE_RELEASED));
        assertTrue(until(() -> peer.receivedWith(XBusTelegram.CMD_OUT_DIGITAL).size() == 2));
        // 0x07 is K1, K2 and K3; 0x45 + 20 + 0x07 + 0x07 = 0x67.
        assertBytes(peer.receivedWith(XBusTelegram.CMD_OUT_DIGITAL).get(0), 0x45, 20, 0x07, 0x07, 0x67);
        // 0x05 restores the reported K1 and K3, and the last byte drops by two to 0x65.
        assertBytes(peer.receivedWith(XBusTelegram.CMD_OUT_DIGITAL).get(1), 0x45, 20, 0x07, 0x05, 0x65);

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
