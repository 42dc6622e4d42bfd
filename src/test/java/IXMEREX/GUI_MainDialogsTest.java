/*
 * Opens the main window's tool dialogs from the menu and works each one the way a user would. Raw
 * telegrams go to the gateway peer and are checked byte by byte; a virtual device is created and
 * shown in the list; the bus test is started and its results read back. The firmware dialog is
 * opened and closed, and a project PDF is written and its text extracted. Dialog components are
 * reached by their field names through ProgramUnderTest.field.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.time.Duration;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class GUI_MainDialogsTest {

    private static JButton button(Object dlg, String name) {
        return ProgramUnderTest.field(dlg, name);
    }

    @Test
    void sendsARawTelegram() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        click("jMISendTelegram");
        GUI_CreateRawTeleDialog dlg = ProgramUnderTest.window(GUI_CreateRawTeleDialog.class);
        JTextField raw = ProgramUnderTest.field(dlg, "jTFRawData");
        ProgramUnderTest.onEdt(() -> {
            raw.setText("4F 6C 85");
            // setText fires no key event, so a released key is dispatched so that the dialog reads
            // the typed bytes again, as it would while a user types.
            raw.dispatchEvent(new KeyEvent(raw, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_5, '5'));
            button(dlg, "jButtonSenden1").doClick();
        });
        // IN_RQST to sensor address 108, checksum 4F+6C+85 = 0x140
        XBusTelegram t = peer.await(x -> x.getCommand() == 0x85 && x.getAddress() == 108, 5000);
        assertNotNull(t);
        assertEquals(4, t.getSize());
        assertEquals(0x4F, t.getByte(0));
        assertEquals(0x40, t.getByte(3));
        // one byte more than a telegram holds: the size falls back to 0 instead of the dialog hanging
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> ProgramUnderTest.onEdt(() -> {
            raw.setText("00 ".repeat(XBusTelegram.MAX_TELE_SIZE + 1));
            raw.dispatchEvent(new KeyEvent(raw, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0'));
        }));
        assertEquals("0", ((JTextField) ProgramUnderTest.field(dlg, "jTFSize")).getText());
        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    void createsAVirtualDevice() throws Exception {
        gui();
        click("jMINewVirtualDevice");
        GUI_CreateNewVirtualDevice dlg = ProgramUnderTest.window(GUI_CreateNewVirtualDevice.class);
        // All four steps run in one event-thread task, so Close follows Generate with no other
        // event in between.
        ProgramUnderTest.onEdt(() -> {
            ((JTextField) ProgramUnderTest.field(dlg, "jTFID")).setText("00 70 00 81");
            ((JTextField) ProgramUnderTest.field(dlg, "jTFAddress")).setText("109");
            button(dlg, "jBGenerate").doClick();
            button(dlg, "jBClose").doClick();
        });
        TW3Device dev = Main.getBus().getDeviceList().getDeviceByID(0x00700081L);
        assertNotNull(dev);
        assertTrue(dev.isVirtual());
        assertEquals(109, dev.getAddress());
        TBLDeviceList table = ProgramUnderTest.field(gui(), "jTDeviceList");
        assertEquals("00 70 00 81", table.getValueAt(Main.getBus().getDeviceList().indexOf(dev), 1));
        // The device is taken off the bus again so later tests do not see it.
        Main.getBus().removeDevice(dev);
    }

    @Test
    void measuresTheBusLoad() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        click("jMIBustest");
        GUI_Bustest dlg = ProgramUnderTest.window(GUI_Bustest.class);
        // Start is clicked later on the event thread because it shows a modal option pane that
        // would otherwise block here; the pane is then confirmed with its first button.
        EventQueue.invokeLater(button(dlg, "jBStartTest")::doClick);
        pressFirstButton(showing(JOptionPane.class));
        assertTrue(ProgramUnderTest.until(() -> peer.jobs.contains(0x12)));
        // the peer's largest current: 80 * 1.392 mA
        JTextField free = ProgramUnderTest.field(dlg, "jTFFreeCurrent");
        assertTrue(ProgramUnderTest.until(() -> free.getText().equals("111 mA")), free.getText());
        JTextField percent = ProgramUnderTest.field(dlg, "jTFFreePercent");
        assertTrue(ProgramUnderTest.until(() -> percent.getText().equals("37 %")), percent.getText());
        ProgramUnderTest.onEdt(button(dlg, "jBClose")::doClick);
    }

    @Test
    void opensTheFirmwareUpdate() throws Exception {
        gui();
        click("jMIFirmwareUpdate");
        GUI_FirmwareUpdDialog dlg = ProgramUnderTest.window(GUI_FirmwareUpdDialog.class);
        ProgramUnderTest.onEdt(button(dlg, "jBClose")::doClick);
        assertFalse(dlg.isShowing());
    }

    @Test
    void printsTheProjectAsPdf() throws Exception {
        ProgramUnderTest.find(new GatewayPeer.Device(10, 110, 0x00700091L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105));
        // The old PDF is deleted and the count of opened files is taken first, so that opens can
        // only succeed on a freshly written file.
        File pdf = data("GUI_MainProjekt.pdf");
        pdf.delete();
        long before = openedSoFar();
        click("jMIProjectPDF");
        ProgramUnderTest.onEdt(button(ProgramUnderTest.window(GUI_ConfigureProjectPDF.class), "jBOk")::doClick);
        choose(data("GUI_MainProjekt"));
        assertTrue(opens(before, pdf.getPath()));
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = "";
        // Text is collected from every page, 1 through getNumberOfPages, before the device ID is
        // searched.
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text += new PdfTextExtractor(reader).getTextFromPage(page);
        reader.close();
        assertTrue(text.contains("00 70 00 91"), text);
    }
}
