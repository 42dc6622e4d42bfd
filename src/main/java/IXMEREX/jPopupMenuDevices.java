/*
 * Builds a context menu for one device on the bus and runs the action chosen from it. The
 * constructor builds every item; init stores the bus shared by all menus; setDevice records the
 * target device and hides the items that do not apply to it, so both must run before the menu is
 * used. The editing handlers ask for a value in a dialog parented to the given frame and apply it
 * to the device, some then having the bus refresh its device list or look the device up again.
 * Other items open device dialogs or documents.
 */
package IXMEREX;

import SelraRia.TW3Device;

import SybeRel.Main;
import SybeRel.TW3Bus;

import SydeLix.Datasheet;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class jPopupMenuDevices extends javax.swing.JPopupMenu {
    
    /** Creates new form jPopupMenuDevices */
    public jPopupMenuDevices(Frame par) {
        // Parent for every dialog opened from this menu.
        parent = par;
        initComponents();
    }

    /**
     * Stores the bus in a static field, so one call serves every instance; it must run before any
     * handler that uses bus.
     */
    public void init() {
        bus = Main.getBus();
    }

    /**
     * Must be called before the menu is shown: the handlers act on this device and customizePopup
     * decides which items are visible for it.
     */
    public void setDevice(TW3Device d) {
        dev = d;
        customizePopup();
    }

    /**
     * Select all and clear act on every device on the bus, not just the chosen one.
     */
    private void jMISelectAllActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMISelectAllActionPerformed
        bus.watchAllDevices();
    }//GEN-LAST:event_jMISelectAllActionPerformed

    private void jMIClearSelectionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIClearSelectionActionPerformed
        bus.watchNoneDevices();
    }//GEN-LAST:event_jMIClearSelectionActionPerformed

    private void jMIDescriptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIDescriptionActionPerformed
        // Cancelling returns null and an empty entry is rejected, so in both cases the description
        // stays unchanged; the current description is the preset input.
        String s = (String)JOptionPane.showInputDialog(parent, Main.bundle.getString("BEZEICHNUNG"), Main.bundle.getString("BEZEICHNUNG ÄNDERN"), JOptionPane.PLAIN_MESSAGE, null, null, dev.getUserDescription());
        if ((s != null) && (s.length() > 0) && (dev != null)) dev.setUserDescription(s);
    }//GEN-LAST:event_jMIDescriptionActionPerformed
    
    private void jMIAddressActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIAddressActionPerformed
        String s = (String)JOptionPane.showInputDialog(parent, Main.bundle.getString("ADRESSE"), Main.bundle.getString("ADRESSE ÄNDERN"), JOptionPane.PLAIN_MESSAGE, null, null, dev.getAddressAsString());
        // After a non-empty entry the address is set from the text and the device's own bus
        // refreshes its device list so the new address appears.
        if ((s != null) && (s.length() > 0) && (dev != null)) {
            dev.setAddress(s);
            dev.getBus().updateTMDeviceList();
        }
    }//GEN-LAST:event_jMIAddressActionPerformed
    
    private void jMIPriorityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIPriorityActionPerformed
        // Priority can only be chosen from 0 to 3; the device's current priority is preselected.
        Integer[] options = { 0, 1, 2, 3 };
        Integer r = (Integer)JOptionPane.showInputDialog(parent, Main.bundle.getString("PRIORITÄT"), Main.bundle.getString("PRIORITÄT ÄNDERN"), JOptionPane.PLAIN_MESSAGE, null, options, dev.getPriority());
        if ((r != null) && (dev != null)) {
            // The new priority is sent to the device, then the bus looks up this one device again.
            dev.sendPriority(r.intValue());
            bus.findSingleDevice(dev);
        }
    }//GEN-LAST:event_jMIPriorityActionPerformed
    
    private void jMIFunctionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIFunctionActionPerformed
        // The choices come from the device's function list and the result is cast to Integer, so
        // that list must hold Integer values.
        Integer r = (Integer)JOptionPane.showInputDialog(parent, Main.bundle.getString("FUNKTION"), Main.bundle.getString("FUNKTION ÄNDERN"), JOptionPane.PLAIN_MESSAGE, null, dev.getFunctionList(), dev.getFunction());
        if ((r != null) && (dev != null)) {
            dev.setFunction(r);
            dev.getBus().updateTMDeviceList();
        }
    }//GEN-LAST:event_jMIFunctionActionPerformed
    
    private void jMIAddrOffsetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIAddrOffsetActionPerformed
        // Old offset is read before the dialog so the address can be rebased after the choice.
        int old_offs = dev.getAddress_Offset();
        Integer[] options = { 0, 100 };
        Integer r = (Integer)JOptionPane.showInputDialog(parent, Main.bundle.getString("ADRESSOFFSET"), Main.bundle.getString("ADRESSOFFSET ÄNDERN"), JOptionPane.PLAIN_MESSAGE, null, options, old_offs);
        if ((r != null) && (dev != null)) {
            int new_offs = r.intValue();
            // The offset is swapped inside the address: e.g. address 105 with offset 100 moved to
            // offset 0 gives 105 - 100 + 0 = 5.
            int new_adr = dev.getAddress() - old_offs + new_offs;
            dev.sendAddrOffset(new_offs);
            dev.setAddress(new_adr);
            // Waits one second before searching for the device again; an interrupted sleep is only
            // printed and the search still runs.
            try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); };
            bus.findSingleDevice(dev);
        }
    }//GEN-LAST:event_jMIAddrOffsetActionPerformed
    
    private void jMIDeleteDeviceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIDeleteDeviceActionPerformed
        // Nachfragen, ob wirklich gelöscht werden soll
        Object[] options = { Main.bundle.getString("JA"), Main.bundle.getString("NEIN") };
        // The Yes label is at index 0, which matches YES_OPTION; choosing No returns 1 and closing
        // the dialog returns CLOSED_OPTION, both leaving the device in place.
        int n = JOptionPane.showOptionDialog(parent, Main.bundle.getString("SIND SIE SICHER, DASS SIE DIESES GERÄT LÖSCHEN WOLLEN?"), Main.bundle.getString("GERÄT LÖSCHEN"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (n == JOptionPane.YES_OPTION) {
            // Removal is limited to virtual or lost devices, the same test that decides whether
            // the item is visible.
            if (dev.isVirtual() || dev.isLost()) bus.removeDevice(dev);
        }
    }//GEN-LAST:event_jMIDeleteDeviceActionPerformed
    
    private void jMISettingsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMISettingsActionPerformed
        // The device supplies its own dialog for this parent, which is bound to the device before
        // being shown; calibration and states follow the same steps.
        final JDeviceDialog dlg = dev.getDeviceSettingsDialog(parent);
        dlg.setDevice(dev);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMISettingsActionPerformed
    
    private void jMICalibrationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMICalibrationActionPerformed
        final JDeviceDialog dlg = dev.getDeviceCalibrationDialog(parent);
        dlg.setDevice(dev);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMICalibrationActionPerformed
    
    private void jMIStatesActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIStatesActionPerformed
        final JDeviceDialog dlg = dev.getDeviceStatesDialog(parent);
        dlg.setDevice(dev);
        dlg.setVisible(true);
    }//GEN-LAST:event_jMIStatesActionPerformed
    
    private void jMIDatasheetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIDatasheetActionPerformed
        // Opens the device's datasheet file; the manual handler does the same with the manual
        // file.
        final Datasheet pdf = new Datasheet(dev.getDatasheetFilename());
        pdf.open();
    }//GEN-LAST:event_jMIDatasheetActionPerformed

    private void jMIManualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jMIManualActionPerformed
        final Datasheet pdf = new Datasheet(dev.getManualFilename());
        pdf.open();
    }//GEN-LAST:event_jMIManualActionPerformed
    
    private void customizePopup() {
        // Read on every call, so a change of expert mode takes effect the next time a device is
        // set; the setting must hold a Boolean for this cast.
        final Boolean expert_mode = (Boolean)Main.getConfiguration().getValue("expert_mode");
        // Address and function may only be edited on virtual devices, priority and address offset
        // only on non-virtual ones. Select all, clear selection and description are never hidden
        // here.
        jMIAddress.setVisible(dev.isVirtual());
        jMIFunction.setVisible(dev.isVirtual() && dev.hasFunctionSwitch());
        jMIPriority.setVisible(dev.hasPopupPriority() && !dev.isVirtual());
        jMIAddrOffset.setVisible(dev.hasPopupAddrOffset() && !dev.isVirtual());
        // Delete uses the same virtual-or-lost test as its handler.
        jMIDeleteDevice.setVisible(dev.isVirtual() || dev.isLost());
        // The settings separator shows whenever settings or calibration is visible; calibration
        // additionally needs expert mode.
        jSeparatorSettings.setVisible(dev.hasPopupSettings() || (dev.hasPopupCalibration() && expert_mode.booleanValue()));
        jMISettings.setVisible(dev.hasPopupSettings());
        jMICalibration.setVisible(dev.hasPopupCalibration() && expert_mode.booleanValue());
        // Each remaining separator follows its group; the manual item has no separator of its own
        // and sits after the datasheet item.
        jSeparatorStates.setVisible(dev.hasPopupStates());
        jMIStates.setVisible(dev.hasPopupStates());
        jSeparatorDatasheet.setVisible(dev.hasPopupDatasheet());
        jMIDatasheet.setVisible(dev.hasPopupDatasheet());
        jMIManual.setVisible(dev.hasPopupManual());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Ellipsis appended to every label except the two selection items.
        String THREEDOTS   = "...";
        jMISelectAll = new javax.swing.JMenuItem();
        jMIClearSelection = new javax.swing.JMenuItem();
        jSeparatorGeneral = new javax.swing.JPopupMenu.Separator();
        jMIDescription = new javax.swing.JMenuItem();
        jMIAddress = new javax.swing.JMenuItem();
        jMIFunction = new javax.swing.JMenuItem();
        jMIPriority = new javax.swing.JMenuItem();
        jMIAddrOffset = new javax.swing.JMenuItem();
        jMIDeleteDevice = new javax.swing.JMenuItem();
        jSeparatorSettings = new javax.swing.JPopupMenu.Separator();
        jMISettings = new javax.swing.JMenuItem();
        jMICalibration = new javax.swing.JMenuItem();
        jSeparatorStates = new javax.swing.JPopupMenu.Separator();
        jMIStates = new javax.swing.JMenuItem();
        jSeparatorDatasheet = new javax.swing.JPopupMenu.Separator();
        jMIDatasheet = new javax.swing.JMenuItem();
        jMIManual = new javax.swing.JMenuItem();

        // The order of the add calls sets the menu order, and each item is wired through an
        // anonymous listener that calls the matching private handler.
        jMISelectAll.setText(Main.bundle.getString("ALLE ZUSTÄNDE [X]"));
        jMISelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMISelectAllActionPerformed(evt);
            }
        });

        this.add(jMISelectAll);

        jMIClearSelection.setText(Main.bundle.getString("KEINE ZUSTÄNDE [  ]"));
        jMIClearSelection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIClearSelectionActionPerformed(evt);
            }
        });

        this.add(jMIClearSelection);

        // Separates the bus-wide selection items from the per-device items.
        this.add(jSeparatorGeneral);

        jMIDescription.setText(Main.bundle.getString("BEZEICHNUNG ÄNDERN") + THREEDOTS);
        jMIDescription.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIDescriptionActionPerformed(evt);
            }
        });

        this.add(jMIDescription);

        jMIAddress.setText(Main.bundle.getString("ADRESSE ÄNDERN") + THREEDOTS);
        jMIAddress.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAddressActionPerformed(evt);
            }
        });

        this.add(jMIAddress);

        jMIFunction.setText(Main.bundle.getString("FUNKTION ÄNDERN") + THREEDOTS);
        jMIFunction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIFunctionActionPerformed(evt);
            }
        });

        this.add(jMIFunction);

        jMIPriority.setText(Main.bundle.getString("PRIORITÄT ÄNDERN") + THREEDOTS);
        jMIPriority.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIPriorityActionPerformed(evt);
            }
        });

        this.add(jMIPriority);

        jMIAddrOffset.setText(Main.bundle.getString("ADRESSOFFSET ÄNDERN") + THREEDOTS);
        jMIAddrOffset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIAddrOffsetActionPerformed(evt);
            }
        });

        this.add(jMIAddrOffset);

        jMIDeleteDevice.setText(Main.bundle.getString("GERÄT LÖSCHEN") + THREEDOTS);
        jMIDeleteDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIDeleteDeviceActionPerformed(evt);
            }
        });

        this.add(jMIDeleteDevice);

        this.add(jSeparatorSettings);

        jMISettings.setText(Main.bundle.getString("EINSTELLUNGEN") + THREEDOTS);
        jMISettings.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMISettingsActionPerformed(evt);
            }
        });

        this.add(jMISettings);

        jMICalibration.setText(Main.bundle.getString("KALIBRATION") + THREEDOTS);
        jMICalibration.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMICalibrationActionPerformed(evt);
            }
        });

        this.add(jMICalibration);

        this.add(jSeparatorStates);

        jMIStates.setText(Main.bundle.getString("GERÄTEZUSTÄNDE") + THREEDOTS);
        jMIStates.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIStatesActionPerformed(evt);
            }
        });

        this.add(jMIStates);

        this.add(jSeparatorDatasheet);

        jMIDatasheet.setText(Main.bundle.getString("DATENBLATT") + THREEDOTS);
        jMIDatasheet.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIDatasheetActionPerformed(evt);
            }
        });

        this.add(jMIDatasheet);

        jMIManual.setText(Main.bundle.getString("MANUAL") + THREEDOTS);
        jMIManual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMIManualActionPerformed(evt);
            }
        });

        this.add(jMIManual);

    }//GEN-END:initComponents
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private final Component parent;
    /**
     * Static: shared by all menus and set only by init.
     */
    private static TW3Bus bus;
    /**
     * Device the menu currently acts on; null until setDevice is called.
     */
    private TW3Device dev;
    private javax.swing.JMenuItem jMIAddress;
    private javax.swing.JMenuItem jMIAddrOffset;
    private javax.swing.JMenuItem jMICalibration;
    private javax.swing.JMenuItem jMIClearSelection;
    private javax.swing.JMenuItem jMIDatasheet;
    private javax.swing.JMenuItem jMIDeleteDevice;
    private javax.swing.JMenuItem jMIDescription;
    private javax.swing.JMenuItem jMIFunction;
    private javax.swing.JMenuItem jMIManual;
    private javax.swing.JMenuItem jMIPriority;
    private javax.swing.JMenuItem jMISelectAll;
    private javax.swing.JMenuItem jMISettings;
    private javax.swing.JMenuItem jMIStates;
    private javax.swing.JPopupMenu.Separator jSeparatorDatasheet;
    private javax.swing.JPopupMenu.Separator jSeparatorGeneral;
    private javax.swing.JPopupMenu.Separator jSeparatorSettings;
    private javax.swing.JPopupMenu.Separator jSeparatorStates;
    // End of variables declaration//GEN-END:variables
    
}
