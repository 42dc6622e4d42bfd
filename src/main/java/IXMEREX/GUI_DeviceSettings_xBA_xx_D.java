/*
 * Swing dialog that shows and edits the relay settings of a TW3Device_xBA_xx_D: synchronisation
 * mode, relay refresh cycle, an optional drive pause time, and two read-only relay switch
 * counters. The constructor only builds the widgets. setDevice must then be called to bind the
 * device, fill the mode list, register the dialog as the device's change listener and request
 * fresh data. Each stateChanged call copies the device's values into the widgets. The Send and
 * Reset buttons write into the device object, send, and request the values again. The listener is
 * removed when the dialog is closed by its button or by the window.
 */
package IXMEREX;

import SelraRia.IF_DriveAktor;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBA_S2_D;
import SelraRia.TW3Device_xBA_xx_D;

import SybeRel.Main;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * One dialog serves the plain and S2 variants of the device, plus devices that also implement
 * IF_DriveAktor; the differences are handled at runtime with instanceof checks.
 */
public class GUI_DeviceSettings_xBA_xx_D extends JDeviceDialog {

    /**
     * Stays null until setDevice runs. stateChanged, every button handler and the window-closing
     * listener dereference it, so setDevice must come before any of them.
     */
    private TW3Device_xBA_xx_D dev;

