/*
 * Checks the D2EVG-V states dialog. The output mode and each channel's test state come from the
 * function byte and the device bytes. A reported OUT_ANALOG value moves a slider, and moving an
 * enabled slider sends an OUT_ANALOG telegram.
 */
package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesD2EVGTest {

    @Test
    void showsOutputsAndTestModeAndSendsTheMovedSlider() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device d2 = new GatewayPeer.Device(5, 24, 0x00200005L, TW3Device.DEVTYPE_xBA_D2EVG_V, 0x0105);
        d2.function = 0x40;    // active 0-10 V output
        d2.spez[0] = 0x02;     // channel 2 in test mode ...
        d2.spez[2] = 0xFF;     // ... at 100 %
        TW3Device dev = find(d2);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBA_D2EVG_V dlg = window(GUI_DeviceStates_xBA_D2EVG_V.class);
        JSlider ch1 = field(dlg, "jSChannel1"), ch2 = field(dlg, "jSChannel2");
        JLabel test2 = field(dlg, "jLTest_D2");
        JTextField mode = field(dlg, "jTFOutputMode");
        // Channel 2 is in test mode, so its slider shows the test value 0xFF as 100 and is
        // disabled, while channel 1 stays enabled.
        assertTrue(until(() -> Main.bundle.getString("AKTIV").equals(mode.getText())
                && Main.bundle.getString("TEST").equals(test2.getText()) && ch2.getValue() == 100 && !ch2.isEnabled()));
        assertTrue(ch1.isEnabled());

        // the device reports channel 1 at 0xFF = 100 %
        peer.send(d2.state(XBusTelegram.CMD_OUT_ANALOG, 0x08 | 0, 0x00, 0xFF));
        assertTrue(until(() -> ch1.getValue() == 100));

        // channel 1 to 40 %: OUT_ANALOG command 1 on index 0, time 0, value 102
        onEdt(() -> ch1.setValue(40));
        XBusTelegram t = peer.await(XBusTelegram.CMD_OUT_ANALOG);
        assertNotNull(t);
        // 40 % of 255 is 102 = 0x66. The bytes before it are time 00 and 0x08 with channel index
        // 0. The checksum D3 is the low byte of 45 + 18 + 08 + 08 + 00 + 66.
        assertBytes(t, 0x45, 24, 0x08, 0x08, 0x00, 0x66, 0xD3);

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

}
