/*
 * Builds new device objects from a table of device templates, fills them from the form and adds
 * them to the bus held by Main. The static table maps each device type code to a template object.
 * The constructor lists the table's entries in the type combo box, and selecting an entry uses
 * that template's function list and address type to prefill the form. Pressing generate creates a
 * fresh object of the selected template's class, copies the form values into it, adds it to the
 * bus and proposes the next free ID. Without expert mode the advanced fields are disabled, so
 * their defaults are what generate reads.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBA_D2EVG_V;
import SelraRia.TW3Device_xBA_D4_V;
import SelraRia.TW3Device_xBA_R12_D;
import SelraRia.TW3Device_xBA_R13_V;
import SelraRia.TW3Device_xBA_R22DC_V;
import SelraRia.TW3Device_xBA_R22_V;
import SelraRia.TW3Device_xBA_R43_V;
import SelraRia.TW3Device_xBA_R62_V;
import SelraRia.TW3Device_xBA_S2_D;
import SelraRia.TW3Device_xBA_S4_V;
import SelraRia.TW3Device_xBG_DA_V;
import SelraRia.TW3Device_xBS_BMA_UP;
import SelraRia.TW3Device_xBS_K2DN_D;
import SelraRia.TW3Device_xBS_K4DIO_D;
import SelraRia.TW3Device_xBS_K4DU_D;
import SelraRia.TW3Device_xBS_K4TE_UP;
import SelraRia.TW3Device_xBS_K8TE_UP;
import SelraRia.TW3Device_xBS_KBMA2_D;
import SelraRia.TW3Device_xBS_KMRTD_UP;
import SelraRia.TW3Device_xBS_KMRT_D;
import SelraRia.TW3Device_xBS_KPIR_UP;

import SybeRel.Main;

import SydeLix.ListItem_Int_String;
import SydeLix.Utilities;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/*******************************************************************************
 * Fenster zum erzeugen von virtuellen Geräten
 ******************************************************************************/
public class GUI_CreateNewVirtualDevice extends JDialog {
    /**
     * Lowest ID proposed for new virtual devices; it is a long because the value is above
     * Integer.MAX_VALUE, and calcNextTW3ID compares it with the bus's highest ID as a long.
     */
    private static final long START_VIRTUAL_ID = 0xFFFFFF00L;
    /**
     * Static, so every dialog instance shares it. Keys are device type codes. A template is used
     * only for its metadata (function switch, function list, address type) and its class; the
     * generate handler never puts the template itself on the bus but creates a new object of the
     * same class.
     */
    private static final TreeMap<Integer, TW3Device> TAB_AVAILABLE_DEVICES = new TreeMap<>();
    /**
     * Read once from the configuration in the constructor; when false, the advanced fields keep
     * the defaults set in initComponents.
     */
    private boolean expertmode = false;
  
