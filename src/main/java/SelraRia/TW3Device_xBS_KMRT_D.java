package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBS_KMRT_D;
import IXMEREX.GUI_DeviceSettings_xBS_KMRT_D;
import IXMEREX.GUI_DeviceStates_xBS_KMRT_D;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

/**
 * Behandlung von TW3-Ger‰ten vom Typ xBS/KMRT-D.
 *
 */
public class TW3Device_xBS_KMRT_D extends TW3Device_Sensor
{
  /**
   * xBS/KMRT-D: Es sind insgesamt 2 Byte an teilnehmerspezifischen Daten vorhanden.
   */
  private static final int SIZE_DEVSPEZ = 2;
  
  /**
   * xBS/KMRT-D: Ger‰tespezifische Kalibrierungsdaten sind ab SW-Version 2.72
   * vorhanden.
   * Es sind insgesamt 48 Byte an ger‰tespezifischen Daten vorhanden.
   * Bei alten Ger‰ten (SW-Version < 2.72) befinden sich in den speziellen
   * Speicherzellen keine auswertbaren Informationen.
   */
  private static final int SIZE_DEVCAL = 48;
  
  /**
   * xBS/KMRT-D: Index des Byte im spezielen EEPROM, in dem die Codierung des
   * Temperatur-Offsets gespeichert ist.
   */
  private static final int IDX_DEVSPEZ_TEMPERATUREOFFSETCODE = 0;
  
  /**
   * xBS/KMRT-D: Index des Byte im spezielen EEPROM, in dem der Messzyklus
   * gespeichert ist.
   */
  private static final int IDX_DEVSPEZ_MEASURECYCLE = 1;
  
  /**
   * xBS/KMRT-D: Anzahl der von verschiedenen Funktionen benutzten Digitaleingangsadressen.
   */
  private static final int[] TAB_NUMBER_DIGITAL_ADR =
    { 1,
      1,
      0,
      0,
      0,
      0,
      0,
      0,
      0,
      0
    };

  /**
   * xBS/KMRT-D: Anzahl der von verschiedenen Funktionen benutzten Analogeingangsadressen.
   */
  private static final int[] TAB_NUMBER_ANALOG_ADR =
    { 0,
      0,
      1,
      1,
      2,
      2,
      2,
      0,
      0,
      0
    };

  /**
   * xBS/KMRT-D: Index des Byteblocks mit den Kalibrierungsdaten im 12-Bit-Modus (Widerstandsthermometer)
   */
  public static final int IDX_DEVCAL_0_31_PT1000_X1     = 0x00;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 12-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_31_PT1000_X2     = 0x02;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 12-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_31_PT1000_Y1     = 0x04;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 12-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_31_PT1000_Y2     = 0x08;

  /**
   * xBS/KMRT-D: Index des Byteblocks mit den Kalibrierungsdaten im 12-Bit-Modus (Drehring)
   */
  public static final int IDX_DEVCAL_0_31_DREHRAD_X1    = 0x0C;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 12-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_31_DREHRAD_X2    = 0x0E;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 12-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_31_DREHRAD_Y1    = 0x10;
  
  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 12-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_31_DREHRAD_Y2    = 0x14;
  
  
  /**
   * xBS/KMRT-D: Index des Byteblocks mit den Kalibrierungsdaten im 14-Bit-Modus (Widerstandsthermometer)
   */
  public static final int IDX_DEVCAL_0_50_PT1000_X1     = 0x18;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 14-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_50_PT1000_X2     = 0x1A;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 14-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_50_PT1000_Y1     = 0x1C;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 14-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_50_PT1000_Y2     = 0x20;

  /**
   * xBS/KMRT-D: Index des Byteblocks mit den Kalibrierungsdaten im 14-Bit-Modus (Drehring)
   */
  public static final int IDX_DEVCAL_0_50_DREHRAD_X1    = 0x24;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 14-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_50_DREHRAD_X2    = 0x26;

  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 14-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_50_DREHRAD_Y1    = 0x28;
  
  /**
   * xBS/KMRT-D: Index des Wortes mit den Daten in Byteblock fÅr den 14-Bit-Modus
   */
  public static final int IDX_DEVCAL_0_50_DREHRAD_Y2    = 0x2C;
  
  
  /**
   * xBS/KMRT-D: Skalierungsfaktor fÅr y-Kalibrierungswerte im 12-Bit-Modus
   */
  public static final Float SCAL_DEVCAL_0_31_Y = 8.0f;

