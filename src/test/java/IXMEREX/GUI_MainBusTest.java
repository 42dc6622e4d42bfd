/*
 * Drives the main window's bus menu against the device list and the gateway peer. Devices are put
 * straight onto the bus with chosen virtual and lost flags, each clear command is clicked by its
 * menu field name, and the list's contents are checked after it. The statistics test empties the
 * peer's record of received telegrams first, so the broadcasts it awaits can only come from the
 * two menu commands.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_K4TE_UP;
import SybeRel.DeviceList;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import org.junit.jupiter.api.Test;

class GUI_MainBusTest {

    /**
     * Builds a K4TE-UP device with the given ID and flags and adds it to the bus list directly,
     * without the peer knowing it; the returned instance is what the membership checks compare
     * against.
     */
    private static TW3Device added(long id, boolean virtual, boolean lost) {
        TW3Device dev = new TW3Device_xBS_K4TE_UP();
        dev.setTW3_ID(id);
        dev.setVirtual(virtual);
        dev.setLost(lost);
        Main.getBus().addDevice(dev);
        return dev;
    }

    @Test
    void clearsLostNormalVirtualAndAllDevices() throws Exception {
        TW3Device normal = ProgramUnderTest.find(new GatewayPeer.Device(10, 112, 0x00700111L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105));
        TW3Device lost = added(0x00700112L, false, true);
        TW3Device virtual = added(0x00700113L, true, false);
        DeviceList list = Main.getBus().getDeviceList();

        clickAndWait("jMIClearLostDevices");
        assertFalse(list.contains(lost));
        assertTrue(list.contains(normal) && list.contains(virtual));
        clickAndWait("jMIClearNormalDevices");
        assertFalse(list.contains(normal));
        assertTrue(list.contains(virtual));
        // The lost device is added again so that, after virtual devices are cleared, exactly one
        // non-virtual device remains, showing that this command leaves the others in place.
        added(0x00700112L, false, true);
        clickAndWait("jMIClearVirtualDevices");
        assertFalse(list.contains(virtual));
        assertEquals(1, list.size());
        clickAndWait("jMIClearAllDevices");
        assertTrue(list.isEmpty());
    }

    @Test
    void clearsTheStatisticsAndWritesTheEepromOfAllDevices() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        peer.received.clear();
        clickAndWait("jMIClearStatistics");
        clickAndWait("jMIWriteEEPROM");
        // broadcasts 4F FF 84 D2 and 4F FF 88 D6
        XBusTelegram clr = peer.await(XBusTelegram.CMD_DEVSTAT_CLR);
        XBusTelegram eep = peer.await(XBusTelegram.CMD_WRITE_EEPROM);
        // Each broadcast's fourth byte is the low byte of the sum of the first three: 4F + FF + 84
        // = 0x1D2 gives D2, and 4F + FF + 88 = 0x1D6 gives D6.
        assertArrayEquals(new int[] {0x4F, 0xFF, 0x84, 0xD2}, new int[] {clr.getByte(0), clr.getByte(1), clr.getByte(2), clr.getByte(3)});
        assertArrayEquals(new int[] {0x4F, 0xFF, 0x88, 0xD6}, new int[] {eep.getByte(0), eep.getByte(1), eep.getByte(2), eep.getByte(3)});
        assertEquals(4, clr.getSize());
        assertEquals(4, eep.getSize());
    }
}
