/*
 * Models an LED block with separate red, green and blue channels of four LEDs each, plus four
 * blink bits and a brightness value. updateData copies each colour pattern from an RM_LED telegram
 * into its own slot. setLeds and setBlinks keep only the low four bits of every value, and equals
 * and getDataAsString then work on these masked patterns for all three colours.
 */
package GarveBex;

import SybeRel.Main;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_RM_LED;

import SydeLix.Utilities;

/**
 * Class for secondary output RM data LEDs as hex values --> 3 x 4 Bit RGB LED pattern
 */
public class PDRMLeds4_RGB extends PDRMLeds {

    private static final int SETMASK = 0x0F; // Setzt alles außer den 4 unteren bits auf 0

    public PDRMLeds4_RGB() {
    }

    public PDRMLeds4_RGB(XBusTelegram tele) {
        updateData(tele);
    }

    @Override
    public boolean hasColor(int color) {
        // Every colour index reports as present, since all three slots are filled and shown.
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PDRMLeds) {
            PDRMLeds comp = (PDRMLeds) obj;
            // Any PDRMLeds subtype can match. Brightness is compared through getBrightness, which
            // masks it to eight bits.
            if (comp.getLeds(PDRMLeds.LED_RED) == this.getLeds(PDRMLeds.LED_RED)
                    && comp.getLeds(PDRMLeds.LED_GREEN) == this.getLeds(PDRMLeds.LED_GREEN)
                    && comp.getLeds(PDRMLeds.LED_BLUE) == this.getLeds(PDRMLeds.LED_BLUE)
                    && comp.getBlinks() == this.getBlinks()
                    && comp.getBrightness() == this.getBrightness()) {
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
        String retval = Main.bundle.getString("ROT");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(this.getLeds(PDRMLeds.LED_RED), 4);
        retval += " / ";
        retval += Main.bundle.getString("GRÜN");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(this.getLeds(PDRMLeds.LED_GREEN), 4);
        retval += " / ";
        retval += Main.bundle.getString("BLAU");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(this.getLeds(PDRMLeds.LED_BLUE), 4);
        retval += " / ";
        retval += Main.bundle.getString("BLINKEN");
        retval += " = ";
        retval += Utilities.ByteToABCPattern(blinks, 4);
        retval += " / ";
        retval += Main.bundle.getString("HELLIGKEIT");
        retval += " = ";
        // Percent of full brightness: the default 0xFF gives 255*100/255 = 100%, and 0x40 gives
        // 25.1, rounded to 25%.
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
        // Example: a red pattern of 0x3C is stored as 0x0C, dropping the upper four bits.
        leds[color] = newval & SETMASK;
    }

    @Override
    public final void updateData(XBusTelegram tele) {
        // Telegrams with any other command are ignored and leave the current state as it is.
        if (tele.getCommand() == 3) { // RM_LED-Telegramm
            XBusTelegram_RM_LED tgm = (XBusTelegram_RM_LED) tele;
            setLeds(PDRMLeds.LED_RED, tgm.getRM_LED_RED_Pattern());
            setLeds(PDRMLeds.LED_GREEN, tgm.getRM_LED_GREEN_Pattern());
            setLeds(PDRMLeds.LED_BLUE, tgm.getRM_LED_BLUE_Pattern());
            setBlinks(tgm.getRM_LED_BLINK_Pattern());
            setBrightness(tgm.getRM_LED_BRIGHT_Pattern());
        }
    }
}
