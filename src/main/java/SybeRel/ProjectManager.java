package SybeRel;

/**
 * Die Projektmanagerklasse.
 * Bindet die Projektdaten mit den Daten der Systemkomponenten (Bus, Geräte)
 * und übergibt der GUI den Dateinamen des aktuellen Projektes.
 */
public class ProjectManager
{
  // Private Attribute:
  // *****************************************************************************************
  private Project currentProject;         // Referenz auf die Daten des aktuellen Projektes
  
  
  // Konstruktor:
  // *****************************************************************************************
  public ProjectManager()
  {
    currentProject = new Project();
  }
  
  
  // Zugriffsmethoden:
  // *****************************************************************************************

  /**
   * Setzt die Referenz des aktuellen Projektes
   * @param val Referenz auf das aktuelle Projekt
   */
  public void setCurrentProject(Project val)
  {
    currentProject = val;
  }
  
  /**
   * Liefert die Referenz auf das aktuelle Projektobjekt
   * @return Project Referenz auf das aktuelle Projekt
   */
  public Project getCurrentProject()
  {
    return currentProject;
  }

  
  // Spezielle Methoden:
  // *****************************************************************************************

  /**
   * Die Systemdaten werden mit den Daten des aktuellen Projektes synchronisiert.
   * Es wird mindestens ein Bussegment erzeugt, der Text wird auf 'default'
   * gesetzt und die aktuelle Liste der angemeldeten Geräte wird in die Daten
   * des Projektes übernommen.
   */
  public void synchronizeCurrentProject()
  {
    // Gibt es ein Bussegment? Wenn nicht, anlegen...
    if (currentProject.getNumberOfBusSegments() < 1)
    {
      currentProject.addNewBusSegment();
    }

    // Text setzen:
    currentProject.getBusSegment(0).setDescription("default");
    // Liste der Geräte kopieren
    currentProject.getBusSegment(0).copyDeviceList(Main.getBus().getDeviceList());
  }
  
  /**
   * Speichert den Projektinhalt des aktuellen Projektes xml-kodiert in eine Datei.
   * Die Projektdaten werden dabei mit den Daten des Systems synchronisiert.
   * (Es findet eine Aktualisierung der Daten der Projektdatei statt).
   *
   * @param filename Dateiname der Projektdatei, in welche abgespeichert werden soll
   */
  public void saveCurrentProject(String filename)
  {
    // Project-Objekt updaten
    synchronizeCurrentProject();
    
    // Objekt abspeichern
    Project.saveToFile(currentProject, filename);
    
    // Dateiinformation an die GUI übergeben
    Main.getGUI().setProjectFilename(filename);
  }
  
  /**
   * Liest den Projektinhalt der gespeicherten aktuellen Projektdatei in das Projektobjekt ein.
   * Es findet keine Aktualisierung der Daten der Projektdatei statt.
   * Anschließend wird das in der Projektdatei enthaltene Bus-Layout in das System geladen
   * (z.B.: Liste der angemeldeten Geräte im Bus).
   *
   * @param filename Dateiname der Projektdatei, aus der geladen werden soll
   */
  public void loadCurrentProject(String filename)
  {
    // Objekt einlesen; eine unlesbare Datei lässt das aktuelle Projekt unverändert:
    Project project = Project.loadFromFile(filename);
    if (project == null) return;
    currentProject = project;
    
    // Liste der Geräte in das System laden:
    if (currentProject.getNumberOfBusSegments() > 0)
    {
      Main.getBus().copyDeviceList(currentProject.getBusSegment(0).getDeviceList());
    }
    
    // Dateiinformation an die GUI übergeben
    Main.getGUI().setProjectFilename(filename);
  }

}
