package SelraRia;

import IXMEREX.GUI_DeviceSettings_xBS_KMRTD_UP;
import IXMEREX.GUI_DeviceStates_xBS_KMRTD_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital;
import GarveBex.PDDigital8;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;
import SydeLix.TextTools;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Klasse für Gerät xBS_KMRTD_UP
 */
public class TW3Device_xBS_KMRTD_UP extends TW3Device_Sensor {

  // Paket-Größe für devspez-Daten für die verschiedenen SW-Versionen
  private static final int SIZE_DEVSPEZ_V100 = 28;
  /**
   * Version 1.1 adds one byte, the RT-XY mode at index 28, so the size is 28 + 1.
   */
  private static final int SIZE_DEVSPEZ_V101 = 29;

  // Indizes für devspez-Daten
  private static final int IDX_DEVSPEZ_RFE07D_MODEL = 0;
  private static final int IDX_DEVSPEZ_RFE07D_FIRMWARE = 1;
  private static final int IDX_DEVSPEZ_RFE07D_TEMP_SOLL = 10;  // Temperatur-Sollwert, nur schreibend
  private static final int IDX_DEVSPEZ_RFE07D_VENTILATOR = 11; // Ventilator-Status, nur schreibend
  private static final int IDX_DEVSPEZ_RFE07D_PRESENCE = 12;   // Präsenz-Status, nur schreibend
  private static final int IDX_DEVSPEZ_RFE07D_TEMP_OFFSET = 19;
  private static final int IDX_DEVSPEZ_RFE07D_TEMP_SOLL_MIN = 20;
  private static final int IDX_DEVSPEZ_RFE07D_TEMP_SOLL_MAX = 21;
  private static final int IDX_DEVSPEZ_RFE07D_TEMP_STEPS = 22;
  private static final int IDX_DEVSPEZ_RFE07D_TEMP_UNIT = 23;
  private static final int IDX_DEVSPEZ_RFE07D_MODE = 24;
  private static final int IDX_DEVSPEZ_RFE07D_LCD_LIGHT = 25;
  private static final int IDX_DEVSPEZ_SPEZ_COMMAND = 26;
  private static final int IDX_DEVSPEZ_POLLCYCLE = 27;
  private static final int IDX_DEVSPEZ_RTXY_MODE = 28;

	// Funktions-Bits in IDX_DEVSPEZ_RFE07D_MODE
	private static final int BIT_RFE07D_MODE_VENTILATOR = 0, BIT_RFE07D_MODE_PRESENCE = 1, BIT_RFE07D_MODE_HUMIDITY = 2;

	// Feuchte-Bit in RFE07D_Model
	private static final int BIT_RFE07D_MODEL_HUMIDITY = 0;

  // Bitmasken für IDX_DEVSPEZ_RFE07D_VENTILATOR und IDX_DEVSPEZ_RFE07D_PRESENCE
  private static final int MASK_RFE07D_VENTILATOR = 0b00001111;
  private static final int MASK_RFE07D_PRESENCE   = 0b00000011;

  private static final int SPEZCMD_NONE = 0x00;
  /**
   * This command is written to byte 26 by sendSetDefaultSettings and cleared again by
   * sendSettings.
   */
  private static final int SPEZCMD_SET_DEFAULT_PARAMETER = 0xA0;

  /**
   * The poll cycle is given in seconds and stored as one devspez byte.
   */
  private static final int DEFAULT_POLLCYCLE = 10;    // 10 Sekunden
  private static final int DEFAULT_RTXY_MODE = 0;     // Eingang inaktiv

