/*
 * A Swing dialog that shows and edits the settings of one actuator device and displays a
 * switch-cycle counter for each of its relays. setDevice must run before any button is pressed,
 * because the button handlers use dev without a null check. setDevice registers the dialog as a
 * change listener, builds only the editors the device's interfaces support, asks the device for
 * its settings and fills the fields. From then on, stateChanged copies the device values into the
 * editors. Apply writes the editor values into the device object, sends them and requests them
 * back.
 */
package IXMEREX;

import SelraRia.IF_DriveAktor;
import SelraRia.IF_RelaisAktor;
import SelraRia.TW3Device;
import SelraRia.TW3Device_Aktor;

import SybeRel.Main;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

public class GUI_DeviceSettings_xBA_Relais extends JDeviceDialog {
	
	/**
	 * Device being shown; null until setDevice, which also registers this dialog as its change
	 * listener.
	 */
	private TW3Device_Aktor dev;
	
	private final JDeviceInfoHeader header;
	private final JPanel centerPanel;
	private final JComboBox syncMainsCB;
	private final JSpinner refreshSpinner;
	private final JSpinner drivePauseSpinner;
	/**
	 * Not final because its length comes from the device's relay count in setDevice; index i holds
	 * relay i+1.
	 */
	private JTextField[] counterFields;
	private final JPanel buttonPanel;
	private final JButton buttonRefresh;
	private final JButton buttonReset;
	private final JButton buttonClose;
	private final JButton buttonApply;

