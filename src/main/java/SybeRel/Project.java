package SybeRel;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import SelraRia.TW3Device;

/**
 * Projektklasse.
 * Beschreibt alle Informationen, um das Gesamtbus-Layout (Verdrahtung) zu speichern.
 */
public class Project implements Serializable
{
  // Private Attribute:
  // *****************************************************************************************
  private ProjectInformation projectInformation;
  private ArrayList<BusSegment> busSegments;

  // Konstruktor:
  // *****************************************************************************************
  public Project()
  {
    // Projekt-Informationen:
    projectInformation = new ProjectInformation();

    // Liste der Bussegmente vorbereiten (Anfangskapazität 1)
    busSegments = new ArrayList<BusSegment>(1);
  }

  // Zugriffsmethoden:
  // *****************************************************************************************
  /**
   * Setzt die Informationen über das Projekt
   * @param val Referenz auf die Projektinformationen
   */
  public void setProjectInformation(ProjectInformation val)
  {
    projectInformation = val;
  }

  /**
   * Setzt die Referenz auf die Liste der Bussegmente
   * @param val Referenz auf die Liste der Bussegmente
   */
  public void setBusSegments(ArrayList<BusSegment> val)
  {
    busSegments = val;
  }

  /**
   * Liefert die Refenz auf die Klasse der Projektinformationen.
   * @return ProjectInformation Referenz auf die Projektinformationen
   */
  public ProjectInformation getProjectInformation()
  {
    return projectInformation;
  }

  /**
   * Liefert die Referenz auf die Liste der Bussegmente
   * @return ArrayList Referenz auf die Liste der Bussegmente
   */
  public ArrayList<BusSegment> getBusSegments()
  {
    return busSegments;
  }

  /**
   * Fügt ein Bussegment zur Liste der Bussegmente hinzu.
   * @param segment Referenz auf das neue Bussegment
   */
  public void addBusSegment(BusSegment segment)
  {
    busSegments.add(segment);
  }

  /**
   * Erzeugt und ergänzt ein neues Bussegment in das Projekt.
   */
  public void addNewBusSegment()
  {
    // Neues Segment erzeugen...
    BusSegment segment = new BusSegment();
    // zur Liste hinzufügen...
    busSegments.add(segment);
  }

  /**
   * Liefert die Anzahl der in einem Projekt vorhandenen Bussegmente.
   * @return int Anzahl der Bussegmente
   */
  public int getNumberOfBusSegments()
  {
    // Größe der Liste...
    return busSegments.size();
  }

  /**
   * Liefert die Referenz auf ein in der Liste der Bussegmente
   * enthaltenes Bussegment.
   * @param index Indexposition des abgefragten Bussegments
   * @return BusSegment Referenz auf das Bussegment
   */
  public BusSegment getBusSegment(int index)
  {
    // Überprüfung auf Bereichsgrenzen...
    if (index < getNumberOfBusSegments())
    {
      // Element liefern...
      return busSegments.get(index);
    }
    else
    {
      return null;
    }
  }


  // Öffentliche statische Methoden:
  // *****************************************************************************************

  /**
   * Speichert die erhaltenen Projektinformationen in einer XML-Datei
   * @param project Die zu speichernden Projektinformationen
   * @param filename Dateiname der Projektdatei (mit Pfadangabe)
   */
  public static void saveToFile(Project project, String filename)
  {
    // Setzt das Speicherdatum des Projekts auf das aktuelle Systemdatum:
    project.getProjectInformation().setSaveDateToCurrentDate();
    // Setzt die Version des speichernden Programms
    project.getProjectInformation().setXBusManagerVersion(Main.getVersionString());

    File file = new File(filename);
    try (FileOutputStream f = new FileOutputStream(file))
    {
      XMLEncoder xenc = new XMLEncoder(f);
      xenc.writeObject(project);
      xenc.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Lädt Projektinformationen aus einer XML-Datei
   * @param filename Dateiname der Projektdatei (mit Pfadangabe)
   * @return Project Geladene Projektinformationen, null bei einer unlesbaren oder unzulässigen Datei
   */
  public static Project loadFromFile(String filename)
  {
    // Projektobjekt:
    Project project = new Project();

    // Überprüfung des Dateinamens:
    File file = new File(filename);

    // Existiert die Datei?
    if (file.exists())
    {
      // Datei öffnen...
      try (FileInputStream f = new FileInputStream(file))
      {
        checkXML(file);
        XMLDecoder xenc = new XMLDecoder(f);
        project = (Project)xenc.readObject();
        xenc.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    return project;
  }

  // Elemente, die der XMLEncoder in eine Projektdatei schreibt:
  private static final List<String> XML_ELEMENTS = Arrays.asList("java", "object", "void", "array", "null",
      "string", "char", "boolean", "byte", "short", "int", "long", "float", "double");

  /**
   * Prüft eine Projektdatei vor dem Dekodieren: Sie darf nur Projektklassen erzeugen,
   * nur deren Eigenschaften setzen und nur "add" aufrufen.
   * @param file Projektdatei
   * @throws Exception bei unzulässigem Inhalt oder unlesbarer Datei
   */
  private static void checkXML(File file) throws Exception
  {
    SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler()
    {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
      {
        String type = attributes.getValue("class");
        String method = attributes.getValue("method");
        if (!XML_ELEMENTS.contains(qName) || "class".equals(attributes.getValue("property"))
            || ((method != null) && !method.equals("add"))
            || ((type != null) && !qName.equals("java") && !isProjectClass(type)))
        {
          throw new SAXException("Unzulässiger Inhalt in der Projektdatei: <" + qName + ">");
        }
      }
    });
  }

  /**
   * Liefert, ob eine Projektdatei Objekte dieser Klasse enthalten darf.
   * @param name Klassenname aus der Projektdatei
   * @return boolean true für die Projektklassen, die Geräte mit ihrer Firmware, Listen und int-Felder
   */
  private static boolean isProjectClass(String name)
  {
    if (name.equals("int"))
    {
      return true;
    }
    try
    {
      Class<?> c = Class.forName(name, false, Project.class.getClassLoader());
      return (c == Project.class) || (c == BusSegment.class) || (c == ProjectInformation.class)
          || (c == DeviceList.class) || (c == ArrayList.class) || (c == TW3Firmware.class)
          || TW3Device.class.isAssignableFrom(c);
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
  }
}