  // Anzahl der Adressen, die von diesem Gerät belegt werden (abhängig von den freigeschalteten
  // (aktivierten) Kanälen)
  // RFE_Mode: x----210  Bit 0 = Ventilator; Bit 1 = Präsenz; Bit 2 = Feuchte
  private static final int[] TAB_NUMBER_DIGITAL_ADR = {0, 1, 1, 1, 0, 1, 1, 1};
  /**
   * Both tables are indexed by the mode byte (bit 0 ventilator, bit 1 presence, bit 2 humidity),
   * so only mode values 0 to 7 are valid. Any digital function occupies one digital address.
   * Humidity raises the analog addresses from 2 to 3. For example, mode 5 (ventilator and
   * humidity) gives 1 digital and 3 analog addresses.
   */
  private static final int[] TAB_NUMBER_ANALOG_ADR  = {2, 2, 2, 2, 3, 3, 3, 3};

  // Schrittweite der Sollwert-Einstellung, Index = Code, Wert = Bedeutung
  private static final String TABLE_RFE07D_TEMP_STEPS[] = {"0,1 °C", "0,5 °C", "1,0 °C"};
  private static final ArrayList<Integer> TAB_IDX_TEMPSTEP = new ArrayList<Integer>(3);

  // Temperatureinheit
  private static final String TABLE_RFE07D_TEMP_UNITS[] = {"°C", "°F"};

  // Funktion des RT-XY-Eingangs
  private static final String TABLE_RTXY_MODES[] = {"inaktiv", "Kanal A", "Kanal B", "Kanal C", "Kanal D",
                                                            "Kanal A+B", "Kanal C+D"};

  static { // statischer Initialisierer
    // The position in the list is the UI index and the value is the raw byte. Index 0 maps to 1
    // (0.1 °C), 1 to 5 (0.5 °C) and 2 to 10 (1.0 °C). This order must match
    // TABLE_RFE07D_TEMP_STEPS.
    TAB_IDX_TEMPSTEP.add(0, 1);
    TAB_IDX_TEMPSTEP.add(1, 5);
    TAB_IDX_TEMPSTEP.add(2, 10);
  }

  // alle geschützten Speicherbereiche der SW-Version 1.0
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES_V100 = {
    new MemoryRange(128, SIZE_DEVSPEZ_V100)
  };

  // alle geschützten Speicherbereiche der SW-Version 1.1
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES_V101 = {
    new MemoryRange(128, SIZE_DEVSPEZ_V101)
  };

  // Speicherbereiche die mit "Sende Parameter" übertragen werden
  // Offset-Temperatur, Soll-Min.-Temperatur, Soll-Max.-Temperatur, Schritt-Weite, Temperatur-Einheit,
  // Modus, LCD-Helligkeit, Befehls-Byte
  private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = {
    new MemoryRange(19, 10)
  };


  /**
   * Konstruktor
   */
  public TW3Device_xBS_KMRTD_UP() {
  }

  /**
   * Konstruktor
   * 
   * @param tele
   *          XBusTelegram, welches den Empfang einer Antwort dieses Gerätes repräsentiert
   */
  public TW3Device_xBS_KMRTD_UP(XBusTelegram tele) {
    super(tele);
  }

  /**
   * Liefert die Anzahl der analogen Eingänge des Gerätes
   * @return Anzahl der analogen Eingänge
   */
  @Override
  public int getNumberOfAnalogInputs() {
    // The device always reports three analog inputs, while the number of occupied analog addresses
    // varies between 2 and 3 with the mode.
    return 3;
  }

  /**
   * Liefert die Anzahl digitaler Geräteadressen, welche von diesem Gerät belegt werden
   * (abhängig von der Betriebsart)
   * 
   * @return die Anzahl belegter Geräteadressen
   */
  @Override
  public int getNumberOfOccupiedDigitalAddresses() {
    // A mode byte above 7 would throw ArrayIndexOutOfBoundsException here. setRFE07D_Mode only
    // ever writes 0 to 7.
    return TAB_NUMBER_DIGITAL_ADR[getRFE07D_Mode()];
  }

  /**
   * Liefert die Anzahl analoger Geräteadressen, welche von diesem Gerät belegt werden
   * (abhängig von der Betriebsart)
   * 
   * @return die Anzahl belegter Geräteadressen
   */
  @Override
  public int getNumberOfOccupiedAnalogAddresses() {
    return TAB_NUMBER_ANALOG_ADR[getRFE07D_Mode()];
  }

