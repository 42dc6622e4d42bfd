/*
 * Shows the firmware list held by the application's FirmwareManager in a sortable table, with the
 * firmware directory in a read-only field above and a close button below. The constructor only
 * builds the widgets. init must be called afterwards to fetch the manager from Main, show its
 * directory and swap in its table model; otherwise the table keeps its empty four-column model. A
 * TablePacker is attached as a listener to the new model, so it is told of each change to the
 * table data.
 */
package IXMEREX;

import SybeRel.FirmwareManager;
import SybeRel.Main;

import SydeLix.TablePacker;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

public class GUI_FirmwareListDialog extends javax.swing.JDialog {
    /**
     * Static, so all instances share one reference; each init call overwrites it with what Main
     * returns at that moment.
     */
    private static FirmwareManager firmman;
    
    /** Creates new form GUI_FirmwareListDialog */
    public GUI_FirmwareListDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    public void init( ) {
        firmman = Main.getFirmwareManager();
        jTFPath.setText( firmman.getFirmwareDirectory() );
        
        // autoCreateRowSorter was set in initComponents, so setModel also builds a new row sorter
        // for this model, and header clicks sort the manager's rows.
        jTFirmwareList.setModel( firmman.getTMDeviceFirmwareList() );
        // Each init call adds one more TablePacker to the model returned by the manager.
        jTFirmwareList.getModel().addTableModelListener( new TablePacker( jTFirmwareList ) );
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanelListe = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTFirmwareList = new javax.swing.JTable();
        jButtonBack = new javax.swing.JButton();
        jLPath = new javax.swing.JLabel();
        jTFPath = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
        setTitle(bundle.getString("FIRMWARELISTE")); // NOI18N
        setMinimumSize(new java.awt.Dimension(970, 570));
        // Overrides the modal flag passed to the constructor. initComponents runs after
        // super(parent, modal), so the dialog blocks every window of the application even when
        // modal was false.
        setModalityType(java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        setPreferredSize(new java.awt.Dimension(970, 570));

        jTFirmwareList.setAutoCreateRowSorter(true);
        jTFirmwareList.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(jTFirmwareList);

        GroupLayout jPanelListeLayout = new GroupLayout(jPanelListe);
        jPanelListe.setLayout(jPanelListeLayout);
        jPanelListeLayout.setHorizontalGroup(
            jPanelListeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 827, Short.MAX_VALUE)
        );
        jPanelListeLayout.setVerticalGroup(
            jPanelListeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
        );

        jButtonBack.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        jButtonBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBackActionPerformed(evt);
            }
        });

        jLPath.setText(bundle.getString("GUI_FirmwareListDialog.jLPath.text")); // NOI18N

        // Display only; the path shown is the one read in init and is not updated later.
        jTFPath.setEditable(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The gap that stretches from 0 to 730 pushes the close button to the right edge, while
        // the path row and the table panel span the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelListe, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 730, Short.MAX_VALUE)
                        .addComponent(jButtonBack))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLPath)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFPath)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLPath)
                    .addComponent(jTFPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelListe, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonBack)
                .addContainerGap())
        );
        pack();
    }

    private void jButtonBackActionPerformed(java.awt.event.ActionEvent evt) {
        // Same effect as the window's own close button, since the close operation is
        // DISPOSE_ON_CLOSE.
        dispose();
    }
    
    
    private javax.swing.JButton jButtonBack;
    private javax.swing.JLabel jLPath;
    private javax.swing.JPanel jPanelListe;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextField jTFPath;
    private javax.swing.JTable jTFirmwareList;
    
}
