/*
 * Holds one X-Bus telegram as an array of byte values plus a count of used bytes, laid out as
 * header byte, address, command, payload, and a one-byte additive checksum in the last used slot.
 * Getters split the header into priority, direction, acknowledge and address-space bit fields.
 * Static tables turn command and address-space codes into labels for the HTML detail view.
 * createXBusTelegram picks a subclass by command code and stores that code, while parseTW3Telegram
 * fills a telegram from hex text and sets its size. Size must be set before setChecksum,
 * getChecksum or testChecksum are used, since the checksum's position and range both come from it.
 */
package CyreVex;

import SybeRel.Main;

import java.util.HashMap;
import java.util.Map;

/**
 * Grundklasse zum Verarbeiten von X-Bus Telegrammen
 */
public class XBusTelegram
{
    // Konstanten
    public static final int MAX_TELE_SIZE = 40;              // max. Telegrammgröße
    public static final int MAX_DEVxxxSET_DATASIZE = 30;          // max. Anzahl der Datenbytes bei DEVxxxSET-Telegrammen

    public static final int BEFEHL_DIMM_STOP=0;
    public static final int BEFEHL_DIMM_BY_TIME=1;
    public static final int BEFEHL_DIMM_BY_GRADIENT=2;
    public static final int BEFEHL_SET_VALUE=3;
    public static final int BEFEHL_SET_PATTERN=32;

    // Konstanten für Telegramm-Bytes oder Bitwerte
    // Header
    public static final int IDX_HDR=0;
    /**
     * The first three bytes have fixed slots and the payload starts at index 3; the checksum has
     * no constant because it sits in the last used slot, data[size-1], wherever size puts it.
     */
    public static final int IDX_ADR=1;
    public static final int IDX_CMD=2;
    public static final int IDX_DATA=3;

    /**
     * Header byte layout: bits 7-6 priority, bit 5 direction, bit 4 acknowledge, bits 3-0 address
     * space; header 0xA5 gives priority 2, direction 1, acknowledge 0 and address space 5.
     */
    public static final int MASK_PRIO=0xC0;
    public static final int MASK_DIR=0x20;
    public static final int MASK_ACK=0x10;
    public static final int MASK_ADDRSPACE=0x0F;

    /**
     * Each shift moves its masked field down to bit 0, so direction and acknowledge come out as 0
     * or 1 and priority as 0 to 3.
     */
    private static final int SHIFT_PRIO=6;
    private static final int SHIFT_DIR=5;
    private static final int SHIFT_ACK=4;

    // Address Space Values
    public static final int ADRSPACE_MASTER=0;
    /**
     * These are values of the low four header bits, not of the address byte; 15 sets the whole
     * field.
     */
    public static final int ADRSPACE_AKTOREN_LB1=5;
    public static final int ADRSPACE_AKTOREN_LB2=6;
    public static final int ADRSPACE_SENSOREN=10;
    public static final int ADRSPACE_BROADCAST=15;

    // Adress Values
    public static final int ADR_BROADCAST=255;

    // Command-Werte
    public static final int CMD_IN_DIGITAL=1;
    public static final int CMD_IN_ANALOG=2;
    public static final int CMD_IN_UNIVERSAL=6;
    public static final int CMD_RM_LED=3;
    public static final int CMD_LB_SCHALT_GRP=4;
    public static final int CMD_LB_DIMM_GRP=5;
    public static final int CMD_OUT_DIGITAL=7;
    public static final int CMD_OUT_ANALOG=8;
    public static final int CMD_OUT_UNIVERSAL=9;
    public static final int CMD_TIMESTAMP=16;

