/*
 * Models a four-drive actuator with three end positions, twelve digital inputs and six LEDs on the
 * TW3Device_E90432 base. The drive pause time is always adjustable and is read from
 * device-specific byte 2; for example, 50 gives 0.5 s. Telegrams are offered in turn to the base
 * handler, the relay parser and the button/LED handler, stopping at the first that returns true.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_R62_R43_V;
import IXMEREX.JDeviceDialog;

import GarveBex.PDRelaysR43;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBA_R43_V extends TW3Device_E90432 implements IF_DriveAktor
{

   public TW3Device_xBA_R43_V()
   {
      super();
   }


   public TW3Device_xBA_R43_V(XBusTelegram tele)
   {
      super(tele);
   }


   public int getNumberOfDrives()
   {
      return 4;
   }


   public int getNumberOfEndPositions()
   {
      return 3;
   }


   public int getNumberOfDigitalInputs()
   {
      return 12;
   }


   public int getNumberOfLEDs()
   {
      return 6;
   }


   public boolean allowsDrivePauseTimeAdjustement()
   {
      return true;
   }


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
      // Converts seconds to 10 ms steps and rounds, so 0.3 gives 30.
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
      if (super.updateDevice(telegram))
         return true;

      if (updateDeviceRelays(telegram, new PDRelaysR43()))
         return true;

      // Reached only when neither the base handler nor the relay parser has claimed the telegram.
      if (updateDeviceButtonsAndLEDs(telegram))
         return true;

      return false;
   }


   public JDeviceDialog getDeviceStatesDialog(Object parent)
   {
      return new GUI_DeviceStates_xBA_R62_R43_V((Frame)parent, false);
   }
}
