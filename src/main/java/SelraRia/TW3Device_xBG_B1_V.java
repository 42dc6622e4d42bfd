/*
 * Models BetaGroup 1 modules that need no SYNCH_OSC at startup and show their bus address as a
 * group number.
 */
package SelraRia;

import CyreVex.XBusTelegram;

// ----------------------------------------------------------------------
// |             Basisklasse für BetaGroup 1 Bausteinen
// ----------------------------------------------------------------------
public class TW3Device_xBG_B1_V extends TW3Device {

  public TW3Device_xBG_B1_V() {
  }
  
  public TW3Device_xBG_B1_V(XBusTelegram tele) {
    super(tele);
  }

  public boolean requiresSYNCH_OSCforStartup() {
    return false;
  }
  
  public String getAddressAsString() {
    int adr = super.getAddress();
    // je 4 Adressen ab 5 ergeben eine Nummer ab 1 (5..8 = 1, 9..12 = 2)
    int adr_base = (adr - 5) / 4 + 1;
    String retval = Integer.toString(adr_base);
    return retval;
  }
}