  /**
   * xBS/KMRT-D: Skalierungsfaktor fÅr y-Kalibrierungswerte im 14-Bit-Modus
   */
  public static final Float SCAL_DEVCAL_0_50_Y = 5.0f;
  
  /**
   * xBS/KMRT-D: Standardwerte fÅr x-Kalibrierungswert 1 (Widerstandsthermometer)
   */
  private static final int CAL_PT1000_X1_DEFAULT = 308;
  
  /**
   * xBS/KMRT-D: Standardwerte fÅr x-Kalibrierungswert 2 (Widerstandsthermometer)
   */
  private static final int CAL_PT1000_X2_DEFAULT = 885;
  
  /**
   * xBS/KMRT-D: Standardwerte fÅr x-Kalibrierungswert 1 (Drehring)
   */
  private static final int CAL_DREHRAD_X1_DEFAULT = 297;
  
  /**
   * xBS/KMRT-D: Standardwerte fÅr x-Kalibrierungswert 2 (Drehring)
   */
  private static final int CAL_DREHRAD_X2_DEFAULT = 868;

  
  /**
   * xBS/KMRT-D: Rangeliste fÅr die geschÅtzten EEPROM-Bereiche
   */
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES =
    {
      new MemoryRange(128, 2),
      new MemoryRange(256, 48)
    };

  /**
   * xBS/KMRT-D: Rangeliste fÅr die Parameterdaten, welche an das Ger‰t
   * gesendet werden.
   */
  private final MemoryRange[] TAB_SEND_SETTINGS_RANGES =
    {
      new MemoryRange(0, 2)
    };

  /**
   * xBS/KMRT-D: Rangeliste fÅr die Kalibrierungsdaten, welche an das Ger‰t
   * gesendet werden.
   */
  private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES =
    {
      new MemoryRange(0, 48)
    };
  

  /**
   * Erzeugt ein TW3-Ger‰t vom Typ xBS/KMRT-D.
   */
  public TW3Device_xBS_KMRT_D()
  {
  }

  /**
   * Erzeugt ein TW3-Ger‰t vom Typ xBS/KMRT-D.
   * 
   * @param tele Telegramm, welches die Daten fÅr das Ger‰t beinhaltet.
   */
  public TW3Device_xBS_KMRT_D(XBusTelegram tele)
  {
    super(tele);
  }

  /**
   * Gibt die Anzahl der Analogeingänge zurÅck.
   * 
   * @return Anzahl der Analogeingänge.
   */
  public int getNumberOfAnalogInputs()
  {
    return 2;
  }
  
  /**
   * xBS/KMRT-D: Gibt die Anzahl der benutzten digitalen Adressen fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der vom Ger‰t benutzten digitalen Adressen.
   * @see #getFunction()
   */
  public int getNumberOfOccupiedDigitalAddresses()
  {
    // The function value indexes a ten-entry table, so it must lie in 0..9 or this throws.
    // Functions 0 and 1 take one digital address, and all others take none.
    return TAB_NUMBER_DIGITAL_ADR[super.getFunction()];
  }

  /**
   * xBS/KMRT-D: Gibt die Anzahl der benutzten analogen Adressen fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der vom Ger‰t benutzten analogen Adressen.
   * @see #getFunction()
   */
  public int getNumberOfOccupiedAnalogAddresses()
  {
    // The same 0..9 range applies here. Functions 2 and 3 take one analog address, 4 to 6 take
    // two, and 0, 1 and 7 to 9 take none, so digital and analog use never overlap.
    return TAB_NUMBER_ANALOG_ADR[super.getFunction()];
  }

  /**
   * xBS/KMRT-D: Ger‰tespezifische Daten sind immer vorhanden.
   *
   * @return true, wenn ger‰tespezifische Daten vorhanden sind.
   */
  public boolean containsDevspezData()
  {
    return true;
  }
  
  /**
   * xBS/KMRT-D: Ger‰tespezifische Kalibrierungsdaten sind in allen Ger‰tevarianten
   * ab SW-Version 2.72 enthalten.
   *
   * @return true, wenn ger‰tespezifische Daten vorhanden sind.
   */
  public boolean containsDevcalData()
  {
    // The raw value from getSW_Version is compared with 0x0110. Below that, the calibration cells
    // hold nothing usable, so everything gated on this must stay off.
    return (getSW_Version() >= 0x0110);
  }

  /**
   * xBS/KMRT-D: MenÅ AdressierungseinschrÅnkung ist immer vorhanden.
   *
   * @return true, weil PopupMenÅ AdressierungseinschrÅnkung enthalten ist.
   */
  public boolean hasPopupAddrOffset()
  {
    return true;
  }