    public static final int CMD_DEVINFO_RQST=128;
    public static final int CMD_DEVINFO_RPLY=129;
    public static final int CMD_DEVINFO_SET=134;
    public static final int CMD_DEVSTAT_RQST=130;
    public static final int CMD_DEVSTAT_RPLY=131;
    public static final int CMD_DEVSTAT_CLR=132;
    public static final int CMD_DEVSPEZ_RQST=137;
    public static final int CMD_DEVSPEZ_RPLY=138;
    public static final int CMD_DEVSPEZ_SET=135;
    public static final int CMD_DEVCAL_RQST=139;
    public static final int CMD_DEVCAL_RPLY=140;
    public static final int CMD_DEVCAL_SET=141;
    public static final int CMD_IN_RQST=133;
    public static final int CMD_WRITE_EEPROM=136;

    public static final int CMD_FWUP_INIT=224;
    public static final int CMD_FWUP_READY=225;
    public static final int CMD_FWUP_END=226;
    public static final int CMD_FWUP_DATAFLASH=227;
    public static final int CMD_FWUP_DATAEEP=228;
    public static final int CMD_SYNCH_OSC=255;

    // Attribute:
    // Telegramminhalt
    protected int data[]=new int[MAX_TELE_SIZE];
    /**
     * Number of used bytes in data, counting the checksum; parse failures reset it to 0. setSize
     * accepts any value, while data holds only MAX_TELE_SIZE entries.
     */
    protected int size=0;

    // Bereitstellen und Zuordnen der Textbezeichnungen für Header-Bit-Werte:
    // Direktion:
    private final static String[] TAB_DIRECTION_STRINGS={Main.bundle.getString("MASTER > FELD"), Main.bundle.getString("FELD > MASTER")};
    
    // ACK:
    private final static String[] TAB_ACK_STRINGS={Main.bundle.getString("OHNE"), Main.bundle.getString("MIT")};

    // bereitstellen und zuordnen der Textbezeichnungen für Command-Werte
    private final static HashMap<Integer, String> MAP_CMD=new HashMap<Integer, String>();
    private final static HashMap<Integer, String> MAP_ADDRSPACE=new HashMap<Integer, String>();

    /**
     * Command names are fixed strings, but address-space labels and the direction and ACK texts
     * above are read from Main.bundle during class initialization, so that bundle must exist
     * before this class is first used.
     */
    static
    {
        // Map CMD Werten Text zuordnen:
        MAP_CMD.put(1,"IN_DIGITAL");
        MAP_CMD.put(2,"IN_ANALOG");
        MAP_CMD.put(6,"IN_UNIVERSAL");
        MAP_CMD.put(3,"RM_LED");
        MAP_CMD.put(4,"LB_SCHALT_GRP");
        MAP_CMD.put(5,"LB_DIMM_GRP");
        MAP_CMD.put(7,"OUT_DIGITAL");
        MAP_CMD.put(8,"OUT_ANALOG");
        MAP_CMD.put(9,"OUT_UNIVERSAL");
        MAP_CMD.put(16,"TIMESTAMP");

        MAP_CMD.put(128,"DEVINFO_RQST");
        MAP_CMD.put(129,"DEVINFO_RPLY");
        MAP_CMD.put(134,"DEVINFO_SET");
        MAP_CMD.put(130,"DEVSTAT_RQST");
        MAP_CMD.put(131,"DEVSTAT_RPLY");
        MAP_CMD.put(132,"DEVSTAT_CLR");
        MAP_CMD.put(137,"DEVSPEZ_RQST");
        MAP_CMD.put(138,"DEVSPEZ_RPLY");
        MAP_CMD.put(135,"DEVSPEZ_SET");
        MAP_CMD.put(139,"DEVCAL_RQST");
        MAP_CMD.put(140,"DEVCAL_RPLY");
        MAP_CMD.put(141,"DEVCAL_SET");
        MAP_CMD.put(133,"IN_RQST");
        MAP_CMD.put(136,"WRITE_EEPROM");

        MAP_CMD.put(224,"FWUP_INIT");
        MAP_CMD.put(225,"FWUP_READY");
        MAP_CMD.put(226,"FWUP_END");
        MAP_CMD.put(227,"FWUP_DATAFLASH");
        MAP_CMD.put(228,"FWUP_DATAEEP");
        MAP_CMD.put(255,"SYNCH_OSC");

        // Map Adress Space Werte Text zuordnen:
        MAP_ADDRSPACE.put(15,Main.bundle.getString("BROADCAST"));
        MAP_ADDRSPACE.put(0,Main.bundle.getString("MASTER"));
        MAP_ADDRSPACE.put(5,Main.bundle.getString("AKTOREN 1"));
        MAP_ADDRSPACE.put(6,Main.bundle.getString("AKTOREN 2"));
        MAP_ADDRSPACE.put(10,Main.bundle.getString("SENSOREN"));
    }

