/*
 * Shows and drives the live state of a presence push-button device with up to two buttons (A, B)
 * and two brightness thresholds. Incoming process data reaches stateChanged, which shows bit
 * patterns through updatePresenceStates and lux values through updateBrightness, and greys out
 * controls per the current function number via the enable table. Button presses change a small
 * presence index whose bits stand for the buttons, and that index is mapped through the bus
 * pattern table into the digital telegram sent to the device. setDevice must run before the dialog
 * is used, because every handler reads dev, function and nbr_inputs that it sets or triggers.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;

import SybeRel.Main;

import GarveBex.PDDigital;
import GarveBex.PDDigital8;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 *
 * Realistation für Präsenztaster xBS/KPRE/1UP und xBS/KPRE/2UP
 * 
 */
public class GUI_DeviceStates_xBS_KPRE_UP extends JDeviceDialog 
{
    /**
     * Set only in setDevice; every handler and refresh call dereferences it, so the dialog is
     * unusable before setDevice.
     */
    private TW3Device dev;
    /**
     * Read from the device in setDevice; bounds which buttons get listeners and how many button
     * colours updatePresenceStates sets, so it must not exceed NBR_BUTTONS.
     */
    private int nbr_inputs;                             // Anzahl digitaler Eingänge (=Taster)
    /**
     * Cached from dev.getFunction() on each stateChanged and used as the row index into both
     * tables by the mouse handlers, translateBusInPresence and the enable logic.
     */
    private int function;                               // aktuelle Funktion
    /**
     * Mirrors the popup check box; false means momentary buttons (press sets a bit, release clears
     * it), true means each press toggles a bit and release does nothing.
     */
    private boolean schrittschalter = false;            // false = einfaches Taster-Interface
    /**
     * Reduced index, not a raw bus value: bit 0 is button A, bit 1 is button B, and the value is
     * the column looked up in TAB_BusPattern[function] before sending.
     */
    private int presence_pattern = 0;                   // aktuelles Präsenzmuster
    // Telegramme, die gesendet werden:
    private PDDigital send_digital = new PDDigital8();
    /**
     * Index 0 pairs with the centre-brightness spinner and index 1 with the lowest-brightness
     * spinner, because jBApplyActionPerformed sends send_brightness[i] for spinnerList.get(i).
     */
    private PDScaledValue[] send_brightness = {new PDScaledValue(new ScaledValue(47, 0)), 
                                               new PDScaledValue(new ScaledValue(47, 1))};
    // Objekte
    private boolean[][] TAB_ComponentEnabled;           // true = enabled = aktiviertes Objekt
    /**
     * One row per function number; column j holds the bus bit pattern sent for reduced index j,
     * and translateBusInPresence does the reverse lookup by searching a row for a received
     * pattern.
     */
    private int[][] TAB_BusPattern;                     // Tests, ob das Busmuster einer Funktion entspricht

    /**
     * Position in the list is the button number, so indexOf(button) gives the bit that button
     * controls; the order A then B must match the bit layout of presence_pattern.
     */
    private final ArrayList<JButton> buttonList;        // Liste mit Buttons
    /**
     * Position matches the ScaledValue index used by updateBrightness and the send_brightness
     * array index used on apply.
     */
    private final ArrayList<JSpinner> spinnerList;
    /**
     * Size of buttonList; setDevice hides buttons from nbr_inputs up to this count.
     */
    private final int NBR_BUTTONS = 2;
    private boolean init_spinner_light = true;

    private JButton jBApply;
    private JButton jBRefresh;
    private JButton jButtonA;
    private JButton jButtonB;
    private JLabel jLCenterBrightness;
    private JLabel jLFunction;
    private JLabel jLLowestBrightness;
    private JLabel jLPattern;
    private JCheckBoxMenuItem jMICBSchrittschalter;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    private JPopupMenu jPopupButtons;
    private JSpinner jSCenterBrightness;
    private JSpinner jSLowestBrightness;
    private JTextField jTFFunction;
    private JTextField jTFPattern;

