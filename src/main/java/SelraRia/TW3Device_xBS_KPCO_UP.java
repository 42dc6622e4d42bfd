package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBS_KPCO_UP;
import IXMEREX.GUI_DeviceSettings_xBS_KPCO_UP;
import IXMEREX.GUI_DeviceStates_xBS_KPIR_xx;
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
 * Behandlung von TW3-Ger‰ten vom Typ xBS/KPCO-UP.
 *
 */
public class TW3Device_xBS_KPCO_UP extends TW3Device_Sensor
{
  /**
   * xBS/KPCO-UP: Es sind insgesamt 1 Byte an teilnehmerspezifischen Daten vorhanden.
   */
  private static final int SIZE_DEVSPEZ = 1;
  
  /**
   * xBS/KPCO-UP: Ger‰tespezifische Kalibrierungsdaten fÅr den 0..2500LUX-Modus.
   * Es sind insgesamt 12 Byte an ger‰tespezifischen Daten vorhanden.
   */
  private static final int SIZE_DEVCAL = 12;
  
  /**
   * xBS/KPCO-UP: Anzahl der von verschiedenen Funktionen benutzten Digitaleingangsadressen.
   */
  private static final int[] TAB_NUMBER_DIGITAL_ADR =
    { 1,
      1,
      1,
      1,
      1,
      1,
      1,
      1,
      0,
      0
    };
  
  /**
   * xBS/KPCO-UP: Anzahl der von verschiedenen Funktionen benutzten Analogeingangsadressen.
   */
  private static final int[] TAB_NUMBER_ANALOG_ADR =
    { 0,
      0,
      0,
      0,
      0,
      0,
      0,
      1,
      0,
      0
   };
  
  /**
   * xBS/KPCO-UP: Index des Byte im spezielen EEPROM, in dem der Messzyklus
   * gespeichert ist.
   */
  private static final int IDX_DEVSPEZ_MEASURECYCLE = 0;
  
  /**
   * xBS/KPCO-UP: Index des Byteblocks mit den Kalibrierungsdaten im Lux-Modus
   */
  public static final int IDX_DEVCAL_0_2500_LUX_X1     = 0x00;

  /**
   * xBS/KPCO-UP: Index des Wortes mit den Daten in Byteblock fÅr den Lux-Modus
   */
  public static final int IDX_DEVCAL_0_2500_LUX_X2     = 0x02;

  /**
   * xBS/KPCO-UP: Index des Wortes mit den Daten in Byteblock fÅr den Lux-Modus
   */
  public static final int IDX_DEVCAL_0_2500_LUX_Y1     = 0x04;

  /**
   * xBS/KPCO-UP: Index des Wortes mit den Daten in Byteblock fÅr den Lux-Modus
   */
  public static final int IDX_DEVCAL_0_2500_LUX_Y2     = 0x08;

  /**
   * xBS/KPCO-UP: Skalierungsfaktor fÅr y-Kalibrierungswerte im Lux-Modus
   */
  public static final Float SCAL_DEVCAL_0_2500_Y = 0.1f;
  
  /**
   * xBS/KPCO-UP: Standardw‰rte fÅr x-Kalibrierungswert 1 (Lux)
   */
  private static final int CAL_LUX_X1_DEFAULT = 0;
  
  /**
   * xBS/KPCO-UP: Standardw‰rte fÅr x-Kalibrierungswert 2 (Lux)
   */
  private static final int CAL_LUX_X2_DEFAULT = 0x0400;
  
  /**
   * xBS/KPCO-UP: Rangeliste fÅr die geschÅtzten EEPROM-Bereiche
   */
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES =
    {
      new MemoryRange(128, 1),
      new MemoryRange(256, SIZE_DEVCAL)
    };
  
  /**
   * xBS/KPCO-UP: Rangeliste fÅr die Parameterdaten, welche an das Ger‰t
   * gesendet werden.
   */
  private final MemoryRange[] TAB_SEND_SETTINGS_RANGES =
    {
      new MemoryRange(0, 1)
    };

