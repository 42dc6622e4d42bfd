/*
 * Renders twelve single relay bits as text. setBitPattern keeps the low 12 bits, and
 * getDataAsString labels them K1 to K12 through TAB_STATES, starting with bit 0.
 */
package GarveBex;

public final class PDRelaysS12 extends PDRelays implements PDRelays.OutUniversal16 {
    private final int SETMASK = 0b111111111111;
    
    public PDRelaysS12() {
    }
    
    public PDRelaysS12(int pattern) {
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
        
        for (int i = 1; i <= 12; i++) {
            if (sb.length() > 0) {
                sb.append(" / ");
            }
            // The lowest remaining bit picks the table entry, so pattern 0b101 gives index 1 for
            // K1 and K3 and index 0 for K2.
            sb.append("K").append(Integer.toString(i)).append(" = ").append(TAB_STATES[(mask & 0b1)]);
            mask = (mask >> 1);
        }
        
        return sb.toString();
    }
}
