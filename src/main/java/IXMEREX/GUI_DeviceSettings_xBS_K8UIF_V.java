/*
 * Shows the actual configuration of an eight-input device as read-only text beside editable
 * widgets for its function-16 configuration, and writes edits back to the device. The constructor
 * builds the widgets and files each input's text field, current checkbox and signal-type combo
 * into three lists under the same 0-based input index. setDevice binds the device object,
 * registers the dialog as its change listener, requests the device info and settings, and fills
 * every field from the values it already holds. Replies come back through stateChanged, while
 * Apply and Reset stage values in the device object, call sendSettings and request the settings
 * again so the read-back repaints the fields. Closing unregisters the listener before disposing,
 * and setDevice must run before any button or window event, since every handler uses dev.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_K8UIF_V;

import SydeLix.ListItem_Int_String;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;

/**
 * Dialog für die Konfiguration des {@link TW3Device_xBS_K8UIF_V}. Die aktuelle Konfiguration
 * (CONFIG_ACTUAL) wird nur angezeigt, bearbeitet und gesendet wird die Konfiguration für
 * Funktion 16 (CONFIG_FUNC16).
 */
public class GUI_DeviceSettings_xBS_K8UIF_V extends JDeviceDialog {

    /**
     * Referenz auf das Geräte Modul
     */
    private TW3Device_xBS_K8UIF_V dev;

    /**
     * Index i holds the widgets of input i+1, so the index is the device's 0-based input number.
     */
    private final ArrayList<JTextField> signalTypeActualList;
    /**
     * The selected state of each checkbox is the flag that fillSignalTypeList passes to
     * getInputSignalTypeList, and the click handler turns a checkbox back into its input number
     * from its position in this list.
     */
    private final ArrayList<JCheckBox> currentInputList;
    /**
     * Raw combo boxes that only fillSignalTypeList fills, with ListItem_Int_String entries; the
     * size of this list, eight, is the loop bound in stateChanged and in Apply.
     */
    private final ArrayList<JComboBox> signalTypeList;

    /**
     * The dialog can't be used until setDevice has run: every button handler and stateChanged
     * dereference dev, which is null before that.
     */
    public GUI_DeviceSettings_xBS_K8UIF_V(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        // Must run first: the widgets only exist after initComponents.
        initComponents();

        // The capacity argument only presizes the backing array; the eight add calls, each at the
        // next free index, decide the contents, so the list holds exactly the eight
        // actual-signal-type fields in input order.
        signalTypeActualList = new ArrayList<JTextField>(TW3Device_xBS_K8UIF_V.NBR_INPUTS);
        signalTypeActualList.add(0, jTFSignalTypeActualInput1);
        signalTypeActualList.add(1, jTFSignalTypeActualInput2);
        signalTypeActualList.add(2, jTFSignalTypeActualInput3);
        signalTypeActualList.add(3, jTFSignalTypeActualInput4);
        signalTypeActualList.add(4, jTFSignalTypeActualInput5);
        signalTypeActualList.add(5, jTFSignalTypeActualInput6);
        signalTypeActualList.add(6, jTFSignalTypeActualInput7);
        signalTypeActualList.add(7, jTFSignalTypeActualInput8);

        // Built the same way; the position of each checkbox must match its input, because
        // jCBoxCurrentInputActionPerformed finds the input number with indexOf on this list.
        currentInputList = new ArrayList<JCheckBox>(TW3Device_xBS_K8UIF_V.NBR_INPUTS);
        currentInputList.add(0, jCBoxCurrentInput1);
        currentInputList.add(1, jCBoxCurrentInput2);
        currentInputList.add(2, jCBoxCurrentInput3);
        currentInputList.add(3, jCBoxCurrentInput4);
        currentInputList.add(4, jCBoxCurrentInput5);
        currentInputList.add(5, jCBoxCurrentInput6);
        currentInputList.add(6, jCBoxCurrentInput7);
        currentInputList.add(7, jCBoxCurrentInput8);

        // Same order again; fillSignalTypeList and jBApplyActionPerformed both take the combo for
        // input i from here, so a swapped entry would show and send one input's signal type on
        // another.
        signalTypeList = new ArrayList<JComboBox>(TW3Device_xBS_K8UIF_V.NBR_INPUTS);
        signalTypeList.add(0, jCBSignalTypeInput1);
        signalTypeList.add(1, jCBSignalTypeInput2);
        signalTypeList.add(2, jCBSignalTypeInput3);
        signalTypeList.add(3, jCBSignalTypeInput4);
        signalTypeList.add(4, jCBSignalTypeInput5);
        signalTypeList.add(5, jCBSignalTypeInput6);
        signalTypeList.add(6, jCBSignalTypeInput7);
        signalTypeList.add(7, jCBSignalTypeInput8);

        // Combo Box der Schaltschwelle bestücken; der Index ist der Wert des Digital-Flags.
        for (String s_tmp : TW3Device_xBS_K8UIF_V.DIGITAL_FLAG_TEXT) {
            // Adding the first item to the empty model also selects it, so index 0 shows until
            // stateChanged selects the stored function-16 flag.
            jCBDigitalFlag.addItem(s_tmp);
        }
    }

