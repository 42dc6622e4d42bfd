package GarveBex;

import CyreVex.XBusTelegram;

/**
 * An abstract class for secondary output RM data LEDs.
 *
 */
public abstract class PDRMLeds extends ProcessData {

    public static final int LED_RED = 0; // Konstante für roter Wert
    public static final int LED_GREEN = 1; // Konstante für grüner Wert
    public static final int LED_BLUE = 2; // Konstante für blauer Wert

    /**
     * Indexed by LED_RED, LED_GREEN and LED_BLUE. Any other color index throws
     * ArrayIndexOutOfBoundsException in getLeds, getLed and setLeds.
     */
    protected int leds[] = new int[3]; // Datenpattern für RGB Farben
    protected int blinks = 0; // Datenpattern für Blinkbits
    /**
     * Defaults to full brightness. setBrightness stores the value unmasked, while getBrightness
     * returns only the low 8 bits.
     */
    protected int brightness = 0xFF; // Datenpattern für Helligkeitswert

    /**
     * Copies through the setters, so the target's mask applies. Copying an 8-bit source into a
     * 4-bit target keeps only bits 0-3 of each pattern and of the blinks.
     */
    public void set(PDRMLeds source) {
        this.setLeds(LED_RED, source.getLeds(LED_RED));
        this.setLeds(LED_GREEN, source.getLeds(LED_GREEN));
        this.setLeds(LED_BLUE, source.getLeds(LED_BLUE));
        this.setBlinks(source.getBlinks());
        this.setBrightness(source.getBrightness());
    }

    /**
     * Findet heraus, ob der LED-Datensatz den Farbwert des übergebenen Index
     * besitzt
     */
    public abstract boolean hasColor(int color);

    /**
     * Liefert das Blinkpattern zurück
     */
    public int getBlinks() {
        return (blinks);
    }

    /**
     * Liefert den Wert des gewünschten Blinkbits zurück
     */
    public boolean getBlink(int lednr) {
        return ((blinks & (1 << lednr)) != 0);
    }

    /**
     * Liefert den Helligkeitswert ab
     */
    public int getBrightness() {
        return (brightness & 0xFF);
    }

    /**
     * Liefert das derzeitige Pattern der LEDs zurück
     *
     * @param color Zugriff auf die jeweilige Farbe
     *
     * @return Der Farbwert
     */
    public int getLeds(int color) {
        return leds[color];
    }

    /**
     * Liefert den Wert des gewünschten LED bits zurück
     */
    public boolean getLed(int color, int lednr) {
        return ((leds[color] & (1 << lednr)) != 0);
    }

    /**
     * Setzt das Blinkpattern
     */
    public abstract void setBlinks(int newval);

    /**
     * Verarbeitet einen neuen Helligkeitswert
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Setzt einen einzelnen LED bit in seinem vorhandenen Farbwert
     */
    public final void setLed(int color, int lednr, boolean newval) {
        // Read-modify-write through setLeds, so a bit beyond the subclass mask is dropped. For
        // example, lednr 5 has no effect on a 4-bit type.
        int pattern = getLeds(color);
        if (newval) {
            pattern |= (1 << lednr);
        } else {
            pattern &= ~(1 << lednr);
        }
        setLeds(color, pattern);
    }

    /**
     * Setzt einen vorhandenen Blinkbit
     */
    public final void setBlink(int blinknr, boolean newval) {
        // The change goes through setBlinks, so the subclass mask applies just as in setLed.
        int pattern = getBlinks();
        if (newval) {
            pattern |= (1 << blinknr);
        } else {
            pattern &= ~(1 << blinknr);
        }
        setBlinks(pattern);
    }

    /**
     * Verarbeitet einen neuen LED-Pattern
     *
     * @param color Zugriff auf die jeweilige Farbe
     * @param newval Der neue Farbwert
     */
    public abstract void setLeds(int color, int newval);

    /**
     * Übernimmt die LED-Daten aus einem Telegramm.
     *
     * @param tele Das auszuwertende Telegramm
     */
    public abstract void updateData(XBusTelegram tele);
}
