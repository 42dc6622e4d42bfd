/*
 * A Swing dialog that shows and drives the relay outputs of an actuator device with up to two
 * drives, each of which has an up, a down and a quer button. setDevice binds the device, registers
 * the dialog as its change listener and attaches mouse listeners only to the buttons of drives
 * that exist. Incoming change events flow through stateChanged, which caches the test-switch
 * pattern and the relay bit pattern; updateButtonStates then recolours the buttons from that
 * cached state. A left mouse press builds a new relay pattern from the device's current process
 * data and sends it, and the release clears it again unless latched (dauerbefehl) mode is on.
 * setDevice must run before any event or window close, because every handler dereferences dev.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_Aktor;

import GarveBex.PDRelays;
import GarveBex.PDRelaysS4;
import GarveBex.ProcessData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

public class GUI_DeviceStates_xBA_Rxx_x_OLD extends JDeviceDialog    {
    
    /**
     * Set only in setDevice; stateChanged, the mouse handlers and formWindowClosed all dereference
     * it, so it must be bound before the dialog receives events or is closed.
     */
    private TW3Device_Aktor dev;
    private int             nbr_drives; // Anzahl der Motoren
    private int             nbr_positions;   // Anzahl der Endlagen
    /**
     * Latched command mode, toggled by the popup checkbox; when true, a press toggles a drive's
     * command on or off and a release sends nothing, and when false, a release clears the command
     * again.
     */
    private boolean         dauerbefehl = false;
    /**
     * Reused for every outgoing relay command, and also a cache of the last received relay
     * pattern: stateChanged copies incoming patterns into it and updateButtonStates reads them
     * back from it.
     */
    private PDRelays        send_relays = new PDRelaysS4();
    /**
     * Starts at 0xFF, so the first stateChanged refreshes the buttons unless the device also
     * reports 0xFF with run_test false.
     */
    private int             test_pattern = 0xFF;
    /**
     * Cached copy of the device's run-test flag, compared together with test_pattern to detect a
     * change.
     */
    private boolean         run_test     = false;
    
    // Bitmasken für Befehl up/down/quer
    public static final int DRIVE_PATTERN_STOP = 0;
    /**
     * Each drive uses a two-bit field: 1 is up, 2 is down, 3 is quer, and 0, with both bits clear,
     * is stop.
     */
    public static final int DRIVE_PATTERN_UP   = 1;
    public static final int DRIVE_PATTERN_DOWN = 2;
    public static final int DRIVE_PATTERN_QUER = 3;
    
    
    /**
     * Masks one drive's two-bit field after shifting; drive 2's field is read with a shift of 2 in
     * updateButtonStates.
     */
    public static final int DRIVE_AND_MASK  = 3; // Bitmaske zum ausmaskieren eines Antriebs
    /**
     * Indexed by a button's position in buttonList: entries 0 to 2 put the up, down and quer codes
     * 1, 2 and 3 into bits 0-1 for drive 1, and entries 3 to 5 put the same codes shifted left by
     * 2 (4, 8, 12) into bits 2-3 for drive 2.
     */
    private final int DRIVE_SET_TAB[] = {0x01,0x02,0x03,0x04,0x08,0x0C};  // 1,2,3 für Antrieb 1, 4,8,12 für Antrieb 2
    /**
     * The whole two-bit field of the button's drive, used to clear that drive before a new code is
     * set and to compare its current code with the button's code.
     */
    private final int DRIVE_CLR_TAB[] = {0x03,0x03,0x03,0x0C,0x0C,0x0C};
    
    /**
     * Button order here must match the index layout of DRIVE_SET_TAB and DRIVE_CLR_TAB, because
     * every lookup goes through indexOf on this list.
     */
    private final ArrayList<JButton> buttonList = new ArrayList<JButton>();
    private JButton jBRefresh;
    private JButton jButtonAB_1;
    private JButton jButtonAB_2;
    private JButton jButtonAUF_1;
    private JButton jButtonAUF_2;
    private JButton jButtonQUER_1;
    private JButton jButtonQUER_2;
    private JLabel jLTest_1;
    private JLabel jLTest_2;
    private JCheckBoxMenuItem jMICBSchrittschalter;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPMotor_1;
    private JPanel jPMotor_2;
    private JPanel jPStates;
    private JPopupMenu jPopupButtons;
    
    
    
    /** Creates new dialog */
    public GUI_DeviceStates_xBA_Rxx_x_OLD(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Fills the list at explicit indexes 0 to 5 in table order; reordering these lines would
        // make the buttons send another drive's or direction's code.
        buttonList.add(0,jButtonAUF_1);
        buttonList.add(1,jButtonAB_1);
        buttonList.add(2,jButtonQUER_1);
        buttonList.add(3,jButtonAUF_2);
        buttonList.add(4,jButtonAB_2);
        buttonList.add(5,jButtonQUER_2);
        // Gives the outgoing relay object type 8, the same number the mouse handlers pass to
        // getProcessData when they read the current relay pattern.
        send_relays.setType(8);
    }
    
    public void setDevice(TW3Device device) {
        // Casting to TW3Device_Aktor throws ClassCastException for any other device kind.
        dev = (TW3Device_Aktor)device;
        dev.addChangeListener(this);
        nbr_drives   = dev.getNumberOfDrives();
        nbr_positions = dev.getNumberOfEndPositions();
        
        // Only buttons of present drives get a MyMouseListener; their action handlers are empty,
        // so a button without a listener sends nothing.
        if(nbr_drives >= 1) {
            jButtonAUF_1.addMouseListener(new MyMouseListener());
            jButtonAB_1.addMouseListener(new MyMouseListener());
            // With exactly two end positions there is no quer command, so that button is disabled
            // and gets no listener.
            if(nbr_positions == 2) {
                jButtonQUER_1.setEnabled(false);
            }
            else {
                 jButtonQUER_1.addMouseListener(new MyMouseListener());
            }    
        }
        
        if(nbr_drives >= 2) {
            jButtonAUF_2.addMouseListener(new MyMouseListener());
            jButtonAB_2.addMouseListener(new MyMouseListener());
            if(nbr_positions == 2) {
                jButtonQUER_2.setEnabled(false);
            }
            else {
                 jButtonQUER_2.addMouseListener(new MyMouseListener());
            }    
        }
        else {
           // With fewer than two drives, the second motor panel is hidden; its buttons stay in
           // buttonList but have no listeners.
           jPMotor_2.setVisible(false);
        }
        jPHeader.update(dev);
        // Runs after the header update and the listener wiring, so the first replay of process
        // data colours buttons that are already set up.
        refreshDialog();
    }
            
    /**
     * Replays every process data entry the device already holds through stateChanged, so the
     * dialog shows the current state without waiting for new events, and then asks for fresh
     * device info.
     */
    private void refreshDialog() {
        if(dev.areProcessDataAvailable()) {
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            // One event object is reused for every entry; this works because stateChanged reads
            // the process data from it immediately during each call.
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);
            for(ProcessData pd : dev.getProcessDataMap().values()) {
                eventData.setProcessData(pd);
                stateChanged(event);
            }
        }
        // The null event is harmless here, since the refresh handler ignores its argument.
        jBRefreshActionPerformed(null);
    }
            
            
    /**
     * Accepts a null event, in which case only the test-switch part runs; a call can run
     * updateButtonStates twice when both the test state and the relay pattern change.
     */
    public void stateChanged(ChangeEvent e) {
        // Aktualisieren des DialogS aufgrund von Änderungen im PDRelais oder Testeingang
        // Testeingang
        DeviceChangeEventData data;
        ProcessData pd;
        if (e != null) {
            data = (DeviceChangeEventData)e.getSource();
        } 
        else {
            data = null;
        }
        jPHeader.update(dev);
        
        // Grundzustand des Testeingangs 
        if(test_pattern != dev.getTestswitchPattern() || run_test != dev.getRunTest()) {
            run_test     = dev.getRunTest();
            test_pattern = dev.getTestswitchPattern();
            updateButtonStates();
        }
        
        // Relaiszustand ändert sich
        if(data != null) {
            pd = data.getProcessData();
            // Only relay process data reaches the button display; other process data types only
            // update the header.
            if(pd instanceof PDRelays) {
                // Copying the pattern into send_relays makes it the display source, so the cached
                // value always reflects the last report from the device.
                send_relays.setBitPattern(((PDRelays)pd).getBitPattern());
                updateButtonStates();
            }
        }  
    }
            
            
    /**
     * Syncs the latched mode with the checkbox; the checkbox is set back from dauerbefehl every
     * time the popup opens.
     */
    private void jMICBSchrittschalterActionPerformed(java.awt.event.ActionEvent evt) {
        dauerbefehl=jMICBSchrittschalter.isSelected();
    }
     
    /**
     * Drive commands are sent from MyMouseListener's press and release handlers rather than from
     * the button action events.
     */
    private void jButtonAUF_1ActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    private void jButtonAB_1ActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    private void jButtonQUER_1ActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    private void jButtonAUF_2ActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    private void jButtonAB_2ActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    private void jButtonQUER_2ActionPerformed(java.awt.event.ActionEvent evt) {
    }
    
    
    /**
     * One stateless instance per button; it finds its button through getComponent and that
     * button's index in buttonList, and it is only attached to buttons in that list, so indexOf
     * finds each of them.
     */
    protected class MyMouseListener extends MouseAdapter  {
        
        // Konstruktor
        public MyMouseListener() {
            super();
        }
        
        // Rechtsklick: Kontextmenü für Dauerbefehl anzeigen
        public void mouseClicked(MouseEvent e) {
        
            // A right click shows the mode popup at the click point, with the checkbox first set
            // to the current mode.
            if(e.getButton() == e.BUTTON3) {
                JButton btn = (JButton)(JButton) e.getComponent();
                jMICBSchrittschalter.setSelected(dauerbefehl);
                jPopupButtons.show(btn,e.getX(),e.getY());
            }
        }    
        
        // Linke Maustaste gedrückt: Antriebsbefehl senden
        public void mousePressed(MouseEvent e) {
        
            int pattern;
            int set_mask;
            int clr_mask;
            
            // Example for AB_2 (index 4, set 0x08, clear 0x0C) with a current pattern of 0x05: the
            // normal path gives (0x05 & ~0x0C) | 0x08 = 0x09. In latched mode, a second press on
            // 0x09 finds 0x09 & 0x0C == 0x08, clears the field and sends 0x01. Drive 1's bits are
            // kept in both cases.
            if(e.getButton() == e.BUTTON1) {
                
                JButton btn = (JButton)(JButton) e.getComponent();
                
                set_mask=DRIVE_SET_TAB[buttonList.indexOf(btn)];
                clr_mask=DRIVE_CLR_TAB[buttonList.indexOf(btn)];
                
                pattern = 0;
                ProcessData pd;
                // Starts from the pattern the device currently holds under key 8, not from
                // send_relays, and falls back to 0 when no relay data is present.
                if((pd = dev.getProcessData(8)) instanceof PDRelays) {
                    pattern = ((PDRelays)pd).getBitPattern();
                }
                if(dauerbefehl && ((pattern & clr_mask) == set_mask) ) {
                    pattern &= ~clr_mask;
                }
                else {
                    pattern = (pattern & ~clr_mask) | set_mask;
                }
                send_relays.setBitPattern(pattern);
                dev.sendProcessData(send_relays);
            }
        }
        
        
        /**
         * A left release in normal mode clears only this button's drive field in the device's
         * current pattern and sends the result; for example 0x09 & ~0x0C = 0x01. In latched mode
         * nothing is sent, so the command stays active.
         */
        public void mouseReleased(MouseEvent e) {
        
            int pattern;
            int clr_mask; 
            
            if(e.getButton() == e.BUTTON1) {
                
                JButton btn = (JButton)(JButton) e.getComponent();
                
                clr_mask = DRIVE_CLR_TAB[buttonList.indexOf(btn)];
                
                pattern = 0;
                ProcessData pd;
                if((pd = dev.getProcessData(8)) instanceof PDRelays) {
                    pattern = ((PDRelays)pd).getBitPattern();
                }
                
                if(!dauerbefehl) {
                    pattern &= ~clr_mask;
                    send_relays.setBitPattern(pattern);
                    dev.sendProcessData(send_relays);
                }
                
            }                  
        }
    }// End of protected class MyMouseListener
    
    
    
    /**
     * Paints each button grey when its code is active and otherwise in the look-and-feel default
     * colour. While a drive's test-switch field is zero and no run test is active, the cached
     * relay pattern decides the colour; otherwise the test-switch pattern alone decides it.
     */
    private void updateButtonStates() {
        int relays_pattern = send_relays.getBitPattern();
        Iterator itr = buttonList.iterator();
        JButton btn;
        Color color;
        int set_mask;
        int clr_mask;
        
        while(itr.hasNext()) {
            btn = (JButton)itr.next();
            // The colour is reset to the default on every pass, so a button that is no longer
            // active loses its grey.
            color = UIManager.getColor("Button.background");
            
            set_mask=DRIVE_SET_TAB[buttonList.indexOf(btn)];
            clr_mask=DRIVE_CLR_TAB[buttonList.indexOf(btn)];
            
            // Example: with test_pattern 0x04, AUF_2 (set 0x04, clear 0x0C) finds the field
            // non-zero and equal to its code, so it turns grey whatever the relays hold; drive 1's
            // buttons see field 0 and still follow the relays. A run test sends every button down
            // the test-switch branch.
            if((test_pattern & clr_mask) == 0 && !dev.getRunTest()) { // Taster nicht betätigt
                if((relays_pattern & clr_mask) == set_mask) {
                    color = Color.GRAY; // Button wurde gedrückt
                }
            }
            else {   // Taster betätigt ZWANGSVERRIEGELUNG
                if((test_pattern & clr_mask) == set_mask) {
                    color = Color.GRAY;
                }
            }
            btn.setBackground(color);
        }
        // The red test label of a drive shows while that drive's test-switch field is non-zero or
        // a run test is active; drive 2's field is reached by shifting right by 2.
        jLTest_1.setVisible((test_pattern & DRIVE_AND_MASK) != 0 || dev.getRunTest());
        jLTest_2.setVisible(((test_pattern >> 2) & DRIVE_AND_MASK) != 0 || dev.getRunTest());
    }
            
            
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // Builds the popup, the header, both motor panels and the refresh button, and lays them
        // out with GroupLayout; it runs from the constructor before buttonList is filled.
        jPopupButtons = new javax.swing.JPopupMenu();
        jMICBSchrittschalter = new javax.swing.JCheckBoxMenuItem();
        jPHeader = new IXMEREX.JDeviceInfoHeader();
        jPStates = new javax.swing.JPanel();
        jPMotor_1 = new javax.swing.JPanel();
        jButtonAUF_1 = new javax.swing.JButton();
        jButtonAB_1 = new javax.swing.JButton();
        jButtonQUER_1 = new javax.swing.JButton();
        jLTest_1 = new javax.swing.JLabel();
        jPMotor_2 = new javax.swing.JPanel();
        jButtonAUF_2 = new javax.swing.JButton();
        jButtonAB_2 = new javax.swing.JButton();
        jButtonQUER_2 = new javax.swing.JButton();
        jLTest_2 = new javax.swing.JLabel();
        jBRefresh = new javax.swing.JButton();

        // The checkbox starts selected while dauerbefehl starts false; mouseClicked overwrites the
        // checkbox from dauerbefehl before the popup is shown.
        jMICBSchrittschalter.setSelected(true);
        // All visible texts come from this resource bundle; ResourceBundle throws
        // MissingResourceException if the bundle or a key is absent.
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language");
        jMICBSchrittschalter.setText(bundle.getString("DAUERBEFEHL"));
        jMICBSchrittschalter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMICBSchrittschalterActionPerformed(evt);
            }
        });

        jPopupButtons.add(jMICBSchrittschalter);

        // Dispose on close makes windowClosed fire, which is where the device listener is removed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ZUSTÄNDE"));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jPMotor_1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("GUI_DeviceStates_xBA_Rxx_x_OLD.jPMotor_1.border.title"), javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12)));
        jButtonAUF_1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/Pfeil_AUF.gif")));
        jButtonAUF_1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonAUF_1.setFocusPainted(false);
        jButtonAUF_1.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonAUF_1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAUF_1ActionPerformed(evt);
            }
        });

        jButtonAB_1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/Pfeil_AB.gif")));
        jButtonAB_1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonAB_1.setFocusPainted(false);
        jButtonAB_1.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonAB_1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAB_1ActionPerformed(evt);
            }
        });

        jButtonQUER_1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/Pfeil_AB_QUER.gif")));
        jButtonQUER_1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonQUER_1.setFocusPainted(false);
        jButtonQUER_1.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonQUER_1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonQUER_1ActionPerformed(evt);
            }
        });

        jLTest_1.setForeground(java.awt.Color.red);
        jLTest_1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLTest_1.setText(bundle.getString("TEST"));

        GroupLayout jPMotor_1Layout = new GroupLayout(jPMotor_1);
        jPMotor_1.setLayout(jPMotor_1Layout);
        jPMotor_1Layout.setHorizontalGroup(
            jPMotor_1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPMotor_1Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPMotor_1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonAB_1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAUF_1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPMotor_1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonQUER_1, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLTest_1))
                .addContainerGap())
        );

        // Links the widths of the three buttons and the test label so both columns of the panel
        // line up.
        jPMotor_1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jButtonAB_1, jButtonAUF_1, jButtonQUER_1, jLTest_1});

        jPMotor_1Layout.setVerticalGroup(
            jPMotor_1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPMotor_1Layout.createSequentialGroup()
                .addGroup(jPMotor_1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonAUF_1)
                    .addComponent(jLTest_1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPMotor_1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonAB_1)
                    .addComponent(jButtonQUER_1))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPMotor_2.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("GUI_DeviceStates_xBA_Rxx_x_OLD.jPMotor_2.border.title"), javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12)));
        jButtonAUF_2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/Pfeil_AUF.gif")));
        jButtonAUF_2.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonAUF_2.setFocusPainted(false);
        jButtonAUF_2.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonAUF_2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAUF_2ActionPerformed(evt);
            }
        });

        jButtonAB_2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/Pfeil_AB.gif")));
        jButtonAB_2.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonAB_2.setFocusPainted(false);
        jButtonAB_2.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonAB_2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAB_2ActionPerformed(evt);
            }
        });

        jButtonQUER_2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/Pfeil_AB_QUER.gif")));
        jButtonQUER_2.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jButtonQUER_2.setFocusPainted(false);
        jButtonQUER_2.setMargin(new java.awt.Insets(2, 4, 2, 4));
        jButtonQUER_2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonQUER_2ActionPerformed(evt);
            }
        });

        jLTest_2.setForeground(java.awt.Color.red);
        jLTest_2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLTest_2.setText(bundle.getString("TEST"));

        GroupLayout jPMotor_2Layout = new GroupLayout(jPMotor_2);
        jPMotor_2.setLayout(jPMotor_2Layout);
        jPMotor_2Layout.setHorizontalGroup(
            jPMotor_2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPMotor_2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPMotor_2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonAB_2, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAUF_2, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPMotor_2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonQUER_2, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLTest_2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Same width linking for the second drive's panel.
        jPMotor_2Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {jButtonAB_2, jButtonAUF_2, jButtonQUER_2, jLTest_2});

        jPMotor_2Layout.setVerticalGroup(
            jPMotor_2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPMotor_2Layout.createSequentialGroup()
                .addGroup(jPMotor_2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonAUF_2)
                    .addComponent(jLTest_2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPMotor_2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonAB_2)
                    .addComponent(jButtonQUER_2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPMotor_1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPMotor_2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPMotor_2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPMotor_1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN"));
        jBRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBRefresh, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, 270, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBRefresh)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(160, Short.MAX_VALUE)))
        );
        // Sizing to the preferred sizes combines with setResizable(false) to fix the dialog size.
        pack();
    }

    /**
     * Sends a device-info request through a static call that is not tied to dev.
     */
    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) {
        TW3Device.sendCMD_DEVINFO_RQST_all();
    }

    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        // Stops the device from notifying a disposed dialog; dev is still null here if the window
        // closes before setDevice was called.
        dev.removeChangeListener(this);
    }

       
    
}