    /**
     * Binds this dialog to one device. The listener is registered before the two requests go out,
     * so their replies can reach stateChanged, and the closing stateChanged(null) call shows the
     * values already held without waiting for any reply.
     */
    @Override
    public void setDevice(TW3Device d) {
        // Any device other than TW3Device_xBS_K8UIF_V fails here with a ClassCastException,
        // before any spinner is configured or the listener is added.
        dev = (TW3Device_xBS_K8UIF_V) d;

        // JSpinner formatieren: the setters convert levels and comparator offset with the UIN
        // scale and the load current with the load scale, so the spinners use the same ones.
        dev.getScaledValueUIN().configureSpinner(jSPegelHigh);
        dev.getScaledValueUIN().configureSpinner(jSPegelLow);
        dev.getScaledValueUIN().configureSpinner(jSComparatorOffset);
        // Only the load current spinner takes its model from the load scale; the two filter
        // spinners keep the Float models built in initComponents.
        dev.getScaledValueLoad().configureSpinner(jSLoadCurrent);

        // Listener
        dev.addChangeListener(this);

        // This must come after dev is assigned, because the handler dereferences dev. The null
        // event is fine because the handler never reads it.
        jBRefreshActionPerformed(null);

        // Fills the fields at once from the values the device object already holds.
        stateChanged(null);
    }

