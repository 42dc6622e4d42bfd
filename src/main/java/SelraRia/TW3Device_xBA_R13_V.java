/*
 * Models a single-drive actuator with three end positions and three relays on the
 * TW3Device_xBA_xx_V base, and adds a drive pause time kept in device-specific byte 2. Incoming
 * telegrams go first to the base handler and then to a relay parser. The device-specific data is
 * turned into label/value text for display. Firmware versions from 288 on read the pause time from
 * that byte, while older ones report a fixed 0.5 s.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_Rxx_x;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDRelaysR13;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBA_R13_V extends TW3Device_xBA_xx_V implements IF_DriveAktor
{

   public TW3Device_xBA_R13_V()
   {
      super();
   }


   public TW3Device_xBA_R13_V(XBusTelegram tele)
   {
      super(tele);
   }


   public int getNumberOfDrives()
   {
      return 1;
   }


   public int getNumberOfEndPositions()
   {
      return 3;
   }


   public int getNumberOfRelays()
   {
      return 3;
   }


   public boolean allowsDrivePauseTimeAdjustement()
   {
      return (getSW_Version() >= 288);
   }


   /**
    * Example: a stored byte of 50 gives 50 / 100.0 = 0.5 s; below version 288 the byte is not read
    * at all.
    */
   public double getDrivePauseTime()
   {
      // devspez byte 2 holds the drive pause time in 10 ms steps
      if (allowsDrivePauseTimeAdjustement()) 
         return (super.getDevspez_ByteValue(2) / 100.0);
      else
         return 0.5;
   }


   public void setDrivePauseTime(double time)
   {
      // Converts seconds to 10 ms steps and rounds: 0.5 gives 50, and 1.234 gives 123.
      int val = Math.round((float)time/0.01f);
      super.setDevspez_ByteValue(2, val);
   }


   public void setDefaultSettings()
   {
      super.setDefaultSettings();
      setDrivePauseTime(0.5);
   }


   public int getTestswitchPattern()
   {
      // The low two bits give the pattern, and bit 0x04 forces it to 3. Example: function 0x05
      // gives 3, and 0x02 gives 2.
      int retval = super.getFunction() & 0x03;
      if ((super.getFunction() & 0x04) != 0) retval = 0x03;
      return retval;
   }


   public boolean getRunTest()
   {
      return ((getFunction() & 0x10) != 0);
   }


   public boolean updateDevice(XBusTelegram telegram)
   {
      // Stops at the first handler that returns true, so the relay parser runs only when the base
      // handler declines the telegram.
      if (super.updateDevice(telegram))
         return true;

      if (updateDeviceRelays(telegram, new PDRelaysR13()))
         return true;

      return false;
   }


   public JDeviceDialog getDeviceStatesDialog(Object parent)
   {
      return new GUI_DeviceStates_xBA_Rxx_x((Frame)parent, false);
   }


   @Override
   public String[] getDevspez_StringData()
   {
      final String UNIT_SECOND = "s";

      // Six label/value pairs fill all twelve slots. The sync mode byte indexes the mode table
      // directly, so a value outside its range throws.
      String[] data = new String[12];
      int i = 0;

      data[i++] = Main.bundle.getString("SYNCHRONISATION:");
      data[i++] = ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()];
      data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
      data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;
      data[i++] = Main.bundle.getString("UMSCHALTZEIT:");
      data[i++] = String.valueOf(getDrivePauseTime()) + UNIT_SECOND;
      data[i++] = Main.bundle.getString("RELAIS 1 (AUF):");
      data[i++] = String.valueOf(getRelaisCounter(1));
      data[i++] = Main.bundle.getString("RELAIS 2 (AB):");
      data[i++] = String.valueOf(getRelaisCounter(2));
      data[i++] = Main.bundle.getString("RELAIS 3 (QUER):");
      data[i++] = String.valueOf(getRelaisCounter(3));

      return data;
   }
}
