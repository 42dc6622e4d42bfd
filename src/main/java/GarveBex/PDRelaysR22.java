package GarveBex;

/**
 * Class für 8-Bit Relaismodule mit zwei Relaispaaren, die je eine Weiche
 * schalten (Typ Tams R22).
 */
public final class PDRelaysR22 extends PDRelays implements PDRelays.OutDigital8 {

    private final int SETMASK = 0x0F; // Setzt alles außer den vier unteren bits auf 0

    public PDRelaysR22() {
    }

    public PDRelaysR22(int pattern) {
        setBitPattern(pattern);
    }

    @Override
    public final void setBitPattern(int newval) {
        // Keeps bits 0-3, which are the two contact pairs. The int constructor masks the same way.
        bitPattern = newval & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        // M1 comes from bits 0-1 and M2 from bits 2-3, so 0x9 gives M1 = AUF (1) and M2 = AB (2).
        String retval = "M1" + " = "; // M1 Erstes Magnetartikel
        // Eintrag für erstes Kontaktpaar
        retval += TAB_DIRECTIONS_2_POS[bitPattern & 3];
        retval += " / ";
        retval += "M2" + " = "; // M2 Zweites Magnetartikel
        // Eintrag für zweites Kontaktpaar
        retval += TAB_DIRECTIONS_2_POS[(bitPattern>>2) & 3];
        return retval;
    }

}
