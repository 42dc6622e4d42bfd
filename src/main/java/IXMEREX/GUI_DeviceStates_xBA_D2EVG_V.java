/*
 * Shows the state of a two-channel xBA-D2EVG-V device and lets the user drive both analog outputs
 * with vertical sliders. Device changes arrive in stateChanged. Dimmer process data move the
 * matching slider, and any other change refreshes the test-mode labels, the slider enablement and
 * the output mode text. A background task polls both sliders every 250 ms and sends a PDDimmer
 * record for each slider whose value differs from the last known one. oldSliderValues is the state
 * shared by these two paths and also serves as their lock. setDevice must follow construction, and
 * dispose stops the poller.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBA_D2EVG_V;

import SybeRel.Main;

import GarveBex.PDDimmer;
import GarveBex.ProcessData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

/**
 * GUI-Dialog, um Gerätezustände des Geräts xBA-D2EVG-V anzuzeigen und die analogen Ausgänge über die Regler zu steuern.
 */
public class GUI_DeviceStates_xBA_D2EVG_V extends JDeviceDialog {

  /** Anzahl der Kanäle des xBA-D2EVG-V */
  private static final int NBR_DIMMER_CHANNELS = 2;

  /** Dauer des Pollzyklus in Millisekunden, nach dem die Regler der Schieberegler abgefragt werden
   * und bei Änderungen die entsprechenden Prozessdatensätze verschickt werden */
  private static final int POLL_SLIDER_INTERVAL_MS = 250;

  /**
   * Mode texts shown under each slider: test mode in red, running mode in black.
   */
  private static final String TEXT_MODE_TEST = Main.bundle.getString("TEST");
  private static final String TEXT_MODE_RUN = Main.bundle.getString("RUN");
  private static final Color COLOR_MODE_TEST = Color.RED;
  private static final Color COLOR_MODE_RUN = Color.BLACK;

  /**
   * Set by setDevice. The poll task already runs from the constructor, but it uses dev only when a
   * slider value differs from oldSliderValues.
   */
  private TW3Device_xBA_D2EVG_V dev;

  /** Liste der Schieberegler für die analogen Ausgänge */
  private final ArrayList<JSlider> sliderList = new ArrayList<>();

  /** Liste mit 1 Label für jeden analogen Ausgang, das anzeigt, ob dieser gerade im Testmodus ist */
  private final ArrayList<JLabel> testList = new ArrayList<>();

  /** Letzter Wert des Reglers für jeden analogen Ausgang */
  private int[] oldSliderValues = new int[NBR_DIMMER_CHANNELS];

  /** Datensatz für Prozessdaten zum zyklischen Senden */
  private PDDimmer sendProcessData = new PDDimmer();

  /** Scheduler für Prozess der zyklischen Abfrage der Regler */
  private final ScheduledExecutorService scheduler
          = Executors.newScheduledThreadPool(1);

  /** Task zur zyklischen Abfrage der Regler */
  private final Runnable pollSlidersTask = new pollSliders();

  /** Thread-Verwaltung zur zyklischen Abfrage der Regler */
  private ScheduledFuture<?> pollSlidersFuture;


  /**
   * Erzeugt eine neue Instanz des Dialogs.
   *
   * @param parent Fenster, das diesen Dialog aufruft
   * @param modal {@code true}, wenn Dialog modal sein soll
   */
  public GUI_DeviceStates_xBA_D2EVG_V(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();

    // The list index equals the channel number. Every loop and setSliderValue rely on this order,
    // so channel 0 is the first slider and the first label.
    sliderList.add(0, jSChannel1);
    sliderList.add(1, jSChannel2);
    testList.add(0, jLTest_D1);
    testList.add(1, jLTest_D2);

    // Sendedatensatz für Prozessdaten erzeugen
    sendProcessData = new PDDimmer();
    // Type 9 is the same type that updateDevspezData passes to ProcessData.calcKey, so the records
    // sent here and the stored records read there use one type. The time stays fixed at 0 for
    // every send.
    sendProcessData.setType(9);
    sendProcessData.setTime(0.0f);

    // Zyklische Abfrage der Regler starten
    pollSlidersFuture = scheduler.scheduleWithFixedDelay(pollSlidersTask,
              0, POLL_SLIDER_INTERVAL_MS, TimeUnit.MILLISECONDS);
  }


