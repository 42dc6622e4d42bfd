/*
 * A Swing dialog that shows and edits the settings of one TW3Device_xBS_KMRTD_UP. After the
 * constructor builds the controls, setDevice must be called. It binds the device, fills the three
 * combo boxes from lists the device supplies, registers the dialog as the device's change
 * listener, requests the settings from the device and fills every control from the device's
 * current values. Each later stateChanged call reloads all controls from the device getters. Send
 * copies all controls back through the device setters and then calls sendSettings. The Close
 * button and the window-closing event both remove the listener registration again.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_KMRTD_UP;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;

/**
 * Dialog für die Konfiguration und Steuerung des {@link TW3Device_xBS_KMRTD_UP}
 *
 */
public class GUI_DeviceSettings_xBS_KMRTD_UP extends JDeviceDialog {

    /**
     * Referenz auf das Geräte Modul
     */
    private TW3Device_xBS_KMRTD_UP dev;

    /**
     * Builds the dialog without a device, so dev stays null until setDevice runs; nothing reached
     * from here may touch dev.
     */
    public GUI_DeviceSettings_xBS_KMRTD_UP(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        // Must come before the editor lookups below, because the spinners are only created inside
        // initComponents.
        initComponents();

        // JSpinner formatieren
        javax.swing.JSpinner.NumberEditor editor;
        // The casts hold because initComponents installs a NumberEditor on four spinners
        // explicitly, and for jSLCD_Light JSpinner creates its default NumberEditor when a
        // SpinnerNumberModel is set. Each line left-aligns that spinner's text field, which Swing
        // would otherwise right-align.
        editor = (javax.swing.JSpinner.NumberEditor) this.jSTempSollMin.getEditor();
        editor.getTextField().setHorizontalAlignment(javax.swing.JTextField.LEFT);
        editor = (javax.swing.JSpinner.NumberEditor) this.jSTempSollMax.getEditor();
        editor.getTextField().setHorizontalAlignment(javax.swing.JTextField.LEFT);
        editor = (javax.swing.JSpinner.NumberEditor) this.jSTempOffs.getEditor();
        editor.getTextField().setHorizontalAlignment(javax.swing.JTextField.LEFT);
        editor = (javax.swing.JSpinner.NumberEditor) this.jSLCD_Light.getEditor();
        editor.getTextField().setHorizontalAlignment(javax.swing.JTextField.LEFT);
        editor = (javax.swing.JSpinner.NumberEditor) this.jSPollCycle.getEditor();
        editor.getTextField().setHorizontalAlignment(javax.swing.JTextField.LEFT);

    }

    /**
     * Binds the dialog to its device and fills it. Passing any other TW3Device subtype makes the
     * cast throw ClassCastException. addItem appends, so calling this twice would list every combo
     * entry twice.
     */
    @Override
    public void setDevice(TW3Device d) {
        dev = (TW3Device_xBS_KMRTD_UP) d;

        // Combo Boxen bestücken 
        for (String s_tmp : dev.getRFE07D_TemperatureSteps()) {
            // The list position of each entry is the value exchanged with the device: stateChanged
            // selects by dev.getRFE07D_TemperatureStep() as an index, and Send passes
            // getSelectedIndex() back. The device lists and the numeric values must therefore stay
            // in the same order.
            jCBTempStep.addItem(s_tmp);
        }

        // Same index rule as the step list: position 0 here is unit value 0 in
        // getRFE07D_TemperatureUnit and setRFE07D_TemperatureUnit.
        for (String s_temp : dev.getRFE07D_TemperatureUnits()) {
            jCBTempUnit.addItem(s_temp);
        }
        
        // Same index rule for the RT-XY mode list, matched against getRTxyMode and setRTxyMode.
        for (String s_temp : dev.getRTxyModes()) {
            jCBRTxyMode.addItem(s_temp);
        }
        // When the device reports no RT-XY mode support, only the combo and its label are greyed
        // out. stateChanged still selects a value in the combo, and Send still passes that index
        // to setRTxyMode.
        if (!dev.isRTxyModeSupported()) {
            jCBRTxyMode.setEnabled(false);
            jLabel11.setEnabled(false);
        }

        // Listener
        dev.addChangeListener(this);

        // Reuses the Refresh handler to send the settings request; the event argument is never
        // read, so null is enough.
        jBRefreshActionPerformed(null);

        // Fills the controls at once from the values the device already holds; the event argument
        // is not read, so null is passed.
        stateChanged(null);
    }

