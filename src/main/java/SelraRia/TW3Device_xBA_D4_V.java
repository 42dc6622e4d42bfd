/*
 * Models a four-channel dimmer actuator whose 31-byte device-specific EEPROM block at address 128
 * holds test-mode data, shared status bytes, two 4-byte temperature-limit time counters, and one
 * 4-byte record per channel. updateDevice handles telegrams as the two-channel variant does: after
 * the superclass declines, command 5 (group dimming) and command 8 (direct analog) produce
 * PDDimmer process data per channel and fire change events. getDevspez_StringData builds
 * label/value pairs for display. For each channel it calls generateUDKDataString, which assembles
 * a multi-line text from the per-channel getters. Status bytes are decoded bit by bit, and
 * generateUDKErrorString turns the four error bits into text.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_D4_V;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDimmer;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_LB_DIMM_GRP;
import CyreVex.XBusTelegram_OUT_ANALOG;

import SydeLix.MemoryRange;
import SydeLix.Utilities;

import java.awt.Frame;

/**
 * Geraetespezifische Implementierung von XBA D4V
 */
public class TW3Device_xBA_D4_V extends TW3Device_Aktor
{
    /* Geraeteklassenspezifische Konstanten */

    // Anzahl Ausgangskanaele
    private final static int NBR_CHANNELS = 4;

    // Size Geraetespezifische Daten Eprom
    private final static int SIZE_DEVSPEZ = 15 + 4 * 4;  // allgemeine Daten + UDK-Kanaele

    // Byte Indizes Geraetespezifische Daten Eprom
    // -------------------- 10 -------------------------
    private final static int IDX_DEVSPEZ_TESTMODE_FLAGS = 0;
    /**
     * Test-mode values occupy indices 1 to 4, one byte per channel.
     */
    private final static int IDX_DEVSPEZ_TESTMODE_VALUES = IDX_DEVSPEZ_TESTMODE_FLAGS + 1;
    // RES-FLAGS
    private final static int IDX_DEVSPEZ_UDK_GENERAL_ONLINE = IDX_DEVSPEZ_TESTMODE_VALUES + NBR_CHANNELS;
    /**
     * The online byte is at index 5 and the general error byte at index 6.
     */
    private final static int IDX_DEVSPEZ_UDK_GENERAL_ERRORS = IDX_DEVSPEZ_UDK_GENERAL_ONLINE + 1;
    // Temperature Limit 1 (60)
    private final static int IDX_DEVSPEZ_UDK_GENERAL_T60 = IDX_DEVSPEZ_UDK_GENERAL_ERRORS + 1;
    // Temperature Limit 2 (70)            
    private final static int IDX_DEVSPEZ_UDK_GENERAL_T70 = IDX_DEVSPEZ_UDK_GENERAL_T60 + 4;
    // -------------------- 4 x 4 ----------------------
    private final static int IDX_DEVSPEZ_UDK_CHANNEL_BASE = IDX_DEVSPEZ_UDK_GENERAL_T70 + 4;
    // -------------------------------------------------

    private final static int UDK_CHANNEL_SIZE = 4;
    // Offsets des dimmerabhaengigen Werts in den Fehlerdaten des UDK
    private final static int UDK_OFFSET_STATUS = 0;
    /**
     * Each channel record holds status at offset 0, last error at 1, overtemperature counter at 2
     * and temperature at 3.
     */
    private final static int UDK_OFFSET_STATUS_LAST_ERROR = UDK_OFFSET_STATUS + 1;
    private final static int UDK_OFFSET_OVERTEMP_COUNTER = UDK_OFFSET_STATUS_LAST_ERROR + 1;
    /**
     * For example, channel 2's temperature is at 15 + 2 * 4 + 3 = 26.
     */
    private final static int UDK_OFFSET_TEMPERATURE = UDK_OFFSET_OVERTEMP_COUNTER + 1;

    // Bitnummern der Fehler im Statuswort
    private final static int STATUS_ERROR_EMCY = 0;
    /**
     * Bit positions within a status byte; bits 0 to 3 are errors and bits 4 and 5 describe the
     * operating mode.
     */
    private final static int STATUS_ERROR_TEMP = 1;
    private final static int STATUS_ERROR_VOLTAGE = 2;
    private final static int STATUS_ERROR_CURRENT = 3;
    private final static int STATUS_TRAIL_EDGE = 4;
    private final static int STATUS_FREQUENCY = 5;
    /**
     * Masks only the error bits, so a status of 0x10 (trail edge alone) counts as no error.
     */
    private final static int ERROR_MASK = 0x0F;  // Fehlerbits 0..3

