package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.FirmwareManager;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import SydeLix.TMDeviceFirmwareList;
import SydeLix.TMDeviceFirmwareUpd;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.jupiter.api.Test;

class FirmwareUpdDialogTest {

    @Test
    void updatesDeviceWithEncryptedPackageAndSkipsProtectedEEPROM() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        FirmwareManager firmman = Main.getFirmwareManager();
        File zip = new File(firmman.getFirmwareDirectory(), "FwUpdTest_KPRE.zip");
        // KPRE-UP protects 0..3, 4, 12, 13, 64..67 (base) and 128..136 (its spez block)
        pack(zip, "C5", "0102",
                new String[] {hex(0x0000, 0, 0x0C, 0x94, 0x34, 0x00), hex(0x0004, 0, 0x0C, 0x94, 0x51, 0x00), hex(0, 1)},
                new String[] {hex(0x0010, 0, 1, 2, 3, 4, 5, 6, 7, 8),   // outside
                              hex(0x0040, 0, 9, 9, 9, 9),                 // total seconds: protected
                              hex(0x0080, 0, 7, 7, 7, 7),                 // spez block: protected
                              hex(0x00A0, 0, 0x11, 0x22, 0x33, 0x44),     // outside
                              hex(0, 1)});
        File log = new File((String) Main.getConfiguration().getValue("firmware_log_file"));
        long logStart = log.length();
        try {
            ProgramUnderTest.onEdt(firmman::refreshFirmwareList);
            GatewayPeer.Device d = new GatewayPeer.Device(10, 140, 0x00600001L, TW3Device.DEVTYPE_xBS_KPRE_UP, 0x0100);
            d.swAfterUpdate = 0x0102;
            TW3Device dev = ProgramUnderTest.find(d);

            GUI_FirmwareUpdDialog dlg = openUpdateDialog();
            JTable table = ProgramUnderTest.field(dlg, "jTDevices");
            TMDeviceFirmwareUpd model = (TMDeviceFirmwareUpd) table.getModel();
            int row = Main.getBus().getDeviceList().indexOf(dev);
            assertEquals(Main.bundle.getString("UPDATE MÖGLICH") + ": 01.02", model.getValueAt(row, model.COLNR_STATUS));
            String shown = runUpdate(dlg, dev);
            String ok = Main.bundle.getString("FIRMWAREUPDATE ERFOLGREICH BEENDET!");
            assertTrue(shown.contains(ok), shown);

            assertEquals(1, peer.receivedWith(XBusTelegram.CMD_FWUP_INIT).size());
            // one per line of the flash file, the end record included; HDR ADR CMD ID(4) x SIZE ADRH x ADRL TYPE
            assertRecords(peer.receivedWith(XBusTelegram.CMD_FWUP_DATAFLASH), new int[][] {{4, 0x00, 0x00, 0}, {4, 0x00, 0x04, 0}, {0, 0, 0, 1}});
            // EEPROM rebuilt without the protected ranges: segment record, the two outside records, end record
            assertRecords(peer.receivedWith(XBusTelegram.CMD_FWUP_DATAEEP), new int[][] {{2, 0, 0, 2}, {8, 0x00, 0x10, 0}, {4, 0x00, 0xA0, 0}, {0, 0, 0, 1}});
            assertEquals(3, peer.receivedWith(XBusTelegram.CMD_FWUP_END).size());

            assertTrue(ProgramUnderTest.until(() -> tail(log, logStart).contains(ok)));
            assertTrue(tail(log, logStart).contains("(" + dev.getTW3_IDAsString() + ")"));
            closeWhenEnabled(dlg);
        } finally {
            zip.delete();
            ProgramUnderTest.onEdt(firmman::refreshFirmwareList);
        }
    }

    @Test
    void unreadableFlashFileFailsTheUpdateWithoutEndingIt() throws Exception {
        GatewayPeer peer = ProgramUnderTest.start();
        FirmwareManager firmman = Main.getFirmwareManager();
        File zip = new File(firmman.getFirmwareDirectory(), "FwUpdTest_Damaged.zip");
        pack(zip, "C5", "0102", new String[] {hex(0x0000, 0, 0x0C, 0x94, 0x34, 0x00), hex(0, 1)}, new String[] {hex(0x0010, 0, 1, 2), hex(0, 1)});
        // one damaged byte in the compressed data of FLASH.HEX, the second entry (after its header, salt and verifier)
        byte[] bytes = Files.readAllBytes(zip.toPath());
        int entry = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("PK\u0003\u0004", 1);
        bytes[entry + 30 + (bytes[entry + 26] & 0xFF) + (bytes[entry + 28] & 0xFF) + 18] ^= 0x55;
        Files.write(zip.toPath(), bytes);
        try {
            ProgramUnderTest.onEdt(firmman::refreshFirmwareList);
            GatewayPeer.Device d = new GatewayPeer.Device(10, 141, 0x00600002L, TW3Device.DEVTYPE_xBS_KPRE_UP, 0x0100);
            d.swAfterUpdate = 0x0102;
            TW3Device dev = ProgramUnderTest.find(d);
            GUI_FirmwareUpdDialog dlg = openUpdateDialog();
            String shown = runUpdate(dlg, dev);
            assertFalse(shown.contains(Main.bundle.getString("FIRMWAREUPDATE ERFOLGREICH BEENDET!")), shown);
            assertEquals(0, peer.receivedWith(XBusTelegram.CMD_FWUP_END).size());
            closeWhenEnabled(dlg);
        } finally {
            zip.delete();
            ProgramUnderTest.onEdt(firmman::refreshFirmwareList);
        }
    }

    @Test
    void listOpensEmptyAndImportAddsPackage() throws Exception {
        ProgramUnderTest.start();
        FirmwareManager firmman = Main.getFirmwareManager();
        File source = new File(Files.createTempDirectory("fwimport").toFile(), "FwUpdTest_Import.zip");
        pack(source, "81", "0107", new String[] {hex(0, 1)}, new String[] {hex(0, 1)});
        File copy = new File(firmman.getFirmwareDirectory(), source.getName());
        try {
            ProgramUnderTest.onEdt(firmman::refreshFirmwareList);
            TMDeviceFirmwareList list = firmman.getTMDeviceFirmwareList();
            assertEquals(0, list.getRowCount());
            GUI_FirmwareUpdDialog dlg = openUpdateDialog();

            // the list dialog with no packages: shown and painted without an exception
            ProgramUnderTest.onEdt(() -> EventQueue.invokeLater(((JButton) ProgramUnderTest.field(dlg, "jBFirmwareList"))::doClick));
            GUI_FirmwareListDialog listDlg = ProgramUnderTest.window(GUI_FirmwareListDialog.class);
            ProgramUnderTest.onEdt(() -> listDlg.paint(new BufferedImage(listDlg.getWidth(), listDlg.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
            JTable listTable = ProgramUnderTest.field(listDlg, "jTFirmwareList");
            assertEquals(0, listTable.getRowCount());
            ProgramUnderTest.onEdt(((JButton) ProgramUnderTest.field(listDlg, "jButtonBack"))::doClick);
            // the closed dialog's table stays on the list's model, and its row sorter throws when the
            // list becomes empty again (cleanup below): take it off
            ProgramUnderTest.onEdt(() -> {
                listTable.setRowSorter(null);
                listTable.setModel(new DefaultTableModel());
            });

            // import through the file chooser
            ProgramUnderTest.onEdt(() -> EventQueue.invokeLater(((JButton) ProgramUnderTest.field(dlg, "jBImport"))::doClick));
            JFileChooser chooser = fileChooser();
            ProgramUnderTest.onEdt(() -> {
                chooser.setSelectedFile(source);
                chooser.approveSelection();
            });
            assertTrue(ProgramUnderTest.until(() -> list.getRowCount() == 1));
            assertTrue(copy.isFile());
            assertEquals("xBS-KMRTD-UP", list.getValueAt(0, list.COLNR_GERAET));
            assertEquals("01.07", list.getValueAt(0, list.COLNR_SW_VER));
            assertEquals(source.getName(), list.getValueAt(0, list.COLNR_ZIP_FILE));
            closeWhenEnabled(dlg);
        } finally {
            copy.delete();
            source.delete();
            source.getParentFile().delete();
            ProgramUnderTest.onEdt(firmman::refreshFirmwareList);
        }
    }

    /** Opens the dialog through the main window's menu, as the user does. */
    private static GUI_FirmwareUpdDialog openUpdateDialog() throws Exception {
        JMenuItem mi = ProgramUnderTest.field(Main.getGUI(), "jMIFirmwareUpdate");
        ProgramUnderTest.onEdt(() -> EventQueue.invokeLater(mi::doClick));
        return ProgramUnderTest.window(GUI_FirmwareUpdDialog.class);
    }

    /** Selects the device in the dialog, starts the update and waits for its result; returns the dialog's log. */
    private static String runUpdate(GUI_FirmwareUpdDialog dlg, TW3Device dev) throws Exception {
        JTable table = ProgramUnderTest.field(dlg, "jTDevices");
        int row = Main.getBus().getDeviceList().indexOf(dev);
        ProgramUnderTest.onEdt(() -> table.setValueAt(true, table.convertRowIndexToView(row), ((TMDeviceFirmwareUpd) table.getModel()).COLNR_SELECTED));
        ProgramUnderTest.onEdt(((JButton) ProgramUnderTest.field(dlg, "jBStart"))::doClick);

        JTextArea text = ProgramUnderTest.field(dlg, "jTALog");
        String ok = Main.bundle.getString("FIRMWAREUPDATE ERFOLGREICH BEENDET!");
        String failed = Main.bundle.getString("FEHLER: FIRMWAREUPDATE NICHT ERFOLGREICH!");
        assertTrue(waitFor(() -> text.getText().contains(ok) || text.getText().contains(failed), 60000), text.getText());
        return text.getText();
    }

    private static void closeWhenEnabled(GUI_FirmwareUpdDialog dlg) throws Exception {
        JButton close = ProgramUnderTest.field(dlg, "jBClose");
        assertTrue(ProgramUnderTest.until(close::isEnabled));
        ProgramUnderTest.onEdt(close::doClick);
    }

    private static JFileChooser fileChooser() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
                    return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
            Thread.sleep(50);
        }
        throw new IllegalStateException("no file chooser");
    }

    /** Checks SIZE, ADRH, ADRL and TYPE, the bytes of each record the protocol leaves readable. */
    private static void assertRecords(List<XBusTelegram> telegrams, int[][] records) {
        assertEquals(records.length, telegrams.size());
        for (int i = 0; i < records.length; i++) {
            XBusTelegram t = telegrams.get(i);
            assertArrayEquals(records[i], new int[] {t.getByte(8), t.getByte(9), t.getByte(11), t.getByte(12)}, "record " + i);
        }
    }

    /** One Intel-HEX line with its checksum. */
    private static String hex(int address, int type, int... data) {
        int sum = data.length + (address >> 8) + (address & 0xFF) + type;
        StringBuilder line = new StringBuilder(String.format(":%02X%04X%02X", data.length, address, type));
        for (int b : data) {
            line.append(String.format("%02X", b));
            sum += b;
        }
        return line.append(String.format("%02X", -sum & 0xFF)).toString();
    }

    /** An AES encrypted firmware package: INI (hex values) plus flash and EEPROM HEX files. */
    private static void pack(File file, String type, String sw, String[] flash, String[] eeprom) throws Exception {
        ZipFile zip = new ZipFile(file);
        add(zip, "FIRMWARE.INI", "device = " + type + "\r\nsoftware = " + sw + "\r\nhardware = 01\r\nflash = FLASH.HEX\r\neeprom = EEPROM.HEX\r\n");
        add(zip, "FLASH.HEX", String.join("\r\n", flash) + "\r\n");
        add(zip, "EEPROM.HEX", String.join("\r\n", eeprom) + "\r\n");
    }

    private static void add(ZipFile zip, String name, String content) throws Exception {
        ZipParameters p = new ZipParameters();
        p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        p.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        p.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        p.setPassword(Main.FIRMWARE_ZIP_PASSWORD);
        p.setSourceExternalStream(true);
        p.setFileNameInZip(name);
        zip.addStream(new ByteArrayInputStream(content.getBytes(StandardCharsets.US_ASCII)), p);
    }

    private static String tail(File file, long from) {
        try {
            byte[] all = Files.readAllBytes(file.toPath());
            return new String(all, (int) from, all.length - (int) from, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(100);
        }
        return true;
    }
}