    // Methoden:
    // Daten Lesen
    public final int getHeader()
    {
        return data[IDX_HDR];
    }

    public final int getPriority()
    {
        // Example: header 0xC3 masks to 0xC0, and shifting by 6 gives priority 3.
        return ( (getHeader() & MASK_PRIO) >> SHIFT_PRIO);
    }

    public final int getDirection()
    {
        return ( (getHeader() & MASK_DIR) >> SHIFT_DIR);
    }

    public final int getACK()
    {
        return ( (getHeader() & MASK_ACK) >> SHIFT_ACK);
    }

    public final int getAddrSpace()
    {
        return (getHeader() & MASK_ADDRSPACE);
    }

    public final int getAddress()
    {
        return data[IDX_ADR];
    }

    public final int getCommand()
    {
        return data[IDX_CMD];
    }

    public final int getData(int index)
    {
        // index counts from the first payload byte, so getData(0) reads data[3]; it is not checked
        // against size.
        return data[IDX_DATA+index];
    }

    public final int getChecksum()
    {
        // Reads the last used byte, so size must be at least 1; with size 0 the index -1 throws
        // ArrayIndexOutOfBoundsException.
        return data[size-1];
    }

    /**
     * Liest die Daten ohne Prüfung aus einem bestimmten Index aus.
     * @return Bytewert an der Stelle idx
     */
    public final int getByte(int idx)
    {
        return data[idx];
    }

    /**
     * Liefert die Größe des Telegrams (also die Anzahl der belegten Bytes).
     * @return Länge des Telegramms.
     */
    public final int getSize()
    {
        return size;
    }

    // Ereichnungen für ein Bitfeld aus der Map MAP_ADDRSPACE als String abfragen
    public static String getAddrSpaceAsString(int as)
    {
        // Returns '?' for any value without an entry, e.g. address space 3.
        return getStringFromMap(MAP_ADDRSPACE, as);
    }

    // Ereichnungen für ein Bitfeld aus der Map MAP_CMD als String abfragen
    public static String getCommandAsString(int cmd)
    {
        return getStringFromMap(MAP_CMD, cmd);
    }

    public static HashMap<Integer, String> getAddrSpaceMap()
    {
        // Returns the static map itself, so a caller that changes it changes the labels every
        // telegram shows.
        return MAP_ADDRSPACE;
    }

    public static HashMap<Integer, String> getCommandMap()
    {
        return MAP_CMD;
    }

    // Daten Schreiben
    public final void setHeader(int val)
    {
        data[IDX_HDR]=val;
    }

    public final void setAddress(int val)
    {
        data[IDX_ADR]=val;
    }

    public final void setCommand(int val)
    {
        data[IDX_CMD]=val;
    }

    public final void setData(int index, int val)
    {
        // Same offset rule as getData: setData(2, v) writes data[5].
        data[IDX_DATA+index]=val;
    }

    public final void setChecksum()
    {
        // Call only after setSize: the sum covers data[0] to data[size-2] and is written to
        // data[size-1], so a later size change leaves the checksum in the wrong slot or summed
        // over the wrong bytes.
        data[size-1]=calcChecksum();
    }