    /**
     * The header follows every change. The fields are reread only for a null event and for
     * DEVINFO_RPLY (129, the function decides the signal type lists) and DEVSPEZ_RPLY (138, the
     * configuration itself), so the process data of the inputs do not overwrite unsent edits.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // The device supplies a DeviceChangeEventData as the event source, and the cast relies on
        // that; a null event, as from setDevice, leaves data null, which the test below treats as
        // a full reread.
        DeviceChangeEventData data = null;
        if (e != null) {
            data = (DeviceChangeEventData) e.getSource();
        }

        // Runs before the command test, so the header also follows events whose fields are not
        // reread.
        jPHeader.update(dev);

        // Example: a reply carrying command 138 rereads every field and so replaces any unsent
        // edits in the function-16 column, while an event with any other command number touches
        // only the header.
        if (data == null || data.getCommand() == 129 || data.getCommand() == 138) {

            // The current flag only chooses the list in xBus manager mode (function 16); in every
            // other function all signal types are offered.
            boolean xbusMode = dev.isFunctionxBusMode();

            // For each input the checkbox must be set before fillSignalTypeList runs, because that
            // method reads the checkbox to choose which list to request.
            for (int i = 0; i < signalTypeList.size(); i++) {
                // The actual column comes from CONFIG_ACTUAL as ready-made text, while the
                // checkbox and combo of the same row come from CONFIG_FUNC16.
                signalTypeActualList.get(i).setText(dev.getInputSignalTypeAsString(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL, i));
                // setSelected fires no ActionEvent, so jCBoxCurrentInputActionPerformed does not
                // run here; the refill happens explicitly two lines below.
                currentInputList.get(i).setSelected(dev.isSignalTypeCurrent(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16, i));
                // A disabled checkbox still shows the stored flag, and fillSignalTypeList still
                // passes that flag to the device, but the user can't change it outside xBus
                // manager mode.
                currentInputList.get(i).setEnabled(xbusMode);
                // Rebuilds the combo, so a signal type picked but not yet sent is replaced by the
                // stored function-16 type.
                fillSignalTypeList(i);
            }

            // DIGITAL_FLAG_TEXT and the combo box hold three entries, so a stored flag outside
            // 0..2 throws here as it does in getDevspez_StringData.
            jTFDigitalFlagActual.setText(TW3Device_xBS_K8UIF_V.DIGITAL_FLAG_TEXT[dev.getDigitalFlag(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)]);
            // setSelectedIndex accepts -1, which clears the selection, or an index below the item
            // count; any other stored flag makes JComboBox throw IllegalArgumentException.
            jCBDigitalFlag.setSelectedIndex(dev.getDigitalFlag(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16));

            // The supply voltage has only this read-only field; the settings layout leaves its
            // function-16 cell empty, so Apply sends nothing for it.
            jTFUIN.setText(dev.getUIN());

            // Same formats as getDevspez_StringData. The ScaledValue spinner models are bounded by
            // Double values, so they are given Doubles; a Float would make the arrow buttons throw
            // ClassCastException.
            jTFPegelHighActual.setText(String.format("%.1fV", dev.getPegelHigh(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)));
            jSPegelHigh.setValue(Double.valueOf(dev.getPegelHigh(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16)));

            // The low level uses the same format and the same UIN-scaled spinner as the high
            // level.
            jTFPegelLowActual.setText(String.format("%.1fV", dev.getPegelLow(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)));
            jSPegelLow.setValue(Double.valueOf(dev.getPegelLow(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16)));

            // The comparator offset is shown in volts too, matching its UIN-scaled spinner.
            jTFComparatorOffsetActual.setText(String.format("%.1fV", dev.getComparatorOffset(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)));
            jSComparatorOffset.setValue(Double.valueOf(dev.getComparatorOffset(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16)));

            // Same one-decimal format with a current unit; for example 4.25 becomes 4.3mA, since
            // the formatter rounds half up.
            jTFLoadCurrentActual.setText(String.format("%.1fmA", dev.getLoadCurrent(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)));
            jSLoadCurrent.setValue(Double.valueOf(dev.getLoadCurrent(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16)));

            // No decimals: a stored 120.0 shows as 120, and with the spinner stepping by 10 there
            // is normally no fraction to hide.
            jTFFilterDigitalActual.setText(String.format("%.0f", dev.getFilterDigital(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)));
            // No Double wrapping here: this spinner keeps the Float model from initComponents
            // rather than a ScaledValue model.
            jSFilterDigital.setValue(dev.getFilterDigital(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16));

            jTFFilterAnalogActual.setText(String.format("%.0f", dev.getFilterAnalog(TW3Device_xBS_K8UIF_V.CONFIG_ACTUAL)));
            // The analog filter follows the digital one, with its own actual and function-16
            // values and the same 0..2550 model.
            jSFilterAnalog.setValue(dev.getFilterAnalog(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16));
        }
    }

    /**
     * Fills the combo box of one input with the list the device offers for it and selects the
     * function-16 signal type. A type that is not in the list leaves the selection empty, and
     * Apply then keeps the stored type.
     */
    private void fillSignalTypeList(int input) {
        // input must lie in 0..7; ArrayList.get throws IndexOutOfBoundsException for any other
        // value.
        JComboBox combo = signalTypeList.get(input);
        // The selection is taken from the stored function-16 type, not from the combo's current
        // pick, so toggling a checkbox drops an unsent choice for that input.
        int type = dev.getInputSignalType(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16, input);
        ListItem_Int_String selected = null;

        // Clearing first leaves only the list for the current flag; no listener is attached to
        // these combos, so removing and adding items triggers no handler in this dialog.
        combo.removeAllItems();
        for (ListItem_Int_String item : dev.getInputSignalTypeList(input, currentInputList.get(input).isSelected())) {
            combo.addItem(item);
            // Matches on the numeric value: with stored type 3 and items valued 1, 3 and 5, the
            // item valued 3 is selected; if two items shared a value, the later one would win.
            if (item.getValue() == type) {
                selected = item;
            }
        }
        // A null argument clears the selection, which Apply then reads back as null and skips for
        // this input.
        combo.setSelectedItem(selected);
    }

