/*
 * Checks the DALI gateway states dialog in group mode. The gateway status, each group's state and
 * its test value are read from the device bytes, and slots past the active count are inactive. A
 * reported OUT_ANALOG value moves a group slider, and moving a slider sends one OUT_ANALOG
 * telegram.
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

import org.junit.jupiter.api.Test;

class DeviceStatesDATest {

    @Test
    void daliSlidersFollowTheGatewayAndSendTheMovedSlider() throws Exception {
        GatewayPeer peer = start();
        GatewayPeer.Device da = new GatewayPeer.Device(5, 25, 0x00200006L, TW3Device.DEVTYPE_xBG_DA_V, 0x0105);
        da.function = 2;            // groups
        da.spez[5] = 0x10;          // gateway status: a warning bit
        da.spez[7] = 3;             // three active channels
        // Each group owns two bytes from byte 8 on: a state byte at 8 + 2 x group, then its test
        // value.
        da.spez[8 + 2 * 1] = 0x02;  // group 1: error
        da.spez[8 + 2 * 2] = 0x01;  // group 2: test mode ...
        da.spez[8 + 2 * 2 + 1] = 0xFF; // ... at 100 %
        TW3Device dev = find(da);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBG_DA_V dlg = window(GUI_DeviceStates_xBG_DA_V.class);
        JDaliSlider[] sliders = field(dlg, "sliders");
        JLabel status = field(dlg, "jLGatewayStatus");
        // state1 is the state label inside the slider of group 1.
        JLabel state1 = field(sliders[1], "stateLabel");
        assertTrue(until(() -> Main.bundle.getString("WARNUNG").equals(status.getText())
                && Main.bundle.getString("FEHLER").equals(state1.getText())
                && Main.bundle.getString("TEST").equals(sliders[2].getModeLabel().getText()) && sliders[2].getValue() == 100));
        assertEquals(Main.bundle.getString("GRUPPE") + " 00", sliders[0].getTitleLabel().getText());
        // With three active channels, slot 3 is titled inactive and its slider is disabled.
        assertEquals(Main.bundle.getString("INAKTIV"), sliders[3].getTitleLabel().getText());
        assertFalse(sliders[3].getSlider().isEnabled());

        // the gateway reports group 0 at 0x80 = 50 %
        peer.send(da.state(XBusTelegram.CMD_OUT_ANALOG, 0x08 | 0, 0x00, 0x80));
        assertTrue(until(() -> sliders[0].getValue() == 50));

        // group 1 to 20 %: OUT_ANALOG command 1 on index 1, time 0.25 s = 5, value 51
        onEdt(() -> sliders[1].setValue(20));
        XBusTelegram t = peer.await(XBusTelegram.CMD_OUT_ANALOG);
        assertNotNull(t);
        // 20 % of 255 is 51 = 0x33, index 1 gives 0x08 | 1 = 0x09, and 0.25 s goes out as 5.
        assertBytes(t, 0x45, 25, 0x08, 0x09, 0x05, 0x33, 0xA7);

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

}
