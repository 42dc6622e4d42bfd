/*
 * Shows and drives the cyclic button and LED states of one TW3Device in a dialog with up to eight
 * buttons, a brightness spinner and optional temperature and humidity spinners. setDevice must be
 * called once after construction: it registers the dialog as the device's change listener, hides
 * what the device lacks, and pulls initial values through refreshDialog. Incoming process data
 * reach stateChanged, which redraws button backgrounds, LED icons and spinners. Outgoing data are
 * built in the reused send_buttons and send_leds objects from the device's current state with one
 * bit changed. Left presses and releases write button bits, a right click opens a popup whose
 * items rewrite one LED, and closing the window unregisters the listener.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_K4DIO_D;
import SelraRia.TW3Device_xBS_K4TE_UP;
import SelraRia.TW3Device_xBS_K4TST_UP;
import SelraRia.TW3Device_xBS_K8TET_UP;
import SelraRia.TW3Device_xBS_K8TE_UP;

import SybeRel.Main;

import GarveBex.PDDigital;
import GarveBex.PDDigital8;
import GarveBex.PDRMLeds;
import GarveBex.PDRMLeds4;
import GarveBex.PDRMLeds4_RGB;
import GarveBex.PDRMLeds8_RGB;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/** Klasse dient als Panel zur Anzeige der zyklischen Ausgangsdaten des Buttonsize-Devices
* TW3Device_xBS_K4TE*
**/
public class GUI_DeviceStates_xBS_KxTE_UP extends JDeviceDialog {

    /**
     * Set once by setDevice; every handler and listener dereferences it, so setDevice must run
     * before any user input or change event reaches the dialog.
     */
    private TW3Device dev;
    /**
     * Digital input count reported by the device; buttons 0 to nbr_inputs-1 stay visible and get a
     * mouse listener, and updateButtons reads exactly that many bits.
     */
    private int nbr_inputs;             // Anzahl der Buttons
    /**
     * LED count reported by the device; updateLEDs sets icons only on the first nbr_leds buttons,
     * and a count of 0 hides the LED part of the popup and the brightness controls.
     */
    private int nbr_leds;               // Anzahl der LEDs
    /**
     * Toggle mode: when true a left press flips the button's bit and the release sends nothing;
     * when false the press sets the bit and the release clears it. It starts false although the
     * menu item is created selected; mouseClicked copies this field into the item before each
     * popup, so the field decides.
     */
    private boolean schrittschalter = false;    // Schrittschaltung
    /**
     * Index in buttonList of the button last right-clicked; sendLEDCommand uses it as the bit to
     * rewrite, so it only means something once a popup has been opened.
     */
    private int popup_button_nr = 0;            // Nummer des Buttons, für welchen das PopupMenu aufgerufen wurde

    /**
     * Reused outgoing LED object; setDevice sets its type to 3, and its three channels, blink mask
     * and brightness are all overwritten before each send.
     */
    private PDRMLeds send_leds = new PDRMLeds8_RGB();
    /**
     * Reused outgoing button object; setDevice gives it type 2 or 1, the same types the mouse
     * handlers read the current pattern from.
     */
    private PDDigital send_buttons = new PDDigital8();

    /**
     * True until the first temperature value arrives; that value configures jSTempIst once through
     * configureSpinner, later values only set it.
     */
    private boolean init_spinner_temp = true;   // Flag für den Initialisierungsvorgang
    /**
     * Same one-time configuration for jSHumidity, cleared by the first humidity value.
     */
    private boolean init_spinner_hum = true;    // Flag für den Initialisierungsvorgang

    /**
     * Buttons A to H in order; a button's index is also its bit in the button pattern and in every
     * LED channel and blink mask, e.g. button C is index 2, mask 0b100.
     */
    private ArrayList<JButton> buttonList;  // Liste mit den BUttons
    /**
     * Buttons in the form; setDevice hides those whose index is at or above the device's input
     * count.
     */
    private final int NBR_BUTTONS = 8;  // Gehe von 8 Buttons aus

