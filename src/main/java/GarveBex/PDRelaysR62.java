/*
 * Renders a relay bit pattern as six two-bit fields. setBitPattern keeps only the low 12 bits, and
 * getDataAsString maps each field through TAB_DIRECTIONS_2_POS, lowest field first.
 */
package GarveBex;

public final class PDRelaysR62 extends PDRelays implements PDRelays.OutUniversal16 {
    private final int SETMASK = 0b111111111111;
    
    public PDRelaysR62() {
    }
    
    public PDRelaysR62(int pattern) {
        setBitPattern(pattern);
    }

    @Override
    public final void setBitPattern(int pattern) {
        bitPattern = pattern & SETMASK;
    }
    
    @Override
    public final String getDataAsString() {
        StringBuilder  sb   = new StringBuilder();
        int            mask = bitPattern;
        
        for (int i = 1; i <= 6; i++) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            // Each two-bit field gives an index from 0 to 3; pattern 0b0110 gives M1 index 2 and
            // M2 index 1.
            sb.append("M").append(Integer.toString(i)).append(" = ").append(TAB_DIRECTIONS_2_POS[(mask & 0b11)]);
            mask = (mask >> 2);
        }
        
        return sb.toString();
    }
}
