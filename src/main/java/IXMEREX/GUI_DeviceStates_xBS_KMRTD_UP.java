/*
 * Shows and edits the live state of a room device: actual temperature, set temperature, humidity,
 * ventilator and presence, plus its function number and header. setDevice registers the dialog as
 * the device's change listener and applies the current mode bits. It then calls refreshDialog,
 * which replays every cached process data item through stateChanged and sends fresh requests whose
 * replies come back through stateChanged. stateChanged routes each item by its class and type
 * code, and enables fields only when the mode byte changes. Apply writes the three editable values
 * into the device object and sends them together; closing the window removes the listener.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_KMRTD_UP;

import GarveBex.PDDigital;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 * Zustände des Geräts xBS-KMRTD-UP: Temperatur Ist/Soll, Feuchte, Lüftung und Präsenz,
 * soweit die Betriebsart (Funktions-Bits in den devspez-Daten) sie freigibt
 */
public class GUI_DeviceStates_xBS_KMRTD_UP extends JDeviceDialog
{
    /**
     * Set only by setDevice; refreshDialog, stateChanged and the button and window handlers all
     * dereference it, so setDevice must run before any event or click reaches the dialog.
     */
    private TW3Device_xBS_KMRTD_UP dev;
    /**
     * Starts at -1 so the first stateChanged call always applies the mode bits; the mode byte is
     * never negative.
     */
    private int old_mode = -1;
    /**
     * Stays true until the first set-temperature value (type 6) arrives, so configureSpinner runs
     * once and later values only move the spinner.
     */
    private boolean init_spinner_soll = true;


    /**
     * Builds the widgets without a device; the caller must follow with setDevice.
     */
    public GUI_DeviceStates_xBS_KMRTD_UP( java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
    }


    @Override
    public void setDevice( TW3Device d)
    {
        // Throws ClassCastException if a device of another class is passed.
        dev = (TW3Device_xBS_KMRTD_UP) d;
        // Registered before refreshDialog sends its requests, so their replies already reach this
        // dialog.
        dev.addChangeListener(this);
        jPHeader.update(dev);
        // Applies the mode bits the device object already holds at once, without waiting for a
        // reply. A null event updates only the header, function and mode-dependent fields.
        stateChanged(null);
        // Runs after the null-event pass, so mode-dependent enabling is in place before any values
        // are replayed.
        refreshDialog();
    }


    private void refreshDialog()
    {
        // Without cached process data nothing is replayed, and the fields keep "?" or their
        // defaults until replies arrive.
        if (dev.areProcessDataAvailable())
        {
            // One event object is reused; only its process data is swapped on each pass. With
            // three cached items, stateChanged sees the same event three times, each time carrying
            // a different item, so stateChanged must not keep the event.
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            ChangeEvent event = new ChangeEvent(eventData);

            eventData.setDevice(dev);
            for (ProcessData pd : dev.getProcessDataMap().values())
            {
                eventData.setProcessData(pd);
                stateChanged(event);
            }
        }

        // Sends the same requests as the Refresh button; the null event is never read there.
        jBRefreshActionPerformed(null);
    }


