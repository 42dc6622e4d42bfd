package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.ProgramUnderTest;

import org.junit.jupiter.api.Test;

class DeviceStatesKxTETest {

    @Test
    void statesDialogOpensFromThePopup() throws Exception {
        GatewayPeer.Device k4te = new GatewayPeer.Device(10, 21, 0x00100001L, 1, 0x0105);
        TW3Device dev = ProgramUnderTest.find(k4te);
        ProgramUnderTest.popup(dev, "jMIStates");
        GUI_DeviceStates_xBS_KxTE_UP dlg = ProgramUnderTest.window(GUI_DeviceStates_xBS_KxTE_UP.class);
        assertNotNull(dlg);
        ProgramUnderTest.onEdt(dlg::dispose);
    }
}