    /**
     * TW3Bus-Memory - alle geschuetzten Ranges
     */
    private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = new MemoryRange[]
    {
        new MemoryRange(128, SIZE_DEVSPEZ)  // Geraetespezifische Daten
    };

    public TW3Device_xBA_D4_V()
    {
    }

    /**
     * Builds the device from a received telegram; parsing is left to the superclass constructor.
     */
    public TW3Device_xBA_D4_V(XBusTelegram tele)
    {
        super(tele);
    }

    @Override
    public boolean containsDevspezData()
    {
        return true;
    }

    @Override
    public boolean hasPopupStates()
    {
        return true;
    }

    @Override
    public MemoryRange[] getProtectedEEPROMRanges()
    {
        // Appends the 31-byte block at 128 to the superclass's protected ranges.
        return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
    }

    @Override
    public boolean updateDevice(final XBusTelegram telegram)
    {
        // Device-specific commands are only interpreted when the superclass reports no change.
        boolean change = super.updateDevice(telegram);
        if (!change)
        {
            ProcessData data = null;
            switch (telegram.getCommand())
            {
                // Dimmersteuerung
                case 5:
                {
                    final XBusTelegram_LB_DIMM_GRP tele = (XBusTelegram_LB_DIMM_GRP) telegram;
                    // Local channel i corresponds to bus channel base + i for all four channels.
                    final int channel = super.getAktorChannel();
                    for (int i = 0; i < NBR_CHANNELS; i++)
                    {
                        if (tele.containsLB_DIMM_GRP_ChannelData(channel + i, 1))
                        {
                            PDDimmer dimmer = new PDDimmer();
                            // Scales 0..255 to percent, so 255 becomes 100 %.
                            dimmer.setValue(tele.getLB_DIMM_GRP_DimmerValue(channel + i) * 100.0f / 255);
                            dimmer.setTime(tele.getLB_DIMM_GRP_RampTime());

                            data = dimmer;

                            data.setChannel(i);
                            data.setDescriptions(new String[]{Main.bundle.getString("DIMMER"),
                                Main.bundle.getString("DIMMER-AUSGANG"),
                                "CH "
                            });
                            data.setType(9);
                            change = updateProcessData(data);
                            if (change)
                            {
                                fireChangeEvent(new DeviceChangeEventData(this, telegram.getCommand(), data));
                            }
                        }
                    }
                    break;
                }
                // direkte Steuerung
                case 8:
                {
                    final XBusTelegram_OUT_ANALOG tele = (XBusTelegram_OUT_ANALOG) telegram;
                    // Einstellungen werden nicht interpretiert...
                    int befehl = tele.getOUT_ANALOG_Befehl();
                    // Commands other than 1 and 2 are ignored; 1 uses a ramp time and 2 a ramp
                    // gradient.
                    if (befehl == 1 || befehl == 2)
                    {
                        // Werte
                        int startIdx = tele.getOUT_ANALOG_Startindex();
                        int endIdx = startIdx + tele.getOUT_ANALOG_NbrsChannels();
                        // The loop stops at the end of the telegram's range or at channel 4,
                        // whichever comes first; start 2 with 5 channels processes channels 2 and
                        // 3.
                        for (int i = startIdx; i < endIdx && i < NBR_CHANNELS; i++)
                        {
                            PDDimmer dimmer = new PDDimmer();
                            dimmer.setValue(tele.getOUT_ANALOG_DimmerValue(i) * 100.0f / 255);
                            if (befehl == 1)
                            {
                                dimmer.setTime(tele.getOUT_ANALOG_RampTime());
                            }
                            else
                            {
                                dimmer.setGradient(tele.getOUT_ANALOG_RampGradient());
                            }

                            data = dimmer;

                            data.setChannel(i);
                            data.setDescriptions(new String[]{Main.bundle.getString("DIMMER"),
                                Main.bundle.getString("DIMMER-AUSGANG"),
                                "CH "
                            });
                            data.setType(9);
                            change = updateProcessData(data);
                            if (change)
                            {
                                fireChangeEvent(new DeviceChangeEventData(this, telegram.getCommand(), data));
                            }

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Reflects the superclass result or the last channel processed.
        return change;
    }

    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent)
    {
        // Throws ClassCastException if parent is not a Frame.
        return new GUI_DeviceStates_xBA_D4_V((Frame) parent, false);
    }

    @Override
    public String[] getDevspez_StringData()
    {
        String SPACE = " ";
        String DPPKT = ":";

        // Twelve slots hold two temperature-limit pairs plus four channel pairs.
        final String[] data = new String[12];
        int i = 0;
        data[i++] = Main.bundle.getString("T > 60°C");
        data[i++] = getUDKTimeTempLimit1AsString();

        data[i++] = Main.bundle.getString("T > 70°C");
        data[i++] = getUDKTimeTempLimit2AsString();

        for (int chan = 0; chan < NBR_CHANNELS; chan++)
        {
            // Channels are shown 1-based, so channel 0 is labelled with 1.
            data[i++] = Main.bundle.getString("DIMMER-AUSGANG") + SPACE + Integer.toString(chan + 1) + DPPKT;
            data[i++] = generateUDKDataString(chan);
        }

        return data;
    }

    private String generateUDKDataString(int channel)
    {
        String PROZENT = "%"; 
        // Every line of the channel text, including the last, ends with CRLF.
        String CRLF = "\r\n";
        String retval;

        // Check: Dient nur als Hinweistext
        retval = "";
        retval += Main.bundle.getString("TESTBETRIEB:");
        // Uses the same per-channel test bit as isUDKInTestmode.
        if ((getTestmodeFlags() & (0x01 << channel)) > 0)
        {
            // The percentage is appended with Java's default float formatting and is not rounded.
            retval += getTestmodeValue(channel) + PROZENT + CRLF;
        }
        else
        {
            retval += Main.bundle.getString("AUS") + CRLF;
        }

        retval += Main.bundle.getString("BETRIEBSART:");
        // If the channel's online bit is clear, a no-mains-voltage text replaces the
        // leading/trailing edge mode.
        if (isUDKOnline(channel))
        {
            retval += getUDKTrailEdgeAsString(channel) + CRLF;
        }
        else
        {
            retval += Main.bundle.getString("KEINE NETZSPANNUNG") + CRLF;
        }
        retval += Main.bundle.getString("AKTUELLE FEHLER:");
        retval += getUDKErrorsAsString(channel) + CRLF;

        retval += Main.bundle.getString("LETZTE FEHLER:");
        retval += getUDKLastErrorsAsString(channel) + CRLF;

        retval += Main.bundle.getString("ÜBERLASTZÄHLER:");
        retval += Integer.toString(getUDKOvertempCounter(channel)) + CRLF;

        retval += Main.bundle.getString("TEMPERATUR:");
        retval += getUDKTemperatureAsString(channel) + CRLF;

        return retval;
    }


    /*
	 * Devicespezifische Funktionen
     */
    // Testmode
    public final int getTestmodeFlags()
    {
        return super.getDevspez_ByteValue(IDX_DEVSPEZ_TESTMODE_FLAGS);
    }

    public final boolean isUDKInTestmode(int channel)
    {
        return (getTestmodeFlags() & (0x01 << channel)) > 0;
    }

    public final float getTestmodeValue(int channel)
    {
        float val = 0;
        if (channel < NBR_CHANNELS)
        {
            val = super.getDevspez_ByteValue(IDX_DEVSPEZ_TESTMODE_VALUES + channel);
            // auf Prozent umrechnen
            val = val * 100.0f / 255;
        }
        return val;
    }

    public final int getUDKStatus(int channel)
    {
        // Index = 15 + channel * 4; channel 3's status is at 27.
        int index = IDX_DEVSPEZ_UDK_CHANNEL_BASE + (channel * UDK_CHANNEL_SIZE) + UDK_OFFSET_STATUS;
        return super.getDevspez_ByteValue(index);
    }

    public final int getUDKStatusLastError(int channel)
    {
        int index = IDX_DEVSPEZ_UDK_CHANNEL_BASE + (channel * UDK_CHANNEL_SIZE) + UDK_OFFSET_STATUS_LAST_ERROR;
        return super.getDevspez_ByteValue(index);
    }
    
    public final String getUDKTemperatureAsString(int channel)
    {
        String UNIT = "°C";
        int index = IDX_DEVSPEZ_UDK_CHANNEL_BASE + (channel * UDK_CHANNEL_SIZE) + UDK_OFFSET_TEMPERATURE;
        // The temperature byte is shown as an integer with a °C suffix.
        String temp = Integer.toString(super.getDevspez_ByteValue(index)) + UNIT;
        return temp;
    }

    public final int getUDKOvertempCounter(int channel)
    {
        int index = IDX_DEVSPEZ_UDK_CHANNEL_BASE + (channel * UDK_CHANNEL_SIZE) + UDK_OFFSET_OVERTEMP_COUNTER;
        return super.getDevspez_ByteValue(index);
    }

    public final String getUDKTimeTempLimit1AsString()
    {
        // Reads the counter at index 7, which SecondsToTimeString treats as seconds; the T70
        // counter at index 11 is read the same way.
        long time = super.getDevspez_LongValue(IDX_DEVSPEZ_UDK_GENERAL_T60);
        return Utilities.SecondsToTimeString(time);
    }

    public final String getUDKTimeTempLimit2AsString()
    {
        long time = super.getDevspez_LongValue(IDX_DEVSPEZ_UDK_GENERAL_T70);
        return Utilities.SecondsToTimeString(time);
    }

    public final boolean isUDKAbschnitt(int channel)
    {
        // Bit 4 set means ABSCHNITT (trailing edge); getUDKTrailEdgeAsString shows ANSCHNITT
        // otherwise.
        return (getUDKStatus(channel) & (0x01 << STATUS_TRAIL_EDGE)) > 0;
    }

    public final String getUDKTrailEdgeAsString(int channel)
    {
        if (isUDKAbschnitt(channel))
        {
            return Main.bundle.getString("ABSCHNITT");  
        }
        return Main.bundle.getString("ANSCHNITT");
    }

    public final String getUDKErrorsAsString(int channel)
    {
        return generateUDKErrorString(getUDKStatus(channel));
    }

    public final String getUDKLastErrorsAsString(int channel)
    {
        return generateUDKErrorString(getUDKStatusLastError(channel));
    }

    private String generateUDKErrorString(int status)
    {
        String SPACE = " ";
        String errors = "";

        // Only bits 0 to 3 are inspected, so mode bits never produce error text.
        if ((status & ERROR_MASK) > 0)
        {
            // Each set bit appends its text and a space; for example, a status of 0x06 yields the
            // overtemperature and overvoltage texts in that order.
            if ((status & (0x01 << STATUS_ERROR_EMCY)) > 0)
            {
                errors += Main.bundle.getString("UDK NOT-AUS") + SPACE;  
            }
            if ((status & (0x01 << STATUS_ERROR_TEMP)) > 0)
            {
                errors += Main.bundle.getString("UDK ÜBERTEMPERATUR") + SPACE;  
            }
            if ((status & (0x01 << STATUS_ERROR_VOLTAGE)) > 0)
            {
                errors += Main.bundle.getString("UDK ÜBERSPANNUNG") + SPACE;  
            }
            if ((status & (0x01 << STATUS_ERROR_CURRENT)) > 0)
            {
                errors += Main.bundle.getString("UDK ÜBERSTROM") + SPACE;  
            }
        }
        else
        {
            // A dash marks a status with no error bits.
            errors = "-"; 
        }
        return errors;
    }

    /**
     * Erkennt ob Fehlerzustand vorliegt
     *
     * @param channel Dimmerkanal 0..3
     * @return true - Es liegt Fehler vor, false - Kein Fehler
     */
    public final boolean hasUDKErrors(int channel)
    {
        // True when any of bits 0 to 3 is set in the current status; hasUDKLastErrors applies the
        // same test to the last-error byte.
        return (getUDKStatus(channel) & ERROR_MASK) > 0;
    }

    public final boolean hasUDKLastErrors(int channel)
    {
        return (getUDKStatusLastError(channel) & ERROR_MASK) > 0;
    }

    public final boolean isUDKOnline(int channel)
    {
        // Channel n is online when bit n of the shared online byte at index 5 is set.
        return (super.getDevspez_ByteValue(IDX_DEVSPEZ_UDK_GENERAL_ONLINE) & (0x01 << channel)) > 0;
    }
}
