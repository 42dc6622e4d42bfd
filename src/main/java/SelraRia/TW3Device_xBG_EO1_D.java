/*
 * Models a TWILine3 EnOcean gateway sensor that keeps three things in its devspez block: a table
 * of up to ten learned radio devices, their signal strengths, and a mode byte. It turns
 * IN_UNIVERSAL telegrams into key or temperature process data. The stored function byte is shared:
 * the low nibble holds the function number and the high nibble the DIP switch bits, so
 * getFunction/setFunction and getDIPSwitch/setDIPSwitch each touch only their own half.
 * updateDevice runs the superclass first and interprets the telegram itself only if nothing
 * changed, picking the data type from the telegram scale and the function number. Table entries
 * are read and written as hex strings through byte accessors, and sendLearnedEnOceanDevices sends
 * the table separately from the mode byte covered by getSendSettingsRanges.
 */
package SelraRia;

import IXMEREX.GUI_DeviceSettings_xBG_EO1_D;
import IXMEREX.GUI_DeviceStates_xBG_EO1_D;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital8;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_IN_UNIVERSAL;

import SydeLix.MemoryRange;
import SydeLix.TextTools;

import java.awt.Color;
import java.awt.Frame;

//  This class covers the Twiline3 EnOcean Gateway device xBG_EO1_D
//
public class TW3Device_xBG_EO1_D extends TW3Device_Sensor
{
    public static final int NBR_ENOCEAN_DEVICES     = 10; //maximum of stored enocean devices

    /**
     * Ten entries of 7 bytes, ten RSSI bytes and one mode byte give 81 bytes.
     */
    private static final int SIZE_DEVSPEZ          = (7*NBR_ENOCEAN_DEVICES) + NBR_ENOCEAN_DEVICES + 1;

    /**
     * Each learned entry holds RORG, FUNC and TYPE at offsets 0 to 2 and a four-byte ID at offsets
     * 3 to 6.
     */
    private static final int SIZE_LEARNED_ID_ENTRY  = 7;

    private static final int SIZE_RSSI_ENTRY      = 1;

    private static final int IDX_DEVSPEZ_LEARNED_ID_TAB = 0;
    /**
     * The RSSI table follows the ID table at index 70 with one byte per device, which puts the
     * mode byte at index 80.
     */
    private static final int IDX_DEVSPEZ_RSSI_DBM       = IDX_DEVSPEZ_LEARNED_ID_TAB + (SIZE_LEARNED_ID_ENTRY * NBR_ENOCEAN_DEVICES);
    private static final int IDX_DEVSPEZ_MODE           = IDX_DEVSPEZ_RSSI_DBM + (SIZE_RSSI_ENTRY * NBR_ENOCEAN_DEVICES); // must be last element


    private static final int IDX_LEARNED_ID_ENTRY_RORG  = 0;
    private static final int IDX_LEARNED_ID_ENTRY_FUNC  = 1;
    private static final int IDX_LEARNED_ID_ENTRY_TYPE  = 2;
    private static final int IDX_LEARNED_ID_ENTRY_ID    = 3;

    // # Bits DIP switch definitions
    private static final int FUNCTION_BIT_DIP_SW_1      = 4;
    private static final int BIT_REPEATER_LEVEL         = 0; //repeater level bit within IDX_DEVSPEZ_MODE


    /**
     * Switch numbers start at 1; isDIPSwitchOn maps switch n to bit n-1 of the DIP nibble.
     */
    private static final int DIP_SWITCH_1               = 1;
    private static final int DIP_SWITCH_2               = 2;


    private static final int DIP_SWITCH_REPEATER        = DIP_SWITCH_1;


    public static final int REPEATER_LEVEL_1            = 1;
    public static final int REPEATER_LEVEL_2            = 2;

    private static final int DEFAULT_REPEATER_LEVEL     = REPEATER_LEVEL_1;

    /**
     * Range built from 128 and SIZE_DEVSPEZ, which getProtectedEEPROMRanges appends to the
     * superclass ranges.
     */
    private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = new MemoryRange[] {
                            new MemoryRange(128, SIZE_DEVSPEZ)
                        };

