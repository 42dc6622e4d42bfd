/*
 * Reads the counters of a device-statistics reply from fixed absolute indices of the telegram
 * array, with 32-bit values at 5, 9, 17, 21 and 29, 16-bit values at 13, 15, 25 and 27, and the
 * reboot count as one byte at 33.
 */
package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Devive-Statistik-Antwort-Telegramm
 */
public class XBusTelegram_DEVSTAT_RPLY extends XBusTelegram_DEVxxx_RPLY
{
    // spezielle Getter-Methoden für Nutzdatenwerte,
    // welche auf speziellen Offsets in der Nutzdatenliste liegen

    public final long getDEVSTAT_RPLY_Total_Sec()
    {
        // Each getter yields 0 if the reported byte count falls short of its field: the processed
        // count at 29 to 32 needs a count of at least 28, the reboot byte at 33 at least 29.
        return getDEVxxxLongValue(5);
    }

    public final long getDEVSTAT_RPLY_Count_Sec()
    {
        return getDEVxxxLongValue(9);
    }

    public final int getDEVSTAT_RPLY_Count_Err_Rx()
    {
        return getDEVxxxIntValue(13);
    }

    public final int getDEVSTAT_RPLY_Count_Err_Tx()
    {
        return getDEVxxxIntValue(15);
    }

    public final long getDEVSTAT_RPLY_Count_Ok_Rx()
    {
        return getDEVxxxLongValue(17);
    }

    public final long getDEVSTAT_RPLY_Count_Ok_Tx()
    {
        return getDEVxxxLongValue(21);
    }

    public final int getDEVSTAT_RPLY_Count_Collision()
    {
        return getDEVxxxIntValue(25);
    }

    public final int getDEVSTAT_RPLY_Count_Ovfl_Rx()
    {
        return getDEVxxxIntValue(27);
    }

    public final long getDEVSTAT_RPLY_Count_Processed_Rx()
    {
        return getDEVxxxLongValue(29);
    }

    public final int getDEVSTAT_RPLY_Count_Reboots()
    {
        return getDEVxxxByteValue(33);
    }
}
