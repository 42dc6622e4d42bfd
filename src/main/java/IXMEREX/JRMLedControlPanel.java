/*
 * Shows one combined RM LED as an icon; a right click opens a menu to choose off, red, green or
 * blue and to toggle blinking. update() reads the three color channels and the blink flag for
 * ledNumber from the shared PDRMLeds object. It picks the icon and records the lit color in
 * currentColor. The menu is rebuilt on every right click from currentColor and ledData.hasColor.
 * Each choice writes ledData and calls ControlListener.ledChanged, but the icon changes only when
 * update() runs again.
 */
package IXMEREX;

import SybeRel.Main;

import GarveBex.PDRMLeds;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.TitledBorder;

public final class JRMLedControlPanel extends JPanel {

    /**
     * currentColor holds this marker when no channel is lit. Channels 0, 1 and 2 are red, green
     * and blue, the same indices passed to getLed, setLed and hasColor.
     */
    private static final int LED_OFF = -1;
    /**
     * The icons are loaded once for the class. The resource paths are absolute, so the class named
     * here only provides the lookup. The second argument is the icon description, taken from the
     * resource bundle.
     */
    private static final ImageIcon ICON_LED_OFF = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_off.gif"), Main.bundle.getString("AUS"));
    private static final ImageIcon ICON_LED_RED = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_red.gif"), Main.bundle.getString("ROT"));
    private static final ImageIcon ICON_LED_GREEN = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_green.gif"), Main.bundle.getString("GRÜN"));
    private static final ImageIcon ICON_LED_BLUE = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_blue.gif"), Main.bundle.getString("BLAU"));
    private static final ImageIcon ICON_LED_RED_BLINK = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_red_blink.gif"), Main.bundle.getString("ROT BLINKEND"));
    private static final ImageIcon ICON_LED_GREEN_BLINK = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_green_blink.gif"), Main.bundle.getString("GRÜN BLINKEND"));
    private static final ImageIcon ICON_LED_BLUE_BLINK = new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_blue_blink.gif"), Main.bundle.getString("BLAU BLINKEND"));

    private final ControlListener controlListener;

    private final int ledNumber;
    private final PDRMLeds ledData;
    private final JLabel ledComponent;

    /**
     * Set only by update(). It decides which radio item is preselected in the next popup.
     */
    private int currentColor = LED_OFF;