    /**
     * Only the mode byte at index 80, one byte long, goes through the generic settings path.
     */
    private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = new MemoryRange[] {
                            new MemoryRange(IDX_DEVSPEZ_MODE, SIZE_RSSI_ENTRY)
                        };

    // learned ID table and RSSI table
    private final MemoryRange[] TAB_SEND_ENOCEAN_TABLE_RANGES = new MemoryRange[] {
                            new MemoryRange(IDX_DEVSPEZ_LEARNED_ID_TAB, ((SIZE_LEARNED_ID_ENTRY + SIZE_RSSI_ENTRY) * NBR_ENOCEAN_DEVICES))
                        };


    public TW3Device_xBG_EO1_D()
    {
        super();
    }


    public TW3Device_xBG_EO1_D(XBusTelegram tele)
    {
        super(tele);
    }


    @Override
    public int getNumberOfDigitalInputs()
    {
        return 4;
    }


    @Override
    public int getNumberOfOccupiedDigitalAddresses()
    {
        return 1;
    }


    @Override
    public boolean containsDevspezData()
    {
        return true;
    }


    @Override
    public boolean hasPopupAddrOffset()
    {
        return true;
    }


    @Override
    public boolean hasPopupSettings()
    {
        return true;
    }


    @Override
    public boolean hasPopupStates()
    {
        return true;
    }


    @Override
    public boolean hasFunctionSwitch()
    {
        return true;
    }


    @Override
    public MemoryRange[] getProtectedEEPROMRanges()
    {
        return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
    }


    @Override
    protected MemoryRange[] getSendSettingsRanges()
    {
        return TAB_SEND_SETTINGS_RANGES;
    }


    /**
     * A raw byte of 0x13 yields function 3 here and DIP value 1 from getDIPSwitch.
     */
    @Override
    public int getFunction()
    {
        return super.getFunction() & 0x0F; // keine DIP-Switch-Bits auslesen
    }


    @Override
    public void setFunction(int f)
    {
        int temp = super.getFunction();
        // For example, raw 0x13 with f = 5 stores 0x15.
        super.setFunction((temp & 0xF0) | (f & 0x0F)); //keine DIP-Switch-Bits veraendern
    }


    public int getDIPSwitch()
    {
        return (super.getFunction() >>4) & 0x0F;
    }


    public void setDIPSwitch(int d)
    {
        int temp = super.getFunction();
        // d is shifted left by 4 and masked, so only its low four bits count: d = 1 on raw 0x03
        // stores 0x13.
        super.setFunction((temp & 0x0F) |
            ( (d << FUNCTION_BIT_DIP_SW_1) & 0xF0));    //nur DIP-Switch bits veraendern
    }


    public boolean isDIPSwitchOn(int switchNr)
    {
        // Switch 1 tests bit 0 of the DIP nibble, which is bit 4 of the raw function byte.
        return ((getDIPSwitch() & (1<<(switchNr-1))) != 0);
    }


