/*
 * Edits the calibration of a xBS_KMRT_D for two inputs, a PT1000 sensor and a dial, each in two
 * ranges with two editable X values and two display-only Y values. setDevice binds the device,
 * registers the dialog as change listener, requests the calibration and fills the fields, and each
 * later notification makes stateChanged reread all sixteen fields. Apply parses all eight X fields
 * before writing any of them and then sends the calibration, while Reset writes defaults, sends
 * them and requests them back. Closing by button or by window unregisters the listener, and every
 * handler needs setDevice to have run first.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBS_KMRT_D;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * xBS_KMRT_D Device Kalibrierung (Temperaturfühler PT1000 und Drehrad, jeweils in den
 * Bereichen 0...31 °C und 0...50 °C)
 */
public class GUI_DeviceCalibration_xBS_KMRT_D extends JDeviceDialog  {

    /**
     * Wird nur in setDevice gesetzt; alle Handler und stateChanged greifen darauf zu.
     */
    private TW3Device_xBS_KMRT_D dev;
    /**
     * Einheit, mit der die Y-Werte angezeigt werden.
     */
    private static String CAL_REF_UNIT = "°C";



    /**
     * Baut nur die Bedienelemente auf; setDevice muss vor der Benutzung folgen.
     */
    public GUI_DeviceCalibration_xBS_KMRT_D(java.awt.Frame parent, boolean modal)    {
	super(parent, modal);
	// Only builds the widgets; dev stays null here, so the text fields stay empty until setDevice
	// runs stateChanged for the first time.
	initComponents();
    }

    @Override
    public void setDevice(TW3Device d) {
	// The cast throws ClassCastException for any other device type, before the dialog has
	// registered itself anywhere.
	dev = (TW3Device_xBS_KMRT_D) d;
	// Registered before the request below so that the device's answer to it reaches stateChanged
	// through the listener.
	dev.addChangeListener(this);
	jBRefreshActionPerformed(null); // fordert client zum Senden der Daten auf
	stateChanged(null);  // update Anzeige ggf.leer

    }

