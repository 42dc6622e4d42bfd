/*
 * Swing dialog that shows and edits the settings and relay counters of one TW3Device_xBA_xx_V
 * device. The constructor builds every widget through initComponents. setDevice then binds the
 * device, fills the sync-mode list and adapts labels and visible rows to the device subtype. It
 * also registers the dialog as the device's change listener and issues a first read request. Each
 * change notification runs stateChanged, which copies the device's current values into the
 * widgets, while Apply and Reset Default push values to the device and request them again. Every
 * handler uses dev, so setDevice must run before any button is pressed or the window is closed.
 */
package IXMEREX;

import SelraRia.IF_DriveAktor;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBA_D2EVG_V;
import SelraRia.TW3Device_xBA_R13_V;
import SelraRia.TW3Device_xBA_R22DC_V;
import SelraRia.TW3Device_xBA_S4_V;
import SelraRia.TW3Device_xBA_xx_V;

import SybeRel.Main;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * The dialog itself is what setDevice registers with the device and what the close paths
 * unregister, so one instance serves exactly one bound device.
 */
public class GUI_DeviceSettings_xBA_xx_V extends JDeviceDialog {

    /**
     * Device being edited; it is null from construction until setDevice, and no handler below
     * checks it.
     */
    private TW3Device_xBA_xx_V dev;