    /**
     * Builds and lays out the widgets only; no device is bound here.
     */
    public GUI_DeviceSettings_xBA_xx_D(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * The cast throws ClassCastException for any device that is not a TW3Device_xBA_xx_D. Items
     * are appended to the mode list, so the list is filled from the device on each call.
     */
    @Override
    public void setDevice(TW3Device pdev) {
        this.dev = (TW3Device_xBA_xx_D) pdev;

        // The list must be filled before stateChanged runs, because stateChanged selects by
        // position. The device's mode number is used directly as an index into these entries, e.g.
        // mode 2 selects the third string.
        for (String value : dev.getSyncmainsModes()) {
            jCBZerocrossMode.addItem(value);
        }

        // Removed again when the dialog is closed, by the button or the window.
        dev.addChangeListener(this);

        // The S2 variant relabels the counter rows as K1/K2, replacing the AUF/AB captions set in
        // initComponents.
        if (dev instanceof TW3Device_xBA_S2_D) {
            jLabel2.setText(Main.bundle.getString("RELAIS 1 (K1):"));
            jLabel3.setText(Main.bundle.getString("RELAIS 2 (K2):"));
        }
        
        // A drive actor shows the pause-time row, which is editable only when the device allows
        // adjustment. Any other device hides the label and spinner entirely. Send checks the
        // enabled flag, so a disabled spinner is never written back.
        if(dev instanceof IF_DriveAktor) {
            jSDrivePauseTime.setEnabled(((IF_DriveAktor)dev).allowsDrivePauseTimeAdjustement());
        } else {
            jLDrivePauseTime.setVisible(false);
            jSDrivePauseTime.setVisible(false);
        }
            

        // Reuses the Refresh handler to ask the device for its current settings; the handler
        // ignores its event, so null is enough.
        jBRefreshActionPerformed(null);

        // Fills the widgets at once from the values the device object already holds, rather than
        // leaving them at their defaults until a change notification arrives.
        stateChanged(null);
    }

    /**
     * Copies device state into every widget and overwrites any edits not yet sent. The event
     * argument is never read, which is why setDevice can pass null.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        jPHeader.update(dev);
        // JComboBox throws IllegalArgumentException if the index is below -1 or not less than the
        // number of entries, so the device's mode must be within the list filled in setDevice.
        jCBZerocrossMode.setSelectedIndex(dev.getSyncmainsMode());
        jSRefreshRelays.setValue(dev.getRefreshRelays());
        // The pause time is only read for drive actors. For other devices the spinner is hidden
        // and keeps its model default.
        if(dev instanceof IF_DriveAktor)
            jSDrivePauseTime.setValue(((IF_DriveAktor)dev).getDrivePauseTime());
        // Relays are addressed as 1 and 2. The long counts replace the "?" placeholder as plain
        // decimal text.
        jTFCounterRelais1.setText(Long.toString(dev.getRelaisCounter(1)));
        jTFCounterRelais2.setText(Long.toString(dev.getRelaisCounter(2)));
    }

    /**
     * Creates every widget, sets texts and models, and builds three GroupLayouts: settings panel,
     * counter panel and content pane. It ends with pack(), so the dialog takes its preferred size.
     */
    private void initComponents() {

        jPSettings = new JPanel();
        jLabel1 = new JLabel();
        jCBZerocrossMode = new JComboBox<String>();
        jLabel4 = new JLabel();
        jSRefreshRelays = new JSpinner();
        jLDrivePauseTime = new javax.swing.JLabel();
        jSDrivePauseTime = new javax.swing.JSpinner();
        jPCounters = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jTFCounterRelais1 = new JTextField();
        jTFCounterRelais2 = new JTextField();
        jBRefresh = new JButton();
        jBResetDefault = new JButton();
        jBClose = new JButton();
        jBApply = new JButton();
        jPHeader = new JDeviceInfoHeader();

        // Disposing on close, together with the windowClosing listener below, makes the window's
        // close box behave like the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                dev.removeChangeListener(GUI_DeviceSettings_xBA_xx_D.this);
            }
        });
        // A separate bundle lookup supplies the static texts. setDevice uses Main.bundle for the
        // S2 relay labels.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
        setResizable(false);

        jPSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_DeviceSettings_xBA_Rxx_x.jPSettings.border.title"))); // NOI18N

        jLabel1.setText(bundle.getString("SYNCHRONISATION:")); // NOI18N

        jCBZerocrossMode.setToolTipText(bundle.getString("EINSCHALTZEITPUNKT DER RELAIS BEZOGEN AUF NETZSPANNUNG")); // NOI18N

        jLabel4.setText(bundle.getString("AUFFRISCHZYKLUS:")); // NOI18N

        // Whole seconds from 0 to 255, starting at 30, in steps of 1. According to the tooltip, 0
        // turns refreshing off. The editor pattern shows the value with an " s" suffix, e.g. "30
        // s".
        jSRefreshRelays.setModel(new javax.swing.SpinnerNumberModel(30, 0, 255, 1));
        jSRefreshRelays.setToolTipText(bundle.getString("AUFFRISCHZYKLUS DER BISTABILEN RELAIS (0=AUS)")); // NOI18N
        jSRefreshRelays.setEditor(new javax.swing.JSpinner.NumberEditor(jSRefreshRelays, "0 s"));

        jLDrivePauseTime.setText(bundle.getString("UMSCHALTZEIT:")); // NOI18N

        // Seconds from 0.5 to 2.5 in steps of 0.1. The pattern "0.0 s" displays one decimal, e.g.
        // 0.7 appears as "0.7 s".
        jSDrivePauseTime.setModel(new javax.swing.SpinnerNumberModel(0.5, 0.5, 2.5, 0.1));
        jSDrivePauseTime.setToolTipText(bundle.getString("UMSCHALTZEIT BEI RICHTUNGSWECHSEL")); // NOI18N
        jSDrivePauseTime.setEditor(new javax.swing.JSpinner.NumberEditor(jSDrivePauseTime, "0.0 s"));

        javax.swing.GroupLayout jPSettingsLayout = new javax.swing.GroupLayout(jPSettings);
        jPSettings.setLayout(jPSettingsLayout);
        jPSettingsLayout.setHorizontalGroup(
            jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPSettingsLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBZerocrossMode, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPSettingsLayout.createSequentialGroup()
                        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4)
                            .addComponent(jLDrivePauseTime))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSDrivePauseTime, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jSRefreshRelays))))
                .addContainerGap())
        );

        // Gives the three settings labels one common width, so the combo box and both spinners
        // start at the same x position.
        jPSettingsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLDrivePauseTime, jLabel1, jLabel4});

        jPSettingsLayout.setVerticalGroup(
            jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jCBZerocrossMode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jSRefreshRelays, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSDrivePauseTime, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLDrivePauseTime))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPCounters.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_DeviceSettings_xBA_Rxx_x.jPCounters.border.title"))); // NOI18N

        jLabel2.setText(bundle.getString("RELAIS 1 (AUF):")); // NOI18N

        jLabel3.setText(bundle.getString("RELAIS 2 (AB):")); // NOI18N

        // The counters are display-only and show "?" until the first stateChanged call writes real
        // values.
        jTFCounterRelais1.setEditable(false);
        jTFCounterRelais1.setText("?");
        jTFCounterRelais1.setToolTipText(bundle.getString("ANZAHL EINSCHALTZYKLEN")); // NOI18N

        jTFCounterRelais2.setEditable(false);
        jTFCounterRelais2.setText("?");
        jTFCounterRelais2.setToolTipText(bundle.getString("ANZAHL EINSCHALTZYKLEN")); // NOI18N

        javax.swing.GroupLayout jPCountersLayout = new javax.swing.GroupLayout(jPCounters);
        jPCounters.setLayout(jPCountersLayout);
        jPCountersLayout.setHorizontalGroup(
            jPCountersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPCountersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPCountersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPCountersLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFCounterRelais1, javax.swing.GroupLayout.PREFERRED_SIZE, 113, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPCountersLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFCounterRelais2, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        jPCountersLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel2, jLabel3});

        // The two counter fields are linked to one width, so their differing preferred widths (113
        // and 87) end up equal.
        jPCountersLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jTFCounterRelais1, jTFCounterRelais2});

        jPCountersLayout.setVerticalGroup(
            jPCountersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPCountersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPCountersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTFCounterRelais1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPCountersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTFCounterRelais2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.setToolTipText(bundle.getString("EINSTELLUNGEN VON GERÄT LESEN")); // NOI18N
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        jBResetDefault.setText(bundle.getString("RESET DEFAULT")); // NOI18N
        jBResetDefault.setToolTipText(bundle.getString("EINSTELLUNGEN AUF STANDARDWERTE INITIALISIEREN")); // NOI18N
        jBResetDefault.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBResetDefaultActionPerformed(evt);
            }
        });

        jBClose.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        jBClose.setToolTipText(bundle.getString("FENSTER SCHLIESSEN")); // NOI18N
        jBClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCloseActionPerformed(evt);
            }
        });

        jBApply.setText(bundle.getString("SENDEN")); // NOI18N
        jBApply.setToolTipText(bundle.getString("GEÄNDERTE EINSTELLUNGEN AN GERÄT SENDEN")); // NOI18N
        jBApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPSettings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPCounters, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jBRefresh, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jBResetDefault, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jBClose, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jBApply, javax.swing.GroupLayout.PREFERRED_SIZE, 122, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // All four buttons share one width, so the 2×2 button block lines up regardless of text
        // length.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPSettings, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPCounters, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBApply)
                    .addComponent(jBResetDefault))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBClose)
                    .addComponent(jBRefresh))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Only sends a request. The widgets change later, whenever stateChanged is called, and not in
     * this method.
     */
    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        dev.sendCMD_DEVSPEZ_RQST();
    }

    /**
     * Order matters: widget values are written into the device object first, then sent together.
     * Then a request follows so that the values the device reports replace what the dialog shows.
     */
    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt) {
        dev.setSyncmainsMode(jCBZerocrossMode.getSelectedIndex());
        // The spinner model was built from int arguments, so the value's text is an integer such
        // as "30", which Integer.valueOf accepts.
        int val = Integer.valueOf(jSRefreshRelays.getValue().toString());
        dev.setRefreshRelays(val);

        // Both conditions are required. The cast needs IF_DriveAktor, and the enabled flag keeps a
        // value the device does not allow to be adjusted from being sent.
        if(dev instanceof IF_DriveAktor && jSDrivePauseTime.isEnabled()) {
            // The model holds a Double built from decimal arguments, so its text, e.g. "1.5",
            // parses back to the same number.
            double dval = Double.parseDouble(jSDrivePauseTime.getValue().toString());
            ((IF_DriveAktor)dev).setDrivePauseTime(dval);
        }
        
        // Settings go out before the request, so the reply reflects the newly applied values.
        dev.sendSettings();
        dev.sendCMD_DEVSPEZ_RQST();
    }

    /**
     * Deregistering before dispose keeps the device from calling stateChanged on a dialog that has
     * been disposed.
     */
    private void jBCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dev.removeChangeListener(this);
        dispose();
    }

    /**
     * Defaults are set in the device object and sent. The widgets are not touched here and change
     * only when stateChanged runs again.
     */
    private void jBResetDefaultActionPerformed(java.awt.event.ActionEvent evt) {
        dev.setDefaultSettings();
        dev.sendSettings();
        dev.sendCMD_DEVSPEZ_RQST();
    }

    // Variables declaration - do not modify
    private JButton jBApply;
    private JButton jBClose;
    private JButton jBRefresh;
    private JButton jBResetDefault;
    /**
     * Entry positions are the device's sync mode numbers, read by position in both stateChanged
     * and Send.
     */
    private JComboBox<String> jCBZerocrossMode;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPCounters;
    /**
     * Device information header, refreshed from the device at the start of every stateChanged.
     */
    private JDeviceInfoHeader jPHeader;
    private JPanel jPSettings;
    /**
     * Relay refresh cycle in seconds, read as an Integer by the Send handler.
     */
    private JSpinner jSRefreshRelays;
    /**
     * Read-only display of relay 1's switch count, written only by stateChanged.
     */
    private JTextField jTFCounterRelais1;
    private JTextField jTFCounterRelais2;
    /**
     * Hidden together with its spinner for devices that are not drive actors.
     */
    private JLabel jLDrivePauseTime;
    /**
     * Drive pause time in seconds. Its value is sent only while the spinner is enabled.
     */
    private JSpinner jSDrivePauseTime;
    // End of variables declaration
}