    @Override
    public boolean updateDevice(XBusTelegram telegram)
    {
        final String  SPACE                 = " "; //NON-NLS

        boolean change = super.updateDevice(telegram);

        // Only telegrams the superclass left unchanged are interpreted. Any command other than 6
        // leaves change false and data null, so no event fires.
        if (!change) {
            ProcessData data = null;
            switch (telegram.getCommand()) {
                case 6: // IN_UNIVERSAL
                    XBusTelegram_IN_UNIVERSAL tele = (XBusTelegram_IN_UNIVERSAL) telegram;

                    String channel_descr = Main.bundle.getString("GER\u00c4T")+SPACE;
                    String detail_descr;
                    String short_descr;
                    int sender_nr   = 0;

                    // Scale 31 marks an eight-bit digital value; every other scale is read as a
                    // scaled value.
                    switch(tele.getIN_UNIVERSAL_Scale()) {
                        case 31: // digital 8
                            data = new PDDigital8(tele);
                            // Key data gets a type and a channel only for functions 0, 1 and 4.
                            // Otherwise it is typed unknown and setChannel is not called.
                            if ((getFunction() <= 1 ) || (getFunction() == 4)) {
                                sender_nr = tele.getIN_UNIVERSAL_Index();
                                data.setType(2); // digital input
                                data.setChannel(sender_nr);
                                detail_descr = short_descr = Main.bundle.getString("TASTEN");
                            } else {
                                data.setType(0); // unknown
                                detail_descr = short_descr = "?"; //NON-NLS
                            }
                            break;
                        default:
                            data = new PDScaledValue(tele);
                            ScaledValue scval = ((PDScaledValue)data).getValue();
                            switch( scval.getScale()) {
                                case 0: // degrees
                                    // In function 0, each index is its own sender reporting an
                                    // actual temperature.
                                    if (getFunction() == 0) { // FUNCTION 0
                                        sender_nr = scval.getIndex();
                                        data.setType(5); // temperature
                                        data.setChannel(sender_nr);
                                        short_descr = Main.bundle.getString("TEMP. IST");
                                        detail_descr = Main.bundle.getString("TEMPERATUR ISTWERT");

                                    } else if (getFunction() == 1) { // FUNCTION 1
                                        // Function 1 pairs indexes per sender, with the even index
                                        // as the actual value and the odd one as the setpoint;
                                        // index 5 gives sender 2, setpoint.
                                        sender_nr = scval.getIndex() / 2 ;
                                        if(scval.getIndex() % 2 == 0) {
                                            data.setType(5); // temperature
                                            data.setChannel( sender_nr );
                                            short_descr = Main.bundle.getString("TEMP. IST");
                                            detail_descr = Main.bundle.getString("TEMPERATUR ISTWERT");
                                        } else {
                                            data.setType(6); // temperature setpoint
                                            data.setChannel( sender_nr );
                                            short_descr = Main.bundle.getString("TEMP. SOLL");
                                            detail_descr = Main.bundle.getString("TEMPERATUR SOLLWERT");
                                        }
                                    } else {
                                        data.setType(0); // unknown
                                        detail_descr = short_descr = "?"; //NON-NLS
                                    }
                                    break;
                                default:    // NO DEGREES
                                    data.setType(0); // unknown
                                    detail_descr = short_descr = "?"; //NON-NLS
                                }
                            break;
                        }
                    // Every branch sets both descriptions before this point, and the third
                    // description is always the device label with a trailing space.
                    data.setDescriptions(new String[] {short_descr, detail_descr, channel_descr});
                    // updateProcessData decides whether the value changed, and the event below
                    // fires at most once per telegram.
                    change = updateProcessData(data);
                    break;
                default:
                    break;
            }
            if (change) {
                fireChangeEvent(new DeviceChangeEventData(this, telegram.getCommand(), data));
            }
        }
        return change;
    }


    @Override
    public String[] getDevspez_StringData()
    {
        final String DOPPELPUNKT    = ":"; //NON-NLS
        final String SPACE          = " "; //NON-NLS
        final String EMPTY          = "";  //NON-NLS

        int i,x;
        // Four header strings (repeater state pair and level pair) plus four strings per learned
        // device give 44 entries.
        String[] data = new String[4 + (NBR_ENOCEAN_DEVICES*4)];

        i = 0;
        data[i++] = Main.bundle.getString("REPEATER:");
        if  (getRepeaterMode()) {
            data[i++] = Main.bundle.getString("AKTIVIERT");
        } else {
            data[i++] = Main.bundle.getString("DEAKTIVIERT");
        }

        data[i++] = Main.bundle.getString("LEVEL:");
        data[i++] = Integer.toString(getRepeaterLevel());

        for (x=0; x< NBR_ENOCEAN_DEVICES ; x++) {
            // Each device adds a header numbered from 1, followed by its EEP, ID and RSSI text;
            // each of those shows '?' when unset.
            data[i] = Main.bundle.getString("GERÄT");
            data[i] += SPACE + Integer.toString(x + 1) + DOPPELPUNKT;
            i++;
            data[i] = "(EEP) ";
            data[i] += getLearnedDeviceEEPAsString(x);
            i++;
            data[i] = "(ID) ";
            data[i] += getLearnedDeviceIDAsString(x); //NON-NLS
            i++;
            data[i] = "(RSSI) ";
            data[i] += getLearnedDeviceRSSIAsString(x); //NON-NLS
            i++;
        }

        return data;
    }


