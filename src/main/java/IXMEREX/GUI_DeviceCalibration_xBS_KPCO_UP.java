/*
 * A Swing dialog that shows and edits the calibration of a TW3Device_xBS_KPCO_UP. setDevice
 * attaches the device, registers the dialog as its change listener, asks the device for its
 * calibration and fills the fields, and each later change runs stateChanged, which copies two X
 * values into editable fields and two Y strings into read-only ones. Apply parses the X fields and
 * writes them back before sending, while Reset Default loads defaults, sends them and asks for the
 * calibration again. Closing by button or by the window decoration removes the listener, and
 * setDevice must run before any handler, since they all dereference the device.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_KPCO_UP;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * xBS_KPCO_UP Device Kalibrierung
 */
public class GUI_DeviceCalibration_xBS_KPCO_UP extends JDeviceDialog  {

    /**
     * Holds no device until setDevice runs; stateChanged, every button handler and the
     * windowClosing listener dereference it without a null check.
     */
    private TW3Device_xBS_KPCO_UP dev;
    /**
     * Unit argument given to getCalibrationYstring for both Y fields; being static, a change would
     * affect every instance of this dialog.
     */
    private static String CAL_REF_UNIT = "Lux";
    
    
    
    /**
     * Only builds the widgets and attaches no device, so setDevice has to be called before the
     * dialog is shown or a button is pressed.
     */
    public GUI_DeviceCalibration_xBS_KPCO_UP(java.awt.Frame parent, boolean modal)    {
	super(parent, modal);
	initComponents();
    }

    @Override
    public void setDevice(TW3Device d) {
	dev = (TW3Device_xBS_KPCO_UP) d;
	dev.addChangeListener(this);
	jBRefreshActionPerformed(null); // fordert client zum Senden der Daten auf
	stateChanged(null);  // update Anzeige ggf.leer
	
    }