  /**
   * xBS/KPCO-UP: Rangeliste fÅr die Kalibrierungsdaten, welche an das Ger‰t
   * gesendet werden.
   */
  private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES =
    {
      new MemoryRange(0, SIZE_DEVCAL)
    };
  
  /**
   * Erzeugt ein TW3-Ger‰t vom Typ xBS/KPCO-UP.
   */
  public TW3Device_xBS_KPCO_UP()
  {
  }
  
  /**
   * Erzeugt ein TW3-Ger‰t vom Typ xBS/KPCO-UP.
   * 
   * @param tele Telegramm, welches die Daten fÅr das Ger‰t beinhaltet.
   */
  public TW3Device_xBS_KPCO_UP(XBusTelegram tele)
  {
    super(tele);
  }
  
  /**
   * xBS/KPCO-UP: Gibt die Anzahl der Digitaleingänge fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der Digitaleingänge.
   */
  public int getNumberOfDigitalInputs()
  {
    return 2;
  }

  /**
   * xBS/KPCO-UP: Gibt die Anzahl der in diesem Ger‰t vorhandenen
   * Leuchtdioden zurÅck.
   *
   * @return Es sind keine LEDs enthalten.
   */
  public int getNumberOfLEDs()
  {
    return 0;
  }

  /**
   * xBS/KPCO-UP: Gibt die Anzahl der benutzten digitalen Adressen fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der vom Ger‰t benutzten digitalen Adressen.
   * @see #getFunction()
   */
  public int getNumberOfOccupiedDigitalAddresses()
  {
    // The function must be 0..9 to index the table. Functions 0 to 7 take one digital address; 8
    // and 9 take none.
    return TAB_NUMBER_DIGITAL_ADR[super.getFunction()];
  }

  /**
   * xBS/KPCO-UP: Gibt die Anzahl der benutzten analogen Adressen fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der vom Ger‰t benutzten analogen Adressen.
   * @see #getFunction()
   */
  public int getNumberOfOccupiedAnalogAddresses()
  {
    // Only function 7 takes an analog address, in addition to its digital one.
    return TAB_NUMBER_ANALOG_ADR[super.getFunction()];
  }
  
  /**
   * xBS/KPCO-UP: Ger‰tespezifische Daten sind immer vorhanden.
   *
   * @return true, wenn ger‰tespezifische Daten vorhanden sind.
   */
  public boolean containsDevspezData()
  {
    // One device byte exists: the measure cycle at index 0.
    return true;
  }
  
  /**
   * xBS/KPCO-UP: Ger‰tespezifische Kalibrierungsdaten sind in allen Ger‰tevarianten enthalten.
   *
   * @return true, wenn ger‰tespezifische Daten vorhanden sind.
   */
  public boolean containsDevcalData()
  {
    // Unlike the KMRT-D, there is no firmware check, so calibration data and its menu are always
    // offered.
    return true;
  }
  
  /**
   * xBS/KPCO-UP: MenÅ AdressierungseinschrÅnkung ist immer vorhanden.
   *
   * @return true, weil PopupMenÅ AdressierungseinschrÅnkung enthalten ist.
   */
  public boolean hasPopupAddrOffset()
  {
    return true;
  }

  /**
   * xBS/KPCO-UP: Es existiert immer das MenÅ fÅr die Einstellungen des Ger‰tes.
   *
   * @return true, wenn das Ger‰t ein Settings-MenÅ enthÑlt.
   */
  public boolean hasPopupSettings()
  {
    return true;
  }
  
  /**
   * xBS/KPCO-UP: Es existiert immer das MenÅ fÅr die Statusanzeige des Ger‰ts.
   *
   * @return true, wenn das Ger‰t ein States-MenÅ enthÑlt.
   */
  public boolean hasPopupStates()
  {
    return true;
  }
  
  /**
   * xBS/KPCO-UP: Es existiert immer das MenÅ fÅr die Kalibrierung des Ger‰ts.
   *
   * @return true, wenn das Ger‰t ein Calibration-MenÅ enthÑlt.
   */
  public boolean hasPopupCalibration()
  {
    return true;
  }
  
