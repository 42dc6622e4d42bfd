/*
 * Models a switching actuator built on TW3Device_xBA_xx_D, which supplies two relays. It adds its
 * own run-test bit, a relay telegram parser and a settings text of four label/value pairs.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_Sxx_x;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDRelaysS2;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBA_S2_D extends TW3Device_xBA_xx_D
{

   public TW3Device_xBA_S2_D()
   {
      super();
   }


   public TW3Device_xBA_S2_D(XBusTelegram tele)
   {
      super(tele);
   }


   @Override
   public boolean getRunTest()
   {
      // Here the run test is bit 0x04 of the function value, where the S4 variant uses 0x10; for
      // example, function 0x06 reports true.
      return ((getFunction() & 0x04) != 0);
   }


   public boolean updateDevice(XBusTelegram telegram)
   {
      // The base handler goes first, and the relay parser runs only if it returns false.
      if (super.updateDevice(telegram))
         return true;

      if (updateDeviceRelays(telegram, new PDRelaysS2()))
         return true;

      return false;
   }


   public JDeviceDialog getDeviceStatesDialog(Object parent)
   {
      return new GUI_DeviceStates_xBA_Sxx_x((Frame)parent, false);
   }


   @Override
   public String[] getDevspez_StringData()
   {
      final String UNIT_SECOND = "s";

      // Four label/value pairs fill eight slots. Counters are read for relays 1 and 2, which is
      // the range getRelaisCounter accepts with two relays.
      String[] data = new String[8];
      int i = 0;

      data[i++] = Main.bundle.getString("SYNCHRONISATION:");
      data[i++] = ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()];
      data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
      data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;
      data[i++] = Main.bundle.getString("RELAIS 1 (K1):");
      data[i++] = String.valueOf(getRelaisCounter(1));
      data[i++] = Main.bundle.getString("RELAIS 2 (K2):");
      data[i++] = String.valueOf(getRelaisCounter(2));

      return data;
   }
}
