package CyreVex;

import SydeLix.Utilities;

// abstl. generische Klasse für alle Geräte-Variablen-Setz-Telegramme
abstract class XBusTelegram_DEVxxx_SET extends XBusTelegram
{
    // diese Methode schreibt die TW3-ID
    public final void setDEVxxx_RQST_TW3_ID(long val)
    {
        // Fixed layout: TW3 ID in slots 3-6, Startadresse in 7, AnzahlBytes in 8. None of these
        // setters changes size or checksum.
        Utilities.AVRLongToBytearray(data,3,val);
    }

    // diese Methode schreibt das Datum-Byte Startadresse
    public final void setDEVxxx_RQST_Startadresse(int start)
    {
        data[7]=start;
    }

    // diese Methode schreibt das Datum-Byte AnzahlBytes
    public final void setDEVxxx_RQST_AnzahlBytes(int anz)
    {
        data[8]=anz;
    }
}
