/*
 * Holds a 12-bit digital input pattern, read from a telegram or set directly. Only the low 12 bits
 * are kept, and they are shown as a 12-position pattern.
 */
package GarveBex;

import CyreVex.XBusTelegram;

import SydeLix.Utilities;

/**
 * Class for Input Universal Data as ABC Pattern
 */
public class PDDigital12 extends PDDigital {

    private final int SETMASK = 0x0FFF;

    public PDDigital12() {
    }

    public PDDigital12(XBusTelegram tele) {
        readTelegram(tele);
    }

    @Override
    public final void setBitPattern(int newval) {
        // Example: 0x1234 is stored as 0x0234.
        bitPattern = newval & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        return Utilities.ByteToABCPattern(bitPattern, 12);
    }
}
