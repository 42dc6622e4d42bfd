/*
 * Models an LED block with one blue channel of four LEDs, plus four blink bits and a brightness
 * value. Telegram data enters through updateData, which folds all three colour patterns into the
 * blue channel. setLeds and setBlinks cut every value to the low four bits, so equals and
 * getDataAsString only see 4-bit patterns.
 */
package GarveBex;

import SybeRel.Main;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_RM_LED;

import SydeLix.Utilities;

/**
 * Class for secondary output RM data 4 Bit blue LED ABC pattern
 */
public class PDRMLeds4 extends PDRMLeds {

    private final int SETMASK = 0x0F; // Setzt alles außer den 4 unteren bits auf 0

    public PDRMLeds4() {
    }

    public PDRMLeds4(XBusTelegram tele) {
        updateData(tele);
    }

    @Override
    public boolean hasColor(int color) {
        // Callers can use this to skip red and green, which are neither compared nor displayed
        // here.
        return (color == LED_BLUE);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PDRMLeds) {
            PDRMLeds comp = (PDRMLeds) obj;
            if (comp.getLeds(PDRMLeds.LED_BLUE) == this.getLeds(PDRMLeds.LED_BLUE)
                    && comp.getBlinks() == this.getBlinks() && comp.getBrightness() == this.getBrightness()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final String getDataAsString() {
        String retval = Main.bundle.getString("BLAU");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(leds[LED_BLUE], 4);
        retval += " / ";
        retval += Main.bundle.getString("BLINKEN");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(blinks, 4);
        retval += " / ";
        retval += Main.bundle.getString("HELLIGKEIT");
        retval += " = ";
        // Brightness is scaled from 0..0xFF to percent: 0x80 gives 128*100/255 = 50.2, rounded to
        // 50%.
        retval += (int) Math.round(brightness * 100. / 0xFF);
        retval += "%";
        return retval;
    }

    @Override
    public final void setBlinks(int newval) {
        blinks = newval & SETMASK;
    }

    @Override
    public final void setLeds(int color, int newval) {
        leds[color] = newval & SETMASK;
    }

    @Override
    public final void updateData(XBusTelegram tele) {
        // Any other command leaves the fields unchanged. A non-matching telegram passed to the
        // constructor therefore yields all LEDs off, no blinking and brightness 0xFF.
        if (tele.getCommand() == 3) { // RM_LED-Telegramm
            XBusTelegram_RM_LED tgm = (XBusTelegram_RM_LED) tele;
            setLeds(PDRMLeds.LED_BLUE,
                    tgm.getRM_LED_RED_Pattern()
                    | tgm.getRM_LED_GREEN_Pattern()
                    | tgm.getRM_LED_BLUE_Pattern());
            setBlinks(tgm.getRM_LED_BLINK_Pattern());
            setBrightness(tgm.getRM_LED_BRIGHT_Pattern());
        }
    }
}
