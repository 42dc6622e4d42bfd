/*
 * Checks the D4-V states dialog: channel temperatures and slider values come from the device bytes
 * and OUT_ANALOG reports, and a moved slider sends one OUT_ANALOG telegram that carries a dimming
 * time.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.event.WindowEvent;

import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesD4Test {

    @Test
    void showsDimmerValuesAndSendsTheMovedSlider() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device d4 = new GatewayPeer.Device(5, 23, 0x00200004L, TW3Device.DEVTYPE_xBA_D4_V, 0x0105);
        d4.spez[5] = 0x0F;     // all four channels online
        d4.spez[15 + 3] = 35;  // channel 1 temperature
        TW3Device dev = find(d4);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBA_D4_V dlg = window(GUI_DeviceStates_xBA_D4_V.class);
        JSlider ch2 = field(dlg, "jSChannel2"), ch3 = field(dlg, "jSChannel3");
        JTextField temp1 = field(dlg, "jTFTemperature1");
        assertTrue(until(() -> "35°C".equals(temp1.getText())));

        // the device reports channel 2 (index 1) at 0x80 = 50 %
        peer.send(d4.state(XBusTelegram.CMD_OUT_ANALOG, 0x08 | 1, 0x00, 0x80));
        // 0x80 is 128 of 255, which is 50.2 %, shown as 50.
        assertTrue(until(() -> ch2.getValue() == 50));

        // channel 3 to 75 %: OUT_ANALOG command 1 on index 2, time 0.25 s = 5, value 191
        onEdt(() -> ch3.setValue(75));
        XBusTelegram t = peer.await(XBusTelegram.CMD_OUT_ANALOG);
        assertNotNull(t);
        // 75 % of 255 is 191.25, sent as 191 = 0xBF. Index 2 gives 0x08 | 2 = 0x0A, and 0.25 s
        // goes out as 5. The checksum 32 is the low byte of the sum 0x132 of the bytes before it.
        assertBytes(t, 0x45, 23, 0x08, 0x0A, 0x05, 0xBF, 0x32);
        // the value the device reported is not sent back
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_OUT_ANALOG).size());

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

}
