/*
 * Holds two relay bits, masking any wider pattern down to bits 0 and 1, and shows them as K1 and
 * K2 through TAB_STATES.
 */
package GarveBex;

public final class PDRelaysS2 extends PDRelays implements PDRelays.OutDigital8 {
    private final int SETMASK = 0b11;

    public PDRelaysS2() {
    }
    
    public PDRelaysS2(int pattern) {
        setBitPattern(pattern);
    }
    
    @Override
    public final void setBitPattern(int pattern) {
        bitPattern = pattern & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        String retval = "K1 = ";
        
        retval += TAB_STATES[bitPattern & 0x01];
        
        retval += " / ";
        
        retval += "K2 = ";
        
        // Bit 1 is shifted down and masked, so only K2's own bit indexes the table.
        retval += TAB_STATES[(bitPattern >> 0x01) & 0x01];
        
        return retval;
    }
}
