/*
 * Edits a shared LED brightness value with a percentage spinner, writes every change into the
 * PDRMLeds object and then notifies a listener. The spinner works from 0.0 to 1.0, while ledData
 * stores 0 to 255. update() copies the stored value into the spinner.
 */
package IXMEREX;

import GarveBex.PDRMLeds;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class JRMLedBrightnessPanel extends JPanel {

    private final ControlListener controlListener;
    
    private final PDRMLeds ledData;
    private final JSpinner spinner;

    /**
     * Erzeugt ein Panel zur Steuerung der Helligkeit
     * @param ledData Datenobjekt der LEDs
     * @param controlListener Listener, der über Helligkeitsänderungen informiert wird
     */
    public JRMLedBrightnessPanel(PDRMLeds ledData, ControlListener controlListener) {
        this.ledData = ledData;
        this.controlListener = controlListener;

        spinner = new JSpinner();
        // Steps are 0.1 between 0 and 1, starting at 1.0. The percent pattern displays 0.5 as 50
        // %.
        spinner.setModel(new SpinnerNumberModel(1.0d, 0.0d, 1.0d, 0.1d));
        spinner.setEditor(new JSpinner.NumberEditor(spinner, "0 %"));
        spinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                // Wert übernehmen
                int newval = (int)Math.round((Double)spinner.getValue() * 255.0d);
                ledData.setBrightness(newval);
                // Geräte aktualisieren
                controlListener.brightnessChanged();
            }
        });
        this.add(spinner);

        update();
    }

    public void update() {
        // The change listener is already attached, so this fires it whenever the stored value
        // differs from the spinner's value. The listener writes the value back to ledData and
        // calls brightnessChanged. An equal value fires nothing.
        spinner.setValue((double)ledData.getBrightness() / 255.0d);
    }

    public interface ControlListener {
        void brightnessChanged();
    }

}
