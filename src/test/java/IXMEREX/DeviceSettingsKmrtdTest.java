package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceSettingsKmrtdTest {

    @Test
    void showsTheRoomUnitSettingsAndSendsTheEditedOnes() throws Exception {
        GatewayPeer peer = start();
        // KMRTD-UP (SW 1.01: RT-XY mode) at sensor address 64. Model 0x01 (humidity),
        // 19: offset 0xF1 (-1.5 °C), 20/21: setpoint min/max 136/216 (17/27 °C), 22: step 5 (0.5 °C),
        // 23: unit 0, 24: mode 3 (ventilation + presence), 25: LCD 7, 26: command 0x55, 27: poll 15 s, 28: RT-XY 2
        GatewayPeer.Device kmrtd = new GatewayPeer.Device(10, 64, 0x00300005L, TW3Device.DEVTYPE_xBS_KMRTD_UP, 0x0101);
        kmrtd.spez[0] = 0x01;
        int[] settings = {0xF1, 136, 216, 5, 0, 3, 7, 0x55, 15, 2};
        System.arraycopy(settings, 0, kmrtd.spez, 19, settings.length);
        TW3Device dev = find(kmrtd);
        kmrtd.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBS_KMRTD_UP dlg = window(GUI_DeviceSettings_xBS_KMRTD_UP.class);
        JSpinner poll = field(dlg, "jSPollCycle");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals(15, poll.getValue());
        assertEquals("0x01", ((JTextField) field(dlg, "jTFModel")).getText());
        assertEquals(-1.5f, ((Number) ((JSpinner) field(dlg, "jSTempOffs")).getValue()).floatValue(), 1e-6);
        assertEquals(17.0f, ((Number) ((JSpinner) field(dlg, "jSTempSollMin")).getValue()).floatValue(), 1e-6);

        // poll cycle 30 s: the settings range is 19..28, the command byte 26 goes out cleared
        peer.received.clear();
        onEdt(() -> {
            poll.setValue(30);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 40 87 | ID 05 00 30 00 | START 19 ANZ 10 | F1 88 D8 05 00 03 07 00 1E 02 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x40, 0x87, 0x05, 0x00, 0x30, 0x00, 0x13, 0x0A,
                0xF1, 0x88, 0xD8, 0x05, 0x00, 0x03, 0x07, 0x00, 0x1E, 0x02, 0xE3);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(listens(dev, dlg));
    }

}
