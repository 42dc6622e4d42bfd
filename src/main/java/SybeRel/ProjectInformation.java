package SybeRel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Verwaltet alle für ein Projekt relevanten Informationen.
 * (Kundeninformationen, Namen etc.).
 */
public class ProjectInformation implements Serializable
{
  // Private Konstanten:
  // *****************************************************************************************
  private final String EMPTY = "";

  // Private Attribute:
  // *****************************************************************************************
  private String name;                // Name des Projektes
  private String description;         // Beschreibung des Projektes
  private String customer;            // Name des Kunden
  private String saveDate;            // Datum des letzten Speicherns
  private String xBusManagerVersion;  // Version des xBus-Managers, mit dem das Projekt zuletzt gespeichert wurde

  // Konstruktor:
  // *****************************************************************************************
  public ProjectInformation()
  {
    name = EMPTY;
    description = EMPTY;
    customer = EMPTY;
    saveDate = EMPTY;
    xBusManagerVersion = EMPTY;
  }

  // Zugriffsmethoden:
  // *****************************************************************************************

  /**
   * Setzt den Namen des Projektes
   * @param val Projektname
   */
  public final void setName(String val)
  {
    name = val;
  }

  /**
   * Setzt die Beschreibung des Projektes
   * @param val Projektbeschreibung
   */
  public final void setDescription(String val)
  {
    description = val;
  }

  /**
   * Setzt den Name des Kunden
   * @param val Kundenkontaktname
   */
  public final void setCustomer(String val)
  {
    customer = val;
  }

  /**
   * Setzt das Datum der letzten Projektsicherung
   * @param val Datum der letzten Projektsicherung
   */
  public final void setSaveDate(String val)
  {
    saveDate = val;
  }

  /**
   * Setzt die Version des xBus-Managers, mit dem zuletzt die Daten
   * gespeichert wurden.
   * @param val Versionsbezeichnung des zuletzt verwendeten xBus-Managers
   */
  public final void setXBusManagerVersion(String val)
  {
    xBusManagerVersion = val;
  }

  /**
   * Liefert den Namen des Projektes
   * @return String Namen des Projektes
   */
  public final String getName()
  {
    return name;
  }

  /**
   * Liefert die Beschreibung des Projektes
   * @return String Beschreibung des Projektes
   */
  public final String getDescription()
  {
    return description;
  }

  /**
   * Liefert den Name des Kunden
   * @return String Name des Kunden
   */
  public final String getCustomer()
  {
    return customer;
  }

  /**
   * Liefert das Datum der letzten Speicherung
   * @return String Datum der letzten Speicherung
   */
  public final String getSaveDate()
  {
    return saveDate;
  }

  /**
   * Liefert die Versionsbezeichnung des zuletzt
   * zum Speichern der aktuellen Projektdatei verwendeten Programmes
   * @return String Bezeichnung der zuletzt verwendeten xBus-Managers
   */
  public final String getXBusManagerVersion()
  {
    return xBusManagerVersion;
  }

  // Spezielle Methoden:
  // *****************************************************************************************

  /**
   * Setzt das Datum der letzten Projektspeicherung auf das aktuelle
   * Systemdatum.
   */
  public final void setSaveDateToCurrentDate()
  {
    setSaveDate(getCurrentTimestamp());
  }

  /**
   * Zeigt, ob die Projektinformationen leer sind
   * @return boolean
   */
  public boolean isEmpty()
  {
    return name.equals(EMPTY) &&
           description.equals(EMPTY) &&
           customer.equals(EMPTY);
  }

  /**
   * Liefert die Angaben über das letzte Speichern der Projektdaten
   * @return String Angabe des Projektspeicherdatums und dem xBus-Manager, mit dem das Projekt gespeichert wurde
   */
  public final String getLastSaved()
  {
    // Return-String
    String retval = EMPTY;
    
    // Projektspeicherdatum?
    if (!getSaveDate().equals(EMPTY))
    {
      // Datum:
      retval = getSaveDate();
      // mit
      retval = retval + " mit ";
      // Programmname:
      retval = retval + "Acme xBus-Manager";
      // Leerzeichen:
      retval = retval + "  ";
      // Version:
      retval = retval + "V" + getXBusManagerVersion();
    }
    
    return retval;
  }

  // Private Hilfsmethoden:
  // *****************************************************************************************

  /**
   * Liefert das aktuelle Datum
   * @return String Aktuelles Datum
   */
  private String getCurrentTimestamp()
  {
    // Erzeuge 'SimpleDateFormat' das beschreibt, wie das Datum formatiert werden soll!
    // diverse Muster findet man in der Java-API
    SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    // Erzeuge einen Zeitstempel der aktuellen Zeit.
    Date now = new Date(); // erzeugt Datum aus aktueller Zeit
    // Erzeuge die Datums-Zeit-Zeichenfolge
    String strDate = sdfDate.format(now); // formatiert

    return strDate;
  }
}
