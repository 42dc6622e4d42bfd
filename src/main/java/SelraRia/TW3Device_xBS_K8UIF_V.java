/*
 * Models an eight-input xBus signal concentrator. It turns incoming digital, universal and
 * timestamp telegrams into ProcessData entries and maps its device-specific configuration and
 * calibration bytes to typed values. Configuration lives in a 32-byte devspez block that holds two
 * 16-byte copies. Getters read the copy at CONFIG_ACTUAL for display and telegram decoding, while
 * the setters without a config parameter and setDefaultSettings write the copy at CONFIG_FUNC16.
 * Physical values are converted to and from raw bytes through three shared ScaledValue instances,
 * so each conversion replaces the value stored by the previous one. Calibration data is a 148-byte
 * devcal block: eleven 12-byte calibration sets followed by eight 16-bit ADC readings.
 */
package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBS_K8UIF_V;
import IXMEREX.GUI_DeviceSettings_xBS_K8UIF_V;
import IXMEREX.GUI_DeviceStates_xBS_K8UIF_V;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigitalBit;
import GarveBex.PDPrecipitation;
import GarveBex.PDScaledValue;
import GarveBex.PDTimestamp;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_IN_DIGITAL;
import CyreVex.XBusTelegram_IN_UNIVERSAL;
import CyreVex.XBusTelegram_TIMESTAMP;

import SydeLix.ListItem_Int_String;
import SydeLix.MemoryRange;

import java.awt.Frame;

// Der xBus Signal Konzentrator K8 empfängt die analogen und digitale Inputsignale, skaliert diese und verteilt sie dann mittels xBus Telegramme.

public class TW3Device_xBS_K8UIF_V extends TW3Device_Sensor 
{

 /**
  * Input indexes 0..7 address both the per-input type bytes at the start of each config copy and
  * the ADC table in devcal.
  */
 public static final int NBR_INPUTS = 8;
 
 // CALIBRATION_SETS_DATA
 
 private static final int SIZE_CALSET = 12;
 /**
  * One set per CALSET_DESCRIPTION entry; at 12 bytes each, the eleven sets occupy devcal bytes
  * 0..131.
  */
 public  static final int NBR_CALSET  = 11;

 // DEVSPEZ_CONFIGS_DATA
 
 private static final int SIZE_T_CONFIG = 16;
 // DEVSPEZ data
 private static final int SIZE_DEVSPEZ            = 32;
 /**
  * 148 = 11 calibration sets × 12 bytes + 8 ADC values × 2 bytes, so the ADC table ends exactly at
  * the end of the block.
  */
 private static final int SIZE_DEVCAL             = 148;
 /**
  * Offsets of the two config copies inside devspez, which SIZE_DEVSPEZ of 32 holds side by side. A
  * field is read at copy offset plus field offset; for example, the analog filter byte of the
  * FUNC16 copy is at 16 + 15 = 31.
  */
 private static final int IDX_DEVSPEZ_ACTUAL      = 0;
 private static final int IDX_DEVSPEZ_FUNC16      = 16;

 /**
  * Field offsets within one copy: bytes 0..7 are the signal types of inputs 1..8 and bytes 8..15
  * are shared settings, so a copy fills exactly SIZE_T_CONFIG bytes.
  */
 private static final int IDX_DEVSPEZ_INPUT_CONFIG   = 0;  // INT8U[NBR_INPUTS]; // 8x (volt),      1xmA
 private static final int IDX_DEVSPEZ_DIGITAL_FLAG   = 8;  // INT8U;             // Digitaleingang, Komparator
 private static final int IDX_DEVSPEZ_UIN            = 9;  // INT8U;             // ADC-Wert
 private static final int IDX_DEVSPEZ_PEGEL_LOW      = 10; // INT8U;             // Digitaleingang, Analog-Skalierung
 private static final int IDX_DEVSPEZ_PEGEL_HIGH     = 11; // INT8U;             // Digitaleingang, Analog-Skalierung
 private static final int IDX_DEVSPEZ_COMP_OFFSET    = 12; // INT8S;             // Komparatoren
 private static final int IDX_DEVSPEZ_CURRENT_LOAD   = 13; // INT8U;             // Stromsenke gegen GND
 private static final int IDX_DEVSPEZ_FILTER_DIGITAL = 14; // INT8U;             // Filterzeit
 private static final int IDX_DEVSPEZ_FILTER_ANALOG  = 15; // INT8U;             // Filterzeit
 
 /**
  * Callers pass these as the config argument of the getters and of the setters that take one.
  */
 public static final int CONFIG_ACTUAL     = IDX_DEVSPEZ_ACTUAL;
 public static final int CONFIG_FUNC16     = IDX_DEVSPEZ_FUNC16;

// DEVCAL_CALIBRATION_DATA

 private static final int IDX_DEVCAL_CALSETS          = 0;  // XBusCalibrationSet[NBR_CALSETS];
 /**
  * Resolves to 0 + 11 × 12 = 132; the ADC value of input n is at 132 + 2n.
  */
 private static final int IDX_DEVCAL_ADC_VALUES       = IDX_DEVCAL_CALSETS + NBR_CALSET*SIZE_CALSET; // INT16U[NBR_INPUTS]

 /**
  * Codes run from 0 to 13; getInputSignalType maps any stored byte outside this range to
  * SIG_TYP_INACTIVE.
  */
 public static final int NBR_SIGNAL_TYPES = 14;

