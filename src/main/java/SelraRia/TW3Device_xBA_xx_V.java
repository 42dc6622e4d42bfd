/*
 * Abstract model of a relay actor with two senses and four relays, built on TW3Device_Aktor. The
 * device-specific bytes (devspez) hold the syncmains mode, the relay refresh value, a drive pause
 * time and four 4-byte relay counters. The calibration bytes (devcal) hold one offset byte per
 * sense. Each accessor turns a logical index into an offset and calls the superclass byte or long
 * getter or setter. The default methods write through those same setters.
 */
package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBA_xx_DV;
import IXMEREX.GUI_DeviceSettings_xBA_xx_V;
import IXMEREX.JDeviceDialog;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

// ----------------------------------------------------------------------
// |  Basisklasse f√ºr 2fach Sensor & 4fach Aktor Bausteine der Reihe 3
// ----------------------------------------------------------------------
public abstract class TW3Device_xBA_xx_V 
extends TW3Device_Aktor
implements IF_RelaisAktor {

  /**
   * 22 bytes in total, because the last relay counter starts at 18 and spans 4 bytes, ending at
   * 22.
   */
  private static final int SIZE_DEVSPEZ = 22;
  private static final int SIZE_DEVCAL  = 2;
  private static final int IDX_DEVSPEZ_SYNCMAINS_MODE = 0;
  private static final int IDX_DEVSPEZ_REFRESH_RELAYS = 1;
  protected static final int IDX_DEVSPEZ_DRIVE_PAUSE_TIME  = 2;
  private static final int IDX_DEVSPEZ_RESERVED = 3;
  /**
   * The counters sit 4 bytes apart, starting at 6, and getRelaisCounter computes each start from
   * this first one.
   */
  private static final int IDX_DEVSPEZ_RELAIS_COUNTER_1 = 6;
  private static final int IDX_DEVSPEZ_RELAIS_COUNTER_2 = 10;
  private static final int IDX_DEVSPEZ_RELAIS_COUNTER_3 = 14;
  private static final int IDX_DEVSPEZ_RELAIS_COUNTER_4 = 18;
  private static final int SIZE_DEVSPEZ_RELAIS_COUNTER = 4;
  private static final int IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET = 0;
  private static final int SIZE_DEVCAL_SYNCMAINS_OFFSET = 1;

  /**
   * The devspez block at 128 (22 bytes) and the devcal block at 256 (2 bytes) are appended to the
   * superclass ranges in getProtectedEEPROMRanges.
   */
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = {
    new MemoryRange(128,SIZE_DEVSPEZ),
    new MemoryRange(256,SIZE_DEVCAL),
  };

  /**
   * Covers offsets 0 to 2, the same indices as syncmains mode, refresh relays and drive pause time
   * in the devspez layout.
   */
  private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = {
    new MemoryRange(0,3),  
  };

  /**
   * Covers offsets 0 and 1, one calibration offset byte per sense.
   */
  private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES = {
    new MemoryRange(0,2),  
  };

  public TW3Device_xBA_xx_V() {
  }
  
  public TW3Device_xBA_xx_V(XBusTelegram tele) {
    super(tele);
  }
  
  public int getNumberOfSenses() {
    return 2;
  }

  public int getNumberOfRelays() {
    return 4;
  }

  public boolean containsDevspezData() {
    return true;
  }
  
  public boolean containsDevcalData() {
    return true;
  }
  public boolean hasPopupSettings() {
    return true;
  }
  public boolean hasPopupStates() {
    return true;
  }
  public boolean hasPopupCalibration() {
    return true;
  }
  
  public MemoryRange[] getProtectedEEPROMRanges() {
    return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
  }
  protected MemoryRange[] getSendSettingsRanges() {
    return TAB_SEND_SETTINGS_RANGES;
  }
  protected MemoryRange[] getSendCalibrationRanges() {
    return TAB_SEND_CALIBRATION_RANGES;
  }
  public JDeviceDialog getDeviceSettingsDialog(Object parent) {
    return (JDeviceDialog) new GUI_DeviceSettings_xBA_xx_V((Frame)parent, false);
  }
  public JDeviceDialog getDeviceCalibrationDialog(Object parent) {
    return (JDeviceDialog) new GUI_DeviceCalibration_xBA_xx_DV((Frame)parent, false);
  }
  /**
   * Keeps only the low nibble of the function value, so 0x3A gives 0x0A.
   */
  public int getTestswitchPattern() {
    return super.getFunction() & 0x0F;
  }
  public boolean hasSyncmains() {
    return true;
  }
  public String[] getSyncmainsModes() {
    return ActorConstants.SYNCMAINS_MODES;
  }
  public int getSyncmainsMode() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE);
  }
  public void setSyncmainsMode(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE, val);
  }
  public int getRefreshRelays() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_REFRESH_RELAYS);
  }
  public void setRefreshRelays(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_REFRESH_RELAYS, val);
  }
  /**
   * Relay numbers outside 1..4 return 0 instead of throwing. For example, relay 3 reads the long
   * at 6 + 4 * 2 = 14.
   */
  public long getRelaisCounter(int rel) {
    // rel beginnt bei 1
    if(rel > getNumberOfRelays() || rel <= 0) {
      return 0;
    }
    return super.getDevspez_LongValue(IDX_DEVSPEZ_RELAIS_COUNTER_1 + (SIZE_DEVSPEZ_RELAIS_COUNTER * (rel - 1)));
  }
  /**
   * Sense is zero-based here (0 is sense 1) and is not range-checked. The stored byte holds
   * tenths, so 70 reads back as 7.0.
   */
  public float getSyncmainsCalibration_Offset(int sense) {
    float val = super.getDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET + (sense * SIZE_DEVCAL_SYNCMAINS_OFFSET));
    return (val / 10);
  }
  public void setSyncmainsCalibration_Offset(float val, int sense) {
    // The cast truncates toward zero, so 7.05 is stored as 70.
    int ival = (int)(val * 10.0f);
    super.setDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET + (sense * SIZE_DEVCAL_SYNCMAINS_OFFSET), ival);
  }
  public boolean hasRefreshRelays() {
    return true;
  }
  public boolean hasReconfigureIOs() {
    return false;
  }
  /**
   * Reconfiguring IOs is not supported, so the getter reports 0 and the setter ignores its value.
   */
  public int getReconfigureIOs() {
    return 0;
  }
  public void setReconfigureIOs(int val) {
  }

  public void setDefaultSettings() {
    setSyncmainsMode(1);
    setRefreshRelays(30);
  }
  public void setDefaultCalibration() {
    // 7.0 is stored as the byte 70 for each sense.
    setSyncmainsCalibration_Offset(7.0f, 0); // Sense 1
    setSyncmainsCalibration_Offset(7.0f, 1); // Sense 2
  }
}
