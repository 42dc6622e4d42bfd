/*
 * Tests the device popup menu against a GatewayPeer that plays the bus: watching devices in the
 * process log, descriptions kept in the descriptions file, address and function of a virtual
 * device, priority and address offset of a real one as DEVINFO_SET telegrams, deleting devices,
 * and opening documents. Each action is started with ProgramUnderTest.popup and, where it asks,
 * answered by answer, which fills the option pane that shows and presses its first button. create
 * fills the new-virtual-device dialog directly on the event thread. Results come later, so they
 * are polled with until.
 */
package IXMEREX;

import static org.junit.jupiter.api.Assertions.*;

import CyreVex.XBusTelegram;
import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;
import SybeRel.TW3Bus;
import SydeLix.ListItem_Int_String;
import SydeLix.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class PopupMenuDevicesTest {

    @Test
    void watchAllAndNoneDecideWhoseDataTheProcessLogShows() throws Exception {
        GatewayPeer.Device pir1 = new GatewayPeer.Device(10, 80, 0x00400001L, TW3Device.DEVTYPE_xBS_KPIR_UP, 0x0100);
        GatewayPeer.Device pir2 = new GatewayPeer.Device(10, 81, 0x00400002L, TW3Device.DEVTYPE_xBS_KPIR_UP, 0x0100);
        TW3Device dev = ProgramUnderTest.find(pir1, pir2);
        TW3Device dev2 = Main.getBus().getDeviceList().getDeviceByID(pir2.id);
        GatewayPeer peer = ProgramUnderTest.start();
        Document log = Main.getProcDataLog().getDocument();
        // Only log text added after this offset is checked, so earlier entries in the shared log
        // cannot match.
        int start = log.getLength();

        ProgramUnderTest.popup(dev, "jMISelectAll");
        assertTrue(ProgramUnderTest.until(() -> dev.isWatched() && dev2.isWatched()));
        peer.send(pir1.state(XBusTelegram.CMD_IN_DIGITAL, 0x01));
        // The 0x01 state of the first watched device must show as "A - - -".
        assertTrue(ProgramUnderTest.until(() -> text(log, start).contains("A - - -")));
        assertTrue(text(log, start).contains("xBS-KPIR-UP"));

        ProgramUnderTest.popup(dev, "jMIClearSelection");
        assertTrue(ProgramUnderTest.until(() -> !dev.isWatched() && !dev2.isWatched()));
        peer.send(pir1.state(XBusTelegram.CMD_IN_DIGITAL, 0x02));
        peer.send(pir2.state(XBusTelegram.CMD_IN_DIGITAL, 0x01));
        // the second device's data is taken after the first one's is fully handled
        assertTrue(ProgramUnderTest.until(() -> dev2.areProcessDataAvailable()));
        // "- B - -" is what the 0x02 state of the first device would show; it must be missing now
        // that no device is watched.
        assertFalse(text(log, start).contains("- B - -"));
    }

    @Test
    void descriptionIsKeptInTheDescriptionsFileAndLoadedAgainOnRestart() throws Exception {
        GatewayPeer.Device k4te = new GatewayPeer.Device(10, 82, 0x00400003L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0100);
        TW3Device dev = ProgramUnderTest.find(k4te);
        // new on every run, as the file outlives the run
        String name = "Flur " + System.currentTimeMillis();

        ProgramUnderTest.popup(dev, "jMIDescription");
        answer(name);
        assertTrue(ProgramUnderTest.until(() -> name.equals(dev.getUserDescription())));
        // the file is written after the description is set: wait for it to be complete
        File file = new File((String) Main.getConfiguration().getValue("descriptions_file"));
        assertTrue(ProgramUnderTest.until(() -> read(file).contains(name) && read(file).trim().endsWith("</java>")));
        // A new TW3Bus is used to read the descriptions back as a restart would, through its
        // user_description_map field.
        Map<Long, String> loaded = ProgramUnderTest.field(new TW3Bus(), "user_description_map");
        assertEquals(name, loaded.get(k4te.id));
    }

    @Test
    void virtualDeviceTakesNewAddressAndFunction() throws Exception {
        // Virtual and not lost; the dialog also gives it the description "Virtuell 83".
        TW3Device dev = create(TW3Device.DEVTYPE_xBS_KPIR_UP, 0x00400004L, "83", true, false);
        assertTrue(dev.isVirtual());
        assertEquals(83, dev.getAddress());
        // the dialog's description is kept under the new device's ID
        Map<Long, String> descriptions = ProgramUnderTest.field(Main.getBus(), "user_description_map");
        assertEquals("Virtuell 83", descriptions.get(0x00400004L));

        ProgramUnderTest.popup(dev, "jMIAddress");
        // The address is typed as text into the pane's field.
        answer("84");
        assertTrue(ProgramUnderTest.until(() -> dev.getAddress() == 84));
        ProgramUnderTest.popup(dev, "jMIFunction");
        // For the function, the value is passed to the pane's combo box, if there is one, as the
        // item to select.
        answer(3);
        assertTrue(ProgramUnderTest.until(() -> dev.getFunction() == 3));
    }

    @Test
    void realDeviceTakesPriorityAndAddressOffset() throws Exception {
        GatewayPeer.Device k4te = new GatewayPeer.Device(10, 85, 0x00400005L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0100);
        TW3Device dev = ProgramUnderTest.find(k4te);
        GatewayPeer peer = ProgramUnderTest.start();

        // DEVINFO_SET: HDR 4A, ADR 85, 86, ID 05 00 40 00, START 4 (priority), ANZ 1, 3, CS
        ProgramUnderTest.popup(dev, "jMIPriority");
        answer(3);
        // 0x72 is the low byte of the sum of the ten bytes before it: 0x4A + 0x55 + 0x86 + 0x05 +
        // 0x40 + 0x04 + 0x01 + 0x03 = 0x172.
        assertTelegram(peer.await(t -> t.getCommand() == XBusTelegram.CMD_DEVINFO_SET, 5000),
                0x4A, 85, 0x86, 0x05, 0x00, 0x40, 0x00, 0x04, 0x01, 0x03, 0x72);
        // looked up again, the device reports its new priority
        assertTrue(ProgramUnderTest.until(() -> dev.getPriority() == 3));

        // offset 100: START 12, data 0x64; the device then answers at 85 + 100
        peer.received.clear();
        ProgramUnderTest.popup(dev, "jMIAddrOffset");
        answer(100);
        // The checksum is again the low byte of the sum: 0x172 + 8 (START 4 to 12) + 0x61 (data 3
        // to 0x64) = 0x1DB, so 0xDB.
        assertTelegram(peer.await(t -> t.getCommand() == XBusTelegram.CMD_DEVINFO_SET, 5000),
                0x4A, 85, 0x86, 0x05, 0x00, 0x40, 0x00, 0x0C, 0x01, 0x64, 0xDB);
        // The peer's device now answers at 185, the old 85 plus the offset of 100, with the same
        // ID, type and software.
        GatewayPeer.Device moved = new GatewayPeer.Device(10, 185, k4te.id, k4te.type, k4te.sw);
        // The peer's old device stored the offset of 100 when it handled the telegram, and the
        // moved one must report it as well.
        moved.offset = k4te.offset;
        peer.devices.clear();
        peer.devices.add(moved);
        assertTrue(ProgramUnderTest.until(() -> dev.getAddress_Offset() == 100));
        assertEquals(185, dev.getAddress());
        // The same device object is kept under its ID, not replaced by a new one.
        assertSame(dev, Main.getBus().getDeviceList().getDeviceByID(k4te.id));
    }

    @Test
    void deletesVirtualAndLostDevices() throws Exception {
        TW3Device virtual = create(TW3Device.DEVTYPE_xBS_K4TE_UP, 0x00400006L, "86", true, false);
        // A real device that is marked lost, in contrast to the virtual one above.
        TW3Device lost = create(TW3Device.DEVTYPE_xBS_K4TE_UP, 0x00400007L, "87", false, true);
        for (TW3Device dev : new TW3Device[] {virtual, lost}) {
            ProgramUnderTest.popup(dev, "jMIDeleteDevice");
            // null types and selects nothing; the first button just confirms the deletion.
            answer(null);
            assertTrue(ProgramUnderTest.until(() -> !Main.getBus().getDeviceList().contains(dev)));
        }
    }

    @Test
    void opensDatasheetAndManual() throws Exception {
        // A LAN gateway in address space 5, as the document files are named after its type.
        GatewayPeer.Device lan = new GatewayPeer.Device(5, 88, 0x00400008L, TW3Device.DEVTYPE_xBG_LAN1_V, 0x0100);
        TW3Device dev = ProgramUnderTest.find(lan);
        File opened = new File("xdg-open.log");
        // Absolute, as the paths handed to xdg-open are expected to be.
        File sheets = new File("data/datasheets/de").getAbsoluteFile();

        ProgramUnderTest.popup(dev, "jMIDatasheet");
        assertTrue(ProgramUnderTest.until(() -> read(opened).contains(new File(sheets, "xBG-LAN1-V.PDF").getPath())));
        ProgramUnderTest.popup(dev, "jMIManual");
        assertTrue(ProgramUnderTest.until(() -> read(opened).contains(new File(sheets, "xBG-LAN1-V_Manual.PDF").getPath())));
    }

    /** Creates a device as the dialog "new virtual device" does (expert mode) and returns it. */
    private static TW3Device create(int type, long id, String address, boolean virtual, boolean lost) throws Exception {
        // Started first so that the main window exists to own the dialog.
        ProgramUnderTest.start();
        ProgramUnderTest.onEdt(() -> {
            GUI_CreateNewVirtualDevice dlg = new GUI_CreateNewVirtualDevice(Main.getGUI(), true);
            JComboBox<?> types = ProgramUnderTest.field(dlg, "jCBDevice");
            for (int i = 0; i < types.getItemCount(); i++)
                if (((ListItem_Int_String) types.getItemAt(i)).getValue() == type)
                    types.setSelectedIndex(i);
            ((JTextField) ProgramUnderTest.field(dlg, "jTFID")).setText(Utilities.TW3IDToString(id));
            ((JTextField) ProgramUnderTest.field(dlg, "jTFAddress")).setText(address);
            ((JTextField) ProgramUnderTest.field(dlg, "jTFDescription")).setText("Virtuell " + address);
            ((JCheckBox) ProgramUnderTest.field(dlg, "jCBVirtual")).setSelected(virtual);
            ((JCheckBox) ProgramUnderTest.field(dlg, "jCBLost")).setSelected(lost);
            ((JButton) ProgramUnderTest.field(dlg, "jBGenerate")).doClick();
            // Released once the device is generated, so the dialog is not left among the windows
            // that later lookups search.
            dlg.dispose();
        });
        // null if generating added no device with this ID.
        return Main.getBus().getDeviceList().getDeviceByID(id);
    }

    /** Answers the option pane that shows as a user does: types the text or picks the item (if any), then presses its first button (OK / JA). */
    private static void answer(Object input) throws Exception {
        JDialog dlg = ProgramUnderTest.window(JDialog.class);
        ProgramUnderTest.onEdt(() -> {
            List<Component> all = new ArrayList<>();
            collect(dlg, all);
            JButton ok = null;
            for (Component c : all) {
                // A text field inside a combo box is its editor; the combo box gets the value
                // through setSelectedItem instead.
                if (input != null && c instanceof JTextField && !(c.getParent() instanceof JComboBox))
                    ((JTextField) c).setText(input.toString());
                if (input != null && c instanceof JComboBox)
                    ((JComboBox<?>) c).setSelectedItem(input);
                // The first button in component order, leaving out a combo box's arrow button, is
                // taken as OK or Ja.
                if (ok == null && c instanceof JButton && !(c.getParent() instanceof JComboBox))
                    ok = (JButton) c;
            }
            ok.doClick();
        });
    }

    /**
     * Collects every component below c, depth first, each parent before its children.
     */
    private static void collect(Container c, List<Component> all) {
        for (Component child : c.getComponents()) {
            all.add(child);
            if (child instanceof Container)
                collect((Container) child, all);
        }
    }

    private static String text(Document doc, int from) {
        try {
            // From the offset to the current end; an offset past the end throws, wrapped as
            // IllegalStateException.
            return doc.getText(from, doc.getLength() - from);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing or unreadable file gives "", so a polling check simply tries again.
     */
    private static String read(File f) {
        try {
            return f.exists() ? Files.readString(f.toPath()) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The size is compared first; each byte is then compared with its index in the message.
     */
    private static void assertTelegram(XBusTelegram t, int... bytes) {
        assertNotNull(t, "nothing sent");
        assertEquals(bytes.length, t.getSize());
        for (int i = 0; i < bytes.length; i++)
            assertEquals(bytes[i], t.getByte(i), "byte " + i);
    }
}
