/*
 * Main window of the application: tabs for the device list, device states, summary, and the raw
 * and process data logs with their recorders, a gateway status bar, and menus that forward user
 * actions to the bus, gateway, project manager and configuration held by Main. The loggers write
 * to the shared documents from Main's thread, so updates made from outside the event thread go
 * through EventQueue.invokeLater. The device search runs on a SwingWorker so that neither the
 * event thread nor Main's thread is blocked. Closing the window is routed to the Exit handler,
 * which stops both recorders, disconnects the gateway and ends the JVM.
 */
package IXMEREX;

import SybeRel.Configuration;
import SybeRel.DataLogger;
import SybeRel.DataRecorder;
import SybeRel.Main;
import SybeRel.Project;
import SybeRel.ProjectInformation;
import SybeRel.ProjectManager;
import SybeRel.ProjectPDF;
import SybeRel.TW3Bus;
import SybeRel.TW3Gateway;

import SelraRia.TW3Device;

import SydeLix.Datasheet;
import SydeLix.Filename;
import SydeLix.TablePacker;

import com.lowagie.text.DocumentException;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.Element;

/**
 * Hauptfenster des xBus-Managers.
 * Zeigt Geräteliste, Gerätezustände, Zusammenfassung und die Protokolle der Logger,
 * und startet von hier aus die Aufgaben des Programms (Menüs).
 * Ablauf: Konstruktor vor allen anderen Systemobjekten, init() sobald alle bestehen
 * (vor gateway.connect()), danach setVisible(true).
 */
public class GUI_Main extends javax.swing.JFrame {

    // Konstanten:
    // *****************************************************************************************
    private static final String THREEDOTS = "...";
    /**
     * Appended to the field labels in the project information dialog.
     */
    private static final String DOPPELPUNKT = ":";
    /**
     * Used both as the chooser filter extension and by addExtension when a saved project name has
     * none.
     */
    private static final String PROJECT_EXTENSION = "xml";                  // Projektdateien sind XML-kodiert
    private static final String PDF_EXTENSION = "pdf";
    /**
     * Each code becomes a radio item named in its own language, with the code as action command;
     * init selects the item equal to the configured language.
     */
    private static final String[] LANGUAGES = { "de", "fr", "it", "en" };  // wählbare Sprachen
    /**
     * Index 3 is right after the three device tabs, which puts the raw log back before the process
     * data tab when expert mode is switched on.
     */
    private static final int INDEX_TAB_RAWLOG = 3;                          // Position des Rohdaten-Tabs

    // Attribute:
    // *****************************************************************************************
    private final String title;                                             // Grundtitel des Fensters
    /**
     * Volatile because setProjectFilename may run on Main's thread while the save handlers read
     * the field on the event thread; null sends Save to Save As.
     */
    private volatile String projectFilename;                                // Dateiname des aktuellen Projekts (null = noch nie gespeichert)
    /**
     * Null until init(); every bus handler dereferences it, so menus must not be used before
     * init().
     */
    private TW3Bus bus;
    private TW3Gateway gateway;
    private GUI_CreateRawTeleDialog jDialogRawTele;                         // wird einmal angelegt und wieder angezeigt
    /**
     * Modal, unlike the telegram dialog.
     */
    private GUI_Bustest jDialogBustest;                                     // dito (bleibt beim Gateway registriert)
    private GUI_FilterDialog jDialogFilter;                                 // dito (behält den Zustand des Filters)

    /** Creates new form GUI_Main */
    public GUI_Main(String title) {
        super(title);
        // Kept separately so the project file name can be appended to it and removed again later.
        this.title = title;
        // Builds widgets and menus only; tables, log panes and dialogs are bound in init().
        initComponents();
    }