    /**
     * Erzeugt und ordnet die Bedienelemente des Dialogs an.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Every widget field is created here, before any property, listener or layout code below
        // uses it.
        jPHeader = new IXMEREX.JDeviceInfoHeader();
        jPInputs = new javax.swing.JPanel();
        jLInputsActual = new javax.swing.JLabel();
        jLInputsCurrent = new javax.swing.JLabel();
        jLInputsFunc16 = new javax.swing.JLabel();
        jLInput1 = new javax.swing.JLabel();
        jTFSignalTypeActualInput1 = new javax.swing.JTextField();
        jCBoxCurrentInput1 = new javax.swing.JCheckBox();
        jCBSignalTypeInput1 = new javax.swing.JComboBox<>();
        jLInput2 = new javax.swing.JLabel();
        jTFSignalTypeActualInput2 = new javax.swing.JTextField();
        jCBoxCurrentInput2 = new javax.swing.JCheckBox();
        jCBSignalTypeInput2 = new javax.swing.JComboBox<>();
        jLInput3 = new javax.swing.JLabel();
        jTFSignalTypeActualInput3 = new javax.swing.JTextField();
        jCBoxCurrentInput3 = new javax.swing.JCheckBox();
        jCBSignalTypeInput3 = new javax.swing.JComboBox<>();
        jLInput4 = new javax.swing.JLabel();
        jTFSignalTypeActualInput4 = new javax.swing.JTextField();
        jCBoxCurrentInput4 = new javax.swing.JCheckBox();
        jCBSignalTypeInput4 = new javax.swing.JComboBox<>();
        jLInput5 = new javax.swing.JLabel();
        jTFSignalTypeActualInput5 = new javax.swing.JTextField();
        jCBoxCurrentInput5 = new javax.swing.JCheckBox();
        jCBSignalTypeInput5 = new javax.swing.JComboBox<>();
        jLInput6 = new javax.swing.JLabel();
        jTFSignalTypeActualInput6 = new javax.swing.JTextField();
        jCBoxCurrentInput6 = new javax.swing.JCheckBox();
        jCBSignalTypeInput6 = new javax.swing.JComboBox<>();
        jLInput7 = new javax.swing.JLabel();
        jTFSignalTypeActualInput7 = new javax.swing.JTextField();
        jCBoxCurrentInput7 = new javax.swing.JCheckBox();
        jCBSignalTypeInput7 = new javax.swing.JComboBox<>();
        jLInput8 = new javax.swing.JLabel();
        jTFSignalTypeActualInput8 = new javax.swing.JTextField();
        jCBoxCurrentInput8 = new javax.swing.JCheckBox();
        jCBSignalTypeInput8 = new javax.swing.JComboBox<>();
        // Settings panel widgets: each row has a label, an actual-value field and, except for the
        // supply voltage, a function-16 control.
        jPSettings = new javax.swing.JPanel();
        jLSettingsActual = new javax.swing.JLabel();
        jLSettingsFunc16 = new javax.swing.JLabel();
        jLDigitalFlag = new javax.swing.JLabel();
        jTFDigitalFlagActual = new javax.swing.JTextField();
        jCBDigitalFlag = new javax.swing.JComboBox<>();
        jLUIN = new javax.swing.JLabel();
        jTFUIN = new javax.swing.JTextField();
        jLPegelHigh = new javax.swing.JLabel();
        jTFPegelHighActual = new javax.swing.JTextField();
        jSPegelHigh = new javax.swing.JSpinner();
        jLPegelLow = new javax.swing.JLabel();
        jTFPegelLowActual = new javax.swing.JTextField();
        jSPegelLow = new javax.swing.JSpinner();
        jLComparatorOffset = new javax.swing.JLabel();
        jTFComparatorOffsetActual = new javax.swing.JTextField();
        jSComparatorOffset = new javax.swing.JSpinner();
        jLLoadCurrent = new javax.swing.JLabel();
        jTFLoadCurrentActual = new javax.swing.JTextField();
        jSLoadCurrent = new javax.swing.JSpinner();
        jLFilterDigital = new javax.swing.JLabel();
        jTFFilterDigitalActual = new javax.swing.JTextField();
        jSFilterDigital = new javax.swing.JSpinner();
        jLFilterAnalog = new javax.swing.JLabel();
        jTFFilterAnalogActual = new javax.swing.JTextField();
        jSFilterAnalog = new javax.swing.JSpinner();
        jBRefresh = new javax.swing.JButton();
        jBResetDefault = new javax.swing.JButton();
        jBClose = new javax.swing.JButton();
        jBApply = new javax.swing.JButton();

        // Pairs with the windowClosing listener below: the listener unregisters from the device
        // first, then Swing disposes the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // A key missing from the bundle makes getString throw MissingResourceException while the
        // dialog is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        // Every label and tooltip text below comes from this one bundle by key.
        setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
        setResizable(false);
        // Routes a window close through closeDialog. DISPOSE_ON_CLOSE then disposes the dialog
        // after this handler returns.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPInputs.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("EINGÄNGE"))); // NOI18N

        // The three header labels sit above the actual, current and function-16 columns of the
        // inputs panel.
        jLInputsActual.setText(bundle.getString("AKTUELLE KONFIGURATION")); // NOI18N

        jLInputsCurrent.setText(bundle.getString("STROMEINGANG")); // NOI18N

        jLInputsFunc16.setText(bundle.getString("KONFIGURATION FUNKTION 16")); // NOI18N

        jLInput1.setText(bundle.getString("EINGANG 1:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput1.setEditable(false);

        jCBoxCurrentInput1.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        // All eight checkboxes share one handler; it learns which input changed from the event
        // source rather than from a separate listener per input.
        jCBoxCurrentInput1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput2.setText(bundle.getString("EINGANG 2:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput2.setEditable(false);

        jCBoxCurrentInput2.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        jCBoxCurrentInput2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput3.setText(bundle.getString("EINGANG 3:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput3.setEditable(false);

        jCBoxCurrentInput3.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        jCBoxCurrentInput3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput4.setText(bundle.getString("EINGANG 4:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput4.setEditable(false);

        jCBoxCurrentInput4.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        jCBoxCurrentInput4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput5.setText(bundle.getString("EINGANG 5:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput5.setEditable(false);

        jCBoxCurrentInput5.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        jCBoxCurrentInput5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput6.setText(bundle.getString("EINGANG 6:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput6.setEditable(false);

        jCBoxCurrentInput6.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        jCBoxCurrentInput6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput7.setText(bundle.getString("EINGANG 7:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput7.setEditable(false);

        jCBoxCurrentInput7.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        jCBoxCurrentInput7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        jLInput8.setText(bundle.getString("EINGANG 8:")); // NOI18N

        // Read-only; stateChanged writes the actual signal type.
        jTFSignalTypeActualInput8.setEditable(false);

        jCBoxCurrentInput8.setToolTipText(bundle.getString("STROMEINGANG")); // NOI18N
        // Last of the eight identical checkbox wirings; another input would also need its widgets
        // added to all three lists in the constructor and to both layout groups.
        jCBoxCurrentInput8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCBoxCurrentInputActionPerformed(evt);
            }
        });

        // Fields and combos are added with min and max set to PREFERRED_SIZE and a preferred width
        // of 190, so each is fixed at 190 pixels and the actual and function-16 columns line up
        // row by row.
        GroupLayout jPInputsLayout = new GroupLayout(jPInputs);
        jPInputs.setLayout(jPInputsLayout);
        // One row per input: label, actual signal type, current flag, function-16 signal type.
        // The header row sits above the columns it names.
        jPInputsLayout.setHorizontalGroup(
            jPInputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPInputsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLInput1)
                    .addComponent(jLInput2)
                    .addComponent(jLInput3)
                    .addComponent(jLInput4)
                    .addComponent(jLInput5)
                    .addComponent(jLInput6)
                    .addComponent(jLInput7)
                    .addComponent(jLInput8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLInputsActual)
                    .addComponent(jTFSignalTypeActualInput1, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput2, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput3, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput4, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput5, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput6, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput7, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFSignalTypeActualInput8, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInputsCurrent)
                    .addComponent(jCBoxCurrentInput1)
                    .addComponent(jCBoxCurrentInput2)
                    .addComponent(jCBoxCurrentInput3)
                    .addComponent(jCBoxCurrentInput4)
                    .addComponent(jCBoxCurrentInput5)
                    .addComponent(jCBoxCurrentInput6)
                    .addComponent(jCBoxCurrentInput7)
                    .addComponent(jCBoxCurrentInput8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLInputsFunc16)
                    .addComponent(jCBSignalTypeInput1, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput2, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput3, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput4, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput5, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput6, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput7, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBSignalTypeInput8, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );


        // Each input row uses CENTER alignment so label, field, checkbox and combo share one
        // vertical centre; the header row aligns on the text baseline instead.
        jPInputsLayout.setVerticalGroup(
            jPInputsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPInputsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLInputsActual)
                    .addComponent(jLInputsCurrent)
                    .addComponent(jLInputsFunc16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput1)
                    .addComponent(jTFSignalTypeActualInput1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput1)
                    .addComponent(jCBSignalTypeInput1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput2)
                    .addComponent(jTFSignalTypeActualInput2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput2)
                    .addComponent(jCBSignalTypeInput2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput3)
                    .addComponent(jTFSignalTypeActualInput3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput3)
                    .addComponent(jCBSignalTypeInput3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput4)
                    .addComponent(jTFSignalTypeActualInput4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput4)
                    .addComponent(jCBSignalTypeInput4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput5)
                    .addComponent(jTFSignalTypeActualInput5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput5)
                    .addComponent(jCBSignalTypeInput5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput6)
                    .addComponent(jTFSignalTypeActualInput6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput6)
                    .addComponent(jCBSignalTypeInput6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput7)
                    .addComponent(jTFSignalTypeActualInput7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput7)
                    .addComponent(jCBSignalTypeInput7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPInputsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLInput8)
                    .addComponent(jTFSignalTypeActualInput8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBoxCurrentInput8)
                    .addComponent(jCBSignalTypeInput8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The settings panel has its own titled border and layout, independent of the inputs panel
        // above it.
        jPSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("ALLGEMEIN"))); // NOI18N

        jLSettingsActual.setText(bundle.getString("AKTUELLE KONFIGURATION")); // NOI18N

        jLSettingsFunc16.setText(bundle.getString("KONFIGURATION FUNKTION 16")); // NOI18N

        jLDigitalFlag.setText(bundle.getString("SCHALTSCHWELLE:")); // NOI18N

        // Read-only like every field of the actual column; only stateChanged writes it.
        jTFDigitalFlagActual.setEditable(false);

        jLUIN.setText(bundle.getString("SPEISESPANNUNG UIN:")); // NOI18N

        // The supply voltage field is read-only and has no editable counterpart in the function-16
        // column.
        jTFUIN.setEditable(false);

        jLPegelHigh.setText(bundle.getString("PEGEL HIGH:")); // NOI18N

        jTFPegelHighActual.setEditable(false);

        jLPegelLow.setText(bundle.getString("PEGEL LOW:")); // NOI18N

        jTFPegelLowActual.setEditable(false);

        jLComparatorOffset.setText(bundle.getString("KOMPARATOREN:")); // NOI18N

        jTFComparatorOffsetActual.setEditable(false);

        jLLoadCurrent.setText(bundle.getString("STROM GEGEN GND:")); // NOI18N

        jTFLoadCurrentActual.setEditable(false);

        jLFilterDigital.setText(bundle.getString("FILTER DIGITAL:")); // NOI18N

        jTFFilterDigitalActual.setEditable(false);

        jLFilterAnalog.setText(bundle.getString("FILTER ANALOG:")); // NOI18N

        jTFFilterAnalogActual.setEditable(false);

        // Level, comparator and load spinners get their model from the device's ScaledValue in
        // setDevice. The filter times are stored in units of 10, so 0..2550 in steps of 10.
        jSFilterDigital.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(2550.0f), Float.valueOf(10.0f)));
        // The pattern 0 shows no decimals, so 120.0 is displayed as 120; the Float initial value
        // also makes the arrow buttons produce Float values.
        jSFilterDigital.setEditor(new javax.swing.JSpinner.NumberEditor(jSFilterDigital, "0"));

        jSFilterAnalog.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(2550.0f), Float.valueOf(10.0f)));
        // Same model and editor as the digital filter spinner.
        jSFilterAnalog.setEditor(new javax.swing.JSpinner.NumberEditor(jSFilterAnalog, "0"));

        GroupLayout jPSettingsLayout = new GroupLayout(jPSettings);
        jPSettings.setLayout(jPSettingsLayout);
        // Three columns: labels, actual values and function-16 controls; the supply voltage row
        // has nothing in the third column.
        jPSettingsLayout.setHorizontalGroup(
            jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLDigitalFlag)
                    .addComponent(jLUIN)
                    .addComponent(jLPegelHigh)
                    .addComponent(jLPegelLow)
                    .addComponent(jLComparatorOffset)
                    .addComponent(jLLoadCurrent)
                    .addComponent(jLFilterDigital)
                    .addComponent(jLFilterAnalog))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLSettingsActual)
                    .addComponent(jTFDigitalFlagActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFUIN, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFPegelHighActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFPegelLowActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFComparatorOffsetActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLoadCurrentActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFFilterDigitalActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFFilterAnalogActual, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLSettingsFunc16)
                    .addComponent(jCBDigitalFlag, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSPegelHigh, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSPegelLow, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSComparatorOffset, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSLoadCurrent, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSFilterDigital, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSFilterAnalog, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );


        // Rows align on the baseline, so each label sits level with its text field and spinner.
        jPSettingsLayout.setVerticalGroup(
            jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLSettingsActual)
                    .addComponent(jLSettingsFunc16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLDigitalFlag)
                    .addComponent(jTFDigitalFlagActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBDigitalFlag, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLUIN)
                    .addComponent(jTFUIN, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLPegelHigh)
                    .addComponent(jTFPegelHighActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSPegelHigh, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLPegelLow)
                    .addComponent(jTFPegelLowActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSPegelLow, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLComparatorOffset)
                    .addComponent(jTFComparatorOffsetActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSComparatorOffset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLLoadCurrent)
                    .addComponent(jTFLoadCurrentActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSLoadCurrent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLFilterDigital)
                    .addComponent(jTFFilterDigitalActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSFilterDigital, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLFilterAnalog)
                    .addComponent(jTFFilterAnalogActual, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSFilterAnalog, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.setToolTipText(bundle.getString("EINSTELLUNGEN VON GERÄT LESEN")); // NOI18N
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        // Reset writes the device defaults and sends them at once, with no confirmation step.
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
        // Apply reads every function-16 widget, so what it sends depends on stateChanged having
        // filled them first.
        jBApply.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        // The content pane stacks header, inputs panel, settings panel and two rows of buttons
        // from top to bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the buttons form two columns at the trailing edge, Reset and Refresh on the
        // left, Apply and Close on the right, while header and panels stretch to the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPInputs, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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

        // All four buttons share one width, the widest of their preferred sizes.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        // Vertically the first button row holds Reset and Apply and the second Refresh and Close,
        // each aligned on baseline; header and panels stay at their preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPInputs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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

        // The dialog is not resizable, so the size computed here is kept.
        pack();
    }

    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        // Only sends the requests; the replies refresh the fields through stateChanged. DEVINFO
        // brings the function, which decides the signal type lists.
        dev.sendCMD_DEVINFO_RQST();
        // The DEVSPEZ reply arrives in stateChanged as command 138 and brings the configuration
        // fields.
        dev.sendCMD_DEVSPEZ_RQST();
    }

    /**
     * Switching the current flag of an input refills that input's signal type list.
     */
    private void jCBoxCurrentInputActionPerformed(java.awt.event.ActionEvent evt) {
        // indexOf compares by equals, which for components is identity, so a click on
        // jCBoxCurrentInput3 gives 2 and refills jCBSignalTypeInput3.
        int input = currentInputList.indexOf(evt.getSource());
        // The action event fires after the checkbox has toggled, so fillSignalTypeList reads the
        // new flag.
        fillSignalTypeList(input);
    }

