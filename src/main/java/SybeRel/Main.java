package SybeRel;

import SelraRia.TW3Device;

import IXMEREX.GUI_Main;

import CyreVex.DiagnoseTelegram;

import SydeLix.Splash;
import SydeLix.TextTools;

import java.awt.EventQueue;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Bildet die Hauptklasse des xBus-Managers
 * und enthält die Einstiegsmethode der Programmausführung
 * sowie Referenzvariablen auf globale Objekte.
 */
public class Main
{
  // Allgemeine Konstanten:
  // *****************************************************************************************
  public static ResourceBundle bundle;                                                             // Resource-Bundle für die Sprachunterstützung

  private static final String VERSION = "1.47";                                                    // Version des xBus-Managers
  public static final boolean DEBUG = false;                                                       // Debug-Modus
  public static final String FIRMWARE_ZIP_PASSWORD = "<FIRMWARE_ZIP_PASSWORD>";                    // Passwort der Firmwareinstallationsdateien (ZIP)
  public static final String IMG_PATH = "/IXMEREX/Images/";                                        // Pfad im Paket der Grafiken
  private static final String CHANGELOG_FILE = "/changelog.html";                                  // Name der Textdatei mit den Release-Änderungen
  public static final String MANUAL_FILE = "Manual xBus-Manager.pdf";                              // Name der Bedienungsanleitung (PDF)
  private static final String COUNTRY_CODE = "CH";                                                 // Ländercode 'CH'
    
  // System-Objekte:
  // *****************************************************************************************
  private static ProjectManager projectManager;                                                    // Projekt-Verwaltung
  private static GUI_Main gui;                                                                     // Referenzvariable auf das Hauptfenster
  private static Configuration config;                                                             // Konfiguration
  private static TW3Gateway gateway;                                                               // Referenzvariable auf das Gateway
  private static RawDataLog rawLog;                                                                // Referenzvariable auf den Rohdatenlogger
  private static ProcessDataLog procLog;                                                           // Referenzvariable auf den Prozessdatenlogger
  private static DataRecorder rawRecorder;                                                         // Referenzvariable auf den Rohdaten-Recorder
  private static DataRecorder procRecorder;                                                        // Referenzvariable auf den Prozessdaten-Recorder
  private static TW3Bus bus;                                                                       // Referenzvariable auf den Bus
  private static FirmwareManager firmman;                                                          // Referenzvariable auf den Firmwaremanager


  // Zugriffsmethoden auf Systemobjekte:
  // *****************************************************************************************

  /**
   * Liefert die globale Referenz auf den Projektmanager (Managerklasse für Buslayout und Verdrahtungen)
   * @return ProjectManager Managerklasse für Buslayout und Verdrahtungen
   */
  public static ProjectManager getProjectManager()
  {
    return projectManager;
  }

  /**
   * Liefert die globale Referenz auf die GUI
   * @return GUI_Main Grafische Benutzeroberfläche
   */
  public static GUI_Main getGUI()
  {
    return gui;
  }

  /**
   * Liefert die globale Referenz auf die Konfiguration
   * @return Configuration Konfigurationsobjekt
   */
  public static Configuration getConfiguration()
  {
    return config;
  }

  /**
   * Liefert die globale Referenz auf die Gateway-Klasse
   * @return TW3Gateway Gateway-Klasse
   */
  public static TW3Gateway getGateway()
  {
    return gateway;
  }

  /**
   * Liefert die globale Referenz auf den Rohdatenlogger
   * @return RawDataLog Rohdatenlogger (Klasse)
   */
  public static RawDataLog getRawDataLog()
  {
    return rawLog;
  }

  /**
   * Liefert die globale Referenz auf den Prozessdatenlogger
   * @return ProcessDataLog Prozessdatenlogger (Klasse)
   */
  public static ProcessDataLog getProcDataLog()
  {
    return procLog;
  }

  /**
   * Liefert die globale Referenz auf den Rohdaten-Recorder
   * @return DataRecorder Rohdaten-Recorder (Klasse)
   */
  public static DataRecorder getRawDataRecorder()
  {
    return rawRecorder;
  }

  /**
   * Liefert die globale Referenz auf den Prozessdaten-Recorder
   * @return DataRecorder Prozessdaten-Recorder (Klasse)
   */
  public static DataRecorder getProcDataRecorder()
  {
    return procRecorder;
  }

  /**
   * Liefert die globale Referenz auf die Bus-Klasse
   * @return TW3Bus Bus-Klasse
   */
  public static TW3Bus getBus()
  {
    return bus;
  }

  /**
   * Liefert die globale Referenz auf die Firmwaremanager-Klasse
   * @return FirmwareManager Firmwaremanager-Klasse
   */
  public static FirmwareManager getFirmwareManager()
  {
    return firmman;
  }
  
  /**
   * Liefert die Version des xBus-Managers
   * @return String Versionsnummer des xBus-Managers
   */
  public static String getVersionString()
  {
    return VERSION;
  }


