package SybeRel;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;

import GarveBex.ProcessData;

import SydeLix.TextTools;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Ereignis-Listener, der alle Prozessdaten protokolliert.
 * (Methode stateChanged)
 */
public class ProcessDataLog extends DataLogger implements ChangeListener
{
  // Attribute:
  // *****************************************************************************************
  private SimpleAttributeSet style;

  // Konstruktor:
  // *****************************************************************************************
  public ProcessDataLog()
  {
    // Stil vorbereiten
    style = new SimpleAttributeSet();
    
    // Vordergrundfarbe setzen:
    StyleConstants.setForeground(style, Color.black);
    
    // Schriftart: nichtproportional
    StyleConstants.setFontFamily(style, "monospaced");
  }
  
  // Ereignisbehandlung:
  // *****************************************************************************************
  /**
   * Empfängt Informationen von Änderungen der Prozessdaten eines Gerätes.
   * @param e Ereignisdaten
   */
  public void stateChanged(ChangeEvent e)
  {
    // Verarbeiten
    if (e != null)
    {
      DeviceChangeEventData data = (DeviceChangeEventData)e.getSource();
      
      // Nur beobachtete Geräte protokollieren
      if ((data != null) && data.getDevice().isWatched()) logProcessData(data.getDevice(), data.getProcessData());
    }
  }
  
  // Hilfsmethoden:
  // *****************************************************************************************
  /**
   * Protokolliert die Nachricht;
   * fügt die Nachricht an das Ende des Protokolls an.
   * @param dev Gerät, von dem die Daten stammen
   * @param pd Prozessdaten, die protokolliert werden sollen
   */
  private void logProcessData(TW3Device dev, ProcessData pd)
  {
    String EMPTY_STRING = "";
    String DOPPELPUNKT = ":";
    String SPACE = " ";
    
    // Sinnvoll ?
    if (isRunning() && (pd != null))
    {
      String timestamp;
      String device;
      String data;

      try
      {
        truncBuffer();
        
        timestamp = EMPTY_STRING;
        device = EMPTY_STRING;
        data = EMPTY_STRING;
  
        // Zeitstempel: 00:00:00
        // ************************************************************************************
        timestamp += getTimestamp();
        timestamp += DOPPELPUNKT + SPACE;
      
        // Geräteinformationen: NAME_DES_GERÄTES
        // ************************************************************************************
        // Name des Gerätes
        device += TextTools.leftPad(dev.getDevice_TypeAsString(), 12);
        device += SPACE;
      
        // Adresse: <ADR:xx>
        // ************************************************************************************
        device += "<";
        device += Main.bundle.getString("ADR:");
        device += TextTools.rightPad(dev.getAddressAsString(), 4);
        device += ">";
        device += SPACE + SPACE;
      
        // Daten-Information: <xxxx xxxx xxxx xxxx xxxx>
        // ************************************************************************************
        data += "<";
        data += pd.toString(18);
        data += ">";
        data += "\n";

        // Zähler aktualisieren
        incEntryCounter();
      
        // An das Ende des Dokuments anheften
        doc.insertString(doc.getLength(),
                         timestamp +
                         device +
                         data,
                         style);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
