/*
 * Models a brightness sensor with one analog input, a 7-byte device-specific block and 72 bytes of
 * calibration data in six 12-byte sets. Commands 2 and 6 are decoded into scaled process data, and
 * only the six known scales with index 0 count as brightness. Correction and measure cycle are
 * read and written through the superclass device-specific byte accessors, and only those two bytes
 * form the send-settings range. setFunctionOverride sends its command byte to the bus at once. The
 * calibration accessors turn a set number and an in-set offset into a flat offset for the
 * superclass.
 */
package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBS_MLUX_UP;
import IXMEREX.GUI_DeviceSettings_xBS_MLUX_UP;
import IXMEREX.GUI_DeviceStates_xBS_MLUX_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;
import SydeLix.Utilities;

import java.awt.Frame;

public class TW3Device_xBS_MLUX_UP extends TW3Device_Sensor
{
   /**
    * Within a set, the X offsets 0 and 2 and the Y offsets 4 and 8 leave two bytes per X value and
    * four per Y value, filling the 12 bytes.
    */
   private static final int SIZE_CALSET        = 12;
   private static final int SIZE_DEVSPEZ       = 7;
   /**
    * 6 * 12 = 72 bytes, six sets to match the six entries of the scale and divided-ADC tables.
    */
   private static final int SIZE_DEVCAL        = 6 * SIZE_CALSET;
   
   /**
    * Device-specific layout: integer values at offsets 0 and 2, then single bytes at 4, 5 and 6,
    * seven bytes in total.
    */
   private static final int IDX_DEVSPEZ_ADC_LUX_DIVIDED = 0;
   private static final int IDX_DEVSPEZ_ADC_LUX_DIRECT  = 2;
   private static final int IDX_DEVSPEZ_SPEZ_COMMAND    = 4;
   private static final int IDX_DEVSPEZ_CORRECTION      = 5;
   private static final int IDX_DEVSPEZ_MEASURECYCLE    = 6;  // Messzyklus der Daten (in Sekunden)

   private static final int[] TAB_MEASURE_SCALES = { 32,33,34,
                                                     3,
                                                     35,36 };

   /**
    * Indexed by getFunction(); a function outside 0 to 5 throws ArrayIndexOutOfBoundsException.
    */
   private static final boolean[] TAB_ADC_LUX_DIVIDED_ACTIVE = { false,true,false,true,false,true };

   /**
    * Upper nibble holds the command, lower nibble its data; 0x00 means no command.
    */
   private static final int SPEZCMD_CMD_MASK          = 0xF0;
   private static final int SPEZCMD_DATA_MASK         = 0x0F;
   private static final int SPEZCMD_NO_COMMAND        = 0x00;
   private static final int SPEZCMD_FUNCTION_OVERRIDE = 0xA0;

   /**
    * Offsets inside one calibration set, to be passed as the index argument of the calset
    * accessors.
    */
   public static final int IDX_DEVCAL_X1              = 0;
   public static final int IDX_DEVCAL_X2              = 2;
   public static final int IDX_DEVCAL_Y1              = 4;
   public static final int IDX_DEVCAL_Y2              = 8;
   
   
   /**
    * Protects 7 device-specific bytes at 128 and the 72 calibration bytes at 256, in addition to
    * the superclass ranges.
    */
   private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = new MemoryRange[] {
                                                                            new MemoryRange(128, SIZE_DEVSPEZ),                        // Device spezific data
                                                                            new MemoryRange(256, SIZE_DEVCAL)                          // Calibration data
                                                                         };

   /**
    * Covers only bytes 5 and 6, correction and measure cycle, so the ADC values and the special
    * command byte are not sent as settings.
    */
   private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = new MemoryRange[] {
                                                                            new MemoryRange(IDX_DEVSPEZ_CORRECTION,   2)               // Modify Settings
                                                                         };

   private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES = new MemoryRange[] {
                                                                            new MemoryRange(0,  SIZE_DEVCAL)                           // Modify Calibration
                                                                         };

   
   
