package GarveBex;

import CyreVex.XBusTelegram;

import SydeLix.Utilities;

/**
 * Class for Input DIGITAL Data as ABC Pattern.
 */
public final class PDDigital4 extends PDDigital {

    private final int SETMASK = 0x0F; // Setzt alles außer den vier unteren bits auf 0

    public PDDigital4() {
    }

    public PDDigital4(XBusTelegram tele) {
        readTelegram(tele);
    }

    @Override
    public final void setBitPattern(int newval) {
        // Keeps bits 0-3, so 0xAB becomes 0x0B. The 4-bit text from getDataAsString therefore
        // covers every stored bit.
        bitPattern = newval & SETMASK;
    }

    @Override
    public final String getDataAsString() {
        return Utilities.ByteToABCPattern(bitPattern, 4);
    }
}