    /**
     * Verbindet das Fenster mit den Systemobjekten; einmal aufrufen, sobald alle bestehen
     * und bevor das Gateway verbunden wird.
     */
    public void init() {
        // Both references come from Main and stay fixed for the window's lifetime.
        bus = Main.getBus();
        gateway = Main.getGateway();
        Configuration config = Main.getConfiguration();

        // Tabellen an die Modelle des Busses binden; die Spaltenbreiten passt TablePacker an
        jTDeviceList.setModel(bus.getTMDeviceList());
        jTDeviceList.getModel().addTableModelListener(new TablePacker(jTDeviceList));
        jTDeviceStates.setModel(bus.getTMDeviceStates());
        jTDeviceStates.getModel().addTableModelListener(new TablePacker(jTDeviceStates));
        jTDeviceSummary.setModel(bus.getTMDeviceSummary());
        jTDeviceSummary.getModel().addTableModelListener(new TablePacker(jTDeviceSummary));

        // Jede Änderung der Geräteliste auch in den Gerätezuständen nachführen
        bus.getTMDeviceList().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                bus.getTMDeviceStates().update();
            }
        });
        // Die beim Start geladenen verlorenen Geräte sind noch nicht zusammengefasst
        bus.getTMDeviceSummary().update();

        // The popup was created with this frame in initComponents; the device it acts on is set
        // per click in showDevicePopup.
        jPopupMenuDevices1.init();

        // Protokolle anzeigen
        jTPRawLog.setDocument(Main.getRawDataLog().getDocument());
        jTPProcLog.setDocument(Main.getProcDataLog().getDocument());
        addAutoscroll(Main.getRawDataLog(), jTPRawLog);
        addAutoscroll(Main.getProcDataLog(), jTPProcLog);
        // The check boxes mirror the loggers' current state; only the raw log has a filter check
        // box.
        jCBRawRun.setSelected(Main.getRawDataLog().isRunning());
        jCBRawAutoscroll.setSelected(Main.getRawDataLog().isAutoscroll());
        jCBRawFilter.setSelected(Main.getRawDataLog().getRawDataFilter().isActive());
        jCBProcRun.setSelected(Main.getProcDataLog().isRunning());
        jCBProcAutoscroll.setSelected(Main.getProcDataLog().isAutoscroll());

        // Recorder-Einstellungen anzeigen
        showRecorder(Main.getRawDataRecorder(), jTFRawRecPath, jTFRawRecPrefix, jSRawRecInterval);
        showRecorder(Main.getProcDataRecorder(), jTFProcRecPath, jTFProcRecPrefix, jSProcRecInterval);

        // Statusleiste am Gateway anmelden (vor connect())
        gateway.addChangeListener(jPanelMainStatusBar1);

        // Dialoge, die wieder angezeigt werden
        jDialogRawTele = new GUI_CreateRawTeleDialog(this, false);
        jDialogRawTele.init();
        jDialogBustest = new GUI_Bustest(this, true);
        jDialogBustest.init();
        jDialogFilter = new GUI_FilterDialog(this, true);
        // The filter dialog is handed the raw log's live filter object, so its edits act on the
        // running log.
        jDialogFilter.setRawDataFilter(Main.getRawDataLog().getRawDataFilter());

        // Einstellungen
        boolean expert_mode = (Boolean)config.getValue(Configuration.KEY_EXPERT_MODE);
        jCBMIExpertMode.setSelected(expert_mode);
        // Only the tab is removed; jPanelRawLog stays in its field so expert mode can insert it
        // again.
        if (!expert_mode) jTabbedPaneMain.remove(jPanelRawLog);
        String language = (String)config.getValue(Configuration.KEY_LANGUAGE);
        // Selects the menu item whose action command equals the stored language code; if none
        // matches, no item is selected.
        for (int i = 0; i < jMLanguage.getItemCount(); i++) {
            jMLanguage.getItem(i).setSelected(jMLanguage.getItem(i).getActionCommand().equals(language));
        }
        String looknfeel = (String)config.getValue(Configuration.KEY_LOOKNFEEL);
        // Same matching as for languages, but the action command holds the look-and-feel class
        // name.
        for (int i = 0; i < jMLookAndFeel.getItemCount(); i++) {
            jMLookAndFeel.getItem(i).setSelected(jMLookAndFeel.getItem(i).getActionCommand().equals(looknfeel));
        }
    }

    /**
     * Übernimmt den Dateinamen des aktuellen Projekts (nach Laden und Speichern, vom ProjectManager;
     * auch aus dem Thread von Main) und zeigt ihn im Titel.
     * @param filename Dateiname der Projektdatei, null für ein neues Projekt
     */
    public void setProjectFilename(String filename) {
        // Stored first, so that a Save that runs right after a load already uses the new name.
        projectFilename = filename;

        // Nach dem Laden einer leeren Geräteliste melden die Modelle sonst keine Änderung
        bus.updateTMDeviceList();
        bus.getTMDeviceSummary().update();

        // With base title "T", a filename "/p/a.xml" gives "T - /p/a.xml", and null gives "T".
        final String newtitle = (filename == null) ? title : title + " - " + filename;
        // The title is set through the event queue because this method may be called from Main's
        // thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setTitle(newtitle);
            }
        });
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Resource bundle for the build-time texts; handlers use Main.bundle instead.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N

        // The popup menu is given this frame as its constructor argument.
        jPopupMenuDevices1 = new jPopupMenuDevices(this);
        jTabbedPaneMain = new javax.swing.JTabbedPane();
        jScrollPaneDeviceList = new javax.swing.JScrollPane();
        jTDeviceList = new TBLDeviceList();
        jScrollPaneDeviceStates = new javax.swing.JScrollPane();
        jTDeviceStates = new javax.swing.JTable();
        jScrollPaneDeviceSummary = new javax.swing.JScrollPane();
        jTDeviceSummary = new javax.swing.JTable();
        jPanelRawLog = new javax.swing.JPanel();
        jPanelRawLogControl = new javax.swing.JPanel();
        jCBRawRun = new javax.swing.JCheckBox();
        jBRawClear = new javax.swing.JButton();
        jCBRawAutoscroll = new javax.swing.JCheckBox();
        jCBRawFilter = new javax.swing.JCheckBox();
        jBRawFilter = new javax.swing.JButton();
        jScrollPaneRawLog = new javax.swing.JScrollPane();
        jTPRawLog = new javax.swing.JTextPane();
        jPanelRawRec = new javax.swing.JPanel();
        jTBRawRecord = new javax.swing.JToggleButton();
        jLRawRecPath = new javax.swing.JLabel();
        jTFRawRecPath = new javax.swing.JTextField();
        jBRawRecPath = new javax.swing.JButton();
        jLRawRecPrefix = new javax.swing.JLabel();
        jTFRawRecPrefix = new javax.swing.JTextField();
        jLRawRecInterval = new javax.swing.JLabel();
        jSRawRecInterval = new javax.swing.JSpinner();
        jPanelProcLog = new javax.swing.JPanel();
        jPanelProcLogControl = new javax.swing.JPanel();
        jCBProcRun = new javax.swing.JCheckBox();
        jBProcClear = new javax.swing.JButton();
        jCBProcAutoscroll = new javax.swing.JCheckBox();
        jScrollPaneProcLog = new javax.swing.JScrollPane();
        jTPProcLog = new javax.swing.JTextPane();
        jPanelProcRec = new javax.swing.JPanel();
        jTBProcRecord = new javax.swing.JToggleButton();
        jLProcRecPath = new javax.swing.JLabel();
        jTFProcRecPath = new javax.swing.JTextField();
        jBProcRecPath = new javax.swing.JButton();
        jLProcRecPrefix = new javax.swing.JLabel();
        jTFProcRecPrefix = new javax.swing.JTextField();
        jLProcRecInterval = new javax.swing.JLabel();
        jSProcRecInterval = new javax.swing.JSpinner();
        jPanelMainStatusBar1 = new jPanelMainStatusBar();
        jMenuBarMain = new javax.swing.JMenuBar();
        jMProject = new javax.swing.JMenu();
        jMINewProject = new javax.swing.JMenuItem();
        jMIOpenProject = new javax.swing.JMenuItem();
        jMISaveProject = new javax.swing.JMenuItem();
        jMISaveProjectAs = new javax.swing.JMenuItem();
        jSeparatorProject1 = new javax.swing.JPopupMenu.Separator();
        jMIProjectInfo = new javax.swing.JMenuItem();
        jMIProjectPDF = new javax.swing.JMenuItem();
        jSeparatorProject2 = new javax.swing.JPopupMenu.Separator();
        jMIExit = new javax.swing.JMenuItem();
        jMBus = new javax.swing.JMenu();
        jMISearchDevices = new javax.swing.JMenuItem();
        jSeparatorBus1 = new javax.swing.JPopupMenu.Separator();
        jMINewVirtualDevice = new javax.swing.JMenuItem();
        jMISendTelegram = new javax.swing.JMenuItem();
        jMIBustest = new javax.swing.JMenuItem();
        jMIFirmwareUpdate = new javax.swing.JMenuItem();
        jSeparatorBus2 = new javax.swing.JPopupMenu.Separator();
        jMClearDevices = new javax.swing.JMenu();
        jMIClearLostDevices = new javax.swing.JMenuItem();
        jMIClearNormalDevices = new javax.swing.JMenuItem();
        jMIClearVirtualDevices = new javax.swing.JMenuItem();
        jMIClearAllDevices = new javax.swing.JMenuItem();
        jMIClearStatistics = new javax.swing.JMenuItem();
        jMIWriteEEPROM = new javax.swing.JMenuItem();
        jMGateway = new javax.swing.JMenu();
        jMIConnect = new javax.swing.JMenuItem();
        jCBMIOffline = new javax.swing.JCheckBoxMenuItem();
        jSeparatorGateway1 = new javax.swing.JPopupMenu.Separator();
        jMIPowerUSB = new javax.swing.JMenuItem();
        jMIPowerBus = new javax.swing.JMenuItem();
        jMView = new javax.swing.JMenu();
        buttonGroupView = new javax.swing.ButtonGroup();
        jRBMIView0 = new javax.swing.JRadioButtonMenuItem();
        jRBMIView1 = new javax.swing.JRadioButtonMenuItem();
        jRBMIView2 = new javax.swing.JRadioButtonMenuItem();
        jRBMIView3 = new javax.swing.JRadioButtonMenuItem();
        jMSettings = new javax.swing.JMenu();
        jCBMIExpertMode = new javax.swing.JCheckBoxMenuItem();
        jMLanguage = new javax.swing.JMenu();
        buttonGroupLanguage = new javax.swing.ButtonGroup();
        jMLookAndFeel = new javax.swing.JMenu();
        buttonGroupLookAndFeel = new javax.swing.ButtonGroup();
        jMHelp = new javax.swing.JMenu();
        jMIChangeLog = new javax.swing.JMenuItem();
        jMIManual = new javax.swing.JMenuItem();
        jSeparatorHelp1 = new javax.swing.JPopupMenu.Separator();
        jMIVersion = new javax.swing.JMenuItem();

        // Beenden nur über jMIExit (Recorder stoppen, Gateway trennen)
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Because the default close operation does nothing, this listener is the only effect of
        // closing the window.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        // Geräteliste (Rechtsklick: Kontextmenü des Geräts)
        jTDeviceList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jTDeviceListMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt) {
                jTDeviceListMouseReleased(evt);
            }
        });
        jScrollPaneDeviceList.setViewportView(jTDeviceList);
        jTabbedPaneMain.addTab(bundle.getString("GERÄTELISTE"), jScrollPaneDeviceList); // NOI18N

        jScrollPaneDeviceStates.setViewportView(jTDeviceStates);
        jTabbedPaneMain.addTab(bundle.getString("GERÄTEZUSTÄNDE"), jScrollPaneDeviceStates); // NOI18N

        jScrollPaneDeviceSummary.setViewportView(jTDeviceSummary);
        jTabbedPaneMain.addTab(bundle.getString("ZUSAMMENFASSUNG ALLER GERÄTE"), jScrollPaneDeviceSummary); // NOI18N

        // Rohdaten-Protokoll
        jPanelRawLog.setLayout(new BorderLayout());
        // Left-aligned row of log controls above the text pane.
        jPanelRawLogControl.setLayout(new FlowLayout(FlowLayout.LEFT));

        jCBRawRun.setText(bundle.getString("RUN")); // NOI18N
        jCBRawRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBRawRunActionPerformed(evt);
            }
        });
        jPanelRawLogControl.add(jCBRawRun);

        jBRawClear.setText(bundle.getString("LÖSCHEN")); // NOI18N
        jBRawClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRawClearActionPerformed(evt);
            }
        });
        jPanelRawLogControl.add(jBRawClear);

        jCBRawAutoscroll.setText(bundle.getString("AUTOSCROLL")); // NOI18N
        jCBRawAutoscroll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBRawAutoscrollActionPerformed(evt);
            }
        });
        jPanelRawLogControl.add(jCBRawAutoscroll);

        jCBRawFilter.setText(bundle.getString("FILTER")); // NOI18N
        jCBRawFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBRawFilterActionPerformed(evt);
            }
        });
        jPanelRawLogControl.add(jCBRawFilter);

        // THREEDOTS marks entries that open a further dialog.
        jBRawFilter.setText(bundle.getString("FILTER-EINSTELLUNGEN") + THREEDOTS); // NOI18N
        jBRawFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRawFilterActionPerformed(evt);
            }
        });
        jPanelRawLogControl.add(jBRawFilter);

        jPanelRawLog.add(jPanelRawLogControl, BorderLayout.NORTH);

        // Details des Telegramms unter der Maus als Tooltip
        jTPRawLog.setEditable(false);
        // Every mouse move recomputes the tooltip for the telegram under the pointer.
        jTPRawLog.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(MouseEvent evt) {
                jTPRawLogMouseMoved(evt);
            }
        });
        jScrollPaneRawLog.setViewportView(jTPRawLog);
        jPanelRawLog.add(jScrollPaneRawLog, BorderLayout.CENTER);

        // Rohdaten-Recorder
        jPanelRawRec.setLayout(new FlowLayout(FlowLayout.LEFT));

        jTBRawRecord.setText(bundle.getString("AUFZEICHNEN")); // NOI18N
        jTBRawRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTBRawRecordActionPerformed(evt);
            }
        });
        jPanelRawRec.add(jTBRawRecord);

        jLRawRecPath.setText(bundle.getString("PFAD:")); // NOI18N
        jPanelRawRec.add(jLRawRecPath);
        // Column counts set the preferred widths of the path and prefix fields.
        jTFRawRecPath.setColumns(25);
        jPanelRawRec.add(jTFRawRecPath);

        jBRawRecPath.setText(THREEDOTS);
        jBRawRecPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRawRecPathActionPerformed(evt);
            }
        });
        jPanelRawRec.add(jBRawRecPath);

        jLRawRecPrefix.setText(bundle.getString("PRÄFIX:")); // NOI18N
        jPanelRawRec.add(jLRawRecPrefix);
        jTFRawRecPrefix.setColumns(8);
        jPanelRawRec.add(jTFRawRecPrefix);

        jLRawRecInterval.setText(bundle.getString("INTERVALL [H]:")); // NOI18N
        jPanelRawRec.add(jLRawRecInterval);
        // Intervall in Stunden, nie 0 (DataRecorder teilt dadurch)
        jSRawRecInterval.setModel(new SpinnerNumberModel(24, 1, 24, 1));
        jPanelRawRec.add(jSRawRecInterval);

        // Recorder controls sit below the log, log controls above it.
        jPanelRawLog.add(jPanelRawRec, BorderLayout.SOUTH);
        jTabbedPaneMain.addTab(bundle.getString("ROHDATEN"), jPanelRawLog); // NOI18N

        // Prozessdaten-Protokoll
        jPanelProcLog.setLayout(new BorderLayout());
        jPanelProcLogControl.setLayout(new FlowLayout(FlowLayout.LEFT));

        jCBProcRun.setText(bundle.getString("RUN")); // NOI18N
        jCBProcRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBProcRunActionPerformed(evt);
            }
        });
        jPanelProcLogControl.add(jCBProcRun);

        jBProcClear.setText(bundle.getString("LÖSCHEN")); // NOI18N
        jBProcClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBProcClearActionPerformed(evt);
            }
        });
        jPanelProcLogControl.add(jBProcClear);

        jCBProcAutoscroll.setText(bundle.getString("AUTOSCROLL")); // NOI18N
        jCBProcAutoscroll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBProcAutoscrollActionPerformed(evt);
            }
        });
        jPanelProcLogControl.add(jCBProcAutoscroll);

        jPanelProcLog.add(jPanelProcLogControl, BorderLayout.NORTH);

        jTPProcLog.setEditable(false);
        jScrollPaneProcLog.setViewportView(jTPProcLog);
        jPanelProcLog.add(jScrollPaneProcLog, BorderLayout.CENTER);

        // Prozessdaten-Recorder
        jPanelProcRec.setLayout(new FlowLayout(FlowLayout.LEFT));

        jTBProcRecord.setText(bundle.getString("AUFZEICHNEN")); // NOI18N
        jTBProcRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTBProcRecordActionPerformed(evt);
            }
        });
        jPanelProcRec.add(jTBProcRecord);

        jLProcRecPath.setText(bundle.getString("PFAD:")); // NOI18N
        jPanelProcRec.add(jLProcRecPath);
        jTFProcRecPath.setColumns(25);
        jPanelProcRec.add(jTFProcRecPath);

        jBProcRecPath.setText(THREEDOTS);
        jBProcRecPath.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBProcRecPathActionPerformed(evt);
            }
        });
        jPanelProcRec.add(jBProcRecPath);

        jLProcRecPrefix.setText(bundle.getString("PRÄFIX:")); // NOI18N
        jPanelProcRec.add(jLProcRecPrefix);
        jTFProcRecPrefix.setColumns(8);
        jPanelProcRec.add(jTFProcRecPrefix);

        jLProcRecInterval.setText(bundle.getString("INTERVALL [H]:")); // NOI18N
        jPanelProcRec.add(jLProcRecInterval);
        // Same 1 to 24 hour range as the raw recorder, starting at 24.
        jSProcRecInterval.setModel(new SpinnerNumberModel(24, 1, 24, 1));
        jPanelProcRec.add(jSProcRecInterval);

        jPanelProcLog.add(jPanelProcRec, BorderLayout.SOUTH);
        jTabbedPaneMain.addTab(bundle.getString("PROZESSDATEN"), jPanelProcLog); // NOI18N

        // The tabs fill the window, with the gateway status bar below them.
        getContentPane().add(jTabbedPaneMain, BorderLayout.CENTER);
        getContentPane().add(jPanelMainStatusBar1, BorderLayout.SOUTH);

        // Menü Projekt
        jMProject.setText(bundle.getString("PROJEKT")); // NOI18N

        jMINewProject.setText(bundle.getString("NEU")); // NOI18N
        jMINewProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMINewProjectActionPerformed(evt);
            }
        });
        jMProject.add(jMINewProject);

        jMIOpenProject.setText(bundle.getString("ÖFFNEN") + THREEDOTS); // NOI18N
        jMIOpenProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIOpenProjectActionPerformed(evt);
            }
        });
        jMProject.add(jMIOpenProject);

        jMISaveProject.setText(bundle.getString("SPEICHERN")); // NOI18N
        jMISaveProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMISaveProjectActionPerformed(evt);
            }
        });
        jMProject.add(jMISaveProject);

        jMISaveProjectAs.setText(bundle.getString("SPEICHERN UNTER") + THREEDOTS); // NOI18N
        jMISaveProjectAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMISaveProjectAsActionPerformed(evt);
            }
        });
        jMProject.add(jMISaveProjectAs);
        jMProject.add(jSeparatorProject1);

        jMIProjectInfo.setText(bundle.getString("PROJEKTINFORMATIONEN") + THREEDOTS); // NOI18N
        jMIProjectInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIProjectInfoActionPerformed(evt);
            }
        });
        jMProject.add(jMIProjectInfo);

        jMIProjectPDF.setText(bundle.getString("PROJEKTAUSDRUCK") + THREEDOTS); // NOI18N
        jMIProjectPDF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIProjectPDFActionPerformed(evt);
            }
        });
        jMProject.add(jMIProjectPDF);
        jMProject.add(jSeparatorProject2);

        jMIExit.setText(bundle.getString("BEENDEN")); // NOI18N
        jMIExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIExitActionPerformed(evt);
            }
        });
        jMProject.add(jMIExit);

        jMenuBarMain.add(jMProject);

        // Menü Bus
        jMBus.setText(bundle.getString("BUS")); // NOI18N

        jMISearchDevices.setText(bundle.getString("GERÄTE SUCHEN")); // NOI18N
        jMISearchDevices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMISearchDevicesActionPerformed(evt);
            }
        });
        jMBus.add(jMISearchDevices);
        jMBus.add(jSeparatorBus1);

        jMINewVirtualDevice.setText(bundle.getString("VIRTUELLES GERÄT ERSTELLEN") + THREEDOTS); // NOI18N
        jMINewVirtualDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMINewVirtualDeviceActionPerformed(evt);
            }
        });
        jMBus.add(jMINewVirtualDevice);

        jMISendTelegram.setText(bundle.getString("TELEGRAMM SENDEN") + THREEDOTS); // NOI18N
        jMISendTelegram.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMISendTelegramActionPerformed(evt);
            }
        });
        jMBus.add(jMISendTelegram);

        jMIBustest.setText(bundle.getString("BUSKAPAZITÄT MESSEN") + THREEDOTS); // NOI18N
        jMIBustest.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIBustestActionPerformed(evt);
            }
        });
        jMBus.add(jMIBustest);

        jMIFirmwareUpdate.setText(bundle.getString("FIRMWAREUPDATE") + THREEDOTS); // NOI18N
        jMIFirmwareUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIFirmwareUpdateActionPerformed(evt);
            }
        });
        jMBus.add(jMIFirmwareUpdate);
        jMBus.add(jSeparatorBus2);

        jMClearDevices.setText(bundle.getString("GERÄTELISTE LEEREN")); // NOI18N

        jMIClearLostDevices.setText(bundle.getString("VERLORENE GERÄTE")); // NOI18N
        jMIClearLostDevices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIClearLostDevicesActionPerformed(evt);
            }
        });
        jMClearDevices.add(jMIClearLostDevices);

        jMIClearNormalDevices.setText(bundle.getString("NORMALE GERÄTE")); // NOI18N
        jMIClearNormalDevices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIClearNormalDevicesActionPerformed(evt);
            }
        });
        jMClearDevices.add(jMIClearNormalDevices);

        jMIClearVirtualDevices.setText(bundle.getString("VIRTUELLE GERÄTE")); // NOI18N
        jMIClearVirtualDevices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIClearVirtualDevicesActionPerformed(evt);
            }
        });
        jMClearDevices.add(jMIClearVirtualDevices);

        jMIClearAllDevices.setText(bundle.getString("ALLE GERÄTE")); // NOI18N
        jMIClearAllDevices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIClearAllDevicesActionPerformed(evt);
            }
        });
        jMClearDevices.add(jMIClearAllDevices);

        jMBus.add(jMClearDevices);

        jMIClearStatistics.setText(bundle.getString("STATISTIK ALLER GERÄTE LÖSCHEN")); // NOI18N
        jMIClearStatistics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIClearStatisticsActionPerformed(evt);
            }
        });
        jMBus.add(jMIClearStatistics);

        jMIWriteEEPROM.setText(bundle.getString("EEPROM ALLER GERÄTE SCHREIBEN")); // NOI18N
        jMIWriteEEPROM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIWriteEEPROMActionPerformed(evt);
            }
        });
        jMBus.add(jMIWriteEEPROM);

        jMenuBarMain.add(jMBus);

        // Menü Gateway (der Offline-Haken folgt beim Öffnen dem Gateway)
        jMGateway.setText(bundle.getString("GATEWAY")); // NOI18N
        // Each time the Gateway menu opens, the Offline check box is reset from the gateway,
        // because the offline state can change outside this menu.
        jMGateway.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent evt) {
                jMGatewayMenuSelected(evt);
            }
            public void menuDeselected(MenuEvent evt) {
            }
            public void menuCanceled(MenuEvent evt) {
            }
        });

        jMIConnect.setText(bundle.getString("NEU VERBINDEN")); // NOI18N
        jMIConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIConnectActionPerformed(evt);
            }
        });
        jMGateway.add(jMIConnect);

        jCBMIOffline.setText(bundle.getString("OFFLINE")); // NOI18N
        jCBMIOffline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBMIOfflineActionPerformed(evt);
            }
        });
        jMGateway.add(jCBMIOffline);
        jMGateway.add(jSeparatorGateway1);

        jMIPowerUSB.setText(bundle.getString("SPEISUNG ÜBER USB")); // NOI18N
        jMIPowerUSB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIPowerUSBActionPerformed(evt);
            }
        });
        jMGateway.add(jMIPowerUSB);

        jMIPowerBus.setText(bundle.getString("SPEISUNG ÜBER BUS")); // NOI18N
        jMIPowerBus.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIPowerBusActionPerformed(evt);
            }
        });
        jMGateway.add(jMIPowerBus);

        jMenuBarMain.add(jMGateway);

        // Menü Ansicht: die vier Ansichten der Geräteliste (ActionCommand = Nummer der Ansicht)
        jMView.setText(bundle.getString("ANSICHT")); // NOI18N
        // One listener serves all four view items; the view number is read from the action
        // command.
        java.awt.event.ActionListener viewListener = new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRBMIViewActionPerformed(evt);
            }
        };
        buttonGroupView.add(jRBMIView0);
        // The button group keeps exactly one view item selected; view 0 is the one marked at
        // start.
        jRBMIView0.setSelected(true);
        jRBMIView0.setText(bundle.getString("NORMAL")); // NOI18N
        jRBMIView0.setActionCommand("0");
        jRBMIView0.addActionListener(viewListener);
        jMView.add(jRBMIView0);

        buttonGroupView.add(jRBMIView1);
        jRBMIView1.setText(bundle.getString("ALLGEMEIN")); // NOI18N
        jRBMIView1.setActionCommand("1");
        jRBMIView1.addActionListener(viewListener);
        jMView.add(jRBMIView1);

        buttonGroupView.add(jRBMIView2);
        jRBMIView2.setText(bundle.getString("STATISTIK")); // NOI18N
        jRBMIView2.setActionCommand("2");
        jRBMIView2.addActionListener(viewListener);
        jMView.add(jRBMIView2);

        buttonGroupView.add(jRBMIView3);
        jRBMIView3.setText(bundle.getString("ALLE")); // NOI18N
        jRBMIView3.setActionCommand("3");
        jRBMIView3.addActionListener(viewListener);
        jMView.add(jRBMIView3);

        jMenuBarMain.add(jMView);

        // Menü Einstellungen
        jMSettings.setText(bundle.getString("EINSTELLUNGEN")); // NOI18N

        jCBMIExpertMode.setText(bundle.getString("EXPERTENMODUS")); // NOI18N
        jCBMIExpertMode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBMIExpertModeActionPerformed(evt);
            }
        });
        jMSettings.add(jCBMIExpertMode);

        // Sprachen: Name in der jeweiligen Sprache, ActionCommand = Sprachcode
        jMLanguage.setText(bundle.getString("SPRACHE")); // NOI18N
        for (String lang : LANGUAGES) {
            // getDisplayLanguage(locale) names each language in that language, for example
            // "Deutsch" for "de".
            Locale locale = new Locale(lang);
            javax.swing.JRadioButtonMenuItem jRBMILanguage = new javax.swing.JRadioButtonMenuItem(locale.getDisplayLanguage(locale));
            jRBMILanguage.setActionCommand(lang);
            jRBMILanguage.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jMILanguageActionPerformed(evt);
                }
            });
            buttonGroupLanguage.add(jRBMILanguage);
            jMLanguage.add(jRBMILanguage);
        }
        jMSettings.add(jMLanguage);

        // Look'n Feel: installierte, ActionCommand = Klassenname
        jMLookAndFeel.setText(bundle.getString("ERSCHEINUNGSBILD")); // NOI18N
        // The list depends on the look-and-feels installed in the running JRE, so the menu varies
        // by platform.
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            javax.swing.JRadioButtonMenuItem jRBMILookAndFeel = new javax.swing.JRadioButtonMenuItem(info.getName());
            jRBMILookAndFeel.setActionCommand(info.getClassName());
            jRBMILookAndFeel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jMILookAndFeelActionPerformed(evt);
                }
            });
            buttonGroupLookAndFeel.add(jRBMILookAndFeel);
            jMLookAndFeel.add(jRBMILookAndFeel);
        }
        jMSettings.add(jMLookAndFeel);

        jMenuBarMain.add(jMSettings);

        // Menü Hilfe
        jMHelp.setText(bundle.getString("HILFE")); // NOI18N

        jMIChangeLog.setText(bundle.getString("ÄNDERUNGEN") + THREEDOTS); // NOI18N
        jMIChangeLog.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIChangeLogActionPerformed(evt);
            }
        });
        jMHelp.add(jMIChangeLog);

        jMIManual.setText(bundle.getString("MANUAL") + THREEDOTS); // NOI18N
        jMIManual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIManualActionPerformed(evt);
            }
        });
        jMHelp.add(jMIManual);
        jMHelp.add(jSeparatorHelp1);

        jMIVersion.setText(bundle.getString("VERSION") + THREEDOTS); // NOI18N
        jMIVersion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMIVersionActionPerformed(evt);
            }
        });
        jMHelp.add(jMIVersion);

        jMenuBarMain.add(jMHelp);

        setJMenuBar(jMenuBarMain);

        // The preferred size is set before pack(), so pack() yields 1000 x 700; passing null to
        // setLocationRelativeTo centres the window on the screen.
        setPreferredSize(new Dimension(1000, 700));
        pack();
        setLocationRelativeTo(null);
    }

    // Ereignisbehandlung Fenster / Geräteliste:
    // *****************************************************************************************
    private void formWindowClosing(WindowEvent evt) {
        // Exit ignores its event argument, so null is passed.
        jMIExitActionPerformed(null);
    }

    private void jTDeviceListMousePressed(MouseEvent evt) {
        showDevicePopup(evt);
    }

    private void jTDeviceListMouseReleased(MouseEvent evt) {
        showDevicePopup(evt);
    }

    // Ereignisbehandlung Menü Projekt:
    // *****************************************************************************************
    private void jMINewProjectActionPerformed(ActionEvent evt) {
        // Neues Projekt: leere Projektinformationen, keine Geräte, noch kein Dateiname
        Main.getProjectManager().setCurrentProject(new Project());
        // Also clears the devices on the bus, not only the project object.
        bus.clearAllDevices();
        // Resets the title to the base title and refreshes the list and summary models, so an
        // emptied list is redrawn.
        setProjectFilename(null);
    }

    private void jMIOpenProjectActionPerformed(ActionEvent evt) {
        JFileChooser fc = createProjectFileChooser();
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Der ProjectManager meldet den Dateinamen über setProjectFilename zurück
            Main.getProjectManager().loadCurrentProject(fc.getSelectedFile().getPath());
        }
    }

    private void jMISaveProjectActionPerformed(ActionEvent evt) {
        // A project that was never saved has no name yet, so Save falls back to Save As.
        if (projectFilename == null) {
            jMISaveProjectAsActionPerformed(evt);
        } else {
            Main.getProjectManager().saveCurrentProject(projectFilename);
        }
    }

    private void jMISaveProjectAsActionPerformed(ActionEvent evt) {
        JFileChooser fc = createProjectFileChooser();
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            // "proj" is saved as "proj.xml"; a name that already has an extension is kept as
            // given.
            Main.getProjectManager().saveCurrentProject(addExtension(fc.getSelectedFile().getPath(), PROJECT_EXTENSION));
        }
    }

    private void jMIProjectInfoActionPerformed(ActionEvent evt) {
        ProjectInformation info = Main.getProjectManager().getCurrentProject().getProjectInformation();
        // The fields are prefilled with the current values and 30 columns wide.
        JTextField jTFName = new JTextField(info.getName(), 30);
        JTextField jTFDescription = new JTextField(info.getDescription(), 30);
        JTextField jTFCustomer = new JTextField(info.getCustomer(), 30);
        // JOptionPane stacks the array's elements vertically, so labels and fields alternate.
        Object[] message = { Main.bundle.getString("PROJEKT") + DOPPELPUNKT, jTFName,
                             Main.bundle.getString("BESCHREIBUNG") + DOPPELPUNKT, jTFDescription,
                             Main.bundle.getString("KUNDE") + DOPPELPUNKT, jTFCustomer };
        int n = JOptionPane.showConfirmDialog(this, message, Main.bundle.getString("PROJEKTINFORMATIONEN"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Only OK writes the fields back; Cancel or closing the dialog leaves the project
        // information unchanged.
        if (n == JOptionPane.OK_OPTION) {
            info.setName(jTFName.getText());
            info.setDescription(jTFDescription.getText());
            info.setCustomer(jTFCustomer.getText());
        }
    }

    private void jMIProjectPDFActionPerformed(ActionEvent evt) {
        GUI_ConfigureProjectPDF dlg = new GUI_ConfigureProjectPDF(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        // The configuration dialog is modal, so by this point it is closed and its choices can be
        // read.
        if (dlg.isOk()) {
            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new FileNameExtensionFilter("PDF", PDF_EXTENSION));
            if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Projekt mit der aktuellen Geräteliste abgleichen, dann ausdrucken
                ProjectManager pm = Main.getProjectManager();
                // The project is synchronised with the current device list before the PDF is built
                // from it.
                pm.synchronizeCurrentProject();
                ProjectPDF pdf = new ProjectPDF(pm.getCurrentProject(), addExtension(fc.getSelectedFile().getPath(), PDF_EXTENSION));
                pdf.includeDeviceStatistics(dlg.isDeviceStatisticsSet());
                pdf.includeDeviceCalibration(dlg.isDeviceCalibrationSet());
                pdf.setDeviceComparator(dlg.getDeviceComparator());
                try {
                    pdf.create();
                    pdf.open();
                } catch (DocumentException | FileNotFoundException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), Main.bundle.getString("FEHLER"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void jMIExitActionPerformed(ActionEvent evt) {
        // Recorder stoppen (letzte Daten schreiben)
        if (Main.getRawDataRecorder().isRecording()) Main.getRawDataRecorder().stopRecording();
        if (Main.getProcDataRecorder().isRecording()) Main.getProcDataRecorder().stopRecording();

        // Verbindung trennen
        try {
            // A failed disconnect is only logged; the exit still goes ahead.
            gateway.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Die Schleife von Main endet nie
        System.exit(0);
    }

    // Ereignisbehandlung Menü Bus:
    // *****************************************************************************************
    private void jMISearchDevicesActionPerformed(ActionEvent evt) {
        // Die Suche wartet auf Antworten, die Mains Schleife ausliefert:
        // weder der Event-Thread noch Mains Thread dürfen sie ausführen.
        jMISearchDevices.setEnabled(false);
        // The item is disabled and the wait cursor set, so a second search cannot start while one
        // is running.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                bus.searchDevices();
                // Runs after the search so that newly found devices also get their firmware
                // status.
                bus.setFirmwareInformation();
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any failure from doInBackground wrapped in an ExecutionException;
                // it is only logged here.
                try {
                    get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // done() runs on the event thread, so the cursor and menu item are restored there
                // whether the search succeeded or failed.
                setCursor(Cursor.getDefaultCursor());
                jMISearchDevices.setEnabled(true);
            }
        }.execute();
    }

    private void jMINewVirtualDeviceActionPerformed(ActionEvent evt) {
        // Unlike the reused dialogs, this one is created anew each time, so it starts from a fresh
        // state.
        GUI_CreateNewVirtualDevice dlg = new GUI_CreateNewVirtualDevice(this, true);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void jMISendTelegramActionPerformed(ActionEvent evt) {
        jDialogRawTele.setLocationRelativeTo(this);
        jDialogRawTele.setVisible(true);
    }

    private void jMIBustestActionPerformed(ActionEvent evt) {
        jDialogBustest.setLocationRelativeTo(this);
        jDialogBustest.setVisible(true);
    }

    private void jMIFirmwareUpdateActionPerformed(ActionEvent evt) {
        GUI_FirmwareUpdDialog dlg = new GUI_FirmwareUpdDialog(this, true);
        // init() must run before setVisible; the dialog is modal, so this call returns only after
        // it closes.
        dlg.init();
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    private void jMIClearLostDevicesActionPerformed(ActionEvent evt) {
        bus.clearLostDevices();
    }

    private void jMIClearNormalDevicesActionPerformed(ActionEvent evt) {
        bus.clearNormalDevices();
    }

    private void jMIClearVirtualDevicesActionPerformed(ActionEvent evt) {
        bus.clearVirtualDevices();
    }

    private void jMIClearAllDevicesActionPerformed(ActionEvent evt) {
        bus.clearAllDevices();
    }

    private void jMIClearStatisticsActionPerformed(ActionEvent evt) {
        TW3Device.sendCMD_DEVSTAT_CLEAR_all();
    }

    private void jMIWriteEEPROMActionPerformed(ActionEvent evt) {
        TW3Device.sendCMD_WRITE_EEPROM_all();
    }

    // Ereignisbehandlung Menü Gateway:
    // *****************************************************************************************
    private void jMGatewayMenuSelected(MenuEvent evt) {
        // Refreshed on every opening; see the menu listener registered in initComponents.
        jCBMIOffline.setSelected(gateway.isOffline());
    }

    private void jMIConnectActionPerformed(ActionEvent evt) {
        try {
            // Connection failures are only printed, not reported to the user.
            gateway.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jCBMIOfflineActionPerformed(ActionEvent evt) {
        // By the time the action fires, the check box has already toggled, so isSelected gives the
        // new wanted state.
        gateway.setOffline(jCBMIOffline.isSelected());
    }

    private void jMIPowerUSBActionPerformed(ActionEvent evt) {
        gateway.setPowerModeUSB();
    }

    private void jMIPowerBusActionPerformed(ActionEvent evt) {
        gateway.setPowerModeBus();
    }

    // Ereignisbehandlung Menü Ansicht / Einstellungen / Hilfe:
    // *****************************************************************************************
    private void jRBMIViewActionPerformed(ActionEvent evt) {
        // The four view items carry "0" to "3" as action commands, so parsing succeeds for each of
        // them.
        bus.getTMDeviceList().setView(Integer.parseInt(evt.getActionCommand()));
    }

    private void jCBMIExpertModeActionPerformed(ActionEvent evt) {
        boolean expert_mode = jCBMIExpertMode.isSelected();
        Configuration config = Main.getConfiguration();
        config.setValue(Configuration.KEY_EXPERT_MODE, expert_mode);
        // The setting is written to the configuration file at once, unlike languages and
        // look-and-feels, and it also takes effect at once.
        config.writeConfigurationToFile();

        // Der Rohdatenlogger läuft (und wird angezeigt) nur im Expertenmodus
        Main.getRawDataLog().setRunning(expert_mode);
        jCBRawRun.setSelected(expert_mode);
        if (expert_mode) {
            // With tabs 0 to 2 plus the process tab at 3, the raw tab is inserted at 3 and the
            // process tab moves to 4.
            jTabbedPaneMain.insertTab(Main.bundle.getString("ROHDATEN"), null, jPanelRawLog, null, INDEX_TAB_RAWLOG);
        } else {
            jTabbedPaneMain.remove(jPanelRawLog);
        }
    }

    private void jMILanguageActionPerformed(ActionEvent evt) {
        Configuration config = Main.getConfiguration();
        // Only stored; the restart message explains that the change applies at the next start.
        config.setValue(Configuration.KEY_LANGUAGE, evt.getActionCommand());
        config.writeConfigurationToFile();
        showRestartMessage();
    }

    private void jMILookAndFeelActionPerformed(ActionEvent evt) {
        Configuration config = Main.getConfiguration();
        config.setValue(Configuration.KEY_LOOKNFEEL, evt.getActionCommand());
        config.writeConfigurationToFile();
        showRestartMessage();
    }

    private void jMIChangeLogActionPerformed(ActionEvent evt) {
        try {
            // The constructor loads the change log URL; an IOException from loading is caught
            // below and only printed.
            JEditorPane jEPChangeLog = new JEditorPane(Main.getChangeLogURL());
            jEPChangeLog.setEditable(false);
            // Non-modal and disposed on close, so each menu call makes a new window.
            JDialog dlg = new JDialog(this, Main.bundle.getString("ÄNDERUNGEN"), false);
            dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dlg.getContentPane().add(new JScrollPane(jEPChangeLog));
            dlg.setSize(700, 500);
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jMIManualActionPerformed(ActionEvent evt) {
        // The manual path comes from Main.MANUAL_FILE.
        final Datasheet pdf = new Datasheet(Main.MANUAL_FILE);
        pdf.open();
    }

    private void jMIVersionActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this,
                                      Main.bundle.getString("TWILINE XBUS-MANAGER") + "\n" + Main.bundle.getString("VERSION") + " " + Main.getVersionString(),
                                      Main.bundle.getString("VERSION"),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    // Ereignisbehandlung Protokolle und Recorder:
    // *****************************************************************************************
    private void jCBRawRunActionPerformed(ActionEvent evt) {
        Main.getRawDataLog().setRunning(jCBRawRun.isSelected());
    }

    private void jBRawClearActionPerformed(ActionEvent evt) {
        // The pane shows the logger's document, so clearing the buffer is reflected in the pane.
        Main.getRawDataLog().clearBuffer();
    }

    private void jCBRawAutoscrollActionPerformed(ActionEvent evt) {
        Main.getRawDataLog().setAutoscroll(jCBRawAutoscroll.isSelected());
    }

    private void jCBRawFilterActionPerformed(ActionEvent evt) {
        Main.getRawDataLog().getRawDataFilter().setActive(jCBRawFilter.isSelected());
    }

    private void jBRawFilterActionPerformed(ActionEvent evt) {
        jDialogFilter.setLocationRelativeTo(this);
        jDialogFilter.setVisible(true);
    }

    private void jTPRawLogMouseMoved(MouseEvent evt) {
        // Zeile n des Dokuments gehört zum n-ten Telegramm des Rohdatenloggers
        int offset = jTPRawLog.viewToModel2D(evt.getPoint());
        Element root = jTPRawLog.getDocument().getDefaultRootElement();
        int line = root.getElementIndex(offset);
        int column = offset - root.getElement(line).getStartOffset();
        jTPRawLog.setToolTipText(Main.getRawDataLog().getTelegramDetailsAsHTML(line, column));
    }

    private void jTBRawRecordActionPerformed(ActionEvent evt) {
        // The toggle button's new state decides whether recording starts or stops; the raw widgets
        // are passed to the shared helper.
        setRecording(Main.getRawDataRecorder(), jTBRawRecord.isSelected(), jTFRawRecPath, jBRawRecPath, jTFRawRecPrefix, jSRawRecInterval);
    }

    private void jBRawRecPathActionPerformed(ActionEvent evt) {
        choosePath(jTFRawRecPath);
    }

    private void jCBProcRunActionPerformed(ActionEvent evt) {
        Main.getProcDataLog().setRunning(jCBProcRun.isSelected());
    }

    private void jBProcClearActionPerformed(ActionEvent evt) {
        Main.getProcDataLog().clearBuffer();
    }

    private void jCBProcAutoscrollActionPerformed(ActionEvent evt) {
        Main.getProcDataLog().setAutoscroll(jCBProcAutoscroll.isSelected());
    }

    private void jTBProcRecordActionPerformed(ActionEvent evt) {
        // Same helper as for raw data, with the process recorder and its widgets.
        setRecording(Main.getProcDataRecorder(), jTBProcRecord.isSelected(), jTFProcRecPath, jBProcRecPath, jTFProcRecPrefix, jSProcRecInterval);
    }

    private void jBProcRecPathActionPerformed(ActionEvent evt) {
        choosePath(jTFProcRecPath);
    }

    // Hilfsmethoden:
    // *****************************************************************************************

    /**
     * Zeigt bei einem Rechtsklick auf eine Zeile der Geräteliste das Kontextmenü des Geräts.
     */
    private void showDevicePopup(MouseEvent evt) {
        // rowAtPoint returns -1 below the last row, so a click on empty table area shows no menu.
        if (evt.isPopupTrigger()) {
            int row = jTDeviceList.rowAtPoint(evt.getPoint());
            if (row >= 0) {
                // The clicked row is selected first, so it is highlighted while the menu is open.
                jTDeviceList.setRowSelectionInterval(row, row);
                // The view row is converted to the model row because the table's row order can
                // differ from the model's.
                jPopupMenuDevices1.setDevice(bus.getTMDeviceList().getDevice(jTDeviceList.convertRowIndexToModel(row)));
                jPopupMenuDevices1.show(jTDeviceList, evt.getX(), evt.getY());
            }
        }
    }

    /**
     * Führt die Ansicht des Protokolls ans Ende nach, solange der Logger auf Autoscroll steht.
     * (Die Logger schreiben aus Mains Thread.)
     */
    private void addAutoscroll(final DataLogger log, final JTextPane pane) {
        // The document listener runs on the thread that inserted the text, Main's thread for the
        // loggers, so the caret move is queued onto the event thread.
        log.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                // The autoscroll flag is checked at insert time, so switching it off stops
                // scrolling for all later inserts.
                if (log.isAutoscroll()) {
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            pane.setCaretPosition(pane.getDocument().getLength());
                        }
                    });
                }
            }
            // Removals and attribute changes never scroll, so clearing the buffer leaves the view
            // where it is.
            public void removeUpdate(DocumentEvent e) {
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * Zeigt Pfad, Namenspräfix und Intervall eines Recorders an.
     */
    private void showRecorder(DataRecorder rec, JTextField path, JTextField prefix, JSpinner interval) {
        path.setText(rec.getPath());
        prefix.setText(rec.getNamePrefix());
        // The recorder's interval goes straight into the spinner set up in initComponents.
        interval.setValue(rec.getInterval());
    }

    /**
     * Startet (mit den angezeigten und dann gespeicherten Einstellungen) oder stoppt einen Recorder.
     */
    private void setRecording(DataRecorder rec, boolean on, JTextField path, JButton browse, JTextField prefix, JSpinner interval) {
        if (on) {
            // The recorder takes the displayed values first, and the configuration is then filled
            // from the recorder's getters, so it stores what the recorder holds.
            rec.setPath(path.getText());
            rec.setNamePrefix(prefix.getText());
            // A SpinnerNumberModel built from int arguments holds Integer values, so this cast
            // matches it.
            rec.setInterval((Integer)interval.getValue());

            Configuration config = Main.getConfiguration();
            // A key prefix P gives the keys P_path, P_nameprefix and P_interval, which keeps the
            // raw and process recorder settings apart.
            config.setValue(rec.getConfigKeyPrefix() + "_path", rec.getPath());
            config.setValue(rec.getConfigKeyPrefix() + "_nameprefix", rec.getNamePrefix());
            config.setValue(rec.getConfigKeyPrefix() + "_interval", rec.getInterval());
            config.writeConfigurationToFile();

            // Starts only after the settings are saved.
            rec.startRecording();
        } else {
            rec.stopRecording();
        }
        // The inputs stay disabled while recording, so the displayed settings match the running
        // recorder; stopping enables them again.
        path.setEnabled(!on);
        browse.setEnabled(!on);
        prefix.setEnabled(!on);
        interval.setEnabled(!on);
    }

    /**
     * Lässt ein Verzeichnis für die Aufzeichnung wählen.
     */
    private void choosePath(JTextField path) {
        // The chooser starts in the directory that the text field currently names.
        JFileChooser fc = new JFileChooser(path.getText());
        // Only directories can be chosen; the chosen path replaces the field text and is applied
        // at the next recording start.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            path.setText(fc.getSelectedFile().getPath());
        }
    }

    /**
     * Dateiauswahl für Projektdateien; beginnt im Verzeichnis des aktuellen Projekts.
     */
    private JFileChooser createProjectFileChooser() {
        JFileChooser fc = new JFileChooser();
        // Preselecting the current project file opens the chooser in its directory.
        if (projectFilename != null) fc.setSelectedFile(new File(projectFilename));
        // The filter only narrows the list; a name typed without an extension gets one from
        // addExtension when saving.
        fc.setFileFilter(new FileNameExtensionFilter(Main.bundle.getString("PROJEKTDATEI"), PROJECT_EXTENSION));
        return fc;
    }

    /**
     * Hängt die Erweiterung an, wenn der Dateiname keine hat.
     */
    private String addExtension(String filename, String extension) {
        // The name is split with the platform separator and '.'; when the extension comes back
        // empty, "." plus the extension is appended, so "/p/proj" becomes "/p/proj.pdf" for PDF.
        if (new Filename(filename, File.separatorChar, '.').extension().isEmpty()) {
            filename += "." + extension;
        }
        return filename;
    }

    private void showRestartMessage() {
        // Used after changes to language or look-and-feel, which are only stored.
        JOptionPane.showMessageDialog(this,
                                      Main.bundle.getString("DIE ÄNDERUNG WIRD BEIM NÄCHSTEN PROGRAMMSTART WIRKSAM."),
                                      Main.bundle.getString("EINSTELLUNGEN"),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup buttonGroupLanguage;
    private javax.swing.ButtonGroup buttonGroupLookAndFeel;
    private javax.swing.ButtonGroup buttonGroupView;
    private javax.swing.JButton jBProcClear;
    private javax.swing.JButton jBProcRecPath;
    private javax.swing.JButton jBRawClear;
    private javax.swing.JButton jBRawFilter;
    private javax.swing.JButton jBRawRecPath;
    private javax.swing.JCheckBoxMenuItem jCBMIExpertMode;
    private javax.swing.JCheckBoxMenuItem jCBMIOffline;
    private javax.swing.JCheckBox jCBProcAutoscroll;
    private javax.swing.JCheckBox jCBProcRun;
    private javax.swing.JCheckBox jCBRawAutoscroll;
    private javax.swing.JCheckBox jCBRawFilter;
    private javax.swing.JCheckBox jCBRawRun;
    private javax.swing.JLabel jLProcRecInterval;
    private javax.swing.JLabel jLProcRecPath;
    private javax.swing.JLabel jLProcRecPrefix;
    private javax.swing.JLabel jLRawRecInterval;
    private javax.swing.JLabel jLRawRecPath;
    private javax.swing.JLabel jLRawRecPrefix;
    private javax.swing.JMenu jMBus;
    private javax.swing.JMenu jMClearDevices;
    private javax.swing.JMenu jMGateway;
    private javax.swing.JMenu jMHelp;
    private javax.swing.JMenu jMLanguage;
    private javax.swing.JMenu jMLookAndFeel;
    private javax.swing.JMenu jMProject;
    private javax.swing.JMenu jMSettings;
    private javax.swing.JMenu jMView;
    private javax.swing.JMenuItem jMIBustest;
    private javax.swing.JMenuItem jMIChangeLog;
    private javax.swing.JMenuItem jMIClearAllDevices;
    private javax.swing.JMenuItem jMIClearLostDevices;
    private javax.swing.JMenuItem jMIClearNormalDevices;
    private javax.swing.JMenuItem jMIClearStatistics;
    private javax.swing.JMenuItem jMIClearVirtualDevices;
    private javax.swing.JMenuItem jMIConnect;
    private javax.swing.JMenuItem jMIExit;
    private javax.swing.JMenuItem jMIFirmwareUpdate;
    private javax.swing.JMenuItem jMIManual;
    private javax.swing.JMenuItem jMINewProject;
    private javax.swing.JMenuItem jMINewVirtualDevice;
    private javax.swing.JMenuItem jMIOpenProject;
    private javax.swing.JMenuItem jMIPowerBus;
    private javax.swing.JMenuItem jMIPowerUSB;
    private javax.swing.JMenuItem jMIProjectInfo;
    private javax.swing.JMenuItem jMIProjectPDF;
    private javax.swing.JMenuItem jMISaveProject;
    private javax.swing.JMenuItem jMISaveProjectAs;
    private javax.swing.JMenuItem jMISearchDevices;
    private javax.swing.JMenuItem jMISendTelegram;
    private javax.swing.JMenuItem jMIVersion;
    private javax.swing.JMenuItem jMIWriteEEPROM;
    private javax.swing.JMenuBar jMenuBarMain;
    private jPanelMainStatusBar jPanelMainStatusBar1;
    private javax.swing.JPanel jPanelProcLog;
    private javax.swing.JPanel jPanelProcLogControl;
    private javax.swing.JPanel jPanelProcRec;
    /**
     * Kept even while its tab is removed outside expert mode, so it can be inserted again.
     */
    private javax.swing.JPanel jPanelRawLog;
    private javax.swing.JPanel jPanelRawLogControl;
    private javax.swing.JPanel jPanelRawRec;
    /**
     * One menu reused for all rows; the device is replaced on each right click.
     */
    private jPopupMenuDevices jPopupMenuDevices1;
    private javax.swing.JRadioButtonMenuItem jRBMIView0;
    private javax.swing.JRadioButtonMenuItem jRBMIView1;
    private javax.swing.JRadioButtonMenuItem jRBMIView2;
    private javax.swing.JRadioButtonMenuItem jRBMIView3;
    private javax.swing.JSpinner jSProcRecInterval;
    private javax.swing.JSpinner jSRawRecInterval;
    private javax.swing.JScrollPane jScrollPaneDeviceList;
    private javax.swing.JScrollPane jScrollPaneDeviceStates;
    private javax.swing.JScrollPane jScrollPaneDeviceSummary;
    private javax.swing.JScrollPane jScrollPaneProcLog;
    private javax.swing.JScrollPane jScrollPaneRawLog;
    private javax.swing.JPopupMenu.Separator jSeparatorBus1;
    private javax.swing.JPopupMenu.Separator jSeparatorBus2;
    private javax.swing.JPopupMenu.Separator jSeparatorGateway1;
    private javax.swing.JPopupMenu.Separator jSeparatorHelp1;
    private javax.swing.JPopupMenu.Separator jSeparatorProject1;
    private javax.swing.JPopupMenu.Separator jSeparatorProject2;
    private javax.swing.JToggleButton jTBProcRecord;
    private javax.swing.JToggleButton jTBRawRecord;
    private javax.swing.JTable jTDeviceStates;
    private javax.swing.JTable jTDeviceSummary;
    /**
     * The view of the bus's device-list model; its row indices are converted before device lookup.
     */
    private TBLDeviceList jTDeviceList;
    private javax.swing.JTabbedPane jTabbedPaneMain;
    private javax.swing.JTextField jTFProcRecPath;
    private javax.swing.JTextField jTFProcRecPrefix;
    private javax.swing.JTextField jTFRawRecPath;
    private javax.swing.JTextField jTFRawRecPrefix;
    private javax.swing.JTextPane jTPProcLog;
    private javax.swing.JTextPane jTPRawLog;
    // End of variables declaration
}