  /**
   * xBS/KMRT-D: Es existiert immer das MenÅ fÅr die Einstellungen des Sensormoduls.
   *
   * @return true, wenn das Ger‰t ein Settings-MenÅ enthÑlt.
   */
  public boolean hasPopupSettings()
  {
    return true;
  }

  /**
   * xBS/KMRT-D: Es existiert immer das MenÅ fÅr die Statusanzeige des Ger‰ts.
   *
   * @return true, wenn das Ger‰t ein States-MenÅ enthÑlt.
   */
  public boolean hasPopupStates()
  {
    return true;
  }

  /**
   * xBS/KMRT-D: Es existiert das MenÅ fÅr die Kalibrierung des Ger‰ts, sofern
   * ger‰tespezifische Kalibrierungsdaten vorhanden sind.
   *
   * @return true, wenn das Ger‰t ein Calibration-MenÅ enthÑlt.
   */
  public boolean hasPopupCalibration()
  {
    // Older firmware gets no calibration dialog, because this follows the firmware check instead
    // of returning true.
    return containsDevcalData();
  }

  /**
   * xBS/KMRT-D: Der Parameter "Funktion" bestimmt die Anzahl der benutzten
   * Analog- und Digitaleingangsadressen. Das Ger‰t ist also Funktionsbasiert.
   *
   * @return true, wenn das Ger‰t funktionsbasiert ist.
   * @see #getFunction()
   */
  public boolean hasFunctionSwitch()
  {
    return true;
  }
  
  /**
   * xBS/KMRT-D: Gibt die Rangeliste fÅr alle geschÅtzten Speicherbereiche zurÅck.
   * 
   * @return Rangeliste mit geschÅtzten Speicherbereichen.
   */
  public MemoryRange[] getProtectedEEPROMRanges()
  {
    // The superclass ranges come first, then this device's two blocks. The 2 bytes at 128 match
    // SIZE_DEVSPEZ and the 48 bytes at 256 match SIZE_DEVCAL, so both literals must change with
    // those constants.
    return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
  }

  /**
   * xBS/KMRT-D: Gibt die Rangeliste fÅr die Parameterdaten zurÅck, welche an das Ger‰t
   * gesendet werden.
   *
   * @return Bereiche mit Parameterdaten.
   */
  protected MemoryRange[] getSendSettingsRanges()
  {
    // Offsets 0 and 1 are the two device bytes: the temperature offset code at index 0 and the
    // measure cycle at index 1.
    return TAB_SEND_SETTINGS_RANGES;
  }

  /**
   * xBS/KMRT-D: Gibt die Rangeliste fÅr die Kalibrierungsdaten zurÅck, welche an das Ger‰t
   * gesendet werden.
   *
   * @return Bereiche mit Kalibrierungsdaten.
   */
  protected MemoryRange[] getSendCalibrationRanges()
  {
    // Each calibration block is X1 and X2 (2 bytes each) plus Y1 and Y2 (4 bytes each), 12 bytes
    // in all. Four blocks give 48, and the last word at 0x2C ends at 0x30 = 48.
    return TAB_SEND_CALIBRATION_RANGES;
  }
  
  /**
   * xBS/KMRT-D: FÅhrt fÅr empfangene Telegramme ein Update der darzustellenden
   * Daten des Ger‰ts durch.
   * 
   * @param tele Empfangenes Telegramm.
   * @return true, wenn das Telegramm verarbeitet wurde und keine anschlie·ende
   * weitere Verarbeitung mehr notwendig ist.
   */
  public boolean updateDevice(XBusTelegram tele)
  {
    // The superclass handles the telegram first. When it reports a change, the device-specific
    // handling and the change event below are both skipped.
    boolean change = super.updateDevice(tele);
    
    if (!change)
    {
      ProcessData data = null;
      // Commands other than 1 and 2 leave data null and change false, so no event is fired with a
      // null payload.
      switch (tele.getCommand())
      {
        case 1:
          data = new PDDigital4(tele);
          // Digital data gets two descriptions, short and detail, and both use the same text.
          data.setDescriptions(new String[] { Main.bundle.getString("REGLER"),
                                              Main.bundle.getString("REGLER") });
          data.setType(1);
          change = updateProcessData(data);
          break;
        case 2:
          data = new PDScaledValue(tele);
          ScaledValue scval = ((PDScaledValue) data).getValue();
          String short_descr, detail_descr;
          // Only scales 0 and 1 are recognised. Any other scale, or another index within them, is
          // still stored, but as type 0 with "?" as its text.
          switch (scval.getScale())
          {
            case 0:
            case 1:
              if (scval.getIndex() == 0x0000)
              { // Temperatur Istwert
                data.setType(5);
                short_descr = Main.bundle.getString("TEMP. IST");
                detail_descr = Main.bundle.getString("TEMPERATUR ISTWERT");
              }
              else if (scval.getIndex() == 0x0001)
              { // Temperatur Sollwert
                data.setType(6);
                short_descr = Main.bundle.getString("TEMP. SOLL");
                detail_descr = Main.bundle.getString("TEMPERATUR SOLLWERT");
              }
              else
              { // alles andere ignorieren
                data.setType(0);
                short_descr = detail_descr = "?";
              }
              break;
            default:
              data.setType(0);
              short_descr = detail_descr = "?";
          }
          data.setDescriptions(new String[] { short_descr,
                                              detail_descr,
                                              null });
          // The result is whether updateProcessData took the value, and it alone decides if an
          // event is fired.
          change = updateProcessData(data);
          break;
       }
      if (change)
      {
        // The event carries the command number so listeners can tell digital data from scaled
        // data.
        fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
      }
    }
    return change;
  }
  
