package CyreVex;

import SydeLix.Utilities;

// abstl. generische Klasse für alle Geräte-Variablen-Beantwortungs-Telegramme
abstract class XBusTelegram_DEVxxx_RPLY extends XBusTelegram
{
    // Das Antwort-Telegramm besteht immer aus der Startadresse, der AnzahlBytes und
    // den Datenbytes; das ist bei allen Antwort-Telegrammen gleich und wird hier einmal implementiert.
    public final int getDEVxxx_RPLY_Startadresse()
    {
        return data[IDX_DATA+0];
    }

    public final int getDEVxxx_RPLY_AnzahlBytes()
    {
        return data[IDX_DATA+1];
    }

    public final int getDEVxxx_RPLY_Data(int i)
    {
        // i counts from the first returned byte, slot 5.
        return data[IDX_DATA+2+i];
    }

    // 32-Bit-Wert ab Index i, nur wenn er vollständig innerhalb der gelieferten Datenbytes liegt, sonst 0
    protected final long getDEVxxxLongValue(int i)
    {
        long val=0;
        // The last returned byte sits in slot AnzahlBytes+4. Example: AnzahlBytes 4 covers slots
        // 5-8, so a value at 5 ends at 8 and is read; with AnzahlBytes 3 it gives 0.
        if( (i+3) <=(getDEVxxx_RPLY_AnzahlBytes()+XBusTelegram.IDX_DATA+1))
            val=Utilities.BytearrayToAVRLong(data,i);

        return val;
    }

    // 16-Bit-Wert ab Index i, nur wenn er vollständig innerhalb der gelieferten Datenbytes liegt, sonst 0
    protected final int getDEVxxxIntValue(int i)
    {
        int val=0;
        if( (i+1) <=(getDEVxxx_RPLY_AnzahlBytes()+XBusTelegram.IDX_DATA+1))
            val=Utilities.BytearrayToAVRInt(data,i);

        return val;
    }

    // 8-Bit-Wert an Index i, nur wenn er innerhalb der gelieferten Datenbytes liegt, sonst 0
    protected final int getDEVxxxByteValue(int i)
    {
        int val=0;
        // Masked to 8 bits, so a negative slot still reads as 0-255.
        if( i <=(getDEVxxx_RPLY_AnzahlBytes()+XBusTelegram.IDX_DATA+1))
            val=data[i] & 0xFF;

        return val;
    }
}
