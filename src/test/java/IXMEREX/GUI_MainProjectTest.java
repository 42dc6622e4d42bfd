/*
 * Drives the project menu of the main window as a user would, through the GUI_MainUser helpers,
 * and checks that a project's information and device survive save as, new, open and save. The one
 * test depends on its steps running in order: the information typed first is what the saved file
 * must hold, and the file written by save as is the one that is reopened and then written again by
 * save.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import SelraRia.TW3Device;
import SybeRel.GatewayPeer;
import SybeRel.Main;
import SybeRel.ProgramUnderTest;
import SybeRel.ProjectInformation;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class GUI_MainProjectTest {

    private static ProjectInformation info() {
        return Main.getProjectManager().getCurrentProject().getProjectInformation();
    }

    @Test
    void newOpenSaveAndSaveAsKeepDevicesAndInformation() throws Exception {
        // Puts the device on the bus whose ID must be found again once the saved project is
        // reopened.
        ProgramUnderTest.find(new GatewayPeer.Device(10, 111, 0x00700101L, TW3Device.DEVTYPE_xBS_K4TE_UP, 0x0105));
        GUI_Main gui = gui();
        String title = Main.bundle.getString("TWILINE XBUS-MANAGER");

        // name, description, customer
        click("jMIProjectInfo");
        JOptionPane pane = showing(JOptionPane.class);
        ProgramUnderTest.onEdt(() -> {
            // The pane's message holds labels and text fields in turn, so text i goes to index 2 *
            // i + 1: the customer (i = 2) goes to index 5.
            Object[] message = (Object[]) pane.getMessage();
            String[] texts = {"Halle", "Licht", "Kunde AG"};
            for (int i = 0; i < texts.length; i++)
                ((JTextField) message[2 * i + 1]).setText(texts[i]);
        });
        pressFirstButton(pane);
        assertTrue(ProgramUnderTest.until(() -> "Kunde AG".equals(info().getCustomer())));

        // save as, the extension added
        File file = data("GUI_MainProject.xml");
        // Deleted first, so that its existence afterwards proves that save as wrote it.
        file.delete();
        click("jMISaveProjectAs");
        // The name is given without an extension, yet the wait below expects the .xml file, so
        // save as must add it.
        choose(data("GUI_MainProject"));
        assertTrue(ProgramUnderTest.until(() -> file.exists() && gui.getTitle().equals(title + " - " + file.getPath())));

        click("jMINewProject");
        assertTrue(ProgramUnderTest.until(() -> gui.getTitle().equals(title)));
        assertTrue(Main.getBus().getDeviceList().isEmpty());
        assertEquals("", info().getName());

        click("jMIOpenProject");
        choose(file);
        assertTrue(ProgramUnderTest.until(() -> gui.getTitle().equals(title + " - " + file.getPath())));
        assertNotNull(Main.getBus().getDeviceList().getDeviceByID(0x00700101L));
        assertEquals("Halle", info().getName());
        assertEquals("Licht", info().getDescription());

        // save: into the project's file, without asking
        file.delete();
        // The file was deleted just before, so it can only exist again if save wrote to the
        // project's path with no file chooser answered.
        click("jMISaveProject");
        assertTrue(ProgramUnderTest.until(file::exists));

        // a file that does not decode leaves the open project and its file name as they are
        File broken = data("GUI_MainProjectBroken.xml");
        Files.writeString(broken.toPath(), "kein Projekt");
        click("jMIOpenProject");
        choose(broken);
        // until has to time out without the title ever naming the broken file.
        assertFalse(ProgramUnderTest.until(() -> gui.getTitle().endsWith(broken.getPath())));
        assertEquals("Halle", info().getName());
        broken.delete();
    }
}
