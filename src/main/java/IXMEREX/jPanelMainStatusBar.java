/*
 * Shows the gateway's communication state in a bordered status bar: connection text on the left,
 * with bus voltage and the Tx and Rx LED icons pushed to the right edge. The panel is registered
 * as a ChangeListener whose event source must be a TW3Gateway. Each stateChanged reads the gateway
 * and rewrites only the labels whose inputs changed, keeping the last connection text and voltage
 * in fields to detect that. The four LED icons are static and shared by every instance.
 */
package IXMEREX;

import SybeRel.TW3Gateway;

import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class jPanelMainStatusBar extends javax.swing.JPanel implements ChangeListener {
    /**
     * Last connection text shown; it starts null, so the first event always sets the label.
     */
    private String connection;
    /**
     * Last voltage shown, compared exactly against each new reading.
     */
    private float voltage;
    /**
     * Formats the voltage with one decimal and a V suffix, e.g. 12.34 becomes 12.3V.
     */
    private DecimalFormat fv;
    
    /**
     * Loaded once when the class initialises; each icon's description comes from the language
     * bundle, and the offline and idle icons share the same key.
     */
    private final static ImageIcon ICON_LED_OFFLINE = new ImageIcon(jPanelMainStatusBar.class.getResource("/IXMEREX/Images/LED_white.gif"),ResourceBundle.getBundle("XBM_Resources/language").getString("AUS")); //NO18N
    private final static ImageIcon ICON_LED_IDLE = new ImageIcon(jPanelMainStatusBar.class.getResource("/IXMEREX/Images/LED_off.gif"),ResourceBundle.getBundle("XBM_Resources/language").getString("AUS")); //NO18N
    private final static ImageIcon ICON_LED_ERROR = new ImageIcon(jPanelMainStatusBar.class.getResource("/IXMEREX/Images/LED_red.gif"),ResourceBundle.getBundle("XBM_Resources/language").getString("ROT")); //NO18N
    private final static ImageIcon ICON_LED_ACTIVE = new ImageIcon(jPanelMainStatusBar.class.getResource("/IXMEREX/Images/LED_green.gif"),ResourceBundle.getBundle("XBM_Resources/language").getString("GRÜN")); //NO18N

    /**
     * Called on every gateway change; the cast throws ClassCastException if the event source is
     * anything other than a TW3Gateway.
     */
    public void stateChanged(ChangeEvent e) {
        TW3Gateway gateway = (TW3Gateway)e.getSource();
        TW3Gateway.CommunicationControl com_contr = gateway.getCommunicationControl();
        String power = gateway.getPowerSource();
        String new_conn = gateway.getConnectionState();
        float new_volt = gateway.getBusVoltage();
        
        // Indikatoren in der Statusleiste setzen
        if (com_contr.haveStatesChanged()) {
            // Icons are only reassigned when the communication control reports a state change,
            // otherwise they keep their last value. Both LEDs use the same precedence: offline
            // beats error, error beats activity, activity beats idle, so a channel flagged both
            // erroneous and active shows red.
            Icon icon;
            
            // RX-LED
            if (com_contr.isOffline()) icon = ICON_LED_OFFLINE;
            else if (com_contr.isRxError()) icon = ICON_LED_ERROR;
            else if (com_contr.isRxActive()) icon = ICON_LED_ACTIVE;
            else icon = ICON_LED_IDLE;
            jLRxData.setIcon(icon);

            // TX-LED
            if (com_contr.isOffline()) icon = ICON_LED_OFFLINE;
            else if (com_contr.isTxError()) icon = ICON_LED_ERROR;
            else if (com_contr.isTxActive()) icon = ICON_LED_ACTIVE;
            else icon = ICON_LED_IDLE;
            jLTxData.setIcon(icon);
            
            // Offline also greys out both labels, on top of showing the offline icon.
            jLTxData.setEnabled(!(com_contr.isOffline()));
            jLRxData.setEnabled(!(com_contr.isOffline()));
        }
        
        // Compared against the cached text, so the label is only rewritten when the text really
        // differs.
        if (!new_conn.equals(connection)) {
            connection = new_conn;
            jLConnect.setText(connection);
        }

        // The on/offline flag forces a refresh even at an unchanged voltage, so going offline
        // replaces the reading with OFFLINE and coming back online restores it.
        if ((voltage != new_volt) || com_contr.hasOnOfflineChanged()) {
            voltage = new_volt;
            String busstate;
            if (com_contr.isOffline()) busstate = "OFFLINE";
            else {
                // Online text is the formatted voltage followed by the power source in
                // parentheses, e.g. 12.34 becomes 12.3V and then the source name.
                busstate = fv.format(gateway.getBusVoltage());
                busstate += " (";
                busstate += power;
                busstate += ")";
            }
            jLBusVoltage.setText(busstate);
        }
    }
    
    /** Creates new form jPanelMainStatusBar */
    public jPanelMainStatusBar() {
        // Seed value that a first real reading such as 0.0 does not equal, so the first event
        // writes the voltage label.
        voltage = 0.0001f;
        initComponents();
        // Created after the form is built; stateChanged depends on it, so events must not arrive
        // before construction finishes.
        fv = new DecimalFormat("0.0V");
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jLRxData = new javax.swing.JLabel();
        jLTxData = new javax.swing.JLabel();
        jLConnect = new javax.swing.JLabel();
        jLBusVoltage = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jLRxData.setFont(new java.awt.Font("Dialog", 0, 12));
        jLRxData.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif")));
        jLRxData.setText("Rx");

        jLTxData.setFont(new java.awt.Font("Dialog", 0, 12));
        jLTxData.setIcon(new javax.swing.ImageIcon(getClass().getResource("/IXMEREX/Images/LED_off.gif")));
        jLTxData.setText("Tx");

        jLConnect.setFont(new java.awt.Font("Dialog", 0, 12));
        jLConnect.setText("Connection");

        jLBusVoltage.setFont(new java.awt.Font("Dialog", 0, 12));
        jLBusVoltage.setText("0.0V");

        // Horizontal: connection text at the left, then a stretchable gap (preferred 580,
        // unbounded) that pushes voltage, Tx and Rx to the trailing edge.
        final GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLConnect)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 580, Short.MAX_VALUE)
                .addComponent(jLBusVoltage)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLTxData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLRxData))
        );
        // Vertical: all four labels share one row aligned on their text baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jLConnect)
                .addComponent(jLRxData)
                .addComponent(jLTxData)
                .addComponent(jLBusVoltage))
        );
    }//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLBusVoltage;
    private javax.swing.JLabel jLConnect;
    private javax.swing.JLabel jLRxData;
    private javax.swing.JLabel jLTxData;
    // End of variables declaration//GEN-END:variables
}
