/*
 * Checks the gateway's connection as the main window shows and controls it. The status bar label
 * must show the peer's description, address and version. Connecting again must replace the
 * gateway's com_thread, and the peer must then receive new jobs. Offline mode must keep the EEPROM
 * write from reaching the peer until it is switched back. The two power menu items must each send
 * one job 0x14.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;
import SybeRel.TW3Gateway;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class GUI_MainGatewayTest {

    @Test
    void statusBarShowsTheConnectionAndConnectsAgain() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        TW3Gateway gateway = Main.getGateway();
        JLabel connection = ProgramUnderTest.field(ProgramUnderTest.field(gui(), "jPanelMainStatusBar1"), "jLConnect");
        // the peer's description, its address as serial number, its version 01.23
        assertTrue(ProgramUnderTest.until(() -> connection.getText().startsWith("xBG-U1-G peer | S/N:127.0.0.1:")
                && connection.getText().endsWith(" | V:01.23")), connection.getText());

        Object thread = ProgramUnderTest.field(gateway, "com_thread");
        clickAndWait("jMIConnect");
        // A new com_thread object shows the connection was rebuilt, and more than one job after it
        // shows the new link is used.
        assertNotSame(thread, ProgramUnderTest.field(gateway, "com_thread"));
        int jobs = peer.jobs.size();
        assertTrue(ProgramUnderTest.until(() -> peer.jobs.size() > jobs + 1));
    }

    @Test
    void goesOfflineAndOnlineAndSwitchesThePower() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        TW3Gateway gateway = Main.getGateway();
        clickAndWait("jCBMIOffline");
        assertTrue(gateway.isOffline());
        peer.received.clear();
        clickAndWait("jMIWriteEEPROM");
        // While offline, no EEPROM write arrives within 1000 ms.
        assertNull(peer.await(t -> t.getCommand() == XBusTelegram.CMD_WRITE_EEPROM, 1000));
        clickAndWait("jCBMIOffline");
        assertFalse(gateway.isOffline());
        clickAndWait("jMIWriteEEPROM");
        assertNotNull(peer.await(t -> t.getCommand() == XBusTelegram.CMD_WRITE_EEPROM, 10000));

        // job 0x14: power from USB, then from the bus
        long before = peer.jobs.stream().filter(j -> j == 0x14).count();
        clickAndWait("jMIPowerUSB");
        assertTrue(ProgramUnderTest.until(() -> peer.jobs.stream().filter(j -> j == 0x14).count() == before + 1));
        clickAndWait("jMIPowerBus");
        assertTrue(ProgramUnderTest.until(() -> peer.jobs.stream().filter(j -> j == 0x14).count() == before + 2));
    }
}
