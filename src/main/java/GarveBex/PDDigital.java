package GarveBex;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_IN_DIGITAL;
import CyreVex.XBusTelegram_IN_UNIVERSAL;

/**
 * Abstract class for digital data without any specific design. The spinner is the standard JSpinner for editing the data.
 */
public abstract class PDDigital extends ProcessData {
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
        if (obj instanceof PDDigital && ((PDDigital) obj).getBitPattern() == this.getBitPattern()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only IN_DIGITAL telegrams and IN_UNIVERSAL telegrams with scale 0x1F change the pattern. Any
     * other telegram leaves it unchanged. The result always passes through the subclass mask in
     * setBitPattern.
     */
    protected final void readTelegram(XBusTelegram tele) {
        if (tele instanceof XBusTelegram_IN_DIGITAL) {
            setBitPattern(((XBusTelegram_IN_DIGITAL) tele).getIN_DIGITAL_Pattern());
        } else if (tele instanceof XBusTelegram_IN_UNIVERSAL) {
            XBusTelegram_IN_UNIVERSAL univde = (XBusTelegram_IN_UNIVERSAL) tele;
            if (univde.getIN_UNIVERSAL_Scale() == 0x1F) {
                int[] data = univde.getIN_UNIVERSAL_Data();
                int pattern = 0;
                // Byte 0 is the lowest byte, so data {0x34, 0x12} gives 0x1234. Java takes shift
                // distances modulo 32, so a fifth byte would OR into bits 0-7 again.
                for (int i = 0; i < data.length; i++) {
                    pattern |= (data[i] << (8 * i));   // Byte i landet in den Bits 8*i bis 8*i+7
                }
                setBitPattern(pattern);
            } // Es wird nur der Rohdaten-Modus von IN_UNIVERSAL unterstützt!
        }
    }

}