    // Gerätetyp -> Vorlage des Geräts
    static {
        // The order of these puts doesn't matter: the TreeMap keeps its keys sorted, so the combo
        // box lists the types in ascending numeric order (1, 2, 128, 129, 192, ...). A repeated
        // key would replace the earlier template.
        TAB_AVAILABLE_DEVICES.put(1, new TW3Device_xBS_K4TE_UP());
        TAB_AVAILABLE_DEVICES.put(2, new TW3Device_xBS_K8TE_UP());
        TAB_AVAILABLE_DEVICES.put(257, new TW3Device_xBS_K2DN_D());
        TAB_AVAILABLE_DEVICES.put(256, new TW3Device_xBS_K4DU_D());
        TAB_AVAILABLE_DEVICES.put(258, new TW3Device_xBS_K4DIO_D());
        TAB_AVAILABLE_DEVICES.put(192, new TW3Device_xBS_KPIR_UP());
        TAB_AVAILABLE_DEVICES.put(193, new TW3Device_xBS_BMA_UP());
        TAB_AVAILABLE_DEVICES.put(196, new TW3Device_xBS_KBMA2_D());
        TAB_AVAILABLE_DEVICES.put(128, new TW3Device_xBS_KMRT_D());
        TAB_AVAILABLE_DEVICES.put(129, new TW3Device_xBS_KMRTD_UP());
        TAB_AVAILABLE_DEVICES.put(4224, new TW3Device_xBA_R12_D());
        TAB_AVAILABLE_DEVICES.put(4096, new TW3Device_xBA_S2_D());
        TAB_AVAILABLE_DEVICES.put(4226, new TW3Device_xBA_R13_V());
        TAB_AVAILABLE_DEVICES.put(4225, new TW3Device_xBA_R22_V());
        TAB_AVAILABLE_DEVICES.put(4227, new TW3Device_xBA_R22DC_V());
        TAB_AVAILABLE_DEVICES.put(4228, new TW3Device_xBA_R62_V());
        TAB_AVAILABLE_DEVICES.put(4229, new TW3Device_xBA_R43_V());
        TAB_AVAILABLE_DEVICES.put(4097, new TW3Device_xBA_S4_V());
        TAB_AVAILABLE_DEVICES.put(4160, new TW3Device_xBA_D4_V());
        TAB_AVAILABLE_DEVICES.put(4161, new TW3Device_xBA_D2EVG_V());
        TAB_AVAILABLE_DEVICES.put(8197, new TW3Device_xBG_DA_V());
    }
  
    private JButton jBClose;
    private JButton jBGenerate;
    private JComboBox jCBDevice;
    private JComboBox jCBFunktion;
    private JCheckBox jCBLost;
    private JCheckBox jCBVirtual;
    private JLabel jLAdrInfo;
    private JLabel jLAdresse;
    private JLabel jLDescription;
    private JLabel jLDevice;
    private JLabel jLFunktion;
    private JLabel jLHWInfo1;
    private JLabel jLHWVers;
    private JLabel jLID;
    private JLabel jLIDInfo2;
    private JLabel jLSWInfo;
    private JLabel jLSWVers;
    private JPanel jPAdvanced;
    private JPanel jPanel1;
    private JTextField jTFAddress;
    private JTextField jTFDescription;
    private JTextField jTFHWVers;
    private JTextField jTFID;
    private JTextField jTFSWVers;
   
    /**
     * initComponents must run first: it creates the combo boxes and installs the device listener
     * that the loop below relies on.
     */
    public GUI_CreateNewVirtualDevice(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // Adding the first item to the empty combo box makes it the selection and fires the action
        // listener, so jCBDeviceActionPerformed already prefills the function and address fields
        // for the lowest type code.
        for (Integer i : TAB_AVAILABLE_DEVICES.keySet()) {
            // Each entry reads "<type> (<description>)", both looked up from the type code, while
            // the item keeps the code itself as its int value for the handlers.
            String txt = TW3Device.getDevice_TypeAsString(i);
            txt += " (";
            txt += TW3Device.getDeviceDescription(i);
            txt += ")";
            jCBDevice.addItem(new ListItem_Int_String(i, txt));
        }
        // Replaces the "00 00 00 00" placeholder from initComponents with the next free ID.
        calcNextTW3ID();
        
        //Bei deaktiviertem Expertmode nur die gewünschten Felder aktivieren
        expertmode = (boolean)Main.getConfiguration().getValue("expert_mode");
        // In this mode the virtual box stays checked, lost stays unchecked, and ID, HW "01" and SW
        // "01.00" cannot be edited, so generate always uses those values and the computed ID.
        if (expertmode == false) {
            jCBVirtual.setEnabled(false);
            
            jCBLost.setEnabled(false);
            jLID.setEnabled(false);
            jTFID.setEnabled(false);
            jLHWVers.setEnabled(false);
            jTFHWVers.setEnabled(false);
            jLSWVers.setEnabled(false);
            jTFSWVers.setEnabled(false);                                    
        }
    }

