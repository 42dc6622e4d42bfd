package IXMEREX;

import SybeRel.Main;
import SybeRel.ProgramUnderTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** What the GUI_Main tests do as the user of the main window. */
final class GUI_MainUser {

    private GUI_MainUser() {
    }

    static GUI_Main gui() throws Exception {
        ProgramUnderTest.start();
        return Main.getGUI();
    }

    /** Clicks this menu item / button of the main window; later, as it may open a modal dialog. */
    static void click(String name) throws Exception {
        AbstractButton b = ProgramUnderTest.field(gui(), name);
        EventQueue.invokeLater(b::doClick);
    }

    /** Clicks it and waits until its action is done (for actions that open no modal dialog). */
    static void clickAndWait(String name) throws Exception {
        AbstractButton b = ProgramUnderTest.field(gui(), name);
        ProgramUnderTest.onEdt(b::doClick);
    }

    /** Waits for a component of this class in a showing window. */
    static <T extends Component> T showing(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                T found = w.isShowing() ? find(w, type) : null;
                if (found != null)
                    return found;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " shown");
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /** Presses the first button (OK, Ja) of the shown option pane. */
    static void pressFirstButton(JOptionPane pane) throws Exception {
        ProgramUnderTest.onEdt(() -> find(pane, JButton.class).doClick());
    }

    /** Answers the shown file chooser with this file. */
    static void choose(File file) throws Exception {
        JFileChooser fc = showing(JFileChooser.class);
        ProgramUnderTest.onEdt(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    static File data(String name) {
        return new File("data", name).getAbsoluteFile();
    }

    static String read(File f) throws Exception {
        return f.exists() ? Files.readString(f.toPath()) : "";
    }

    /** Length of the test xdg-open stand-in's log: what is handed to it afterwards comes after it. */
    static long openedSoFar() {
        return new File("xdg-open.log").length();
    }

    /** Waits until a file whose path holds this text is handed to xdg-open after that point. */
    static boolean opens(long from, String path) throws InterruptedException {
        return ProgramUnderTest.until(() -> {
            try {
                return read(new File("xdg-open.log")).substring((int) from).contains(path);
            } catch (Exception e) {
                return false;
            }
        });
    }

    static String settings() throws Exception {
        return read(data("settings.ini"));
    }

    /** Waits up to this long until the condition holds. */
    static boolean within(long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
        }
        return true;
    }
}