 public static final int SIG_TYP_INACTIVE         =  0;
 public static final int SIG_TYP_DIGITAL          =  1;
 public static final int SIG_TYP_ANALOG_0_10V     =  2;
 public static final int SIG_TYP_ANALOG_1_10V     =  3;
 public static final int SIG_TYP_ANALOG_0_20MA    =  4;
 public static final int SIG_TYP_ANALOG_4_20MA    =  5;
 public static final int SIG_TYP_FREQUENCY        =  6;
 public static final int SIG_TYP_S0_IMPULS        =  7;
 public static final int SIG_TYP_WG               =  8;
 public static final int SIG_TYP_SUN_50K          =  9;
 public static final int SIG_TYP_TWILIGHT         = 10;
 public static final int SIG_TYP_TEMPERATURE      = 11;
 public static final int SIG_TYP_RAIN             = 12;
 public static final int SIG_TYP_DCF              = 13;


 /**
  * Indexed directly by the SIG_TYP_ codes, so the entry order must follow the constant values.
  */
 public static final String[] SIG_TYP_TEXT =
 {
  /*  0 */  Main.bundle.getString("INAKTIV"),
  /*  1 */  Main.bundle.getString("DIGITAL"),
  /*  2 */  Main.bundle.getString("ANALOG 0-10V"),
  /*  3 */  Main.bundle.getString("ANALOG 1-10V"),
  /*  4 */  Main.bundle.getString("ANALOG 0-20MA"),
  /*  5 */  Main.bundle.getString("ANALOG 4-20MA"),
  /*  6 */  Main.bundle.getString("FREQUENZ"),
  /*  7 */  Main.bundle.getString("S0-IMPULS"),
  /*  8 */  Main.bundle.getString("WINDGEBER WG"),
  /*  9 */  Main.bundle.getString("SONNENFÜHLER LSU"),
  /* 10 */  Main.bundle.getString("DÄMMERUNG LSU"),
  /* 11 */  Main.bundle.getString("AUSSENTEMPERATUR ATH"),
  /* 12 */  Main.bundle.getString("NIEDERSCHLAGSSENSOR RM-2"),
  /* 13 */  Main.bundle.getString("DCF-77")
  };

