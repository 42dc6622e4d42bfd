/*
 * Models a two-drive actuator with two end positions on the TW3Device_xBA_xx_V base, and stores a
 * drive pause time in device-specific byte 2. Telegrams pass to the base handler first and then to
 * a relay parser. The settings are rendered as label/value text for display. From firmware version
 * 288 on, the pause time is read from that byte; older versions report 0.5 s.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_Rxx_x;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDRelaysR22;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBA_R22_V extends TW3Device_xBA_xx_V implements IF_DriveAktor
{

   public TW3Device_xBA_R22_V()
   {
      super();
   }


   public TW3Device_xBA_R22_V(XBusTelegram tele)
   {
      super(tele);
   }


   public int getNumberOfDrives()
   {
      return 2;
   }


   public int getNumberOfEndPositions()
   {
      return 2;
   }


   public boolean allowsDrivePauseTimeAdjustement()
   {
      return (getSW_Version() >= 288);
   }


   public double getDrivePauseTime()
   {
      // devspez byte 2 holds the drive pause time in 10 ms steps
      if (allowsDrivePauseTimeAdjustement()) 
         return (super.getDevspez_ByteValue(2) / 100.0);
      else
         return 0.5;
   }


   /**
    * Converts seconds to 10 ms steps and rounds, so 0.75 gives 75. The byte is written whatever
    * the firmware version.
    */
   public void setDrivePauseTime(double time)
   {
      int val = Math.round((float)time/0.01f);
      super.setDevspez_ByteValue(2, val);
   }


   public void setDefaultSettings()
   {
      super.setDefaultSettings();
      setDrivePauseTime(0.5);
   }


   public boolean updateDevice(XBusTelegram telegram)
   {
      // Returns at the first handler that reports true, so relay data is parsed only when the base
      // handler declines the telegram.
      if (super.updateDevice(telegram))
         return true;

      if (updateDeviceRelays(telegram, new PDRelaysR22()))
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

      // Sixteen slots hold eight label/value pairs. The blank pair after the pause time makes the
      // relay counters start at slot 8. The sync mode byte indexes the mode table directly.
      String[] data = new String[16];
      int i = 0;

      data[i++] = Main.bundle.getString("SYNCHRONISATION:");
      data[i++] = ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()];
      data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
      data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;
      data[i++] = Main.bundle.getString("UMSCHALTZEIT:");
      data[i++] = String.valueOf(getDrivePauseTime()) + UNIT_SECOND;
      data[i++] = "";
      data[i++] = "";
      data[i++] = Main.bundle.getString("RELAIS 1 (AUF):");
      data[i++] = String.valueOf(getRelaisCounter(1));
      data[i++] = Main.bundle.getString("RELAIS 2 (AB):");
      data[i++] = String.valueOf(getRelaisCounter(2));
      data[i++] = Main.bundle.getString("RELAIS 3 (AUF):");
      data[i++] = String.valueOf(getRelaisCounter(3));
      data[i++] = Main.bundle.getString("RELAIS 4 (AB):");
      data[i++] = String.valueOf(getRelaisCounter(4));

      return data;
   }
}
