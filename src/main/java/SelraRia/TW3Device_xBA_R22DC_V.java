/*
 * A variant of the two-drive actuator that reports no calibration data, no calibration popup and
 * no mains synchronisation, and lists its settings without a sync mode line.
 */
package SelraRia;

import SybeRel.Main;

import CyreVex.XBusTelegram;

public class TW3Device_xBA_R22DC_V extends TW3Device_xBA_R22_V
{

   public TW3Device_xBA_R22DC_V()
   {
      super();
   }


   public TW3Device_xBA_R22DC_V(XBusTelegram tele)
   {
      super(tele);
   }


   @Override
   public boolean containsDevcalData()
   {
      return false;
   }


   @Override
   public boolean hasPopupCalibration()
   {
      return false;
   }


   @Override
   public boolean hasSyncmains()
   {
      return false;
   }


   @Override
   public String[] getDevspez_StringData()
   {
      final String UNIT_SECOND = "s";

      // Six label/value pairs fill all twelve slots: the refresh cycle, the pause time, then the
      // counters for relays 1 to 4. The sync mode pair is left out, in line with hasSyncmains
      // returning false.
      String[] data = new String[12];
      int i = 0;

      data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
      data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;
      data[i++] = Main.bundle.getString("UMSCHALTZEIT:");
      data[i++] = String.valueOf(getDrivePauseTime()) + UNIT_SECOND;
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
