package GarveBex;

import SybeRel.Main;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * Class for In/Out Universal Data as state (VALUE_DRY_TXT/VALUE_RAIN_TXT)
 */
public class PDPrecipitation extends ProcessData {

    private int value = 0; // Standard Wert für the Data

    private static final int MIN_VALUE = 0; // Minimaler Wert für the Data
    private static final int MAX_VALUE = 1; // Maximaler Wert für the Data

    public static final int VALUE_DRY = 0; // Wert für "trocken"
    public static final int VALUE_RAIN = 1; // Wert für "Regen"

    private static final String VALUE_DRY_TXT = Main.bundle.getString("TROCKEN"); // Textanzeige für "trocken"
    private static final String VALUE_RAIN_TXT = Main.bundle.getString("REGEN"); // Textanzeige für "Regen"

    /**
     * The order must match VALUE_DRY = 0 and VALUE_RAIN = 1, because the value is used directly as
     * the index.
     */
    private static final String PRECIPITATION_TEXTS[] = {VALUE_DRY_TXT, VALUE_RAIN_TXT};

    /**
     * Konstruktor ohne Parameter
     */
    public PDPrecipitation() {
    }

    /**
     * Konstruktor mit Parameter. Der Parameter gibt den Initialisierungswert
     * des neuen Objektes an.
     */
    public PDPrecipitation(int init) {
        // Stored without the range check of setValue. getDataAsString indexes PRECIPITATION_TEXTS
        // with this value, so only 0 or 1 can be displayed.
        value = init;
    }

    /**
     * Liefert den aktuellen Wert zurück
     */
    public final int getValue() {
        return this.value;
    }

    /**
     * Setzt den aktuellen Wert.
     */
    public final void setValue(int newval) {
        // Values outside 0-1 are ignored and the previous value stays.
        if (newval <= MAX_VALUE && newval >= MIN_VALUE) {
            this.value = newval;
        }
    }

    /**
     * Klasse stellt den aktuellen Wert auch als Text zur Verfügung. Der
     * entsprechende Wert wird auf einen darstellbaren Text gemappt.
     */
    public final void setValue(String newval) {
        // Any text other than the rain text sets dry. A null argument throws NullPointerException.
        setValue(newval.equals(PDPrecipitation.VALUE_RAIN_TXT) ? VALUE_RAIN : VALUE_DRY);
    }

    @Override
    public void configureSpinner(JSpinner spinner) {
        spinner.setModel(new SpinnerListModel(PRECIPITATION_TEXTS));
        spinner.setEditor(new JSpinner.DefaultEditor(spinner));
    }

    @Override
    public final String getDataAsString() {
        return PRECIPITATION_TEXTS[this.value];
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof PDPrecipitation && ((PDPrecipitation) obj).getValue() == this.getValue()) {
            return true;
        } else {
            return false;
        }
    }
}