  /**
   * xBS/KMRT-D: Gibt die teilnehmerspezifischen Daten in "human readable form"
   * zurÅck.
   * 
   * @return Teilnehmerspezifische Daten als String-Array.
   */
  public String[] getDevspez_StringData()
  {
    final String UNIT_SECOND = "s";
    
    // The array holds label/value pairs: 2 pairs give 4 entries. Adding a pair means raising the
    // first factor.
    String[] data = new String[2*2];
    
    int i = 0;
    data[i++] = Main.bundle.getString("TEMP. OFFSET:");
    // A local ScaledValue is used only to turn the float offset into display text.
    ScaledValue aval = new ScaledValue(0, 0);
    aval.setOutputValue(getTemperatureOffset());
    data[i++] = aval.getValueAsString();
    
    data[i++] = Main.bundle.getString("MESSZYKLUS:");
    // The measure cycle is shown as the raw stored byte with a seconds suffix.
    data[i++] = String.valueOf(getMeasureCycle()) + UNIT_SECOND;
    
    return data;
  }
  
  /**
   * xBS/KMRT-D: Gibt einen Dialog zurÅck, mit dem die Statusanzeige des Ger‰tes
   * visualisiert wird.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Statusanzeige des Ger‰tes.
   */
  public JDeviceDialog getDeviceStatesDialog(Object parent)
  {
    // There is one row per function value 0..9, matching the address tables, and each row has
    // three component flags. Adding a function means adding a row here as well.
    boolean[][] componentEnabled =
      {
        { false, false, true },
        { false, false, true },
        { true,  false, false },
        { true,  true,  false },
        { true,  true,  false },
        { true,  true,  false },
        { true,  true,  false },
        { false, false, false },
        { false, false, false },
        { false, false, false }
      };
    
    // The parent must be a Frame (or null), or the cast throws.
    return new GUI_DeviceStates_xBS_KMRT_D((Frame) parent, false, componentEnabled);
  }

  /**
   * xBS/KMRT-D: Gibt einen Dialog zurÅck, mit dem die Einstellungen des Sensormoduls
   * verÑndert werden kˆnnen.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Einstellungen des Ger‰tes.
   */
  public JDeviceDialog getDeviceSettingsDialog(Object parent)
  {
    return new GUI_DeviceSettings_xBS_KMRT_D((Frame) parent, false);
  }

  /**
   * xBS/KMRT-D: Gibt einen Dialog zurÅck, mit dem das Sensormodul kalibriert werden
   * kann.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Kalibrierung des Ger‰tes.
   */
  public JDeviceDialog getDeviceCalibrationDialog(Object parent)
  {
    return new GUI_DeviceCalibration_xBS_KMRT_D((Frame) parent, false);
  }
  
