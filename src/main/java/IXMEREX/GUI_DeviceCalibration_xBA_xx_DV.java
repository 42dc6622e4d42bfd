package IXMEREX;

import SelraRia.IF_RelaisAktor;
import SelraRia.TW3Device;
import SelraRia.TW3Device_Aktor;

import SybeRel.Main;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * Kalibrierung der Relais-Aktoren (E90432, xBA_xx_D, xBA_xx_V): je Sense-Eingang der
 * Versatz der Netzsynchronisation.
 */
public class GUI_DeviceCalibration_xBA_xx_DV extends JDeviceDialog  {

    /**
     * Wird nur in setDevice gesetzt; alle Handler und stateChanged greifen darauf zu.
     */
    private TW3Device_Aktor dev;
    /**
     * Dasselbe Gerät als Relais-Aktor, für die Synchronisations-Kalibrierung.
     */
    private IF_RelaisAktor relDev;
    /**
     * Ein Spinner je Sense-Eingang; Index = Sense (ab 0). Leer, wenn das Gerät keine
     * Synchronisation hat.
     */
    private JSpinner[] offsetSpinners;



    /**
     * Baut nur die Bedienelemente auf; die Zeilen je Sense-Eingang entstehen in setDevice.
     */
    public GUI_DeviceCalibration_xBA_xx_DV(java.awt.Frame parent, boolean modal)    {
	super(parent, modal);
	initComponents();
    }

    @Override
    public void setDevice(TW3Device d) {
	dev = (TW3Device_Aktor) d;
	relDev = (IF_RelaisAktor) d;
	dev.addChangeListener(this);

	GridBagConstraints cLabel = new GridBagConstraints();
	cLabel.anchor = GridBagConstraints.LINE_START;
	cLabel.fill = GridBagConstraints.HORIZONTAL;
	cLabel.weightx = 0.1;
	cLabel.insets = new Insets(5, 5, 5, 5);
	cLabel.gridy = 0;
	cLabel.gridx = 0;
	GridBagConstraints cEditor = new GridBagConstraints();
	cEditor.anchor = GridBagConstraints.LINE_END;
	cEditor.fill = GridBagConstraints.HORIZONTAL;
	cEditor.weightx = 1.0;
	cEditor.insets = new Insets(5, 5, 5, 5);
	cEditor.gridy = 0;
	cEditor.gridx = 1;
	// eine Zeile je Sense-Eingang
	offsetSpinners = new JSpinner[relDev.hasSyncmains() ? relDev.getNumberOfSenses() : 0];
	for(int i = 0 ; i < offsetSpinners.length ; i++) {
	    JSpinner spinner = new JSpinner();
	    // gespeichert wird ein Byte in Zehnteln, also 0.0 bis 25.5 in Schritten von 0.1
	    spinner.setModel(new SpinnerNumberModel(7.0, 0.0, 25.5, 0.1));
	    spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.0"));
	    offsetSpinners[i] = spinner;
	    jPCalibrationSyncmains.add(new JLabel(Main.bundle.getString("SENSE") + " " + Integer.toString(i+1) + ":"), cLabel);
	    jPCalibrationSyncmains.add(spinner, cEditor);
	    cLabel.gridy++;
	    cEditor.gridy++;
	}
	pack();

	jBRefreshActionPerformed(null); // fordert client zum Senden der Daten auf
	stateChanged(null);  // update Anzeige ggf.leer

    }

    /**
     * Liest bei jedem Aufruf alle Felder neu vom Gerät; das Ereignis selbst wird nicht benutzt.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
	jPHeader.update(dev);
	for(int i = 0 ; i < offsetSpinners.length ; i++) {
	    // als Double, passend zum Spinner-Modell
	    offsetSpinners[i].setValue((double) relDev.getSyncmainsCalibration_Offset(i));
	}
    }


    // <editor-fold defaultstate="collapsed" desc="gen stuff">
    private void initComponents() {
        jPCalibrationSyncmains = new JPanel();
        jBRefresh = new JButton();
        jBResetDefault = new JButton();
        jBClose = new JButton();
        jBApply = new JButton();
        jPHeader = new IXMEREX.JDeviceInfoHeader();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language");
        setTitle(bundle.getString("KALIBRATION")); // NOI18N
        setResizable(false);
        // Schließen über das Fenster meldet den Dialog ebenfalls vom Gerät ab
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Zeilen je Sense-Eingang werden in setDevice eingefügt
        jPCalibrationSyncmains.setLayout(new GridBagLayout());
        jPCalibrationSyncmains.setBorder(BorderFactory.createTitledBorder(bundle.getString("SYNCHRONISIERUNGSVERSATZ"))); // NOI18N

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.setToolTipText(bundle.getString("KALIBRATION VON GERÄT LESEN")); // NOI18N
        jBRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        jBResetDefault.setText(bundle.getString("RESET DEFAULT")); // NOI18N
        jBResetDefault.setToolTipText(bundle.getString("KALIBRATION AUF STANDARDWERTE INITIALISIEREN")); // NOI18N
        jBResetDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBResetDefaultActionPerformed(evt);
            }
        });

        jBClose.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        jBClose.setToolTipText(bundle.getString("FENSTER SCHLIESSEN")); // NOI18N
        jBClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBCloseActionPerformed(evt);
            }
        });

        jBApply.setText(bundle.getString("SENDEN")); // NOI18N
        jBApply.setToolTipText(bundle.getString("GEÄNDERTE KALIBRATION AN GERÄT SENDEN")); // NOI18N
        jBApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPCalibrationSyncmains, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jBRefresh, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jBResetDefault, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jBClose, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPCalibrationSyncmains, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jBRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
	dev.sendCMD_DEVCAL_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed



    private void jBApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBApplyActionPerformed
	    if ( dev.userAllowsCalibrationChanges(this)) {
		// Änderungen an das Device senden und persistieren
		for(int i = 0 ; i < offsetSpinners.length ; i++) {
		    // das Gerät speichert val*10 abgeschnitten als Byte
		    float val = Float.parseFloat(offsetSpinners[i].getValue().toString());
		    relDev.setSyncmainsCalibration_Offset(val, i);
		}

		// DEVCAL_SET mit den Bytes aus getSendCalibrationRanges
		dev.sendCalibration();
	    }
    }//GEN-LAST:event_jBApplyActionPerformed

    private void jBCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCloseActionPerformed
	// Vor dispose abmelden, damit das Gerät stateChanged nicht mehr auf dem geschlossenen Dialog aufruft
	dev.removeChangeListener(this);
	dispose();
    }//GEN-LAST:event_jBCloseActionPerformed

    private void jBResetDefaultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBResetDefaultActionPerformed
	if ( dev.userAllowsCalibrationChanges(this)) {
  	    dev.setDefaultCalibration();

	    dev.sendCalibration();
	    // zurücklesen, damit die Anzeige zeigt, was das Gerät nach dem Reset meldet
	    dev.sendCMD_DEVCAL_RQST();
	}
    }//GEN-LAST:event_jBResetDefaultActionPerformed

    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
	// DISPOSE_ON_CLOSE schließt den Dialog anschließend selbst
	dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosing



    // Variables declaration - do not modify
    private JButton jBApply;
    private JButton jBClose;
    private JButton jBRefresh;
    private JButton jBResetDefault;
    private JPanel jPCalibrationSyncmains;
    private JDeviceInfoHeader jPHeader;
    // End of variables declaration//GEN-END:variables

}
