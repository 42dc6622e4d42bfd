/*
 * Runs a firmware update for the devices on the bus and shows its progress. The constructor only
 * builds the controls; init() must run before the dialog is shown, because it binds the device
 * table to the bus's firmware-update model and works out which firmware is available. Start passes
 * the dialog itself to the bus update. The update calls back into setProgress for log text and
 * percentage, and into setUpdateInProgress / clearUpdateInProgress to lock and unlock the dialog
 * around each device. The bus and firmware manager are held in static fields that every instance
 * shares.
 */
package IXMEREX;

import SybeRel.FirmwareManager;
import SybeRel.Main;
import SybeRel.TW3Bus;

import SydeLix.ProgressLog;
import SydeLix.TablePacker;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dialog für das Firmwareupdate. Zeigt die Geräte des Busses mit der verfügbaren Firmware,
 * die Auswahl der zu aktualisierenden Geräte, das Protokoll und den Fortschritt des Updates.
 */
public class GUI_FirmwareUpdDialog extends javax.swing.JDialog {
    /**
     * Statisch wie bei den Nachbardialogen; gesetzt in init.
     */
    private static TW3Bus bus;
    /**
     * Stays null until init() runs; jBImportActionPerformed dereferences it, so importing requires
     * init() to have been called first.
     */
    private static FirmwareManager firmman;

    /** Creates new form GUI_FirmwareUpdDialog */
    public GUI_FirmwareUpdDialog(java.awt.Frame parent, boolean modal) {
        // Modal dialogs block the caller's setVisible(true) until the dialog is closed.
        super(parent, modal);
        // Builds the widgets only; the device table has no bus model until init().
        initComponents();
    }

    /**
     * Muss nach der Konstruktion und vor dem Anzeigen aufgerufen werden.
     */
    public void init() {
        // Both static fields are reassigned on every init(), so a later dialog's init also changes
        // what earlier instances see.
        bus = Main.getBus();
        firmman = Main.getFirmwareManager();

        // Gerätetabelle des Busses; die Boolean-Spalte wählt die Geräte für das Update aus.
        jTDevices.setModel( bus.getTMDeviceFirmwareUpd() );
        // TablePacker is registered as a listener on the model, so it reacts to every change event
        // the bus model fires, not just to the first fill.
        jTDevices.getModel().addTableModelListener( new TablePacker( jTDevices ) );

        // Verfügbare Firmware für jedes Gerät bestimmen (Status "Update möglich")
        bus.setFirmwareInformation();
    }

    /**
     * Wird vom UpdateFirmwareWorker im Event-Thread aufgerufen (process): Text ins Protokoll,
     * Prozentwert in den Fortschrittsbalken.
     */
    public void setProgress(ProgressLog progress) {
        // A ProgressLog without text updates only the progress bar, which gives a percentage-only
        // step.
        if (progress.getText() != null) {
            // The JTextArea document uses '\n' as its line separator, so CRLF pairs are normalised
            // and every message ends on its own line; "a\r\nb" is appended as "a\nb\n".
            jTALog.append( progress.getText().replace("\r\n", "\n") + "\n" );
            // Moving the caret to the document end scrolls the log to the newest message.
            jTALog.setCaretPosition( jTALog.getDocument().getLength() );
        }
        // The default JProgressBar model is 0..100 and clamps the value to that range, so 120
        // shows as 100 and -5 as 0.
        jPBProgress.setValue( progress.getProzent() );
    }

