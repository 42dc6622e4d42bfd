/*
 * Lets the user edit a RawDataFilter in a dialog: priority, direction, acknowledge and
 * address-space combo boxes, an address range with a broadcast option, and a multi-select command
 * list with a select-all/invert popup. setRawDataFilter must run before the controls are used; it
 * hands the filter's combo and list models to the widgets and copies the address values into the
 * spinners and checkbox. After that, every spinner or checkbox change is written straight back
 * into the filter by a listener. Choices in the combo boxes are kept in the filter's combo models,
 * and the filter's command list model is registered to hear list selection changes. OK and the
 * close button only dispose the dialog; nothing is copied out on closing.
 */
package IXMEREX;

import SybeRel.RawDataFilter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

public class GUI_FilterDialog extends javax.swing.JDialog {
   /**
    * Filter being edited. It is null until setRawDataFilter runs, and the spinner, checkbox and
    * reset handlers all dereference it, so those controls must not change before that call.
    */
   private RawDataFilter rawdatfilt;
    
    /** Creates new form GUI_FilterDialog */
    public GUI_FilterDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must come before the listener below, because it creates jListCmd and jPopupKommandos,
        // which the listener refers to.
        initComponents();
        // Shows the select-all/invert popup at the click point. The trigger is tested on both
        // press and release because platforms differ in which of the two events reports the popup
        // gesture.
        jListCmd.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                //als popup anzeigen
                if(e.isPopupTrigger()){
                    jPopupKommandos.show(jListCmd, e.getX(), e.getY());
                }
            }
            public void mouseReleased(MouseEvent e) {
                //als popup anzeigen
                if(e.isPopupTrigger()){
                    jPopupKommandos.show(jListCmd, e.getX(), e.getY());
                }
            }
        });

    }
    
    /**
     * Binds the dialog to a filter. The combo boxes and the command list take the models the
     * filter returns, so choices made in them are held by those models. The spinners and checkbox
     * only receive the current values, and their listeners carry later edits back.
     */
    public void setRawDataFilter(RawDataFilter r) {
        // Assigned before any widget is touched, because setValue and setSelected below can fire
        // the change handlers, which write into rawdatfilt; with the field still null they would
        // throw.
        rawdatfilt = r;
        
        jCBPriority.setModel(rawdatfilt.getCBMPriority());
        jCBDirection.setModel(rawdatfilt.getCBMDirection());
        jCBACK.setModel(rawdatfilt.getCBMAcknowledge());
        jCBAddrSpace.setModel(rawdatfilt.getCBMAdrSpace());
        jCBBroadcast.setSelected(rawdatfilt.getAdrBroadcast());
        // Writing the filter's own value echoes it back through the change handler, e.g. a start
        // of 16 in a spinner showing 0 fires setAdrStart(16). An equal value fires no event.
        jSAdrStart.setValue( rawdatfilt.getAdrStart() );
        jSAdrEnd.setValue( rawdatfilt.getAdrEnd() );
        jListCmd.setModel(rawdatfilt.getLMCommands());
        // Each call adds one more listener to the same selection model; listeners added by earlier
        // calls are not removed.
        jListCmd.getSelectionModel().addListSelectionListener( rawdatfilt.getLMCommands() );
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPopupKommandos = new javax.swing.JPopupMenu();
        jMIAll = new javax.swing.JMenuItem();
        jMIInvert = new javax.swing.JMenuItem();
        jPanelHeader = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jCBPriority = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jCBDirection = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jCBACK = new javax.swing.JComboBox();
        jLabel4 = new javax.swing.JLabel();
        jCBAddrSpace = new javax.swing.JComboBox();
        jPanelAdr = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jSAdrStart = new javax.swing.JSpinner();
        jSAdrEnd = new javax.swing.JSpinner();
        jButtonAdrReset = new javax.swing.JButton();
        jCBBroadcast = new javax.swing.JCheckBox();
        jLabel6 = new javax.swing.JLabel();
        jPanelKommando = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jListCmd = new javax.swing.JList();
        jButtonOK = new javax.swing.JButton();
        // Every visible text comes from this bundle. getBundle and getString throw
        // MissingResourceException when the bundle or a key is absent, so renaming a key here
        // needs the same change in the bundle files.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
        jMIAll.setText(bundle.getString("ALLE AUSW\u00c4HLEN")); // NOI18N
        jMIAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAllActionPerformed(evt);
            }
        });
        jPopupKommandos.add(jMIAll);

        jMIInvert.setText(bundle.getString("AUSWAHL INVERTIEREN")); // NOI18N
        jMIInvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIInvertActionPerformed(evt);
            }
        });
        jPopupKommandos.add(jMIInvert);

        // Closing through the title bar disposes the dialog just as OK does. There is no separate
        // cancel step, since edits have already been written into the filter.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("FILTER-EINSTELLUNGEN")); // NOI18N
        setResizable(false);

        jPanelHeader.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_FilterDialog.jPanelHeader.border.title"))); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText(bundle.getString("PRIORIT\u00c4T:")); // NOI18N

        // setRawDataFilter replaces this model, as it does the models of the other three combo
        // boxes below.
        jCBPriority.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText(bundle.getString("RICHTUNG:")); // NOI18N

        jCBDirection.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText(bundle.getString("BEST\u00c4TIGUNG:")); // NOI18N

        jCBACK.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel4.setText(bundle.getString("ADRESSBEREICH:")); // NOI18N

        jCBAddrSpace.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout jPanelHeaderLayout = new GroupLayout(jPanelHeader);
        jPanelHeader.setLayout(jPanelHeaderLayout);
        jPanelHeaderLayout.setHorizontalGroup(
            jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHeaderLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanelHeaderLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBPriority, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelHeaderLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBAddrSpace, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanelHeaderLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBDirection, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelHeaderLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCBACK, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(31, Short.MAX_VALUE))
        );
        // The four labels share one width. With right alignment, their text ends in one column
        // beside the combo boxes, which are linked to a common width on the next line.
        jPanelHeaderLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel1, jLabel2, jLabel3, jLabel4});
        jPanelHeaderLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jCBACK, jCBAddrSpace, jCBDirection, jCBPriority});
        jPanelHeaderLayout.setVerticalGroup(
            jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelHeaderLayout.createSequentialGroup()
                .addGroup(jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jCBPriority, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jCBDirection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jCBACK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelHeaderLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jCBAddrSpace, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelAdr.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_FilterDialog.jPanelAdr.border.title"))); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel5.setText(bundle.getString("ADRESSE VON:")); // NOI18N

        // Start address runs from 0 to 254 in steps of 1 and opens at 0. The int arguments make
        // the model hold Integer values, the type jSAdrStartStateChanged casts to; a value later
        // put in through setValue must also be an Integer for that cast to succeed.
        jSAdrStart.setModel(new javax.swing.SpinnerNumberModel(0, 0, 254, 1));
        jSAdrStart.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSAdrStartStateChanged(evt);
            }
        });

        // End address has the same 0 to 254 range but opens at 254, so the initial range spans the
        // whole spinner range.
        jSAdrEnd.setModel(new javax.swing.SpinnerNumberModel(254, 0, 254, 1));
        jSAdrEnd.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSAdrEndStateChanged(evt);
            }
        });

        jButtonAdrReset.setText(bundle.getString("RESET")); // NOI18N
        jButtonAdrReset.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jButtonAdrResetStateChanged(evt);
            }
        });
        jButtonAdrReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAdrResetActionPerformed(evt);
            }
        });

        jCBBroadcast.setText(bundle.getString("INKL. BROADCAST")); // NOI18N
        // A ChangeListener on a checkbox also fires on rollover, arming and pressing, not only on
        // selection. setAdrBroadcast can therefore be called several times with an unchanged
        // value.
        jCBBroadcast.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jCBBroadcastStateChanged(evt);
            }
        });

        jLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel6.setText(bundle.getString("ADRESSE BIS:")); // NOI18N

        GroupLayout jPanelAdrLayout = new GroupLayout(jPanelAdr);
        jPanelAdr.setLayout(jPanelAdrLayout);
        jPanelAdrLayout.setHorizontalGroup(
            jPanelAdrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAdrLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAdrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelAdrLayout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSAdrStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelAdrLayout.createSequentialGroup()
                        .addComponent(jLabel6)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSAdrEnd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 81, Short.MAX_VALUE)
                .addGroup(jPanelAdrLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButtonAdrReset, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jCBBroadcast, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanelAdrLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel5, jLabel6});
        jPanelAdrLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jSAdrEnd, jSAdrStart});
        jPanelAdrLayout.setVerticalGroup(
            jPanelAdrLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAdrLayout.createSequentialGroup()
                .addGroup(jPanelAdrLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jSAdrStart, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCBBroadcast))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelAdrLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jSAdrEnd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAdrReset))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Both spinners share one height; the start spinner's preferred height is fixed at 22 in
        // the vertical group above.
        jPanelAdrLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {jSAdrEnd, jSAdrStart});

        jPanelKommando.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("GUI_FilterDialog.jPanelKommando.border.title"))); // NOI18N

        jScrollPane1.setViewportView(jListCmd);

        GroupLayout jPanelKommandoLayout = new GroupLayout(jPanelKommando);
        jPanelKommando.setLayout(jPanelKommandoLayout);
        jPanelKommandoLayout.setHorizontalGroup(
            jPanelKommandoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelKommandoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addContainerGap())
        );
        jPanelKommandoLayout.setVerticalGroup(
            jPanelKommandoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelKommandoLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                .addContainerGap())
        );

        jButtonOK.setText(bundle.getString("OK")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelAdr, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelHeader, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelKommando, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonOK, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelAdr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelKommando, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonOK)
                .addContainerGap())
        );
        // Sizes the dialog from the preferred sizes above. Because setResizable(false) was called,
        // that size stays fixed, and the stretchable command panel does not grow past it.
        pack();
    }

    /**
     * Runs for user edits and for programmatic setValue calls alike, including those in
     * setRawDataFilter and the reset handler.
     */
    private void jSAdrStartStateChanged(javax.swing.event.ChangeEvent evt) {
        rawdatfilt.setAdrStart( (Integer)jSAdrStart.getValue() );
    }

    private void jSAdrEndStateChanged(javax.swing.event.ChangeEvent evt) {
        // Same pattern as the start spinner: each change, typed or set in code, goes straight into
        // the filter.
        rawdatfilt.setAdrEnd( (Integer)jSAdrEnd.getValue() );
    }

    /**
     * Lets the filter restore its default address range and broadcast flag, then reads those
     * values back into the controls. The setValue and setSelected calls fire the change handlers,
     * which write the same values into the filter again.
     */
    private void jButtonAdrResetActionPerformed(java.awt.event.ActionEvent evt) {
        rawdatfilt.resetAdrFilter();
        
        jSAdrStart.setValue( rawdatfilt.getAdrStart() );
        jSAdrEnd.setValue( rawdatfilt.getAdrEnd() );
        jCBBroadcast.setSelected( rawdatfilt.getAdrBroadcast() );
    }

    private void jButtonAdrResetStateChanged(javax.swing.event.ChangeEvent evt) {
        
    }

    private void jCBBroadcastStateChanged(javax.swing.event.ChangeEvent evt) {
        // Mirrors the checkbox into the filter. It is also reached when setRawDataFilter or the
        // reset handler call setSelected.
        rawdatfilt.setAdrBroadcast(jCBBroadcast.isSelected() );
    }

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // Only closes the dialog. The filter already holds every edit through the listeners, so
        // nothing is saved here.
        dispose();
    }

    private void jMIAllActionPerformed(java.awt.event.ActionEvent evt) {
        // Selects indices 0 to size-1, e.g. 0 to 4 for five commands. On an empty list the
        // interval is 0 to -1, which the default selection model ignores.
        jListCmd.setSelectionInterval( 0, jListCmd.getModel().getSize()-1 );
    }

    /**
     * Flips each index separately. With four commands and {1,3} selected, the loop leaves {0,2}.
     * Each step changes only index i, so later indices are still tested in their original state.
     * Every toggle fires its own selection event to listeners such as the filter's list model.
     */
    private void jMIInvertActionPerformed(java.awt.event.ActionEvent evt) {
        // Read once before the loop; the loop changes only the selection, never the model, so the
        // size stays valid.
        int end = jListCmd.getModel().getSize();
        ListSelectionModel lsm = jListCmd.getSelectionModel();
        
        for( int i=0; i<end; i++ ) {
            if( lsm.isSelectedIndex(i) ) {
                lsm.removeSelectionInterval(i, i);
            } else {
                lsm.addSelectionInterval(i, i);
            }
        }
        
    }
    
    
    private javax.swing.JButton jButtonAdrReset;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JComboBox jCBACK;
    private javax.swing.JComboBox jCBAddrSpace;
    private javax.swing.JCheckBox jCBBroadcast;
    private javax.swing.JComboBox jCBDirection;
    private javax.swing.JComboBox jCBPriority;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    /**
     * Command list whose model and selection listener come from the filter in setRawDataFilter.
     */
    private javax.swing.JList jListCmd;
    private javax.swing.JMenuItem jMIAll;
    private javax.swing.JMenuItem jMIInvert;
    private javax.swing.JPanel jPanelAdr;
    private javax.swing.JPanel jPanelHeader;
    private javax.swing.JPanel jPanelKommando;
    /**
     * Popup holding the select-all and invert items; the mouse listener in the constructor shows
     * it over jListCmd.
     */
    private javax.swing.JPopupMenu jPopupKommandos;
    private javax.swing.JSpinner jSAdrEnd;
    private javax.swing.JSpinner jSAdrStart;
    private javax.swing.JScrollPane jScrollPane1;
    
}