 /**
  * Choice list used when the device is not in xBus manager mode: every signal type.
  */
 private static final ListItem_Int_String[] SIGNAL_TYPES_ALL =
 {
  new ListItem_Int_String(SIG_TYP_INACTIVE,      SIG_TYP_TEXT[SIG_TYP_INACTIVE]),
  new ListItem_Int_String(SIG_TYP_DIGITAL,       SIG_TYP_TEXT[SIG_TYP_DIGITAL]),
  new ListItem_Int_String(SIG_TYP_ANALOG_0_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_0_10V]),
  new ListItem_Int_String(SIG_TYP_ANALOG_1_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_1_10V]),
  new ListItem_Int_String(SIG_TYP_ANALOG_0_20MA, SIG_TYP_TEXT[SIG_TYP_ANALOG_0_20MA]),
  new ListItem_Int_String(SIG_TYP_ANALOG_4_20MA, SIG_TYP_TEXT[SIG_TYP_ANALOG_4_20MA]),
  new ListItem_Int_String(SIG_TYP_FREQUENCY,     SIG_TYP_TEXT[SIG_TYP_FREQUENCY]),
  new ListItem_Int_String(SIG_TYP_S0_IMPULS,     SIG_TYP_TEXT[SIG_TYP_S0_IMPULS]),
  new ListItem_Int_String(SIG_TYP_WG,            SIG_TYP_TEXT[SIG_TYP_WG]),
  new ListItem_Int_String(SIG_TYP_SUN_50K,       SIG_TYP_TEXT[SIG_TYP_SUN_50K]),
  new ListItem_Int_String(SIG_TYP_TWILIGHT,      SIG_TYP_TEXT[SIG_TYP_TWILIGHT]),
  new ListItem_Int_String(SIG_TYP_TEMPERATURE,   SIG_TYP_TEXT[SIG_TYP_TEMPERATURE]),
  new ListItem_Int_String(SIG_TYP_RAIN,          SIG_TYP_TEXT[SIG_TYP_RAIN]),
  new ListItem_Int_String(SIG_TYP_DCF,           SIG_TYP_TEXT[SIG_TYP_DCF])
 };

 /**
  * Choices for a current input in xBus manager mode: the two mA types besides inactive.
  */
 private static final ListItem_Int_String[] SIGNAL_TYPES_CURRENT_ALL =
 {
  new ListItem_Int_String(SIG_TYP_INACTIVE,      SIG_TYP_TEXT[SIG_TYP_INACTIVE]),
  new ListItem_Int_String(SIG_TYP_ANALOG_0_20MA, SIG_TYP_TEXT[SIG_TYP_ANALOG_0_20MA]),
  new ListItem_Int_String(SIG_TYP_ANALOG_4_20MA, SIG_TYP_TEXT[SIG_TYP_ANALOG_4_20MA])
 };

 /**
  * Voltage choices for IN1 in xBus manager mode; this is the only restricted list that includes
  * DCF-77.
  */
 private static final ListItem_Int_String[] SIGNAL_TYPES_VOLTAGE_INPUT_1 =
 {
  new ListItem_Int_String(SIG_TYP_INACTIVE,      SIG_TYP_TEXT[SIG_TYP_INACTIVE]),
  new ListItem_Int_String(SIG_TYP_DIGITAL,       SIG_TYP_TEXT[SIG_TYP_DIGITAL]),
  new ListItem_Int_String(SIG_TYP_ANALOG_0_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_0_10V]),
  new ListItem_Int_String(SIG_TYP_ANALOG_1_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_1_10V]),
  new ListItem_Int_String(SIG_TYP_FREQUENCY,     SIG_TYP_TEXT[SIG_TYP_FREQUENCY]),
  new ListItem_Int_String(SIG_TYP_S0_IMPULS,     SIG_TYP_TEXT[SIG_TYP_S0_IMPULS]),
  new ListItem_Int_String(SIG_TYP_WG,            SIG_TYP_TEXT[SIG_TYP_WG]),
  new ListItem_Int_String(SIG_TYP_SUN_50K,       SIG_TYP_TEXT[SIG_TYP_SUN_50K]),
  new ListItem_Int_String(SIG_TYP_TWILIGHT,      SIG_TYP_TEXT[SIG_TYP_TWILIGHT]),
  new ListItem_Int_String(SIG_TYP_TEMPERATURE,   SIG_TYP_TEXT[SIG_TYP_TEMPERATURE]),
  new ListItem_Int_String(SIG_TYP_RAIN,          SIG_TYP_TEXT[SIG_TYP_RAIN]),
  new ListItem_Int_String(SIG_TYP_DCF,           SIG_TYP_TEXT[SIG_TYP_DCF])
 };

 /**
  * IN2 choices: the same as IN1 but without DCF-77.
  */
 private static final ListItem_Int_String[] SIGNAL_TYPES_VOLTAGE_INPUT_2 =
 {
  new ListItem_Int_String(SIG_TYP_INACTIVE,      SIG_TYP_TEXT[SIG_TYP_INACTIVE]),
  new ListItem_Int_String(SIG_TYP_DIGITAL,       SIG_TYP_TEXT[SIG_TYP_DIGITAL]),
  new ListItem_Int_String(SIG_TYP_ANALOG_0_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_0_10V]),
  new ListItem_Int_String(SIG_TYP_ANALOG_1_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_1_10V]),
  new ListItem_Int_String(SIG_TYP_FREQUENCY,     SIG_TYP_TEXT[SIG_TYP_FREQUENCY]),
  new ListItem_Int_String(SIG_TYP_S0_IMPULS,     SIG_TYP_TEXT[SIG_TYP_S0_IMPULS]),
  new ListItem_Int_String(SIG_TYP_WG,            SIG_TYP_TEXT[SIG_TYP_WG]),
  new ListItem_Int_String(SIG_TYP_SUN_50K,       SIG_TYP_TEXT[SIG_TYP_SUN_50K]),
  new ListItem_Int_String(SIG_TYP_TWILIGHT,      SIG_TYP_TEXT[SIG_TYP_TWILIGHT]),
  new ListItem_Int_String(SIG_TYP_TEMPERATURE,   SIG_TYP_TEXT[SIG_TYP_TEMPERATURE]),
  new ListItem_Int_String(SIG_TYP_RAIN,          SIG_TYP_TEXT[SIG_TYP_RAIN])
 };

 /**
  * IN3..IN8 choices: no frequency, wind sensor or DCF-77.
  */
 private static final ListItem_Int_String[] SIGNAL_TYPES_VOLTAGE_INPUT_3_8 =
 {
  new ListItem_Int_String(SIG_TYP_INACTIVE,      SIG_TYP_TEXT[SIG_TYP_INACTIVE]),
  new ListItem_Int_String(SIG_TYP_DIGITAL,       SIG_TYP_TEXT[SIG_TYP_DIGITAL]),
  new ListItem_Int_String(SIG_TYP_ANALOG_0_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_0_10V]),
  new ListItem_Int_String(SIG_TYP_ANALOG_1_10V,  SIG_TYP_TEXT[SIG_TYP_ANALOG_1_10V]),
  new ListItem_Int_String(SIG_TYP_S0_IMPULS,     SIG_TYP_TEXT[SIG_TYP_S0_IMPULS]),
  new ListItem_Int_String(SIG_TYP_SUN_50K,       SIG_TYP_TEXT[SIG_TYP_SUN_50K]),
  new ListItem_Int_String(SIG_TYP_TWILIGHT,      SIG_TYP_TEXT[SIG_TYP_TWILIGHT]),
  new ListItem_Int_String(SIG_TYP_TEMPERATURE,   SIG_TYP_TEXT[SIG_TYP_TEMPERATURE]),
  new ListItem_Int_String(SIG_TYP_RAIN,          SIG_TYP_TEXT[SIG_TYP_RAIN])
 };

    // function codes for DEVSPEZ_FUNCTION

 public static final int FUNC_WEATHER_COUPLER      =  1;
 public static final int FUNC_ALL_DIGITAL_UIN      =  2;
 public static final int FUNC_ALL_DIGITAL_TTL      =  3;
 public static final int FUNC_ALL_ANALOG_0_10V     =  4;
 public static final int FUNC_ALL_ANALOG_1_10V     =  5;
 public static final int FUNC_ALL_ANALOG_0_20MA    =  6;
 public static final int FUNC_ALL_ANALOG_4_20MA    =  7;
 public static final int FUNC_4_0_10V_4_4_20MA     =  8;
 public static final int FUNC_ALL_S0_IMPULS        =  9;
 public static final int FUNC_2_FREQUENCY_UIN      = 10;
 public static final int FUNC_2_FREQUENCY_TTL      = 11;
    
 /**
  * This code switches getInputSignalTypeList to the per-input restricted lists, and
  * isFunctionxBusMode tests for it.
  */
 public static final int FUNC_XBUS_MANAGER       = 16;

 /**
  * Indexed by the masked function code 0..16. Codes 12..15 are labelled invalid, and codes 17..31
  * have no entry, so getFunctionAsString shows only the number for them.
  */
 private static final String[] FUNC_TEXT =
 {
  /*  0 */  Main.bundle.getString("UNGÜLTIG"),
  /*  1 */  Main.bundle.getString("WETTERKOPPLER"),
  /*  2 */  Main.bundle.getString("DIGITAL 8X:UIN"),
  /*  3 */  Main.bundle.getString("DIGITAL 8X:TTL"),
  /*  4 */  Main.bundle.getString("ANALOG 8X:0-10V"),
  /*  5 */  Main.bundle.getString("ANALOG 8X:1-10V"),
  /*  6 */  Main.bundle.getString("ANALOG 8X:0-20MA"),
  /*  7 */  Main.bundle.getString("ANALOG 8X:4-20MA"),
  /*  8 */  Main.bundle.getString("ANALOG 4X:0-10V / 4X:4-20MA"),
  /*  9 */  Main.bundle.getString("S0-IMPULS 8X"),
  /* 10 */  Main.bundle.getString("FREQUENZ 2X:UIN"),
  /* 11 */  Main.bundle.getString("FREQUENZ 2X:TTL"),
  /* 12 */  Main.bundle.getString("UNGÜLTIG"),
  /* 13 */  Main.bundle.getString("UNGÜLTIG"),
  /* 14 */  Main.bundle.getString("UNGÜLTIG"),
  /* 15 */  Main.bundle.getString("UNGÜLTIG"),
  /* 16 */  Main.bundle.getString("XBUS-MANAGER")
 };

 // XBS_K8UIF specific

 public static final int DIG_UIN    = 0x00;
 /**
  * Values of the digital flag byte. Only DIG_TTL selects the TTL scaling in getPegelLow and
  * getPegelHigh; both other values use the UIN scaling.
  */
 public static final int DIG_TTL    = 0x01;
 public static final int DIG_XBUS_M = 0x02;
 
 /**
  * Indexed by the raw digital flag byte in getDevspez_StringData, in DIG_ code order.
  */
 public static final String[] DIGITAL_FLAG_TEXT =
 {
  "UIN",
  "TTL",
  Main.bundle.getString("MANUELL")
 };

 // DEVSPEZ_CONFIGS_DATA

 private static final int    DEFAULT_SIGNAL_TYPE      =   0; // INT8U[NBR_INPUTS]; // 8x (volt),      1xmA
 /**
  * Values written by setDefaultSettings. The level, comparator and load values are in physical
  * units and pass through the scaled values. The filter values are divided by ten before storing,
  * giving bytes 3 and 10.
  */
 private static final int    DEFAULT_DIGITAL_FLAG     =   0; // INT8U;             // Digitaleingang, Komparator
 private static final float  DEFAULT_PEGEL_HIGH       =   0; // INT8U  Digitaleingang, Analog-Skalierung
 private static final float  DEFAULT_PEGEL_LOW        =   0; // INT8U  Digitaleingang, Analog-Skalierung
 private static final float  DEFAULT_COMPARATOR       =   0; // INT8S  Komparatoren
 private static final float  DEFAULT_LOAD_CURRENT     =   0; // INT8U  Stromsenke gegen GND
 private static final float  DEFAULT_FILTER_DIGITAL   =  30; // INT8U  Filterzeit
 private static final float  DEFAULT_FILTER_ANALOG    = 100; // INT8U  Filterzeit

 // DEVCAL_CALIBRATION_DATA

 public static final int IDX_DEVCAL_X1 = 0;
 /**
  * Byte offsets inside one calibration set: two 2-byte X values, then two 4-byte Y values,
  * together SIZE_CALSET = 12. For example, Y1 of set 3 is at 3 × 12 + 4 = 40.
  */
 public static final int IDX_DEVCAL_X2 = 2;
 public static final int IDX_DEVCAL_Y1 = 4;
 public static final int IDX_DEVCAL_Y2 = 8;

 /**
  * Names of the eleven calibration sets, indexed by the calset argument of the calibration
  * accessors.
  */
 public static final String[]  CALSET_DESCRIPTION =
 {
  "Digital UIN",
  "Digital TTL",
  "Analog 0-10V",
  "Analog 1-10V",
  "Analog 0-20mA",
  "Analog 4-20mA",
  "PWM 1",
  "Sonne 50kLx",
  "Dämmerung 2500Lx",
  "Aussentemp. -20..40°C",
  "Regen"
 };

 // scale factors

 private static final float SCAL_VOLTAGE_UIN = 0.10784314f;  // [V]
 /**
  * Each factor is full scale divided by 255: 27.5/255 for UIN, 5/255 for TTL and 10/255 for load
  * current, matching the maxima given to the scaled values below. For example, raw 255 on the UIN
  * scale gives 27.5 V, and raw 51 gives 5.5 V.
  */
 private static final float SCAL_VOLTAGE_TTL = 0.019607844f; // [V]
 private static final float SCAL_CURRENT_LOAD = 0.039215688f; // [mA]

 /**
  * Converters between raw bytes 0..255 and physical values. Getters set an input value and read
  * the output, and setters do the reverse, so each call overwrites the state left by the previous
  * one.
  */
 private final ScaledValue scvalUIN   = new ScaledValue(SCAL_VOLTAGE_UIN,  0, "0.0", "V",  0, 255,  0,   27.5f,  0.5f);
 private final ScaledValue scvalTTL   = new ScaledValue(SCAL_VOLTAGE_TTL,  0, "0.0", "V",  0, 255,  0,    5.0f,  0.1f);
 private final ScaledValue scvalLoad  = new ScaledValue(SCAL_CURRENT_LOAD, 0, "0.0", "mA", 0, 255,  0,   10.0f,  0.5f);
    
 // EEPROM addresses of the devspez and devcal blocks
 private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES =
 {
  new MemoryRange(128, SIZE_DEVSPEZ),
  new MemoryRange(256, SIZE_DEVCAL),
 };

 /**
  * Send ranges start at 0 because they are offsets within the devspez or devcal block. The
  * protected ranges above give the blocks' EEPROM addresses, 128 and 256.
  */
 private final MemoryRange[] TAB_SEND_SETTINGS_RANGES =
 {
  new MemoryRange(0, SIZE_DEVSPEZ),
 };

 private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES =
 {
  new MemoryRange(0, SIZE_DEVCAL)
 };

 //-----------------------------
 // Constructors
 //-----------------------------
 
 public TW3Device_xBS_K8UIF_V()
 {
  super();
 }

 public TW3Device_xBS_K8UIF_V(XBusTelegram tele)
 {
  super(tele);
 }

 //-----------------------------
 // overriding class methods
 //-----------------------------
 
 @Override
 public int getNumberOfAnalogInputs() { return NBR_INPUTS; }

 /**
  * One digital and one analog address per input, eight of each.
  */
 @Override
 public int getNumberOfOccupiedDigitalAddresses() { return 8; }

 @Override
 public int getNumberOfOccupiedAnalogAddresses() { return 8; }

 @Override
 public boolean containsDevspezData() { return true; }

 @Override
 public boolean containsDevcalData() { return true; }
  
 @Override
 public boolean hasPopupAddrOffset() { return false;}

 @Override
 public boolean hasPopupSettings() { return true; }

 @Override
 public boolean hasPopupStates() { return true; }

 @Override
 public boolean hasPopupCalibration() { return true; }

 /**
  * Appends the devspez and devcal EEPROM blocks to the ranges the base class protects.
  */
 @Override
 public MemoryRange[] getProtectedEEPROMRanges() { return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES); }

 @Override
 protected MemoryRange[] getSendSettingsRanges() { return TAB_SEND_SETTINGS_RANGES; }

 @Override
 protected MemoryRange[] getSendCalibrationRanges() { return TAB_SEND_CALIBRATION_RANGES; }

 /**
  * Only the low five bits carry the function code, giving 0..31; for example, a raw 0x30 reads as
  * 16, the xBus manager code.
  */
 @Override
 public int getFunction() { return super.getFunction() & 0x1F; }

 @Override
 public String getFunctionAsString()
 {
  // For example, code 4 gives "4" followed by the FUNC_TEXT entry in parentheses, while code 20
  // gives just "20".
  int f = getFunction() & 0x1F;
  String f_str = Integer.toString(f);
  if (f < FUNC_TEXT.length)
  {
   f_str += " (";
   f_str += FUNC_TEXT[f];
   f_str += ")";
  }
  return f_str;
 }

 @Override
 public boolean updateDevice(XBusTelegram telegram)
 {
  // The base class handles the telegram first, and it is decoded here only when that produced no
  // change. Commands 1, 6 and 16 become ProcessData; any other command returns the base result
  // unchanged. Each entry that updateProcessData reports as changed sets change and fires a
  // DeviceChangeEventData.
  boolean change = super.updateDevice(telegram);
  
  if (!change)
  {
   ProcessData data = null;
   switch (telegram.getCommand())
   {
    // Bit i of the pattern belongs to input i, but only inputs whose actual config type is digital
    // produce an entry. For example, pattern 0x05 with inputs 0, 1 and 2 digital gives true, false
    // and true.
    case 1: // IN_DIGITAL
     XBusTelegram_IN_DIGITAL tele = (XBusTelegram_IN_DIGITAL)telegram;
     int pattern = tele.getIN_DIGITAL_Pattern();
     int mask = 0x01;
     for (int i=0; i < 8; i++)
     {
      if (getInputSignalType(IDX_DEVSPEZ_ACTUAL, i) == SIG_TYP_DIGITAL)
      {
       data = new PDDigitalBit((pattern & mask) > 0);
       data.setDescriptions(new String[]{Main.bundle.getString("DIGITAL"), Main.bundle.getString("DIGITAL"), "IN "});
       data.setType(16);
       data.setChannel(i);
       if (updateProcessData(data))
       {
        change |= true;
        fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
       }
      }
      mask <<=1;
     }
     break;
     
    case 6: // IN_UNIVERSAL
     XBusTelegram_IN_UNIVERSAL tele1 = (XBusTelegram_IN_UNIVERSAL)telegram;
     String detail_descr, short_descr;
     switch (tele1.getIN_UNIVERSAL_Scale())
     {
      // Scale 46 is decoded from the first data value as precipitation. Every other scale becomes
      // a scaled value whose own scale picks the type and description.
      case 46:
       data = new PDPrecipitation(tele1.getIN_UNIVERSAL_Data(0));
       data.setType(15);
       short_descr = Main.bundle.getString("NIEDERSCHLAG");
       detail_descr = Main.bundle.getString("NIEDERSCHLAG");
       break;
      default:
       data = new PDScaledValue(tele1);
       ScaledValue scval = ((PDScaledValue)data).getValue();
       switch (scval.getScale())
       {
        case 3:
         data.setType(17);
         short_descr = Main.bundle.getString("DÄMMERUNG");
         detail_descr = Main.bundle.getString("DÄMMERUNG");
         break;
        case 35:
         data.setType(18);
         short_descr = Main.bundle.getString("SONNE");
         detail_descr = Main.bundle.getString("SONNE");
         break;
        case 37:
         data.setType(19);
         short_descr = Main.bundle.getString("WIND");
         detail_descr = Main.bundle.getString("WIND");
         break;
        case 38:
         data.setType(5);
         short_descr = Main.bundle.getString("TEMPERATUR");
         detail_descr = Main.bundle.getString("TEMPERATUR");
         break;
        case 40:
         data.setType(11);
         short_descr = Main.bundle.getString("FREQUENZ");
         detail_descr = Main.bundle.getString("FREQUENZ");
         break;
        case 41:
         data.setType(12);
         short_descr = Main.bundle.getString("S0-IMPULS");
         detail_descr = Main.bundle.getString("S0-IMPULS");
         break;
        case 42:
         data.setType(13);
         short_descr = Main.bundle.getString("SPANNUNG");
         detail_descr = Main.bundle.getString("SPANNUNG");
         break;
        // Scales 42 and 43 both map to voltage type 13, just as 44 and 45 both map to current type
        // 14.
        case 43:
         data.setType(13);
         short_descr = Main.bundle.getString("SPANNUNG");
         detail_descr = Main.bundle.getString("SPANNUNG");
         break;
        case 44:
         data.setType(14);
         short_descr = Main.bundle.getString("STROM");
         detail_descr = Main.bundle.getString("STROM");
         break;
        case 45:
         data.setType(14);
         short_descr = Main.bundle.getString("STROM");
         detail_descr = Main.bundle.getString("STROM");
         break;
        // An unknown scale still produces an entry, with type 0 and "?" as both descriptions.
        default:
         data.setType(0);
         short_descr = detail_descr = "?";
       }
     }
     // The channel comes from the telegram's index rather than from a bit position as for digital
     // inputs.
     data.setChannel(tele1.getIN_UNIVERSAL_Index());
     data.setDescriptions(new String[]{short_descr, detail_descr, "IN "});
     if (updateProcessData(data))
     {
      change = true;
      fireChangeEvent(new DeviceChangeEventData(this, tele1.getCommand(), data));
     }
     break;
       
    case 16: // TIMESTAMP
     XBusTelegram_TIMESTAMP tele2 = (XBusTelegram_TIMESTAMP)telegram;
     // A timestamp is recorded only when the telegram marks its time as valid; otherwise this case
     // adds nothing.
     if (tele2.isTIMESTAMP_TimeOk())
     {
      data = new PDTimestamp(tele2.getTIMESTAMP_TimeInMillis());
      data.setDescriptions(new String[]{Main.bundle.getString("ZEIT"), Main.bundle.getString("ZEIT"), "IN "});
      data.setType(20);
      // There is a single time channel, always 0.
      data.setChannel(0);
      if (updateProcessData(data))
      {
       change |= true;
       fireChangeEvent(new DeviceChangeEventData(this, tele2.getCommand(), data));
      }
     }
     break;
   }
  }
  return change;
 }

 // return Devspez data as string[] for output on screen
 
 @Override
 public String[] getDevspez_StringData()
 {
  final String IN = "IN";
  final String NEW_LINE = "\r\n";
  final String EMPTY = "";
  final String EQUALS = "=";
  int c;
  
  // Eight label/value pairs fill all 16 rows. Each of the two signal type rows lists four inputs
  // from the actual copy, joined by CR LF with no trailing line break.
  String[] data =  new String[16];
  // rows for function description on screen
  int i = 0;
  data[i++] = Main.bundle.getString("SIGNALTYP:");
  String temp = EMPTY;
  for (c=0; c < 4; c++)
  { 
   temp += IN + Integer.toString(c+1) + EQUALS + getInputSignalTypeAsString(IDX_DEVSPEZ_ACTUAL, c);
   if (c<3) temp +=  NEW_LINE;
  }
  data[i++] = temp;
  data[i++] = Main.bundle.getString("SIGNALTYP:");
  temp = EMPTY;
  for (c=0; c < 4; c++)
  {
   temp += IN + Integer.toString(c+5) + EQUALS + getInputSignalTypeAsString(IDX_DEVSPEZ_ACTUAL, c+4);
   if (c<3) temp += NEW_LINE;
  }
  data[i++] = temp;
  data[i++] = Main.bundle.getString("SCHALTSCHWELLE:");
  // The raw flag byte indexes DIGITAL_FLAG_TEXT directly.
  data[i++] = DIGITAL_FLAG_TEXT[getDigitalFlag(IDX_DEVSPEZ_ACTUAL)];
  data[i++] = Main.bundle.getString("SPEISESPANNUNG UIN:");
  data[i++] = getUIN();
  data[i++] = Main.bundle.getString("PEGEL HIGH:");
  data[i++] = String.format("%.1fV", getPegelHigh(IDX_DEVSPEZ_ACTUAL));
  data[i++] = Main.bundle.getString("PEGEL LOW:");
  data[i++] = String.format("%.1fV", getPegelLow(IDX_DEVSPEZ_ACTUAL));
  data[i++] = Main.bundle.getString("KOMPARATOREN:");
  data[i++] = String.format("%.1fV", getComparatorOffset(IDX_DEVSPEZ_ACTUAL));
  data[i++] = Main.bundle.getString("STROM GEGEN GND:");
  data[i++] = String.format("%.1fmA", getLoadCurrent(IDX_DEVSPEZ_ACTUAL));
  return data;
 }

 // return JDeviceDialogs for the device
 @Override
 public JDeviceDialog getDeviceStatesDialog(Object parent)
 {
  // The parent is cast to Frame, so callers must pass a Frame; the same holds for the other two
  // dialogs.
  return new GUI_DeviceStates_xBS_K8UIF_V((Frame)parent, false);
 }
 
 @Override
 public JDeviceDialog getDeviceSettingsDialog(Object parent)
 {
  return new GUI_DeviceSettings_xBS_K8UIF_V((Frame)parent, false);
 }
 
 @Override
 public JDeviceDialog getDeviceCalibrationDialog(Object parent)
 {
  return new GUI_DeviceCalibration_xBS_K8UIF_V((Frame)parent, false);
 }

 //-----------------------------
 // Device specific methods
 //-----------------------------

 public final ScaledValue getScaledValueUIN()
 {
  // Returns the shared instance itself, whose state reflects the last conversion made through it.
  return scvalUIN;
 }

 public final ScaledValue getScaledValueTTL()
 {
  return scvalTTL;
 }

 public final ScaledValue getScaledValueLoad()
 {
  return scvalLoad;
 }

 public final boolean isFunctionxBusMode()
 {
  return (getFunction() & 0x1F) == FUNC_XBUS_MANAGER;
 }

 /**
  * In manager mode, current selects the mA list whatever the input, and otherwise the input picks
  * the voltage list. Outside manager mode, both arguments are ignored.
  */
 public final ListItem_Int_String[] getInputSignalTypeList(int input, boolean current)
 {
  if ((getFunction() & 0x1F) == FUNC_XBUS_MANAGER)
  {
   if (current)
   {
    return SIGNAL_TYPES_CURRENT_ALL;
   }
   else
   {
    switch (input)
    {
     case 0: // IN1
      return SIGNAL_TYPES_VOLTAGE_INPUT_1;

     case 1: // IN2
      return SIGNAL_TYPES_VOLTAGE_INPUT_2;

     default:
      return SIGNAL_TYPES_VOLTAGE_INPUT_3_8;
    }
   }
  }
  else 
  {
   return SIGNAL_TYPES_ALL;
  }
 }

 public final int getInputSignalType(int config, int input)
 {
  // input & 0x07 keeps the index inside the eight type bytes; for example, input 9 reads the byte
  // of input 1.
  int type = super.getDevspez_ByteValue(config + IDX_DEVSPEZ_INPUT_CONFIG + (input & 0x07));
  // A stored byte of 14 or more, or a negative one, reads as inactive so that it can always index
  // SIG_TYP_TEXT.
  if (type >= NBR_SIGNAL_TYPES || type < 0) type = SIG_TYP_INACTIVE;
  return type;
 }

 public final String getInputSignalTypeAsString(int config, int input)
 {
  return SIG_TYP_TEXT[getInputSignalType(config, input)];
 }

 public final boolean isSignalTypeCurrent(int config, int input)
 {
  int type = getInputSignalType(config, input);
  return type == SIG_TYP_ANALOG_0_20MA || type == SIG_TYP_ANALOG_4_20MA;
 }

 public final void setInputSignalType(int config, int input, int value)
 {
  // No range check happens on write; getInputSignalType clamps out-of-range codes when reading.
  super.setDevspez_ByteValue(config + IDX_DEVSPEZ_INPUT_CONFIG + (input & 0x07), value);
 }

 public final void setInputSignalType(int input, int value)
 {
  // Writes to the FUNC16 copy, as do all setters without a config parameter.
  setInputSignalType(CONFIG_FUNC16, input, value);
 }
 
 public final int getDigitalFlag(int config)
 {
  return super.getDevspez_ByteValue(config + IDX_DEVSPEZ_DIGITAL_FLAG);
 }

 public final void setDigitalFlag(int config, int value)
 {
  super.setDevspez_ByteValue(config + IDX_DEVSPEZ_DIGITAL_FLAG, value);
 }

 public final void setDigitalFlag(int value)
 {
  setDigitalFlag(CONFIG_FUNC16, value);
 }
 
 public final String getUIN()
 {
  // Takes no config argument: the absolute offset 9 lies in the actual copy.
  scvalUIN.setInputValue(super.getDevspez_ByteValue(IDX_DEVSPEZ_UIN));
  return  scvalUIN.getValueAsString();
 }

 public final float getPegelLow(int config)
 {
  ScaledValue value;
  // The TTL flag selects the 5 V scale and any other flag selects the 27.5 V UIN scale, so the
  // same byte means different voltages: raw 51 is 1.0 V under TTL but 5.5 V under UIN.
  if (getDigitalFlag(config) == DIG_TTL)
  {
   value = scvalTTL;
  }
  else
  {
   value = scvalUIN;
  }
  value.setInputValue(super.getDevspez_ByteValue(config + IDX_DEVSPEZ_PEGEL_LOW));
  return (Float)value.getOutputValue();
 }

 public final void setPegelLow(float value)
 {
  // The scale follows the digital flag of the FUNC16 copy, so that flag must be set before the
  // levels, as setDefaultSettings does.
  ScaledValue scval = (getDigitalFlag(CONFIG_FUNC16) == DIG_TTL) ? scvalTTL : scvalUIN;
  scval.setOutputValue(value);
  super.setDevspez_ByteValue(CONFIG_FUNC16 + IDX_DEVSPEZ_PEGEL_LOW, (int)scval.getInputValue());
 }

 public final float getPegelHigh(int config)
 {
  ScaledValue value;
  if (getDigitalFlag(config) == DIG_TTL)
  {
   value = scvalTTL;
  }
  else
  {
   value = scvalUIN;
  }
  value.setInputValue(super.getDevspez_ByteValue(config + IDX_DEVSPEZ_PEGEL_HIGH));
  return (Float)value.getOutputValue();
 }

 public final void setPegelHigh(float value)
 {
  ScaledValue scval = (getDigitalFlag(CONFIG_FUNC16) == DIG_TTL) ? scvalTTL : scvalUIN;
  scval.setOutputValue(value);
  super.setDevspez_ByteValue(CONFIG_FUNC16 + IDX_DEVSPEZ_PEGEL_HIGH, (int)scval.getInputValue());
 }

 public final float getComparatorOffset(int config)
 {
  // The comparator byte always uses the UIN scale, regardless of the digital flag.
  scvalUIN.setInputValue(super.getDevspez_ByteValue(config + IDX_DEVSPEZ_COMP_OFFSET));
  return (Float)scvalUIN.getOutputValue();
 }

 public final void setComparatorOffset(float value)
 {
  scvalUIN.setOutputValue(value);
  super.setDevspez_ByteValue(CONFIG_FUNC16 + IDX_DEVSPEZ_COMP_OFFSET, (int)scvalUIN.getInputValue());
 }

 public final float getLoadCurrent(int config)
 {
  scvalLoad.setInputValue(super.getDevspez_ByteValue(config + IDX_DEVSPEZ_CURRENT_LOAD));
  return (Float)scvalLoad.getOutputValue();
 }

 public final void setLoadCurrent(float value)
 {
  scvalLoad.setOutputValue(value);
  super.setDevspez_ByteValue(CONFIG_FUNC16 + IDX_DEVSPEZ_CURRENT_LOAD, (int)scvalLoad.getInputValue());
 }

 public final float getFilterDigital(int config)
 {
  // Stored in tens: a byte of 3 reads as 30.
  return super.getDevspez_ByteValue(config + IDX_DEVSPEZ_FILTER_DIGITAL) * 10.0f;
 }

 public void setFilterDigital(int config, float value)
 {
  // Rounded to the nearest ten: 30 stores 3, while 35 stores 4 and then reads back as 40.
  int filter = Math.round(value/10.0f);
  super.setDevspez_ByteValue(config + IDX_DEVSPEZ_FILTER_DIGITAL, filter);
 }

 public final float getFilterAnalog(int config)
 {
  return super.getDevspez_ByteValue(config + IDX_DEVSPEZ_FILTER_ANALOG) * 10.0f;
 }

 public void setFilterAnalog(int config, float value)
 {
  int filter = Math.round(value/10.0f);
  super.setDevspez_ByteValue(config + IDX_DEVSPEZ_FILTER_ANALOG, filter);
 }

 @Override
 public void setDefaultSettings()
 {
  // Resets only the FUNC16 copy. It sets all eight inputs inactive, then the flag before the level
  // setters so they pick its scaling, then the remaining fields.
  for (int i=0; i<NBR_INPUTS; i++)
  {
   setInputSignalType(i, DEFAULT_SIGNAL_TYPE);
  }
  setDigitalFlag(DEFAULT_DIGITAL_FLAG);
  setPegelHigh(DEFAULT_PEGEL_HIGH);
  setPegelLow(DEFAULT_PEGEL_LOW);
  setComparatorOffset(DEFAULT_COMPARATOR);
  setLoadCurrent(DEFAULT_LOAD_CURRENT);
  setFilterDigital(CONFIG_FUNC16, DEFAULT_FILTER_DIGITAL);
  setFilterAnalog(CONFIG_FUNC16, DEFAULT_FILTER_ANALOG);
 }

 @Override
 public final void setDefaultCalibration()
 {
 }

 public final int getCalibrationXvalue(int calset, int index)
 {
  // The devcal offset is set offset plus field offset; for example, set 2 with IDX_DEVCAL_X2 gives
  // 2 × 12 + 2 = 26. calset and index are not range-checked here.
  return super.getCalibrationXvalue(IDX_DEVCAL_CALSETS + calset*SIZE_CALSET + index);
 }

 public final void setCalibrationXvalue(int calset, int index, int val)
 {
  super.setCalibrationXvalue(IDX_DEVCAL_CALSETS + calset*SIZE_CALSET + index, val);
 }

 public final Float getCalibrationYvalue(final int calset, final int index)
 {
  return super.getCalibrationYvalue(IDX_DEVCAL_CALSETS + calset*SIZE_CALSET + index);
 }

 public final void setCalibrationYvalue(int calset, int index, float val)
 {
  super.setCalibrationYvalue(IDX_DEVCAL_CALSETS + calset*SIZE_CALSET + index, val);
 }

 public final int getADCValue(int input)
 {
  // For example, input 7 reads offset 132 + 14 = 146, the last two bytes of devcal.
  return super.getDevcal_IntValue(IDX_DEVCAL_ADC_VALUES + 2*input);
 }


}