  /**
   * Führt dieses Gerät in dem Dialog fort.
   *
   * @param device zu verwaltendes Gerät
   */
  @Override
  public void setDevice(TW3Device device) {

    // Any other device type fails here with ClassCastException.
    dev = (TW3Device_xBA_D2EVG_V) device;
    dev.addChangeListener(this);

    // Für virtuelle Geräte
    if (dev.isVirtual()) {
      // Virtual devices show every channel as running, with the label disabled.
      for (int i = 0; i < NBR_DIMMER_CHANNELS; i++) {
        testList.get(i).setText(TEXT_MODE_RUN);
        testList.get(i).setEnabled(false);
      }
    }

    jPHeader.update(dev);
    // Replays the cached process data first so the sliders show known values at once, then
    // requests fresh data.
    refreshDialog();
  }


  private void refreshDialog() {

    // aktuelle Prozessdaten anzeigen
    if (dev.areProcessDataAvailable()) {

      // One event object is reused for the whole loop. Only its process data field changes per
      // entry, so stateChanged sees each cached record in turn.
      DeviceChangeEventData eventData = new DeviceChangeEventData();
      ChangeEvent event = new ChangeEvent(eventData);
      eventData.setDevice(dev);

      // Each cached record takes the same path as a live device event, so every non-dimmer entry
      // triggers a full updateDevspezData.
      for (ProcessData pd : dev.getProcessDataMap().values()) {
        eventData.setProcessData(pd);
        stateChanged(event);
      }
    }

    // neue Prozessdaten anfordern
    jBRefreshActionPerformed(null);
  }


  /**
   * Wird vom Gerät nach einer Statusänderung aufgerufen und zeigt die neuen Informationen im Dialog an.
   *
   * @param event {@code DeviceChangeEventData.java}
   */
  @Override
  public void stateChanged(ChangeEvent event) {

    // A null event only updates the header and leaves the sliders and labels unchanged.
    DeviceChangeEventData data = null;
    if (event != null) {
      data = (DeviceChangeEventData) event.getSource();
    }

    jPHeader.update(dev);

    if (data != null) {
      ProcessData pd = data.getProcessData();
      // Anything that is not a PDDimmer, including a null process data field, refreshes all
      // device-specific fields instead.
      if (pd instanceof PDDimmer) {
        updateProcessData((PDDimmer) pd);
      } else {
        updateDevspezData();
      }
    }
  }


  /**
   * Bringt die Geräteinformationen auf den aktuellen Stand
   */
  private void updateDevspezData() {

    final String CRLF = "\r\n";
    for (int i = 0; i < NBR_DIMMER_CHANNELS; i++) {

      JLabel test = testList.get(i);
      JSlider slider = sliderList.get(i);

      // In test mode the slider is disabled and shows the device's test value, so the user cannot
      // move it. The cast to int drops any fraction of that value.
      if (dev.isChannelInTestmode(i)) {
        test.setText(TEXT_MODE_TEST);
        test.setForeground(COLOR_MODE_TEST);
        slider.setEnabled(false);
        setSliderValue(i, (int) dev.getTestmodeValue(i));
      } else {
        test.setText(TEXT_MODE_RUN);
        test.setForeground(COLOR_MODE_RUN);
        slider.setEnabled(true);
        // Outside test mode the slider shows the stored record for this channel under type 9. If
        // there is none, or it is not a PDDimmer, the slider keeps its current value.
        int key = ProcessData.calcKey(9, i);
        setSliderValue(i, dev.getProcessData(key));
      }
    }

    jTFOutputMode.setText(dev.getOutputMode());
  }


