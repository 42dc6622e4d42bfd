/*
 * Models a sensor-block device that acts as bus master and exposes its measurements and settings
 * from the device-specific bytes. The layout is a 4-byte DCF time followed by one byte each for
 * wind, rain, temperature, four sun values and the WG alarm. After that come the repeat time at 16
 * and two 7-byte group-cycle tables from 17. Software version 0x112 and later enlarges the
 * protected devspez block to include those tables, and the text summary also shows them only from
 * that version on. getDevspez_StringData collects label/value pairs, each value formatted by the
 * getters below.
 */
package SelraRia;

import IXMEREX.GUI_DeviceSettings_xBB_Zx_V;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

// ----------------------------------------------------------------------
// |      XBus Device class for Windwaechter im Sensorblock
// ----------------------------------------------------------------------
public class TW3Device_xBB_Zx_V extends TW3Device
implements BusMasterIF {
  
  /**
   * 17 bytes, ending with the repeat-time byte at index 16.
   */
  private static final int SIZE_DEVSPEZ_V110 = 17;
  /**
   * 31 bytes, which is 17 plus the two 7-byte group-cycle tables (17 + 14).
   */
  private static final int SIZE_DEVSPEZ_V112 = 31;
  private static final int SIZE_DEVCAL  = 96;

  private static final int DEVICE_STARTUP_DELAY=4;
  private static final int DEVICE_BOOTLOADER_STARTUP_DELAY=4;

  private static final int IDX_DEVSPEZ_DCF_TIME=0;     // 1 long = 4 Byte
  private static final int IDX_DEVSPEZ_WIND=4;         // 1 Byte
  private static final int IDX_DEVSPEZ_RAIN=5;         // 1 Byte
  private static final int IDX_DEVSPEZ_TEMPERATURE=6;  // 1 Byte
  private static final int IDX_DEVSPEZ_SUN_1=7;        // 1 Byte
  private static final int IDX_DEVSPEZ_SUN_2=8;        // 1 Byte
  private static final int IDX_DEVSPEZ_SUN_3=9;        // 1 Byte
  private static final int IDX_DEVSPEZ_SUN_4=10;        // 1 Byte
  private static final int IDX_DEVSPEZ_WG_ALARM=11;        // 1 Byte
  private static final int IDX_DEVSPEZ_TIME_LB_REPEAT=16;  // 1 Byte
  private static final int IDX_DEVSPEZ_LB_GROUP_CYCLE=17;  // 7 Bytes für LB 1, 7 Bytes für LB 2
  
 private static final int TIME_LB_REPEAT_DEFAULT=10;
 private static final int TIME_LB_GROUP_CYCLE_DEFAULT=250;  // nur für die Vorbelegung
 /**
  * Group cycle times are stored divided by 50, so 250 ms is stored as 5.
  */
 private static final int FACTOR_LB_GROUP_CYCLE=50;  // Devspez speichert /50
  
  // PROTECTED_EEPROM oder SEND_SETTINGS
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES_V110 = {
    new MemoryRange(128,SIZE_DEVSPEZ_V110),
    new MemoryRange(256,SIZE_DEVCAL),
  };
  private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES_V112 = {
    new MemoryRange(128,SIZE_DEVSPEZ_V112),
    new MemoryRange(256,SIZE_DEVCAL),
  };
  
  /**
   * Starts at 16 and spans 15 bytes: the repeat-time byte plus the 14 group-cycle bytes, indices
   * 16 to 30.
   */
  private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = {
    new MemoryRange(16,15),  
  };
  
  public TW3Device_xBB_Zx_V() {
  }
  
  public TW3Device_xBB_Zx_V(XBusTelegram tele) {
    super(tele);
  }
  
  public MemoryRange[] getProtectedEEPROMRanges() {
    MemoryRange[] range;
    // Compared as hex, so versions 0x110 and 0x111 use the 17-byte block and leave the group-cycle
    // bytes unprotected.
    if(getSW_Version() >= 0x112)
      range = TAB_PROTECTED_EEPROM_RANGES_V112;
    else
      range = TAB_PROTECTED_EEPROM_RANGES_V110;
    return MemoryRange.concat(super.getProtectedEEPROMRanges(), range);
  }
  
  public boolean containsDevspezData() {
    return true;
  }

  public boolean hasPopupSettings() {
    return true;
  }

  protected MemoryRange[] getSendSettingsRanges() {
    return TAB_SEND_SETTINGS_RANGES;
  }
  
  public JDeviceDialog getDeviceSettingsDialog(Object parent) {
    return (JDeviceDialog) new GUI_DeviceSettings_xBB_Zx_V((Frame)parent, false);
  }
  
  public boolean isTwiline4() {
    return false;
  }

  
  public int getBootloaderStartupDelay() {
    return DEVICE_BOOTLOADER_STARTUP_DELAY;
  }

  public int getMaximumStartupDelay() {
    return DEVICE_STARTUP_DELAY;
  }

  public boolean requiresSYNCH_OSCforStartup() {
    return false;
  }
  
  public String[] getDevspez_StringData() {
    final String SPACE = " ";
    final String UNIT_SECOND = "s";
    final String EMPTY = "";
    final String CRLF = "\r\n";
    
    String temp=new String();
    // Exactly 22 entries are always filled: eleven label/value pairs, counting the dimmer pair
    // even when it is empty.
    String[] data = new String[22];
    int i=0;
    
    // Repetierzyklus
    data[i++] = Main.bundle.getString("REPETIERZYKLUS AKTOREN:");          
    data[i++] = String.valueOf(this.getTimeLBRepeat()) + UNIT_SECOND;
    
    // Gruppenzyklus, nur wenn sw-version.. einstellbar
    if(getSW_Version() >= 0x112)
    {    
      data[i++] = Main.bundle.getString("ZYKLUSZEITEN FÜR DIMMER:");          
      temp="";
      // For each lane this appends a header line and then the seven times. With the defaults it
      // gives "LB 1 A..G [ms]:\r\n250 250 250 250 250 250 250 \r\n", including a trailing space.
      for(int lb=0;lb<2;lb++) { 
        // Header (also LB 1 A..G [ms]:)
        temp+="LB ";
        temp+=Integer.toString(lb+1);
        temp+=" A..G [ms]:";
        temp+=CRLF;
        for(int grp=0;grp<7;grp++) {
          // Zeit  
          temp+=Integer.toString(this.getLBGroupCycle(lb,grp))+SPACE;
        }
        temp+=CRLF;
      }
      data[i++] = temp;
      
    } else {
      // Two empty entries keep the later pairs at the same array positions on older software
      // versions.
      data[i++] = EMPTY;          
      data[i++] = EMPTY;          
    }
    
    // DCF-Zeit  
    data[i++] = Main.bundle.getString("DCF-ZEIT:");          
    data[i++] = getDCFTimeAsString();
    // Wind  
    data[i++] = Main.bundle.getString("WIND:");          
    data[i++] = getWindspeedAsString();
    // Rain 
    data[i++] = Main.bundle.getString("REGEN:");         
    data[i++] = getRainAsString();
    // Temperatur 
    data[i++] = Main.bundle.getString("TEMPERATUR:");    
    data[i++] = getTemperatureAsString();
    // Sun1 
    data[i++] = Main.bundle.getString("SONNE 1:");       
    data[i++] = getSunXAsString(1);
    // Sun2 
    data[i++] = Main.bundle.getString("SONNE 2:");       
    data[i++] = getSunXAsString(2);
    // Sun3 
    data[i++] = Main.bundle.getString("SONNE 3:");       
    data[i++] = getSunXAsString(3);
    // Twilight 
    data[i++] = Main.bundle.getString("DÄMMERUNG:");     
    data[i++] = getTwilightAsString();
    // WGAlarm 
    data[i++] = Main.bundle.getString("WG-ÜBERW.:");        
    data[i++] = getWGAlarmAsString();
    
    return data;
  }
  
  //----------------- 
  
  public final String getDCFTimeAsString() {
    DecimalFormat df = new DecimalFormat("00");
    // GMT keeps the stored seconds from being shifted into local time. A value of 0 prints as
    // "01.01.1970  00:00:00", with two spaces before the time.
    TimeZone tz = TimeZone.getTimeZone("GMT");
    Calendar cal=Calendar.getInstance(tz);
    // The multiplication is done in long, so large second counts do not overflow int.
    cal.setTimeInMillis(getDCFTimeAsSeconds() * 1000);
    
    String retval = df.format(cal.get(Calendar.DAY_OF_MONTH)) + ".";
    retval += df.format(cal.get(Calendar.MONTH)+1) + "."; // Januar ist 0
    retval += cal.get(Calendar.YEAR) + "  ";
    retval += df.format(cal.get(Calendar.HOUR_OF_DAY)) + ":";
    retval += df.format(cal.get(Calendar.MINUTE))  + ":";
    retval += df.format(cal.get(Calendar.SECOND));
    
    return retval;
  }
  public final long getDCFTimeAsSeconds() {
    long sec = super.getDevspez_LongValue(IDX_DEVSPEZ_DCF_TIME);
    return sec;
  }
  public final String getWindspeedAsString() {
    // The raw byte goes into a ScaledValue that formats it. The temperature, sun, twilight and WG
    // alarm getters follow the same pattern and differ only in the constructor selector and the
    // source byte.
    ScaledValue val = new ScaledValue(37,0);
    val.setInputValue(super.getDevspez_ByteValue(IDX_DEVSPEZ_WIND));

    return val.getValueAsString();
  }
  public final boolean getRain() {
    // Any value above 0 counts as rain, and 0 or less counts as no rain.
    if(0 < super.getDevspez_ByteValue(IDX_DEVSPEZ_RAIN))
      return true;
    else
      return false;
  }
  public final String getRainAsString() {
    if(getRain())
      return Main.bundle.getString("JA");
    else
      return Main.bundle.getString("NEIN");
  }
  public final String getTemperatureAsString() {
    ScaledValue val = new ScaledValue(38,0);
    val.setInputValue(super.getDevspez_ByteValue(IDX_DEVSPEZ_TEMPERATURE));
    return val.getValueAsString();
  }
  public final String getSunXAsString(int sun) {
    ScaledValue val = new ScaledValue(35,0);
    // Sun is 1-based (sun 1 reads index 7, sun 3 reads index 9) and is not range-checked.
    val.setInputValue( super.getDevspez_ByteValue(IDX_DEVSPEZ_SUN_1 + sun - 1) );
    return val.getValueAsString();
  }
  public final String getTwilightAsString() {
    ScaledValue val = new ScaledValue(3,0);
    // The twilight value comes from the fourth sun byte, at index 10.
    val.setInputValue(super.getDevspez_ByteValue(IDX_DEVSPEZ_SUN_4));
    return val.getValueAsString();
  }
  public final String getWGAlarmAsString() {
    ScaledValue val = new ScaledValue(39,0);
    val.setInputValue(super.getDevspez_ByteValue(IDX_DEVSPEZ_WG_ALARM));
    return val.getValueAsString();
  }
  public final int getTimeLBRepeat() {
    return super.getDevspez_ByteValue(IDX_DEVSPEZ_TIME_LB_REPEAT);
  }
  public final void setTimeLBRepeat(int val) {
    super.setDevspez_ByteValue(IDX_DEVSPEZ_TIME_LB_REPEAT,val);
  }
  
  /**
   * Integer division truncates, so 275 ms is stored as 5 and reads back as 250. Lane 1, group 6
   * writes index 17 + 7 + 6 = 30, the last byte of the larger layout.
   */
  public final void setLBGroupCycle(int lb, int group, int val) {
    // val ist eine Millisekunden-Zeit, devspez speichert Grp/50
    super.setDevspez_ByteValue(IDX_DEVSPEZ_LB_GROUP_CYCLE  // basis
      + (lb*7)                                 // LB1 oder LB2
      + (group),                               // Gruppe 0..6 = A..G
      val / FACTOR_LB_GROUP_CYCLE);            // Zeit-Wert
  }

  /**
   * Always returns a multiple of 50, because the stored byte is scaled back up.
   */
  public final int getLBGroupCycle(int lb, int group) {
    return FACTOR_LB_GROUP_CYCLE * 
      super.getDevspez_ByteValue(IDX_DEVSPEZ_LB_GROUP_CYCLE  // basis
      + (lb*7)                                 // LB1 oder LB2
      + (group));                              // Gruppe 0..6 = A..G
  }
  
  public final void setDefaultSettings() {
    // Sets a repeat value of 10 and fills all 14 group entries with 250 ms, which is stored as 5.
    setTimeLBRepeat(TIME_LB_REPEAT_DEFAULT);
    
    for(int lb=0;lb<2;lb++) {
      for(int grp=0;grp<7;grp++) {
        setLBGroupCycle(lb, grp, TIME_LB_GROUP_CYCLE_DEFAULT); // nur für die Vordefinition
      }
    }
  }
}
