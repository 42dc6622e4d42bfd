package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_KPCO_UP;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.event.ChangeEvent;

/**
 * GUI-Dialog, um Geräteeinstellungen des Geräts xBS-KPCO-UP vorzunehmen
 */
public class GUI_DeviceSettings_xBS_KPCO_UP extends JDeviceDialog {

  /**
   * Wird nur in setDevice gesetzt; alle Handler und stateChanged greifen darauf zu.
   */
  private TW3Device_xBS_KPCO_UP dev;


  /**
   * Erzeugt eine neue Instanz des Dialogs.
   *
   * @param parent Fenster, das diesen Dialog aufruft
   * @param modal {@code true}, wenn Dialog modal sein soll
   */
  public GUI_DeviceSettings_xBS_KPCO_UP(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
  }


  /**
   * Führt dieses Gerät in dem Dialog fort.
   *
   * @param device zu verwaltendes Gerät
   */
  @Override
  public void setDevice(TW3Device device) {
    dev = (TW3Device_xBS_KPCO_UP) device;
    // Listener vor der Anfrage anmelden, damit die Antwort des Geräts stateChanged erreicht
    dev.addChangeListener(this);
    jBRefreshActionPerformed(null); // fordert Gerät zum Senden der Einstellungen auf
    stateChanged(null);  // Anzeige mit den vorhandenen Werten füllen
  }


  /**
   * Liest Kopf und Messzyklus bei jeder Änderungsmeldung neu vom Gerät.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    jPHeader.update(dev);
    jSMeasureCycle.setValue(dev.getMeasureCycle());
  }


  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPHeader = new JDeviceInfoHeader();
    jPSettings = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    jSMeasureCycle = new javax.swing.JSpinner();
    jBRefresh = new javax.swing.JButton();
    jBResetDefault = new javax.swing.JButton();
    jBClose = new javax.swing.JButton();
    jBApply = new javax.swing.JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
    setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
    setResizable(false);
    // Schließen über das Fenster meldet den Dialog ebenfalls vom Gerät ab
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        formWindowClosing(evt);
      }
    });

    jPSettings.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jLabel1.setText(bundle.getString("MESSZYKLUS:")); // NOI18N

    // Ganze Sekunden 1..255 (ein Byte); die 10 steht nur bis zum ersten stateChanged da
    jSMeasureCycle.setModel(new javax.swing.SpinnerNumberModel(10, 1, 255, 1));
    jSMeasureCycle.setEditor(new javax.swing.JSpinner.NumberEditor(jSMeasureCycle, "0 s"));

    javax.swing.GroupLayout jPSettingsLayout = new javax.swing.GroupLayout(jPSettings);
    jPSettings.setLayout(jPSettingsLayout);
    jPSettingsLayout.setHorizontalGroup(
      jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSMeasureCycle)
        .addContainerGap())
    );
    jPSettingsLayout.setVerticalGroup(
      jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(jSMeasureCycle, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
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
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBRefreshActionPerformed

  private void jBApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBApplyActionPerformed
    int newcycle = Integer.valueOf(jSMeasureCycle.getValue().toString());
    dev.setMeasureCycle(newcycle);

    // DEVSPEZ_SET mit den Bytes aus getSendSettingsRanges, danach Werte vom Gerät zurücklesen
    dev.sendSettings();
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBApplyActionPerformed

  private void jBCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCloseActionPerformed
    // Vor dispose abmelden, damit das Gerät stateChanged nicht mehr auf dem geschlossenen Dialog aufruft
    dev.removeChangeListener(this);
    dispose();
  }//GEN-LAST:event_jBCloseActionPerformed

  private void jBResetDefaultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBResetDefaultActionPerformed
    // Gleiche Reihenfolge wie Senden, aber mit den Standardwerten des Geräts
    dev.setDefaultSettings();
    dev.sendSettings();
    dev.sendCMD_DEVSPEZ_RQST();
  }//GEN-LAST:event_jBResetDefaultActionPerformed

  private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    // DISPOSE_ON_CLOSE schließt den Dialog anschließend selbst
    dev.removeChangeListener(this);
  }//GEN-LAST:event_formWindowClosing


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton jBApply;
  private javax.swing.JButton jBClose;
  private javax.swing.JButton jBRefresh;
  private javax.swing.JButton jBResetDefault;
  private javax.swing.JLabel jLabel1;
  private JDeviceInfoHeader jPHeader;
  private javax.swing.JPanel jPSettings;
  private javax.swing.JSpinner jSMeasureCycle;
  // End of variables declaration//GEN-END:variables

}
