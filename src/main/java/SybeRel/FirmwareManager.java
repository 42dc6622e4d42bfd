package SybeRel;

import SelraRia.TW3Device;

import SydeLix.Filename;
import SydeLix.TMDeviceFirmwareList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

/**
 * Die Firmware-Manager Klasse.
 * Dient der Verwaltung der auf dem Rechner vorhandenen Firmware-Pakete.
 */
public final class FirmwareManager
{
  // Konstanten:
  // *****************************************************************************************
  private final String PROPERTIES_FILEEXT = ".INI";      // Textdatei-Extension der Konfiguriationsdateien
  private final String KEY_DEVICE_TYPE    = "device";     // Schlüssel für den Gerätetyp in der Konfigurationsdatei
  private final String KEY_SW_VERSION     = "software";   // Schlüssel für die Softwareversion
  private final String KEY_HW_VERSION     = "hardware";   // Schlüssel für die Hardwareversion
  private final String KEY_FLASH_FILE     = "flash";      // Schlüssel für den Namen der Flash-Datei
  private final String KEY_EEPROM_FILE    = "eeprom";     // Schlüssel für den Namen der EEPROM-Datei


  // Private Attribute:
  // *****************************************************************************************
  private LinkedList<TW3Firmware> firmlist;                // Liste der verfügbaren Firmwarepakete
  private TMDeviceFirmwareList TableModelFirmwareList;     // Liste der verfügbaren Firmwarepakete (TableModel)
  private String pathFirmware;                             // Pfad zu den Firmware-Verzeichnissen


  // Konstruktion:
  // *****************************************************************************************

  /**
   * Standardkonstruktor der Firmware-Manager Klasse.
   * Erzeugt leere Listen zur Speicherung der Firmwarepakete.
   */
  public FirmwareManager()
  {
    // Firmwareliste anlegen:
    firmlist = new LinkedList<TW3Firmware>();

    // Firmwareliste (TableModel) anlegen:
    TableModelFirmwareList  = new TMDeviceFirmwareList(firmlist);

    // Standardpfad
    pathFirmware = "C:\\";
  }

  /**
   * Konstruktor der Firmware-Manager Klasse.
   * Speichert den in Parameter übergebenen Pfad.
   *
   * @param path Pfad des Verzeichnisses der Firmware-Pakete
   */
  public FirmwareManager(String path)
  {
    // Firmwareliste anlegen:
    firmlist = new LinkedList<TW3Firmware>();

    // Firmwareliste (TableModel) anlegen:
    TableModelFirmwareList  = new TMDeviceFirmwareList(firmlist);

    // Pfad speichern
    pathFirmware =  path;
  }

  // Zugriffsmethoden:
  // *****************************************************************************************

  /**
   * Liefert die Referenz auf das TableModel der Liste der verfügbaren Firmwarepakete.
   * @return TMDeviceFirmwareList - TableModel der Firmwarepaketliste
   */
  public TMDeviceFirmwareList getTMDeviceFirmwareList()
  {
    return TableModelFirmwareList;
  }

  /**
   * Liefert den Pfad auf das Verzeichnis der Firmware-Pakete
   * @return String - Pfad des Firmwareverzeichnisses
   */
  public String getFirmwareDirectory()
  {
    return pathFirmware;
  }


  // Hauptmethoden:
  // *****************************************************************************************

  /**
   * Erzeugt/aktualisiert die Liste der Firmware-Pakete.
   * Das TableModel wird ebenfalls aktualisiert.
   */
  public void refreshFirmwareList()
  {
    // Liste leeren
    firmlist.clear();

    // Aktuelles Verzeichnis:
    File dir = new File(pathFirmware);

    // Liste der Dateien im Verzeichnis
    File[] files = dir.listFiles();

    // Liste durchgehen
    if (files != null)
    {
      for (File file : files)
      {
        // Sind wir an einer Datei vorbeigekommen?
        if (file.isFile())
        {
          // Liegt eine Firmwaredatei vor?
          Filename fn = new Filename(file.getName(),'\\','.');
          if (fn.extension().toUpperCase().equals("ZIP"))       // Überprüfung anhand der Extension
          {
            // Firmwareliste um das Paket erweitern
            addZIPFile(file);
          }
        }
      }
    }

    // Update: TableModel informieren!
    TableModelFirmwareList.fireTableDataChanged();
  }