  // Hauptprogramm:
  // *****************************************************************************************
  /**
   * Programmeinstiegspunkt;
   * führt die Initialisierung des gesamten Systems durch.
   * @param args Kommandozeile
   */
  public static void main(String[] args)
  {
    // Konfiguration erstellen/laden
    config = new Configuration();

    // Ländereinstellung übernehmen)
    Locale.setDefault(new Locale((String)config.getValue("language"), COUNTRY_CODE));

    // Resource-Bundle laden:
    bundle = ResourceBundle.getBundle("XBM_Resources/language");
    
    // Splash-Screen einblenden
    Splash splash = new Splash(Main.bundle.getString("VERSION") + " " + VERSION);

    // Look'n Feel setzen
    try
    {
      UIManager.setLookAndFeel((String)config.getValue("looknfeel"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // GUI anlegen
    Splash.splashText(Main.bundle.getString("GUI INITIALISIEREN..."));
    Splash.splashProgress(15);
    gui = new GUI_Main(Main.bundle.getString("TWILINE XBUS-MANAGER"));


    // Gateway anlegen
    Splash.splashText(Main.bundle.getString("GATEWAY INITIALISIEREN..."));
    Splash.splashProgress(30);
    gateway = new TW3Gateway();

    // Ist der Treiber installiert?
    if (!gateway.isDriverInstalled())
    {
      // Meldung...
      JOptionPane.showMessageDialog(null,
                                    TextTools.getWrappedString(bundle.getString("<KEIN TREIBER INSTALLIERT>"), 80),
                                    bundle.getString("TREIBER"),
                                    JOptionPane.ERROR_MESSAGE);
      // Beenden...
      System.exit(-1);
    }

    // Datenlogger anlegen
    Splash.splashText(Main.bundle.getString("DATENLOGGER INITIALISIEREN..."));
    Splash.splashProgress(45);
    rawLog = new RawDataLog();
    rawLog.setBufferSize((Integer)config.getValue("rawlog_buffer_size"));
    procLog = new ProcessDataLog();
    procLog.setBufferSize((Integer)config.getValue("proclog_buffer_size"));

    // Wenn nicht im Experten-Modus, dann Rohdatenlogger deaktivieren
    if (!(Boolean)config.getValue("expert_mode")) rawLog.setRunning(false);
    
    // Daten-Recorder anlegen:
    rawRecorder = new DataRecorder();
    rawRecorder.setLogger(rawLog);
    rawRecorder.setConfigKeyPrefix("rawrec");
    rawRecorder.setPath((String)config.getValue("rawrec_path"));
    rawRecorder.setNamePrefix((String)config.getValue("rawrec_nameprefix"));
    rawRecorder.setInterval((Integer)config.getValue("rawrec_interval"));
    
    procRecorder = new DataRecorder();
    procRecorder.setLogger(procLog);
    procRecorder.setConfigKeyPrefix("procrec");
    procRecorder.setPath((String)config.getValue("procrec_path"));
    procRecorder.setNamePrefix((String)config.getValue("procrec_nameprefix"));
    procRecorder.setInterval((Integer)config.getValue("procrec_interval"));

    // Firmwaremanager anlegen:
    Splash.splashText(Main.bundle.getString("FIRMWAREMANAGER INITIALISIEREN..."));
    Splash.splashProgress(60);
    firmman = new FirmwareManager((String)config.getValue("firmware_path"));
    // Firmwareliste erzeugen:
    firmman.refreshFirmwareList();
    
    // Bus anlegen:
    Splash.splashText(Main.bundle.getString("BUS INITIALISIEREN..."));
    Splash.splashProgress(75);
    bus = new TW3Bus();

    // Projektmanager anlegen:
    Splash.splashText(Main.bundle.getString("PROJEKTMANAGER INITIALISIEREN..."));
    Splash.splashProgress(85);
    projectManager = new ProjectManager();

    // GUI, Bus und Geräteklassen initialisieren
    gui.init();
    bus.init();
    TW3Device.init();

    // Verbindung mit dem Interface herstellen
    Splash.splashText(Main.bundle.getString("VERBINDUNG HERSTELLEN..."));
    Splash.splashProgress(95);

    try
    {
      gateway.connect();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Application is ready to run
    // ***************************************************************************************
    Splash.splashText(Main.bundle.getString("FERTIG"));
    Splash.splashProgress(100);

    // Ladebildschirm schließen
    splash.close();    

    // 'Release the GUI'
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        gui.setVisible(true);
      }
    });
    
    // Programmargumente verarbeiten:
    if (args.length > 0)
    {
      // Dateiname der Projektdatei
      String filename = args[0];
      
      // Ist da etwas drin?
      if (filename.length() > 0)
      {
        // Ins OFFLINE-Betrieb schalten:
        gateway.setOffline(true);
        
        // Gespeicherte Projektdatei öffnen
        projectManager.loadCurrentProject(filename);    
      }
    }

    // Daten bearbeiten
    while (true)
    {
      // Daten vorhanden?
      if (gateway.isRxBufferEmpty() == false)
      {
        DiagnoseTelegram diag_tele = gateway.pollTelegramm();
  
        // Telegramm übergeben...
        rawLog.receivedTelegram(diag_tele);   // ... zum Logger
        bus.receivedTelegram(diag_tele);      // ... zum Bus
        gateway.receivedTelegram(diag_tele);  // ... zum Gateway
      }

      // Schlafen
      try
      {
        Thread.sleep(10);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Gibt die interne URL der Änderungsdatei zurück
   * @return URL Adresse der Änderungsdatei
   */
  public static URL getChangeLogURL()
  {
    URL changelog = Main.class.getResource(CHANGELOG_FILE);

    return changelog;
  }
}
