/*
 * A Swing dialog that shows the eight inputs of one device, each as a read-only signal-type text
 * field next to a value spinner. setDevice binds the device, registers the dialog as its change
 * listener and calls refreshDialog. refreshDialog replays any cached process data through
 * stateChanged, then sends fresh requests to the device. stateChanged is the only path that writes
 * into the rows: process data updates the spinner chosen by its channel, and commands 129 or 138
 * reload the signal types and enable state of every row. Closing the window unregisters the
 * listener, so the device stops calling into the disposed dialog.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_K8UIF_V;

import SybeRel.Main;

import GarveBex.ProcessData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * Dialog for a TW3Device_xBS_K8UIF_V; setDevice must be called before the refresh button is
 * pressed or the window is closed, since both handlers dereference dev, which is null until then.
 */
public class GUI_DeviceStates_xBS_K8UIF_V extends JDeviceDialog {

    /**
     * Bound by setDevice and shared by every handler; it stays null until setDevice runs.
     */
    private TW3Device_xBS_K8UIF_V dev;
    /**
     * Index i holds the signal-type field of input i+1, so loops over 0..7 can address rows by
     * position instead of by field name.
     */
    private final ArrayList<JTextField> signalTypeList;
    /**
     * Index equals the process-data channel: channel 0 goes to jSDataInput1 and channel 7 to
     * jSDataInput8; stateChanged uses the list size as the upper bound for channels.
     */
    private final ArrayList<JSpinner> dataList;

    /**
     * Builds the widgets first, because the two lists below copy widget references that are still
     * null before initComponents runs.
     */
    public GUI_DeviceStates_xBS_K8UIF_V(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // Fixed capacity of eight matches the eight input rows; stateChanged's type loop also
        // assumes exactly eight entries.
        signalTypeList = new ArrayList<JTextField>(8);
        signalTypeList.add(0, jTFSignalTypeInput1);
        signalTypeList.add(1, jTFSignalTypeInput2);
        signalTypeList.add(2, jTFSignalTypeInput3);
        signalTypeList.add(3, jTFSignalTypeInput4);
        signalTypeList.add(4, jTFSignalTypeInput5);
        signalTypeList.add(5, jTFSignalTypeInput6);
        signalTypeList.add(6, jTFSignalTypeInput7);
        signalTypeList.add(7, jTFSignalTypeInput8);

        dataList = new ArrayList<JSpinner>(8);
        dataList.add(0, jSDataInput1);
        dataList.add(1, jSDataInput2);
        dataList.add(2, jSDataInput3);
        dataList.add(3, jSDataInput4);
        dataList.add(4, jSDataInput5);
        dataList.add(5, jSDataInput6);
        dataList.add(6, jSDataInput7);
        dataList.add(7, jSDataInput8);

    }

    /**
     * The cast throws ClassCastException for any other TW3Device subtype. The listener is
     * registered before refreshDialog so that change events caused by the requests it sends reach
     * this dialog.
     */
    @Override
    public void setDevice(TW3Device d) {

        this.dev = (TW3Device_xBS_K8UIF_V) d;
        this.dev.addChangeListener(this);
        jPHeader.update(dev);
        refreshDialog();
    }