    public final void setByte(int idx, int val)
    {
        data[idx]=val;
    }

    /**
     * Setzen der Größe des Telegramms (also die Anzahl der belegten Bytes).
     * @param val Länge des Telegramms.
     */
    public final void setSize(int val)
    {
        size=val;
    }

    /**
     * Vergleicht das Message-Objekt mit dem übergebenen nur auf das Datenfeld
     * @param tele Telegramm mit dem verglichen werden soll
     * @return true = Telegramm-Daten identisch
     */
    public final boolean isDataEqual(XBusTelegram tele)
    {
        // Only payload bytes from index 3 up to the one before the checksum are compared, so
        // header, address, command and checksum may differ; sizes must match, and with size 4 or
        // less the loop is empty and the result is true.
        if(this.getSize()==tele.getSize())
            for(int i=IDX_DATA; i <=this.getSize()-2;i++)
            {
                if(this.getByte(i)!=tele.getByte(i)) return false;
            }
        else return false;

        return true;
    }

    /**
     * Erkennt ob es sich bei dem Telegram um ein FWUP_DATAxxx Telegramm handelt.
     * @return true wenn DATAxxx Telegramm (muss ein Intel-Hex Datenblock sein)
     */
    public final boolean isFWUIntelTelegram()
    {
        // Decided by the command byte alone; the object's class is not consulted.
        switch(this.getCommand())
        {
            case(CMD_FWUP_DATAFLASH):
            case(CMD_FWUP_DATAEEP):
            {
                return true;
            }

            default:
            {
                return false;
            }
        }
    }

    // erstellen einer String-Darstellung des Telegramm-Inhaltes in Form eines HTML-Fragmentes zur Anzeige der Telegramm-Details in einer JLabel
    public final String getTelegramDetailsAsHTML()
    {
        String BREAK = "<br>";
        String BOLD = "<b>";
        String _BOLD = "</b>";
        String SPACE = "&nbsp";

        String str_hdr = "";
        String str_cmd = "";
        String str_adr = "";

        // HTML-Text
        String retval = "<HTML>";
        //{{ Header:
        str_hdr += "> Priorität : ";
        str_hdr += getPriority() + BREAK;

        str_hdr += "> Richtung : ";
        // getDirection and getACK return 0 or 1, matching the two entries of each table, so this
        // indexing stays in range.
        str_hdr += TAB_DIRECTION_STRINGS[getDirection()] + BREAK;

        str_hdr += "> ACK : ";
        str_hdr += TAB_ACK_STRINGS[getACK()] + BREAK;

        str_hdr += "> Adr.Ber. : ";
        str_hdr += getAddrSpaceAsString(getAddrSpace()) + BREAK;
        
        retval += BOLD + "Header:" + _BOLD + BREAK + str_hdr;
        //}}
        //{{ Command:
        str_cmd += "> ";
        // Codes without a map entry, such as 200, appear as '?'.
        str_cmd += getCommandAsString(getCommand()) + BREAK;
        
        retval += BOLD + "Komando:" + _BOLD + BREAK + str_cmd;
        //}}
        //{{ Address:
        str_adr += "> ";
        str_adr += getAddress() + BREAK;

        retval += BOLD + "Adresse:" + _BOLD + BREAK + str_adr;
        //}}

        // Das Ende des HTML-Textes
        retval += "</HTML>";

        return retval;
    }

    // Berechnet die Checksumme des vorliegenden Telegramms.
    protected final int calcChecksum()
    {
        // Adds every byte except the last used one and keeps the low 8 bits: header 0x25, address
        // 0x10, command 0x01 and payload 0xF0 sum to 0x126, giving checksum 0x26.
        int chksm=0;
        // Überprüfen aller `Daten-Bytes`
        for(int i=0; i < size-1; i++)
        {
            chksm+=data[i];
        }
        // 1-Byte-Checksumme
        chksm&=0xFF;

        return chksm;
    }