    /**
     * Creates new form GUI_DeviceStates_xBS_KPRE_UP
     */
    public GUI_DeviceStates_xBS_KPRE_UP(java.awt.Frame parent, boolean modal,
                                    boolean[][] tabComponentEnabled, int[][] tabBusPattern)
    {
        // initComponents must run before anything else here, because the code below relabels and
        // configures the components it creates.
        super(parent, modal);
        initComponents();
        // Konstanten für Funktionen
        TAB_ComponentEnabled = tabComponentEnabled;                 // true = component_enabled
        TAB_BusPattern = tabBusPattern;                             // Bus Patterns, die zu einer Funktion passen
        // spezielle Texte für Buttons
        jButtonA.setText(Main.bundle.getString("LICHT"));   // Taster A
        jButtonA.setToolTipText(Main.bundle.getString("PRÄSENZ MIT LICHTMESSUNG")); 
        jButtonB.setText(Main.bundle.getString("PRAESENZ"));        // Taster B
        jButtonB.setToolTipText(Main.bundle.getString("PRÄSENZ OHNE LICHTMESSUNG"));     
        jLCenterBrightness.setText(Main.bundle.getString("HELLIGKEIT (MITTE)"));
        jLLowestBrightness.setText(Main.bundle.getString("HELLIGKEIT (MIN)"));
    
        // Spinner konfigurieren
        send_brightness[0].configureSpinner(jSCenterBrightness);
        send_brightness[1].configureSpinner(jSLowestBrightness); 

        buttonList = new ArrayList<>();                        // Liste mit Buttons füllen
        buttonList.add(0, jButtonA);
        buttonList.add(1, jButtonB);

        spinnerList = new ArrayList<>();                       // Liste mit Spinnern füllen
        spinnerList.add(0, jSCenterBrightness);
        spinnerList.add(1, jSLowestBrightness);

        // ProcessData-Typen der zu sendenden Telegramme setzen
        send_digital.setType(10);
        send_brightness[0].setType(4);
        send_brightness[1].setType(4);
        // Helligkeit 0..65535 Lux wird mit 2 Datenbytes gesendet
        send_brightness[0].getValue().setSize(2);
        send_brightness[1].getValue().setSize(2);
    }
    
    
//------------------------------------------------------------------------------
    /**
     * Setzt Device, fügt ChangeListener hinzu und blendet die Taster aus,
     * die das Gerät nicht hat.
     * 
     * @param d 
     */
    @Override
    public void setDevice(TW3Device d)
    {
        // The listener is registered here and removed only in formWindowClosed, so the dialog
        // keeps receiving device events until it is closed.
        dev = d;
        dev.addChangeListener(this);        // GUI hat ChangeListener auf Device
        
        nbr_inputs = dev.getNumberOfDigitalInputs();

        // zuviel gebrauchte Taster ausschalten
        for (int i = nbr_inputs; i < NBR_BUTTONS; i++) {
            buttonList.get(i).setVisible(false);   // nicht sichtbar, aber noch konfigurierbar
        }

        // Only buttons that match a real input get a mouse listener, so a hidden button never
        // sends a telegram even if it is shown later.
        for(int i = 0; i < nbr_inputs; i++){
            buttonList.get(i).addMouseListener(new MyMouseListener());
        }        
        
        jPHeader.update(dev);
        
        // Fills the dialog from any process data the device already holds, then asks the device
        // for fresh values.
        refreshDialog();
    }
    
    
//------------------------------------------------------------------------------
    /**
     * Iteriert durch alle ProcessData des Devices und ruft für jede ProcessData
     * einen ChangeListener auf.
     * 
     * Danach wird ein Refresh gesendet.
     * 
     */
    private void refreshDialog() {

        // Without cached data the replay is skipped and only the refresh request goes out; answers
        // then arrive later through stateChanged.
        if(dev.areProcessDataAvailable()){                   // Falls Daten verfügbar sind,
                                                        // Objekte wie einen Änderungs-Event behandeln 

            DeviceChangeEventData eventData = new DeviceChangeEventData();
            // A single event and event data object are reused for every process data item; this
            // works because stateChanged reads the data synchronously before the next
            // setProcessData call.
            javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(eventData);
            eventData.setDevice(dev);
            
            for (ProcessData pd : dev.getProcessDataMap().values()) {
                eventData.setProcessData(pd);
                // Replaying cached items through the same handler as live telegrams keeps one code
                // path for display updates.
                stateChanged (event);
            }
        }
        
        // Passing null is fine because the refresh handler ignores its event argument.
        jBRefreshActionPerformed (null);         // sendet Refresh
        
    }


//------------------------------------------------------------------------------
    /**
     * Diese Methode zeigt an, dass sich auf dem Gerät Daten geändert haben. 
     * @param e Event mit DeviceChangeEventData als Quelle, darf null sein
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        
        // With a null event only the header, the function field and the enable states are
        // refreshed; no pattern or brightness update happens.
        DeviceChangeEventData data = null;
        if(e != null){
            data = (DeviceChangeEventData)e.getSource ();
        }
        
        jPHeader.update(dev);

        // The function is read anew on every event, so a function change on the device immediately
        // changes which table rows the buttons and lookups use.
        function = dev.getFunction ();
        jTFFunction.setText(Integer.toString(function));
        
        // Wenn ein Telegramm mit neuen Daten ankommt, werden die Objekte aktualisiert
        if(data != null) {
            PDDigital pdigital;
            PDScaledValue pdsv;      
            ProcessData pd = data.getProcessData();

            // A digital item updates pattern and button colours, a scaled value updates a spinner;
            // any other process data type only triggers the common refresh below.
            if(pd instanceof PDDigital) {                   // Präsenzmuster
                pdigital = (PDDigital)pd;
                updatePresenceStates (pdigital);
            } else if(pd instanceof PDScaledValue){         // Helligkeit
                pdsv = (PDScaledValue)pd;
                updateBrightness (pdsv); 
            }
        }
        
        // Objekte, die es in der gewählten Funktion nicht gibt, disabled und dunkel
        jLCenterBrightness.setEnabled(TAB_ComponentEnabled[function][2]);
        jSCenterBrightness.setEnabled(TAB_ComponentEnabled[function][2]);
        jLLowestBrightness.setEnabled(TAB_ComponentEnabled[function][3]);
        jSLowestBrightness.setEnabled(TAB_ComponentEnabled[function][3]);
        
        // Apply stays usable as long as at least one of the two brightness values exists in the
        // current function.
        jBApply.setEnabled(TAB_ComponentEnabled[function][2] || TAB_ComponentEnabled[function][3]);
    }

    
//------------------------------------------------------------------------------
    /**
     * Mouselistener für Buttons
     */
    protected class MyMouseListener extends MouseAdapter
    {
        public MyMouseListener(){
            
        }

