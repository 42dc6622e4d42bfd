package GarveBex;

import java.text.DecimalFormat;

/**
 * Class for In/Out Universal Data of a dimmer: value in %, dimming time or
 * gradient. Setting the time resets the gradient and vice versa.
 */
public class PDDimmer extends ProcessData {

    private float value = 0F; // Status des Wertes in %
    private float time = 0F; // Dimmzeit in Sekunden
    private float gradient = 0F; // Schritte/Zeiteinheit
    private final float EQUALS_DIFF = 0.5F;

    /**
     * Holt den Wert in % ab, zwischen 0% - 100%
     */
    public float getValue() {
        return value;
    }

    /**
     * Setzt den Wert in %, zwischen 0% - 100%
     */
    public void setValue(float value) {
        // Clamps to 0-100, so -5 becomes 0 and 120 becomes 100. NaN fails both checks and is
        // stored unchanged.
        if (value < 0F) {
            this.value = 0F;
        } else if (value > 100F) {
            this.value = 100F;
        } else {
            this.value = value;
        }
    }

    /**
     * Holt die Dimmzeit in Sekunden ab
     */
    public float getTime() {
        return time;
    }

    /**
     * Setzt die Dimmzeit in Sekunden
     */
    public void setTime(float time) {
        this.time = time;
        // Time and gradient exclude each other, and setGradient zeroes the time in turn.
        this.gradient = 0F;
    }

    /**
     * Holt den Gradienten ab
     */
    public float getGradient() {
        return gradient;
    }

    /**
     * Setzt den Gradienten
     */
    public void setGradient(float gradient) {
        this.gradient = gradient;
        this.time = 0F;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the value counts, within 0.5 percentage points: 50.0 equals 50.4 but not 50.5. Time
        // and gradient are ignored, and the tolerance makes this relation non-transitive.
        if (obj instanceof PDDimmer) {
            float diff = ((PDDimmer) obj).getValue() - this.getValue();
            if (Math.abs(diff) < EQUALS_DIFF) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String getDataAsString() {
        String STR_UNIT = "%";
        // Shows one decimal, padded to five characters: 7.5 gives "  7.5%" and 100 gives "100.0%".
        // The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.0");
        String retval = String.format("%5s", df.format(this.value)) + STR_UNIT;
        return retval;
    }

}
