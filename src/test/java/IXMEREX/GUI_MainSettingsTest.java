/*
 * Checks that the settings menus of the main window write to settings.ini, and that the help menu
 * shows the change log, the manual and the version. The language and look-and-feel items are found
 * by their action command in their menu, and each choice is followed by a message that must be
 * answered. The test leaves expert mode on, German and Metal selected, as it found them, so the
 * settings are the same afterwards.
 */
package IXMEREX;

import static IXMEREX.GUI_MainUser.*;
import static org.junit.jupiter.api.Assertions.*;

import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class GUI_MainSettingsTest {

    /** Chooses the item of this menu with this action command and answers the restart message. */
    private static void choose(String menu, String command) throws Exception {
        JMenu m = ProgramUnderTest.field(gui(), menu);
        for (int i = 0; i < m.getItemCount(); i++) {
            JMenuItem item = m.getItem(i);
            if (item.getActionCommand().equals(command))
                EventQueue.invokeLater(item::doClick);
        }
        // If no item has the command, no message shows and showing gives up after 10 seconds with
        // an exception.
        pressFirstButton(showing(JOptionPane.class));
    }

    private static boolean selected(String menu, String command) throws Exception {
        JMenu m = ProgramUnderTest.field(gui(), menu);
        for (int i = 0; i < m.getItemCount(); i++)
            if (m.getItem(i).getActionCommand().equals(command))
                return m.getItem(i).isSelected();
        // A command that no item has counts as not selected.
        return false;
    }

    @Test
    void keepsExpertModeLanguageAndLookAndFeelInTheSettings() throws Exception {
        JTabbedPane tabs = ProgramUnderTest.field(gui(), "jTabbedPaneMain");
        JPanel raw = ProgramUnderTest.field(gui(), "jPanelRawLog");
        // Expert mode starts on, so this first click turns it off, removes the raw log tab and
        // stops the raw data log.
        clickAndWait("jCBMIExpertMode");
        assertTrue(settings().contains("expert_mode = false"));
        assertEquals(-1, tabs.indexOfComponent(raw));
        assertFalse(Main.getRawDataLog().isRunning());
        clickAndWait("jCBMIExpertMode");
        assertTrue(settings().contains("expert_mode = true"));
        // When expert mode is back on, the raw log tab returns at index 3.
        assertEquals(3, tabs.indexOfComponent(raw));
        assertTrue(Main.getRawDataLog().isRunning());

        String metal = "javax.swing.plaf.metal.MetalLookAndFeel", nimbus = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
        assertTrue(selected("jMLanguage", "de"));
        assertTrue(selected("jMLookAndFeel", metal));
        choose("jMLanguage", "fr");
        choose("jMLookAndFeel", nimbus);
        assertTrue(settings().contains("language = fr"));
        assertTrue(settings().contains("looknfeel = " + nimbus));
        choose("jMLanguage", "de");
        choose("jMLookAndFeel", metal);
        assertTrue(settings().contains("language = de"));
    }

    @Test
    void showsTheChangeLogTheManualAndTheVersion() throws Exception {
        click("jMIChangeLog");
        JDialog dlg = ProgramUnderTest.window(JDialog.class);
        assertEquals(Main.bundle.getString("ÄNDERUNGEN"), dlg.getTitle());
        JEditorPane changes = find(dlg, JEditorPane.class);
        assertTrue(ProgramUnderTest.until(() -> changes.getDocument().getLength() > 0));
        // Closes the dialog as the window's close button would.
        ProgramUnderTest.onEdt(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));

        // Only what is handed over after this point counts, so earlier openings of the same manual
        // cannot pass the check.
        long before = openedSoFar();
        clickAndWait("jMIManual");
        // The manual is expected in the de folder, the language that is selected again above.
        assertTrue(opens(before, data("datasheets") + File.separator + "de" + File.separator + Main.MANUAL_FILE));

        click("jMIVersion");
        JOptionPane version = showing(JOptionPane.class);
        assertTrue(version.getMessage().toString().contains(Main.getVersionString()));
        pressFirstButton(version);
    }
}
