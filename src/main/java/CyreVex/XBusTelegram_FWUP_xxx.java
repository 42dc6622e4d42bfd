package CyreVex;

import SydeLix.Utilities;

// abstl. generische Klasse für Firmware-Update-Telegramme
abstract class XBusTelegram_FWUP_xxx extends XBusTelegram
{

    // diese Methode liest die 4-Byte TW3-ID
    public final long getFWUP_xxx_TW3_ID()
    {
        // Slots 3-6, the first four payload bytes, shared by every FWUP telegram.
        return Utilities.BytearrayToAVRLong(data,3);
    }

    // diese Methode setzt die 4-Byte TW3-ID
    public final void setFWUP_xxx_TW3_ID(long val)
    {
        Utilities.AVRLongToBytearray(data,3,val);
    }
}
