/*
 * Exercises the xBS KMRT D state dialog in function 3 in both directions. Analog and digital state
 * telegrams from a simulated device must show up as actual temperature, set temperature and
 * controller pattern. Pressing Apply must then send both temperatures back as IN_ANALOG telegrams.
 * The peer's received list is cleared before Apply, so the two telegrams counted afterwards are
 * the ones that button produced.
 */
package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.ProgramUnderTest;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesKMRTTest {

    @Test
    void showsTemperaturesAndControllerAndSendsTemperatures() throws Exception {
        // KMRT-D in function 3: actual and set temperature on the 0..32 °C scale
        GatewayPeer.Device kmrt = new GatewayPeer.Device(10, 23, 0x00100004L, TW3Device.DEVTYPE_xBS_KMRT_D, 0x0105);
        kmrt.function = 3;
        TW3Device dev = ProgramUnderTest.find(kmrt);
        GatewayPeer peer = ProgramUnderTest.start();
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_KMRT_D dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_KMRT_D.class);
        JSpinner ist = ProgramUnderTest.field(dlg, "jSTempIst");
        JSpinner soll = ProgramUnderTest.field(dlg, "jSTempSoll");
        JTextField regler = ProgramUnderTest.field(dlg, "jTF2PunktRegler");

        // scale 0 index 0: 180 * 0.125 = 22.5 °C actual; index 1: 168 * 0.125 = 21.0 °C set
        peer.send(kmrt.state(XBusTelegram.CMD_IN_ANALOG, 0x00, 180));
        peer.send(kmrt.state(XBusTelegram.CMD_IN_ANALOG, 0x01, 168));
        // Digital value 0x01 has only bit 0 set, which the controller field renders as "A - - -";
        // that field is expected to stay disabled while both spinners are enabled.
        peer.send(kmrt.state(XBusTelegram.CMD_IN_DIGITAL, 0x01));
        assertTrue(ProgramUnderTest.until(() -> ((Number) ist.getValue()).floatValue() == 22.5f
                && ((Number) soll.getValue()).floatValue() == 21.0f && "A - - -".equals(regler.getText())));
        assertEquals("3", ((JTextField) ProgramUnderTest.field(dlg, "jTFFunktion")).getText());
        assertTrue(ist.isEnabled() && soll.isEnabled() && !regler.isEnabled());

        // Apply sends both: 22.5 / 0.125 = 180 at index 0, 23.0 / 0.125 = 184 at index 1
        peer.received.clear();
        ProgramUnderTest.onEdt(() -> {
            // Only the set temperature changes; the actual temperature keeps the 22.5 °C received
            // above, so Apply sends 180 for it again.
            soll.setValue(23.0);
            ((JButton) ProgramUnderTest.field(dlg, "jBApply")).doClick();
        });
        assertTrue(ProgramUnderTest.until(() -> peer.receivedWith(XBusTelegram.CMD_IN_ANALOG).size() == 2));
        // Data bytes are index then raw value (0x00, 0xB4 = 180), and the last byte is the low
        // byte of the sum of the bytes before it: 0x6A + 23 + 0x02 + 0x00 + 0xB4 = 0x137, giving
        // 0x37.
        assertTelegram(peer.receivedWith(XBusTelegram.CMD_IN_ANALOG).get(0), 0x6A, 23, 0x02, 0x00, 0xB4, 0x37);
        assertTelegram(peer.receivedWith(XBusTelegram.CMD_IN_ANALOG).get(1), 0x6A, 23, 0x02, 0x01, 0xB8, 0x3C);

        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Reports the byte position of the first mismatch; a null telegram fails with "nothing sent"
     * and a wrong size fails before any byte is compared.
     */
    private static void assertTelegram(XBusTelegram t, int... bytes) {
        assertNotNull(t, "nothing sent");
        assertEquals(bytes.length, t.getSize());
        for (int i = 0; i < bytes.length; i++)
            assertEquals(bytes[i], t.getByte(i), "byte " + i);
    }
}