  /**
   * Liefert, ob das Gerät devspez-Daten enthält
   * 
   * @return true, das Gerät enthält devspez-Daten
   */
  @Override
  public boolean containsDevspezData() {
    return true;
  }

  /**
   * Liefert, ob das Gerät einen Popup-Menüeintrag <code>Adr-Offset einstellen</code> hat
   * 
   * @return true, das Gerät hat einen Popup-Menüeintrag <code>Adr-Offset einstellen</code>
   */
  @Override
  public boolean hasPopupAddrOffset() {
    return true;
  }

  /**
   * Liefert, ob das Gerät einen Popup-Menüeintrag <code>Geräteeinstellungen</code> hat
   * 
   * @return true, das Gerät hat einen Popup-Menüeintrag <code>Geräteeinstellungen</code>
   */
  @Override
  public boolean hasPopupSettings() {
    return true;
  }

  /**
   * Liefert, ob das Gerät einen Popup-Menüeintrag <code>Gerätezustände</code> hat
   * 
   * @return true, das Gerät hat einen Popup-Menüeintrag <code>Gerätezustände</code>
   */
  @Override
  public boolean hasPopupStates() {
    return true;
  }

  /**
   * Liefert, ob das Gerät eine Funktion "Umschalten" hat
   * 
   * @return true, das Gerät hat eine Funktion "Umschalten"
   */
  @Override
  public boolean hasFunctionSwitch() {
    return true;
  }

  /**
   * Liefert die EEPROM-Adress-Bereiche, die von diesem Gerät geschützt werden.
   * 
   * @return die geschützten EEPROM-Adress-Bereiche des Gerätes
   */
  @Override
  public MemoryRange[] getProtectedEEPROMRanges() {
    MemoryRange[] range;
    // Versions from 0x0101 on protect one more byte starting at EEPROM address 128.
    if (getSW_Version() >= 0x0101) {
      range = TAB_PROTECTED_EEPROM_RANGES_V101;
    } else {
      range = TAB_PROTECTED_EEPROM_RANGES_V100;
    }
    return MemoryRange.concat(super.getProtectedEEPROMRanges(), range);
  }

  /**
   * Liefert die EEPROM-Adress-Bereiche, die mit dem Kommando "Sende Gerätedaten" von
   * diesem Gerät übertragen werden.
   * 
   * @return die EEPROM-Adress-Bereiche, die mit dem Kommando "Sende Gerätedaten" übertragen werden
   */
  @Override
  protected MemoryRange[] getSendSettingsRanges() {
    return TAB_SEND_SETTINGS_RANGES;
  }