    private JButton jBApply;
    private JButton jBClose;
    private JButton jBRefresh;
    private JButton jBResetDefault;
    /**
     * Item index i stands for sync mode i: setDevice appends the device's mode names in order,
     * stateChanged selects by getSyncmainsMode, and Apply writes getSelectedIndex back, so list
     * order must match the device's numbering.
     */
    private JComboBox jCBSyncmainsMode;
    private JLabel jLDrivePauseTime;
    /**
     * Relay labels get default texts in initComponents; setDevice may relabel or hide them per
     * device subtype.
     */
    private JLabel jLRel1;
    private JLabel jLRel2;
    private JLabel jLRel3;
    private JLabel jLRel4;
    private JLabel jLSyncmains;
    private JLabel jLabel4;
    private JPanel jPCounters;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPSettings;
    private JSpinner jSDrivePauseTime;
    private JSpinner jSRefreshRelays;
    /**
     * Read-only counter fields; they show "?" until the first stateChanged fills them.
     */
    private JTextField jTFCounterRelais1;
    private JTextField jTFCounterRelais2;
    private JTextField jTFCounterRelais3;
    private JTextField jTFCounterRelais4;

    
    /**
     * Builds the widgets only; no device is bound, so setDevice has to follow before the dialog is
     * usable.
     */
    public GUI_DeviceSettings_xBA_xx_V(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    
    @Override
    public void setDevice(TW3Device d) {
        // The cast throws ClassCastException for any device that is not a TW3Device_xBA_xx_V.
        dev=(TW3Device_xBA_xx_V)d;
        
        // Must precede stateChanged at the end of this method, because JComboBox.setSelectedIndex
        // throws IllegalArgumentException for an index outside the filled list.
        for(String s:dev.getSyncmainsModes()) {
            jCBSyncmainsMode.addItem(s);
        }
        // From here on the device calls stateChanged on this dialog; both close paths undo this
        // registration.
        dev.addChangeListener(this);
       
        // The else-if chain picks the first matching subtype. S4 relabels all four rows, R13
        // relabels row 3 and hides row 4, and D2EVG relabels rows 1 and 2 and hides rows 3 and 4.
        // Any other subtype keeps the default texts from initComponents.
        if(dev instanceof TW3Device_xBA_S4_V) {
            jLRel1.setText(Main.bundle.getString("RELAIS 1 (K1):"));
            jLRel2.setText(Main.bundle.getString("RELAIS 2 (K2):"));
            jLRel3.setText(Main.bundle.getString("RELAIS 3 (K3):"));
            jLRel4.setText(Main.bundle.getString("RELAIS 4 (K4):"));
        } else if(dev instanceof TW3Device_xBA_R13_V) {
            jLRel3.setText(Main.bundle.getString("RELAIS 3 (QUER):"));
            jLRel4.setVisible(false);jTFCounterRelais4.setVisible(false);
        } else if(dev instanceof TW3Device_xBA_D2EVG_V) {
            jLRel1.setText(Main.bundle.getString("RELAIS 1 (K1):"));
            jLRel2.setText(Main.bundle.getString("RELAIS 2 (K2):"));
            jLRel3.setVisible(false);jTFCounterRelais3.setVisible(false);
            jLRel4.setVisible(false);jTFCounterRelais4.setVisible(false);
        }
        // Drive actors keep the pause row visible but editable only when the device allows
        // adjustment; Apply reads the spinner only while it is enabled, so a disabled spinner
        // never overwrites the device value.
        if(dev instanceof IF_DriveAktor) {
            jSDrivePauseTime.setEnabled(((IF_DriveAktor)dev).allowsDrivePauseTimeAdjustement());
        } else {
            jLDrivePauseTime.setVisible(false);
            jSDrivePauseTime.setVisible(false);
        }
        
        // For R22DC the sync row is only hidden; the combo box is still filled, and Apply still
        // writes its selected index to the device.
        if(dev instanceof TW3Device_xBA_R22DC_V) {
            jLSyncmains.setVisible(false);
            jCBSyncmainsMode.setVisible(false);
        }
        
        // The event argument is unused, so null is passed. The read request goes to the device,
        // and stateChanged fills the widgets at once from the values the device object already
        // holds.
        jBRefreshActionPerformed(null);
        stateChanged(null);
    }

    
    @Override
    public void stateChanged(ChangeEvent e) {
        // Change-listener callback; it copies every displayed value from dev into the widgets. The
        // callback does not distinguish device subtypes, apart from the drive-actor check.
        jPHeader.update(dev);
        jCBSyncmainsMode.setSelectedIndex(dev.getSyncmainsMode());
        jSRefreshRelays.setValue(dev.getRefreshRelays());
        if(dev instanceof IF_DriveAktor) {
            // Only drive actors expose a pause time; for other devices the spinner keeps its model
            // value of 0.5 and stays hidden.
            jSDrivePauseTime.setValue(((IF_DriveAktor)dev).getDrivePauseTime());
        }
        // All four counters are written even when setDevice hid rows 3 or 4, so hidden fields
        // simply hold unused text.
        jTFCounterRelais1.setText(Long.toString(dev.getRelaisCounter(1)));        
        jTFCounterRelais2.setText(Long.toString(dev.getRelaisCounter(2)));        
        jTFCounterRelais3.setText(Long.toString(dev.getRelaisCounter(3)));        
        jTFCounterRelais4.setText(Long.toString(dev.getRelaisCounter(4)));        
    }

                                            


    /**
     * Builds and lays out every widget once; layout is GroupLayout with labels in one column and
     * editors in the next.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {

        jPSettings = new JPanel();
        jSDrivePauseTime = new JSpinner();
        jLDrivePauseTime = new JLabel();
        jLSyncmains = new JLabel();
        jCBSyncmainsMode = new JComboBox<>();
        jLabel4 = new JLabel();
        jSRefreshRelays = new JSpinner();
        jPCounters = new JPanel();
        jLRel1 = new JLabel();
        jLRel2 = new JLabel();
        jLRel3 = new JLabel();
        jLRel4 = new JLabel();
        jTFCounterRelais1 = new JTextField();
        jTFCounterRelais2 = new JTextField();
        jTFCounterRelais3 = new JTextField();
        jTFCounterRelais4 = new JTextField();
        jBRefresh = new JButton();
        jBResetDefault = new JButton();
        jBClose = new JButton();
        jBApply = new JButton();
        jPHeader = new JDeviceInfoHeader();

        // Closing from the window frame disposes the dialog without passing through
        // jBCloseActionPerformed, so the listener below does that path's unregistering.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                dev.removeChangeListener(GUI_DeviceSettings_xBA_xx_V.this);
            }
        });
        // Texts here come from this bundle, while setDevice relabels through Main.bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
        setResizable(false);

        jPSettings.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_DeviceSettings_xBA_Rxx_x.jPSettings.border.title"))); // NOI18N

        // Pause time in seconds: start 0.5, range 0.5 to 2.5, step 0.1. The editor pattern shows
        // one decimal with a unit, so 1.5 displays as "1.5 s".
        jSDrivePauseTime.setModel(new SpinnerNumberModel(0.5, 0.5, 2.5, 0.1));
        jSDrivePauseTime.setToolTipText(bundle.getString("UMSCHALTZEIT BEI RICHTUNGSWECHSEL")); // NOI18N
        jSDrivePauseTime.setEditor(new JSpinner.NumberEditor(jSDrivePauseTime, "0.0 s"));

        jLDrivePauseTime.setText(bundle.getString("UMSCHALTZEIT:")); // NOI18N

        jLSyncmains.setText(bundle.getString("SYNCHRONISATION:")); // NOI18N

        jCBSyncmainsMode.setToolTipText(bundle.getString("EINSCHALTZEITPUNKT DER RELAIS BEZOGEN AUF NETZSPANNUNG")); // NOI18N

        jLabel4.setText(bundle.getString("AUFFRISCHZYKLUS:")); // NOI18N

        // Integer model: start 30, range 0 to 255, step 1. Apply turns its value into an int
        // through toString, so 30 becomes "30" and then 30.
        jSRefreshRelays.setModel(new SpinnerNumberModel(30, 0, 255, 1));
        jSRefreshRelays.setToolTipText(bundle.getString("AUFFRISCHZYKLUS DER BISTABILEN RELAIS (0=AUS)")); // NOI18N
        jSRefreshRelays.setEditor(new JSpinner.NumberEditor(jSRefreshRelays, "0 s"));

        GroupLayout jPSettingsLayout = new GroupLayout(jPSettings);
        jPSettings.setLayout(jPSettingsLayout);
        // Sync label and combo share one row, with the combo stretching to the panel width; the
        // refresh and pause labels stack in one column beside their stacked spinners.
        jPSettingsLayout.setHorizontalGroup(
            jPSettingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPSettingsLayout.createSequentialGroup()
                        .addComponent(jLSyncmains)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jCBSyncmainsMode, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPSettingsLayout.createSequentialGroup()
                        .addGroup(jPSettingsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel4)
                            .addComponent(jLDrivePauseTime))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPSettingsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSDrivePauseTime)
                            .addComponent(jSRefreshRelays))))
                .addContainerGap())
        );
        // Linked labels all take the widest preferred width, so the three editors start at the
        // same x position.
        jPSettingsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLDrivePauseTime, jLSyncmains, jLabel4});

        // Rows run top to bottom as sync mode, refresh cycle, then pause time; the trailing gap
        // absorbs extra height.
        jPSettingsLayout.setVerticalGroup(
            jPSettingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLSyncmains)
                    .addComponent(jCBSyncmainsMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jSRefreshRelays, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jSDrivePauseTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLDrivePauseTime))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPCounters.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_DeviceSettings_xBA_Rxx_x.jPCounters.border.title"))); // NOI18N

        jLRel1.setText(bundle.getString("RELAIS 1 (AUF):")); // NOI18N

        jLRel2.setText(bundle.getString("RELAIS 2 (AB):")); // NOI18N

        jLRel3.setText(bundle.getString("RELAIS 3 (AUF):")); // NOI18N

        jLRel4.setText(bundle.getString("RELAIS 4 (AB):")); // NOI18N

        jTFCounterRelais1.setEditable(false);
        jTFCounterRelais1.setText("?");
        jTFCounterRelais1.setToolTipText(bundle.getString("ANZAHL EINSCHALTZYKLEN")); // NOI18N

        jTFCounterRelais2.setEditable(false);
        jTFCounterRelais2.setText("?");
        jTFCounterRelais2.setToolTipText(bundle.getString("ANZAHL EINSCHALTZYKLEN")); // NOI18N

        jTFCounterRelais3.setEditable(false);
        jTFCounterRelais3.setText("?");
        jTFCounterRelais3.setToolTipText(bundle.getString("GUI_DeviceSettings_xBA_xx_V.jTFCounterRelais3.toolTipText")); // NOI18N

        jTFCounterRelais4.setEditable(false);
        jTFCounterRelais4.setText("?");
        jTFCounterRelais4.setToolTipText(bundle.getString("GUI_DeviceSettings_xBA_xx_V.jTFCounterRelais4.toolTipText")); // NOI18N

        GroupLayout jPCountersLayout = new GroupLayout(jPCounters);
        jPCounters.setLayout(jPCountersLayout);
        // Each row puts a label, a stretchable gap and a fixed-width field side by side, so the
        // fields line up at the right edge.
        jPCountersLayout.setHorizontalGroup(
            jPCountersLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPCountersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPCountersLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPCountersLayout.createSequentialGroup()
                        .addComponent(jLRel1)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFCounterRelais1, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPCountersLayout.createSequentialGroup()
                        .addComponent(jLRel2)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFCounterRelais2, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPCountersLayout.createSequentialGroup()
                        .addComponent(jLRel3)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFCounterRelais3, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPCountersLayout.createSequentialGroup()
                        .addComponent(jLRel4)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFCounterRelais4, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPCountersLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLRel1, jLRel2, jLRel3, jLRel4});

        // Linking makes all four fields as wide as the widest one, so the 113 given to field 1
        // applies to fields 2 to 4 as well, not their 87.
        jPCountersLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTFCounterRelais1, jTFCounterRelais2, jTFCounterRelais3, jTFCounterRelais4});

        jPCountersLayout.setVerticalGroup(
            jPCountersLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPCountersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPCountersLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLRel1)
                    .addComponent(jTFCounterRelais1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPCountersLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLRel2)
                    .addComponent(jTFCounterRelais2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPCountersLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLRel3)
                    .addComponent(jTFCounterRelais3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPCountersLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLRel4)
                    .addComponent(jTFCounterRelais4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.setToolTipText(bundle.getString("EINSTELLUNGEN VON GERÄT LESEN")); // NOI18N
        // Each button listener only forwards to one handler method below, where the device calls
        // happen.
        jBRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        jBResetDefault.setText(bundle.getString("RESET DEFAULT")); // NOI18N
        jBResetDefault.setToolTipText(bundle.getString("EINSTELLUNGEN AUF STANDARDWERTE INITIALISIEREN")); // NOI18N
        jBResetDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBResetDefaultActionPerformed(evt);
            }
        });

        jBClose.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        jBClose.setToolTipText(bundle.getString("FENSTER SCHLIESSEN")); // NOI18N
        jBClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBCloseActionPerformed(evt);
            }
        });

        jBApply.setText(bundle.getString("SENDEN")); // NOI18N
        jBApply.setToolTipText(bundle.getString("GEÄNDERTE EINSTELLUNGEN AN GERÄT SENDEN")); // NOI18N
        jBApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Header, settings panel and counter panel stretch to full width; the two button columns
        // sit right-aligned beneath them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPCounters, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(jBRefresh, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jBResetDefault, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jBClose, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // All four buttons share the widest preferred width among them, whatever their text
        // length.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        // The flexible gap above the buttons pushes them to the bottom. Apply sits beside Reset
        // Default on one row, and Close sits beside Refresh on the next.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPCounters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jBApply)
                    .addComponent(jBResetDefault))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jBClose)
                    .addComponent(jBRefresh))
                .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred size; setResizable(false) above keeps it
        // there.
        pack();
    }


    /**
     * Sends the device request and nothing else; setDevice, Apply and Reset Default reuse this
     * same call.
     */
    private void jBRefreshActionPerformed(ActionEvent evt) {                                          
        dev.sendCMD_DEVSPEZ_RQST();
    }                                         

    /**
     * Copies the widget values into the device object, sends them with sendSettings and then
     * issues the same request as Refresh. The setters must all run before sendSettings, or the
     * send would carry old values.
     */
    private void jBApplyActionPerformed(ActionEvent evt) {
        dev.setSyncmainsMode(jCBSyncmainsMode.getSelectedIndex());
        // The refresh spinner holds an Integer within 0 to 255, so parsing its text cannot fail.
        int val=Integer.valueOf(jSRefreshRelays.getValue().toString());
        dev.setRefreshRelays(val);
        // Both checks are needed: a non-drive device has no setter, and a drive device that
        // disallows adjustment had its spinner disabled in setDevice.
        if(dev instanceof IF_DriveAktor && jSDrivePauseTime.isEnabled()) {
            double dval=Double.parseDouble(jSDrivePauseTime.getValue().toString());
            ((IF_DriveAktor)dev).setDrivePauseTime(dval);
        }
        dev.sendSettings();
        dev.sendCMD_DEVSPEZ_RQST();
    }                                      

    /**
     * Unregisters before disposing so the device stops calling stateChanged on a closed dialog.
     */
    private void jBCloseActionPerformed(ActionEvent evt) {                                        
        dev.removeChangeListener(this);
        dispose();
    }                                       

    /**
     * The device object resets its own values and sends them, then the request follows as in
     * Apply. The widgets are not changed here directly, only through later stateChanged calls.
     */
    private void jBResetDefaultActionPerformed(ActionEvent evt) {                                               
        dev.setDefaultSettings();
        dev.sendSettings();
        dev.sendCMD_DEVSPEZ_RQST();
    }                                              

}