    /**
     * Creates every component, sets its texts from the language bundle, wires the three action
     * listeners and nests the two titled panels in the dialog's GroupLayout before pack sizes the
     * window.
     */
    private void initComponents() {
        // <editor-fold defaultstate="collapsed" desc="GUI">          
        jLDevice = new JLabel();
        jCBDevice = new JComboBox<>();
        jPanel1 = new JPanel();
        jLAdresse = new JLabel();
        jLFunktion = new JLabel();
        jCBFunktion = new JComboBox<>();
        jLDescription = new JLabel();
        jTFDescription = new JTextField();
        jTFAddress = new JTextField();
        jLAdrInfo = new JLabel();
        jBGenerate = new JButton();
        jBClose = new JButton();
        jPAdvanced = new JPanel();
        jCBVirtual = new JCheckBox();
        jCBLost = new JCheckBox();
        jLID = new JLabel();
        jTFID = new JTextField();
        jLHWVers = new JLabel();
        jLSWVers = new JLabel();
        jTFHWVers = new JTextField();
        jTFSWVers = new JTextField();
        jLSWInfo = new JLabel();
        jLHWInfo1 = new JLabel();
        jLIDInfo2 = new JLabel();

        // Closing with the window button releases the dialog the same way as the close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // ResourceBundle.getString throws MissingResourceException if one of the keys below is
        // absent from the bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("GUI_CreateNewVirtualDevice.title")); // NOI18N
        setResizable(false);

        jLDevice.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLDevice.text")); // NOI18N

        // Refills the function list and the address default whenever another device type is
        // selected.
        jCBDevice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBDeviceActionPerformed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_CreateNewVirtualDevice.jPanel1.border.title"))); // NOI18N

        jLAdresse.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLAdresse.text")); // NOI18N

        jLFunktion.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLFunktion.text")); // NOI18N

        // Placeholder choices only; the first device selection replaces this model with the
        // template's own function list.
        jCBFunktion.setModel(new DefaultComboBoxModel<>(new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));

        jLDescription.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLDescription.text")); // NOI18N

        jTFAddress.setToolTipText(null);

        jLAdrInfo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        // Starts with the sensor hint; jCBDeviceActionPerformed switches it to the actuator hint
        // or clears it depending on the template's address type.
        jLAdrInfo.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLAdrInfo.text.Sensor")); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLDescription)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jTFDescription))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLFunktion)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jCBFunktion, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(jLAdresse)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFAddress)))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLAdrInfo)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Linking the widths of the three labels makes their fields start at the same horizontal
        // position.
        jPanel1Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLAdresse, jLDescription, jLFunktion});

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLDescription)
                    .addComponent(jTFDescription, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLAdresse)
                    .addComponent(jTFAddress, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLAdrInfo))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLFunktion)
                    .addComponent(jCBFunktion, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jBGenerate.setText(bundle.getString("GUI_CreateNewVirtualDevice.jBGenerate.text")); // NOI18N
        jBGenerate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBGenerateActionPerformed(evt);
            }
        });

        jBClose.setText(bundle.getString("GUI_CreateNewVirtualDevice.jBClose.text")); // NOI18N
        jBClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBCloseActionPerformed(evt);
            }
        });

        jPAdvanced.setBorder(BorderFactory.createTitledBorder(bundle.getString("GUI_CreateNewVirtualDevice.jPAdvanced.border.title"))); // NOI18N

        // Preselected, and in non-expert mode the box is disabled, so every device generated there
        // is marked virtual.
        jCBVirtual.setSelected(true);
        jCBVirtual.setText(bundle.getString("GUI_CreateNewVirtualDevice.jCBVirtual.text")); // NOI18N

        jCBLost.setText(bundle.getString("GUI_CreateNewVirtualDevice.jCBLost.text")); // NOI18N

        jLID.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLID.text")); // NOI18N

        // Overwritten by calcNextTW3ID in the constructor; the format matches the "[xx xx xx xx]"
        // hint and the parser used in generate.
        jTFID.setText("00 00 00 00"); // NOI18N

        jLHWVers.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLHWVers.text")); // NOI18N

        jLSWVers.setText(bundle.getString("GUI_CreateNewVirtualDevice.jLSWVers.text")); // NOI18N

        // Parsed as a decimal integer in generate, so "01" becomes 1.
        jTFHWVers.setText("01"); // NOI18N
        jTFHWVers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTFHWVersActionPerformed(evt);
            }
        });

        // Must keep the "xx.yy" shape: generate reads hex characters 0–1 and 3–4 of this text.
        jTFSWVers.setText("01.00"); // NOI18N

        jLSWInfo.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLSWInfo.setText("[xx.yy]"); // NOI18N

        jLHWInfo1.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLHWInfo1.setText("[xx]"); // NOI18N

        jLIDInfo2.setFont(new Font("Dialog", 0, 12)); // NOI18N
        jLIDInfo2.setText("[xx xx xx xx]"); // NOI18N

        GroupLayout jPAdvancedLayout = new GroupLayout(jPAdvanced);
        jPAdvanced.setLayout(jPAdvancedLayout);
        jPAdvancedLayout.setHorizontalGroup(
            jPAdvancedLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPAdvancedLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jCBVirtual)
                    .addGroup(jPAdvancedLayout.createSequentialGroup()
                        .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLHWVers)
                            .addComponent(jLSWVers))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jTFHWVers)
                            .addComponent(jTFSWVers, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLHWInfo1)
                            .addComponent(jLSWInfo)))
                    .addGroup(jPAdvancedLayout.createSequentialGroup()
                        .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.TRAILING, false)
                            .addGroup(jPAdvancedLayout.createSequentialGroup()
                                .addComponent(jLID, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jTFID))
                            .addComponent(jCBLost, Alignment.LEADING))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLIDInfo2)))
                .addContainerGap(212, Short.MAX_VALUE))
        );

        // Gives the ID, HW and SW labels one width so the fields beside them line up.
        jPAdvancedLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLHWVers, jLID, jLSWVers});

        // Same width for the three text fields, so the format hints line up in one column.
        jPAdvancedLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTFHWVers, jTFID, jTFSWVers});

        jPAdvancedLayout.setVerticalGroup(
            jPAdvancedLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPAdvancedLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBVirtual)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jCBLost)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLID)
                    .addComponent(jTFID, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLIDInfo2))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLHWVers)
                    .addComponent(jTFHWVers, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLHWInfo1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPAdvancedLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLSWVers)
                    .addComponent(jTFSWVers, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLSWInfo))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLDevice)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jCBDevice, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBGenerate)
                        .addPreferredGap(ComponentPlacement.RELATED, 285, Short.MAX_VALUE)
                        .addComponent(jBClose))
                    .addComponent(jPAdvanced, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Both buttons get the wider button's width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBClose, jBGenerate});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLDevice)
                    .addComponent(jCBDevice, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPAdvanced, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jBGenerate)
                    .addComponent(jBClose))
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layout; with setResizable(false) that
        // size stays fixed.
        pack();
