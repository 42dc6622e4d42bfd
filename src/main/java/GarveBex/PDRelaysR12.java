package GarveBex;

/**
 * Class für 8-Bit Relaismodule mit zwei Relais, die als eine Weiche geschaltet
 * werden (Typ Tams R12 mit nur einem Relais-Paar).
 */
public final class PDRelaysR12 extends PDRelays implements PDRelays.OutDigital8 {

    private final int SETMASK = 0x03; // Setzt alles außer den zwei unteren bits auf 0

    public PDRelaysR12() {
    }

    public PDRelaysR12(int pattern) {
        // Goes through setBitPattern, so bits above 1 are dropped and 0x7 becomes 0x3.
        setBitPattern(pattern);
    }

    @Override
    public final void setBitPattern(int newval) {
        bitPattern = newval & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        // Pattern 3, with both contacts set, shows the same text as pattern 0.
        String retval = "M1" + " = "; // M1 Erstes Magnetartikel
        // Eintrag für erstes Kontaktpaar
        retval += TAB_DIRECTIONS_2_POS[bitPattern & 3];
        return retval;
    }

}
