/*
 * Reads the fields of a device-info reply from fixed absolute indices of the telegram array: a
 * 32-bit ID at 5, priority at 9, 16-bit device type and software version at 10 and 12, and single
 * bytes at 14 to 18.
 */
package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Info-Antwort-Telegramm
 */
public class XBusTelegram_DEVINFO_RPLY extends XBusTelegram_DEVxxx_RPLY
{
    // spezielle Getter-Methoden für Nutzdatenwerte,
    // welche auf speziellen Offsets in der Nutzdatenliste liegen

    public final long getDEVINFO_RPLY_TW3_ID()
    {
        // Via the inherited bounds check each getter returns 0 when the reply's byte count does
        // not reach its field: the ID at 5 to 8 needs a count of at least 4, the function byte at
        // 18 at least 14.
        return getDEVxxxLongValue(5);
    }

    public final int getDEVINFO_RPLY_Priority()
    {
        return getDEVxxxByteValue(9);
    }

    public final int getDEVINFO_RPLY_Device_Type()
    {
        return getDEVxxxIntValue(10);
    }

    public final int getDEVINFO_RPLY_SW_Version()
    {
        return getDEVxxxIntValue(12);
    }

    public final int getDEVINFO_RPLY_HW_Version()
    {
        return getDEVxxxByteValue(14);
    }

    public final int getDEVINFO_RPLY_Bootloader_Flag()
    {
        return getDEVxxxByteValue(15);
    }

    public final int getDEVINFO_RPLY_Bootloader_Version()
    {
        return getDEVxxxByteValue(16);
    }

    public final int getDEVINFO_RPLY_AddrOffset()
    {
        return getDEVxxxByteValue(17);
    }

    public final int getDEVINFO_RPLY_Function()
    {
        return getDEVxxxByteValue(18);
    }
}