    /**
     * All values are staged in the function-16 configuration of the device object first.
     * sendSettings runs last, so it sees the complete set from this dialog.
     */
    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt) {
        float fval;

        for (int i = 0; i < signalTypeList.size(); i++) {
            // The cast holds because fillSignalTypeList is the only code that adds items to these
            // combos; getSelectedItem returns null when nothing matched the stored type.
            ListItem_Int_String item = (ListItem_Int_String) signalTypeList.get(i).getSelectedItem();
            // An empty selection keeps the stored signal type, see fillSignalTypeList.
            if (item != null) {
                dev.setInputSignalType(i, item.getValue());
            }
        }

        // The selected index is sent, so the combo order (DIGITAL_FLAG_TEXT) decides the value.
        dev.setDigitalFlag(jCBDigitalFlag.getSelectedIndex());

        // The round trip through toString works for both the Double values of the ScaledValue
        // spinners and the Float values of the filter spinners.
        fval = Float.valueOf(jSPegelHigh.getValue().toString());
        // Example: a Double 12.5 becomes the text 12.5 and then 12.5f; a value with more digits
        // than a float can hold is rounded to the nearest float.
        dev.setPegelHigh(fval);
        fval = Float.valueOf(jSPegelLow.getValue().toString());
        dev.setPegelLow(fval);
        fval = Float.valueOf(jSComparatorOffset.getValue().toString());
        dev.setComparatorOffset(fval);
        fval = Float.valueOf(jSLoadCurrent.getValue().toString());
        dev.setLoadCurrent(fval);
        fval = Float.valueOf(jSFilterDigital.getValue().toString());
        // Unlike the four setters above, the filter setters take the configuration as an argument,
        // and the dialog passes CONFIG_FUNC16.
        dev.setFilterDigital(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16, fval);
        fval = Float.valueOf(jSFilterAnalog.getValue().toString());
        dev.setFilterAnalog(TW3Device_xBS_K8UIF_V.CONFIG_FUNC16, fval);

        dev.sendSettings();
        // Reads the settings back so the fields show what the device reports.
        dev.sendCMD_DEVSPEZ_RQST();
    }

    /**
     * Same path as closing the window from its frame.
     */
    private void jBCloseActionPerformed(java.awt.event.ActionEvent evt) {
        closeDialog();
    }

    /**
     * Both the close button and the window close path come here. The listener is removed before
     * dispose, so this dialog no longer receives change notifications after it closes.
     */
    private void closeDialog() {
        // dev is used without a null check, so closing requires setDevice to have run first.
        dev.removeChangeListener(this);
        dispose();
    }

    /**
     * Called by the WindowAdapter set up in initComponents; DISPOSE_ON_CLOSE disposes again after
     * it returns, which has no further effect on a window already disposed.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        closeDialog();
    }

    /**
     * Any unsent edits in the dialog are lost once the read-back reply refreshes the fields.
     */
    private void jBResetDefaultActionPerformed(java.awt.event.ActionEvent evt) {
        // Follows the same set, send and read-back order as Apply, but starts from the device's
        // default values.
        dev.setDefaultSettings();
        dev.sendSettings();
        // The reply arrives as command 138, one of the two commands that make stateChanged reread
        // the fields.
        dev.sendCMD_DEVSPEZ_RQST();
    }

    // Variablendeklaration
    private javax.swing.JButton jBApply;
    private javax.swing.JButton jBClose;
    private javax.swing.JButton jBRefresh;
    private javax.swing.JButton jBResetDefault;
    /**
     * Raw combo holding the flag texts as Strings; only its selected index is read or set.
     */
    private javax.swing.JComboBox jCBDigitalFlag;
    /**
     * Raw combos of ListItem_Int_String entries, refilled per input by fillSignalTypeList.
     */
    private javax.swing.JComboBox jCBSignalTypeInput1;
    private javax.swing.JComboBox jCBSignalTypeInput2;
    private javax.swing.JComboBox jCBSignalTypeInput3;
    private javax.swing.JComboBox jCBSignalTypeInput4;
    private javax.swing.JComboBox jCBSignalTypeInput5;
    private javax.swing.JComboBox jCBSignalTypeInput6;
    private javax.swing.JComboBox jCBSignalTypeInput7;
    private javax.swing.JComboBox jCBSignalTypeInput8;
    /**
     * One checkbox per input, reached mostly through currentInputList.
     */
    private javax.swing.JCheckBox jCBoxCurrentInput1;
    private javax.swing.JCheckBox jCBoxCurrentInput2;
    private javax.swing.JCheckBox jCBoxCurrentInput3;
    private javax.swing.JCheckBox jCBoxCurrentInput4;
    private javax.swing.JCheckBox jCBoxCurrentInput5;
    private javax.swing.JCheckBox jCBoxCurrentInput6;
    private javax.swing.JCheckBox jCBoxCurrentInput7;
    private javax.swing.JCheckBox jCBoxCurrentInput8;
    private javax.swing.JLabel jLComparatorOffset;
    private javax.swing.JLabel jLDigitalFlag;
    private javax.swing.JLabel jLFilterAnalog;
    private javax.swing.JLabel jLFilterDigital;
    private javax.swing.JLabel jLInput1;
    private javax.swing.JLabel jLInput2;
    private javax.swing.JLabel jLInput3;
    private javax.swing.JLabel jLInput4;
    private javax.swing.JLabel jLInput5;
    private javax.swing.JLabel jLInput6;
    private javax.swing.JLabel jLInput7;
    private javax.swing.JLabel jLInput8;
    private javax.swing.JLabel jLInputsActual;
    private javax.swing.JLabel jLInputsCurrent;
    private javax.swing.JLabel jLInputsFunc16;
    private javax.swing.JLabel jLLoadCurrent;
    private javax.swing.JLabel jLPegelHigh;
    private javax.swing.JLabel jLPegelLow;
    private javax.swing.JLabel jLSettingsActual;
    private javax.swing.JLabel jLSettingsFunc16;
    private javax.swing.JLabel jLUIN;
    /**
     * Updated from dev on every change event, before the command filter in stateChanged.
     */
    private IXMEREX.JDeviceInfoHeader jPHeader;
    private javax.swing.JPanel jPInputs;
    private javax.swing.JPanel jPSettings;
    /**
     * Its model comes from the UIN scale in setDevice, so it has the default JSpinner model until
     * then.
     */
    private javax.swing.JSpinner jSComparatorOffset;
    /**
     * Both filter spinners get Float models in initComponents and are read as Float text in Apply.
     */
    private javax.swing.JSpinner jSFilterAnalog;
    private javax.swing.JSpinner jSFilterDigital;
    /**
     * Load current spinner, configured with the load scale in setDevice.
     */
    private javax.swing.JSpinner jSLoadCurrent;
    /**
     * Level spinners, configured with the UIN scale in setDevice and filled with Double values by
     * stateChanged.
     */
    private javax.swing.JSpinner jSPegelHigh;
    private javax.swing.JSpinner jSPegelLow;
    /**
     * Read-only display fields of the actual configuration; their text is only ever set by
     * stateChanged.
     */
    private javax.swing.JTextField jTFComparatorOffsetActual;
    private javax.swing.JTextField jTFDigitalFlagActual;
    private javax.swing.JTextField jTFFilterAnalogActual;
    private javax.swing.JTextField jTFFilterDigitalActual;
    private javax.swing.JTextField jTFLoadCurrentActual;
    private javax.swing.JTextField jTFPegelHighActual;
    private javax.swing.JTextField jTFPegelLowActual;
    /**
     * Read-only actual signal types, one per input, also reachable through signalTypeActualList.
     */
    private javax.swing.JTextField jTFSignalTypeActualInput1;
    private javax.swing.JTextField jTFSignalTypeActualInput2;
    private javax.swing.JTextField jTFSignalTypeActualInput3;
    private javax.swing.JTextField jTFSignalTypeActualInput4;
    private javax.swing.JTextField jTFSignalTypeActualInput5;
    private javax.swing.JTextField jTFSignalTypeActualInput6;
    private javax.swing.JTextField jTFSignalTypeActualInput7;
    private javax.swing.JTextField jTFSignalTypeActualInput8;
    /**
     * Read-only supply voltage text, set from getUIN on each full reread.
     */
    private javax.swing.JTextField jTFUIN;
    // Ende der Variablendeklaration
}
