package CyreVex;

import SydeLix.Utilities;

// abstl. generische Klasse für alle Geräte-Variablen-Anfrage-Telegramme
abstract class XBusTelegram_DEVxxx_RQST extends XBusTelegram
{
    public final void setDEVxxx_RQST_TW3_ID(long val)
    {
        // The TW3 ID fills slots 3-6, the first payload bytes. Size and checksum are not touched.
        Utilities.AVRLongToBytearray(data,3,val);
    }
}