  /**
   * Aktualisiert die Prozessdaten des Gerätes aus einem empfangenen Telegramm:<br>
   * <ul>
   *   <li>Status der digitalen Eingänge (Ventilator/Präsenz)</li>
   *   <li>analoge Werte (Temperatur-Istwert, Temperatur-Sollwert, rel. Feuchte)</li>
   * </ul>
   * 
   * @param tele
   *          das empfangene Telegramm
   * @return true, wenn eine Aktualisierung durchgeführt wurde, sonst false
   */
  @Override
  public boolean updateDevice(XBusTelegram tele) {
    // The base class handles the telegram first. Commands 1 and 2 are only evaluated here if it
    // reported no change. Other commands leave change false.
    boolean change = super.updateDevice(tele);

    if (! change) {
      ProcessData data = null;
      String short_descr, detail_descr; 

      switch (tele.getCommand()) {
        
        case 1: // Status der digitalen Eingänge
          data = new PDDigital8(tele);
          data.setDescriptions(new String[] {Main.bundle.getString("VENT./PRÄS."),
                                             Main.bundle.getString("VENT./PRÄS.")});
          data.setType(1);

          change = updateProcessData(data);
          break;
          
        case 2: // analoge Werte
          data = new PDScaledValue(tele);
          ScaledValue scval = ((PDScaledValue) data).getValue();

          // Only scale 0 with index 0 or 1 (actual value and setpoint) and scale 2 with index 2
          // (humidity) get a type and text. Every other combination gets type 0 and "?".
          switch (scval.getScale()) {
            case 0: // Temperatur
              if (scval.getIndex() == 0) {
                data.setType(5);
                short_descr = Main.bundle.getString("TEMP. IST");
                detail_descr = Main.bundle.getString("TEMPERATUR ISTWERT");
              } else if (scval.getIndex() == 1) {
                data.setType(6);
                short_descr = Main.bundle.getString("TEMP. SOLL");
                detail_descr = Main.bundle.getString("TEMPERATUR SOLLWERT");
              } else {
                data.setType(0);
                detail_descr = "?";
                short_descr = "?";
              }
              break;
            case 2: // Feuchte
              if (scval.getIndex() == 2) {
                data.setType(7);
                short_descr = Main.bundle.getString("FEUCHTE");
                detail_descr = Main.bundle.getString("RELATIVE FEUCHTIGKEIT");
              } else {
                data.setType(0);
                detail_descr = "?";
                short_descr = "?";
              }
              break;
            default:
              data.setType(0);
              detail_descr = "?";
              short_descr = "?";
              break;
          }

          data.setDescriptions(new String[] {short_descr, detail_descr, null});
          change = updateProcessData(data);
          break;
      }
      
      // data is set in both cases that can make change true, so the event always carries the
      // process data.
      if (change) {
        // Änderung melden
        fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
      }
    }

    return change;
  }


  /**
   * Liefert alle Geräte-Daten (devspez-Daten) als String-Array, damit können außerhalb 
   * dieser Geräte-Klasse problemlos Geräte-Specials gebildet werden.
   * 
   * @return ein String-Array mit den Geräte-Daten (devspez-Daten)
   */
  @Override
  public String[] getDevspez_StringData() {
    final String UNIT_SECOND = "s",
                 NEW_LINE = "\r\n",
                 EMPTY = "";

    // The entries are label/value pairs. 11 pairs fill all 22 slots, so adding an entry needs a
    // larger array.
    String data[] = new String[22];
    int i = 0;
    ScaledValue aval = new ScaledValue(0, 0);
    
    data[i++] = Main.bundle.getString("ABFRAGEZYKLUS:");
    data[i++] = String.valueOf(getPollCycle()) + UNIT_SECOND;
    data[i++] = Main.bundle.getString("RT-XY BETRIEBSART:");
    data[i++] = TABLE_RTXY_MODES[getRTxyMode()];
    data[i++] = Main.bundle.getString("MODEL:");
    data[i++] = getRFE07D_Model();
    data[i++] = Main.bundle.getString("FIRMWARE:");
    data[i++] = getRFE07D_Firmware();
    data[i++] = Main.bundle.getString("TEMP. SOLL MIN.:");
    aval.setOutputValue(getRFE07D_TemperatureSollMin());
    data[i++] = aval.getValueAsString();
    data[i++] = Main.bundle.getString("TEMP. SOLL MAX.:");
    aval.setOutputValue(getRFE07D_TemperatureSollMax());
    data[i++] = aval.getValueAsString();
    data[i++] = Main.bundle.getString("TEMP. OFFSET:");
    aval.setOutputValue(getRFE07D_TemperatureOffset());
    data[i++] = aval.getValueAsString();
    data[i++] = Main.bundle.getString("TEMP. SCHRITTWEITE:");
    int step = getRFE07D_TemperatureStep();
    data[i++] = (step >= 0) ? TABLE_RFE07D_TEMP_STEPS[step] : "?";
    data[i++] = Main.bundle.getString("TEMP. EINHEIT:");
    // The unit byte is used directly as an index. Only raw values 0 and 1 have a label.
    int unit = getRFE07D_TemperatureUnit();
    data[i++] = (unit < TABLE_RFE07D_TEMP_UNITS.length) ? TABLE_RFE07D_TEMP_UNITS[unit] : "?";
    data[i++] = Main.bundle.getString("HELLIGKEIT LCD:");
    data[i++] = String.valueOf(getRFE07D_LCDLight());
    data[i++] = Main.bundle.getString("BETRIEBSART:");
    // The active functions are joined with CRLF. The string stays empty when no function bit is
    // set.
    String modes = EMPTY;
    if (isRFE07D_Mode_Ventilator()) modes += Main.bundle.getString("LÜFTUNG");
    if (isRFE07D_Mode_Presence()) {
      if (! modes.equals(EMPTY)) modes += NEW_LINE;
      modes += Main.bundle.getString("PRÄSENZ");
    }
    if (isRFE07D_Mode_Humidity()) {
      if (! modes.equals(EMPTY)) modes += NEW_LINE;
      modes += Main.bundle.getString("FEUCHTIGKEIT");
    }
    data[i++] = modes;

    return data;
  }

