/*
 * Checks that a search finds the peer's one device and takes in its firmware version and
 * statistics.
 */
package SybeRel;

import static org.junit.jupiter.api.Assertions.*;

import SelraRia.TW3Device;

import org.junit.jupiter.api.Test;

class SearchTest {

    @Test
    void searchListsThePeersDevice() throws Exception {
        GatewayPeer.Device k4te = new GatewayPeer.Device(10, 12, 0x00012345L, 1, 0x0105);
        TW3Device dev = ProgramUnderTest.find(k4te);
        assertNotNull(dev);
        // The version 0x0105 given to the peer shows as "01.05".
        assertEquals("01.05", dev.getSW_VersionAsString());
        assertEquals(100, dev.getTotal_Sec());
    }
}
