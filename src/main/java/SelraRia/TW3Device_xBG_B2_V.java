/*
 * Models BetaGroup B2 modules. Their fixed protected EEPROM list replaces the superclass list
 * instead of extending it. They need no SYNCH_OSC at startup and use the B1 address-to-number
 * mapping.
 */
package SelraRia;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

// ----------------------------------------------------------------------
// |             Basisklasse für BetaGroup B2 Bausteine
// ----------------------------------------------------------------------
public class TW3Device_xBG_B2_V extends TW3Device {

  public TW3Device_xBG_B2_V() {
  }
  
  public TW3Device_xBG_B2_V(XBusTelegram tele) {
    super(tele);
  }

  public MemoryRange[] getProtectedEEPROMRanges() {
    // A new array is built on each call, with entries read as start and length as in the other
    // device classes. The protected bytes are 0–6, 9–13, 64–67, 128–136 and 192–215.
    return new MemoryRange[]
    {
      new MemoryRange(0,7),
      new MemoryRange(9,5),
      new MemoryRange(64,4),
      new MemoryRange(128,9),
      new MemoryRange(192,24),
    };
  }
  
  public boolean requiresSYNCH_OSCforStartup() {
    return false;
  }
  public String getAddressAsString() {
    // Every four addresses from 5 form one number, so 5..8 give 1 and 13 gives 3.
    return Integer.toString((super.getAddress() - 5) / 4 + 1);
  }
}
