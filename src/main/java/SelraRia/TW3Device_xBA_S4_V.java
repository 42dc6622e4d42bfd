/*
 * Models a four-relay switching actuator on the TW3Device_xBA_xx_V base. It adds a run-test bit, a
 * relay telegram parser and a settings text of sync mode, refresh cycle and four relay counters.
 * Incoming telegrams reach the relay parser only when the base handler returns false.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_Sxx_x;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDRelaysS4;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBA_S4_V extends TW3Device_xBA_xx_V
{

   public TW3Device_xBA_S4_V()
   {
      super();
   }


   public TW3Device_xBA_S4_V(XBusTelegram tele)
   {
      super(tele);
   }


   @Override
   public boolean getRunTest()
   {
      // The run test is bit 0x10 of the function value; for example, 0x13 gives true and 0x0F
      // gives false.
      return ((getFunction() & 0x10) != 0);
   }


   public boolean updateDevice(XBusTelegram telegram)
   {
      if (super.updateDevice(telegram))
         return true;

      if (updateDeviceRelays(telegram, new PDRelaysS4()))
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

      // Six label/value pairs fill twelve slots. The sync mode byte indexes the mode table
      // directly, so a value outside it throws.
      String[] data = new String[12];
      int i = 0;

      data[i++] = Main.bundle.getString("SYNCHRONISATION:");
      data[i++] = ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()];
      data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
      data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;
      data[i++] = Main.bundle.getString("RELAIS 1 (K1):");
      data[i++] = String.valueOf(getRelaisCounter(1));
      data[i++] = Main.bundle.getString("RELAIS 2 (K2):");
      data[i++] = String.valueOf(getRelaisCounter(2));
      data[i++] = Main.bundle.getString("RELAIS 3 (K3):");
      data[i++] = String.valueOf(getRelaisCounter(3));
      data[i++] = Main.bundle.getString("RELAIS 4 (K4):");
      data[i++] = String.valueOf(getRelaisCounter(4));

      return data;
   }
}