    /**
     * Wird vom Worker-Thread vor dem Update eines Geräts aufgerufen: Bedienelemente und
     * Schliessen sperren.
     */
    public void setUpdateInProgress() {
        // The caller is not on the event thread, so the Swing changes are queued onto it rather
        // than made directly.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setControlsEnabled(false);
            }
        });
    }

    /**
     * Wird vom Worker-Thread nach dem Update eines Geräts aufgerufen: Bedienelemente und
     * Schliessen wieder freigeben.
     */
    public void clearUpdateInProgress() {
        // Queued for the same reason as setUpdateInProgress, and in posting order after it, so a
        // lock and its matching unlock cannot swap.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setControlsEnabled(true);
            }
        });
    }

    /**
     * Locks or unlocks all four buttons and the device table together, plus the window's close
     * button. DO_NOTHING_ON_CLOSE makes the window manager's close a no-op, so the dialog cannot
     * be disposed while a device is being updated.
     */
    private void setControlsEnabled(boolean enabled) {
        jTDevices.setEnabled(enabled);
        jBStart.setEnabled(enabled);
        jBFirmwareList.setEnabled(enabled);
        jBImport.setEnabled(enabled);
        jBClose.setEnabled(enabled);
        setDefaultCloseOperation(enabled ? javax.swing.WindowConstants.DISPOSE_ON_CLOSE
                                         : javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPaneDevices = new javax.swing.JScrollPane();
        jTDevices = new javax.swing.JTable();
        jScrollPaneLog = new javax.swing.JScrollPane();
        jTALog = new javax.swing.JTextArea();
        jPBProgress = new javax.swing.JProgressBar();
        jBStart = new javax.swing.JButton();
        jBFirmwareList = new javax.swing.JButton();
        jBImport = new javax.swing.JButton();
        jBClose = new javax.swing.JButton();

        // Outside an update, closing the window disposes the dialog, the same as the Close button
        // does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // getBundle throws MissingResourceException if the language resource is not on the
        // classpath.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
        setTitle(bundle.getString("FIRMWAREUPDATE")); // NOI18N

        jScrollPaneDevices.setViewportView(jTDevices);

        jTALog.setEditable(false);
        // Eight rows set the log's preferred height before the layout is applied.
        jTALog.setRows(8);
        jScrollPaneLog.setViewportView(jTALog);

        // Paints the percentage text inside the bar.
        jPBProgress.setStringPainted(true);

        jBStart.setText(bundle.getString("UPDATE STARTEN")); // NOI18N
        jBStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBStartActionPerformed(evt);
            }
        });

        jBFirmwareList.setText(bundle.getString("FIRMWARELISTE")); // NOI18N
        jBFirmwareList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBFirmwareListActionPerformed(evt);
            }
        });

        jBImport.setText(bundle.getString("FIRMWARE IMPORTIEREN")); // NOI18N
        jBImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBImportActionPerformed(evt);
            }
        });

        jBClose.setText(bundle.getString("SCHLIESSEN")); // NOI18N
        jBClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBCloseActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table, log and progress bar share one column that stretches with the dialog from a
        // preferred width of 900. In the button row, the gap before Close can grow without limit,
        // which pins Close to the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPaneDevices, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addComponent(jScrollPaneLog, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addComponent(jPBProgress, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBStart)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBFirmwareList)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jBImport)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBClose)))
                .addContainerGap())
        );
        // Table (preferred 300) and log (preferred 150) take any extra height; the progress bar
        // stays at its preferred height, and the buttons share a baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneDevices, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPaneLog, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPBProgress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBStart)
                    .addComponent(jBFirmwareList)
                    .addComponent(jBImport)
                    .addComponent(jBClose))
                .addContainerGap())
        );
        // Sizes the dialog from the preferred sizes above.
        pack();
    }

    private void jBStartActionPerformed(java.awt.event.ActionEvent evt) {
        // Update der ausgewählten Geräte im Hintergrund starten
        Main.getBus().updateFirmware(this);
    }

    private void jBFirmwareListActionPerformed(java.awt.event.ActionEvent evt) {
        // Liste der Firmwarepakete anzeigen
        GUI_FirmwareListDialog dlg = new GUI_FirmwareListDialog(this, true);
        dlg.init();
        dlg.setVisible(true);
    }

    private void jBImportActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Main.bundle.getString("FIRMWARE IMPORTIEREN"));
        // The zip filter only narrows what is listed; the chooser's default accept-all filter
        // stays available.
        chooser.setFileFilter(new FileNameExtensionFilter(Main.bundle.getString("FIRMWAREPAKETE (*.ZIP)"), "zip"));

        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Paket ins Firmwareverzeichnis kopieren, Liste neu lesen, Geräte neu zuordnen
            File source = chooser.getSelectedFile();
            // The target keeps the chosen file's name inside the firmware directory.
            firmman.importFirmwareZIP(source, new File(firmman.getFirmwareDirectory(), source.getName()));
            // Rereads the list after the copy, so that the new package is part of it before the
            // bus reassigns firmware to the devices.
            firmman.refreshFirmwareList();
            bus.setFirmwareInformation();
        }
    }

    private void jBCloseActionPerformed(java.awt.event.ActionEvent evt) {
        // The button stays disabled during an update, so this only runs while no device is being
        // updated.
        dispose();
    }


    private javax.swing.JButton jBClose;
    private javax.swing.JButton jBFirmwareList;
    private javax.swing.JButton jBImport;
    private javax.swing.JButton jBStart;
    private javax.swing.JProgressBar jPBProgress;
    private javax.swing.JScrollPane jScrollPaneDevices;
    private javax.swing.JScrollPane jScrollPaneLog;
    private javax.swing.JTextArea jTALog;
    /**
     * Its model is replaced in init(); the Boolean column chosen there marks the devices to
     * update.
     */
    private javax.swing.JTable jTDevices;

}