   public TW3Device_xBS_MLUX_UP()
   {
   }
   
   public TW3Device_xBS_MLUX_UP(XBusTelegram tele)
   {
      super(tele);
   }
   
   
   @Override
   public int getNumberOfAnalogInputs()
   {
      return 1;
   }

   @Override
   public int getNumberOfOccupiedAnalogAddresses()
   {
      return 1;
   }
   
   @Override
   public boolean containsDevspezData()
   {
      return true;
   }
   
   @Override
   public boolean containsDevcalData()
   {
      return true;
   }

   @Override
   public boolean hasPopupAddrOffset()
   {
      return true;
   }

   @Override
   public boolean hasPopupSettings()
   {
      return true;
   }

   @Override
   public boolean hasPopupStates()
   {
      return true;
   }

   @Override
   public boolean hasPopupCalibration()
   {
      return true;
   }

   @Override
   public boolean hasFunctionSwitch()
   {
      return true;
   }
   
   
   @Override
   public MemoryRange[] getProtectedEEPROMRanges()
   {
      return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
   }
   
   @Override
   protected MemoryRange[] getSendSettingsRanges()
   {
      return TAB_SEND_SETTINGS_RANGES;
   }

   @Override
   protected MemoryRange[] getSendCalibrationRanges()
   {
      return TAB_SEND_CALIBRATION_RANGES;
   }
   
   
   @Override
   public boolean updateDevice(XBusTelegram tele)
   {
      // The superclass handles the telegram first; local decoding runs only when it reports no
      // change.
      boolean change = super.updateDevice(tele);
      
      if (change == false)
      {
         ProcessData data = null;

         switch (tele.getCommand())
         {
            case 2:
            case 6:
               {
                  data = new PDScaledValue(tele);
                  ScaledValue scval = ((PDScaledValue)data).getValue();

                  String short_descr;
                  String detail_descr;

                  // Index 0 on any of the six scales gives type 4 and the brightness text; for
                  // example scale 35 with index 1 falls through to type 0 and "?".
                  switch (scval.getScale())
                  {
                     case 32:
                     case 33:
                     case 34:
                     case 3:
                     case 35:
                     case 36:
                        if (scval.getIndex() == 0)
                        {
                           data.setType(4);
                           short_descr = Main.bundle.getString("HELLIGKEIT");
                           detail_descr = Main.bundle.getString("HELLIGKEIT");
                           break;
                        }
                        // no break

                     default:
                        data.setType(0);
                        detail_descr = "?";
                        short_descr = "?";
                        break;
                  }

                  // The third description slot is left null.
                  data.setDescriptions(new String[] {short_descr, detail_descr, null});

                  change = updateProcessData(data);
               }
               break;
         }
         
         if (change)
         {
            fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
         }
      }
      
      return change;
   }
   
   
   @Override
   public String[] getDevspez_StringData()
   {
      final String UNIT_PERCENT = "%";
      final String UNIT_SECOND  = "s";
      
      // Four entries forming two label/value pairs, filled in order through the running index i.
      String[] data = new String[4];
      
      int i = 0;
      
      data[i++] = Main.bundle.getString("KORREKTUR:");
      // getCorrection returns a float, so a correction of -5 prints as "-5.0%".
      data[i++] = String.valueOf(getCorrection())  + UNIT_PERCENT;

      data[i++] = Main.bundle.getString("MESSZYKLUS:");
      // A measure cycle of 10 prints as "10s".
      data[i++] = String.valueOf(getMeasureCycle())  + UNIT_SECOND;

      return data;
   }
   
   
   @Override
   public JDeviceDialog getDeviceStatesDialog(Object parent)
   {
      // The parent must be a Frame, otherwise the cast throws ClassCastException.
      return new GUI_DeviceStates_xBS_MLUX_UP((Frame)parent, false);
   }
   
   @Override
   public JDeviceDialog getDeviceSettingsDialog(Object parent)
   {
      return new GUI_DeviceSettings_xBS_MLUX_UP((Frame)parent, false);
   }
   
