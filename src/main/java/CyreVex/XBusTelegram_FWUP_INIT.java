package CyreVex;

import SydeLix.Utilities;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Firmware-Update-INIT Telegramm
 */
public class XBusTelegram_FWUP_INIT extends XBusTelegram_FWUP_xxx
{
    // diese Methode schreibt das Datum-Short deviceType
    public final void setFWUP_INIT_Device_Type(int val)
    {
        // Device type starts at slot 7 and SW version at slot 9, right after the TW3 ID in slots
        // 3-6.
        Utilities.AVRIntToBytearray(data, 7, val);
    }

    // diese Methode schreibt das Datum-Short sw_Version
    public final void setFWUP_INIT_SW_Version(int val)
    {
        Utilities.AVRIntToBytearray(data, 9, val);
    }
}