    @Override
    public void stateChanged( ChangeEvent e)
    {
        // Stays null for the call from setDevice, which skips the process data branch below.
        DeviceChangeEventData data = null;
        if ( e!=null)
            data = (DeviceChangeEventData) e.getSource();

        // Updated on every event, so the header follows each change the device reports, not only
        // process data.
        jPHeader.update(dev);

        // Shown as a decimal string.
        jTFFunktion.setText( Integer.toString(dev.getFunction()));

        // enable/disable components according to the mode bits (devspez data)...
        int mode = dev.getRFE07D_Mode();
        // Example: ten events with an unchanged mode run this block only once; if the mode
        // changes, the enabling and both decoded values are redone.
        if ( mode != old_mode)
        {
            old_mode = mode;

            // Each label and control pair follows one mode bit. A disabled control still receives
            // values below and is still read by Apply.
            jLVentilator.setEnabled     (dev.isRFE07D_Mode_Ventilator());
            jSVentilator.setEnabled     (dev.isRFE07D_Mode_Ventilator());
            jLPresence.setEnabled       (dev.isRFE07D_Mode_Presence());
            jSPresence.setEnabled       (dev.isRFE07D_Mode_Presence());
            jLHumidity.setEnabled       (dev.isRFE07D_Mode_Humidity());
            jTFHumidity.setEnabled      (dev.isRFE07D_Mode_Humidity());

            // Where the presence bits sit in the digital pattern depends on the mode, so both
            // values are decoded again.
            jSVentilator.setValue( dev.getRFE07D_Ventilator());
            jSPresence.setValue( dev.getRFE07D_Presence());
        }

        if ( data != null)
        {
            // The device sets this item in the event data; only its class and type code decide
            // which field changes.
            ProcessData pd = data.getProcessData();

            // Process data of any other class falls through both branches and changes no field.
            if (pd instanceof PDDigital)
            {
                // The device class splits the pattern into ventilator and presence.
                jSVentilator.setValue( dev.getRFE07D_Ventilator());
                jSPresence.setValue( dev.getRFE07D_Presence());
            }
            else if ( pd instanceof PDScaledValue)
            {
                // Read for every scaled value but used only in the type 6 branch.
                ScaledValue temp = ((PDScaledValue)pd).getValue();
                // type 5: actual temperature, type 6: set temperature, type 7: humidity
                if (pd.getType() == 5)
                {
                    // The device's own string form is shown as is, with no conversion here.
                    jTFTempIst.setText( pd.getDataAsString());
                }
                else if (pd.getType() == 6)
                {
                    // Applies the limits from the first type 6 value; until then the design-time
                    // Float model of 0..31 in steps of 0.1 is in force.
                    if (init_spinner_soll)
                    {
                        init_spinner_soll = false;
                        temp.configureSpinner(jSTempSoll);
                    }
                    // als Double, passend zu den Grenzen aus configureSpinner (sonst werfen die Pfeiltasten)
                    jSTempSoll.setValue( ((Float) temp.getOutputValue()).doubleValue());
                }
                else if (pd.getType() == 7)
                {
                    // Set even when the humidity field is disabled by the mode.
                    jTFHumidity.setText( pd.getDataAsString());
                }
            }
        }
    }


