/*
 * Provides a modal-capable Swing dialog that shows and edits one device's repeater settings and
 * its ten-slot table of learned EnOcean devices, each slot holding a position, an EEP profile and
 * an EnOcean ID. After construction, setDevice must be called: it binds the device, installs the
 * table model and renderer, registers the dialog as change listener, requests fresh data and fills
 * the widgets once. Whenever the device reports a change, stateChanged copies its values into the
 * header, the radio buttons, the check box and the table. Table edits are written straight into
 * the device object and only mark eep_id_changed. Apply sends the settings and, after a yes/no
 * prompt, the edited device table; Close unregisters the listener and disposes the window.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBG_EO1_D;

import SybeRel.Main;

import SydeLix.TextTools;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Gerätekonfigurationslauncherklasse für ServELDS Telegram Adaptoren für
 * übliche EnOcean Profile (nach EEP) evtl. unter Verwendung des ESSER 
 * Repeater Konzepts.
 */
public class GUI_DeviceSettings_xBG_EO1_D extends JDeviceDialog
{
    /**
     * Device being edited; set only in setDevice, so stateChanged and every button handler rely on
     * setDevice having run first, or the first use of dev throws a NullPointerException.
     */
    private TW3Device_xBG_EO1_D dev;
    /**
     * Table model bound to dev; created in setDevice before stateChanged calls its
     * fireTableDataChanged.
     */
    private TMEnOceanDeviceList tmEOdevices;
    /**
     * Set by the table model whenever an EEP or ID cell is written, and cleared by Apply before it
     * asks whether to send the table. It is not compared against the old value, so re-entering the
     * same text still counts as a change.
     */
    private boolean eep_id_changed = false;
    
/**
 * Creates new form GUI_DeviceSettings_xBG_EO1_D
 * @param parent   parent frame
 * @param modal    modal
 */
    public GUI_DeviceSettings_xBG_EO1_D ( java.awt.Frame parent, boolean modal ) 
    {
        // initComponents must run after the super constructor so all widgets exist before
        // setDevice touches them.
        super( parent, modal );
        initComponents();
    }

/**
* Set the device and update content of the window.
* @param d       the ServELDS device data object
 @see TW3Device_xBG_EO1_D
*/
    @Override
    public void setDevice( TW3Device d )
    {
        // The cast fails with a ClassCastException if a device of another TW3Device type is
        // passed.
        dev = (TW3Device_xBG_EO1_D)d;
        tmEOdevices = new TMEnOceanDeviceList( dev );
        // The model is set before the renderers because setModel, with the JTable default of
        // auto-created columns, rebuilds the column model and would drop renderers installed
        // earlier.
        jTEnOceanDevices.setModel( tmEOdevices );
        // Zellrenderer für gewissen Spalten definieren
        TableCellRenderer renderer = new CustomTableCellRenderer();
        jTEnOceanDevices.getColumnModel().getColumn(0).setCellRenderer(renderer);
        jTEnOceanDevices.getColumnModel().getColumn(1).setCellRenderer(renderer);        
        jTEnOceanDevices.getColumnModel().getColumn(2).setCellRenderer(renderer);        
        // Registered before the first refresh so replies to the requests sent next reach
        // stateChanged.
        dev.addChangeListener( this );
        // Passing null is enough because the handler ignores its event; it sends the info and
        // device-specific requests to the device.
        jBRefreshActionPerformed(null);
        // Fills the widgets from the data already held in dev, without waiting for the device to
        // answer.
        stateChanged(null);             // einmaliges update von fenster
    }

/**
* Update gui content from dev data object.
* This method updates the content of the various gui elements with informations
* from the given ServELDS device data object.
*/
    @Override
    public void stateChanged( ChangeEvent e )
    {
        jPHeader.update( dev );
        // Levels 1 and 2 map to the two radio buttons, which share bGRepeaterLevel so selecting
        // one deselects the other.
        int level = dev.getRepeaterLevel();
        jRBLevel1.setSelected( level == 1 );
        jRBLevel2.setSelected( level == 2 );
        // The check box is disabled in initComponents, so it only shows the repeater mode and
        // cannot be edited here.
        jCBRepeaterOnOff.setSelected( dev.getRepeaterMode() );
        // Tabelle für EnOcean device IDs und EEPs
        tmEOdevices.fireTableDataChanged();
    }
    
/**
* Inner class zur Ereugung eines definierten Zeichenrenderer für JTable. 
*/
    private class CustomTableCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * Greys out cells of empty slots: for a String value it asks the device through the model
         * whether the row's table position is occupied and enables or disables the cell component
         * accordingly, so rows 1 to 10 stay visible while unused ones appear dimmed.
         */
        @Override
        public Component getTableCellRendererComponent( JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int column) 
        {
            // Standard-Renderer von Java aufrufen
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Zeilen ohne belegte Tabellenposition grau darstellen
            if (value instanceof String )
            {
                // The cast assumes the table's model is TMEnOceanDeviceList, which holds because
                // setDevice installs this renderer only after setting that model.
                boolean enabled = ((TMEnOceanDeviceList)table.getModel()).getDevice().
                        isTablePositionOccupied(row);
                cell.setEnabled(enabled);
            }
            return cell;
        }
    }