  /**
   * Zeigt neue Prozessdaten am Regler an, sofern der Kanal nicht im Testmodus ist
   */
  private void updateProcessData(PDDimmer pd) {

    // setSliderValue uses the channel as an index into the lists and into oldSliderValues, so it
    // must be 0 or 1.
    final int channel = pd.getChannel();
    // Live data for a channel in test mode are ignored, so the test value set in updateDevspezData
    // stays visible.
    if (dev.isChannelInTestmode(channel) == false) {
      setSliderValue(channel, pd);
    }
  }


  private void setSliderValue(int chan, ProcessData pd) {
    // Null or non-dimmer records are skipped without any change.
    if ((pd != null) && (pd instanceof PDDimmer)) {
      setSliderValue(chan, (int) ((PDDimmer) pd).getValue());
    }
  }


  private void setSliderValue(int chan, int value) {
    // The value is stored under the lock before the slider moves, so the poller sees no difference
    // and does not send a device value back to the device. Without this, each incoming record
    // would be echoed within 250 ms. JSlider clamps values outside 0..100, so a stored 150 leaves
    // the slider at 100, and that differing 100 is sent on the next poll.
    synchronized (oldSliderValues) {
      oldSliderValues[chan] = value;
      sliderList.get(chan).setValue(value);
    }
  }


  /**
   * Fragt im regelmäßigen Abstand die Regler ab
   */
  private final class pollSliders implements Runnable {

    @Override
    public void run() {
      // Runs on the scheduler thread, not on the Swing event thread. Each channel is checked under
      // the lock that setSliderValue uses, so a device update cannot slip in between the compare
      // and the store.
      for (int i = 0; i < NBR_DIMMER_CHANNELS; i++) {
        synchronized (oldSliderValues) {
          int newval = sliderList.get(i).getValue();
          if (newval != oldSliderValues[i]) {
            oldSliderValues[i] = newval;
            // The single sendProcessData record is reused, and its channel and value are
            // overwritten before each send. Two changed sliders therefore mean two sends of the
            // same object, one after the other.
            sendProcessData.setChannel(i);
            sendProcessData.setValue(newval);
            dev.sendProcessData(sendProcessData);
          }
        }
      }
    }
  }


