package GarveBex;

import CyreVex.XBusTelegram;

import SydeLix.Utilities;

/**
 * Class for Input DIGITAL Data as ABC Pattern. It can be used for all modules with one 8-bits digital input.
 */
public class PDDigital8 extends PDDigital {

    private final int SETMASK = 0x00FF; // Setzt alles außer den 8 unteren bits auf 0

    public PDDigital8() {
    }

    public PDDigital8(XBusTelegram tele) {
        readTelegram(tele);
    }

    @Override
    public final void setBitPattern(int newval) {
        // Keeps bits 0-7, so a raw IN_UNIVERSAL value of 0x1234 becomes 0x34 and the upper byte is
        // dropped.
        bitPattern = newval & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        return Utilities.ByteToABCPattern(bitPattern, 8);
    }
}