/**
* Inner class: table model for the list of learned EnOcean devices
* (position, EEP and EnOcean device id) of the device.
*/
    private class TMEnOceanDeviceList extends AbstractTableModel
    {
        /**
         * Column indices used by getValueAt, setValueAt and the column-name map; column 0 shows
         * the one-based slot number.
         */
        public final static int COLNR_POS = 0;       // Tabellenposition
        public final static int COLNR_EEP = 1;       // EEP
        public final static int COLNR_ID = 2;        // EnOcean device id
        private TW3Device_xBG_EO1_D xbg_eo1_d;
        /**
         * Maps each column index to its header text; getColumnCount returns its size, so the three
         * entries define the three table columns.
         */
        private final HashMap<Integer, String> MAP_COLNAME = new HashMap<>();
        private String[] device_data = new String[10];    // Daten displaypuffer
    
    /**
* Constructor for TMEnOceanDeviceList
* @param dev  the xBG-EO1-D device data object
` */
        public TMEnOceanDeviceList( TW3Device_xBG_EO1_D dev )
        {
            xbg_eo1_d = dev;
            // Position and profile headers come from the application resource bundle, while the ID
            // header is fixed text.
            MAP_COLNAME.put(COLNR_POS, Main.bundle.getString("GERÄT"));
            MAP_COLNAME.put(COLNR_EEP, Main.bundle.getString("PROFIL") );
            MAP_COLNAME.put(COLNR_ID, "EnOcean-ID" );
        }
        
        @Override
        public String getColumnName( int col )
        {
            // Looks up the header for col; only indices 0 to 2 have an entry in the map.
            return MAP_COLNAME.get(col).toString();
        }

        @Override
        public synchronized int getRowCount() 
        {
            // Fixed row count matching the ten device slots; getValueAt also checks row against
            // the same value.
            return 10;                  // EEP-Speicher beinhalten immer 10 Stellen
        }

        @Override
        public int getColumnCount() 
        { 
            return MAP_COLNAME.size(); 
        }

        /**
         * Builds each cell on demand from the device: column 0 turns the zero-based row into a
         * one-based label (row 0 gives "1", row 9 gives "10"), columns 1 and 2 ask the device for
         * the slot's EEP and ID text. Rows from 10 on and unknown columns yield null.
         */
        @Override
        public synchronized Object getValueAt( int row, int col ) 
        {
            Object retval = null;
            
            if ( row < 10 )
            {
                switch ( col )
                {
                case COLNR_POS:         
                    retval = Integer.toString( row + 1 ); 
                    break;
                case COLNR_EEP: 
                    retval = xbg_eo1_d.getLearnedDeviceEEPAsString( row ); 
                    break;
                case COLNR_ID: 
                    retval = xbg_eo1_d.getLearnedDeviceIDAsString( row );
                    break;
                }
            }
            return retval;
        }
        
        /*
        * Determines the class of the entered columnwise data
        */
        @Override
        public Class getColumnClass( int c )
        {
            // The class is taken from the value in row 0, so the JTable picks its renderer and
            // editor by whatever type the device returns for the first slot, falling back to
            // Object when that value is null.
            Object o = getValueAt( 0, c );
            if ( o == null ) return Object.class;
            return o.getClass();
        }

    /**
    * Determines whether the table cell can be changed.
    */
        @Override
        public boolean isCellEditable( int row, int col )
        {
            // The slot number in column 0 is read-only; the EEP and ID columns can be edited.
            if ( col >= 1 ) 
                return true;
            else
                return false;
        }
        
    /**
     * Lets the cell renderer reach the device to test whether a slot is occupied.
     */
    public TW3Device_xBG_EO1_D getDevice()
    {
        return xbg_eo1_d;
    }

    /**
    * Changes the value of the table cell.
    */
        @Override
        public void setValueAt( Object value, int row, int col )
        {
            // Only String values are stored, anything else is ignored; an empty EEP entry is
            // replaced by the zero-filled text in the same dash format before being passed to the
            // device.
            if ( col == 1 ) 
            {
                if ( value instanceof String )
                {
                    String str = (String)value;
                    if ( str.isEmpty() ) str = "00-00-00";
                    xbg_eo1_d.setLearnedDeviceEEPAsString( row, str );
                    eep_id_changed = true;
                }
            } 
            else
            if ( col == 2 ) 
            {
                if ( value instanceof String )
                {
                    String str = (String)value;
                    // Empty ID entries are likewise replaced by eight zero digits; the device
                    // setter receives the row as slot index.
                    if ( str.isEmpty() ) str = "00000000";
                    xbg_eo1_d.setLearnedDeviceIDAsString( row, str );
                    eep_id_changed = true;
                }
            }
        }
    }
    