    // Prüft die Checksumme des vorliegenden Telegramms.
    // Dies sollte vor dem Weiterverarbeiten der Daten unbedingt gemacht werden.
    /**
     * Überprüft die Checksumme des Telegramms
     * @return true = Checksumme ok / false = fehlerhaft
     */
    public final boolean testChecksum()
    {
        // Recomputes the sum from the current size and compares it with the stored last byte; a
        // wrong size makes a correct telegram fail.
        if(data[size-1]==calcChecksum()) return true;
        else return false;
    }

    /**
     * Hilfsmethode zum Erstellen der String-Ausgabe einer Map
     */
    @SuppressWarnings("unchecked")
	protected static String getStringFromMap(Map m, Object key)
    {
        // Looks the key up and returns '?' when the map has no entry for it or maps it to null.
        if(m.get(key) == null) return "?";
        return (String)m.get(key);
    }

    // liefern einer speziell auf den Command-Wert gepr. Instanz einer aus XBusTelegram abgeleiteten Klasse
    public static XBusTelegram createXBusTelegram(int command)
    {
        // Only the command byte is set on the returned object; header, address, payload and size
        // stay at their initial zeros for the caller to fill.
        XBusTelegram tele;

        // generieren der speziellen Klasseninstanz je nach Wert von command:
        switch(command)
        {
            //******************************************************************************************
            //{{ IN_Telegramme
            case CMD_IN_DIGITAL:
            {
                tele = new XBusTelegram_IN_DIGITAL();
                break;
            }
            case CMD_IN_ANALOG:
            {
                tele = new XBusTelegram_IN_ANALOG();
                break;
            }
            case CMD_RM_LED:
            {
                tele = new XBusTelegram_RM_LED();
                break;
            }
            case CMD_LB_SCHALT_GRP:
            {
                tele = new XBusTelegram_LB_SCHALT_GRP();
                break;
            }
            case CMD_LB_DIMM_GRP:
            {
                tele = new XBusTelegram_LB_DIMM_GRP();
                break;
            }
            case CMD_IN_UNIVERSAL:
            {
                tele = new XBusTelegram_IN_UNIVERSAL();
                break;
            }

            //******************************************************************************************
            //{{ OUT_Telegramme
            case CMD_OUT_DIGITAL:
            {
                tele = new XBusTelegram_OUT_DIGITAL();
                break;
            }
            case CMD_OUT_ANALOG:
            {
                tele = new XBusTelegram_OUT_ANALOG();
                break;
            }
            case CMD_OUT_UNIVERSAL:
            {
                tele = new XBusTelegram_OUT_UNIVERSAL();
                break;
            }
            case CMD_TIMESTAMP:
            {
                tele = new XBusTelegram_TIMESTAMP();
                break;
            }

            //******************************************************************************************
            //{{ DEVxxx_Telegramme
            case CMD_DEVINFO_RQST:
            {
                tele = new XBusTelegram_DEVINFO_RQST();
                break;
            }
            case CMD_DEVINFO_RPLY:
            {
                tele = new XBusTelegram_DEVINFO_RPLY();
                break;
            }
            case CMD_DEVSTAT_RQST:
            {
                tele = new XBusTelegram_DEVSTAT_RQST();
                break;
            }
            case CMD_DEVSTAT_RPLY:
            {
                tele = new XBusTelegram_DEVSTAT_RPLY();
                break;
            }
            case CMD_DEVINFO_SET:
            {
                tele = new XBusTelegram_DEVINFO_SET();
                break;
            }
            case CMD_DEVSPEZ_SET:
            {
                tele = new XBusTelegram_DEVSPEZ_SET();
                break;
            }
            case CMD_DEVSPEZ_RQST:
            {
                tele = new XBusTelegram_DEVSPEZ_RQST();
                break;
            }
            case CMD_DEVSPEZ_RPLY:
            {
                tele = new XBusTelegram_DEVSPEZ_RPLY();
                break;
            }
            case CMD_DEVCAL_RQST:
            {
                tele = new XBusTelegram_DEVCAL_RQST();
                break;
            }
            case CMD_DEVCAL_RPLY:
            {
                tele = new XBusTelegram_DEVCAL_RPLY();
                break;
            }
            case CMD_DEVCAL_SET:
            {
                tele = new XBusTelegram_DEVCAL_SET();
                break;
            }

            //******************************************************************************************
            //{{ FWUP_Telegramme:
            case CMD_FWUP_INIT:
            {
                tele=new XBusTelegram_FWUP_INIT();
                break;
            }
            case CMD_FWUP_READY:
            {
                tele=new XBusTelegram_FWUP_READY();
                break;
            }
            case CMD_FWUP_END:
            {
                tele=new XBusTelegram_FWUP_END();
                break;
            }
            case CMD_FWUP_DATAFLASH:
            {
                tele=new XBusTelegram_FWUP_DATAFLASH();
                break;
            }
            case CMD_FWUP_DATAEEP:
            {
                tele=new XBusTelegram_FWUP_DATAEEP();
                break;
            }

            //******************************************************************************************
            //{{ Default:
            default:
            {
                // Any other code, including DEVSTAT_CLR, IN_RQST, WRITE_EEPROM and SYNCH_OSC,
                // yields a plain XBusTelegram without field helpers.
                tele = new XBusTelegram();
                break;
            }
        }

        // Setzen der Commandcodes:
        tele.setCommand(command);

        return tele;
    }

