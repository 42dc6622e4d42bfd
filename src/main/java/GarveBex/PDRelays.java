package GarveBex;

import SybeRel.Main;

/**
 * Superklasse für die Datenmodelle der Relaismodule. Beinhaltet die bei allen
 * Relais wichtige Bitpattern-Verwaltung und die Gleichheitstests.
 */
abstract public class PDRelays extends ProcessData {

    protected static final String TAB_STATES[] = {Main.bundle.getString("AUS"), Main.bundle.getString("EIN")}; // Texte für Relaiskontakte
    /**
     * The index is the 2-bit value of a contact pair. Values 0 and 3 both show the STOP text, 1
     * shows AUF and 2 shows AB.
     */
    protected static final String TAB_DIRECTIONS_2_POS[] = {Main.bundle.getString("STOP"), Main.bundle.getString("AUF"), Main.bundle.getString("AB"), Main.bundle.getString("STOP")}; // Texte für Kontaktstellungen bei Kontaktpaaren
    /**
     * Same indexing, except that value 3 shows the QUER text instead of STOP.
     */
    protected static final String TAB_DIRECTIONS_3_POS[] = {Main.bundle.getString("STOP"), Main.bundle.getString("AUF"), Main.bundle.getString("AB"), Main.bundle.getString("QUER")}; // Texte für Kontaktstellungen bei Kontaktpaaren (jeweils drei Kontakte)   

    protected int bitPattern = 0; // Standard Wert für das Datenpattern

    public final int getBitPattern() {
        return bitPattern;
    }

    public boolean getBit(int bitnr) {
        return ((bitPattern & (1 << bitnr)) != 0);
    }

    public abstract void setBitPattern(int newval);

    @Override
    public final boolean equals(Object obj) {
        // Only the pattern counts, across all relay subclasses. For example, PDRelaysR12 and
        // PDRelaysR22 with pattern 1 are equal.
        if (obj instanceof PDRelays && ((PDRelays) obj).getBitPattern() == this.getBitPattern()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Markierungsinterface für 8-Bit Relaismodule.
     */
    public interface OutDigital8 {
    }

    /**
     * Markierungsinterface für 16-Bit Relaismodule.
     */
    public interface OutUniversal16 {
    }
}
