/*
 * Checks the state dialog of an xBS K8UIF V end to end. The test sets up a simulated device
 * through its spez bytes and opens the dialog from the device's popup menu. It then feeds state
 * telegrams through the gateway peer and polls the Swing fields until they show the decoded
 * values. The signal types only arrive with the device-specific data that the dialog requests on
 * refresh, so the test waits for that request before it checks the type fields.
 */
package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_K8UIF_V;
import SybeRel.GatewayPeer;
import SybeRel.ProgramUnderTest;

import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DeviceStatesK8UIFTest {

    @Test
    void showsSignalTypesAndInputValues() throws Exception {
        // inputs 1..3: DCF-77, digital, analog 0-10 V; the others inactive
        GatewayPeer.Device k8uif = new GatewayPeer.Device(10, 25, 0x00100006L, TW3Device.DEVTYPE_xBS_K8UIF_V, 0x0105);
        // Spez bytes 0..2 index SIG_TYP_TEXT for inputs 1..3, so input 1 must read
        // SIG_TYP_TEXT[13]; input 4 is never set and is expected to read SIG_TYP_TEXT[0].
        k8uif.spez[0] = 13;
        k8uif.spez[1] = 1;
        k8uif.spez[2] = 2;
        TW3Device dev = ProgramUnderTest.find(k8uif);
        GatewayPeer peer = ProgramUnderTest.start();
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_K8UIF_V dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_K8UIF_V.class);
        JTextField type1 = ProgramUnderTest.field(dlg, "jTFSignalTypeInput1");
        JTextField type4 = ProgramUnderTest.field(dlg, "jTFSignalTypeInput4");
        JSpinner in1 = ProgramUnderTest.field(dlg, "jSDataInput1");
        JSpinner in2 = ProgramUnderTest.field(dlg, "jSDataInput2");
        JSpinner in3 = ProgramUnderTest.field(dlg, "jSDataInput3");

        // the refresh asks for the spez data, whose reply shows the signal types
        assertNotNull(peer.await(XBusTelegram.CMD_DEVSPEZ_RQST));
        // Type 0 marks an inactive input, so its field must show SIG_TYP_TEXT[0] and be disabled;
        // the check is polled because the field updates only after the spez reply is handled.
        assertTrue(ProgramUnderTest.until(() -> TW3Device_xBS_K8UIF_V.SIG_TYP_TEXT[0].equals(type4.getText()) && !type4.isEnabled()));
        assertEquals(TW3Device_xBS_K8UIF_V.SIG_TYP_TEXT[13], type1.getText());
        assertEquals(TW3Device_xBS_K8UIF_V.SIG_TYP_TEXT[1], ((JTextField) ProgramUnderTest.field(dlg, "jTFSignalTypeInput2")).getText());
        assertTrue(type1.isEnabled());

        // time 1700000000 s (0x6553F100, low byte first), valid; input 2 high; input 3 at 255 = 10.0 V
        peer.send(k8uif.state(XBusTelegram.CMD_TIMESTAMP, 0x80, 0x00, 0xF1, 0x53, 0x65));
        peer.send(k8uif.state(XBusTelegram.CMD_IN_DIGITAL, 0x02));
        // Universal payload is scale 42, index 2 (input 3), one data byte of 255, expected as 10.0
        // V and compared within 1e-4.
        peer.send(k8uif.state(XBusTelegram.CMD_IN_UNIVERSAL, 42, 2, 1, 255));
        assertTrue(ProgramUnderTest.until(() -> new Date(1700000000000L).equals(in1.getValue())
                && "High".equals(in2.getValue())
                && in3.getValue() instanceof Number && Math.abs(((Number) in3.getValue()).floatValue() - 10.0f) < 1e-4));

        // The dialog is closed by a WINDOW_CLOSING event on the event thread, so its window
        // listeners run as for a user close.
        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }
}