    @Override
    public void stateChanged(ChangeEvent e) {
	jPHeader.update(dev);
	jTFLux_2500_X1.setText(Integer.toString(dev.getCalibrationXvalue(0)));	
	jTFLux_2500_X2.setText(Integer.toString(dev.getCalibrationXvalue(2)));
	jTFLux_2500_Y1.setText(dev.getCalibrationYstring(4, TW3Device_xBS_KPCO_UP.SCAL_DEVCAL_0_2500_Y, CAL_REF_UNIT));
	jTFLux_2500_Y2.setText(dev.getCalibrationYstring(8, TW3Device_xBS_KPCO_UP.SCAL_DEVCAL_0_2500_Y, CAL_REF_UNIT));
    }
    
   
    // <editor-fold defaultstate="collapsed" desc="gen stuff">
    private void initComponents() {
        jPCalibrationLux = new JPanel();
        jLabel1 = new JLabel();
        jTFLux_2500_X1 = new JTextField();
        jTFLux_2500_X2 = new JTextField();
        jLabel2 = new JLabel();
        jTFLux_2500_Y1 = new JTextField();
        jTFLux_2500_Y2 = new JTextField();
        jBRefresh = new JButton();
        jBResetDefault = new JButton();
        jBClose = new JButton();
        jBApply = new JButton();
        jPHeader = new IXMEREX.JDeviceInfoHeader();

        // Closing via the window decoration disposes the dialog; the windowClosing listener below
        // removes it from the device first, just as the Close button does, so a disposed dialog is
        // no longer notified.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                dev.removeChangeListener(GUI_DeviceCalibration_xBS_KPCO_UP.this);
            }
        });
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language");
        setTitle(bundle.getString("KALIBRATION")); // NOI18N
        setResizable(false);

        jPCalibrationLux.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_DeviceCalibration_xBS_KPCO_UP.jPCalibrationLux.border.title"))); // NOI18N

        jLabel1.setText("0...2500 Lux (X1 / X2):");

        jLabel2.setText("0...2500 Lux (Y1 / Y2):");

        // The Y fields are display only; Apply reads and sends just the X fields.
        jTFLux_2500_Y1.setEditable(false);

        jTFLux_2500_Y2.setEditable(false);

        GroupLayout jPCalibrationLuxLayout = new GroupLayout(jPCalibrationLux);
        jPCalibrationLux.setLayout(jPCalibrationLuxLayout);
        jPCalibrationLuxLayout.setHorizontalGroup(
            jPCalibrationLuxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPCalibrationLuxLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPCalibrationLuxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPCalibrationLuxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPCalibrationLuxLayout.createSequentialGroup()
                        .addComponent(jTFLux_2500_Y1, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFLux_2500_Y2, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPCalibrationLuxLayout.createSequentialGroup()
                        .addComponent(jTFLux_2500_X1, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFLux_2500_X2, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Linked components all take the largest preferred width in the group, so all four fields
        // become 62 wide, the width given to X1, even though the others ask for 56.
        jPCalibrationLuxLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTFLux_2500_X1, jTFLux_2500_X2, jTFLux_2500_Y1, jTFLux_2500_Y2});

        // Gives both labels the width of the wider label so the field columns line up.
        jPCalibrationLuxLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2});

        jPCalibrationLuxLayout.setVerticalGroup(
            jPCalibrationLuxLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPCalibrationLuxLayout.createSequentialGroup()
                .addGroup(jPCalibrationLuxLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTFLux_2500_X1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLux_2500_X2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPCalibrationLuxLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFLux_2500_Y1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTFLux_2500_Y2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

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
                    .addComponent(jPCalibrationLux, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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

        // All four buttons take the widest preferred width among them, which is 143 from the Apply
        // button, overriding the 110, 122 and 132 given to the others.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPCalibrationLux, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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

        // Sizes the dialog to its preferred layout; with setResizable(false) that size stays
        // fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jBRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
	// Only sends the request; the fields change only when stateChanged runs after the device
	// reports a change.
	dev.sendCMD_DEVCAL_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed

    

    private void jBApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBApplyActionPerformed
	    // Nothing is parsed, stored or sent unless the device's confirmation check returns true.
	    if ( dev.userAllowsCalibrationChanges(this)) {
		// Änderungen an das Device senden und persistieren
		int val;
		int val2;
		// parseInt throws NumberFormatException on empty, non-numeric or out-of-range text. Both
		// fields are parsed before anything is stored, so nothing is stored or sent on bad input.
		try {
		    val = Integer.parseInt(jTFLux_2500_X1.getText());
		    val2 = Integer.parseInt(jTFLux_2500_X2.getText());
		} catch (NumberFormatException e) {
		    // Shows the exception message, for example for "abc" the text For input string: "abc",
		    // and returns, leaving the fields as typed.
		    JOptionPane.showMessageDialog(this, e.getMessage());
		    return;
		}
		// Indices 0 and 2 are the same ones stateChanged reads, so the stored values show up in
		// the same fields X1 and X2 when the display refreshes.
		dev.setCalibrationXvalue(0, val);
		dev.setCalibrationXvalue(2, val2);
		//hier nur X Werte änderbar, Y-Werte vom Sensor
			
		dev.sendCalibration();
	    }
    }//GEN-LAST:event_jBApplyActionPerformed

    private void jBCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCloseActionPerformed
	// Removing the listener before dispose stops the device from calling stateChanged on a closed
	// dialog.
	dev.removeChangeListener(this);
	dispose();
    }//GEN-LAST:event_jBCloseActionPerformed

    private void jBResetDefaultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBResetDefaultActionPerformed
	// Same confirmation gate as Apply; if refused, the defaults are neither loaded nor sent.
	if ( dev.userAllowsCalibrationChanges(this)) {
  	    dev.setDefaultCalibration();
	   
	    dev.sendCalibration();
	    // Asking for the calibration right after sending lets the fields show what the device
	    // reports, through stateChanged, rather than only the local defaults.
	    dev.sendCMD_DEVCAL_RQST();
	}
    }//GEN-LAST:event_jBResetDefaultActionPerformed

   

    // Variables declaration - do not modify
    private JButton jBApply;
    private JButton jBClose;
    private JButton jBRefresh;
    private JButton jBResetDefault;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPCalibrationLux;
    private JDeviceInfoHeader jPHeader;
    private JTextField jTFLux_2500_X1;
    private JTextField jTFLux_2500_X2;
    private JTextField jTFLux_2500_Y1;
    private JTextField jTFLux_2500_Y2;
    // End of variables declaration//GEN-END:variables
    
}