    /**
     * Erzeugt ein Panel zur Steuerung eines kombinierten RM-LEDs
     * @param ledNumber Nummer des LEDs
     * @param title Titel des Panels
     * @param ledData Datenobjekt der LEDs
     * @param controlListener Listener, der über Änderungen des LEDs informiert wird
     */
    public JRMLedControlPanel(int ledNumber, String title, PDRMLeds ledData, ControlListener controlListener) {
        this.ledNumber = ledNumber;
        this.ledData = ledData;
        this.controlListener = controlListener;

        this.setBorder(BorderFactory.createTitledBorder(
                null, title,
                TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION,
                new Font("Dialog", Font.PLAIN, 12)));

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON3) {
                    // Kontextmenü anzeigen
                    JPopupMenu menu = createPopupMenu();
                    // The menu opens at the click position, relative to the component that
                    // received the event, which here is the panel.
                    menu.show(e.getComponent(), e.getX() , e.getY());
                }
            }
        });

        ledComponent = new JLabel();
        this.add(ledComponent);

        update();
    }

    private JPopupMenu createPopupMenu() {
        // Off is always offered. A color item appears only when ledData.hasColor reports that
        // channel, so the list has one to four entries.
        List<JRadioButtonMenuItem> radioButtons = new ArrayList<>();
        // LED AUS
        radioButtons.add(createLEDRadioButton("LED AUS", "/IXMEREX/Images/LED_off.gif", Color.BLACK, currentColor == LED_OFF, (ActionEvent e) -> {
            // Each choice writes all three channels, leaving exactly one lit, or none for off,
            // before the listener is told.
            ledData.setLed(0, ledNumber, false);
            ledData.setLed(1, ledNumber, false);
            ledData.setLed(2, ledNumber, false);
            controlListener.ledChanged(ledNumber);
        }));
        // LED ROT
        if(ledData.hasColor(0)) {
            radioButtons.add(createLEDRadioButton("LED ROT", "/IXMEREX/Images/LED_red.gif", Color.RED, currentColor == 0, (ActionEvent e) -> {
                ledData.setLed(0, ledNumber, true);
                ledData.setLed(1, ledNumber, false);
                ledData.setLed(2, ledNumber, false);
                controlListener.ledChanged(ledNumber);
            }));
        }
        // LED GRÜN
        if(ledData.hasColor(1)) {
            radioButtons.add(createLEDRadioButton("LED GRÜN", "/IXMEREX/Images/LED_green.gif", Color.GREEN, currentColor == 1, (ActionEvent e) -> {
                ledData.setLed(0, ledNumber, false);
                ledData.setLed(1, ledNumber, true);
                ledData.setLed(2, ledNumber, false);
                controlListener.ledChanged(ledNumber);
            }));
        }
        // LED BLAU
        if(ledData.hasColor(2)) {
            radioButtons.add(createLEDRadioButton("LED BLAU", "/IXMEREX/Images/LED_blue.gif", Color.CYAN, currentColor == 2, (ActionEvent e) -> {
                ledData.setLed(0, ledNumber, false);
                ledData.setLed(1, ledNumber, false);
                ledData.setLed(2, ledNumber, true);
                controlListener.ledChanged(ledNumber);
            }));
        }

        // Checkbox LED BLINKEN
        JCheckBoxMenuItem ledBlink = new JCheckBoxMenuItem(Main.bundle.getString("LED BLINKEN"));
        // Blink is stored separately from the color, so it is kept when the color changes. While
        // the LED is off, blink has no effect on the icon.
        ledBlink.setSelected(ledData.getBlink(ledNumber));
        ledBlink.addActionListener((ActionEvent e) -> {
            ledData.setBlink(ledNumber, ((JCheckBoxMenuItem)e.getSource()).isSelected());
            controlListener.ledChanged(ledNumber);
        });

        // JPopupMenu aufbauen
        JPopupMenu menu = new JPopupMenu();
        // The group makes the radio items exclusive within this menu. The blink checkbox stays
        // outside the group.
        ButtonGroup buttonGroup = new ButtonGroup();
        for(JRadioButtonMenuItem btn: radioButtons) {
            buttonGroup.add(btn);
            menu.add(btn);
        }
        menu.add(ledBlink);

        return menu;
    }

    private JRadioButtonMenuItem createLEDRadioButton(String text, String icon, Color textColor, boolean selected, ActionListener listener) {
        // text is used as a resource bundle key rather than shown as given. The icon path resolves
        // in the same way as the static icons.
        JRadioButtonMenuItem button = new JRadioButtonMenuItem(Main.bundle.getString(text), new ImageIcon(this.getClass().getResource(icon)));
        button.setForeground(textColor);
        button.setSelected(selected);
        button.addActionListener(listener);
        return button;
    }

    public void update() {
        // Channels are checked in the order blue, green, red, so when several are on the highest
        // index wins. For example, red and blue both set shows blue and sets currentColor to 2.
        boolean blink = ledData.getBlink(ledNumber);

        ImageIcon icon;
        if(ledData.getLed(2, ledNumber)) {
            icon = blink ? ICON_LED_BLUE_BLINK : ICON_LED_BLUE;
            currentColor = 2;
        } else if(ledData.getLed(1, ledNumber)) {
            icon = blink ? ICON_LED_GREEN_BLINK : ICON_LED_GREEN;
            currentColor = 1;
        } else if(ledData.getLed(0, ledNumber)) {
            icon = blink ? ICON_LED_RED_BLINK : ICON_LED_RED;
            currentColor = 0;
        } else {
            // The off icon has no blinking variant, so blink is ignored here.
            icon = ICON_LED_OFF;
            currentColor = LED_OFF;
        }

        ledComponent.setIcon(icon);
    }

    /**
     * Receives the LED number after any menu change. The panel does not refresh itself in
     * response.
     */
    public interface ControlListener {
        void ledChanged(int ledNumber);
    }

}
