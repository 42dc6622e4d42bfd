/*
 * Models an LED block with one blue channel of six LEDs, plus six blink bits and a brightness
 * value. updateData merges the red, green and blue telegram patterns into the blue slot. setLeds
 * and setBlinks mask every value to the low six bits, which is the width getDataAsString displays.
 */
package GarveBex;

import SybeRel.Main;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_RM_LED;

import SydeLix.Utilities;

/**
 * Class for secondary output RM data LEDs as 6 Bit blue LED ABC pattern
 */
public class PDRMLeds6 extends PDRMLeds {

    private final int SETMASK = 0x3F; // Setzt alles außer den 6 unteren bits auf 0

    public PDRMLeds6() {
    }

    public PDRMLeds6(XBusTelegram tele) {
        updateData(tele);
    }

    @Override
    public boolean hasColor(int color) {
        // Only blue is reported as present, matching the single channel that equals and
        // getDataAsString read.
        return (color == LED_BLUE);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PDRMLeds) {
            PDRMLeds comp = (PDRMLeds) obj;
            if (comp.getLeds(LED_BLUE) == this.getLeds(LED_BLUE)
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
        retval += Utilities.ByteToABCPattern(leds[LED_BLUE], 6);
        retval += " / ";
        retval += Main.bundle.getString("BLINKEN");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(blinks, 6);
        retval += " / ";
        retval += Main.bundle.getString("HELLIGKEIT");
        retval += " = ";
        // Brightness 0x80 gives 128*100/255 = 50.2, shown as 50%.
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
        // Example: 0xFF is stored as 0x3F, keeping six bits.
        leds[color] = newval & SETMASK;
    }

    @Override
    public final void updateData(XBusTelegram tele) {
        // Other commands leave the state untouched.
        if (tele.getCommand() == 3) { // RM_LED-Telegramm
            XBusTelegram_RM_LED tgm = (XBusTelegram_RM_LED) tele;
            // OR-ing merges the colours: red 0x01, green 0x04 and blue 0x20 give 0x25, which
            // passes the six-bit mask unchanged.
            setLeds(LED_BLUE,
                    tgm.getRM_LED_RED_Pattern()
                    | tgm.getRM_LED_GREEN_Pattern()
                    | tgm.getRM_LED_BLUE_Pattern());
            setBlinks(tgm.getRM_LED_BLINK_Pattern());
            setBrightness(tgm.getRM_LED_BRIGHT_Pattern());
        }
    }
}
