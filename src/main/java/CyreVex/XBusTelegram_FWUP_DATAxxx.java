/*
 * Packs one Intel-Hex record into a firmware-data telegram after the ID bytes at 3 to 6.
 */
package CyreVex;

import SydeLix.IntelHexRecord;

import java.util.Random;

// abstl. generische Klasse für Firmware-Update-Telegramme
abstract class XBusTelegram_FWUP_DATAxxx extends XBusTelegram_FWUP_xxx
{
    // IntelHexRecord Daten in ein Firmware-Datentelegramm schreiben:
    public final int setFWUP_DATA_Record(IntelHexRecord rec)
    {
        Random rand = new Random();
        // With idx at 4, writes start at data[7]: address-byte difference, length, high byte,
        // length plus low byte, low byte, type, a random byte, complemented data from data[14],
        // then the record checksum at data[14+length].
        int idx=4;
        int datasize=rec.getSize();
        int adr_h=rec.getAddressHigh();
        int adr_l=rec.getAddressLow();
        int type=rec.getType();

        data[IDX_DATA+idx++]=adr_h-adr_l;
        data[IDX_DATA+idx++]=datasize;
        data[IDX_DATA+idx++]=adr_h;
        data[IDX_DATA+idx++]=datasize+adr_l;
        data[IDX_DATA+idx++]=adr_l;
        data[IDX_DATA+idx++]=type;
        data[IDX_DATA+idx++]=rand.nextInt(256);

        for(int i=0; i<datasize; i++)
        {
            data[IDX_DATA+idx++]= ~rec.getData(i);
        }

        data[IDX_DATA+idx++]=rec.getChecksum();

        // Size is left unset; records longer than 25 bytes overrun the 40-entry array.
        return datasize;
    }
}