// </editor-fold>        
    }    
    
    /**
     * Only closes the window; devices already passed to the bus are not touched.
     */
    private void jBCloseActionPerformed(ActionEvent evt) {
        dispose();
    }                                       

    private void jBGenerateActionPerformed(ActionEvent evt) {                                           
        // The item's value is the type code used as the table key, so the lookup below finds a
        // template for every entry added in the constructor.
        int devicetype = ((ListItem_Int_String)jCBDevice.getSelectedItem()).getValue();        
        try {
            // Reflection calls the no-argument constructor of the template's class, giving an
            // independent object per click. If that fails, the catch blocks run and, since
            // addDevice comes last, nothing reaches the bus.
            TW3Device dev = (TW3Device) TAB_AVAILABLE_DEVICES.get(devicetype).getClass().newInstance();
            dev.setVirtual(jCBVirtual.isSelected());
            dev.setLost(jCBLost.isSelected());
            // The type code comes from the table key, not from the new object's defaults.
            dev.setDevice_Type(devicetype);
            dev.setAddress(jTFAddress.getText());
            // The priority is always the new object's own default; the form has no field for it.
            dev.setPriority(dev.getDefaultPriority());
            dev.setFunction((int)jCBFunktion.getSelectedItem());
            // Parses the "xx xx xx xx" text into the numeric ID through Utilities.
            dev.setTW3_ID(Utilities.StringToTW3ID(jTFID.getText()));            
            // Nach der ID, denn die Beschreibung wird unter der ID gespeichert
            dev.setUserDescription(jTFDescription.getText());
            // Decimal, unlike the hex software version below: "10" gives 10, not 16.
            dev.setHW_Version(Integer.parseInt(jTFHWVers.getText()));
            // Softwareversion "xx.yy" (hex) -> Highbyte xx, Lowbyte yy
            int swvers = Integer.parseInt(jTFSWVers.getText().substring(0, 2), 16) << 8;
            swvers += Integer.parseInt(jTFSWVers.getText().substring(3, 5), 16);
            dev.setSW_Version(swvers);
            
            // Added only after every setter has run, so the bus receives a fully configured
            // device.
            Main.getBus().addDevice(dev);
            // Queried after the add, so the proposed ID is computed from a bus that already
            // contains the new device.
            calcNextTW3ID();            
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }             
    }  
    
    /***************************************************************************
     * Ermittelt die nächste freie virtuelle ID und trägt sie ins ID-Feld ein
     **************************************************************************/
    private void calcNextTW3ID() {
        // Example: with a highest bus ID of 0x00012345 the field shows 0xFFFFFF00; with 0xFFFFFF05
        // it shows 0xFFFFFF06.
        long lastid = Main.getBus().getHighestxBusID();
        long nextid;
        // Any highest ID below the virtual range still starts the proposal at START_VIRTUAL_ID, so
        // proposed IDs stay inside that range.
        if (lastid < GUI_CreateNewVirtualDevice.START_VIRTUAL_ID) {
            nextid = GUI_CreateNewVirtualDevice.START_VIRTUAL_ID;
        } else {
            nextid = lastid + 1L;
        }
        jTFID.setText(Utilities.TW3IDToString(nextid));
    }
     
    private void jCBDeviceActionPerformed(ActionEvent evt) {                                          
        int devicetype = ((ListItem_Int_String)jCBDevice.getSelectedItem()).getValue();        
        // The shared template is only read here; no new object is created.
        TW3Device dev = TAB_AVAILABLE_DEVICES.get(devicetype);
        // A device without a function switch still gets its function list as the model, so
        // generate reads the disabled box's selected entry.
        jCBFunktion.setEnabled(dev.hasFunctionSwitch());
        jCBFunktion.setModel(new DefaultComboBoxModel<>(dev.getFunctionList()));        
        // The template's address type decides the hint text and a default address in the matching
        // format.
        switch(dev.getAddrType()) {
            case 1: // Sensoradresse
                jLAdrInfo.setText(Main.bundle.getString("GUI_CreateNewVirtualDevice.jLAdrInfo.text.Sensor"));
                // Default sensor-style address.
                jTFAddress.setText("1");
                break;
            case 2: // Aktoradresse
                jLAdrInfo.setText(Main.bundle.getString("GUI_CreateNewVirtualDevice.jLAdrInfo.text.Aktor"));
                // Default actuator-style address.
                jTFAddress.setText("1-A1");
                break;
            default:
                // Any other address type clears the hint and sets the address to "0".
                jLAdrInfo.setText("");
                jTFAddress.setText("0");
                break;
        }                 
    }       
    private void jTFHWVersActionPerformed(ActionEvent evt) {                                          
        
    }                                                           
}
