/*
 * Edits two settings of an xBS-MLUX-UP device, a correction value and a measuring cycle, through
 * two spinners. setDevice must be called before the dialog is used. It stores the device,
 * registers the dialog as its change listener, requests the device's settings and fills the
 * spinners from the values the device object already holds. After that, each device change runs
 * stateChanged, which copies the device values back into the header and the spinners. The Apply
 * and Reset buttons write values into the device object, send them and request them again. Both
 * ways of closing the dialog unregister the listener.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_MLUX_UP;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;

/**
 * GUI-Dialog, um Geräteeinstellungen des Geräts xBS-MLUX-UP vorzunehmen
 */
public class GUI_DeviceSettings_xBS_MLUX_UP extends JDeviceDialog {

  /**
   * Set only by setDevice, and every handler and stateChanged dereference it, so none of them may
   * run before a device has been set.
   */
  private TW3Device_xBS_MLUX_UP dev;


  /**
   * Erzeugt eine neue Instanz des Dialogs.
   *
   * @param parent Fenster, das diesen Dialog aufruft
   * @param modal {@code true}, wenn Dialog modal sein soll
   */
  public GUI_DeviceSettings_xBS_MLUX_UP(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    // Builds the controls only, and the spinners keep their model defaults (0 % and 10 s) until
    // setDevice loads the device's values.
    initComponents();
  }


  /**
   * Führt dieses Gerät in dem Dialog fort.
   *
   * @param device zu verwaltendes Gerät
   */
  @Override
  public void setDevice(TW3Device device) {
    // The cast requires an xBS-MLUX-UP device object, and any other TW3Device subtype throws
    // ClassCastException here, before the listener is registered.
    dev = (TW3Device_xBS_MLUX_UP) device;
    dev.addChangeListener(this);
    // Sends the same request as the refresh button, whose tooltip says it reads the settings from
    // the device. Passing null works because that handler never reads its event.
    jBRefreshActionPerformed(null);
    // Fills the controls at once from the values the device object already holds, without waiting
    // for any reply.
    stateChanged(null);
  }


  /**
   * Called with null from setDevice and as listener on each device change. The event is never
   * read, so every call reloads the header and both spinners from the device object.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    jPHeader.update(dev);
    // The device value is divided by 100, and the spinner's "0 %" pattern multiplies by 100 for
    // display, so a device value of 5 becomes 0.05 and shows as "5 %".
    jSCorrection.setValue(dev.getCorrection() / 100.0f);
    jSMeasurelCycle.setValue(dev.getMeasureCycle());
  }


  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPHeader = new JDeviceInfoHeader();
    jPSettings = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    jSCorrection = new javax.swing.JSpinner();
    jLabel2 = new javax.swing.JLabel();
    jSMeasurelCycle = new javax.swing.JSpinner();
    jBRefresh = new javax.swing.JButton();
    jBResetDefault = new javax.swing.JButton();
    jBClose = new javax.swing.JButton();
    jBApply = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        // A title-bar close comes through here rather than through the Close button handler, and
        // without this line the dialog would stay registered as the device's listener after it is
        // disposed.
        dev.removeChangeListener(GUI_DeviceSettings_xBS_MLUX_UP.this);
      }
    });
    // All visible texts come from the XBM_Resources/language bundle, and a missing key throws
    // MissingResourceException while the dialog is being built.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
    setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
    setResizable(false);

    jPSettings.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jLabel1.setText(bundle.getString("KORREKTUR:")); // NOI18N

    // The range -1..1 in steps of 0.01 maps to -100..100 device units after the *100 conversion in
    // Apply, so each step is one device unit.
    jSCorrection.setModel(new javax.swing.SpinnerNumberModel(Float.valueOf(0.0f), Float.valueOf(-1.0f), Float.valueOf(1.0f), Float.valueOf(0.01f)));
    jSCorrection.setEditor(new javax.swing.JSpinner.NumberEditor(jSCorrection, "0 %"));

    jLabel2.setText(bundle.getString("MESSZYKLUS:")); // NOI18N

    // The cycle is a whole number from 1 to 255 shown with an " s" suffix, and the initial 10 is
    // replaced as soon as setDevice calls stateChanged.
    jSMeasurelCycle.setModel(new javax.swing.SpinnerNumberModel(10, 1, 255, 1));
    jSMeasurelCycle.setEditor(new javax.swing.JSpinner.NumberEditor(jSMeasurelCycle, "0 s"));

    javax.swing.GroupLayout jPSettingsLayout = new javax.swing.GroupLayout(jPSettings);
    jPSettings.setLayout(jPSettingsLayout);
    jPSettingsLayout.setHorizontalGroup(
      jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jLabel1)
          .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(jSCorrection)
          .addComponent(jSMeasurelCycle))
        .addContainerGap())
    );

    // Gives both labels one width so the two spinners start at the same x position.
    jPSettingsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel1, jLabel2});

    jPSettingsLayout.setVerticalGroup(
      jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(jSCorrection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel2)
          .addComponent(jSMeasurelCycle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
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
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
          .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPSettings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jBResetDefault)
              .addComponent(jBRefresh))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addComponent(jBApply)
              .addComponent(jBClose))))
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // All four buttons share one width so the two-by-two button grid stays aligned.
    layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPSettings, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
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
  }// </editor-fold>//GEN-END:initComponents

  private void jBRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
    // Only sends the request, and any change to the spinners comes later through stateChanged, not
    // from this call.
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBRefreshActionPerformed

  private void jBApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBApplyActionPerformed
    // Parsing the value's string reads the Float held by the model. Multiplying by 100 undoes the
    // display scaling, so a spinner value of 0.05 (shown as "5 %") is stored as 5.
    float newcorr = Float.valueOf(jSCorrection.getValue().toString());
    newcorr *= 100.0f;
    dev.setCorrection(newcorr);
    // The model holds an Integer limited to 1..255 by the spinner range, so the parsed cycle stays
    // in that range.
    int newcycle = Integer.valueOf(jSMeasurelCycle.getValue().toString());
    dev.setMeasureCycle(newcycle);

    // The values are first set on the device object, then sent together, then requested again so
    // the dialog can show the device's own values once it answers.
    dev.sendSettings();
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBApplyActionPerformed

  private void jBCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCloseActionPerformed
    // Unregistering before dispose stops the device from calling stateChanged on a closed dialog,
    // and windowClosing does the same for a title-bar close.
    dev.removeChangeListener(this);
    dispose();
  }//GEN-LAST:event_jBCloseActionPerformed

  private void jBResetDefaultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBResetDefaultActionPerformed
    // Resets the device object to its defaults, then sends and requests them in the same order as
    // Apply. The spinners are not set here and change only through stateChanged.
    dev.setDefaultSettings();
    dev.sendSettings();
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBResetDefaultActionPerformed


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jBApply;
  private javax.swing.JButton jBClose;
  private javax.swing.JButton jBRefresh;
  private javax.swing.JButton jBResetDefault;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private JDeviceInfoHeader jPHeader;
  private javax.swing.JPanel jPSettings;
  private javax.swing.JSpinner jSCorrection;
  private javax.swing.JSpinner jSMeasurelCycle;
  // End of variables declaration//GEN-END:variables

}
