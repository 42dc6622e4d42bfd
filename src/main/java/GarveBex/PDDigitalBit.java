package GarveBex;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * Class for a single (digital) In/Out bit.
 */
public class PDDigitalBit extends ProcessData {

    protected boolean state = false; // Status des digitalen Wertes

    private static final String STATE_TRUE_TXT = "High"; // Textanzeige für true-Wert
    private static final String STATE_FALSE_TXT = "Low"; // Textanzeige für false-Wert

    private static final String STATE_TEXTS[] = {STATE_FALSE_TXT, STATE_TRUE_TXT};

    public PDDigitalBit() {
    }

    public PDDigitalBit(boolean initstate) {
        state = initstate;
    }

    /**
     * Liefert das aktuelle Bit zurück
     */
    public final boolean getBit() {
        return this.state;
    }

    /**
     * Setzt den aktuellen Wert des Bits.
     */
    public final void setBit(boolean newbit) {
        this.state = newbit;
    }

    /**
     * Klasse stellt den aktuellen Bitwert auch als Text zur Verfügung. Der entsprechende Wert wird auf einen darstellbaren Text gemappt.
     */
    public final void setBit(String newbit) {
        // Only an exact, case-sensitive match of "High" gives true. Any other text, including
        // "Low" or "high", gives false. A null argument throws NullPointerException.
        this.state = newbit.equals(STATE_TRUE_TXT);
    }

    @Override
    public void configureSpinner(JSpinner spinner) {
        // Index 0 holds the false text and index 1 the true text, matching getDataAsString.
        // DefaultEditor shows the value in a non-editable field, so the user can only step between
        // the two texts.
        spinner.setModel(new SpinnerListModel(STATE_TEXTS));
        spinner.setEditor(new JSpinner.DefaultEditor(spinner));
    }

    @Override
    public final String getDataAsString() {
        return (this.state ? STATE_TRUE_TXT : STATE_FALSE_TXT);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PDDigitalBit && ((PDDigitalBit) obj).getBit() == this.getBit()) {
            return true;
        } else {
            return false;
        }
    }
}