        @Override //Handle mouse click event and do something
        public void mouseClicked(MouseEvent e) {
            // A right click first copies schrittschalter into the check box, because the menu item
            // starts selected while the field starts false and the two would otherwise disagree on
            // first show.
            if(e.getButton() == MouseEvent.BUTTON3) {
                JButton btn = (JButton)e.getComponent(); 
                jMICBSchrittschalter.setSelected(schrittschalter);
                jPopupButtons.show(btn, e.getX(), e.getY()); 
            }
        }

        @Override //Handle mouse pressed event and do something
        public void mousePressed(MouseEvent e) {
            // Only the left button acts; the presence bit for the clicked button is found from its
            // list position, e.g. B at index 1 gives mask 2.
            if(e.getButton() == MouseEvent.BUTTON1) {
                JButton btn = (JButton)e.getComponent(); 
                int btn_nr = buttonList.indexOf(btn);
                int mask = 1<<btn_nr;
                // Example in step mode starting from 0: press A gives 1, press B gives 3, press A
                // again gives 2, and each new value is sent immediately.
                if(schrittschalter){                            // wenn Schrittschalter, toggle
                    presence_pattern ^= mask;
                } else {
                    // In momentary mode pressing A from 0 gives 1, which is looked up as column 1
                    // of the current function row and sent; the matching release clears the bit
                    // again.
                    presence_pattern |= mask;                   // sonst setzen
                }
                // The reduced index is translated to the real bus pattern for the current function
                // before sending, so the same button can produce different bus bits in different
                // functions.
                send_digital.setBitPattern (TAB_BusPattern[function][presence_pattern]);
                dev.sendProcessData(send_digital);
            }
        }

