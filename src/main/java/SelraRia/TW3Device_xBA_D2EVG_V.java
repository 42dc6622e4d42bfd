/*
 * Models a two-channel dimmer actuator with relays and a 0-10 V output, built on
 * TW3Device_xBA_xx_V. The device-specific EEPROM block at address 128 is 13 bytes and the
 * calibration block at 256 is 2 bytes. The typed getters and setters read and write these bytes
 * through the superclass devspez and devcal accessors. updateDevice lets the superclass handle a
 * telegram first. If the superclass reports no change, group-dimming telegrams (command 5) and
 * direct analog telegrams (command 8) become per-channel PDDimmer process data, and a change event
 * fires for each channel whose data changed.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_D2EVG_V;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDimmer;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_LB_DIMM_GRP;
import CyreVex.XBusTelegram_OUT_ANALOG;

import SydeLix.MemoryRange;

import java.awt.Frame;

/**
 * Geraetespezifische Implementierung des xBA D2EVG V
 * (zwei Dimmerkanaele mit Relais und 0-10V-Ausgang).
 */
public class TW3Device_xBA_D2EVG_V extends TW3Device_xBA_xx_V
{
    /* Geraeteklassenspezifische Konstanten */

    // Anzahl Ausgangskanaele
    private final static int NBR_CHANNELS = 2;

    // Size Geraetespezifische Daten Eprom
    private final static int SIZE_DEVSPEZ = 10 + 1 + 2;  // 10 + Byte ReserveFlags + SSR-Counter
    /**
     * One calibration byte per channel, matching SIZE_DEVCAL_SYNCMAINS_OFFSET * NBR_CHANNELS in
     * the calibration send range.
     */
    private final static int SIZE_DEVCAL = 2;            // Syncmains

    // Byte Indizes Geraetespezifische Daten Eprom
    // -------------------- 10 -------------------------
    private final static int IDX_DEVSPEZ_TESTMODE_FLAGS = 0;
    /**
     * Test-mode values take one byte per channel, so channels 0 and 1 sit at indices 1 and 2.
     */
    private final static int IDX_DEVSPEZ_TESTMODE_VALUES = IDX_DEVSPEZ_TESTMODE_FLAGS + 1;
    /**
     * With two channels the sync mode lands at index 3 and the relay refresh cycle at index 4.
     */
    private final static int IDX_DEVSPEZ_SYNCMAINS_MODE = IDX_DEVSPEZ_TESTMODE_VALUES + NBR_CHANNELS;
    /**
     * The relay counters follow at 5 and 9, each 4 bytes long, so the last byte is 12 and the
     * block is 13 bytes, equal to SIZE_DEVSPEZ.
     */
    private final static int IDX_DEVSPEZ_REFRESH_RELAYS = IDX_DEVSPEZ_SYNCMAINS_MODE + 1;

    // -------------------- 1 -------------------------
    private final static int IDX_DEVSPEZ_RELAIS_COUNTER_1 = IDX_DEVSPEZ_REFRESH_RELAYS + 1;
    // -------------------- 4 -------------------------
    private final static int IDX_DEVSPEZ_RELAIS_COUNTER_2 = IDX_DEVSPEZ_RELAIS_COUNTER_1 + 4;
    /**
     * Stride between relay counters, used by getRelaisCounter: relay 1 reads from 5 + 4*0 = 5 and
     * relay 2 from 5 + 4*1 = 9, the same as IDX_DEVSPEZ_RELAIS_COUNTER_2.
     */
    private final static int SIZE_DEVSPEZ_RELAIS_COUNTER = 4;
    // -----------------------------------------------

    /* Moegliche Synchronisationen (Mains) des Gerätes */
    private final static int SYNCMAINS_MODE_OFF = 0;
    private final static int SYNCMAINS_MODE_ZERO = 1;
    private final static int SYNCMAINS_MODE_MAX = 2;

    /* Moegliche Ausgangsmodi des Gerätes */
    protected final static String[] OUTPUT_MODES = {
        Main.bundle.getString("AKTIV"),  // TODO: Welche Namen?
        Main.bundle.getString("PASSIV")};

    // Byte Indizes Geraetespezifische calibration Daten Eprom
    // -------------------- 1 -------------------------
    private final static int IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET = 0; // (bei "2-fach" gibts wenigstens einen)
    /**
     * Calibration index for a sense is 0 + sense * 1, so sense 0 is byte 0 and sense 1 is byte 1.
     */
    private final static int SIZE_DEVCAL_SYNCMAINS_OFFSET = 1;
    // -----------------------------------------------
    // Defaultwerte
    private final static int SYNCMAINS_MODE_DEFAULT = SYNCMAINS_MODE_ZERO;
    /**
     * The refresh cycle is displayed with an "s" suffix in getDevspez_StringData.
     */
    private final static int REFRESH_RELAYS_DEFAULT = 30;
    /**
     * Stored in tenths by setSyncmainsCalibration_Offset, so 7.0 becomes the byte 70.
     */
    private final static float SYNCMAINS_OFFSET_DEFAULT = 7.0f;
    /* sonstige geraetespezifische Konstanten */