	/**
	 * Konstruktor
	 */
	public GUI_DeviceSettings_xBA_Relais(final Frame parent, final boolean modal) {
		super(parent, modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Main.bundle.getString("EINSTELLUNGEN"));
		
		// Deregisters on close so the device stops notifying a disposed dialog; the null check
		// covers a dialog closed before setDevice ran.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent evt) {
				if(dev != null)
					dev.removeChangeListener(GUI_DeviceSettings_xBA_Relais.this);
			}
		});

		// Header
		header = new JDeviceInfoHeader();

		// Editors
		centerPanel = new JPanel(new GridBagLayout());
		syncMainsCB = new JComboBox();
		syncMainsCB.setToolTipText(Main.bundle.getString("EINSCHALTZEITPUNKT DER RELAIS BEZOGEN AUF NETZSPANNUNG"));
		refreshSpinner = new JSpinner();
		// Whole seconds from 0 to 255, starting at 30; the editor pattern appends a literal " s"
		// to the number.
		refreshSpinner.setModel(new SpinnerNumberModel(30, 0, 255, 1));
		refreshSpinner.setToolTipText(Main.bundle.getString("AUFFRISCHZYKLUS DER BISTABILEN RELAIS (0=AUS)"));
		refreshSpinner.setEditor(new JSpinner.NumberEditor(refreshSpinner, "0 s"));
		
		drivePauseSpinner = new JSpinner();
		// Seconds from 0.5 to 2.5 in steps of 0.1, shown with one decimal.
		drivePauseSpinner.setModel(new SpinnerNumberModel(0.5, 0.5, 2.5, 0.1));
		drivePauseSpinner.setToolTipText(Main.bundle.getString("UMSCHALTZEIT BEI RICHTUNGSWECHSEL"));
		drivePauseSpinner.setEditor(new JSpinner.NumberEditor(drivePauseSpinner, "0.0 s"));

		// Button
		buttonRefresh = new JButton(Main.bundle.getString("AKTUALISIEREN"));
		buttonRefresh.setToolTipText(Main.bundle.getString("EINSTELLUNGEN VON GERÄT LESEN"));
		buttonRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// request device settings
				dev.sendCMD_DEVSPEZ_RQST();
			}
		});
		
		buttonReset = new JButton(Main.bundle.getString("RESET DEFAULT"));
		buttonReset.setToolTipText(Main.bundle.getString("EINSTELLUNGEN AUF STANDARDWERTE INITIALISIEREN"));
		buttonReset.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// restore default configuration
				dev.setDefaultSettings();
				// Defaults are set locally, sent, then requested again, so the fields end up
				// reflecting what the device reports.
				dev.sendSettings();
				dev.sendCMD_DEVSPEZ_RQST();
			}
		});
		
		buttonApply = new JButton(Main.bundle.getString("SENDEN"));
		buttonApply.setToolTipText(Main.bundle.getString("GEÄNDERTE EINSTELLUNGEN AN GERÄT SENDEN"));
		buttonApply.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// write sync settings to device
				if(dev instanceof IF_RelaisAktor) {
					IF_RelaisAktor relDev = (IF_RelaisAktor)dev;
					// set syncmains mode
					relDev.setSyncmainsMode(syncMainsCB.getSelectedIndex());
					// set refresh mode
					int val = Integer.valueOf(refreshSpinner.getValue().toString());
					relDev.setRefreshRelays(val);
					relDev.setReconfigureIOs(val);
				}
				if(dev instanceof IF_DriveAktor) {
					// A disabled spinner means the device does not allow adjustment, so its own
					// pause time is left untouched.
					if(drivePauseSpinner.isEnabled()) {
						double dval = Double.parseDouble(drivePauseSpinner.getValue().toString());
						((IF_DriveAktor)dev).setDrivePauseTime(dval);
					}
				}
				// update settings to device
				dev.sendSettings();
				// update device settings to local
				dev.sendCMD_DEVSPEZ_RQST();
			}
		});

		buttonClose = new JButton(Main.bundle.getString("SCHLIESSEN"));
		buttonClose.setToolTipText(Main.bundle.getString("FENSTER SCHLIESSEN"));
		buttonClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// Removes the listener before dispose so device updates no longer reach this
				// dialog.
				dev.removeChangeListener(GUI_DeviceSettings_xBA_Relais.this);
				dispose();
			}
		});

		// 2×2 grid filled row by row: Reset and Send on top, Refresh and Close below.
		buttonPanel = new JPanel(new GridLayout(2, 2, 10, 10));
		buttonPanel.add(buttonReset);
		buttonPanel.add(buttonApply);
		buttonPanel.add(buttonRefresh);
		buttonPanel.add(buttonClose);

		// content
		final JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(header, BorderLayout.NORTH);
		content.add(new JScrollPane(centerPanel), BorderLayout.CENTER);
		content.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(content);
	}


	@Override
	public void setDevice(TW3Device device) {
		// Throws ClassCastException if the device is not a TW3Device_Aktor.
		this.dev = (TW3Device_Aktor) device;
		dev.addChangeListener(GUI_DeviceSettings_xBA_Relais.this);

		// Each optional editor takes the next free row because both gridy counters advance after
		// every label/editor pair. For example, with sync and refresh present, the drive pause row
		// lands at gridy 2.
		JPanel settingsPanel = new JPanel(new GridBagLayout());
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
		settingsPanel.setBorder(BorderFactory.createTitledBorder(Main.bundle.getString("EINSTELLUNGEN")));
		if (dev instanceof IF_RelaisAktor) {
			IF_RelaisAktor relDev = (IF_RelaisAktor) dev;
			if(relDev.hasSyncmains()){
				for(String value : relDev.getSyncmainsModes()) {
					syncMainsCB.addItem(value);
				}
				settingsPanel.add(new JLabel(Main.bundle.getString("SYNCHRONISATION:")), cLabel);
				settingsPanel.add(syncMainsCB, cEditor);
				cLabel.gridy++;
				cEditor.gridy++;
			}
			// Shown if either feature exists; stateChanged decides which getter fills it.
			if(relDev.hasRefreshRelays() || relDev.hasReconfigureIOs()) {
				settingsPanel.add(new JLabel(Main.bundle.getString("AUFFRISCHZYKLUS:")), cLabel);
				settingsPanel.add(refreshSpinner, cEditor);
				cLabel.gridy++;
				cEditor.gridy++;
			}
		}
		if (dev instanceof IF_DriveAktor) {
			IF_DriveAktor driveDev = (IF_DriveAktor) dev;
			// The pause editor always appears for drive devices but is editable only when the
			// device allows adjustment.
			drivePauseSpinner.setEnabled(driveDev.allowsDrivePauseTimeAdjustement());
			settingsPanel.add(new JLabel(Main.bundle.getString("UMSCHALTZEIT:")), cLabel);
			settingsPanel.add(drivePauseSpinner, cEditor);
			cLabel.gridy++;
			cEditor.gridy++;
		}
		
		// Fields are built for every relay even if the device is not an IF_RelaisAktor; in that
		// case they keep showing "0".
		counterFields = new JTextField[dev.getNumberOfRelays()];
		JPanel counterPanel = new JPanel(new GridBagLayout());
		// Same constraint objects reused for the counter panel, so rows and columns are reset to
		// start again at the top.
		cEditor.gridy = 0;
		cLabel.gridy = 0;
		cLabel.gridx = 0;
		cEditor.gridx = 1;
		counterPanel.setBorder(BorderFactory.createTitledBorder(Main.bundle.getString("ZAEHLER")));
		for(int i = 0 ; i < dev.getNumberOfRelays() ; i++) {
			JTextField counter =new JTextField();
			counter.setToolTipText(Main.bundle.getString("ANZAHL EINSCHALTZYKLEN"));
			counter.setHorizontalAlignment(JTextField.RIGHT);
			counter.setEditable(false);
			counter.setText("0");
			counterFields[i] = counter;
			// Labels number relays from 1, matching the 1-based index passed to getRelaisCounter.
			counterPanel.add(new JLabel(Main.bundle.getString("RELAIS") + " " + Integer.toString(i+1) + ":"), cLabel);
			counterPanel.add(counter, cEditor);
			cLabel.gridy++;
			cEditor.gridy++;
		}

		
		// set components constraints
		final GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy = 0;
		c.gridx = 0;
		centerPanel.add(settingsPanel, c);
		c.gridy++;
		centerPanel.add(counterPanel, c);
		// Resizes the dialog to fit the panels just added.
		pack();
		
		// The request fetches fresh values; calling stateChanged(null) right away shows the values
		// already held, and the null event is harmless because stateChanged ignores its argument.
		dev.sendCMD_DEVSPEZ_RQST();
		stateChanged(null);
	}


	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every device change notification and once directly from setDevice.
		header.update(dev);
		if (dev instanceof IF_RelaisAktor) {
			IF_RelaisAktor relDev = (IF_RelaisAktor) dev;
			if(relDev.hasSyncmains())
				syncMainsCB.setSelectedIndex(relDev.getSyncmainsMode());
			// When both features exist, the refresh-relays value takes precedence over
			// reconfigure-IOs.
			if(relDev.hasRefreshRelays()) {
				refreshSpinner.setValue(relDev.getRefreshRelays());
			} else if(relDev.hasReconfigureIOs()) {
				refreshSpinner.setValue(relDev.getReconfigureIOs());
			}
			// Relies on counterFields having been sized in setDevice to the same relay count.
			for(int i = 0 ; i < dev.getNumberOfRelays() ; i++) {
				counterFields[i].setText(Long.toString(relDev.getRelaisCounter(i+1)));
			}
		}
		if (dev instanceof IF_DriveAktor) {
			IF_DriveAktor driveDev = (IF_DriveAktor) dev;
			// Set even when the spinner is disabled, so the device's value stays visible.
			drivePauseSpinner.setValue(driveDev.getDrivePauseTime());
		}
	}
}