   @Override
   public JDeviceDialog getDeviceCalibrationDialog(Object parent)
   {
      return new GUI_DeviceCalibration_xBS_MLUX_UP((Frame)parent, false);
   }
   
   
   public final int[] getDeviceScales()
   {
      return TAB_MEASURE_SCALES;
   }

   public final int getNumberOfScales()
   {
      return TAB_MEASURE_SCALES.length ;
   }
   
   /**
    * Looks up the current function in the divided-ADC table, so functions 1, 3 and 5 report true.
    */
   public final boolean isADC_LUXDivided_Active()
   {
      return TAB_ADC_LUX_DIVIDED_ACTIVE[getFunction()];
   }
   
   public final boolean isADC_LUXDirect_Active()
   {
      return (!isADC_LUXDivided_Active());
   }
   
   public final int getADCLuxDivided()
   {
      return super.getDevspez_IntValue(IDX_DEVSPEZ_ADC_LUX_DIVIDED);
   }

   public final int getADCLuxDirect()
   {
      return super.getDevspez_IntValue(IDX_DEVSPEZ_ADC_LUX_DIRECT);
   }
   
   /**
    * With override set, function 3 gives 0xA0 + 3 = 0xA3, and function 0x13 is masked to 3 as
    * well; without override 0x00 is sent.
    */
   public void setFunctionOverride(boolean override, int function)
   {
      int spez_cmd = SPEZCMD_NO_COMMAND;
      
      if (override)
      {
         // upper nibble: command, lower nibble: function number
         spez_cmd = SPEZCMD_FUNCTION_OVERRIDE + (function & SPEZCMD_DATA_MASK);
      }
      
      int[] data = new int[1];
      data[0] = spez_cmd;
      
      // Writes one byte at device-specific offset 4 straight to the bus instead of storing it
      // through setDevspez_ByteValue.
      bus.sendTelegram(createCMD_DEVSPEZ_SET(IDX_DEVSPEZ_SPEZ_COMMAND, 1, data));
   }

   public final float getCorrection()
   {
      // Converts the stored byte to a signed value, so the correction can be negative.
      int signedchar = Utilities.UnsignedCharToSignedChar(super.getDevspez_ByteValue(IDX_DEVSPEZ_CORRECTION));
      return signedchar;
   }

   public final void setCorrection(float val)
   {
      // The cast truncates toward zero, for example 2.7 becomes 2 and -2.7 becomes -2.
      super.setDevspez_ByteValue(IDX_DEVSPEZ_CORRECTION, (int)val);
   }

   public final int getMeasureCycle()
   {
      return super.getDevspez_ByteValue(IDX_DEVSPEZ_MEASURECYCLE);
   }

   public final void setMeasureCycle(int val)
   {
      super.setDevspez_ByteValue(IDX_DEVSPEZ_MEASURECYCLE, val);
   }

   /**
    * Defaults are a correction of 0 and a measure cycle of 10 seconds.
    */
   @Override
   public final void setDefaultSettings()
   {
      setCorrection(0);
      setMeasureCycle(10);
   }

   /**
    * Calibration values are left as they are.
    */
   @Override
   public final void setDefaultCalibration()
   {
   }

   
   /**
    * The flat offset is calset * 12 + index; for example set 2 with IDX_DEVCAL_Y1 gives 2 * 12 + 4
    * = 28. The other three calibration accessors use the same mapping.
    */
   public final int getCalibrationXvalue(int calset, int index)
   {
      return super.getCalibrationXvalue(calset * SIZE_CALSET + index);
   }
   
   public final void setCalibrationXvalue(int calset, int index, int val)
   {
      super.setCalibrationXvalue(calset * SIZE_CALSET + index, val);
   }
   
   public final Float getCalibrationYvalue(int calset, int index)
   {
      return super.getCalibrationYvalue(calset * SIZE_CALSET + index);
   }
   
   public final void setCalibrationYvalue(int calset, int index, float val)
   {
      super.setCalibrationYvalue(calset * SIZE_CALSET + index, val);
   }
}
