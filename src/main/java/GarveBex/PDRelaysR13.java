package GarveBex;

/**
 * Class für 8-Bit Relaismodule mit einem Relaispaar, die als eine Weiche
 * geschaltet werden (Typ Tams R13).
 */
public final class PDRelaysR13 extends PDRelays implements PDRelays.OutDigital8 {

    private final int SETMASK = 0x03; // Setzt alles außer den zwei unteren bits auf 0

    public PDRelaysR13() {
    }

    public PDRelaysR13(int pattern) {
        // Goes through setBitPattern, so bits above 1 are dropped and 0x6 becomes 0x2.
        setBitPattern(pattern);
    }

    @Override
    public final void setBitPattern(int newval) {
        bitPattern = newval & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        String retval = "M1" + " = ";  // M1 Erstes Magnetartikel
        // Pattern 3 shows the same STOP text as pattern 0.
        retval += TAB_DIRECTIONS_2_POS[bitPattern & 3];
        return retval;
    }

}
