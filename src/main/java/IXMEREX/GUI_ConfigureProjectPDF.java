/*
 * Lets the user choose what a project PDF contains and how the devices in it are sorted. The
 * caller constructs the dialog, shows it, and after it closes reads isOk and the getters. The
 * getters read the checkbox and combo box state directly, and that state stays readable after
 * dispose. Only the OK button, or Enter through the default button, sets ok; Cancel and closing
 * the window leave it false. The sort combo box is filled with four comparators from
 * DeviceComparator, and the first one added, address order, is preselected.
 */
package IXMEREX;

import SelraRia.TW3Device;

import SybeRel.DeviceComparator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class GUI_ConfigureProjectPDF extends javax.swing.JDialog
{
    /**
     * Starts false and is set true only in jBOkActionPerformed, so callers can tell a confirmed
     * dialog from a cancelled or closed one.
     */
    private boolean ok = false;

    public GUI_ConfigureProjectPDF(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        
        // The combo box stores the comparator objects themselves, so the list text comes from
        // their toString and getDeviceComparator can hand the selected one back directly. The
        // order of the adds is the list order, and the first item added becomes the default
        // selection.
        DeviceComparator comp = new DeviceComparator();
        jCBSorting.addItem(comp.getComparatorAddressAscending());
        jCBSorting.addItem(comp.getComparatorXBusIDAscending());
        jCBSorting.addItem(comp.getComparatorDeviceTypeAscending());
        jCBSorting.addItem(comp.getComparatorUserDescriptionAscending());
        
        // Makes Enter press OK, which sets ok to true.
        this.getRootPane().setDefaultButton(jBOk);
    }

    public boolean isOk()
    {
        return ok;
    }

    /**
     * Only statistics and calibration have getters, because project and device information are
     * fixed on.
     */
    public boolean isDeviceStatisticsSet()
    {
        return jCBDeviceStat.isSelected();
    }

    public boolean isDeviceCalibrationSet()
    {
        return jCBDeviceCal.isSelected();
    }

    /**
     * This is an unchecked cast. It holds because every item added is a Comparator<TW3Device> from
     * DeviceComparator, and it stays valid only while nothing else is put into jCBSorting.
     */
    public Comparator<TW3Device> getDeviceComparator()
    {
        return (Comparator<TW3Device>) jCBSorting.getSelectedItem();
    }

    private void initComponents()
    {

        jPPDFContent = new JPanel();
        jCBProjectInformation = new JCheckBox();
        jCBDeviceInfo = new JCheckBox();
        jCBDeviceStat = new JCheckBox();
        jCBDeviceCal = new JCheckBox();
        jPSorting = new JPanel();
        jCBSorting = new JComboBox<Object>();
        jBCancel = new JButton();
        jBOk = new JButton();

        // Closing the window disposes the dialog without touching ok, which gives the same result
        // as Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("GUI_ConfigureProjectPDF.title")); // NOI18N
        setResizable(false);

        jPPDFContent.setBorder(BorderFactory.createTitledBorder(bundle.getString("INHALT"))); // NOI18N

        // Project and device information are selected and disabled, so the user cannot uncheck
        // them.
        jCBProjectInformation.setSelected(true);
        jCBProjectInformation.setText(bundle.getString("PROJEKTINFORMATIONEN")); // NOI18N
        jCBProjectInformation.setEnabled(false);

        jCBDeviceInfo.setSelected(true);
        jCBDeviceInfo.setText(bundle.getString("GERÄTEINFORMATIONEN UND -EINSTELLUNGEN")); // NOI18N
        jCBDeviceInfo.setEnabled(false);

        // Statistics and calibration default to selected, so a dialog confirmed without changes
        // includes both.
        jCBDeviceStat.setSelected(true);
        jCBDeviceStat.setText(bundle.getString("GERÄTESTATISTIK")); // NOI18N

        jCBDeviceCal.setSelected(true);
        jCBDeviceCal.setText(bundle.getString("GERÄTEKALIBRATION")); // NOI18N

        GroupLayout jPPDFContentLayout = new GroupLayout(jPPDFContent);
        jPPDFContent.setLayout(jPPDFContentLayout);
        jPPDFContentLayout.setHorizontalGroup(
            jPPDFContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPPDFContentLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPPDFContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCBProjectInformation)
                    .addComponent(jCBDeviceInfo)
                    .addComponent(jCBDeviceStat)
                    .addComponent(jCBDeviceCal))
                .addContainerGap(47, Short.MAX_VALUE))
        );
        jPPDFContentLayout.setVerticalGroup(
            jPPDFContentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPPDFContentLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBProjectInformation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBDeviceInfo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBDeviceStat)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jCBDeviceCal)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPSorting.setBorder(BorderFactory.createTitledBorder(bundle.getString("SORTIERUNG"))); // NOI18N

        GroupLayout jPSortingLayout = new GroupLayout(jPSorting);
        jPSorting.setLayout(jPSortingLayout);
        jPSortingLayout.setHorizontalGroup(
            jPSortingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSortingLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBSorting, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPSortingLayout.setVerticalGroup(
            jPSortingLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPSortingLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCBSorting, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jBCancel.setText(bundle.getString("GUI_ConfigureProjectPDF.jBCancel.text")); // NOI18N
        jBCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jBCancelActionPerformed(evt);
            }
        });

        jBOk.setText(bundle.getString("GUI_ConfigureProjectPDF.jBOk.text")); // NOI18N
        jBOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jBOkActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In the button row, the gap of -1 means the default preferred size, and its
        // Short.MAX_VALUE maximum lets it stretch, pushing Cancel to the left edge and OK to the
        // right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPPDFContent, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPSorting, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBCancel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jBOk)))
                .addContainerGap())
        );

        // Gives both buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBCancel, jBOk});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPPDFContent, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPSorting, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBCancel)
                    .addComponent(jBOk))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Disposes without setting ok, so isOk keeps returning false.
     */
    private void jBCancelActionPerformed(ActionEvent evt)
    {
        this.dispose();
    }

    /**
     * ok is set before dispose, so it is already true when a modal caller's setVisible call
     * returns.
     */
    private void jBOkActionPerformed(ActionEvent evt)
    {
        ok = true;
        this.dispose();
    }
    private JButton jBCancel;
    private JButton jBOk;
    private JCheckBox jCBDeviceCal;
    private JCheckBox jCBDeviceInfo;
    private JCheckBox jCBDeviceStat;
    private JCheckBox jCBProjectInformation;
    private JComboBox<Object> jCBSorting;
    private JPanel jPPDFContent;
    private JPanel jPSorting;
}
