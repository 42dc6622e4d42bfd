/*
 * Models a TWILine3 DALI gateway actor with dimmer channels. It turns incoming bus telegrams into
 * dimmer process data and decodes a device-specific byte block into gateway status, test mode and
 * error information. updateDevice lets the actor superclass handle a telegram first, and converts
 * LB_DIMM_GRP or OUT_ANALOG dimming commands itself only when the superclass reported no change.
 * The active channel count, gateway status and per-channel info and test bytes are all read from
 * the devspez block through superclass accessors. Both channel loops are bounded by
 * getActiveChannels. getDevspez_StringData and getGatewayStatusString turn that same block into
 * localized label and value text.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBG_DA_V;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDimmer;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_LB_DIMM_GRP;
import CyreVex.XBusTelegram_OUT_ANALOG;

import SydeLix.MemoryRange;

import java.awt.Frame;

//  This class covers the TWILine3 device xBG_DA_V
//
public class TW3Device_xBG_DA_V extends TW3Device_Aktor
{
    private static final int NBR_CHANNELS             = 16;

    private static final int CHANNEL_SIZE             = 2; // 2 bytes per channel
    private static final int SIZE_DEVSPEZ            = 39;

    /**
     * Byte indexes into the devspez block, passed to the superclass byte and int accessors.
     */
    private static final int IDX_DEVSPEZ_ADDRESS_RAW      = 0;
    private static final int IDX_DEVSPEZ_ADDRESS_GROUP    = 1;
    private static final int IDX_DEVSPEZ_ADDRESS_CHANNEL  = 2;
    private static final int IDX_DEVSPEZ_ADDRESS_LB       = 3;
    private static final int IDX_DEVSPEZ_LANGUAGE         = 4;
    private static final int IDX_DEVSPEZ_GATEWAY_STATUS   = 5;
    private static final int IDX_DEVSPEZ_ACTIVE_CHANNELS  = 7;
    /**
     * Channel data starts here with CHANNEL_SIZE bytes per channel. Channel c keeps its info byte
     * at 8 + 2*c and its test byte at 9 + 2*c, so channel 3 uses indexes 14 and 15.
     */
    private static final int IDX_DEVSPEZ_CHANNEL_DATA     = 8;

    private static final int CHANNEL_OFFSET_INFO      = 0;
    private static final int CHANNEL_OFFSET_TEST      = 1;

    /**
     * Bit numbers within the gateway status value; getGatewayStatusString tests each one as 1 <<
     * n.
     */
    private static final int GWSTATUS_TWILINE_NO_SIGNAL         = 0;
    private static final int GWSTATUS_DALI_BUS_OVERLOAD         = 1;
    private static final int GWSTATUS_DALI_BUS_DISCONNECTED     = 2;
    private static final int GWSTATUS_DALI_NEW_EVG_FOUND        = 3;
    private static final int GWSTATUS_DALI_DEVICE_DOES_NOT_ANSWER   = 4;
    private static final int GWSTATUS_DALI_DEVICE_LAMP_FAILURE  = 5;
    private static final int GWSTATUS_DALI_DEVICE_ERROR         = 6;

    /**
     * The warning mask covers status bits 4 to 6 and the error mask covers bits 0 to 2.
     */
    private static final int GWSTATUS_MASK_WARNING            = 0x70; // Bitmask for all warning bits
    private static final int GWSTATUS_MASK_ERROR              = 0x07; // Bitmask for all error bits

    /**
     * Bit numbers within a channel's info byte: bit 0 flags test mode, bit 1 a channel error.
     */
    private static final int CHANINFO_TEST                    = 0;
    private static final int CHANINFO_ERROR                   = 1;


    /**
     * Function numbers as held in the low nibble of getFunction(); updateDevice compares against
     * FUNCTION_BROADCAST to choose the DALI broadcast labels.
     */
    public static final int FUNCTION_TASTEN                     = 0;
    public static final int FUNCTION_BROADCAST                  = 1;
    public static final int FUNCTION_GRUPPEN_8                  = 2;
    public static final int FUNCTION_GRUPPEN_16                 = 3;

    /**
     * Display names indexed by function number, loaded once from Main.bundle when the class is
     * initialised. Entries 4 to 9 are just digits, and functions 10 to 15 have no entry.
     */
    private static final String[] FUNCTION_STRINGS = {Main.bundle.getString("TASTEN"),
                                                      Main.bundle.getString("BROADCAST"),
                                                      Main.bundle.getString("GRUPPEN-8"),
                                                      Main.bundle.getString("GRUPPEN-16"),
                                                      "4", "5", "6", "7", "8", "9"}; //cos functions can be 0 to 15



    /**
     * Range built from 128 and SIZE_DEVSPEZ, which getProtectedEEPROMRanges appends to the
     * superclass ranges through MemoryRange.concat.
     */
    private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = {
                            new MemoryRange(128, SIZE_DEVSPEZ)
                          };



    public TW3Device_xBG_DA_V()
    {
        super();
    }


    public TW3Device_xBG_DA_V(XBusTelegram tele)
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
    public boolean hasPopupManual()
    {
        return true;
    }


    @Override
    public MemoryRange[] getProtectedEEPROMRanges()
    {
        return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
    }


    @Override
    public String getFunctionAsString()
    {
        String f_str;
        int f = (int)(getFunction() & 0x0F) ; //only lowest 4 bits are function

        f_str = Integer.toString(f);
        // Numbers 10 to 15 lie past the table and are returned bare. For example, f = 1 gives "1
        // (" plus the BROADCAST text plus ")".
        if (f < FUNCTION_STRINGS.length) {
            f_str += " ("; //NON-NLS
            f_str +=  FUNCTION_STRINGS[f];
            f_str += ")"; //NON-NLS
        }
        return f_str;
    }


    // This method is used to update a xBusDevice (from an incoming XBusTelegram)
    //
    @Override
    public boolean updateDevice(XBusTelegram telegram)
    {
        final String SPACE  = " "; //NON-NLS

        ProcessData data = null;

        // Captured before the superclass update so that a function change carried by this telegram
        // can be detected.
        int oldFunction = getFunction();

        boolean change = super.updateDevice(telegram);

        int activechannels = getActiveChannels();

        // Stored process data carry descriptions chosen by function (broadcast or group), so all
        // stored entries are dropped when the function changes.
        if (getFunction() != oldFunction) {
            flushAllProcessData();
        }


        // Dimming telegrams are converted only when the superclass did not already report a change
        // for this telegram.
        if (!change) {
            switch (telegram.getCommand()) {
                case 5: // LB_DIMM_GRP
                    XBusTelegram_LB_DIMM_GRP tele_dim = (XBusTelegram_LB_DIMM_GRP) telegram;
                    // The telegram is queried at channel_lb + i, while the process data keeps the
                    // local index i.
                    int channel_lb = super.getAktorChannel();
                    for (int i=0; i<activechannels; i++) {
                        if (tele_dim.containsLB_DIMM_GRP_ChannelData(channel_lb+i, 1)) {
                            PDDimmer dimmer = new PDDimmer();
                            // The raw level 0 to 255 becomes a percentage: 255 gives 100 and 128
                            // about 50.2.
                            dimmer.setValue(tele_dim.getLB_DIMM_GRP_DimmerValue(channel_lb + i) * 100.0f / 255.0f);
                            dimmer.setTime(tele_dim.getLB_DIMM_GRP_RampTime());
                            data = dimmer;

                            // Broadcast uses two identical labels. Other functions leave the first
                            // two descriptions empty and put the group label plus a space in the
                            // third.
                            if ((getFunction() & 0x0F) == FUNCTION_BROADCAST) {
                                data.setDescriptions(new String[] {Main.bundle.getString("DALI-BROADCAST"), Main.bundle.getString("DALI-BROADCAST")});
                            } else {
                                data.setDescriptions(new String[] {"", "", Main.bundle.getString("DALI-GRUPPE") + SPACE});
                            }

                            data.setChannel(i);
                            data.setChannelOffsetView(CHANNEL_OFFSET_INFO);
                            data.setType(9); // light

                            // Fires one change event for each channel whose stored value actually
                            // changed.
                            if (updateProcessData(data)) {
                                change = true;
                                fireChangeEvent(new DeviceChangeEventData(this, tele_dim.getCommand(), data));
                            }
                        }
                    }
                    break;
                case 8: // OUT_ANALOG
                    XBusTelegram_OUT_ANALOG tele_out = (XBusTelegram_OUT_ANALOG) telegram;
                    int befehl = tele_out.getOUT_ANALOG_Befehl();
                    // 1: dimm with ramp time, 2: dimm with gradient
                    if (befehl==1 ||
                        befehl==2) {
                        int startIdx = tele_out.getOUT_ANALOG_Startindex();
                        // The loop is clipped at the active channel count. Start 2 with 5 channels
                        // and 4 active channels visits only channels 2 and 3.
                        int endIdx = startIdx + tele_out.getOUT_ANALOG_NbrsChannels();
                        for (int i=startIdx; i<endIdx && i<activechannels; i++) {
                            PDDimmer dimmer = new PDDimmer();
                            dimmer.setValue(tele_out.getOUT_ANALOG_DimmerValue(i)* 100.0f / 255.0f);
                            // Command 1 carries a ramp time and command 2 a gradient; only the
                            // matching field is set on the dimmer.
                            if (befehl==1) {
                                dimmer.setTime(tele_out.getOUT_ANALOG_RampTime());
                            } else {
                                dimmer.setGradient(tele_out.getOUT_ANALOG_RampGradient());
                            }
                            data = dimmer;

                            if ((getFunction() & 0x0F) == FUNCTION_BROADCAST) {
                                data.setDescriptions(new String[] {Main.bundle.getString("DALI-BROADCAST"), Main.bundle.getString("DALI-BROADCAST")});
                            } else {
                                data.setDescriptions(new String[] {"", "", Main.bundle.getString("DALI-GRUPPE") + SPACE});
                            }

                            // Unlike the LB_DIMM_GRP case, the telegram index is used unchanged as
                            // the channel.
                            data.setChannel(i);
                            data.setChannelOffsetView(CHANNEL_OFFSET_INFO);
                            data.setType(9); // light

                            if (updateProcessData(data)) {
                                change = true;
                                fireChangeEvent(new DeviceChangeEventData(this, tele_out.getCommand(), data));
                            }
                        }
                    }
                    break;
            }
        }

        return change;
    }


    // shows a dialog with the current device states
    //
    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent)
    {
        return new GUI_DeviceStates_xBG_DA_V((Frame)parent, false);
    }


    @Override
    public String[] getDevspez_StringData()
    {
        final String SPACE = " "; //NON-NLS
        final String DPPKT = ":"; //NON-NLS
        final String PROZENT = "%"; //NON-NLS
        final String CRLF = "\r\n"; //NON-NLS

        int activechannels = getActiveChannels();

        // Two header pairs (status, then a blank spacer pair) plus one label and value pair per
        // active channel, so 2 active channels give 8 entries.
        int size = 4 + (2 * activechannels);
        int i = 0;
        int chan;
        String[] data = new String[size];

        data[i++] = Main.bundle.getString("STATUS:");
        data[i++] = getGatewayStatusString();
        data[i++] = SPACE;
        data[i++] = SPACE;

        for (chan=0; chan<activechannels; chan++) {
            data[i++] = Main.bundle.getString("KANAL") + SPACE + Integer.toString(chan) + DPPKT;

            // The value string starts with the test-mode label. It then gets either the test level
            // in percent or the off text appended, and both end in CRLF.
            data[i] = Main.bundle.getString("TESTBETRIEB:");
            if(isChannelInTestmode(chan)) {
                data[i++] += getTestmodeValue(chan) + PROZENT + CRLF;
            } else {
                data[i++] += Main.bundle.getString("AUS")+ CRLF;
            }

       }

        return data;
    }

   public final String getGatewayStatusString()
    {

        final String CRLF = "\r\n"; //NON-NLS
        String retval = ""; //NON-NLS

        int status = getGatewayStatus();

        // A zero status reads as OK. Otherwise one line is appended for each of bits 1 to 6 that
        // is set, so bits 1 and 5 together give two lines.
        if ( status == 0 ) {
            retval += Main.bundle.getString("OK")+CRLF;
        } else {
            if((status & (1<<GWSTATUS_DALI_BUS_OVERLOAD))!=0) {
                retval += Main.bundle.getString("DALI-BUS ÜBERLASTET!")+CRLF;
            }
            if((status & (1<<GWSTATUS_DALI_BUS_DISCONNECTED))!=0) {
                retval += Main.bundle.getString("DALI-BUS UNTERBROCHEN!")+CRLF;
            }
            if((status & (1<<GWSTATUS_DALI_NEW_EVG_FOUND))!=0) {
                retval += Main.bundle.getString("NEUE DALI-EVG GEFUNDEN!")+CRLF;
            }
            if((status & (1<<GWSTATUS_DALI_DEVICE_DOES_NOT_ANSWER))!=0) {
                retval += Main.bundle.getString("DALI-EVG ANTWORTET NICHT!")+CRLF;
            }
            if((status & (1<<GWSTATUS_DALI_DEVICE_LAMP_FAILURE))!=0) {
                retval += Main.bundle.getString("LAMPENFEHLER AUF DALI-EVG!")+CRLF;
            }
            if((status & (1<<GWSTATUS_DALI_DEVICE_ERROR))!=0) {
                retval += Main.bundle.getString("FEHLER AUF DALI-GERAET!")+CRLF;
            }
        }

        return retval;
    }



    public final int getGatewayStatus()
    {
        // Read through the superclass int accessor, unlike the byte-sized fields of this block.
        return (int)super.getDevspez_IntValue(IDX_DEVSPEZ_GATEWAY_STATUS);
    }


    public final boolean isWarningActive()
    {
        return (( getGatewayStatus() & GWSTATUS_MASK_WARNING ) != 0);
    }


    public final boolean isErrorActive()
    {
        return (( getGatewayStatus() & (GWSTATUS_MASK_ERROR ) ) != 0 );
    }

    public final int getActiveChannels()
    {
        // A single byte at index 7 that bounds the channel loops in updateDevice and
        // getDevspez_StringData.
        return (int)super.getDevspez_ByteValue(IDX_DEVSPEZ_ACTIVE_CHANNELS);
    }


    public final boolean isChannelInTestmode(int channel)
    {
        // Tests bit CHANINFO_TEST of the channel's info byte; channel is used as given, without a
        // range check.
        return (super.getDevspez_ByteValue(IDX_DEVSPEZ_CHANNEL_DATA + (channel * CHANNEL_SIZE) + CHANNEL_OFFSET_INFO) & (1 << CHANINFO_TEST)) != 0;
    }


    public final float getTestmodeValue(int channel)
    {
        float val = 0;
        // Channels at or beyond NBR_CHANNELS return 0 without reading. Otherwise the test byte is
        // scaled to percent, so 255 gives 100.
        if (channel < NBR_CHANNELS) {
            val = super.getDevspez_ByteValue(IDX_DEVSPEZ_CHANNEL_DATA + (channel * CHANNEL_SIZE) + CHANNEL_OFFSET_TEST);
            val = val * 100.0f / 255.0f;
        }
        return val;
    }


    public final boolean hasChannelErrors(int channel)
    {
        // Reads the same info byte as isChannelInTestmode, but tests bit CHANINFO_ERROR.
        return (super.getDevspez_ByteValue(IDX_DEVSPEZ_CHANNEL_DATA + (channel * CHANNEL_SIZE) + CHANNEL_OFFSET_INFO ) & (1 << CHANINFO_ERROR)) !=0;
    }


}
