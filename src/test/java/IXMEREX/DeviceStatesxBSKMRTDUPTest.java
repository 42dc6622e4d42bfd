package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;

import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesxBSKMRTDUPTest {

    @Test
    void showsTheRoomValuesFromTheStateTelegramsAndSendsTheSetOnes() throws Exception {
        GatewayPeer peer = start();
        // KMRTD-UP at sensor address 127, mode 7 (24): ventilator, presence and humidity
        GatewayPeer.Device kmrtd = new GatewayPeer.Device(10, 127, 0x00500008L, TW3Device.DEVTYPE_xBS_KMRTD_UP, 0x0101);
        kmrtd.spez[24] = 7;
        TW3Device dev = find(kmrtd);
        popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_KMRTD_UP dlg = window(GUI_DeviceStates_xBS_KMRTD_UP.class);
        // the dialog's requests end with IN_RQST; the device answers with its states
        assertNotNull(peer.await(XBusTelegram.CMD_IN_RQST));
        // analog: type = scale << 3 | index; 0..32 °C is 1/8 °C, humidity 51 * 100/255 = 20 %
        peer.send(kmrtd.state(XBusTelegram.CMD_IN_ANALOG, 0 << 3 | 0, 172)); // actual 21.5 °C
        peer.send(kmrtd.state(XBusTelegram.CMD_IN_ANALOG, 0 << 3 | 1, 160)); // set 20.0 °C
        peer.send(kmrtd.state(XBusTelegram.CMD_IN_ANALOG, 2 << 3 | 2, 51));
        // digital: ventilator bits 0..3 = 5, presence bits 4, 5 = 2
        peer.send(kmrtd.state(XBusTelegram.CMD_IN_DIGITAL, 0x25));
        JSpinner soll = field(dlg, "jSTempSoll");
        JSpinner vent = field(dlg, "jSVentilator");
        JSpinner presence = field(dlg, "jSPresence");
        assertTrue(until(() -> Integer.valueOf(2).equals(presence.getValue())));
        synchronized (Main.getBus()) {
            // the last state telegram's handling is over
        }
        DecimalFormat f = new DecimalFormat("0.0");
        assertEquals(f.format(21.5) + " °C", ((JTextField) field(dlg, "jTFTempIst")).getText());
        assertEquals(20.0, ((Number) soll.getValue()).doubleValue(), 1e-6);
        assertEquals(f.format(20.0) + " %", ((JTextField) field(dlg, "jTFHumidity")).getText());
        assertEquals(5, vent.getValue());

        // the set temperature's arrow steps; set 22.0 °C (176), ventilator 7, presence 1: devspez 10..12 in one telegram
        peer.received.clear();
        onEdt(() -> {
            soll.setValue(soll.getNextValue());
            soll.setValue(22.0);
            vent.setValue(7);
            presence.setValue(1);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 7F 87 | ID 08 00 50 00 | START 10 ANZ 3 | B0 07 01 | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x7F, 0x87, 0x08, 0x00, 0x50, 0x00, 0x0A, 0x03, 0xB0, 0x07, 0x01, 0x6D);

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertTrue(until(() -> !listens(dev, dlg)));
    }
}