    /**
     * Fills the rows from data the device already holds, then asks the device for new data, so the
     * dialog shows cached values at once and later updates as fresh events arrive.
     */
    private void refreshDialog() {

        if (dev.areProcessDataAvailable()) {

            // One event object is reused for every process-data entry: the ChangeEvent's source is
            // eventData, so each setProcessData changes what the next stateChanged call reads, and
            // stateChanged must not keep a reference to it.
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);
            for (ProcessData pd : dev.getProcessDataMap().values()) {
                eventData.setProcessData(pd);
                this.stateChanged(event);
            }
        }
        // Runs the same request sequence as the refresh button; the null event is accepted because
        // the handler never reads its argument.
        jBRefreshActionPerformed(null);
    }

    /**
     * Receives both real device events and the replayed ones from refreshDialog. A null event only
     * refreshes the header. Process data takes precedence: the command number is checked only when
     * the event carries no process data.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        DeviceChangeEventData data = null;
        if (e != null) {
            // Assumes the event source is a DeviceChangeEventData; any other source type throws
            // ClassCastException here.
            data = (DeviceChangeEventData) e.getSource();
        }

        // The header is refreshed on every call, including null events and events that change no
        // row.
        jPHeader.update(dev);

        if (data != null) {

            if (data.getProcessData() != null) {
                ProcessData pd = data.getProcessData();
                int chan = pd.getChannel();

                // Channels of 8 or more have no row and are ignored; for example channel 3 updates
                // jSDataInput4, while channel 9 leaves the dialog unchanged.
                if (chan < dataList.size()) {
                    JSpinner spinner = dataList.get(chan);
                    // The process data configures the spinner first, and only then is the value
                    // from getDataForSpinner written into it.
                    pd.configureSpinner(spinner);
                    spinner.setValue(pd.getDataForSpinner());
                }
            } else if (data.getCommand() == 129 || data.getCommand() == 138) {

                // Refresh signal types of all 8 inputs; inputs with type 0 are disabled
                for (int i = 0; i < 8; i++) {

                    // The first argument stays 0 for every row, and i runs over input indexes
                    // 0..7.
                    String type = dev.getInputSignalTypeAsString(0, i);
                    // A type of 0 disables both widgets of that row; for example, if input index 2
                    // reports type 0, row 3's text and spinner are greyed out while its text is
                    // still set.
                    boolean enabled = dev.getInputSignalType(0, i) != 0;

                    signalTypeList.get(i).setText(type);
                    signalTypeList.get(i).setEnabled(enabled);
                    dataList.get(i).setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Creates all widgets and both GroupLayouts; it assigns every widget field, so the constructor
     * calls it before anything else reads them.
     */
    private void initComponents() {

        jPStates = new JPanel();
        jLabel1 = new JLabel();
        jTFSignalTypeInput1 = new JTextField();
        jSDataInput1 = new JSpinner();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTFSignalTypeInput2 = new JTextField();
        jSDataInput2 = new JSpinner();
        jLabel5 = new JLabel();
        jTFSignalTypeInput3 = new JTextField();
        jSDataInput3 = new JSpinner();
        jLabel6 = new JLabel();
        jTFSignalTypeInput4 = new JTextField();
        jSDataInput4 = new JSpinner();
        jLabel7 = new JLabel();
        jTFSignalTypeInput5 = new JTextField();
        jSDataInput5 = new JSpinner();
        jLabel8 = new JLabel();
        jTFSignalTypeInput6 = new JTextField();
        jSDataInput6 = new JSpinner();
        jLabel9 = new JLabel();
        jTFSignalTypeInput7 = new JTextField();
        jSDataInput7 = new JSpinner();
        jLabel10 = new JLabel();
        jTFSignalTypeInput8 = new JTextField();
        jSDataInput8 = new JSpinner();
        jBRefresh = new JButton();
        jPHeader = new JDeviceInfoHeader();
        jBApply = new JButton();

        // Closing the window disposes the dialog, which in turn fires windowClosed and removes the
        // device listener.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The title and button texts come from this bundle, while the row labels below come from
        // Main.bundle; both must contain the keys used here or getString throws
        // MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); //$NON-NLS-1$
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        setResizable(false);
        // windowClosed fires only after disposal, which DISPOSE_ON_CLOSE guarantees when the user
        // closes the window.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // The etched border groups the eight input rows apart from the header and the buttons.
        jPStates.setBorder(BorderFactory.createEtchedBorder());

        jLabel1.setText(Main.bundle.getString("EINGANG 1:")); // NOI18N

        // The signal-type fields are display-only; stateChanged is the only code that writes their
        // text.
        jTFSignalTypeInput1.setEditable(false);
        jTFSignalTypeInput1.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel2.setText(Main.bundle.getString("WERT:")); // NOI18N

        jLabel3.setText(Main.bundle.getString("SIGNALTYP:")); // NOI18N

        jLabel4.setText(Main.bundle.getString("EINGANG 2:")); // NOI18N

        jTFSignalTypeInput2.setEditable(false);
        jTFSignalTypeInput2.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel5.setText(Main.bundle.getString("EINGANG 3:")); // NOI18N

        jTFSignalTypeInput3.setEditable(false);
        jTFSignalTypeInput3.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel6.setText(Main.bundle.getString("EINGANG 4:")); // NOI18N

        jTFSignalTypeInput4.setEditable(false);
        jTFSignalTypeInput4.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel7.setText(Main.bundle.getString("EINGANG 5:")); // NOI18N

        jTFSignalTypeInput5.setEditable(false);
        jTFSignalTypeInput5.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel8.setText(Main.bundle.getString("EINGANG 6:")); // NOI18N

        jTFSignalTypeInput6.setEditable(false);
        jTFSignalTypeInput6.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel9.setText(Main.bundle.getString("EINGANG 7:")); // NOI18N

        jTFSignalTypeInput7.setEditable(false);
        jTFSignalTypeInput7.setHorizontalAlignment(SwingConstants.TRAILING);

        jLabel10.setText(Main.bundle.getString("EINGANG 8:")); // NOI18N

        jTFSignalTypeInput8.setEditable(false);
        jTFSignalTypeInput8.setHorizontalAlignment(SwingConstants.TRAILING);

        // Horizontally, each row is a label, a signal-type field fixed at 234 pixels, an 18-pixel
        // gap and a spinner that starts at 178 pixels and absorbs any extra width. Row one is
        // built separately so that the column headings jLabel3 and jLabel2 align over the field
        // and spinner columns.
        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
                jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput2, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput2, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput3, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput3, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput4, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput4, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel7)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput5, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput5, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel8)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput6, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput6, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel9)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput7, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput7, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel10)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput8, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSDataInput8, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPStatesLayout.createSequentialGroup()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFSignalTypeInput1, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE))
                .addComponent(jLabel3))
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSDataInput1, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, jPStatesLayout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel2)
                .addGap(11, 11, 11)))))
                .addContainerGap())
                );
        // Vertically, the heading labels come first, followed by eight rows in order; each row
        // aligns its label, field and spinner on a shared baseline.
        jPStatesLayout.setVerticalGroup(
                jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jTFSignalTypeInput1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(jTFSignalTypeInput2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(jTFSignalTypeInput3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel6)
                .addComponent(jTFSignalTypeInput4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel7)
                .addComponent(jTFSignalTypeInput5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel8)
                .addComponent(jTFSignalTypeInput6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel9)
                .addComponent(jTFSignalTypeInput7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel10)
                .addComponent(jTFSignalTypeInput8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jSDataInput8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The refresh button reuses jBRefreshActionPerformed, the same request sequence that
        // refreshDialog runs after binding.
        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        // The apply button is created disabled; its enabled state is not changed anywhere in this
        // class.
        jBApply.setText(bundle.getString("GUI_DeviceStates_xBS_K8UIF_V.jBApply.text")); // NOI18N
        jBApply.setEnabled(false);
        jBApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        // The content pane stacks the device header, the input panel and a button row, with
        // refresh on the left and apply pushed to the right by a stretching gap.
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
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );

        // Linking the sizes gives both buttons the larger of their preferred widths, so the
        // 106-pixel apply width also becomes the minimum width of the refresh button.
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

        // Sizes the dialog to its preferred layout; because setResizable(false) was called, that
        // size is kept.
        pack();
    }

    /**
     * Clears the device's cached process data before requesting new data, so a later refreshDialog
     * cannot replay stale values. The static DEVINFO request goes through TW3Device itself, not
     * through dev. No results are read here; rows change only when the device fires change events.
     */
    private void jBRefreshActionPerformed(ActionEvent evt) {
        dev.flushAllProcessData();
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_DEVSPEZ_RQST();
        dev.sendCMD_IN_RQST();
    }

    private void jBApplyActionPerformed(ActionEvent evt) {
    }

    /**
     * Unregisters the dialog so the device stops delivering events to it after disposal; the
     * dialog was registered in setDevice.
     */
    private void formWindowClosed(WindowEvent evt) {
        dev.removeChangeListener(this);
    }

    /**
     * Each widget field is assigned in initComponents; the input fields and spinners are also
     * reached by index through signalTypeList and dataList.
     */
    private JButton jBApply;
    private JButton jBRefresh;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    private JSpinner jSDataInput1;
    private JSpinner jSDataInput2;
    private JSpinner jSDataInput3;
    private JSpinner jSDataInput4;
    private JSpinner jSDataInput5;
    private JSpinner jSDataInput6;
    private JSpinner jSDataInput7;
    private JSpinner jSDataInput8;
    private JTextField jTFSignalTypeInput1;
    private JTextField jTFSignalTypeInput2;
    private JTextField jTFSignalTypeInput3;
    private JTextField jTFSignalTypeInput4;
    private JTextField jTFSignalTypeInput5;
    private JTextField jTFSignalTypeInput6;
    private JTextField jTFSignalTypeInput7;
    private JTextField jTFSignalTypeInput8;
}