  /**
   * Stoppt das Pollen der Regler und bereinigt den Scheduler.
   */
  @Override
  public void dispose() {
    // Because DISPOSE_ON_CLOSE also calls dispose, this override stops the poller on every close
    // path. cancel(true) may interrupt a poll that is running, and shutdown lets the single pool
    // thread end.
    super.dispose();
    pollSlidersFuture.cancel(true);
    scheduler.shutdown();
  }


  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPHeader = new JDeviceInfoHeader();
    jPStates = new javax.swing.JPanel();
    jLChannel1 = new javax.swing.JLabel();
    jLChannel2 = new javax.swing.JLabel();
    jSChannel1 = new javax.swing.JSlider();
    jSChannel2 = new javax.swing.JSlider();
    jLTest_D1 = new javax.swing.JLabel();
    jLTest_D2 = new javax.swing.JLabel();
    jSeparator2 = new javax.swing.JSeparator();
    jLOutputMode = new javax.swing.JLabel();
    jTFOutputMode = new javax.swing.JTextField();
    jBRefresh = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
    setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosed(java.awt.event.WindowEvent evt) {
        // windowClosed fires after the window has been disposed, so the device listener is removed
        // only once the dialog is gone.
        formWindowClosed(evt);
      }
    });

    jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jLChannel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLChannel1.setText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jLChannel1.text")); // NOI18N

    jLChannel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLChannel2.setText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jLChannel2.text")); // NOI18N

    jSChannel1.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
    // The no-argument JSlider range is 0..100, so the major ticks are labelled 0, 50 and 100, with
    // minor ticks every 10.
    jSChannel1.setMajorTickSpacing(50);
    jSChannel1.setMinorTickSpacing(10);
    jSChannel1.setOrientation(javax.swing.SwingConstants.VERTICAL);
    jSChannel1.setPaintLabels(true);
    jSChannel1.setPaintTicks(true);
    // Starting at 0 matches the zeros that oldSliderValues starts with, so the poller sends
    // nothing until a slider is moved or set from the device.
    jSChannel1.setValue(0);

    jSChannel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
    jSChannel2.setMajorTickSpacing(50);
    jSChannel2.setMinorTickSpacing(10);
    jSChannel2.setOrientation(javax.swing.SwingConstants.VERTICAL);
    jSChannel2.setPaintLabels(true);
    jSChannel2.setPaintTicks(true);
    jSChannel2.setValue(0);

    jLTest_D1.setForeground(java.awt.Color.red);
    jLTest_D1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    // The red "Test" placeholder stays until updateDevspezData or the virtual-device branch of
    // setDevice sets the real mode.
    jLTest_D1.setText("Test");
    jLTest_D1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jLTest_D2.setForeground(java.awt.Color.red);
    jLTest_D2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLTest_D2.setText("Test");
    jLTest_D2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jSeparator2.setForeground(java.awt.Color.gray);

    jLOutputMode.setText(bundle.getString("AUSGANG (0-10V):")); // NOI18N

    // Display only, filled from the device's output mode in updateDevspezData.
    jTFOutputMode.setEditable(false);
    jTFOutputMode.setText(" ");

    javax.swing.GroupLayout jPStatesLayout = new javax.swing.GroupLayout(jPStates);
    jPStates.setLayout(jPStatesLayout);
    jPStatesLayout.setHorizontalGroup(
      jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPStatesLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jLChannel1)
          .addComponent(jSChannel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLTest_D1, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(60, 60, 60)
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jLChannel2)
          .addComponent(jSChannel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLTest_D2))
        .addContainerGap(21, Short.MAX_VALUE))
      .addGroup(jPStatesLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 169, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addGroup(jPStatesLayout.createSequentialGroup()
            .addComponent(jLOutputMode)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTFOutputMode)))
        .addGap(0, 0, Short.MAX_VALUE))
    );

    jPStatesLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLChannel1, jLTest_D1, jSChannel1});

    jPStatesLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLChannel2, jLTest_D2, jSChannel2});

    jPStatesLayout.setVerticalGroup(
      jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPStatesLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLChannel1)
          .addComponent(jLChannel2))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jSChannel1, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jSChannel2, javax.swing.GroupLayout.PREFERRED_SIZE, 111, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLTest_D1)
          .addComponent(jLTest_D2))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLOutputMode)
          .addComponent(jTFOutputMode, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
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
          .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addContainerGap()))
    );
    // The fixed 68-pixel gap leaves space at the top for the header, which is placed by its own
    // parallel group.
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(68, 68, 68)
        .addComponent(jPStates, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jBRefresh)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
          .addContainerGap()
          .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addContainerGap(287, Short.MAX_VALUE)))
    );

    pack();
  }// </editor-fold>//GEN-END:initComponents

  private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
    // Without this, the device would keep the closed dialog registered as a change listener.
    dev.removeChangeListener(this);
  }//GEN-LAST:event_formWindowClosed

  private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed

    // The static call sends the device-info request to all devices, and the second call sends the
    // device-specific request to this device only. Any answer reaches the dialog later through
    // stateChanged.
    TW3Device.sendCMD_DEVINFO_RQST_all();
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBRefreshActionPerformed


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jBRefresh;
  private javax.swing.JLabel jLChannel1;
  private javax.swing.JLabel jLChannel2;
  private javax.swing.JLabel jLOutputMode;
  private javax.swing.JLabel jLTest_D1;
  private javax.swing.JLabel jLTest_D2;
  private JDeviceInfoHeader jPHeader;
  private javax.swing.JPanel jPStates;
  private javax.swing.JSlider jSChannel1;
  private javax.swing.JSlider jSChannel2;
  private javax.swing.JSeparator jSeparator2;
  private javax.swing.JTextField jTFOutputMode;
  // End of variables declaration//GEN-END:variables

}
