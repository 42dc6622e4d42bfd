/*
 * Abstract base for relay actuators that exposes typed getters and setters over fixed offsets in a
 * device-specific byte area and a one-byte calibration area. The offsets are: sync mode at 0,
 * refresh cycle at 1, drive pause time at 2, reserved from 3, and 4-byte relay counters from 6. It
 * also declares which EEPROM ranges are protected and which are sent as settings or calibration,
 * and it supplies default values and the settings and calibration dialogs.
 */
package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBA_xx_DV;
import IXMEREX.GUI_DeviceSettings_xBA_xx_D;
import IXMEREX.JDeviceDialog;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

public abstract class TW3Device_xBA_xx_D extends TW3Device_Aktor implements IF_RelaisAktor
{


   /**
    * Fourteen bytes: offsets 0 to 5 hold the single-byte settings and the reserved space, followed
    * by two 4-byte counters at 6 and 10.
    */
   private static final int SIZE_DEVSPEZ = 14;

   private static final int IDX_DEVSPEZ_SYNCMAINS_MODE = 0;
   private static final int IDX_DEVSPEZ_REFRESH_RELAYS = 1;
   protected static final int IDX_DEVSPEZ_DRIVE_PAUSE_TIME = 2;
   private static final int IDX_DEVSPEZ_RESERVED = 3;
   private static final int IDX_DEVSPEZ_RELAIS_COUNTER_1 = 6;
   private static final int SIZE_DEVSPEZ_RELAIS_COUNTER  = 4;

   private static final int SIZE_DEVCAL = 1;

   private static final int IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET = 0;

   private static final int SIZE_DEVCAL_SYNCMAINS_OFFSET = 1;

   // EEPROM addresses: devspez area at 128, devcal area at 256
   private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES =
   {
      new MemoryRange(128, SIZE_DEVSPEZ),
      new MemoryRange(256, SIZE_DEVCAL),
   };
   /**
    * Evaluates to MemoryRange(0, 3); its size comes from the counter width minus one, not from the
    * settings offsets.
    */
   private final MemoryRange[] TAB_SEND_SETTINGS_RANGES =
   {
      new MemoryRange(0, SIZE_DEVSPEZ_RELAIS_COUNTER-1),
   };
   private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES =
   {
      new MemoryRange(0, SIZE_DEVCAL),
   };


   public TW3Device_xBA_xx_D()
   {
      super();
   }


   public TW3Device_xBA_xx_D(XBusTelegram tele)
   {
      super(tele);
   }


   public int getNumberOfSenses()
   {
      return 1;
   }


   public int getNumberOfRelays()
   {
      return 2;
   }


   public boolean containsDevspezData()
   {
      return true;
   }


   public boolean containsDevcalData()
   {
      return true;
   }


   public boolean hasPopupSettings()
   {
      return true;
   }


   @Override
   public boolean hasPopupStates()
   {
      return true;
   }


   public boolean hasPopupCalibration()
   {
      return true;
   }


   public MemoryRange[] getProtectedEEPROMRanges()
   {
      // Appends this class's two ranges to whatever the parent reports, so both sets stay
      // protected.
      return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
   }


   protected MemoryRange[] getSendSettingsRanges()
   {
      return TAB_SEND_SETTINGS_RANGES;
   }


   protected MemoryRange[] getSendCalibrationRanges()
   {
      return TAB_SEND_CALIBRATION_RANGES;
   }


   public JDeviceDialog getDeviceSettingsDialog(Object parent)
   {
      return new GUI_DeviceSettings_xBA_xx_D((Frame)parent, false);
   }


   public JDeviceDialog getDeviceCalibrationDialog(Object parent)
   {
      return new GUI_DeviceCalibration_xBA_xx_DV((Frame)parent, false);
   }


   public int getTestswitchPattern()
   {
      return (super.getFunction() & 0x03);
   }


   public boolean hasSyncmains()
   {
      return true;
   }


   public final String[] getSyncmainsModes()
   {
      return ActorConstants.SYNCMAINS_MODES;
   }


   public final int getSyncmainsMode()
   {
      return super.getDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE);
   }


   public final void setSyncmainsMode(int val)
   {
      super.setDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE, val);
   }


   public final int getRefreshRelays()
   {
      return super.getDevspez_ByteValue(IDX_DEVSPEZ_REFRESH_RELAYS);
   }


   public final void setRefreshRelays(int val)
   {
      super.setDevspez_ByteValue(IDX_DEVSPEZ_REFRESH_RELAYS, val);
   }


   /**
    * Relay numbers start at 1, and numbers out of range return 0 rather than throwing. Example:
    * relay 2 reads the 4-byte value at 6 + 1*4 = 10, so the two counters occupy bytes 6 to 13.
    */
   public final long getRelaisCounter(int rel)
   {
      if ((rel > getNumberOfRelays()) || (rel <= 0))
         return 0;
      else
         return super.getDevspez_LongValue(IDX_DEVSPEZ_RELAIS_COUNTER_1 + (rel-1)*SIZE_DEVSPEZ_RELAIS_COUNTER);
   }


   public final float getSyncmainsCalibration_Offset(int sense)
   {
      // The raw byte at offset sense is in tenths, so 70 gives 7.0. Only sense 0 lies inside the
      // one-byte calibration area.
      float val = (float)super.getDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET + sense*SIZE_DEVCAL_SYNCMAINS_OFFSET);
      val /= 10;
      return val;
   }


   public final void setSyncmainsCalibration_Offset(float val, int sense)
   {
      // Scales to tenths and truncates toward zero: 7.0 gives 70, and 1.25 gives 12.
      int ival = (int)(val*10);
      super.setDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET + sense*SIZE_DEVCAL_SYNCMAINS_OFFSET, ival);
   }


   public boolean hasRefreshRelays()
   {
      return true;
   }


   public boolean hasReconfigureIOs()
   {
      return false;
   }


   public int getReconfigureIOs()
   {
      return 0;
   }


   /**
    * Ignores the value, in line with hasReconfigureIOs returning false.
    */
   public void setReconfigureIOs(int val)
   {
   }


   /**
    * Only bytes 0 and 1 change. The parent's defaults are not applied, and the pause time byte
    * keeps its value.
    */
   public void setDefaultSettings()
   {
      setSyncmainsMode(1);
      setRefreshRelays(30);
   }


   public final void setDefaultCalibration()
   {
      // Stored as 70 in calibration byte 0, for the single sense.
      setSyncmainsCalibration_Offset(7.0f, 0);
   }
}