  /**
   * xBS/KMRT-D: Gibt den Codewert zur¸ck, welcher den Temperatur-Offset enthÑlt.
   *
   * @return Codewert des Temperatur-Offsets.
   */
  public final int getTemperatureOffsetCode()
  {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_TEMPERATUREOFFSETCODE);
  }
  
  /**
   * xBS/KMRT-D: Gibt den Temperatur-Offset in ∞C als float-Wert zur¸ck.
   *
   * @return Temperatur-Offset in ∞C.
   */
  public final float getTemperatureOffset()
  {
    // The byte holds a code, not degrees; the code is decoded below.
    return convertDevspez_Code_2_Temperature(getTemperatureOffsetCode());
  }
  
  /**
   * xBS/KMRT-D: Bestimmt den Temperatur-Offset.
   *
   * @param val Codierter Wert des Offsets.
   */
  public final void setTemperatureOffsetCode(int val)
  {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_TEMPERATUREOFFSETCODE, val);
  }
  
  /**
   * xBS/KMRT-D: Setzt den Temperatur-Offset in ∞C als float-Wert.
   *
   * @param val Wert des Temperatur-Offsets in ∞C.
   */
  public final void setTemperatureOffset(float val)
  {
    // Offsets outside ±4.5 or between steps are not rejected. They are coerced by the encoder, so
    // the stored value can differ from val.
    setTemperatureOffsetCode(convertDevspez_Temperature_2_Code(val));
  }

  /**
   * xBS/KMRT-D: Liefert den Messzyklus in s.
   *
   * @return Messzyklus in s.
   */
  public final int getMeasureCycle()
  {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_MEASURECYCLE);
  }

  /**
   * xBS/KMRT-D: Setzt den Messzyklus in s.
   *
   * @param val Messzyklus in s.
   */
  public final void setMeasureCycle(int val)
  {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_MEASURECYCLE, val);
  }
  
  /**
   * xBS/KMRT-D: Setzt ger‰tespezifischen Standard-Daten [0]
   */
  public void setDefaultSettings()
  {
    // An offset of 0 encodes to code 0. The cycle is stored as 10 seconds.
    setTemperatureOffset(0);
    setMeasureCycle(10);
  }

  /**
   * xBS/KMRT-D: Setzt ger‰tespezifische Kalibrierungsdaten [0]
   */
  public final void setDefaultCalibration()
  {
    // Only X values are written, and each default goes into both the 12-bit and the 14-bit block.
    // The Y words are left unchanged.
    setCalibrationXvalue(IDX_DEVCAL_0_31_PT1000_X1, CAL_PT1000_X1_DEFAULT);  // 12-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_50_PT1000_X1, CAL_PT1000_X1_DEFAULT);  // 14-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_31_PT1000_X2, CAL_PT1000_X2_DEFAULT);  // 12-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_50_PT1000_X2, CAL_PT1000_X2_DEFAULT);  // 14-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_31_DREHRAD_X1, CAL_DREHRAD_X1_DEFAULT); // 12-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_50_DREHRAD_X1, CAL_DREHRAD_X1_DEFAULT); // 14-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_31_DREHRAD_X2, CAL_DREHRAD_X2_DEFAULT); // 12-Bit

    setCalibrationXvalue(IDX_DEVCAL_0_50_DREHRAD_X2, CAL_DREHRAD_X2_DEFAULT); // 14-Bit
  }
  
  /**
   * Konvertiert die Temperaturcodierung in der spezifischen Settings-Speicherzelle in den
   * Temperaturoffset als float-Wert.
   * 
   * @param code Codierter Temperaturoffset-Wert
   * @return Temperaturwert als float
   */
  private static float convertDevspez_Code_2_Temperature(int code)
  {
    float temp;
    
    // Codes 0..9 give +0.0..+4.5 in 0.5 steps, for example 3 gives 1.5. Codes 10..19 give
    // -0.0..-4.5, for example 13 gives -1.5. Codes of 20 and above read as 0.0.
    if (code < 0x0A)
      temp = ((float) code) / 2.0f;
    else if ((code < 0x14) &&
             (code >= 0x0A))
      temp = -(((float) (code - 0x0A)) / 2.0f);
    else
      temp = 0.0f;
    
    return temp;
  }
  
  /**
   * Konvertiert den Temperaturoffset als float-Wert in die Temperaturcodierung,
   * die in der spezifischen Settings-Speicherzelle abgelegt wird.
   * 
   * @param temp Temperaturwert als float
   * @return Codierter Temperaturoffset-Wert
   */
  private static int convertDevspez_Temperature_2_Code(float temp)
  {
    int code;
    
    // The value is truncated, not rounded: 1.7 gives code 3, which reads back as 1.5, and -1.5
    // gives 3 + 10 = 13. Magnitudes below 0.5 give code 0 or 10, both zero. Anything beyond ±4.5,
    // and NaN, becomes 0.
    if ((temp <= 4.5) &&
        (temp > 0.0f))
      code = (int) (temp * 2.0f);
    else if (temp >= -4.5 &&
             temp < 0.0f)
      code = (int) (-temp * 2.0f) + 0x0A;
    else
      code = 0;
    
    return code;
  }
}