    /**
     * Copies every device value into its control. Unsent edits in the dialog are overwritten each
     * time this runs. JComboBox.setSelectedIndex throws IllegalArgumentException for an index
     * below -1 or at or beyond the item count. A device value with no matching list entry
     * therefore fails here.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The header component gets the whole device object and takes what it shows from it.
        jPHeader.update(dev);

        jTFModel.setText(dev.getRFE07D_Model());
        jTFFirmware.setText(dev.getRFE07D_Firmware());

        // SpinnerNumberModel.setValue checks only that the value is a non-null Number, not the
        // min/max bounds. A device value outside 0..31 is displayed as is, though the arrow
        // buttons then clamp at the bounds.
        jSTempSollMin.setValue(dev.getRFE07D_TemperatureSollMin());
        jSTempSollMax.setValue(dev.getRFE07D_TemperatureSollMax());
        jSTempOffs.setValue(dev.getRFE07D_TemperatureOffset());
        jCBTempStep.setSelectedIndex(dev.getRFE07D_TemperatureStep());
        jCBTempUnit.setSelectedIndex(dev.getRFE07D_TemperatureUnit());

        jCBoxVent.setSelected(dev.isRFE07D_Mode_Ventilator());
        jCBoxPresence.setSelected(dev.isRFE07D_Mode_Presence());
        jCBoxHumidity.setSelected(dev.isRFE07D_Mode_Humidity());
        // The humidity box is selectable only for models that report humidity support. Its checked
        // state is still set on the line above and still sent by Send.
        jCBoxHumidity.setEnabled(dev.isRFE07D_Model_with_Humidity());

        jSLCD_Light.setValue(dev.getRFE07D_LCDLight());
        
        // The poll cycle is held by the device module itself, not read from the RFE07D fields like
        // the values above.
        jSPollCycle.setValue(dev.getPollCycle());
        
        jCBRTxyMode.setSelectedIndex(dev.getRTxyMode());
    }

    /**
     * Erzeugt und ordnet die Bedienelemente des Dialogs an.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // All controls are created first, so the layout code below can reference every one of
        // them.
        jPSettingsRFE07D = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTFModel = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        jTFFirmware = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jSTempSollMin = new javax.swing.JSpinner();
        jSTempSollMax = new javax.swing.JSpinner();
        jCBTempUnit = new javax.swing.JComboBox<>();
        jCBoxVent = new javax.swing.JCheckBox();
        jCBoxPresence = new javax.swing.JCheckBox();
        jCBoxHumidity = new javax.swing.JCheckBox();
        jSLCD_Light = new javax.swing.JSpinner();
        jCBTempStep = new javax.swing.JComboBox<>();
        jLabel10 = new javax.swing.JLabel();
        jSTempOffs = new javax.swing.JSpinner();
        jBRefresh = new javax.swing.JButton();
        jPSettings = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jSPollCycle = new javax.swing.JSpinner();
        jCBRTxyMode = new javax.swing.JComboBox<>();
        jLabel11 = new javax.swing.JLabel();
        jBResetDefault = new javax.swing.JButton();
        jBClose = new javax.swing.JButton();
        jBApply = new javax.swing.JButton();
        jPHeader = new IXMEREX.JDeviceInfoHeader();

        // Disposal alone does not unregister the dialog from the device, so the windowClosing
        // handler below does that as well.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // Same unregistering as the Close button, for closing through the window frame;
                // dev must already be set by then.
                dev.removeChangeListener(GUI_DeviceSettings_xBS_KMRTD_UP.this);
            }
        });
        // Every visible text comes from this bundle. ResourceBundle throws
        // MissingResourceException if the bundle or any key is absent.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
        // Keeps the dialog above other windows, and the fixed size matches the pixel widths the
        // layout code sets.
        setAlwaysOnTop(true);
        setResizable(false);

        // The titled border groups the thermostat controls under the literal heading RFE07D, which
        // is not taken from the bundle.
        jPSettingsRFE07D.setBorder(javax.swing.BorderFactory.createTitledBorder("RFE07D"));

        jLabel1.setText(bundle.getString("MODEL:")); // NOI18N

        jTFModel.setEditable(false);
        // The placeholder "?" shows until the first stateChanged call replaces it with the device
        // model.
        jTFModel.setText("?");

        jLabel2.setText(bundle.getString("FIRMWARE:")); // NOI18N

        jTFFirmware.setEditable(false);
        jTFFirmware.setText("?");

        jLabel3.setText(bundle.getString("TEMP. SOLL MIN.:")); // NOI18N

        jLabel4.setText(bundle.getString("TEMP. SOLL MAX.:")); // NOI18N

        jLabel5.setText(bundle.getString("TEMP. SCHRITTWEITE:")); // NOI18N

        jLabel6.setText(bundle.getString("TEMP. EINHEIT:")); // NOI18N

        jLabel7.setText(bundle.getString("BETRIEBSART:")); // NOI18N

        jLabel8.setText(bundle.getString("HELLIGKEIT LCD:")); // NOI18N

        // Float model from 0.0 to 31.0 in steps of 1.0. The DecimalFormat pattern shows one
        // decimal with a literal unit suffix, so 21.5 appears as "21.5 °C" and an arrow press
        // moves it to 22.5 °C.
        jSTempSollMin.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(31.0f), Float.valueOf(1.0f)));
        jSTempSollMin.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempSollMin, "0.0 °C"));

        // Same range, step and display format as the minimum spinner. The two models are
        // independent, so nothing here keeps the maximum at or above the minimum.
        jSTempSollMax.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(31.0f), Float.valueOf(1.0f)));
        jSTempSollMax.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempSollMax, "0.0 °C"));

        // Selection changes only call the handler, which does nothing. The unit is read only when
        // Send is pressed.
        jCBTempUnit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBTempUnitActionPerformed(evt);
            }
        });

        jCBoxVent.setText(bundle.getString("LÜFTUNG")); // NOI18N

        jCBoxPresence.setText(bundle.getString("PRÄSENZ")); // NOI18N

        jCBoxHumidity.setText(bundle.getString("FEUCHTIGKEIT")); // NOI18N
        jCBoxHumidity.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxHumidityActionPerformed(evt);
            }
        });

        // Integer model from 0 to 10 in steps of 1, with the default editor; Send parses its value
        // back as an Integer.
        jSLCD_Light.setModel(new javax.swing.SpinnerNumberModel(0, 0, 10, 1));

        jCBTempStep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBTempStepActionPerformed(evt);
            }
        });

        jLabel10.setText(bundle.getString("TEMP. OFFSET:")); // NOI18N

        // Offset model from -4.0 to +4.0 in 0.1 steps. With the "0.0 °C" pattern, an offset of
        // -1.5 shows as "-1.5 °C".
        jSTempOffs.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-4.0f), Float.valueOf(4.0f), Float.valueOf(0.1f)));
        jSTempOffs.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempOffs, "0.0 °C"));

        // Each row pairs a label with its control in a sequential group. All rows share one
        // leading-aligned parallel group, so the controls start in one column.
        GroupLayout jPSettingsRFE07DLayout = new GroupLayout(jPSettingsRFE07D);
        jPSettingsRFE07D.setLayout(jPSettingsRFE07DLayout);
        jPSettingsRFE07DLayout.setHorizontalGroup(
            jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFModel))
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSTempSollMax))
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTFFirmware)
                            .addComponent(jSTempSollMin)))
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel10)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSTempOffs))
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBTempStep, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBTempUnit, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSLCD_Light))
                    .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jCBoxVent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jCBoxPresence, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jCBoxHumidity, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(3, 3, 3)))
                .addContainerGap())
        );

        // Gives all nine labels the width of the widest one, so the controls to their right line
        // up regardless of translated label length.
        jPSettingsRFE07DLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel10, jLabel2, jLabel3, jLabel4, jLabel5, jLabel6, jLabel7, jLabel8});

        // Rows are stacked top to bottom in the same order as the horizontal rows. The three mode
        // check boxes sit under the single operating-mode label.
        jPSettingsRFE07DLayout.setVerticalGroup(
            jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsRFE07DLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFModel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTFFirmware, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3)
                    .addComponent(jSTempSollMin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jSTempSollMax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jSTempOffs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jCBTempStep, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jCBTempUnit, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jCBoxVent))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBoxPresence)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBoxHumidity)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsRFE07DLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(jSLCD_Light, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Refresh only sends the settings request; the controls change only when stateChanged
        // runs.
        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.setToolTipText(bundle.getString("EINSTELLUNGEN VON GERÄT LESEN")); // NOI18N
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        // Second panel for the module's own settings; its title is a fixed literal, not taken from
        // the bundle.
        jPSettings.setBorder(javax.swing.BorderFactory.createTitledBorder("xBS-KMRTD-UP"));

        jLabel9.setText(bundle.getString("ABFRAGEZYKLUS:")); // NOI18N

        // Integer model from 1 to 255, starting at 10. The pattern adds a literal seconds suffix,
        // so 30 shows as "30 s".
        jSPollCycle.setModel(new javax.swing.SpinnerNumberModel(Integer.valueOf(10), Integer.valueOf(1), Integer.valueOf(255), Integer.valueOf(1)));
        jSPollCycle.setEditor(new javax.swing.JSpinner.NumberEditor(jSPollCycle, "0 s"));

        jCBRTxyMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBRTxyModeActionPerformed(evt);
            }
        });

        jLabel11.setText(bundle.getString("RT-XY BETRIEBSART:")); // NOI18N

        // Two label-control rows; the UNRELATED gap sets the controls a little further from their
        // labels than the RELATED gap used in the first panel.
        GroupLayout jPSettingsLayout = new GroupLayout(jPSettings);
        jPSettings.setLayout(jPSettingsLayout);
        jPSettingsLayout.setHorizontalGroup(
            jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSPollCycle, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBRTxyMode, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Linking the label widths, and on the next line the control widths, keeps both rows
        // aligned as one column.
        jPSettingsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jLabel11, jLabel9});

        jPSettingsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jCBRTxyMode, jSPollCycle});

        jPSettingsLayout.setVerticalGroup(
            jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(jSPollCycle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCBRTxyMode, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Reset Default sends the reset command and then the same settings request as Refresh; see
        // the handler below.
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

        // The Send button writes every control to the device, not only the ones changed since the
        // last refresh.
        jBApply.setText(bundle.getString("SENDEN")); // NOI18N
        jBApply.setToolTipText(bundle.getString("GEÄNDERTE EINSTELLUNGEN AN GERÄT SENDEN")); // NOI18N
        jBApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        // The content pane stacks the header, both panels and a two-by-two button grid. Send and
        // Reset Default form the first row, Close and Refresh the second.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPSettingsRFE07D, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jBRefresh, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jBResetDefault, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jBClose, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // All four buttons get the width of the widest, overriding the 122 and 125 pixel preferred
        // widths given above.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPSettingsRFE07D, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBApply)
                    .addComponent(jBResetDefault))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBClose)
                    .addComponent(jBRefresh))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to the layout's preferred size; with resizing disabled, this stays the
        // final size.
        pack();
    }

    /**
     * Sends the device-specific settings request; no control is changed here.
     */
    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        dev.sendCMD_DEVSPEZ_RQST();
    }

    /**
     * Does nothing; the unit combo is read only in the Send handler.
     */
    private void jCBTempUnitActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Does nothing; the humidity check box is read only in the Send handler.
     */
    private void jCBoxHumidityActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Copies every control into the device through its setters, then sends once. sendSettings runs
     * last, so every value set above is already in place when it runs.
     */
    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt) {
        float fval;
        int ival;

        // Going through toString and parsing accepts whatever Number subclass the spinner holds. A
        // Float 21.5 becomes "21.5" and then 21.5f, and an Integer 21 becomes "21" and then 21.0f.
        fval = Float.valueOf(jSTempOffs.getValue().toString());
        dev.setRFE07D_TemperatureOffset(fval);

        fval = Float.valueOf(jSTempSollMin.getValue().toString());
        dev.setRFE07D_TemperatureSollMin(fval);
        fval = Float.valueOf(jSTempSollMax.getValue().toString());
        dev.setRFE07D_TemperatureSollMax(fval);
        // The selected list position is the step value itself, following the index rule set up in
        // setDevice.
        dev.setRFE07D_TemperatureStep(jCBTempStep.getSelectedIndex());

        dev.setRFE07D_TemperatureUnit(jCBTempUnit.getSelectedIndex());

        // The three operating-mode flags go to the device in one call, not one setter per flag.
        dev.setRFE07D_Mode(jCBoxVent.isSelected(), jCBoxPresence.isSelected(), jCBoxHumidity.isSelected());

        // The LCD model holds Integers, so a value of 7 becomes "7" and parses back to 7.
        ival = Integer.valueOf(jSLCD_Light.getValue().toString());
        dev.setRFE07D_LCDLight(ival);

        // The poll cycle model is also Integer-based, bounded 1..255, so the parsed number stays
        // in that range for values entered through the spinner.
        ival = Integer.valueOf(jSPollCycle.getValue().toString());
        dev.setPollCycle(ival);
        
        // The RT-XY index is sent even when the combo was disabled for devices without RT-XY
        // support.
        dev.setRTxyMode(jCBRTxyMode.getSelectedIndex());

        dev.sendSettings();
    }

    /**
     * Does nothing; the step combo is read only in the Send handler.
     */
    private void jCBTempStepActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Unregisters before disposing, so the device holds no listener reference to the closed
     * dialog.
     */
    private void jBCloseActionPerformed(java.awt.event.ActionEvent evt) {
        dev.removeChangeListener(this);
        dispose();
    }

    /**
     * Sends the reset-to-defaults command, then the settings request. The controls change only
     * when stateChanged runs.
     */
    private void jBResetDefaultActionPerformed(java.awt.event.ActionEvent evt) {
        dev.sendSetDefaultSettings();
        dev.sendCMD_DEVSPEZ_RQST();
    }

    /**
     * Does nothing; the RT-XY combo is read only in the Send handler.
     */
    private void jCBRTxyModeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    // Variablendeklaration
    private javax.swing.JButton jBApply;
    private javax.swing.JButton jBClose;
    private javax.swing.JButton jBRefresh;
    private javax.swing.JButton jBResetDefault;
    /**
     * The selected index is the RT-XY mode number exchanged with the device; disabled when the
     * device reports no RT-XY support.
     */
    private javax.swing.JComboBox jCBRTxyMode;
    private javax.swing.JComboBox jCBTempStep;
    private javax.swing.JComboBox jCBTempUnit;
    /**
     * Enabled only for models with humidity support, per stateChanged.
     */
    private javax.swing.JCheckBox jCBoxHumidity;
    private javax.swing.JCheckBox jCBoxPresence;
    private javax.swing.JCheckBox jCBoxVent;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * Receives the whole device in stateChanged and shows its header information.
     */
    private IXMEREX.JDeviceInfoHeader jPHeader;
    private javax.swing.JPanel jPSettings;
    private javax.swing.JPanel jPSettingsRFE07D;
    /**
     * LCD brightness, integer range 0 to 10.
     */
    private javax.swing.JSpinner jSLCD_Light;
    /**
     * Poll cycle in seconds, 1 to 255.
     */
    private javax.swing.JSpinner jSPollCycle;
    /**
     * Temperature offset, -4.0 to +4.0 in 0.1 steps.
     */
    private javax.swing.JSpinner jSTempOffs;
    /**
     * Target temperature maximum; stateChanged and Send treat it like the minimum spinner below.
     */
    private javax.swing.JSpinner jSTempSollMax;
    /**
     * Target temperature minimum, 0.0 to 31.0 in whole-degree steps.
     */
    private javax.swing.JSpinner jSTempSollMin;
    /**
     * Read-only; shows the device firmware text once stateChanged has run.
     */
    private javax.swing.JTextField jTFFirmware;
    /**
     * Read-only; shows the device model text once stateChanged has run.
     */
    private javax.swing.JTextField jTFModel;
    // Ende der Variablendeklaration
}