  /**
   * xBS/KPCO-UP: Der Parameter "Funktion" bestimmt die Anzahl der benutzten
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
   * xBS/KPCO-UP: Gibt die Rangeliste fÅr alle geschÅtzten Speicherbereiche zurÅck.
   * 
   * @return Rangeliste mit geschÅtzten Speicherbereichen.
   */
  public MemoryRange[] getProtectedEEPROMRanges()
  {
    // Appends the single device byte at 128 and the SIZE_DEVCAL calibration bytes at 256 to the
    // superclass ranges.
    return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
  }
  
  /**
   * xBS/KPCO-UP: Gibt die Rangeliste fÅr die Parameterdaten zurÅck, welche an das Ger‰t
   * gesendet werden.
   *
   * @return Bereiche mit Parameterdaten.
   */
  protected MemoryRange[] getSendSettingsRanges()
  {
    // Only the measure cycle byte is sent as settings.
    return TAB_SEND_SETTINGS_RANGES;
  }

  /**
   * xBS/KPCO-UP: Gibt die Rangeliste fÅr die Kalibrierungsdaten zurÅck, welche an das Ger‰t
   * gesendet werden.
   *
   * @return Bereiche mit Kalibrierungsdaten.
   */
  protected MemoryRange[] getSendCalibrationRanges()
  {
    // 12 bytes make one block: X1 and X2 (2 bytes each) plus Y1 and Y2 (4 bytes each), ending at
    // 0x08 + 4 = 12.
    return TAB_SEND_CALIBRATION_RANGES;
  }
    
  /**
   * xBS/KPCO-UP: FÅhrt fÅr empfangene Telegramme ein Update der darzustellenden
   * Daten des Ger‰ts durch.
   * 
   * @param tele Empfangenes Telegramm.
   * @return true, wenn das Telegramm verarbeitet wurde und keine anschlie·ende
   * weitere Verarbeitung mehr notwendig ist.
   */
  public boolean updateDevice(XBusTelegram tele)
  {
    // The superclass handles the telegram first. A change it reports skips the handling and the
    // event below.
    boolean change = super.updateDevice(tele);
    
    if (!change)
    {
      ProcessData data = null;
      // Commands other than 1 and 2 leave data null and change false, so no event is fired.
      switch (tele.getCommand())
      {
        case 1:
          data = new PDDigital4(tele);
          data.setDescriptions(new String[] { Main.bundle.getString("BEWEGUNG"),
                                              Main.bundle.getString("BEWEGUNG") });
          data.setType(10);
          change = updateProcessData(data);
          break;
        case 2:
          data = new PDScaledValue(tele);
          ScaledValue scval = ((PDScaledValue) data).getValue();
          String descr;
          // Only scale 3 at index 0 is the light value. Every other scaled telegram is kept as
          // type 0 with "?".
          if ((scval.getScale() == 3) &&
              (scval.getIndex() == 0x0000))
          { // Lichtmesswert
            data.setType(4);
            descr = Main.bundle.getString("LICHT");
          }
          else
          { // alles andere ignorieren
            data.setType(0);
            descr = "?";
          }
          // Short and detail text are the same, and the third entry stays null as in the other
          // scaled-value devices.
          data.setDescriptions(new String[] { descr, descr, null });
          change = updateProcessData(data);
          break;
      }
      if (change)
      {
        fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
      }
    }
    return change;
  }
  
  /**
   * xBS/KPCO-UP: Gibt die teilnehmerspezifischen Daten in "human readable form"
   * zurÅck.
   * 
   * @return Teilnehmerspezifische Daten als String-Array.
   */
  public String[] getDevspez_StringData()
  {
    final String UNIT_SECOND = "s";
    
    // This holds one label/value pair: the measure cycle only.
    String[] data = new String[2*1];
    
    int i = 0;
    data[i++] = Main.bundle.getString("MESSZYKLUS:");
    data[i++] = String.valueOf(getMeasureCycle()) + UNIT_SECOND;
    
    return data;
  }
  
