/*
 * Shows the live presence and light state of a device with up to two digital inputs in a Swing
 * dialog, and lets the user drive those inputs and send a brightness value. The constructor stores
 * two per-function tables. setDevice must come next: it registers the dialog as change listener,
 * hides buttons the device lacks and replays cached process data through stateChanged.
 * stateChanged reads the device function, which selects the table row, then routes digital data to
 * updatePresenceStates and scaled values to updateBrightness. Left clicks build a local bitmask
 * that is mapped through the bus table and sent, and closing the window unregisters the listener.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;

import SybeRel.Main;

import GarveBex.PDDigital;
import GarveBex.PDDigital4;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

public class GUI_DeviceStates_xBS_KPIR_xx extends JDeviceDialog{
	private TW3Device dev;
	private int nbr_inputs;
	/**
	 * Row index into both tables. It is reread from the device on every stateChanged, so the mouse
	 * handlers use whichever row the last update chose.
	 */
	private int function;
	/**
	 * When true, a left press toggles the button's bit and release sends nothing. When false,
	 * press sets the bit and release clears it, so the input is held only while the button is
	 * down. Only the popup checkbox changes it.
	 */
	private boolean schrittschalter=false;
	/**
	 * Bit i stands for buttonList entry i and is also the column index into TAB_BusPattern.
	 * updatePresenceStates overwrites it with the index translated from the device's reported
	 * pattern.
	 */
	private int presence_pattern = 0;
	/**
	 * Both send objects are created once and reused. Each send changes only their pattern or value
	 * before passing the same instance to the device.
	 */
	private PDDigital send_presence = new PDDigital4();
	private PDScaledValue send_brightness = new PDScaledValue(new ScaledValue(3,0));
	/**
	 * Indexed [function][column]: columns 0 and 1 enable buttons A and B, and column 2 enables the
	 * light label, spinner and Apply. It needs a row for every function value the device can
	 * report.
	 */
	private boolean[][] TAB_ComponentEnabled;
	/**
	 * Indexed [function][presence bitmask] and gives the bus pattern to send. With two buttons the
	 * masks run 0..3, so a row needs four entries for both buttons to be pressed together.
	 */
	private int[][] TAB_BusPattern;
	private ArrayList<JButton> buttonList;
	private final int NBR_BUTTONS = 2;
	/**
	 * Cleared after the first brightness value configures the spinner, so later values only set
	 * the spinner's value.
	 */
	private boolean init_spinner_light = true;
	
    // Variables declaration - do not modify
    private javax.swing.JButton jBApply;
    private javax.swing.JButton jBRefresh;
    private javax.swing.JButton jButtonA;
    private javax.swing.JButton jButtonB;
    private javax.swing.JLabel jLFunction;
    private javax.swing.JLabel jLLightMeasurement;
    private javax.swing.JLabel jLPattern;
    private javax.swing.JCheckBoxMenuItem jMICBSchrittschalter;
    private IXMEREX.JDeviceInfoHeader jPHeader;
    private javax.swing.JPanel jPStates;
    private javax.swing.JPopupMenu jPopupButtons;
    private javax.swing.JSpinner jSLightMeasurement;
    private javax.swing.JTextField jTFFunction;
    private javax.swing.JTextField jTFPattern;
    // End of variables declaration
    
    
    /**
 	 *  Specialized Constructor
 	 */
	public GUI_DeviceStates_xBS_KPIR_xx(java.awt.Frame parent, boolean modal, String[] buttonText, String[] buttonToolTip, boolean[][] tabComponentEnabled, int[][] tabBusPattern){
		super(parent, modal);
		// Must run before the lines below, because it creates the buttons and labels they write
		// to.
		initComponents();
		TAB_ComponentEnabled = tabComponentEnabled;
		TAB_BusPattern       = tabBusPattern;

		// buttonText and buttonToolTip need at least three entries. Indices 0 and 1 go to the
		// buttons and index 2 to the light label, replacing the texts set in initComponents.
		jButtonA.setText(buttonText[0]);	
		jButtonB.setText(buttonText[1]);	
		jLLightMeasurement.setText(buttonText[2]);	
		jButtonA.setToolTipText(buttonToolTip[0]);
		jButtonB.setToolTipText(buttonToolTip[1]);
		jLLightMeasurement.setToolTipText(buttonToolTip[2]);
	
		// List position fixes the bit number: jButtonA is index 0 (mask 1) and jButtonB is index 1
		// (mask 2).
		buttonList = new ArrayList<JButton>(NBR_BUTTONS);
		buttonList.add(0, jButtonA);
		buttonList.add(1, jButtonB);
					
		// The type codes are set once here and kept for every later send of these objects.
		send_presence.setType(10);
		send_brightness.setType(4);		
	}
	
	/* (non-Javadoc)
	 * @see IXMEREX.JDeviceDialog#setDevice(SelraRia.TW3Device)
	 */
	public void setDevice(TW3Device device){
		this.dev = device;
		// The dialog is now notified of device changes until formWindowClosed removes it.
		this.dev.addChangeListener(this);

		nbr_inputs = dev.getNumberOfDigitalInputs();
		
		// Buttons ausblenden wenn nicht vorhanden
		for (int i = nbr_inputs; i < NBR_BUTTONS; i++) {
			buttonList.get(i).setVisible(false);
		}
		
		// Mouse-Listener auf die vorhandenen Buttons legen
		for (int i = 0; i < nbr_inputs; i++) {
			buttonList.get(i).addMouseListener(new MyMouseListener());
		}

		//Header aktualisieren
		jPHeader.update(dev);
		refreshDialog();
	}
	
	
	/**
	 * Erzwingt die Darstellung der gecachten Daten im Dialog
	 */
	private void refreshDialog() {
		// Replays every cached process data item through stateChanged with one event. Its data
		// object is changed before each call, so each item updates the UI as a live change would.
		if(dev.areProcessDataAvailable()){
			DeviceChangeEventData eventData = new DeviceChangeEventData();
			ChangeEvent event = new ChangeEvent(eventData);
			eventData.setDevice(dev);
			for(ProcessData pd : dev.getProcessDataMap().values()){
				eventData.setProcessData(pd);
				stateChanged(event);
			}
		}
		// Then clears the cache and asks the device for fresh data. The handler ignores its event
		// argument, so null is accepted.
		jBRefreshActionPerformed(null);
	}	

	/**
	 *  Observer Interface
	 */
	public void stateChanged(ChangeEvent e){
		DeviceChangeEventData data = null; 
		// A null event is tolerated: the header and function still update, and only the process
		// data routing is skipped.
		if(e != null){
 			data = (DeviceChangeEventData)e.getSource();
		}
		
		//Header aktualisieren
		jPHeader.update(dev);
		
		//Transfer UI
		function = dev.getFunction();
		// function must be current before the enable table is indexed below.
		jTFFunction.setText(Integer.toString(function));
		
		if(data != null){	
			ProcessData pd = data.getProcessData();
			// Digital data updates the button states and scaled values update the light spinner.
			// Any other process data type changes nothing here.
			if(pd instanceof PDDigital){
				updatePresenceStates((PDDigital)pd);
			}else if(pd instanceof PDScaledValue){
				updateBrightness((PDScaledValue)pd);
			}
		}

		// Lichtmessung enablen wenn Meßfunktion existiert
		jLLightMeasurement.setEnabled(TAB_ComponentEnabled[function][2]);	
		jSLightMeasurement.setEnabled(TAB_ComponentEnabled[function][2]);	
		jBApply.setEnabled(TAB_ComponentEnabled[function][2]);	
	}

	
	/**
	 * Mouseclicks auf den Buttons erkennen
	 */	
	protected class MyMouseListener extends MouseAdapter{
		public MyMouseListener() {};
		public void mouseClicked(MouseEvent e){
			// A right click opens the step-switch popup, first syncing its checkbox with the
			// current field.
			if(e.getButton() == e.BUTTON3){
				JButton btn = (JButton)e.getComponent();
				jMICBSchrittschalter.setSelected(schrittschalter);
				jPopupButtons.show(btn, e.getX(), e.getY());
			}
		}
		public void mousePressed(MouseEvent e){
			if(e.getButton() == e.BUTTON1){
				JButton btn = (JButton)e.getComponent();
				// Example with step switching off: pressing A gives 0|1=1 and sends
				// TAB_BusPattern[function][1]. Releasing gives 1&~1=0 and sends column 0. With
				// step switching on and A already set, pressing B gives 1^2=3, and pressing A
				// again gives 3^1=2.
				int btn_nr = buttonList.indexOf(btn);
				int mask   = 1 << btn_nr;
				if(schrittschalter){
					presence_pattern = presence_pattern ^ mask;
				}else{
					presence_pattern = presence_pattern | mask;
				}				
				send_presence.setBitPattern(TAB_BusPattern[function][presence_pattern]);
				dev.sendProcessData(send_presence);				
			}
		}
		public void mouseReleased(MouseEvent e){
			if(e.getButton() == e.BUTTON1){
				JButton btn = (JButton)e.getComponent();
				int btn_nr = buttonList.indexOf(btn);
				int mask   = 1 << btn_nr;
				// In toggle mode the press already sent the new state, so release leaves the
				// pattern set.
				if(!schrittschalter){
					presence_pattern = presence_pattern & (~mask);
					send_presence.setBitPattern(TAB_BusPattern[function][presence_pattern]);
					dev.sendProcessData(send_presence);	
				}					
			}
		}
	}

	/**
	 * Vergleicht das übergebene Pattern mit der Liste der für das Device definierten Presense-Patterns
	 * und liefert dessen Index in der Liste (0..n).
	 * @param bus_pattern : Das übergebene Pattern
	 * @return : Der Index des Patterns in der Liste der definierten Patterns oder -1 bei nicht gefunden 
	 */
	private int translateBusInPresence(int bus_pattern) {
		// A linear search over the current function's row that returns the first matching index.
		// Example: row {5, 9, 5} gives 0 for 5, 1 for 9 and -1 for 7. The do-while tests index 0
		// before it checks the length.
		boolean matchfound = false;
		int[] test_pattern = TAB_BusPattern[function]; //enthält die für diese Funktion definierten Presence-Patterns
		int i = 0;
		do {
			if (test_pattern[i] == bus_pattern){
				matchfound = true;
			}
			if (matchfound){
				break;
			}else{
				i++;
			}	
		} while(i < test_pattern.length);

		if(matchfound){
			return i;
		}else{
			return -1;
		}      
	}
	
	/**
	 * Aktualisiert die UI
	 * @param data
	 */
	private void updatePresenceStates(PDDigital data){
		
		// The raw pattern text is shown first, whether or not it is found in the table.
		jTFPattern.setText(data.getDataAsString());
		
		//Pattern übersetzen
		int pattern = translateBusInPresence(data.getBitPattern());		
		// -1 means the bus pattern is not in the current function's row. The field turns red with
		// a tooltip, and index 0 is used, so all buttons show as released.
		if (pattern >= 0){
			jTFPattern.setForeground(Color.BLACK);
			jTFPattern.setToolTipText(null);
		} else {
			jTFPattern.setForeground(Color.RED);
			jTFPattern.setToolTipText(Main.bundle.getString("PATTERN ENTSPRICHT NICHT DER FUNKTION!"));
			pattern = 0; //auf gar keinen Fall auf eine Funktion abbilden, die außerhalb des Wertebereichs liegt
		}
		
		// Buttons setzen
		Color color;
		int mask=1;
		// Walks the bits of the translated index. A set bit shows that button gray, meaning
		// active. Example: index 2 leaves A at the default background and grays B.
		for(int i=0;i<nbr_inputs;i++){
			if((pattern & mask) != 0){
				color = Color.GRAY;
			}else{
				color = UIManager.getColor("Button.background");
			}
			mask <<= 1; // Maske für nächsten Button aufbereiten
			
			// UI-updaten
			buttonList.get(i).setBackground(color);
			// The enable state is reapplied on each digital update, because the function and its
			// row can change.
			buttonList.get(i).setEnabled(TAB_ComponentEnabled[function][i]);
		}
		// Keeps the local bitmask in step with the device, so the next press or toggle starts from
		// the reported state.
		presence_pattern = pattern;
	}

	/**
	 * Aktualisiert die UI
	 * @param data
	 */	
	private void updateBrightness(PDScaledValue data){
		ScaledValue light = data.getValue();
		
		// Only scaled values with address offset 0 reach the spinner; others are ignored.
		if(light.getAddressOffset() == 0){	// ist die Meßwertaddresse des Sensors 0?
			if(init_spinner_light) {		// Nur einmal bei den Process-Data nötig
				init_spinner_light = false;
				// The spinner's model is set up from the first matching value and not reconfigured
				// afterwards.
				light.configureSpinner(jSLightMeasurement);
			}
			// Assumes the output value is a Float and widens it to double for the spinner.
			jSLightMeasurement.setValue(((Float) light.getOutputValue()).doubleValue());
		}		
	}
 
    // //GEN-BEGIN:initComponents
    private void initComponents() {
    	
        jPopupButtons = new javax.swing.JPopupMenu();
        jMICBSchrittschalter = new javax.swing.JCheckBoxMenuItem();
        jPStates = new javax.swing.JPanel();
        jButtonA = new javax.swing.JButton();
        jButtonB = new javax.swing.JButton();
        jLPattern = new javax.swing.JLabel();
        jTFPattern = new javax.swing.JTextField();
        jLFunction = new javax.swing.JLabel();
        jTFFunction = new javax.swing.JTextField();
        jLLightMeasurement = new javax.swing.JLabel();
        jSLightMeasurement = new javax.swing.JSpinner();
        jBRefresh = new javax.swing.JButton();
        jPHeader = new IXMEREX.JDeviceInfoHeader();
        jBApply = new javax.swing.JButton();

        
        // This starting selection is replaced with the schrittschalter value each time the popup
        // opens.
        jMICBSchrittschalter.setSelected(true);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        jMICBSchrittschalter.setText(bundle.getString("SCHRITTSCHALTER")); // NOI18N
        jMICBSchrittschalter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMICBSchrittschalterActionPerformed(evt);
            }
        });
        jPopupButtons.add(jMICBSchrittschalter);

        
        // Disposing on close fires windowClosed, which removes the dialog from the device's
        // listeners.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        
        jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jButtonA.setText("A");
        jButtonA.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonA.setFocusPainted(false);
        jButtonA.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jButtonB.setText("B");
        jButtonB.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonB.setFocusPainted(false);
        jButtonB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jLPattern.setText(bundle.getString("GUI_DeviceStates_xBS_KPIR_xx.jLPattern.text")); // NOI18N

        jTFPattern.setEditable(false);
        jTFPattern.setFont(new java.awt.Font("Monospaced", 1, 12));

        jLFunction.setText(bundle.getString("GUI_DeviceStates_xBS_KPIR_xx.jLFunction.text")); // NOI18N

        jTFFunction.setEditable(false);

        jLLightMeasurement.setText("Lichtmessung:");

        jSLightMeasurement.setFont(new java.awt.Font("Dialog", 1, 14));
        // The pattern shows the spinner value as a whole number followed by the literal "Lux".
        jSLightMeasurement.setEditor(new javax.swing.JSpinner.NumberEditor(jSLightMeasurement, "0Lux"));

        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLLightMeasurement)
                    .addComponent(jLPattern)
                    .addComponent(jLFunction)
                    .addComponent(jButtonA, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTFPattern, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonB, GroupLayout.Alignment.TRAILING)
                    .addComponent(jTFFunction, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSLightMeasurement, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        
        // Gives the linked components one common width.
        jPStatesLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jButtonA, jButtonB, jSLightMeasurement, jTFFunction, jTFPattern});
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonA)
                    .addComponent(jButtonB))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLLightMeasurement)
                    .addComponent(jSLightMeasurement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLPattern)
                    .addComponent(jTFPattern, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLFunction)
                    .addComponent(jTFFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        jBApply.setText(Main.bundle.getString("GUI_DeviceStates_xBS_KPIR_xx.jBApply.text")); // NOI18N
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBRefresh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBApply)))
                .addContainerGap())
        );
        // Makes the Refresh and Apply buttons the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jBApply, jBRefresh});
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

        pack();
    }
    // //GEN-END:initComponents

    
    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) { //GEN-FIRST:event_jBRefreshActionPerformed
        // The cache is cleared before the requests go out. The answers then arrive through
        // stateChanged as fresh data rather than mixing with stale entries.
        dev.flushAllProcessData();
        // A static call, so the device-info request goes to all devices, not only dev.
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_IN_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Without this the closed dialog would stay registered and keep receiving device updates.
        dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosed

    private void jMICBSchrittschalterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMICBSchrittschalterActionPerformed
        // Switches press/release behaviour for both buttons from the next click on.
        schrittschalter = jMICBSchrittschalter.isSelected();
    }//GEN-LAST:event_jMICBSchrittschalterActionPerformed

    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBApplyActionPerformed
    	// Parses the spinner value via its string form, for example a Double 350.0 becomes 350.0f.
    	float fval_lux = Float.valueOf(jSLightMeasurement.getValue().toString());
		// The value is written into the reused brightness object and sent with the type set in the
		// constructor.
		send_brightness.getValue().setOutputValue(fval_lux);
		dev.sendProcessData(send_brightness);
    }//GEN-LAST:event_jBApplyActionPerformed

}
