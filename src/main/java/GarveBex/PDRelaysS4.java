/*
 * Holds four relay bits, masking input to bits 0 to 3, and shows them as K1 to K4 through
 * TAB_STATES.
 */
package GarveBex;

public final class PDRelaysS4 extends PDRelays implements PDRelays.OutDigital8 {
    private final int SETMASK = 0b1111;

    public PDRelaysS4() {
    }
    
    public PDRelaysS4(int pattern) {
        setBitPattern(pattern);
    }

    @Override
    public final void setBitPattern(int pattern) {
        // Bits above bit 3 are dropped, so pattern 0x1F is stored as 0xF.
        bitPattern = pattern & SETMASK;
    }
    
    @Override
    public final String getDataAsString() {
        String retval = "K1 = ";
        
        retval += TAB_STATES[bitPattern & 0x01];
        
        retval += " / ";
        
        retval += "K2 = ";
        
        retval += TAB_STATES[(bitPattern >> 0x01) & 0x01];
        
        retval += " / ";
        
        retval += "K3 = ";
        
        retval += TAB_STATES[(bitPattern >> 0x02) & 0x01];
        
        retval += " / ";
        
        retval += "K4 = ";
        
        // Each shift brings one bit to position 0 and the mask isolates it; for 0b1000 only K4
        // reads index 1.
        retval += TAB_STATES[(bitPattern >> 0x03) & 0x01];
        
        return retval;
    }
}