/** This method is called from within the constructor to
 * initialize the form.
 * WARNING: Do NOT modify this code. The content of this method is
 * always regenerated by the Form Editor.
 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
private void initComponents() {

    bGRepeaterLevel = new javax.swing.ButtonGroup();
    jPHeader = new JDeviceInfoHeader();
    jPSettings = new javax.swing.JPanel();
    jCBRepeaterOnOff = new javax.swing.JCheckBox();
    jRBLevel1 = new javax.swing.JRadioButton();
    jRBLevel2 = new javax.swing.JRadioButton();
    jBRefresh = new javax.swing.JButton();
    jBResetDefault = new javax.swing.JButton();
    jBClose = new javax.swing.JButton();
    jBApply = new javax.swing.JButton();
    jPDevices = new javax.swing.JPanel();
    jScrollPane = new javax.swing.JScrollPane();
    jTEnOceanDevices = new javax.swing.JTable();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Title and button texts use this separately loaded bundle, while the other labels use
    // Main.bundle.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
    setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
    setResizable(false);

    jPSettings.setBorder(javax.swing.BorderFactory.createTitledBorder(Main.bundle.getString("GUI_DeviceSettings_xBG_EO1_D.jPSettings.border.title_1"))); // NOI18N

    jCBRepeaterOnOff.setText(Main.bundle.getString("AKTIVIERT")); // NOI18N
    // Disabled so the repeater mode can only be shown, never changed from this dialog.
    jCBRepeaterOnOff.setEnabled(false);

    bGRepeaterLevel.add(jRBLevel1);
    // Level 1 is the initial choice until stateChanged applies the device value.
    jRBLevel1.setSelected(true);
    jRBLevel1.setText(Main.bundle.getString("GUI_DeviceSettings_xBG_EO1_D.jRBLevel1.text")); // NOI18N

    bGRepeaterLevel.add(jRBLevel2);
    jRBLevel2.setText(Main.bundle.getString("GUI_DeviceSettings_xBG_EO1_D.jRBLevel2.text")); // NOI18N

    javax.swing.GroupLayout jPSettingsLayout = new javax.swing.GroupLayout(jPSettings);
    jPSettings.setLayout(jPSettingsLayout);
    jPSettingsLayout.setHorizontalGroup(
        jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPSettingsLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jCBRepeaterOnOff)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 48, Short.MAX_VALUE)
            .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jRBLevel2)
                .addComponent(jRBLevel1))
            .addContainerGap())
    );
    // Gives both radio buttons the same width so they line up in the settings panel.
    jPSettingsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jRBLevel1, jRBLevel2});

    jPSettingsLayout.setVerticalGroup(
        jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(jPSettingsLayout.createSequentialGroup()
            .addGap(1, 1, 1)
            .addGroup(jPSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jCBRepeaterOnOff)
                .addComponent(jRBLevel1))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jRBLevel2)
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

    jPDevices.setBorder(javax.swing.BorderFactory.createTitledBorder(Main.bundle.getString("GUI_DeviceSettings_xBG_EO1_D.jPDevices.border.title"))); // NOI18N

    // setDevice replaces this four-column model with TMEnOceanDeviceList and its three columns.
    jTEnOceanDevices.setModel(new javax.swing.table.DefaultTableModel(
        new Object [][] {
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null},
            {null, null, null, null}
        },
        new String [] {
            "Title 1", "Title 2", "Title 3", "Title 4"
        }
    ));
    jScrollPane.setViewportView(jTEnOceanDevices);

    javax.swing.GroupLayout jPDevicesLayout = new javax.swing.GroupLayout(jPDevices);
    jPDevices.setLayout(jPDevicesLayout);
    jPDevicesLayout.setHorizontalGroup(
        jPDevicesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jScrollPane, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
    );
    jPDevicesLayout.setVerticalGroup(
        jPDevicesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
    );

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jBResetDefault)
                        .addComponent(jBRefresh))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 42, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jBApply)
                        .addComponent(jBClose)))
                .addComponent(jPHeader, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPSettings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPDevices, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
    );
    // Makes the four action buttons equally wide.
    layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jPDevices, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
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

    // Sizes the dialog to the preferred layout; it cannot be resized afterwards because
    // setResizable(false) was called above.
    pack();
}// </editor-fold>//GEN-END:initComponents

    /**
     * Ignores evt, which is why setDevice can call it with null; the answers arrive later and
     * reach the widgets through stateChanged.
     */
    private void jBRefreshActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_jBRefreshActionPerformed
    {//GEN-HEADEREND:event_jBRefreshActionPerformed
        // Requests the general device information first, then the device-specific parameters.
        dev.sendCMD_DEVINFO_RQST();
        // Empfang von DEVSPEZ-Parameter nicht automatisch mit DEVINFO
        dev.sendCMD_DEVSPEZ_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed

    /**
     * Sends the chosen repeater level with the settings, then optionally sends the learned device
     * table, and finally requests the device-specific parameters again so the dialog shows what
     * the device now holds.
     */
    private void jBApplyActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_jBApplyActionPerformed
    {//GEN-HEADEREND:event_jBApplyActionPerformed
        int level;
        // Any state other than level 1 selected is sent as level 2.
        if ( jRBLevel1.isSelected() ) 
            level = 1; 
        else 
            level = 2;
        // The level must be stored in dev before sendSettings, which transmits from the device
        // object.
        dev.setRepeaterLevel( level );
        // apply new settings to the devData structure
        dev.sendSettings();
        // The EnOcean table is sent only when it was edited since the last Apply, and only after
        // confirmation.
        if ( eep_id_changed )
        {
            // Cleared before the prompt, so answering no drops the pending change and later
            // Applies will not ask again until another cell is edited.
            eep_id_changed = false;
            Object[] options = { Main.bundle.getString("JA"),  
                                 Main.bundle.getString("NEIN") };
            // Returns the index of the chosen option: 0 for the first option (yes), 1 for no, and
            // JOptionPane.CLOSED_OPTION (-1) if the dialog is closed, which is treated like no.
            int n = JOptionPane.showOptionDialog(this, 
                TextTools.getWrappedString(Main.bundle.getString("<ENOCEAN-GERÄTETABELLE SENDEN>"), 70),
                Main.bundle.getString("EINSTELLUNGEN"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);
            if ( n == 0 ) 
            {
                // Sends the table held in dev, which already contains the cell edits written by
                // setValueAt.
                dev.sendLearnedEnOceanDevices();
                dev.flushAllProcessData();
            }   
        }
        // Empfang von DEVSPEZ-Parameter nicht automatisch mit DEVINFO
        dev.sendCMD_DEVSPEZ_RQST();
    }//GEN-LAST:event_jBApplyActionPerformed

    /**
     * Unregisters the dialog first so the device stops calling stateChanged on a disposed window.
     */
    private void jBCloseActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_jBCloseActionPerformed
    {//GEN-HEADEREND:event_jBCloseActionPerformed
        dev.removeChangeListener( this );
        dispose();
    }//GEN-LAST:event_jBCloseActionPerformed

    /**
     * Resets the values in dev to defaults, transmits them, and then requests the device-specific
     * parameters so the widgets are refreshed from the device. It does not send the learned
     * EnOcean table.
     */
    private void jBResetDefaultActionPerformed(java.awt.event.ActionEvent evt) //GEN-FIRST:event_jBResetDefaultActionPerformed
    {//GEN-HEADEREND:event_jBResetDefaultActionPerformed
        dev.setDefaultSettings();
        // Default settings senden
        dev.sendSettings();
        // Empfang von DEVSPEZ-Parameter nicht automatisch mit DEVINFO
        dev.sendCMD_DEVSPEZ_RQST();
    }//GEN-LAST:event_jBResetDefaultActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup bGRepeaterLevel;
    /**
     * Widget fields are created in initComponents and are all set before setDevice or any handler
     * runs.
     */
    private javax.swing.JButton jBApply;
    private javax.swing.JButton jBClose;
    private javax.swing.JButton jBRefresh;
    private javax.swing.JButton jBResetDefault;
    private javax.swing.JCheckBox jCBRepeaterOnOff;
    private javax.swing.JPanel jPDevices;
    private JDeviceInfoHeader jPHeader;
    private javax.swing.JPanel jPSettings;
    private javax.swing.JRadioButton jRBLevel1;
    private javax.swing.JRadioButton jRBLevel2;
    private javax.swing.JScrollPane jScrollPane;
    /**
     * Shows the ten learned-device slots through TMEnOceanDeviceList once setDevice has run.
     */
    private javax.swing.JTable jTEnOceanDevices;
    // End of variables declaration//GEN-END:variables

}
