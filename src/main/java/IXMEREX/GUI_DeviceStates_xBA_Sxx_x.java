/*
 * Dialog that shows up to four relay outputs of a TW3Device_Aktor as buttons, each with a "TEST"
 * label below it, and sends relay bit patterns to the device when a button is pressed. setDevice
 * must be called after construction. It registers the dialog as change listener, hides unused
 * buttons, replays the device's stored process data through stateChanged, and then requests fresh
 * device info. stateChanged copies any received PDRelays bit pattern into send_relays and tracks
 * the device's test-switch pattern and run-test flag; updateButtonStates paints buttons and labels
 * from those three values. The mouse listener builds outgoing patterns from the device's stored
 * relay state, either toggling a bit per press or setting it on press and clearing it on release.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_Aktor;

import GarveBex.PDRelays;
import GarveBex.PDRelaysS4;
import GarveBex.ProcessData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

public class GUI_DeviceStates_xBA_Sxx_x extends JDeviceDialog {

    /**
     * Set by setDevice; every handler below dereferences it, so they rely on setDevice having run
     * first.
     */
    private TW3Device_Aktor dev;
    //---  device specific ------------
    private int nbr_relays;
    /**
     * When true, each left press toggles its relay bit; when false, a press sets the bit and the
     * release clears it. Changed only through the popup check box.
     */
    private boolean dauerbefehl = false;
    /**
     * Buttons in bit order: index i controls bit 1 << i, so K1 is bit 0 and K4 is bit 3.
     */
    private final ArrayList<JButton> buttonList = new ArrayList<>();
    /**
     * TEST labels in the same order as buttonList; a label's colour shows whether the relay at
     * that index is under test control.
     */
    private final ArrayList<JLabel> testList = new ArrayList<>();
    /**
     * Shared buffer: outgoing relay commands are written into it, received PDRelays patterns are
     * copied into it, and updateButtonStates reads its bit pattern for display, so the last value
     * sent or received is what is shown.
     */
    private PDRelays send_relays = new PDRelaysS4();
    /**
     * Last seen test-switch pattern; starting at 0xff means a device reporting any other pattern
     * triggers a repaint on the first stateChanged.
     */
    private int test_pattern = 0xff;
    /**
     * Last seen run-test flag, compared with the device value to detect a change.
     */
    private boolean run_test = false;
    /**
     * Fixed number of button and label slots; the loops run over all of them regardless of how
     * many relays the device has.
     */
    private final int NBR_RELAYS = 4;

    /**
     * Creates new form GUI_DeviceStates_xBA_Sxx_x
     */
    public GUI_DeviceStates_xBA_Sxx_x(Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents creates the buttons and labels, so it must run before the lists below are
        // filled.
        initComponents();
        // Explicit indices keep each list position equal to the relay bit number used by the mouse
        // listener and updateButtonStates.
        buttonList.add(0,jButton_K1);
        buttonList.add(1,jButton_K2);
        buttonList.add(2,jButton_K3);
        buttonList.add(3,jButton_K4);
        testList.add(0,jLTest_K1);
        testList.add(1,jLTest_K2);
        testList.add(2,jLTest_K3);
        testList.add(3,jLTest_K4);
        // The type is set once here, and the same object is reused for every command sent from
        // this dialog.
        send_relays.setType(8);
    }//end constructor

    @Override
    public void setDevice(TW3Device d) {
        // The cast throws ClassCastException if any other TW3Device type is passed.
        dev = (TW3Device_Aktor) d;
        dev.addChangeListener(this);
        nbr_relays = dev.getNumberOfRelays();
        // A device reporting more than four relays still gets only four buttons; a count of zero
        // or less hides all of them.
        for (int i = 0; i < NBR_RELAYS; i++) { //make visible only the buttons used by the device
            JButton button = buttonList.get(i);
            JLabel label = testList.get(i);
            if (i < nbr_relays) {
                button.setVisible(true);
                // Listeners are attached only to buttons from buttonList, which guarantees that
                // indexOf in the listener finds the button.
                button.addMouseListener(new MyMouseListener());
                label.setVisible(true);
            } else {
                button.setVisible(false);
                label.setVisible(false);
            }
        }
        jPHeader.update(dev);
        // Runs last because refreshDialog and the stateChanged calls it makes read dev and paint
        // the buttons just configured.
        refreshDialog();
    }

    /**
     * Replays every process data entry the device already holds through stateChanged, so the
     * dialog shows the current state without waiting for new data, and then asks for fresh device
     * information.
     */
    private void refreshDialog() {
        //--- initiere Dialog gemäss aktuellen Zustandsdaten ------
        if (dev.areProcessDataAvailable()) {
            //-- call stateChanged() for current process data
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            // One event object is reused; only the process data inside eventData changes before
            // each stateChanged call, so stateChanged must read it during the call and not keep
            // the event.
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);

            for (ProcessData pd : dev.getProcessDataMap().values()) {
                eventData.setProcessData(pd);
                stateChanged(event);
            }
        }
        //-- refresh process data
        jBRefreshActionPerformed(null);
    }

    /**
     * Called by the parent dialog on new device data and by refreshDialog; a null event only
     * updates the header and the test-state display.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        //-- called from parent (JDeviceDialog) when new data received ---
        DeviceChangeEventData data = null;
        //presence of event data object depends on when calling refreshDialog(), see above
        if (e != null) {
            data = (DeviceChangeEventData) e.getSource();
        }
        jPHeader.update(dev);
        // Repaints only when the test-switch pattern or run-test flag actually changed, and stores
        // the new values first because updateButtonStates reads test_pattern.
        if (test_pattern != dev.getTestswitchPattern() || run_test != dev.getRunTest()) {
            run_test = dev.getRunTest();
            test_pattern = dev.getTestswitchPattern();
            updateButtonStates();
        }
        if (data != null) {
            ProcessData pd = data.getProcessData();
            // Other process data types are ignored apart from the header and test-state update
            // above.
            if (pd instanceof PDRelays) {
                // Copying into send_relays makes the repaint show the received relay state; a
                // later button press rebuilds its pattern from the device's stored data, not from
                // this copy.
                send_relays.setBitPattern(((PDRelays) pd).getBitPattern());
                updateButtonStates();
            }
        }
    }

    /**
     * Attached to each visible relay button: a right click opens the popup, and a left press and
     * release send relay patterns.
     */
    protected class MyMouseListener extends MouseAdapter {

        public MyMouseListener() {
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON3) {
                JButton btn = (JButton) e.getComponent();
                // The check box is reset from dauerbefehl every time the popup opens, so it shows
                // the mode the press handlers actually use.
                jMICBSchrittschalter.setSelected(dauerbefehl);
                jPopupButtons.show(btn, e.getX(), e.getY());
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                JButton btn = (JButton) e.getComponent();
                // Buttons from buttonList are the only components carrying this listener, so
                // btn_nr is always 0 to 3.
                int btn_nr = buttonList.indexOf(btn); //bit position is same as button index
                int mask = 1 << btn_nr;
                int pattern = 0;
                ProcessData pd;
                // If the device holds no PDRelays under this key, pattern stays 0 and the command
                // is built as if all relays were off.
                if ((pd = dev.getProcessData(0x08)) instanceof PDRelays) { //im memory map der relay state 
                    pattern = ((PDRelays) pd).getBitPattern();
                }
                // Example with stored pattern 0b0101 and K2 (mask 0b0010): toggle mode sends
                // 0b0111, and a second press sends 0b0101 again. Momentary mode also sends 0b0111
                // here, and the release handler then sends 0b0101.
                if (dauerbefehl) {
                    pattern = pattern ^ mask;
                } else {
                    pattern = pattern | mask;
                }
                send_relays.setBitPattern(pattern);
                dev.sendProcessData(send_relays);
            }
        }

        /**
         * In toggle mode the release does nothing, so only the press changes the relay.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                JButton btn = (JButton) e.getComponent();
                int btn_nr = buttonList.indexOf(btn); //bit position is same as button index
                int mask = 1 << (btn_nr);
                int pattern = 0;
                ProcessData pd;
                if ((pd = dev.getProcessData(0x08)) instanceof PDRelays) { //im memory map der relay state 
                    pattern = ((PDRelays) pd).getBitPattern();
                }
                if (!dauerbefehl) {
                    // Clears only this button's bit and keeps the others as stored by the device;
                    // for example, stored 0b0111 with K2 released sends 0b0101.
                    pattern = pattern & ~mask;
                    send_relays.setBitPattern(pattern);
                    dev.sendProcessData(send_relays);
                }
            }
        }
    } //end class MyMouseListener;

    /**
     * Paints each of the four slots from send_relays, test_pattern and the device's current
     * run-test flag; buttons of hidden slots are painted too.
     */
    private void updateButtonStates() {
        int relays_pattern = send_relays.getBitPattern();
        Color btn_default_color = UIManager.getColor("Button.background");
        // Using the panel background as the label's normal colour makes the TEST text blend into
        // the panel when the relay is not under test.
        Color lbl_default_color = jPStates.getBackground();
        for (int btn_nr = 0; btn_nr < NBR_RELAYS; ++btn_nr) {
            Color btn_color = btn_default_color;
            Color lbl_color = lbl_default_color;
            int mask = 1 << btn_nr;
            // Normal case: neither this slot's test bit nor run-test is set, so the button is grey
            // only if the relay bit is on, and the label stays blended in.
            if (((test_pattern & mask) == 0) && !dev.getRunTest()) {
                if ((relays_pattern & mask) != 0) {
                    //relay is on
                    btn_color = Color.GRAY;
                }
            } else {
                // Test case: the label turns red, and the button is grey only when the test bit is
                // set, ignoring the relay bit. Example with test_pattern 0b0010, run-test off and
                // relay pattern 0b0001: K1 grey with a plain label, K2 grey with a red label, and
                // K3 and K4 in default colours.
                if ((test_pattern & mask) != 0) {
                    //relay is on by test switch
                    btn_color = Color.GRAY;
                }
                lbl_color = Color.RED;
            }
            buttonList.get(btn_nr).setBackground(btn_color);
            testList.get(btn_nr).setForeground(lbl_color);
        }
    }

    /**
     * This method is called from within the constructor to initialize the Form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupButtons = new JPopupMenu();
        jMICBSchrittschalter = new JCheckBoxMenuItem();
        jPHeader = new JDeviceInfoHeader();
        jPStates = new JPanel();
        jButton_K1 = new JButton();
        jLTest_K1 = new JLabel();
        jButton_K2 = new JButton();
        jLTest_K2 = new JLabel();
        jButton_K3 = new JButton();
        jLTest_K3 = new JLabel();
        jButton_K4 = new JButton();
        jLTest_K4 = new JLabel();
        jBRefresh = new JButton();

        // Starts selected while dauerbefehl starts false; mouseClicked overwrites this state
        // before each time the popup is shown.
        jMICBSchrittschalter.setSelected(true);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        jMICBSchrittschalter.setText(bundle.getString("DAUERBEFEHL")); // NOI18N
        jMICBSchrittschalter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMICBSchrittschalterActionPerformed(evt);
            }
        });
        jPopupButtons.add(jMICBSchrittschalter);

        // DISPOSE_ON_CLOSE makes windowClosed fire when the user closes the dialog, which is where
        // the change listener is removed.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(BorderFactory.createEtchedBorder());

        jButton_K1.setText("K1"); // NOI18N
        jButton_K1.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jButton_K1.setFocusPainted(false);
        jButton_K1.setMargin(new Insets(2, 4, 2, 4));
        jButton_K1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_K1ActionPerformed(evt);
            }
        });

        jLTest_K1.setForeground(Color.red);
        jLTest_K1.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_K1.setText(bundle.getString("TEST")); // NOI18N

        jButton_K2.setText("K2"); // NOI18N
        jButton_K2.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jButton_K2.setFocusPainted(false);
        jButton_K2.setMargin(new Insets(2, 4, 2, 4));
        jButton_K2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_K2ActionPerformed(evt);
            }
        });

        jLTest_K2.setForeground(Color.red);
        jLTest_K2.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_K2.setText(bundle.getString("TEST")); // NOI18N

        jButton_K3.setText("K3"); // NOI18N
        jButton_K3.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jButton_K3.setFocusPainted(false);
        jButton_K3.setMargin(new Insets(2, 4, 2, 4));
        jButton_K3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_K3ActionPerformed(evt);
            }
        });

        jLTest_K3.setForeground(Color.red);
        jLTest_K3.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_K3.setText(bundle.getString("TEST")); // NOI18N

        jButton_K4.setText("K4"); // NOI18N
        jButton_K4.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jButton_K4.setFocusPainted(false);
        jButton_K4.setMargin(new Insets(2, 4, 2, 4));
        jButton_K4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_K4ActionPerformed(evt);
            }
        });

        jLTest_K4.setForeground(Color.red);
        jLTest_K4.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_K4.setText(bundle.getString("TEST")); // NOI18N

        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jButton_K1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton_K2, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton_K3, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButton_K4, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLTest_K1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLTest_K2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLTest_K3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLTest_K4)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Axis 0 is SwingConstants.HORIZONTAL, so each button and its TEST label get the same
        // width and line up in columns.
        jPStatesLayout.linkSize(0, new Component[] {jButton_K1, jLTest_K1});
        jPStatesLayout.linkSize(0, new Component[] {jButton_K2, jLTest_K2});
        jPStatesLayout.linkSize(0, new Component[] {jButton_K3, jLTest_K3});
        jPStatesLayout.linkSize(0, new Component[] {jButton_K4, jLTest_K4});
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_K1)
                    .addComponent(jButton_K2)
                    .addComponent(jButton_K3)
                    .addComponent(jButton_K4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTest_K1)
                    .addComponent(jLTest_K2)
                    .addComponent(jLTest_K3)
                    .addComponent(jLTest_K4))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBRefresh, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, 208, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBRefresh)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(132, Short.MAX_VALUE)))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Undoes the addChangeListener call made in setDevice; dev must already be set, so this
        // relies on setDevice having run before the dialog closes.
        dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosed

    private void jMICBSchrittschalterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMICBSchrittschalterActionPerformed
        // The mouse listener reads this field on every press and release, so switching the mode
        // takes effect on the next click.
        dauerbefehl = jMICBSchrittschalter.isSelected();
    }//GEN-LAST:event_jMICBSchrittschalterActionPerformed

    private void jButton_K1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_K1ActionPerformed
    }//GEN-LAST:event_jButton_K1ActionPerformed

    private void jBRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
        // The request is a static call addressed to all devices, not just dev; no reply is handled
        // in this method.
        TW3Device.sendCMD_DEVINFO_RQST_all();
    }//GEN-LAST:event_jBRefreshActionPerformed

    private void jButton_K2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_K2ActionPerformed
    }//GEN-LAST:event_jButton_K2ActionPerformed

    private void jButton_K3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_K3ActionPerformed
    }//GEN-LAST:event_jButton_K3ActionPerformed

    private void jButton_K4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_K4ActionPerformed
    }//GEN-LAST:event_jButton_K4ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jBRefresh;
    private JButton jButton_K1;
    private JButton jButton_K2;
    private JButton jButton_K3;
    private JButton jButton_K4;
    private JLabel jLTest_K1;
    private JLabel jLTest_K2;
    private JLabel jLTest_K3;
    private JLabel jLTest_K4;
    private JCheckBoxMenuItem jMICBSchrittschalter;
    private JDeviceInfoHeader jPHeader;
    /**
     * updateButtonStates uses its background colour as the blended-in colour of the TEST labels.
     */
    private JPanel jPStates;
    private JPopupMenu jPopupButtons;
    // End of variables declaration//GEN-END:variables
}