  /**
   * xBS/KPCO-UP: Gibt einen Dialog zurÅck, mit dem die Statusanzeige des Ger‰tes
   * visualisiert wird.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Statusanzeige des Ger‰tes.
   */
  public JDeviceDialog getDeviceStatesDialog(Object parent)
  {
    // Buttons
    final String[] buttonText =
      {
        Main.bundle.getString("LICHT"),
        Main.bundle.getString("PRAESENZ"),
        Main.bundle.getString("LICHTMESSUNG:")
      };
    
    // Tooltips
    final String[] buttonToolTip =
      {
        Main.bundle.getString("PR\u00c4SENZ MIT LICHTMESSUNG"),
        Main.bundle.getString("PR\u00c4SENZ OHNE LICHTMESSUNG"),
        null
      };
    
    // Buttons enabled?
    final boolean[][] buttonEnabled =
      {
        { true,  true,  false },
        { true,  true,  false },
        { true,  true,  false },
        { true,  true,  false },
        { true,  false, false },
        { true,  false, false },
        { true,  true,  false },
        { true,  true,  true  },
        { false, false, false },
        { false, false, false }
      };
    
    // Address Pattern
    final int[][] busPattern =
      {
        { 0,  1,  2,  3},
        { 0,  2,  4,  6},
        { 0,  4,  8, 12},
        { 0,  8,  1,  9},
        { 2,  1,  2,  1},
        { 8,  4,  8,  4},
        {10,  9,  6,  5},
        {10,  9,  6,  5},
        { 0,  0,  0,  0},
        { 0,  0,  0,  0}
      };
    
    // buttonEnabled and busPattern need one row per function 0..9. Row 7 is the only one that
    // enables the third button, in line with function 7 being the only one with an analog address.
    // Rows 4 and 5 disable the second button.
    return new GUI_DeviceStates_xBS_KPIR_xx((Frame) parent, false, buttonText, buttonToolTip, buttonEnabled, busPattern);
  }
  
  /**
   * xBS/KPCO-UP: Gibt einen Dialog zurÅck, mit dem die Einstellungen des Sensormoduls
   * verÑndert werden kˆnnen.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Einstellungen des Ger‰tes.
   */
  public JDeviceDialog getDeviceSettingsDialog(Object parent)
  {
    return new GUI_DeviceSettings_xBS_KPCO_UP((Frame) parent, false);
  }
  
  /**
   * xBS/KPCO-UP: Gibt einen Dialog zurÅck, mit dem das Sensormodul kalibriert werden
   * kann.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Kalibrierung des Ger‰tes.
   */
  public JDeviceDialog getDeviceCalibrationDialog(Object parent)
  {
    return new GUI_DeviceCalibration_xBS_KPCO_UP((Frame) parent, false);
  }

  /**
   * xBS/KPCO-UP: Liefert den Messzyklus in s.
   *
   * @return Messzyklus in s.
   */
  public int getMeasureCycle()
  {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_MEASURECYCLE);
  }

  /**
   * xBS/KPCO-UP: Setzt den Messzyklus in s.
   *
   * @param val Messzyklus in s.
   */
  public void setMeasureCycle(int val)
  {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_MEASURECYCLE, val);
  }
  
  /**
   * xBS/KPCO-UP: Setzt ger‰tespezifischen Standard-Daten [0]
   */
  public void setDefaultSettings()
  {
    // The default cycle is 10 seconds.
    setMeasureCycle(10);
  }
  
  /**
   * xBS/KPCO-UP: Setzt ger‰tespezifische Kalibrierungsdaten [0]
   */
  public final void setDefaultCalibration()
  {
    // Only the X words get defaults, 0 and 0x0400 (1024). The Y words keep whatever they held.
    setCalibrationXvalue(IDX_DEVCAL_0_2500_LUX_X1, CAL_LUX_X1_DEFAULT);

    setCalibrationXvalue(IDX_DEVCAL_0_2500_LUX_X2, CAL_LUX_X2_DEFAULT);
  }
}