    /**
     * Liest bei jedem Aufruf alle Felder neu vom Gerät; das Ereignis selbst wird nicht benutzt.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
	// The header is redrawn from the same device object on each notification, together with all
	// calibration fields below.
	jPHeader.update(dev);
	// X-Werte (ADC) sind änderbar und werden in jBApplyActionPerformed an dieselben Indizes zurückgeschrieben
	jTFPT1000_31_X1.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_PT1000_X1)));
	jTFPT1000_31_X2.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_PT1000_X2)));
	jTFPT1000_50_X1.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_PT1000_X1)));
	jTFPT1000_50_X2.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_PT1000_X2)));
	jTFDrehrad_31_X1.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_DREHRAD_X1)));
	jTFDrehrad_31_X2.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_DREHRAD_X2)));
	jTFDrehrad_50_X1.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_DREHRAD_X1)));
	jTFDrehrad_50_X2.setText(Integer.toString(dev.getCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_DREHRAD_X2)));
	// Y-Werte kommen vom Sensor und werden nur angezeigt, skaliert je Bereich (12-Bit bzw. 14-Bit)
	jTFPT1000_31_Y1.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_PT1000_Y1, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_31_Y, CAL_REF_UNIT));
	// Index and scale must belong to the same range: both 0...31 fields of each input use
	// SCAL_DEVCAL_0_31_Y and both 0...50 fields use SCAL_DEVCAL_0_50_Y.
	jTFPT1000_31_Y2.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_PT1000_Y2, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_31_Y, CAL_REF_UNIT));
	jTFPT1000_50_Y1.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_PT1000_Y1, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_50_Y, CAL_REF_UNIT));
	jTFPT1000_50_Y2.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_PT1000_Y2, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_50_Y, CAL_REF_UNIT));
	jTFDrehrad_31_Y1.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_DREHRAD_Y1, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_31_Y, CAL_REF_UNIT));
	jTFDrehrad_31_Y2.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_DREHRAD_Y2, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_31_Y, CAL_REF_UNIT));
	jTFDrehrad_50_Y1.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_DREHRAD_Y1, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_50_Y, CAL_REF_UNIT));
	jTFDrehrad_50_Y2.setText(dev.getCalibrationYstring(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_DREHRAD_Y2, TW3Device_xBS_KMRT_D.SCAL_DEVCAL_0_50_Y, CAL_REF_UNIT));
    }


    // <editor-fold defaultstate="collapsed" desc="gen stuff">
    private void initComponents() {
        // All widgets are created before any of them is configured, because the layout calls
        // further down reference every one of them at once.
        jPCalibrationPT1000 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jTFPT1000_31_X1 = new JTextField();
        jTFPT1000_31_X2 = new JTextField();
        jTFPT1000_31_Y1 = new JTextField();
        jTFPT1000_31_Y2 = new JTextField();
        jTFPT1000_50_X1 = new JTextField();
        jTFPT1000_50_X2 = new JTextField();
        jTFPT1000_50_Y1 = new JTextField();
        jTFPT1000_50_Y2 = new JTextField();
        jPCalibrationDrehrad = new JPanel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jTFDrehrad_31_X1 = new JTextField();
        jTFDrehrad_31_X2 = new JTextField();
        jTFDrehrad_31_Y1 = new JTextField();
        jTFDrehrad_31_Y2 = new JTextField();
        jTFDrehrad_50_X1 = new JTextField();
        jTFDrehrad_50_X2 = new JTextField();
        jTFDrehrad_50_Y1 = new JTextField();
        jTFDrehrad_50_Y2 = new JTextField();
        jBRefresh = new JButton();
        jBResetDefault = new JButton();
        jBClose = new JButton();
        jBApply = new JButton();
        // The header is only created here; its content comes from jPHeader.update(dev) in
        // stateChanged.
        jPHeader = new IXMEREX.JDeviceInfoHeader();

        // With DISPOSE_ON_CLOSE the window is disposed after windowClosing returns, so
        // formWindowClosing gets to unregister the listener first.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Title, border captions and button texts come from this bundle; a missing key makes
        // getString throw MissingResourceException while the dialog is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language");
        setTitle(bundle.getString("KALIBRATION")); // NOI18N
        // Not resizable: the value fields have fixed 80-pixel widths and the content is sized once
        // by pack.
        setResizable(false);
        // Schließen über das Fenster meldet den Dialog ebenfalls vom Gerät ab
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Temperaturfühler PT1000
        jPCalibrationPT1000.setBorder(BorderFactory.createTitledBorder(bundle.getString("TEMPERATURFÜHLER (PT1000)"))); // NOI18N

        // The range captions are fixed strings, not bundle keys, so they read the same in every
        // language.
        jLabel1.setText("0...31 °C (X1 / X2):");

        jLabel2.setText("0...31 °C (Y1 / Y2):");

        jLabel3.setText("0...50 °C (X1 / X2):");

        jLabel4.setText("0...50 °C (Y1 / Y2):");

        // The Y fields are read-only because Apply never reads them; their text is only set by
        // stateChanged from the device values.
        jTFPT1000_31_Y1.setEditable(false);
        jTFPT1000_31_Y2.setEditable(false);
        jTFPT1000_50_Y1.setEditable(false);
        jTFPT1000_50_Y2.setEditable(false);

        // Arguments come as four rows of label, first field, second field: 0...31 X, 0...31 Y,
        // 0...50 X, 0...50 Y; swapping arguments moves fields between rows without any error.
        layoutCalibrationPanel(jPCalibrationPT1000,
                               jLabel1, jTFPT1000_31_X1, jTFPT1000_31_X2,
                               jLabel2, jTFPT1000_31_Y1, jTFPT1000_31_Y2,
                               jLabel3, jTFPT1000_50_X1, jTFPT1000_50_X2,
                               jLabel4, jTFPT1000_50_Y1, jTFPT1000_50_Y2);

        // Drehrad (Sollwertgeber)
        jPCalibrationDrehrad.setBorder(BorderFactory.createTitledBorder(bundle.getString("DREHRAD"))); // NOI18N

        jLabel5.setText("0...31 °C (X1 / X2):");

        jLabel6.setText("0...31 °C (Y1 / Y2):");

        jLabel7.setText("0...50 °C (X1 / X2):");

        jLabel8.setText("0...50 °C (Y1 / Y2):");

        jTFDrehrad_31_Y1.setEditable(false);
        jTFDrehrad_31_Y2.setEditable(false);
        jTFDrehrad_50_Y1.setEditable(false);
        jTFDrehrad_50_Y2.setEditable(false);

        // The same helper gives the dial panel the same row order and the same 80-pixel field
        // widths as the PT1000 panel.
        layoutCalibrationPanel(jPCalibrationDrehrad,
                               jLabel5, jTFDrehrad_31_X1, jTFDrehrad_31_X2,
                               jLabel6, jTFDrehrad_31_Y1, jTFDrehrad_31_Y2,
                               jLabel7, jTFDrehrad_50_X1, jTFDrehrad_50_X2,
                               jLabel8, jTFDrehrad_50_Y1, jTFDrehrad_50_Y2);

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.setToolTipText(bundle.getString("KALIBRATION VON GERÄT LESEN")); // NOI18N
        // Each button listener only forwards to its handler method below; all work and every check
        // happen there.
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

        // The content pane stacks header, PT1000 panel and dial panel, then a two-by-two button
        // grid with Reset and Apply in the first row and Refresh and Close in the second.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The non-resizable parallel group with Short.MAX_VALUE maxima stretches the header and
        // both panels to one common width, that of the widest of them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPCalibrationPT1000, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPCalibrationDrehrad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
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

        // linkSize gives all four buttons the width of the widest, so the different sizes of 110
        // to 143 pixels set above end up equal.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

        // Each component keeps its preferred height, so after pack the dialog height is the sum of
        // the rows and the gaps between them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPCalibrationPT1000, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPCalibrationDrehrad, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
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

        // pack sizes the dialog once to the preferred layout; since the dialog is not resizable,
        // that size stays.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Ordnet ein Kalibrationsfeld an: je Bereich eine Zeile X1/X2 und eine Zeile Y1/Y2, alle
     * Wertefelder gleich breit (wie im Lux-Feld des xBS_KPCO_UP).
     */
    private static void layoutCalibrationPanel(JPanel panel,
                                               JLabel lX31, JTextField x31_1, JTextField x31_2,
                                               JLabel lY31, JTextField y31_1, JTextField y31_2,
                                               JLabel lX50, JTextField x50_1, JTextField x50_2,
                                               JLabel lY50, JTextField y50_1, JTextField y50_2) {
        // Builds a three-column grid inside the given panel, labels, first values, second values,
        // and replaces whatever layout the panel had before.
        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lX31)
                    .addComponent(lY31)
                    .addComponent(lX50)
                    .addComponent(lY50))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(x31_1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(y31_1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(x50_1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(y50_1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(x31_2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(y31_2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(x50_2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                    .addComponent(y50_2, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // All eight value fields share one width, the 80 pixels given above, so the X and Y
        // columns align.
        panelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {x31_1, x31_2, y31_1, y31_2, x50_1, x50_2, y50_1, y50_2});

        // The four labels share one width so that the value columns start at the same horizontal
        // position in every row.
        panelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {lX31, lY31, lX50, lY50});

        // The UNRELATED gap between the 0...31 rows and the 0...50 rows is the larger preferred
        // gap, which sets the two ranges apart.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lX31)
                    .addComponent(x31_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(x31_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lY31)
                    .addComponent(y31_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(y31_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lX50)
                    .addComponent(x50_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(x50_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lY50)
                    .addComponent(y50_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(y50_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Does not touch the fields; they change only when stateChanged runs on the device's next
     * notification.
     */
    private void jBRefreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBRefreshActionPerformed
	dev.sendCMD_DEVCAL_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed



    private void jBApplyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBApplyActionPerformed
	    // When userAllowsCalibrationChanges returns false the handler does nothing, and both the
	    // fields and the device object stay as they are.
	    if ( dev.userAllowsCalibrationChanges(this)) {
		// Erst alle X-Werte einlesen, damit bei einer ungültigen Eingabe nichts am Device geändert wird
		JTextField[] xFields = {jTFPT1000_31_X1, jTFPT1000_31_X2, jTFPT1000_50_X1, jTFPT1000_50_X2,
					jTFDrehrad_31_X1, jTFDrehrad_31_X2, jTFDrehrad_50_X1, jTFDrehrad_50_X2};
		// Parsed values are held in this array so that a failure even on the last field leaves the
		// device object unchanged.
		int[] x = new int[xFields.length];
		try {
		    for (int i = 0; i < xFields.length; i++) {
			// parseInt accepts only an optional sign and digits: "-5" gives -5 and this dialog
			// applies no range check, while "", " 512" or "12.0" throw NumberFormatException.
			x[i] = Integer.parseInt(xFields[i].getText());
		    }
		} catch (NumberFormatException ex) {
		    // Shows the parser's message, for example For input string: "abc", under the dialog's
		    // title; the return then skips every setter and the send.
		    JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
		    return;
		}
		// Änderungen an das Device senden und persistieren
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_PT1000_X1, x[0]);
		// x follows the order of xFields: 0 to 3 are PT1000 31 X1, 31 X2, 50 X1, 50 X2, and 4 to 7
		// the same four for the dial; changing one list means changing the other.
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_PT1000_X2, x[1]);
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_PT1000_X1, x[2]);
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_PT1000_X2, x[3]);
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_DREHRAD_X1, x[4]);
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_31_DREHRAD_X2, x[5]);
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_DREHRAD_X1, x[6]);
		dev.setCalibrationXvalue(TW3Device_xBS_KMRT_D.IDX_DEVCAL_0_50_DREHRAD_X2, x[7]);
		//hier nur X Werte änderbar, Y-Werte vom Sensor

		// DEVCAL_SET mit allen 48 Byte aus getSendCalibrationRanges
		dev.sendCalibration();
	    }
    }//GEN-LAST:event_jBApplyActionPerformed

    private void jBCloseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBCloseActionPerformed
	// Vor dispose abmelden, damit das Gerät stateChanged nicht mehr auf dem geschlossenen Dialog aufruft
	dev.removeChangeListener(this);
	dispose();
    }//GEN-LAST:event_jBCloseActionPerformed

    private void jBResetDefaultActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jBResetDefaultActionPerformed
	// Same permission check as Apply; when it fails no default is written and nothing is sent.
	if ( dev.userAllowsCalibrationChanges(this)) {
  	    // setzt nur die X-Werte beider Bereiche auf die Standardwerte, Y bleibt unverändert
  	    dev.setDefaultCalibration();

	    // Sends the defaults just written into the device object, so this call must come after
	    // setDefaultCalibration.
	    dev.sendCalibration();
	    // zurücklesen, damit die Anzeige zeigt, was das Gerät nach dem Reset meldet
	    dev.sendCMD_DEVCAL_RQST();
	}
    }//GEN-LAST:event_jBResetDefaultActionPerformed

    /**
     * Runs only when the window's own close control is used; the Close button takes the
     * jBCloseActionPerformed path instead.
     */
    private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
	// DISPOSE_ON_CLOSE schließt den Dialog anschließend selbst
	dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosing



    // Variables declaration - do not modify
    private JButton jBApply;
    private JButton jBClose;
    private JButton jBRefresh;
    private JButton jBResetDefault;
    /**
     * The eight range captions, four per panel, in the row order that layoutCalibrationPanel
     * expects.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JPanel jPCalibrationDrehrad;
    private JPanel jPCalibrationPT1000;
    private JDeviceInfoHeader jPHeader;
    /**
     * Field names give input, range and point: _31_ and _50_ are the two ranges, X fields are
     * editable and Y fields read-only.
     */
    private JTextField jTFDrehrad_31_X1;
    private JTextField jTFDrehrad_31_X2;
    private JTextField jTFDrehrad_31_Y1;
    private JTextField jTFDrehrad_31_Y2;
    private JTextField jTFDrehrad_50_X1;
    private JTextField jTFDrehrad_50_X2;
    private JTextField jTFDrehrad_50_Y1;
    private JTextField jTFDrehrad_50_Y2;
    private JTextField jTFPT1000_31_X1;
    private JTextField jTFPT1000_31_X2;
    private JTextField jTFPT1000_31_Y1;
    private JTextField jTFPT1000_31_Y2;
    private JTextField jTFPT1000_50_X1;
    private JTextField jTFPT1000_50_X2;
    private JTextField jTFPT1000_50_Y1;
    private JTextField jTFPT1000_50_Y2;
    // End of variables declaration//GEN-END:variables

}