    // einparsen von TW3-Telegrammfiles
    public static void parseTW3Telegram(XBusTelegram tele, String txt, boolean cksm_included)
    {
        // Expects two hex digits per byte separated by single spaces, as in 'A1 02 0F'; a
        // character check runs over the whole text first, then the pairs are converted.
        int len=txt.length();
        boolean valid=true;

        for(int i=0; i<len && valid;i++)
        {
            // Position modulo 3 gives each character's role: 0 and 1 are the digits of a byte, 2
            // is the separating space, so 'A1-02' fails at the dash.
            int mod=i%3;

            if((mod)<2)
            {
                if(!txt.substring(i,i+1).matches("[0-9a-fA-F]"))
                {
                    valid=false;
                }
            }else
            {
                if(!(txt.substring(i,i+1).contains(" ")))
                {
                    valid=false;
                }
            }
        }
        // At least two characters are required so that one complete byte exists; an empty or
        // one-character string ends with size 0.
        if(valid && len>=2)
        {
            int i_char=0;
            int i_byte=0;
            // Steps three characters per byte: for 'A1 02 0F' (length 8) it reads at 0, 3 and 6
            // and stops at 9, giving three bytes; a single digit left at the end is not read.
            while(i_char<len-1)
            {
                try
                {
                    tele.setByte(i_byte, Integer.parseInt(txt.substring(i_char, i_char + 2), 16));
                    i_char+=3;
                    i_byte++;
                }catch(Exception e)
                {
                    // Writing a byte beyond the 40-entry array throws here, so the telegram is
                    // marked empty with size 0 instead of keeping a partial length.
                    e.printStackTrace();
                    tele.setSize(0);
                    return;
                }

            }
            // When the text already ends with its checksum, that last parsed byte is kept as is,
            // and testChecksum can then verify it.
            if(cksm_included)
            {
                tele.setSize(i_byte);
            }else
            {
                // Otherwise one extra slot is reserved after the parsed bytes and filled with the
                // computed sum; size has to be set before setChecksum for this to land there.
                tele.setSize(i_byte+1);
                tele.setChecksum();
            }

        }else
        {
            // Invalid text sets only size to 0; bytes left in data from earlier use are not
            // cleared.
            tele.setSize(0);
        }
    }
}