    /**
     * Called once from the constructor; creates every field before any device or event can use
     * them.
     */
    @SuppressWarnings("all")
    private void initComponents()
    {
        jPStates = new JPanel();
        jLTempIst = new JLabel();
        jTFTempIst = new JTextField();
        jLTempSoll = new JLabel();
        jSTempSoll = new JSpinner();
        jLHumidity = new JLabel();
        jTFHumidity = new JTextField();
        jLVentilator = new JLabel();
        jSVentilator = new JSpinner();
        jLPresence = new JLabel();
        jSPresence = new JSpinner();
        jLabel3 = new JLabel();
        jTFFunktion = new JTextField();
        jBRefresh = new JButton();
        jPHeader = new JDeviceInfoHeader();
        jBApply = new JButton();

        // Disposing on close fires windowClosed, which is the only place the change listener is
        // removed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every label text comes from this bundle; a missing key throws MissingResourceException
        // while the dialog is built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("ZUST\u00c4NDE"));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                // Forwards the close event to formWindowClosed, which unregisters the dialog from
                // the device.
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLTempIst.setText(bundle.getString("TEMPERATUR IST:")); // NOI18N

        // The device offers no setter for the actual temperature, so it is only shown.
        jTFTempIst.setEditable(false);
        jTFTempIst.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // The "?" stays until the first type 5 value arrives.
        jTFTempIst.setText("?");

        jLTempSoll.setText(bundle.getString("TEMPERATUR SOLL:")); // NOI18N

        jSTempSoll.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Holds Float values, while stateChanged later sets a Double; the existing note on
        // configureSpinner explains why.
        jSTempSoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(31.0f), Float.valueOf(0.1f)));
        jSTempSoll.setDoubleBuffered(true);
        // The pattern shows one decimal with the unit, e.g. a value of 21.5 appears as "21.5°C".
        jSTempSoll.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempSoll, "0.0°C"));

        jLHumidity.setText(bundle.getString("FEUCHTE:")); // NOI18N

        jTFHumidity.setEditable(false);
        jTFHumidity.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // The "?" stays until the first type 7 value arrives.
        jTFHumidity.setText("?");

        jLVentilator.setText(bundle.getString("LÜFTUNG:")); // NOI18N

        jSVentilator.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Ventilator-Status: 4 Bit (0..15)
        jSVentilator.setModel(new javax.swing.SpinnerNumberModel(0, 0, 15, 1));

        jLPresence.setText(bundle.getString("PRÄSENZ:")); // NOI18N

        jSPresence.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Präsenz-Status: 2 Bit (0..3)
        jSPresence.setModel(new javax.swing.SpinnerNumberModel(0, 0, 3, 1));

        jLabel3.setText(bundle.getString("FUNKTION:")); // NOI18N

        jTFFunktion.setEditable(false);
        // The placeholder text is replaced by the function number on the first stateChanged call
        // from setDevice.
        jTFFunktion.setText("Funktion");

        // Two columns: labels on the left and 90-pixel value fields on the right, with the
        // function row below.
        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFFunktion))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLTempIst, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLTempSoll)
                            .addComponent(jLHumidity)
                            .addComponent(jLVentilator)
                            .addComponent(jLPresence))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTFTempIst, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSTempSoll, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFHumidity, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSVentilator, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSPresence, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives all six labels one common width so the value fields line up in one column.
        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLTempIst, jLTempSoll, jLHumidity, jLVentilator, jLPresence, jLabel3});

        // One baseline-aligned row per label and field pair, with an 18-pixel gap before the
        // function row.
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTempIst)
                    .addComponent(jTFTempIst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTempSoll)
                    .addComponent(jSTempSoll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLHumidity)
                    .addComponent(jTFHumidity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLVentilator)
                    .addComponent(jSVentilator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLPresence)
                    .addComponent(jSPresence, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTFFunktion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        // Clicking Refresh only sends requests; the fields change later, when replies arrive
        // through stateChanged.
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        jBApply.setText(bundle.getString("GUI_DeviceStates_xBS_KMRT_D.jBApply.text")); // NOI18N
        jBApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        // Header on top, state panel below it, and the two buttons in one row at the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBRefresh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Both buttons get the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBRefresh});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPStates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBRefresh)
                    .addComponent(jBApply))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to its preferred layout; because it is not resizable, that size stays.
        pack();
    }

    private void jBRefreshActionPerformed(ActionEvent evt)
    {
        // Runs before the requests, so the values shown afterwards can only come from the replies
        // to these requests.
        dev.flushAllProcessData();
        // A static call, so this request is not tied to this dialog's device.
        TW3Device.sendCMD_DEVINFO_RQST_all();
        // Die Betriebsart steht in den devspez-Daten.
        dev.sendCMD_DEVSPEZ_RQST();
        // Requests the input values (temperatures, humidity, digital pattern) that stateChanged
        // turns into field values.
        dev.sendCMD_IN_RQST();
    }

    private void formWindowClosed(WindowEvent evt)
    {
        // Without this, the device would keep calling stateChanged on a disposed dialog.
        dev.removeChangeListener(this);
    }

    /**
     * Set temperature, ventilator and presence are always sent together (devspez 10..12), even if
     * the mode disables a spinner.
     */
    private void jBApplyActionPerformed(ActionEvent evt)
    {
        // The value is parsed from its string form, so any Number type the spinner model holds
        // works.
        float fval_jSTempSoll = Float.valueOf(jSTempSoll.getValue().toString());
        // The ventilator model holds Integers from 0 to 15, so parsing its string always succeeds.
        int ival_jSVentilator = Integer.valueOf(jSVentilator.getValue().toString());
        // Parsed the same way; the presence model range is 0 to 3.
        int ival_jSPresence = Integer.valueOf(jSPresence.getValue().toString());

        // These setters only change the device object; nothing is transmitted before sendData.
        dev.setRFE07D_TemperatureSoll(fval_jSTempSoll);
        dev.setRFE07D_Ventilator(ival_jSVentilator);
        dev.setRFE07D_Presence(ival_jSPresence);
        // One send carries all three values, so the device never receives a partial update from
        // this button.
        dev.sendData();
    }

    @SuppressWarnings("all")
    private JButton jBApply;
    @SuppressWarnings("all")
    private JButton jBRefresh;
    @SuppressWarnings("all")
    private JLabel jLHumidity;
    @SuppressWarnings("all")
    private JLabel jLPresence;
    @SuppressWarnings("all")
    private JLabel jLTempIst;
    @SuppressWarnings("all")
    private JLabel jLTempSoll;
    @SuppressWarnings("all")
    private JLabel jLVentilator;
    @SuppressWarnings("all")
    private JLabel jLabel3;
    /**
     * Filled from the device by jPHeader.update on every stateChanged call and in setDevice.
     */
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    @SuppressWarnings("all")
    private JSpinner jSPresence;
    @SuppressWarnings("all")
    private JSpinner jSTempSoll;
    @SuppressWarnings("all")
    private JSpinner jSVentilator;
    @SuppressWarnings("all")
    private JTextField jTFFunktion;
    @SuppressWarnings("all")
    private JTextField jTFHumidity;
    @SuppressWarnings("all")
    private JTextField jTFTempIst;
}
