/*
 * Shows a device's actual and set temperature, a two-point controller state and its function
 * number in a Swing dialog, and lets the user send both temperatures back. setDevice stores the
 * device, registers the dialog as its change listener and, if process data are available, replays
 * each cached item through stateChanged; it then asks the device for fresh data. stateChanged
 * routes each item by class and type into the matching field or spinner. The function number
 * selects a row of the injected boolean table that enables or disables the widget pairs. setDevice
 * must run before any refresh, apply, close or change event, because each of these uses dev
 * without a null check.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;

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

public class GUI_DeviceStates_xBS_KMRT_D extends JDeviceDialog
{
    private TW3Device dev;
    /**
     * Starts at 99 so that the first stateChanged call applies the enable row and resets both
     * spinner flags, unless the device itself reports function 99.
     */
    private int old_function = 99;
    /**
     * When true, the next type 5 value configures jSTempIst from its ScaledValue before the value
     * is set; it is cleared after that one use and set again whenever the function changes.
     */
    private boolean init_spinner_ist = true;
    private boolean init_spinner_soll = true;
    /**
     * Indexed as [function][column], with column 0 for the actual-temperature pair, 1 for the
     * set-temperature pair and 2 for the two-point controller pair. There must be a row with at
     * least three entries for every function number the device reports, or stateChanged throws
     * ArrayIndexOutOfBoundsException.
     */
    private final boolean[][] TAB_ComponentEnabled;


    public GUI_DeviceStates_xBS_KMRT_D( java.awt.Frame parent, boolean modal, boolean[][] tabComponentEnabled)
    {
        super(parent, modal);
        initComponents();
        // The table is read only from stateChanged, which cannot run before construction ends, so
        // storing it after initComponents is enough.
        TAB_ComponentEnabled = tabComponentEnabled;
    }


    @Override
    public void setDevice( TW3Device d)
    {
        dev = d;
        // The listener is registered before refreshDialog, so replies to the requests sent there
        // arrive through stateChanged.
        dev.addChangeListener(this);
        jPHeader.update(dev);
        refreshDialog();
    }


    /**
     * One event object is reused for every item, with only its process data swapped in each pass.
     * This works because stateChanged reads the source at once and keeps no reference to it.
     */
    private void refreshDialog()
    {
        if (dev.areProcessDataAvailable())
        {
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            ChangeEvent event = new ChangeEvent(eventData);

            eventData.setDevice(dev);
            for (ProcessData pd : dev.getProcessDataMap().values())
            {
                eventData.setProcessData(pd);
                stateChanged(event);
            }
        }

        // The refresh handler ignores its event, so passing null is allowed here.
        jBRefreshActionPerformed(null);
    }


    @Override
    public void stateChanged( ChangeEvent e)
    {
        // A null event, or one without data, still updates the header, the function field and the
        // enable states, but no values.
        DeviceChangeEventData data = null;
        if ( e!=null)
            data = (DeviceChangeEventData) e.getSource();

        jPHeader.update(dev);

        int function = dev.getFunction();
        jTFFunktion.setText( Integer.toString(function));

        // enable/disable components according to the function number...
        if ( function != old_function)
        {
            old_function = function;

            // Forces the next type 5 and type 6 values to reconfigure their spinners under the new
            // function before values are shown.
            init_spinner_soll = true;
            init_spinner_ist = true;

            // Each label is enabled together with its input widget, so a pair never shows mixed
            // states.
            jLTempIst.setEnabled            (TAB_ComponentEnabled[function][0]);
            jSTempIst.setEnabled            (TAB_ComponentEnabled[function][0]);
            jLTempSoll.setEnabled           (TAB_ComponentEnabled[function][1]);
            jSTempSoll.setEnabled           (TAB_ComponentEnabled[function][1]);
            jL2PunktRegler.setEnabled       (TAB_ComponentEnabled[function][2]);
            jTF2PunktRegler.setEnabled      (TAB_ComponentEnabled[function][2]);
        }

        if ( data != null)
        {
            ProcessData pd = data.getProcessData();

            // Any digital item is shown in the two-point field as its string form, whatever its
            // type.
            if (pd instanceof PDDigital)
            {
                jTF2PunktRegler.setText( pd.getDataAsString());
            }
            else if ( pd instanceof PDScaledValue)
            {
                ScaledValue temp = ((PDScaledValue)pd).getValue();
                // type 5: actual temperature, type 6: set temperature
                if (pd.getType() == 5)
                {
                    if (init_spinner_ist)
                    {
                        init_spinner_ist = false;
                        temp.configureSpinner(jSTempIst);
                    }
                    // The output value is cast to Float, so a different output type throws
                    // ClassCastException. The value is widened to Double before it reaches the
                    // spinner model.
                    jSTempIst.setValue( ((Float) temp.getOutputValue()).doubleValue());
                }
                else if (pd.getType() == 6)
                {
                    if (init_spinner_soll)
                    {
                        init_spinner_soll = false;
                        temp.configureSpinner(jSTempSoll);
                    }
                    jSTempSoll.setValue( ((Float) temp.getOutputValue()).doubleValue());
                }
            }
        }
    }


    /**
     * Builds and lays out every widget. All captions except the fixed "Funktion" and "?"
     * placeholders come from the XBM_Resources/language bundle, and a missing key throws
     * MissingResourceException while the dialog is being built.
     */
    @SuppressWarnings("all")
    private void initComponents()
    {
        jPStates = new JPanel();
        jLTempIst = new JLabel();
        jSTempIst = new JSpinner();
        jLTempSoll = new JLabel();
        jSTempSoll = new JSpinner();
        jLabel3 = new JLabel();
        jTFFunktion = new JTextField();
        jL2PunktRegler = new JLabel();
        jTF2PunktRegler = new JTextField();
        jBRefresh = new JButton();
        jPHeader = new JDeviceInfoHeader();
        jBApply = new JButton();

        // With DISPOSE_ON_CLOSE, closing the window disposes it, which fires windowClosed and so
        // runs formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("ZUST\u00c4NDE"));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLTempIst.setText(bundle.getString("TEMPERATUR IST:")); // NOI18N

        jSTempIst.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // The spinner starts with a Float model from 0.0 to 31.0 in steps of 0.1 and initial value
        // 0.0. This applies until stateChanged calls configureSpinner for the first type 5 value.
        jSTempIst.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(31.0f), Float.valueOf(0.1f)));
        jSTempIst.setDoubleBuffered(true);
        // The editor pattern shows one decimal place followed by °C, so 21.5 is shown as 21.5°C.
        jSTempIst.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempIst, "0.0°C"));

        jLTempSoll.setText(bundle.getString("TEMPERATUR SOLL:")); // NOI18N

        jSTempSoll.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        jSTempSoll.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(31.0f), Float.valueOf(0.1f)));
        jSTempSoll.setDoubleBuffered(true);
        jSTempSoll.setEditor(new javax.swing.JSpinner.NumberEditor(jSTempSoll, "0.0°C"));

        jLabel3.setText(bundle.getString("FUNKTION:")); // NOI18N

        // The function field is display-only and is overwritten by stateChanged.
        jTFFunktion.setEditable(false);
        jTFFunktion.setText("Funktion");

        jL2PunktRegler.setText(bundle.getString("2-PUNKT REGLER:")); // NOI18N

        jTF2PunktRegler.setEditable(false);
        jTF2PunktRegler.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        jTF2PunktRegler.setText("?");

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
                            .addComponent(jLTempSoll)
                            .addComponent(jL2PunktRegler))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTF2PunktRegler)
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addComponent(jSTempSoll, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLTempIst, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSTempIst, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Gives the four captions one common width so their fields start in the same column.
        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jL2PunktRegler, jLTempIst, jLTempSoll, jLabel3});

        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTempIst)
                    .addComponent(jSTempIst, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTempSoll)
                    .addComponent(jSTempSoll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jL2PunktRegler)
                    .addComponent(jTF2PunktRegler, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTFFunktion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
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

        // Both buttons take the larger of their preferred widths, which is at least the 106 pixels
        // set for the apply button.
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

        // pack sizes the non-resizable dialog to the preferred layout once.
        pack();
    }

    /**
     * Clears the device's cached process data and sends a device-info request through the static
     * call on TW3Device. It then asks this device for input data; any answers come back through
     * stateChanged.
     */
    private void jBRefreshActionPerformed(ActionEvent evt)
    {
        dev.flushAllProcessData();
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_IN_RQST();
    }

    /**
     * Detaching the listener stops a closed dialog from receiving further device events.
     */
    private void formWindowClosed(WindowEvent evt)
    {
        dev.removeChangeListener(this);
    }

    private void jBApplyActionPerformed(ActionEvent evt)
    {
        // The value goes through toString and is parsed again, so this works whether the model
        // holds the initial Float or a Double set by stateChanged. For example, 21.5 becomes
        // 21.5f.
        float fval_jSTempIst = Float.valueOf(jSTempIst.getValue().toString());
        float fval_jSTempSoll = Float.valueOf(jSTempSoll.getValue().toString());

        ScaledValue t_ist, t_soll;
        // Function 6 builds both values with first argument 1, and every other function uses 0.
        // The second argument is 0 for the actual and 1 for the set temperature.
        if (dev.getFunction()==6)
        {
            t_ist = new ScaledValue(1, 0);
            t_ist.setOutputValue(fval_jSTempIst);
            t_soll = new ScaledValue(1, 1);
            t_soll.setOutputValue(fval_jSTempSoll);
        }
        else
        {
            t_ist = new ScaledValue(0, 0);
            t_ist.setOutputValue(fval_jSTempIst);
            t_soll = new ScaledValue(0, 1);
            t_soll.setOutputValue(fval_jSTempSoll);
        }

        // Types 5 and 6 match those that stateChanged reads back into jSTempIst and jSTempSoll.
        PDScaledValue pd_ist = new PDScaledValue(t_ist);
        pd_ist.setType(5);

        PDScaledValue pd_soll = new PDScaledValue(t_soll);
        pd_soll.setType(6);

        // The actual temperature is sent before the set temperature, each as its own process data
        // item.
        dev.sendProcessData(pd_ist);
        dev.sendProcessData(pd_soll);
    }

    @SuppressWarnings("all")
    private JButton jBApply;
    @SuppressWarnings("all")
    private JButton jBRefresh;
    @SuppressWarnings("all")
    private JLabel jL2PunktRegler;
    @SuppressWarnings("all")
    private JLabel jLTempIst;
    @SuppressWarnings("all")
    private JLabel jLTempSoll;
    @SuppressWarnings("all")
    private JLabel jLabel3;
    /**
     * Updated with the device on every change event as well as in setDevice.
     */
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    @SuppressWarnings("all")
    private JSpinner jSTempIst;
    @SuppressWarnings("all")
    private JSpinner jSTempSoll;
    @SuppressWarnings("all")
    private JTextField jTF2PunktRegler;
    @SuppressWarnings("all")
    private JTextField jTFFunktion;
}