  /**
   * Sucht für das übergebene Gerät nach der passenden Firmware.
   * Gesucht wird nach der Firmware, die der HW-Version entspricht
   * und die höchste Softwareversion hat.
   * @param dev Gerät, für das die Firmware gesucht wird
   * @return TW3Firmware Gefundene Firmware, null, wenn nicht gefunden
   */
  public TW3Firmware findAvailableFirmware(TW3Device dev)
  {
    // Rückgabewert vorbereiten
    TW3Firmware foundFirm = null;

    // Liste durchsuchen
    Iterator itr = firmlist.iterator();

    while (itr.hasNext())
    {
      // Nächste Firmware
      TW3Firmware tempFirm = (TW3Firmware) itr.next();

      // Überprüfung auf Geräte- und Hardware-Typ
      if (tempFirm.getDevice_Type() == dev.getDevice_Type() && tempFirm.getHW_Version() == dev.getHW_Version())
      {
        // Noch nichts gefunden?
        if (foundFirm == null)
        {
          foundFirm = tempFirm;
        }
        else
        {
          // Bessere Version verfügbar?
          if (foundFirm.getSW_Version() < tempFirm.getSW_Version())foundFirm = tempFirm;
        }
      }
    }

    // Gefunden?
    return foundFirm;
  }

  /**
   * Importiert und kopiert ein ZIP-Paket in das Firmwareverzeichnis.
   * @param sourceFile Quelldatei
   * @param destinationFile zu erzeugende Ziel-Datei
   */
  public void importFirmwareZIP(File sourceFile, File destinationFile)
  {
    // Existiert das Ziel? Gegebenenfalls anlegen/überschreiben
    if (!destinationFile.exists())
    {
      try
      {
        destinationFile.createNewFile();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    // Datei kopieren
    FileChannel inChannel  = null;
    FileChannel outChannel = null;

    try
    {
      inChannel  = new FileInputStream(sourceFile).getChannel();
      outChannel = new FileOutputStream(destinationFile).getChannel();

      inChannel.transferTo(0, inChannel.size(), outChannel);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (inChannel  != null) inChannel.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      try
      {
        if (outChannel != null) outChannel.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

  }


  // Private Hilfsmethoden:
  // *****************************************************************************************
  
  /**
   * Versucht das Firmware-ZIP-Paket zu öffnen. Wurde das ZIP erfolgreich geöffnet
   * werden die enthaltenen Eigenschaftendateien (INI) der einzelnen Firmware-Pakete
   * gelesen und an die Firmwareliste angehängt.
   * @param file ZIP-Datei, die geöffnet werden soll
   */
  private final void addZIPFile(File file)
  {
    try
    {
        // ZIP anlegen
        ZipFile zip = new ZipFile(file);

        // Verschlüsselung
        if (zip.isEncrypted()) zip.setPassword(Main.FIRMWARE_ZIP_PASSWORD);

        // Liste der Zip-Inhalte
        List fileHeaderList = zip.getFileHeaders();

        // Inhalte durchgehen
        for ( int i = 0; i < fileHeaderList.size(); i++)
        {
          // Aktueller Header:
          FileHeader fileHeader = (FileHeader)fileHeaderList.get(i);

          // Nicht ok?
          if (fileHeader == null) continue;

          // Liegt eine Eigenschaftendatei vor?
          if (fileHeader.getFileName().toUpperCase().endsWith(PROPERTIES_FILEEXT))
          {
            // Firmware an Firmwareliste anhängen
            addFirmware(zip, fileHeader);
          }
        }
    }
    // Fehler? => Ausgeben!!!
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Liest die in der Eigenschaftendatei beschriebene Firmware
   * und hängt diese an die Liste der Firmware-Pakete an.
   * @param zip ZIP-Datei, die geöffnet werden soll
   * @param ini INI-Datei, die die Firmwareeigenschaften enthält
   */
  private void addFirmware(ZipFile zip, FileHeader ini)
  {
    // Eigenschaften-Datei öffnen:
    Properties prop = new Properties();
    
    try
    {
      // Streamen
      ZipInputStream is = zip.getInputStream(ini);
      
      // Einlesen
      prop.load(is);
      
      // Stream schließen
      is.close();
    }
    // Irgendein Fehler?
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }

    // Neue Firmware anlegen:
    TW3Firmware firm = new TW3Firmware();

    // Daten setzen:
    firm.setDevice_Type(Integer.parseInt(prop.getProperty(KEY_DEVICE_TYPE), 16));
    firm.setSW_Version(Integer.parseInt(prop.getProperty(KEY_SW_VERSION), 16));
    firm.setHW_Version(Integer.parseInt(prop.getProperty(KEY_HW_VERSION), 16));
    firm.setFlash_File(prop.getProperty(KEY_FLASH_FILE));
    firm.setEEPROM_File(prop.getProperty(KEY_EEPROM_FILE));
    firm.setProperties_File(ini.getFileName());
    firm.setZIP_File(zip);

    // Firmware zur Liste hinzufügen:
    firmlist.add(firm);
  }
}
