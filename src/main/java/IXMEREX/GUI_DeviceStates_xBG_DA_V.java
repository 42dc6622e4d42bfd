/*
 * Shows a device dialog with sixteen channel sliders, a gateway status label and a details text
 * for one TW3Device_xBG_DA_V, and sends slider moves back to the device. After construction,
 * setDevice must be called: it registers the dialog as change listener, lays out the sliders and
 * replays stored process data through stateChanged before asking the device for fresh data.
 * stateChanged sends PDDimmer data to updateProcessData and everything else to updateDevspezData.
 * A one-thread scheduler compares each slider with the oldSliderValues shadow array every 250 ms
 * and sends only changed values. setSliderValue writes shadow and slider together so values coming
 * from the device are not sent back.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBG_DA_V;

import SybeRel.Main;

import GarveBex.PDDimmer;
import GarveBex.ProcessData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.event.ChangeEvent;

public class GUI_DeviceStates_xBG_DA_V extends JDeviceDialog {

    /**
     * Fixed slider count; the arrays and the poll loop are sized by it, while the device's active
     * channel count decides how many of them are enabled.
     */
    private static final int NBR_CHANNELS = 16;
    /**
     * Used as a fixed delay between the end of one poll pass and the start of the next, so one
     * channel sends at most about four values per second while being dragged.
     */
    private static final int POLL_SLIDER_INTERVAL_MS = 250;
    
    private static final String SPACE = " ";
    /**
     * Texts are read once from Main.bundle when the class loads, not per dialog.
     */
    private static final String TEXT_ERROR = Main.bundle.getString("FEHLER");
    private static final String TEXT_WARNING = Main.bundle.getString("WARNUNG");
    private static final String TEXT_OK = Main.bundle.getString("OK");
    private static final String TEXT_BROADCAST = Main.bundle.getString("BROADCAST");
    private static final String TEXT_GRUPPE = Main.bundle.getString("GRUPPE");
    private static final String TEXT_INAKTIV = Main.bundle.getString("INAKTIV");
    private static final Color COLOR_WARNING = Color.YELLOW;
    private static final Color COLOR_ERROR = Color.RED;
    private static final Color COLOR_OK = Color.GREEN;
    
    
    /**
     * Assigned only in setDevice and null before that.
     */
    private TW3Device_xBG_DA_V dev;
    private final JDaliSlider sliders[];
    /**
     * Last value known per channel, whether it came from the device or was just sent; it also
     * serves as the lock that keeps a slider read or write and its shadow entry together across
     * the poll thread and the update paths.
     */
    private int oldSliderValues[] = new int[NBR_CHANNELS];
    /**
     * One outgoing object reused for every send; each poll pass overwrites its channel and value
     * before passing it to the device.
     */
    private PDDimmer sendProcessData = new PDDimmer();
    /**
     * A single thread, so poll passes never run at the same time as each other.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final Runnable pollSlidersTask = new pollSliders();
    /**
     * Kept only so dispose can cancel the polling.
     */
    private ScheduledFuture<?> pollSlidersFuture;
    
    /**
     * Creates new form GUI_DeviceStates_xBG_DA_V
     */
    public GUI_DeviceStates_xBG_DA_V(java.awt.Frame parent, boolean modal) {
        // The form is built first; the sliders are created next but only added to jPSliders in
        // setDevice.
        super(parent, modal);
        this.initComponents();
        sliders = new JDaliSlider[NBR_CHANNELS];
        for (int i = 0; i < sliders.length; i++) {
            sliders[i] = new JDaliSlider();
        }

        sendProcessData = new PDDimmer();
        // Type 9 is the same type used in updateDevspezData to look up stored process data with
        // calcKey(9, i), so sent and displayed values share one key per channel; every message
        // carries time 0.25f.
        sendProcessData.setType(9);
        sendProcessData.setTime(0.25f);

        // Polling starts right away with no initial delay, before setDevice has assigned dev.
        pollSlidersFuture = scheduler.scheduleWithFixedDelay(pollSlidersTask, 0, POLL_SLIDER_INTERVAL_MS, TimeUnit.MILLISECONDS);

    }

    /**
     * Diesen Dialog mit einem neuen Device im Auswahlbereich füllen
     *
     * @param d Device
     */
    @Override
    public void setDevice(TW3Device d) {
        // The cast throws ClassCastException for any other device type.
        dev = (TW3Device_xBG_DA_V) d;
        // Paired with removeChangeListener in formWindowClosed, which runs when the window closes.
        dev.addChangeListener(this);
        
        // Virtual devices start with every slider enabled in RUN mode; updateChannelLabel below
        // can still disable sliders past the active channel count.
        if (dev.isVirtual()) {
            for (int i = 0; i < sliders.length; i++) {
                sliders[i].setMode(JDimmerSliderPanel.Mode.RUN);
                sliders[i].setEnabled(true);
            }
        }

        // Replaces the GroupLayout set in initComponents with a GridBagLayout holding one row of
        // sliders.
        jPSliders.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(5, 5, 5, 5);
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;

        for (int i = 0; i < sliders.length; i++) {
            jPSliders.add(sliders[i], c);
            // Each slider goes into the next column of row 0, so sixteen columns sit side by side
            // inside the horizontally scrolling pane.
            c.gridx++;
        }

        jPHeader.update(dev);
        updateChannelLabel();
        refreshDialog();

    }

    private void refreshDialog() {

        // Replays every stored process data entry as if it had just arrived, so the sliders show
        // known values before any reply comes.
        if (dev.areProcessDataAvailable()) {

            // Alle vorhandenen Prozessdaten anzeigen
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);
            for (ProcessData pd : dev.getProcessDataMap().values()) {
                eventData.setProcessData(pd);
                // Called directly on the current thread, so the loop finishes before the refresh
                // request below is sent.
                stateChanged(event); // UI Updaten
            }
        }

        // Passes null because the handler ignores its argument; the replies come back later
        // through stateChanged.
        jBRefreshActionPerformed(null);
        
    }

    /**
     * Anzeige aktualisieren
     *
     * @param e Event mit DeviceChangeEventData als Quelle, oder null
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        // A null event is accepted and then refreshes only the header and the channel titles.
        DeviceChangeEventData data = null;
        if (e != null) {
            data = (DeviceChangeEventData) e.getSource();
        }

        jPHeader.update(dev);
        updateChannelLabel();               // Includes Function changes
        
        if (data != null) {
            ProcessData pd = data.getProcessData();
            // Anything that is not a PDDimmer goes to the else branch, including a null process
            // data, since null fails instanceof; for example, an event carrying only error state
            // changes updates the status and all sliders.
            if (pd instanceof PDDimmer) {    // Process Data
                updateProcessData((PDDimmer) pd);
            } else {                                 // Device Spez (Error states changed)
                updateDevspezData();
            }
        }
    }

    private void updateChannelLabel() {
        int activeChannels = dev.getActiveChannels();
        for (int i = 0; i < sliders.length; i++) {
            if(i < activeChannels){
                // Active channels are enabled only when the low four bits of the function are
                // nonzero; function 0x10 gives 0x10 & 0x0F = 0, so even active channels stay
                // disabled.
                sliders[i].setEnabled((dev.getFunction() & 0x0F) != 0);
                // Funktion 1: Kanal 0 ist Broadcast
                if (i == 0 && (dev.getFunction() & 0x0F) == 1) {
                    sliders[i].setTitle(TEXT_BROADCAST);
                } else {
                    // The channel index is padded to two digits, so channel 3 gets the group text
                    // followed by " 03".
                    sliders[i].setTitle(TEXT_GRUPPE + SPACE + String.format("%02d", i));
                }
            } else {
                sliders[i].setEnabled(false);
                sliders[i].setTitle(TEXT_INAKTIV);
            }
        }
    }

    private void updateDevspezData() {
        
        int activeChannels = dev.getActiveChannels();
        
        // Header Gateway-Status Text und Farbe abhängig von Errors und Warnings
        if(dev.isErrorActive()){
            jLGatewayStatus.setText(TEXT_ERROR);
            jLGatewayStatus.setBackground(COLOR_ERROR);        
        } else if (dev.isWarningActive()){
            jLGatewayStatus.setText(TEXT_WARNING);
            jLGatewayStatus.setBackground(COLOR_WARNING);
        } else {
            jLGatewayStatus.setText(TEXT_OK);
            jLGatewayStatus.setBackground(COLOR_OK);
        }
        // The details area always shows the device's full status string, whatever the label color.
        jTADetails.setText(dev.getGatewayStatusString());
        
        for (int i = 0; i < sliders.length; i++) {
            // Same enable rule as updateChannelLabel, with mode, value and error state added for
            // each enabled channel.
            if(i < activeChannels && (dev.getFunction() & 0x0F) != 0){
                sliders[i].setEnabled(true);
                if (dev.isChannelInTestmode(i)) {
                    sliders[i].setMode(JDimmerSliderPanel.Mode.TEST);
                    // The test value is cast to int, which drops any fractional part.
                    setSliderValue(i,(int)dev.getTestmodeValue(i));
                } else {
                    sliders[i].setMode(JDimmerSliderPanel.Mode.RUN);
                    // If no process data is stored under this key, setSliderValue ignores the null
                    // and the slider keeps its current value.
                    int key = ProcessData.calcKey(9, i);
                    setSliderValue(i, dev.getProcessData(key));
                }
                if(dev.hasChannelErrors(i)){
                    sliders[i].setState(JDaliSlider.State.ERROR);
                } else {
                    sliders[i].setState(JDaliSlider.State.OK);
                }
            } else {
                // Disabled sliders keep their last mode, value and state.
                sliders[i].setEnabled(false);
            }
        }
    }    
    
    private void updateProcessData(PDDimmer pd) {
        // The channel is used directly as an index into sliders and oldSliderValues, so it must
        // lie between 0 and 15.
        int channel = pd.getChannel();
        // A channel in test mode keeps showing its test value; incoming process data does not
        // overwrite it.
        if (false == dev.isChannelInTestmode(channel)) {
            setSliderValue(channel, pd);
        }
    }

    private void setSliderValue(int chan, ProcessData pd) {
        // Null and non-PDDimmer data leave the slider unchanged.
        if (pd != null && pd instanceof PDDimmer) {
            // The dimmer value is cast to int, dropping any fractional part.
            setSliderValue(chan, (int) ((PDDimmer) pd).getValue());
        }
    }

    private void setSliderValue(int chan, int value) {
        // Updating the shadow in the same locked step as the slider means the next poll finds them
        // equal and does not echo the device's own value back as a new send.
        synchronized (oldSliderValues) {
            oldSliderValues[chan] = value;
            sliders[chan].setValue(value);
        }
    }

    /**
     * Runs on the scheduler thread, not on the Swing event thread.
     */
    private final class pollSliders implements Runnable {

        @Override
        public void run() {
            // Each channel is checked under its own short lock, so updates from the device can
            // slip in between channels.
            for (int i = 0; i < NBR_CHANNELS; i++) {
                synchronized (oldSliderValues) {
                    int newval = sliders[i].getValue();
                    // Example: the shadow holds 40 and the slider is dragged to 55; 55 differs, so
                    // the shadow becomes 55 and one message with channel i and value 55 is sent;
                    // the next pass sees 55 = 55 and sends nothing.
                    if (newval != oldSliderValues[i]) {
                        oldSliderValues[i] = newval;
                        sendProcessData.setChannel(i);
                        sendProcessData.setValue(newval);
                        dev.sendProcessData(sendProcessData);
                    }
                }
            }
        }
    }
    
    @Override
    public void dispose() {
        super.dispose();
        // cancel(true) may interrupt a pass already running, and shutdown then ends the thread, so
        // this dialog never polls again after dispose.
        pollSlidersFuture.cancel(true);
        scheduler.shutdown();
    }    

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPHeader = new IXMEREX.JDeviceInfoHeader();
        jPStates = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLStatus = new javax.swing.JLabel();
        jLGatewayStatus = new javax.swing.JLabel();
        jLDetails = new javax.swing.JLabel();
        jSPDetails = new javax.swing.JScrollPane();
        jTADetails = new javax.swing.JTextArea();
        jSPSliders = new javax.swing.JScrollPane();
        jPSliders = new javax.swing.JPanel();
        jBRefresh = new javax.swing.JButton();

        // Closing the window disposes it, which stops polling and fires windowClosed, which
        // removes the change listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The form reads its texts from its own bundle here, apart from the Main.bundle used for
        // the constants.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jSeparator1.setForeground(java.awt.Color.gray);

        jLStatus.setText(bundle.getString("STATUS:")); // NOI18N

        jLGatewayStatus.setBackground(java.awt.Color.green);
        jLGatewayStatus.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLGatewayStatus.setText("OK");
        jLGatewayStatus.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jLGatewayStatus.setOpaque(true);

        jLDetails.setText(bundle.getString("DETAILS:")); // NOI18N

        jTADetails.setEditable(false);
        jTADetails.setBackground(javax.swing.UIManager.getDefaults().getColor("Panel.background"));
        jTADetails.setColumns(20);
        jTADetails.setRows(5);
        jSPDetails.setViewportView(jTADetails);

        // The horizontal scroll bar is always shown because the sixteen slider columns can be
        // wider than the dialog.
        jSPSliders.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        jSPSliders.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        javax.swing.GroupLayout jPSlidersLayout = new javax.swing.GroupLayout(jPSliders);
        jPSliders.setLayout(jPSlidersLayout);
        jPSlidersLayout.setHorizontalGroup(
            jPSlidersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPSlidersLayout.setVerticalGroup(
            jPSlidersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 184, Short.MAX_VALUE)
        );

        jSPSliders.setViewportView(jPSliders);

        javax.swing.GroupLayout jPStatesLayout = new javax.swing.GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLStatus)
                            .addComponent(jLGatewayStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 88, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLDetails)
                            .addComponent(jSPDetails, javax.swing.GroupLayout.PREFERRED_SIZE, 428, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 16, Short.MAX_VALUE))
                    .addComponent(jSPSliders))
                .addContainerGap())
        );
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSPSliders, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLStatus)
                    .addComponent(jLDetails))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLGatewayStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jSPDetails, javax.swing.GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE))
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
                    .addComponent(jBRefresh, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, 554, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(72, 72, 72)
                .addComponent(jPStates, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBRefresh)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(435, Short.MAX_VALUE)))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Without this removal the device would keep calling stateChanged on a closed dialog.
        dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosed

    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
        // Asks every device for its device information through the static call, then asks this
        // device for its device-specific data; the answers arrive later as change events, and the
        // device-specific data is handled by updateDevspezData.
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_DEVSPEZ_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jBRefresh;
    private javax.swing.JLabel jLDetails;
    private javax.swing.JLabel jLGatewayStatus;
    private javax.swing.JLabel jLStatus;
    private IXMEREX.JDeviceInfoHeader jPHeader;
    private javax.swing.JPanel jPSliders;
    private javax.swing.JPanel jPStates;
    private javax.swing.JScrollPane jSPDetails;
    private javax.swing.JScrollPane jSPSliders;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTextArea jTADetails;
    // End of variables declaration//GEN-END:variables

}