    /**
     * Icons that updateLEDs puts on the buttons; each is loaded once for the class and carries a
     * localized description from Main.bundle.
     */
    private static final ImageIcon ICON_LED_OFF =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_off.gif"),
                    Main.bundle.getString("AUS"));
    private static final ImageIcon ICON_LED_RED =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_red.gif"),
                    Main.bundle.getString("ROT"));
    private static final ImageIcon ICON_LED_GREEN =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_green.gif"),
                    Main.bundle.getString("GRÜN"));
    private static final ImageIcon ICON_LED_BLUE =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_blue.gif"),
                    Main.bundle.getString("BLAU"));
    private static final ImageIcon ICON_LED_RED_BLINK =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_red_blink.gif"),
                    Main.bundle.getString("ROT BLINKEND"));
    private static final ImageIcon ICON_LED_GREEN_BLINK =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_green_blink.gif"),
                    Main.bundle.getString("GRÜN BLINKEND"));
    private static final ImageIcon ICON_LED_BLUE_BLINK =
            new ImageIcon(GUI_DeviceStates_xBS_KxTE_UP.class.getResource("/IXMEREX/Images/LED_blue_blink.gif"),
                    Main.bundle.getString("BLAU BLINKEND"));

    /**
     * Creates new form GUI_DeviceStates_xBS_KxTE_UP
     */
    public GUI_DeviceStates_xBS_KxTE_UP(Frame parent, boolean modal) {
        // initComponents must run before the list is filled, because jButtonA to jButtonH are null
        // until then.
        super(parent, modal);
        initComponents();

        // The add order fixes the index-to-bit mapping used by every handler: A is bit 0, H is bit
        // 7.
        buttonList = new ArrayList<JButton>(NBR_BUTTONS);
        buttonList.add(0, jButtonA);
        buttonList.add(1, jButtonB);
        buttonList.add(2, jButtonC);
        buttonList.add(3, jButtonD);
        buttonList.add(4, jButtonE);
        buttonList.add(5, jButtonF);
        buttonList.add(6, jButtonG);
        buttonList.add(7, jButtonH);

    }

    /**
     * Set the panel to show the states of the device dev
     * @param d
     */
    @Override
    public void setDevice(TW3Device d) {
        // The header, spinners and send types all depend on this device, so this method must be
        // called before the dialog is shown.
        dev = d;
        // Paired with removeChangeListener in formWindowClosed.
        dev.addChangeListener(this);
        nbr_inputs = dev.getNumberOfDigitalInputs();
        // With 4 inputs, buttons E to H (indices 4 to 7) are hidden.
        for(int i = nbr_inputs; i < NBR_BUTTONS; i++) {
            buttonList.get(i).setVisible(false);
        }

        // Buttons past the LED count lose the off icon the form gave them; updateLEDs never
        // touches those indices, so the null icon stays.
        nbr_leds = dev.getNumberOfLEDs();
        for(int i = nbr_leds; i < NBR_BUTTONS; i++) {   // Remove icon from all unused LEDs
            buttonList.get(i).setIcon(null);
        }
        if (nbr_leds == 0) {    // Show no LED menu at all
            jSeparatorLED.setVisible(false);
            jRBLEDoff.setVisible(false);
            jRBLEDred.setVisible(false);
            jRBLEDgreen.setVisible(false);
            jRBLEDblue.setVisible(false);
            jCBLEDblink.setVisible(false);
        } else if (dev instanceof TW3Device_xBS_K4TE_UP || dev instanceof TW3Device_xBS_K4DIO_D) {
            // The popup then offers only off and blue, matching updateLEDs, which reads only the
            // blue channel for PDRMLeds4 data.
            jRBLEDred.setEnabled(false);    // Only blue LEDs available -> disable red
            jRBLEDgreen.setEnabled(false);  // and green
        }
        if (nbr_leds == 0) {    // Hide LED brightness
            jLBrightness.setVisible(false);
            jSBrightness.setVisible(false);
        }

        // Only these two device classes show the temperature spinner; stateChanged does not check
        // visibility, so a hidden spinner may still receive values.
        if (dev instanceof TW3Device_xBS_K8TET_UP || dev instanceof TW3Device_xBS_K4TST_UP) {
            jSTempIst.setVisible(true);
        } else {
            jSTempIst.setVisible(false);
        }

        // Only TW3Device_xBS_K4TST_UP shows the humidity spinner.
        if ((dev instanceof TW3Device_xBS_K4TST_UP)) {
            jSHumidity.setVisible(true);
        } else {
            jSHumidity.setVisible(false);
        }

        for(int i=0; i<nbr_inputs; i++) {   // Add a MouseListener to all active buttons
            buttonList.get(i).addMouseListener(new MyMouseListener());
        }

        // Set the types for the process data that are sent by the GUI
        if (dev instanceof TW3Device_xBS_K4TE_UP || dev instanceof TW3Device_xBS_K8TE_UP ||
                dev instanceof TW3Device_xBS_K4TST_UP) {
            // Type 2 for these three classes, type 1 otherwise; the mouse handlers likewise try
            // type 2 first, then type 1, when reading the current pattern.
            send_buttons.setType(2);
        } else {
            send_buttons.setType(1);
        }
        // Type 3 is also what getProcessData(3) reads when the current LED state is needed.
        send_leds.setType(3);

        jPHeader.update(dev);
        // Shows cached data first, then asks the device for fresh values; pack runs afterwards so
        // hidden components no longer take space.
        refreshDialog();

        // Fit the size of the dialog to the contents of the dialog
        this.pack();
    }

    /* Request data for all process data and refresh the dialog */
    private void refreshDialog() {
        // Only when the device already holds process data: one event wraps one
        // DeviceChangeEventData whose process data is swapped before each stateChanged call, so
        // stateChanged has to use the data during the call and not keep the event.
        if (dev.areProcessDataAvailable()) {
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);
            for (ProcessData pd: dev.getProcessDataMap().values()) {
                eventData.setProcessData(pd);
                stateChanged(event);
            }
        }
        // Fresh data are requested whether or not cached data existed; null is passed because the
        // handler ignores its event.
        jBRefreshActionPerformed(null);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // A null event only refreshes the header; otherwise the source is cast to
        // DeviceChangeEventData, so any other source type throws.
        DeviceChangeEventData data = null;
        if (e != null) {
            data = (DeviceChangeEventData) e.getSource();
        }
        jPHeader.update(dev);
        if (data != null) {
            ProcessData pd = data.getProcessData();
            // Dispatch by the class of the process data; a scaled value is used only for type 5
            // (temperature) and type 7 (humidity), every other type is ignored.
            if (pd instanceof PDDigital) {
                updateButtons((PDDigital) pd);
            } else if (pd instanceof PDRMLeds) {
                updateLEDs((PDRMLeds) pd);
            } else if (pd instanceof PDScaledValue) {
                if(pd.getType() == 5) {
                    ScaledValue temp = ((PDScaledValue) pd).getValue();
                    // The spinner model is configured from the first value only, so its range and
                    // format follow the device's scaling from then on.
                    if (init_spinner_temp) {
                        init_spinner_temp = false;
                        temp.configureSpinner(jSTempIst);
                    }
                    // The output value is expected to be a Float; it is widened to double for the
                    // spinner.
                    jSTempIst.setValue(((Float) temp.getOutputValue()).doubleValue());
                } else if(pd.getType() == 7) {
                    ScaledValue rh = ((PDScaledValue) pd).getValue();
                    if (init_spinner_hum) {
                        init_spinner_hum = false;
                        rh.configureSpinner(jSHumidity);
                    }
                    // Divided by 100 because the spinner's "0.0 %" format multiplies by 100: an
                    // output of 45.3 becomes 0.453 and shows as "45.3 %".
                    jSHumidity.setValue(((Float) rh.getOutputValue()).doubleValue() / 100);
                }
            }
        }
    }

    /**
     * Attached by setDevice to the first nbr_inputs buttons only; a right click fills and opens
     * the popup, left press and release write that button's bit.
     */
    protected class MyMouseListener extends MouseAdapter {
        public MyMouseListener() { }
        @Override
        public void mouseClicked(MouseEvent e) {
            // The popup state is read from the device's LED data at click time, so it shows what
            // the device last reported, not what was last chosen.
            if (e.getButton() == MouseEvent.BUTTON3) { // Rechtsklick
                // Get the button on which the right mouse click occurred
                JButton btn = (JButton) e.getComponent();
                // The index is the button's bit; storing it lets the popup's item handlers, which
                // get no button, know which LED to change.
                int btn_nr = buttonList.indexOf(btn);
                popup_button_nr = btn_nr;
                // Get the LED data of the device
                ProcessData pd = dev.getProcessData(3);
                PDRMLeds leds;
                // Without LED data of type 3 a new PDRMLeds8_RGB is read instead, so the getters
                // below always have an object.
                if (pd instanceof PDRMLeds) {
                    leds = (PDRMLeds) pd;
                } else {
                    leds = new PDRMLeds8_RGB();
                }
                // Preset the Schrittschaltung Menu Item
                jMICBSchrittschalter.setSelected(schrittschalter);
                // Preset the selected LED color of the LED that corresponds to the clicked button
                if (dev.getNumberOfLEDs() > 0) {
                    Boolean red;
                    Boolean green;
                    Boolean blue;
                    Boolean off;
                    // Priority red, then green, then blue, the same order updateLEDs uses for
                    // icons; exactly one of the four flags ends up true. Example: red and blue
                    // bits both set for this LED gives red selected, blue false, off false.
                    red = leds.getLed(0, btn_nr);
                    green = leds.getLed(1, btn_nr) && !red;
                    blue = leds.getLed(2, btn_nr) && !red && !green;
                    off = !red && !green && !blue;
                    jRBLEDoff.setSelected(off);
                    jRBLEDred.setSelected(red);
                    jRBLEDgreen.setSelected(green);
                    jRBLEDblue.setSelected(blue);
                    jCBLEDblink.setSelected(leds.getBlink(btn_nr));
                }
                // Show the PopupMenu
                jPopupButtons.show(btn, e.getX(), e.getY());
            }
        }
        @Override
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) { // Linksklick = Druecken
                // Get the button on which the left mouse press occurred
                JButton btn = (JButton) e.getComponent();
                int btn_nr = buttonList.indexOf(btn);
                int pattern = 0;
                ProcessData pd;
                // The current pattern comes from type 2, else type 1, else stays 0, so the other
                // buttons' bits are sent back unchanged.
                if ((pd = dev.getProcessData(2)) instanceof PDDigital) {
                    pattern = ((PDDigital) pd).getBitPattern();
                } else if ((pd = dev.getProcessData(1)) instanceof PDDigital) {
                    pattern = ((PDDigital) pd).getBitPattern();
                }
                // Toggle: pattern 0b0101, button 1 gives 0b0111, the next press gives 0b0101
                // again. Momentary: 0b0101 becomes 0b0111 and stays until the release clears the
                // bit.
                if (schrittschalter) {
                    pattern ^= 1 << btn_nr;
                } else {
                    pattern |= 1 << btn_nr;
                }

                // The whole pattern is sent, not only the changed bit.
                send_buttons.setBitPattern(pattern);
                dev.sendProcessData(send_buttons);
            }
        }
        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) { // Linke Taste losgelassen
                // Get the button on which the left mouse button was released
                JButton btn = (JButton) e.getComponent();
                int btn_nr = buttonList.indexOf(btn);
                int pattern = 0;
                ProcessData pd;
                if ((pd = dev.getProcessData(2)) instanceof PDDigital) {
                    pattern = ((PDDigital) pd).getBitPattern();
                } else if ((pd = dev.getProcessData(1)) instanceof PDDigital) {
                    pattern = ((PDDigital) pd).getBitPattern();
                }
                // In toggle mode the release sends nothing, so the bit flipped on press stays.
                // Otherwise the bit is cleared in a freshly read pattern: 0b0111 with button 1
                // gives 0b0101, keeping any change the device reported between press and release.
                if (!schrittschalter) {
                    pattern &= ~(1 << btn_nr);

                    send_buttons.setBitPattern(pattern);
                    dev.sendProcessData(send_buttons);
                }
            }
        }
    }

    /* Update button states according to the data */
    private void updateButtons(PDDigital data) {
        // With no inputs the data are ignored.
        if (nbr_inputs > 0) {
            int pattern = data.getBitPattern();
            int mask = 1;
            Color color;
            // Bit i drives button i: set means gray, clear means the look-and-feel default.
            // Pattern 0b0011 with 4 inputs makes A and B gray, C and D default.
            for(int i = 0; i < nbr_inputs; i++) {
                if ((pattern & mask) != 0) {
                    color = Color.GRAY;
                } else {
                    color = UIManager.getColor("Button.background");
                }
                mask <<= 1;
                buttonList.get(i).setBackground(color);
            }
        }
    }

    /* Update LED states according to the data */
    private void updateLEDs(PDRMLeds data) {
        if (nbr_leds > 0) {
            // Brightness 0 to 255 is scaled to 0 to 1: 255 gives 1.0, shown "100 %"; 128 gives
            // about 0.502, shown "50 %". Setting the value fires jSBrightnessStateChanged, which
            // sends only if the integer it computes back differs from the device's brightness.
            jSBrightness.setValue(((Integer)data.getBrightness()).floatValue() / 0xFF);
            int mask = 1;
            for(int i = 0; i < nbr_leds; i++) {
                // Stays the off icon when no colour bit is set for this LED.
                Icon icon = ICON_LED_OFF;   // Standard: LED ist aus
                // Channels are checked blue, green, red, each overwriting the last, so red beats
                // green and green beats blue, matching the popup preset; the blink bit selects the
                // blinking set. LED with red and green set and blink set shows the red blinking
                // icon.
                if (data instanceof PDRMLeds8_RGB || data instanceof PDRMLeds4_RGB) {
                    if ((data.getBlinks() & mask) != 0) { // Blink
                        if ((data.getLeds(2) & mask) != 0) { // Blau
                            icon = ICON_LED_BLUE_BLINK;
                        }
                        if ((data.getLeds(1) & mask) != 0) { // Grün
                            icon = ICON_LED_GREEN_BLINK;
                        }
                        if ((data.getLeds(0) & mask) != 0) { // Rot
                            icon = ICON_LED_RED_BLINK;
                        }
                    } else {
                        if ((data.getLeds(2) & mask) != 0) { // Blau
                            icon = ICON_LED_BLUE;
                        }
                        if ((data.getLeds(1) & mask) != 0) { // Grün
                            icon = ICON_LED_GREEN;
                        }
                        if ((data.getLeds(0) & mask) != 0) { // Rot
                            icon = ICON_LED_RED;
                        }
                    }
                } else if (data instanceof PDRMLeds4) {
                    if ((data.getBlinks() & mask) != 0) { // Blink
                        if ((data.getLeds(2) & mask) != 0) { // Blau
                            icon = ICON_LED_BLUE_BLINK;
                        }
                    } else {
                        if ((data.getLeds(2) & mask) != 0) { // Blau
                            icon = ICON_LED_BLUE;
                        }
                    }
                } else {
                    // Any other PDRMLeds class gets no icon at all.
                    icon = null;
                }
                // Next LED's bit, in step with the button index.
                mask <<= 1;
                buttonList.get(i).setIcon(icon);
            }
        }
    }


    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupButtons = new javax.swing.JPopupMenu();
        jMICBSchrittschalter = new javax.swing.JCheckBoxMenuItem();
        jSeparatorLED = new javax.swing.JPopupMenu.Separator();
        jRBLEDoff = new javax.swing.JRadioButtonMenuItem();
        jRBLEDred = new javax.swing.JRadioButtonMenuItem();
        jRBLEDgreen = new javax.swing.JRadioButtonMenuItem();
        jRBLEDblue = new javax.swing.JRadioButtonMenuItem();
        jCBLEDblink = new javax.swing.JCheckBoxMenuItem();
        GroupLED = new javax.swing.ButtonGroup();
        jPStates = new javax.swing.JPanel();
        jButtonA = new javax.swing.JButton();
        jButtonB = new javax.swing.JButton();
        jButtonC = new javax.swing.JButton();
        jButtonD = new javax.swing.JButton();
        jButtonE = new javax.swing.JButton();
        jButtonF = new javax.swing.JButton();
        jButtonG = new javax.swing.JButton();
        jButtonH = new javax.swing.JButton();
        jLBrightness = new javax.swing.JLabel();
        jSBrightness = new javax.swing.JSpinner();
        jSTempIst = new javax.swing.JSpinner();
        jSHumidity = new javax.swing.JSpinner();
        jBRefresh = new javax.swing.JButton();
        jPHeader = new JDeviceInfoHeader();

        // Created selected, but mouseClicked overwrites it from schrittschalter before every
        // popup.
        jMICBSchrittschalter.setSelected(true);
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        jMICBSchrittschalter.setText(bundle.getString("SCHRITTSCHALTER")); // NOI18N
        jMICBSchrittschalter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMICBSchrittschalterActionPerformed(evt);
            }
        });
        jPopupButtons.add(jMICBSchrittschalter);
        jPopupButtons.add(jSeparatorLED);

        // GroupLED makes the four LED items exclusive, so at most one is selected when
        // sendLEDCommand tests them in order.
        GroupLED.add(jRBLEDoff);
        jRBLEDoff.setText(bundle.getString("LED AUS")); // NOI18N
        jRBLEDoff.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jRBLEDoff.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRBLEDoffActionPerformed(evt);
            }
        });
        jPopupButtons.add(jRBLEDoff);

        GroupLED.add(jRBLEDred);
        jRBLEDred.setForeground(new java.awt.Color(255, 0, 0));
        jRBLEDred.setText(bundle.getString("LED ROT")); // NOI18N
        jRBLEDred.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_red.gif"))); // NOI18N
        jRBLEDred.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRBLEDredActionPerformed(evt);
            }
        });
        jPopupButtons.add(jRBLEDred);

        GroupLED.add(jRBLEDgreen);
        jRBLEDgreen.setForeground(new java.awt.Color(0, 255, 0));
        jRBLEDgreen.setText(bundle.getString("LED GRÜN")); // NOI18N
        jRBLEDgreen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_green.gif"))); // NOI18N
        jRBLEDgreen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRBLEDgreenActionPerformed(evt);
            }
        });
        jPopupButtons.add(jRBLEDgreen);

        GroupLED.add(jRBLEDblue);
        jRBLEDblue.setForeground(new java.awt.Color(0, 222, 255));
        jRBLEDblue.setText(bundle.getString("LED BLAU")); // NOI18N
        jRBLEDblue.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_blue.gif"))); // NOI18N
        jRBLEDblue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRBLEDblueActionPerformed(evt);
            }
        });
        jPopupButtons.add(jRBLEDblue);

        // Created selected; mouseClicked overwrites it from the LED's blink bit when the device
        // has LEDs.
        jCBLEDblink.setSelected(true);
        jCBLEDblink.setText(bundle.getString("LED BLINKEN")); // NOI18N
        jCBLEDblink.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBLEDblinkActionPerformed(evt);
            }
        });
        jPopupButtons.add(jCBLEDblink);

        // DISPOSE_ON_CLOSE makes closing fire windowClosed, where the change listener is removed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        // Fixed size from the form; setDevice calls pack again once components have been hidden.
        setMaximumSize(new java.awt.Dimension(221, 285));
        setMinimumSize(new java.awt.Dimension(221, 285));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jButtonA.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonA.setText("A");
        jButtonA.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonA.setFocusPainted(false);
        jButtonA.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonB.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonB.setText("B");
        jButtonB.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonB.setFocusPainted(false);
        jButtonB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonC.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonC.setText("C");
        jButtonC.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonC.setFocusPainted(false);
        jButtonC.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonD.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonD.setText("D");
        jButtonD.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonD.setFocusPainted(false);
        jButtonD.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonE.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonE.setText("E");
        jButtonE.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonE.setFocusPainted(false);
        jButtonE.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonF.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonF.setText("F");
        jButtonF.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonF.setFocusPainted(false);
        jButtonF.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonG.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonG.setText("G");
        jButtonG.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonG.setFocusPainted(false);
        jButtonG.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonH.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif"))); // NOI18N
        jButtonH.setText("H");
        jButtonH.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonH.setFocusPainted(false);
        jButtonH.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jLBrightness.setText(bundle.getString("HELLIGKEIT:")); // NOI18N

        // Range 0 to 1 in steps of 0.1, shown with a percent pattern, so one step is 10 %.
        jSBrightness.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(1.0f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.1f)));
        jSBrightness.setEditor(new javax.swing.JSpinner.NumberEditor(jSBrightness, "0 %"));
        // The listener is added after the model is set, so building the form sends nothing.
        jSBrightness.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSBrightnessStateChanged(evt);
            }
        });

        jSTempIst.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Range 0 to 31 applies only until the first temperature value reconfigures the spinner.
        jSTempIst.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(31.0f), Float.valueOf(0.1f)));
        jSTempIst.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jSTempIst.setDoubleBuffered(true);
        jSTempIst.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempIst, "0.0 °C"));

        jSHumidity.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Humidity is held as a fraction 0 to 1 and shown as a percentage.
        jSHumidity.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.1f)));
        jSHumidity.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jSHumidity.setDoubleBuffered(true);
        jSHumidity.setEditor(new javax.swing.JSpinner.NumberEditor(jSHumidity, "0.0 %"));

        javax.swing.GroupLayout jPStatesLayout = new javax.swing.GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSTempIst)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jButtonA, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonB, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonC, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonD, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addComponent(jButtonE, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonF, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLBrightness))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addComponent(jButtonG, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButtonH, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(jSBrightness)))
                    .addComponent(jSHumidity))
                .addContainerGap())
        );
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonA)
                    .addComponent(jButtonB)
                    .addComponent(jButtonC)
                    .addComponent(jButtonD))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonE)
                    .addComponent(jButtonF)
                    .addComponent(jButtonG)
                    .addComponent(jButtonH))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLBrightness)
                    .addComponent(jSBrightness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSTempIst, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSHumidity, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPStates, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBRefresh, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPStates, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBRefresh)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The event is ignored; refreshDialog passes null. Only requests are sent; widgets change only
     * when stateChanged receives data.
     */
    private void jBRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_IN_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Undoes the addChangeListener in setDevice so the device stops calling a closed dialog.
        dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosed

    /**
     * Each LED item and the blink item route to sendLEDCommand, which reads the whole popup state,
     * so whichever item fires, the selected colour and blink box are sent together.
     */
    private void jRBLEDredActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRBLEDredActionPerformed
        sendLEDCommand();
    }//GEN-LAST:event_jRBLEDredActionPerformed

    private void jRBLEDoffActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRBLEDoffActionPerformed
        sendLEDCommand();
    }//GEN-LAST:event_jRBLEDoffActionPerformed

    private void jRBLEDgreenActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRBLEDgreenActionPerformed
        sendLEDCommand();
    }//GEN-LAST:event_jRBLEDgreenActionPerformed

    private void jRBLEDblueActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRBLEDblueActionPerformed
        sendLEDCommand();
    }//GEN-LAST:event_jRBLEDblueActionPerformed

    private void jCBLEDblinkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCBLEDblinkActionPerformed
        sendLEDCommand();
    }//GEN-LAST:event_jCBLEDblinkActionPerformed

    private void jMICBSchrittschalterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMICBSchrittschalterActionPerformed
        // Read by the mouse handlers on each press and release, and copied back into the menu item
        // on each right click.
        schrittschalter = jMICBSchrittschalter.isSelected();
    }//GEN-LAST:event_jMICBSchrittschalterActionPerformed

    private void jSBrightnessStateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSBrightnessStateChanged
        // Spinner 0 to 1 back to 0 to 255, truncated: 0.5 gives 127.5, so 127; 1.0 gives 255.
        int newval = ((Float)((Float)jSBrightness.getValue() * 0xFF)).intValue();
        ProcessData pd = dev.getProcessData(3);
        PDRMLeds current_leds;
        if (pd instanceof PDRMLeds) {
            current_leds = (PDRMLeds) pd;
        } else {
            current_leds = new PDRMLeds8_RGB();
        }
        // Sends only on a difference, so a value set by updateLEDs that maps back to the device's
        // brightness is not echoed. The current channels and blink mask are copied so only
        // brightness changes.
        if (newval != current_leds.getBrightness()) {
            send_leds.setLeds(0, current_leds.getLeds(0));
            send_leds.setLeds(1, current_leds.getLeds(1));
            send_leds.setLeds(2, current_leds.getLeds(2));
            send_leds.setBlinks(current_leds.getBlinks());
            send_leds.setBrightness(newval);
            dev.sendProcessData(send_leds);
        }
    }//GEN-LAST:event_jSBrightnessStateChanged

    /**
     * Rewrites the LED of the last right-clicked button from the popup items and sends all
     * channels, blink mask and brightness in one process-data message.
     */
    private void sendLEDCommand() {
        ProcessData pd = dev.getProcessData(3);
        PDRMLeds current_leds;
        if (pd instanceof PDRMLeds) {
            current_leds = (PDRMLeds) pd;
        } else {
            current_leds = new PDRMLeds8_RGB();
        }
        // Button 2 gives mask 0b100.
        int mask = 1 << popup_button_nr;
        // The LED's bit is cleared in every channel and in blink first, so the chosen colour
        // replaces the old one instead of mixing with it.
        int led_red = current_leds.getLeds(0) & ~mask;
        int led_green = current_leds.getLeds(1) & ~mask;
        int led_blue = current_leds.getLeds(2) & ~mask;
        int led_blink = current_leds.getBlinks() & ~mask;

        // Red 0b110 and green 0b001 with green chosen for button 2 give red 0b010 and green 0b101;
        // with off chosen all three channels just keep the cleared bit.
        if (jRBLEDred.isSelected()) {
            led_red |= mask;
        } else if (jRBLEDgreen.isSelected()) {
            led_green |= mask;
        } else if (jRBLEDblue.isSelected()) {
            led_blue |= mask;
        } // else case "LED off" is implicit

        // Blink is set independently of colour, so off with the blink box checked sends only the
        // blink bit.
        if (jCBLEDblink.isSelected()) {
            led_blink |= mask;
        }

        send_leds.setLeds(0, led_red);
        send_leds.setLeds(1, led_green);
        send_leds.setLeds(2, led_blue);
        send_leds.setBlinks(led_blink);
        // The device's current brightness is kept unchanged.
        send_leds.setBrightness(current_leds.getBrightness());
        dev.sendProcessData(send_leds);
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupLED;
    private javax.swing.JButton jBRefresh;
    private javax.swing.JButton jButtonA;
    private javax.swing.JButton jButtonB;
    private javax.swing.JButton jButtonC;
    private javax.swing.JButton jButtonD;
    private javax.swing.JButton jButtonE;
    private javax.swing.JButton jButtonF;
    private javax.swing.JButton jButtonG;
    private javax.swing.JButton jButtonH;
    private javax.swing.JCheckBoxMenuItem jCBLEDblink;
    private javax.swing.JLabel jLBrightness;
    private javax.swing.JCheckBoxMenuItem jMICBSchrittschalter;
    private JDeviceInfoHeader jPHeader;
    private javax.swing.JPanel jPStates;
    private javax.swing.JPopupMenu jPopupButtons;
    private javax.swing.JRadioButtonMenuItem jRBLEDblue;
    private javax.swing.JRadioButtonMenuItem jRBLEDgreen;
    private javax.swing.JRadioButtonMenuItem jRBLEDoff;
    private javax.swing.JRadioButtonMenuItem jRBLEDred;
    private javax.swing.JSpinner jSBrightness;
    private javax.swing.JSpinner jSHumidity;
    private javax.swing.JSpinner jSTempIst;
    private javax.swing.JPopupMenu.Separator jSeparatorLED;
    // End of variables declaration//GEN-END:variables

}