    // Definition fuer Function - LSB
    private final static int FUNCTION_BIT_ACTIVE_PASSIVE = 6;   // 0x40 Aktivausgang

    /**
     * TW3Bus-Memory - alle geschuetzten Ranges
     */
    private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = new MemoryRange[]
    {
        new MemoryRange(128, SIZE_DEVSPEZ),  // Geraetespezifische Daten
        new MemoryRange(256, SIZE_DEVCAL),}; // Kalibrationsdaten

    /**
     * Aufzuzaehlnde Ranges, die bei Uebertragung der Konfiguration geschrieben werden sollen
     */
    private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = new MemoryRange[]
    {
        new MemoryRange(IDX_DEVSPEZ_SYNCMAINS_MODE,
                        IDX_DEVSPEZ_REFRESH_RELAYS - IDX_DEVSPEZ_SYNCMAINS_MODE + 1),};

    /**
     * Aufzuzaehlnde Ranges, die bei Uebertragung der Kalibrationsdaten geschrieben werden sollen
     */
    private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES = new MemoryRange[]
    {
        new MemoryRange(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET,
                        SIZE_DEVCAL_SYNCMAINS_OFFSET * NBR_CHANNELS),};

    public TW3Device_xBA_D2EVG_V()
    {
    }

    /**
     * Builds the device from a received telegram; all parsing is done by the superclass
     * constructor.
     */
    public TW3Device_xBA_D2EVG_V(XBusTelegram tele)
    {
        super(tele);
    }

    @Override
    public int getNumberOfSenses()
    {
        // Each of the two dimmer channels counts as one sense, and getNumberOfRelays reports the
        // same count.
        return NBR_CHANNELS;
    }

    @Override
    public int getNumberOfRelays()
    {
        return NBR_CHANNELS;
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
        // Combines the superclass ranges with this device's 13-byte block at 128 and 2-byte
        // calibration block at 256.
        return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
    }

    @Override
    protected MemoryRange[] getSendSettingsRanges()
    {
        // Covers only indices 3 to 4 (length 4 - 3 + 1 = 2), so sending settings writes the sync
        // mode and refresh cycle but not the test-mode bytes or relay counters.
        return TAB_SEND_SETTINGS_RANGES;
    }

    @Override
    protected MemoryRange[] getSendCalibrationRanges()
    {
        // Starts at calibration index 0 with length 1 * 2, covering the offsets of both senses.
        return TAB_SEND_CALIBRATION_RANGES;
    }