  /**
   * Erzeugt den Dialog mit den Geräte-Zuständen und gibt ihn zurück.
   * 
   * @param parent
   *          zugehörige Haupt-Fenster
   * @return Dialog zum Anzeigen/Bearbeiten dieses Geräte-Datensatzes
   */
  @Override
  public JDeviceDialog getDeviceStatesDialog(Object parent) {
    // parent must be a Frame, otherwise this cast throws ClassCastException. The same applies to
    // the settings dialog.
    return new GUI_DeviceStates_xBS_KMRTD_UP((Frame) parent, false);
  }

  /**
   * Erzeugt den Dialog mit den Geräte-Einstellungen und gibt ihn zurück.
   * 
   * @param parent
   *          zugehörige Haupt-Fenster
   * @return Dialog zum Anzeigen/Bearbeiten dieses Geräte-Datensatzes
   */
  @Override
  public JDeviceDialog getDeviceSettingsDialog(Object parent) {
    return new GUI_DeviceSettings_xBS_KMRTD_UP((Frame) parent, false);
  }


  // Getter
  
  /**
   * Liefert den gerätespezifischen devspez-Daten-String &quot;Model&quot;<br>
   * <strong>devspez-Daten 0</strong>
   * <ul>
   * <li>Bit 0: 1 = mit Feuchte</li>
   * </ul>
   * 
   * @return devspez-Daten: Model
   */
  public final String getRFE07D_Model() {
    int model = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_MODEL);
    // Only the raw byte is shown as hex. Test the humidity bit with isRFE07D_Model_with_Humidity.
    return "0x" + TextTools.getByteInHexString(model);
  }

  /**
   * Liefert, ob der RFE07D mit rel. Feuchte ausgestattet ist
   * @return true, wenn das Feuchte-Bit im Model gesetzt ist
   */
  public final boolean isRFE07D_Model_with_Humidity() {
    int model = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_MODEL);
    // This is the hardware bit in the model byte. It is independent of the humidity bit 2 in the
    // mode byte.
    return (model & (1 << BIT_RFE07D_MODEL_HUMIDITY)) != 0;
  }

  
  /**
   * Liefert den gerätespezifischen devspez-Daten-String &quot;Firmware&quot;<br>
   * <strong>devspez-Daten 1</strong>
   * 
   * @return devspez-Daten: Firmware
   */
  public final String getRFE07D_Firmware() {
    int version = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_FIRMWARE);
    return "0x" + TextTools.getByteInHexString(version);
  }

  
  /**
   * Liefert den Ventilator-Status
   * 
   * @return Ventilator-Status
   */
  public final int getRFE07D_Ventilator() {
    int vent = 0;
    // While no PDDigital is held under 1, this returns 0. The same holds for getRFE07D_Presence.
    ProcessData pd = getProcessData(1);
    if (pd instanceof PDDigital) {
      int pattern = ((PDDigital) pd).getBitPattern();
      vent = pattern & MASK_RFE07D_VENTILATOR;
    }
    return vent;
  }

  /**
   * Liefert den Präsenz-Status
   * 
   * @return Präsenz-Status
   */
  public final int getRFE07D_Presence() {
    int pres = 0;
    ProcessData pd = getProcessData(1);
    if (pd instanceof PDDigital) {
      int pattern = ((PDDigital) pd).getBitPattern();
      // Where the presence bits sit depends on the current mode byte, not on the telegram. For
      // example, pattern 0b010011 with ventilator on gives ventilator 3 and presence 1. With
      // ventilator off, the same pattern gives presence 3.
      if (isRFE07D_Mode_Ventilator()) {
        // Ventilator belegt Bit 0 bis Bit 3, Präsenz Bit 4 und 5
        pres = (pattern >> 4) & MASK_RFE07D_PRESENCE;
      } else {
        // Ventilator ist nicht vorhanden, Präsenz belegt Bit 0 und 1
        pres = pattern & MASK_RFE07D_PRESENCE;
      }
    }
    return pres;
  }
  

  /**
   * Liefert den Temperatur-Offset: T = <i>raw</i> (vorzeichenbehaftet) * 0,1
   * 
   * @return Temperatur-Offset
   */
  public final float getRFE07D_TemperatureOffset() {
    int val_int = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_OFFSET);
    // The reverse of the setter: raw 241 becomes (byte) -15, which gives -1.5.
    byte val_byte = (byte) (val_int & 0xFF);
    float val_float = val_byte / 10.0f;
    return val_float;
  }
  
  /**
   * Liefert den Temperatur-Sollwert-Min.
   * 
   * @return Temperatur-Sollwert-Min.
   */
  public final float getRFE07D_TemperatureSollMin() {
    int val_int = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_SOLL_MIN);
    ScaledValue val = new ScaledValue(0, 0);
    val.setInputValue(val_int);
    return (Float) val.getOutputValue();
  }
  
  /**
   * Liefert den Temperatur-Sollwert-Max.
   * 
   * @return Temperatur-Sollwert-Max.
   */
  public final float getRFE07D_TemperatureSollMax() {
    int val_int = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_SOLL_MAX);
    ScaledValue val = new ScaledValue(0, 0);
    val.setInputValue(val_int);
    return (Float) val.getOutputValue();
  }
  
  /**
   * Liefert den Index der Temperatur-Schrittweite in <code>TABLE_RFE07D_TEMP_STEPS</code>
   * 
   * @return Index der Temperatur-Schrittweite
   */
  public final int getRFE07D_TemperatureStep() {
    int raw = super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_STEPS);
    // The raw byte is the step in tenths (1, 5 or 10). Any other raw value gives -1, which is not
    // a valid index into TABLE_RFE07D_TEMP_STEPS.
    return TAB_IDX_TEMPSTEP.indexOf(raw);
  }
  
  /**
   * Liefert die Temperatur-Schrittweiten als String-Array<br>
   * int-Wert wird als Index in diesem Array verwendet.
   * 
   * @return die Temperatur-Schrittweiten als String-Array
   */
  public final String[] getRFE07D_TemperatureSteps() {
    return TABLE_RFE07D_TEMP_STEPS;
  }
  
  /**
   * Liefert die Temperatureinheit, siehe <code>TABLE_RFE07D_TEMP_UNITS</code>
   * 
   * @return Temperatureinheit
   */
  public final int getRFE07D_TemperatureUnit() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_UNIT);
  }
  
  /**
   * Liefert die Temperatureinheiten als String-Array<br>
   * int-Wert wird als Index in diesem Array verwendet.
   * 
   * @return die Temperatur-Einheiten als String-Array
   */
  public final String[] getRFE07D_TemperatureUnits() {
    return TABLE_RFE07D_TEMP_UNITS;
  }

  /**
   * Liefert die Betriebsart (Funktions-Bits)
   * 
   * @return Betriebsart
   */
  public final int getRFE07D_Mode() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_MODE);
  }
  
  /**
   * Liefert die LCD-Beleuchtung
   * 
   * @return LCD-Beleuchtung
   */
  public final int getRFE07D_LCDLight() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_LCD_LIGHT);
  }
  
  /**
   * Liefert den Abfragezyklus
   * 
   * @return Abfragezyklus in Sekunden
   */
  public final int getPollCycle() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_POLLCYCLE);
  }
  
  /**
   * Liefert, ob die SW-Version den RT-XY-Modus unterstützt
   * @return true, wenn der RT-XY-Modus unterstützt wird
   */
  public final boolean isRTxyModeSupported() {
    return (getSW_Version() >= 0x0101);
  }
  
  /**
   * Liefert den RTxy-Modus als Index in <code>TABLE_RTXY_MODES</code>
   * (unbekannte Werte werden als 0 geliefert)
   * 
   * @return RTxy-Modus
   */
  public final int getRTxyMode() {
    int mode = super.getDevspez_ByteValue(IDX_DEVSPEZ_RTXY_MODE);

    // Mapping Sonderfälle
    if (mode >= TABLE_RTXY_MODES.length) mode = 0;
    
    return mode;
  }

  /**
   * Liefert die RTxy-Modi als String-Array<br>
   * int-Wert wird als Index in diesem Array verwendet.
   * 
   * @return die RTxy-Modi als String-Array
   */
  public final String[] getRTxyModes() {
    return TABLE_RTXY_MODES;
  }

  // Abfrage der Funktions-Bits der Betriebsart
  public final boolean isRFE07D_Mode_Ventilator() {
    return (getRFE07D_Mode() & (1 << BIT_RFE07D_MODE_VENTILATOR)) != 0;
  }

  public final boolean isRFE07D_Mode_Presence() {
    return (getRFE07D_Mode() & (1 << BIT_RFE07D_MODE_PRESENCE)) != 0;
  }

  public final boolean isRFE07D_Mode_Humidity() {
    return (getRFE07D_Mode() & (1 << BIT_RFE07D_MODE_HUMIDITY)) != 0;
  }

  
  // Setter
  /**
   * Setzt den gerätespezifischen Daten-String: Temperatur-Sollwert
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_TemperatureSoll(float val) {
    ScaledValue scaled = new ScaledValue(0, 0);
    scaled.setOutputValue(val);
    // The same ScaledValue(0, 0) is used as for the min/max getters and setters, so all three
    // bytes share one encoding.
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_SOLL, (int) scaled.getInputValue());
  }

  /**
   * Setzt den gerätespezifischen Daten-String: Ventilator-Status
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_Ventilator(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_VENTILATOR, val);
  }

  /**
   * Setzt den gerätespezifischen Daten-String: Präsenz-Status
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_Presence(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_PRESENCE, val);
  }

  /**
   * Setzt den gerätespezifischen Daten-String: Temperatur-Offset
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   *          
   * @see #getRFE07D_TemperatureOffset()
   */
  public final void setRFE07D_TemperatureOffset(float val) {
    // The offset is stored in tenths as a two's-complement byte, so only -12.8 to 12.7 fits. The
    // cast truncates toward zero. For example, -1.5 becomes -15, which is stored as 0xF1 (241),
    // and 0.25 becomes 2.
    int val_int = (int) (val * 10.0f) & 0xFF;
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_OFFSET, val_int);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Temperatur-Sollwert-Min.
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_TemperatureSollMin(float val) {
    ScaledValue scaled = new ScaledValue(0, 0);
    scaled.setOutputValue(val);
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_SOLL_MIN, (int) scaled.getInputValue());
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Temperatur-Sollwert-Max.
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_TemperatureSollMax(float val) {
    ScaledValue scaled = new ScaledValue(0, 0);
    scaled.setOutputValue(val);
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_SOLL_MAX, (int) scaled.getInputValue());
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Temperatur-Schrittweite
   * 
   * @param val
   *          Index der Schrittweite in <code>TABLE_RFE07D_TEMP_STEPS</code>
   */
  public final void setRFE07D_TemperatureStep(int val) {
    // val must be 0 to 2, otherwise ArrayList.get throws IndexOutOfBoundsException.
    int raw = TAB_IDX_TEMPSTEP.get(val);
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_STEPS, raw);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Temperatureinheit
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_TemperatureUnit(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_TEMP_UNIT, val);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Betriebsart
   * 
   * @param vent
   *          Ventilator-Funktion aktiv
   * @param pre
   *          Präsenz-Funktion aktiv
   * @param hum
   *          Feuchte-Funktion aktiv
   */
  public final void setRFE07D_Mode(boolean vent, boolean pre, boolean hum) {
    int val = 0;
    // The bit weights 1, 2 and 4 match BIT_RFE07D_MODE_VENTILATOR, _PRESENCE and _HUMIDITY. The
    // result is always 0 to 7, a valid index into the address tables.
    if (vent) val++;
    if (pre) val += 2;
    if (hum) val += 4;
    
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_MODE, val);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: LCD-Beleuchtung
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRFE07D_LCDLight(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RFE07D_LCD_LIGHT, val);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Befehls-Byte
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setSpezCommand(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_SPEZ_COMMAND, val);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: Abfragezyklus
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setPollCycle(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_POLLCYCLE, val);
  }
  
  /**
   * Setzt den gerätespezifischen Daten-String: RTxy-Modus
   * 
   * @param val
   *          neuer Wert des gerätespezifische Daten-String
   */
  public final void setRTxyMode(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_RTXY_MODE, val);
  }
  
  // Actions
  /**
   * Überträgt Temperatur-Sollwert, Ventilator-Status und Präsenz-Status
   * (devspez-Daten 10 bis 12) auf das Gerät.
   */
  public final void sendData() {  
    int startadr = IDX_DEVSPEZ_RFE07D_TEMP_SOLL;
    int endadr = IDX_DEVSPEZ_RFE07D_PRESENCE;
    // The size is 12 - 10 + 1 = 3 bytes: setpoint, ventilator and presence are always sent
    // together. The three setters should therefore all be called before sending.
    int size = endadr - startadr + 1;
    int[] data = super.getDevspezRawData(startadr, size);
    bus.sendTelegram(createCMD_DEVSPEZ_SET(startadr, size, data));
  }

  /**
   * Überträgt die Einstellungen ohne Sonder-Befehl.
   */
  @Override
  public final void sendSettings() {
    setSpezCommand(SPEZCMD_NONE);
    // The settings range sent by the base class covers devspez bytes 19 to 28, which includes the
    // command byte at 26. The byte is cleared first so that a 0xA0 left over from
    // sendSetDefaultSettings is not sent again, which would reset the parameters a second time.
    super.sendSettings();
  }
  
  /**
   * Setzt die Geräte-spezifischen Parameter auf Standard-Werte zurück
   * (Befehls-Byte, Abfragezyklus und RTxy-Modus werden übertragen)
   */
  public final void sendSetDefaultSettings() {
    setSpezCommand(SPEZCMD_SET_DEFAULT_PARAMETER);
    setPollCycle(DEFAULT_POLLCYCLE);
    setRTxyMode(DEFAULT_RTXY_MODE);
    int startadr = IDX_DEVSPEZ_SPEZ_COMMAND;
    // The three values are stored before the raw data is read, so the telegram carries them. The
    // size is 29 - 26 = 3 bytes: command byte, poll cycle and RT-XY mode (26 to 28).
    int size = SIZE_DEVSPEZ_V101 - startadr;
    int[] data = super.getDevspezRawData(startadr, size);
    bus.sendTelegram(createCMD_DEVSPEZ_SET(startadr, size, data));    
  }
}
