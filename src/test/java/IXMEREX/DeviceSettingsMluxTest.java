package IXMEREX;

import static SybeRel.ProgramUnderTest.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;

class DeviceSettingsMluxTest {

    @Test
    void showsCorrectionAndCycleAndSendsTheEditedOnes() throws Exception {
        GatewayPeer peer = start();
        // MLUX-UP at sensor address 65: 4: command 0x00, 5: correction 0xFB (-5 %), 6: measure cycle 20 s
        GatewayPeer.Device mlux = new GatewayPeer.Device(10, 65, 0x00300006L, TW3Device.DEVTYPE_xBS_MLUX_UP, 0x0105);
        mlux.spez[5] = 0xFB; mlux.spez[6] = 20;
        TW3Device dev = find(mlux);
        mlux.spez[127] = 1; // changed after the search: only the dialog's own read-back brings it
        popup(dev, "jMISettings");
        GUI_DeviceSettings_xBS_MLUX_UP dlg = window(GUI_DeviceSettings_xBS_MLUX_UP.class);
        JSpinner cycle = field(dlg, "jSMeasurelCycle");
        readBack(() -> dev.getDevspez_RawData(127) == 1);
        assertEquals(20, cycle.getValue());
        assertEquals(-0.05f, ((Number) ((JSpinner) field(dlg, "jSCorrection")).getValue()).floatValue(), 1e-6);

        // cycle 60 s: the settings range starts at the correction byte 5 (2 bytes)
        peer.received.clear();
        onEdt(() -> {
            cycle.setValue(60);
            ((JButton) field(dlg, "jBApply")).doClick();
        });
        // 4A 41 87 | ID 06 00 30 00 | START 5 ANZ 2 | FB 3C | CS
        assertBytes(peer.await(XBusTelegram.CMD_DEVSPEZ_SET), 0x4A, 0x41, 0x87, 0x06, 0x00, 0x30, 0x00, 0x05, 0x02, 0xFB, 0x3C, 0x86);
        assertEquals(1, peer.receivedWith(XBusTelegram.CMD_DEVSPEZ_SET).size());

        onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
        assertFalse(listens(dev, dlg));
    }

}