        @Override //Handle mouse release event and do something
        public void mouseReleased(MouseEvent e) {
            if(e.getButton() == MouseEvent.BUTTON1) {
                JButton btn = (JButton)e.getComponent(); 
                int btn_nr = buttonList.indexOf(btn);
                int mask = 1<<btn_nr;
                // In step mode release is ignored, so the toggled state from mousePressed remains
                // until the next press.
                if(!schrittschalter){                           // nur wenn Schrittschalter nicht markiert
                    presence_pattern &= ~mask;                  // Bit löschen
                    // Sending again on release makes the device see the button go up; e.g. holding
                    // A and B (3) then releasing A sends column 2.
                    send_digital.setBitPattern (TAB_BusPattern[function][presence_pattern]);
                    dev.sendProcessData(send_digital);
                }
            }
        }
    }

    
//------------------------------------------------------------------------------
    /**
     * Übersetzt das Bus-Pattern auf das reduzierte Pattern, das die 2 Modi
     * abdeckt
     * 
     * @param bus_pattern Pattern vom Bus
     * @return Index des passenden Patterns der Funktion, -1 wenn keins passt
     */
    private int translateBusInPresence(int bus_pattern)
    {
        // In function 0 only the two lowest bus bits are compared, so any higher bits in the
        // received pattern are ignored for that function.
        if(function == 0) {             // Funktion 0: nur die unteren 2 Bits auswerten
            bus_pattern = bus_pattern & 0x03;
        }

        // Linear search over the function's row; the first matching column wins, so duplicate
        // entries in a row always resolve to the lowest index.
        boolean matchfound = false;
        int[] test_pattern = TAB_BusPattern[function];
        int i = 0;
        do{
            // Example: if the row were {0x00, 0x01, 0x02, 0x03} and bus_pattern were 0x02, the
            // loop would stop at i = 2 and return 2, meaning only button B is active.
            if(test_pattern[i] == bus_pattern){
                matchfound = true;
            }
            if(matchfound) break;
            i++;
        } while(i < test_pattern.length);

        if(matchfound) {
            // The returned index is the reduced presence pattern, the inverse of the
            // TAB_BusPattern lookup used when sending.
            return i;
        } else {
            return -1;
        }
    }
    

//------------------------------------------------------------------------------  
    /**
     * Zeigt das Präsenzmuster an und färbt die Taster entsprechend.
     * 
     * @param data PDDigital
     */
    private void updatePresenceStates(PDDigital data) 
    {
        Color color;
         
        // The raw received value is shown as text before matching, so an unmatched pattern is
        // still visible to the user.
        jTFPattern.setText(data.getDataAsString());
        int pattern = translateBusInPresence(data.getBitPattern());
        if (pattern >= 0){                          // wenn gefunden ...
            jTFPattern.setForeground(Color.BLACK);
            jTFPattern.setToolTipText(null);
        } else {                                    // wenn pattern nicht zur Funktion passt
            jTFPattern.setForeground(Color.RED);
            jTFPattern.setToolTipText(Main.bundle.getString("PATTERN ENTSPRICHT NICHT DER FUNKTION!"));
            // An unmatched pattern is treated as 0, so all buttons are drawn released and the next
            // press starts from an empty state.
            pattern = 0;                            // 0 wird neuer Default
        }

        // Each bit of the reduced index colours one button: e.g. index 2 leaves A in the normal
        // background colour and paints B gray.
        int mask = 1;
        for(int i = 0; i < nbr_inputs; i++){
            if((pattern & mask) != 0){
                color = Color.GRAY;
            } else {
                color = UIManager.getColor("Button.background");
            }
            mask = mask<<1;
            buttonList.get(i).setBackground(color);
        }
        // Storing the received state keeps step-mode toggles and momentary presses based on what
        // the device last reported, not on local clicks alone.
        presence_pattern = pattern; 
    }

    
//------------------------------------------------------------------------------  
    private void updateBrightness(PDScaledValue data) 
    {
        ScaledValue light = data.getValue ();
        
        // The value's index picks the spinner: 0 is centre brightness, 1 is lowest brightness;
        // larger indexes are not shown in this dialog.
        if(light.getIndex () <= 1) { 
            JSpinner spinner = spinnerList.get (light.getIndex ());
            // The output value is expected to be a Float here; it is widened to double before
            // being put into the spinner.
            spinner.setValue (((Float) light.getOutputValue ()).doubleValue ());       // Ausgabewert in Lux im Spinner anzeigen
        }

   }

    
    
//------------------------------------------------------------------------------
    @SuppressWarnings({"unchecked", "Generated Code"})                                                          
    private void initComponents() 
    {
        // Builds all components, the popup menu, listeners and the GroupLayout for the dialog;
        // texts that depend on the bundle used elsewhere are overwritten later in the constructor.
        jPopupButtons = new javax.swing.JPopupMenu();
        jMICBSchrittschalter = new javax.swing.JCheckBoxMenuItem();
        jPStates = new javax.swing.JPanel();
        jButtonA = new javax.swing.JButton();
        jButtonB = new javax.swing.JButton();
        jLPattern = new javax.swing.JLabel();
        jTFPattern = new javax.swing.JTextField();
        jLCenterBrightness = new javax.swing.JLabel();
        jSCenterBrightness = new javax.swing.JSpinner();
        jLLowestBrightness = new javax.swing.JLabel();
        jSLowestBrightness = new javax.swing.JSpinner();
        jLFunction = new javax.swing.JLabel();
        jTFFunction = new javax.swing.JTextField();
        jBRefresh = new javax.swing.JButton();
        jPHeader = new IXMEREX.JDeviceInfoHeader();
        jBApply = new javax.swing.JButton();

        // The menu item starts selected but the mode field starts false; the right-click handler
        // syncs the item from the field before every showing.
        jMICBSchrittschalter.setSelected(true);
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        jMICBSchrittschalter.setText(bundle.getString("SCHRITTSCHALTER")); // NOI18N
        jMICBSchrittschalter.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMICBSchrittschalterActionPerformed(evt);
            }
        });
        jPopupButtons.add(jMICBSchrittschalter);

        // Disposing on close is what fires windowClosed, which in turn removes this dialog as a
        // device change listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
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

        jLPattern.setText(bundle.getString("GUI_DeviceStates_xBS_KPRE_UP.jLPattern.text")); // NOI18N

        jTFPattern.setEditable(false);
        // A bold monospaced font keeps the digits of the pattern text aligned.
        jTFPattern.setFont(new java.awt.Font("Monospaced", 1, 12)); // NOI18N

        jLCenterBrightness.setText("Helligkeit (Mitte):");

        jSCenterBrightness.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // The number format shows whole numbers with a literal "Lux" suffix, so fractions of a lux
        // are not displayed.
        jSCenterBrightness.setEditor(new javax.swing.JSpinner.NumberEditor(jSCenterBrightness, "0Lux"));

        jLLowestBrightness.setText("Helligkeit (Minimum):");

        jSLowestBrightness.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        jSLowestBrightness.setEditor(new javax.swing.JSpinner.NumberEditor(jSLowestBrightness, "0Lux"));

        jLFunction.setText(bundle.getString("GUI_DeviceStates_xBS_KPRE_UP.jLFunction.text")); // NOI18N

        jTFFunction.setEditable(false);

        javax.swing.GroupLayout jPStatesLayout = new javax.swing.GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLLowestBrightness)
                            .addComponent(jLPattern))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSLowestBrightness, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFPattern, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLCenterBrightness)
                            .addComponent(jButtonA, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jButtonB, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jSCenterBrightness, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPStatesLayout.createSequentialGroup()
                        .addComponent(jLFunction)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFFunction, javax.swing.GroupLayout.PREFERRED_SIZE, 94, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Buttons, spinners and the function field share one width so the right-hand column lines
        // up.
        jPStatesLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jButtonA, jButtonB, jSCenterBrightness, jSLowestBrightness, jTFFunction});

        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonA)
                    .addComponent(jButtonB))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLCenterBrightness)
                    .addComponent(jSCenterBrightness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSLowestBrightness, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLLowestBrightness))
                .addGap(18, 18, 18)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTFPattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLPattern))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPStatesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLFunction)
                    .addComponent(jTFFunction, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        // This label comes from Main.bundle while the other texts here use the bundle loaded
        // above.
        jBApply.setText(Main.bundle.getString("GUI_DeviceStates_xBS_KPRE_UP.jBApply.text")); // NOI18N
        jBApply.addActionListener(new java.awt.event.ActionListener() {
            @Override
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
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBRefresh)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBApply))
                    .addComponent(jPStates, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Refresh and apply get equal widths at the two ends of the bottom row.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jBApply, jBRefresh});

        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPStates, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBRefresh)
                    .addComponent(jBApply))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the dialog to the preferred sizes of the layout built above.
        pack();
    }                        

    
    // Sende-Refresh an Gerät
    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt)                                          
    {                                                 
         // Cached process data is cleared first, so only values that come back after these
         // requests fill the dialog.
         dev.flushAllProcessData();
         // This request is static and goes to all devices, not only to dev.
         TW3Device.sendCMD_DEVINFO_RQST_all(); // Geräteinformationen anfordern
         // The input status request makes the device report its current pattern and values, which
         // arrive through stateChanged.
         dev.sendCMD_IN_RQST();                // Eingänge anfordern (Status-Anfrage)
    }                                                

    private void formWindowClosed(java.awt.event.WindowEvent evt)                                  
    {                                       
        // Stops device events from reaching a disposed dialog; this only runs if the window is
        // closed through its normal close action.
        dev.removeChangeListener(this); // GUI nicht mehr als ChangeListener auf Device
    }                                      

    // Popupmenü SCHRITTSCHALTER
    private void jMICBSchrittschalterActionPerformed(java.awt.event.ActionEvent evt)                                                     
    {                                                 
        // Only changes how later presses and releases are handled; presence_pattern itself is not
        // reset when switching modes.
        schrittschalter = jMICBSchrittschalter.isSelected();
    }                                                

    /**
     * Sendet die Brightness/Spinnerwerte aller Spinner
     * 
     * @param evt 
     */
    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt)                                        
    {                                               
        // Both spinners are sent on each apply, including one whose control is disabled for the
        // current function.
        for(int i = 0; i < spinnerList.size(); i++){
            // The spinner value is converted through its text form into a Float, e.g. a spinner
            // holding 350.0 gives 350.0f, which becomes the output value of the matching telegram.
            float fval_lux = Float.valueOf(spinnerList.get(i).getValue().toString());  
            send_brightness[i].getValue ().setOutputValue (fval_lux);           //-- Brightness-Spinner --> send_brightness-Wert
            dev.sendProcessData(send_brightness[i]);
        }
    }                                              
}
