/*
 * A Swing dialog that shows and sets the brightness reading of one TW3Device. After construction,
 * setDevice must be called: it stores the device, registers the dialog as its change listener,
 * replays every process data item through stateChanged and then asks the device for fresh data.
 * stateChanged copies each incoming PDScaledValue into the spinner and range field, and keeps a
 * clone in send_brightness. Apply writes the spinner value into that clone and sends it, and
 * closing the window unregisters the listener.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;

import SybeRel.Main;

import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

@SuppressWarnings("serial")
public class GUI_DeviceStates_xBS_MLUX_UP extends JDeviceDialog {

    /**
     * Set only by setDevice. Every handler and stateChanged dereferences it, so setDevice must run
     * before any event arrives or button is pressed.
     */
    private TW3Device dev;

    /**
     * The object sent on Apply. stateChanged replaces only the ScaledValue inside it with a clone
     * of the latest reading, so the outgoing data takes the device's reported scale while this
     * object, and the type set in the constructor, stays the same.
     */
    private PDScaledValue send_brightness = new PDScaledValue(new ScaledValue(32,0));

    /**
     * Creates new form GUI_DeviceStates_xBS_MLUX_UP
     */
    public GUI_DeviceStates_xBS_MLUX_UP(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // The type is set once here. Later updates swap only the value held by send_brightness, so
        // this setting persists.
        send_brightness.setType(4);
    }

    @Override
    public void setDevice(TW3Device d) {
        dev = d;
        // The listener is registered before refreshDialog sends its requests, so change events
        // that come back from the device reach this dialog.
        dev.addChangeListener(this);
        jPHeader.update(dev);
        refreshDialog();
    }

    private void refreshDialog() {
        if (dev.areProcessDataAvailable()) {
            // Unfortunately, we cannot get all pd updates with a single event.
            // Thus, we construct one event for each pd in order to reuse
            // stateChanged(event) for display updates.
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            // One event and one data object are reused for every process data item, with only the
            // process data swapped on each pass. stateChanged therefore must not keep a reference
            // to the event.
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);
            for (final ProcessData pd : dev.getProcessDataMap().values()) {
                // Call the event-listener method with hand-made event object
                eventData.setProcessData(pd);
                // Each call runs the same display path as a live device update, so the spinner and
                // range field end up showing the last PDScaledValue in the map.
                stateChanged(event);
            }
        }
        // Refresh status data from device.
        jBRefreshActionPerformed(null);
    }

    /** Update dialog components to represent state of device class data.
     *  @param e may be null; then only the header and function are updated.
     */
    public void stateChanged(ChangeEvent e) {
        // The cast assumes any non-null event comes from a DeviceChangeEventData. An event with
        // another source throws ClassCastException.
        final DeviceChangeEventData data = (e!=null) ? (DeviceChangeEventData) e.getSource() : null;
        jPHeader.update(dev);
        // The header and function field update on every call, even when data is null or the
        // process data is not a scaled value.
        jTFFunktion.setText(Integer.toString(dev.getFunction()));
        if (data!=null) {
            final ProcessData pd = data.getProcessData();
            if (pd instanceof PDScaledValue) {
                final ScaledValue newval = ((PDScaledValue) pd).getValue();
                // The spinner is reconfigured only when the scale changes. On the first update the
                // comparison is against the initial ScaledValue held by send_brightness.
                if (newval.getScale()!=send_brightness.getValue().getScale()) {
                    newval.configureSpinner(jSBrightness);
                }
                // The spinner model may hold a Float, as with the initial model, or another Number
                // type after configureSpinner. The reading is passed as a Float when the current
                // value is a Float, and otherwise widened to a Double; both paths assume
                // getOutputValue returns a Float.
                jSBrightness.setValue((jSBrightness.getValue() instanceof Float)
                        ? newval.getOutputValue()
                        : Double.valueOf(((Float) newval.getOutputValue()).doubleValue()));
                jTFRange.setText(newval.getOutputRange());
                // For user-sent data, we use a different ProcessData.
                send_brightness.setValue((ScaledValue)newval.clone());
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPStates = new JPanel();
        jLBrightness = new JLabel();
        jSBrightness = new JSpinner();
        jLabel3 = new JLabel();
        jTFFunktion = new JTextField();
        jLabel1 = new JLabel();
        jTFRange = new JTextField();
        jBRefresh = new JButton();
        jPHeader = new JDeviceInfoHeader();
        jBApply = new JButton();

        // Disposing on close makes windowClosed fire, which is what removes the device listener.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("ZUST\u00C4NDE")); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(BorderFactory.createEtchedBorder());

        jLBrightness.setText(bundle.getString("HELLIGKEIT:")); // NOI18N

        jSBrightness.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // This Float model from 0 to 100000 in steps of 10 applies until the first differing scale
        // makes configureSpinner replace it.
        jSBrightness.setModel(new SpinnerNumberModel(Float.valueOf(0.0F), Float.valueOf(0.0F), Float.valueOf(100000.0F), Float.valueOf(10.0F)));
        jSBrightness.setDoubleBuffered(true);
        // The pattern shows one decimal place with the unit as literal text, for example 250
        // displays as "250.0 Lux".
        jSBrightness.setEditor(new JSpinner.NumberEditor(jSBrightness, "0.0 Lux"));

        jLabel3.setText(bundle.getString("FUNKTION:")); // NOI18N

        jTFFunktion.setEditable(false);
        jTFFunktion.setText("Funktion");

        jLabel1.setText(Main.bundle.getString("MESSBEREICH:")); // NOI18N

        jTFRange.setEditable(false);
        jTFRange.setText("Bereich\n");

        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLBrightness, GroupLayout.PREFERRED_SIZE, 78, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSBrightness, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jTFRange)
                            .addComponent(jTFFunktion))))
                .addContainerGap())
        );
        // Giving the three labels the same width keeps the spinner and the two text fields
        // starting at the same x position.
        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLBrightness, jLabel1, jLabel3});

        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLBrightness)
                    .addComponent(jSBrightness, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFRange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPStates, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jBRefresh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Both buttons get the same width, so the refresh button matches the fixed 106-pixel
        // preferred width of the apply button.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBRefresh});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPStates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBRefresh)
                    .addComponent(jBApply))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the window to its preferred layout. Because resizing is disabled, this size stays
        // fixed.
        pack();
    }// </editor-fold>

    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        // Cached process data is flushed first, so values shown afterwards come from replies to
        // the requests below. The request for device info goes out to all devices, not only this
        // one, before this device is asked for its inputs.
        dev.flushAllProcessData();
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_IN_RQST();
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Without this the device would keep calling stateChanged on a disposed dialog.
        dev.removeChangeListener(this);
    }

    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt) {
        // Going through toString works whichever Number type the spinner model holds, for example
        // a Double 250.0 becomes "250.0" and then 250.0f. getValue returns the last value
        // committed to the model.
        final float fval_jSBrightness = Float.valueOf(jSBrightness.getValue().toString());
        // This changes the clone stored by stateChanged in place, so the sent data keeps the scale
        // last reported by the device.
        send_brightness.getValue().setOutputValue(fval_jSBrightness);
        dev.sendProcessData(send_brightness);
    }

    // Variables declaration - do not modify
    private JButton jBApply;
    private JButton jBRefresh;
    private JLabel jLBrightness;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    private JSpinner jSBrightness;
    private JTextField jTFFunktion;
    private JTextField jTFRange;
    // End of variables declaration
}