    /**
     * Zeigt das entsprechende Dialogfenster fuer Master states an
     *
     * @param parent Parent-Window
     * @return Das Dialogfenster
     */
    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent)
    {
        // The parent must be a Frame; any other object makes the cast throw ClassCastException.
        return new GUI_DeviceStates_xBA_D2EVG_V((Frame) parent, false);
    }

    @Override
    public String[] getDevspez_StringData()
    {
        String UNIT_SECOND = "s";
        // Ten slots hold exactly five label/value pairs, so adding a pair requires enlarging the
        // array.
        final String[] data = new String[10];
        int i = 0;

        data[i++] = Main.bundle.getString("SYNCHRONISATION:");
        // The raw mode byte is used directly as an array index, so a stored value outside the
        // length of SYNCMAINS_MODES throws.
        data[i++] = ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()];

        data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
        data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;

        data[i++] = Main.bundle.getString("RELAIS 1 (K1):");
        // Relay numbers passed to getRelaisCounter are 1-based.
        data[i++] = String.valueOf(getRelaisCounter(1));

        data[i++] = Main.bundle.getString("RELAIS 2 (K2):");
        data[i++] = String.valueOf(getRelaisCounter(2));

        data[i++] = Main.bundle.getString("AUSGANG (0-10V):");
        data[i++] = getOutputMode();

        return data;
    }

    @Override
    public boolean updateDevice(final XBusTelegram telegram)
    {
        // The superclass gets the telegram first; device-specific commands are only interpreted
        // when it reports no change.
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
                    // Bus channel numbers are the device's base channel plus a local index, so
                    // with base 6 the local channels 0 and 1 map to bus channels 6 and 7.
                    final int channel = super.getAktorChannel();
                    for (int i = 0; i < NBR_CHANNELS; i++)
                    {
                        if (tele.containsLB_DIMM_GRP_ChannelData(channel + i, 1))
                        {
                            PDDimmer dimmer = new PDDimmer();
                            // Converts the 0..255 dimmer value to percent, for example 128 * 100 /
                            // 255 ≈ 50.2 %.
                            dimmer.setValue(tele.getLB_DIMM_GRP_DimmerValue(channel + i) * 100.0f / 255);
                            dimmer.setTime(tele.getLB_DIMM_GRP_RampTime());

                            data = dimmer;

                            // Process data uses the local channel index i, not the bus channel.
                            data.setChannel(i);
                            data.setDescriptions(new String[]{Main.bundle.getString("DIMMER"),
                                Main.bundle.getString("DIMMER-AUSGANG"),
                                "CH "
                            });
                            data.setType(9);
                            // change is overwritten for each channel, and a change event fires for
                            // each channel whose data changed.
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
                    // Only commands 1 and 2 carry dimmer values; 1 supplies a ramp time and 2 a
                    // ramp gradient, and any other command falls through unchanged.
                    if (befehl == 1 || befehl == 2)
                    {
                        // Werte
                        int startIdx = tele.getOUT_ANALOG_Startindex();
                        // For example, start index 1 with 3 channels gives endIdx 4, but the loop
                        // also stops at NBR_CHANNELS, so only channel 1 is processed.
                        int endIdx = startIdx + tele.getOUT_ANALOG_NbrsChannels();
                        // Here the telegram index i is used directly as the local channel index.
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

        // True if either the superclass or the most recently processed channel reported a change.
        return change;
    }

    /*
	 * Devicespezifische Funktionen
     */
    // Testmode
    public final int getTestmodeFlags()
    {
        return super.getDevspez_ByteValue(IDX_DEVSPEZ_TESTMODE_FLAGS);
    }

    public final boolean isChannelInTestmode(int channel)
    {
        // Each channel owns one bit of the flags byte, for example channel 1 tests the mask 0x02.
        return (getTestmodeFlags() & (0x01 << channel)) > 0;
    }

    public final float getTestmodeValue(int channel)
    {
        float val = 0;
        // Channels of 2 or more return 0 without reading EEPROM.
        if (channel < NBR_CHANNELS)
        {
            // Reads byte 1 + channel; a stored 255 gives 100 %.
            val = super.getDevspez_ByteValue(IDX_DEVSPEZ_TESTMODE_VALUES + channel);
            // auf Prozent umrechnen
            val = val * 100.0f / 255;
        }
        return val;
    }

    @Override
    public final int getSyncmainsMode()
    {
        //Settings
        return super.getDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE);
    }

    @Override
    public final void setSyncmainsMode(int val)
    {
        //Settings
        super.setDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE, val);
    }

    /**
     * Liefert die Lage des Ausgangs gemaess Functionbyte-Flag
     *
     * @return Ausgansart
     */
    public final String getOutputMode()
    {
        // Bit 6 (0x40) of the function byte selects OUTPUT_MODES[0]; when the bit is clear,
        // OUTPUT_MODES[1] is returned.
        if ((super.getFunction() & (0x01 << FUNCTION_BIT_ACTIVE_PASSIVE)) != 0)
        {
            return OUTPUT_MODES[0];
        }
        return OUTPUT_MODES[1];
    }

    @Override
    public final int getRefreshRelays()
    {
        //Settings
        return super.getDevspez_ByteValue(IDX_DEVSPEZ_REFRESH_RELAYS);
    }

    @Override
    public final void setRefreshRelays(int val)
    {
        //Settings
        super.setDevspez_ByteValue(IDX_DEVSPEZ_REFRESH_RELAYS, val);
    }

    // Schaltspielzaehler der Relais
    @Override
    public final long getRelaisCounter(int rel)
    {
        // Relay numbers outside 1..2 return 0 instead of reading EEPROM.
        if (rel <= getNumberOfRelays() && rel > 0)
        {
            return super.getDevspez_LongValue(IDX_DEVSPEZ_RELAIS_COUNTER_1 + SIZE_DEVSPEZ_RELAIS_COUNTER * (rel - 1));
        }
        return 0;
    }

    /*
	 * Devicespezifische LDC-Werte Calibrationdata
     */
    @Override
    public final float getSyncmainsCalibration_Offset(final int sense)
    {
        //Calibration
        float val = super.getDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET + sense * SIZE_DEVCAL_SYNCMAINS_OFFSET);
        // Stored in tenths, so a byte of 70 reads back as 7.0.
        return val / 10.0f;
    }

    @Override
    public final void setSyncmainsCalibration_Offset(final float val, final int sense)
    {
        // The cast truncates toward zero, so 7.05 becomes 70.5 and is stored as 70.
        int ival = (int) (val * 10.0f);
        super.setDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_1_OFFSET + sense * SIZE_DEVCAL_SYNCMAINS_OFFSET, ival);
    }

    @Override
    public final void setDefaultSettings()
    {
        // SuperClass darf nichts machen
        setSyncmainsMode(SYNCMAINS_MODE_DEFAULT);
        // Writes only the two settings bytes: sync mode SYNCMAINS_MODE_ZERO (1) and refresh cycle
        // 30. The superclass defaults are not applied.
        setRefreshRelays(REFRESH_RELAYS_DEFAULT);
    }

    @Override
    public final void setDefaultCalibration()
    {
        // Both senses 0 and 1 get 7.0, stored as the byte 70 at calibration bytes 0 and 1.
        setSyncmainsCalibration_Offset(SYNCMAINS_OFFSET_DEFAULT, 0);
        setSyncmainsCalibration_Offset(SYNCMAINS_OFFSET_DEFAULT, 1);
    }
}