    // shows a dialog with the current device states
    //
    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent)
    {
        return new GUI_DeviceStates_xBG_EO1_D((Frame)parent, false);
    }


    // shows a dialog with the current device settings
    //
    @Override
    public JDeviceDialog getDeviceSettingsDialog(Object parent)
    {
        return new GUI_DeviceSettings_xBG_EO1_D((Frame)parent, false);
    }


    public boolean isTablePositionOccupied(int pos)
    {
        // An entry starts at pos * 7, so pos 3 starts at index 21. A position counts as occupied
        // when its RORG byte is nonzero, and pos is not range checked.
        int idx_entry = IDX_DEVSPEZ_LEARNED_ID_TAB + (pos * SIZE_LEARNED_ID_ENTRY);

        // check on organisation
        if  (super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_RORG )  != 0 ) {
            return true;
        }
        return false;
    }


    public final String getLearnedDeviceEEPAsString(int pos)
    {
        final String TRENNZEICHEN         = "-"; //NON-NLS

        int idx_entry = IDX_DEVSPEZ_LEARNED_ID_TAB + (pos * SIZE_LEARNED_ID_ENTRY);
        int rorg = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_RORG );
        int func = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_FUNC );
        int type = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_TYPE );

        // check on organisation, function and type
        String retval;
        // Shows '?' when RORG, FUNC and TYPE sum to zero; otherwise it shows the three bytes in
        // hex joined with '-'.
        if  (rorg + func + type  >  0 ) {
            retval = TextTools.getByteInHexString( rorg );
            retval += TRENNZEICHEN;
            retval += TextTools.getByteInHexString( func);
            retval +=TRENNZEICHEN;
            retval +=TextTools.getByteInHexString( type);
        } else {
            retval = "?"; //NON-NLS
        }
        return retval;
    }


    // expects the format "RR-FF-TT" (hex)
    //
    public final void setLearnedDeviceEEPAsString(int pos, String eepString)
    {
        int idx_entry = IDX_DEVSPEZ_LEARNED_ID_TAB + (pos * SIZE_LEARNED_ID_ENTRY);
        // Any length other than 8 is ignored without change. The characters at positions 2 and 5
        // are skipped, not checked, and a non-hex pair makes Integer.parseInt throw
        // NumberFormatException before anything is written.
        if (eepString.length() == 8) {
            // For example, "A5-02-05" stores 0xA5, 0x02 and 0x05. The mask keeps a parsed pair
            // such as "-1" within 0 to 255.
            int rorg = Integer.parseInt(eepString.substring(0,2), 16) & 0xFF;
            int func = Integer.parseInt(eepString.substring(3,5), 16) & 0xFF;
            int type = Integer.parseInt(eepString.substring(6,8), 16) & 0xFF;
            super.setDevspez_ByteValue( idx_entry + IDX_LEARNED_ID_ENTRY_RORG, rorg);
            super.setDevspez_ByteValue( idx_entry + IDX_LEARNED_ID_ENTRY_FUNC, func);
            super.setDevspez_ByteValue( idx_entry + IDX_LEARNED_ID_ENTRY_TYPE, type);
        }
    }


    public final String getLearnedDeviceIDAsString(int pos)
    {
        int idx_entry = IDX_DEVSPEZ_LEARNED_ID_TAB + (pos*SIZE_LEARNED_ID_ENTRY);
        int byte0 = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +0);
        int byte1 = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +1);
        int byte2 = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +2);
        int byte3 = super.getDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +3);

        String retval;
        // An all-zero ID reads as '?'; otherwise the four bytes are concatenated in hex in stored
        // order.
        if ((byte0 + byte1 + byte2 + byte3) > 0) {
            retval = TextTools.getByteInHexString( byte0 );
            retval += TextTools.getByteInHexString( byte1 );
            retval += TextTools.getByteInHexString( byte2 );
            retval += TextTools.getByteInHexString( byte3 );
        } else {
            retval = "?"; //NON-NLS
        }
        return retval;
    }


    public final void setLearnedDeviceIDAsString(int pos, String idString)
    {
        int idx_entry = IDX_DEVSPEZ_LEARNED_ID_TAB + (pos*SIZE_LEARNED_ID_ENTRY);
        // IDs are eight hex digits without separators, so "0180A3F2" stores 0x01, 0x80, 0xA3 and
        // 0xF2 at offsets 3 to 6. Other lengths are ignored, and non-hex input throws before any
        // write.
        if (idString.length() == 8) {
            int byte0 = Integer.parseInt(idString.substring(0,2), 16) & 0xFF;
            int byte1 = Integer.parseInt(idString.substring(2,4), 16) & 0xFF;
            int byte2 = Integer.parseInt(idString.substring(4,6), 16) & 0xFF;
            int byte3 = Integer.parseInt(idString.substring(6,8), 16) & 0xFF;

            super.setDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +0, byte0);
            super.setDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +1, byte1);
            super.setDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +2, byte2);
            super.setDevspez_ByteValue(idx_entry + IDX_LEARNED_ID_ENTRY_ID +3, byte3);
        }
    }


    private int getLearnedDeviceRSSI(int pos)
    {
        // The stored byte is the magnitude; negating it turns 70 into -70 dBm.
        return -super.getDevspez_ByteValue(IDX_DEVSPEZ_RSSI_DBM + pos*SIZE_RSSI_ENTRY);
    }


    public String getLearnedDeviceRSSIAsString(int pos)
    {
        int rssi = getLearnedDeviceRSSI(pos);
        String retval;
        // Zero means no reading and shows '?'; a value of -70 shows "-70dBm".
        if ( rssi != 0 ) {
            retval = Integer.toString(rssi);
            retval += "dBm"; //NON-NLS
        } else {
            retval = "?"; //NON-NLS
        }
        return retval;
    }


    public Color getLearnedDeviceRSSIAsColor(int pos)
    {
        int rssi = getLearnedDeviceRSSI(pos);
        Color c;
        // The thresholds are strict: -70 is green, -75 and -80 are yellow, and -90 and below are
        // red. No reading shows white.
        if (rssi==0) {                c = Color.WHITE;}
        else if (  rssi > -75) {    c = Color.GREEN;}
        else if (  rssi > -90) {    c = Color.YELLOW;}
        else {                      c = Color.RED;}

        return c;
    }


    public boolean getRepeaterMode()
    {
        // The repeater on/off state comes from DIP switch 1 (bit 4 of the raw function byte), not
        // from the mode byte.
        return isDIPSwitchOn(DIP_SWITCH_REPEATER);
    }


    public int getRepeaterLevel()
    {
        // Bit 0 of the mode byte selects the level: 0 gives level 1 and 1 gives level 2.
        return ( (int)super.getDevspez_ByteValue(IDX_DEVSPEZ_MODE) & 0x01 ) + 1;
    }


    public void setRepeaterLevel(int level)
    {
        int mode = super.getDevspez_ByteValue( IDX_DEVSPEZ_MODE );

        // Bits 1 to 7 are kept. Any level other than REPEATER_LEVEL_2 leaves bit 0 cleared and so
        // means level 1.
        mode &= 0xFE;
        if ( level == REPEATER_LEVEL_2) {
            mode |= 0x01;
        }
        super.setDevspez_ByteValue( IDX_DEVSPEZ_MODE , mode);
    }


    @Override
    public void setDefaultSettings()
    {
        // The defaults touch only the repeater level, setting it to 1.
        setRepeaterLevel(DEFAULT_REPEATER_LEVEL );
    }


    public final void sendLearnedEnOceanDevices()
    {
        // Sends the ID and RSSI tables, which getSendSettingsRanges leaves out.
        sendSettings(TAB_SEND_ENOCEAN_TABLE_RANGES );
    }


}
