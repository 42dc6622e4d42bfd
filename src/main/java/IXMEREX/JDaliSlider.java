package IXMEREX;

import SybeRel.Main;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Panel für einen DALI-Kanal.
 * Zusätzlich zum Dimmer-Panel zeigt es unter dem Schieberegler den Zustand des Kanals (OK/Fehler).
 */
public class JDaliSlider extends JDimmerSliderPanel {

    public enum State { OK, ERROR };

    private static final String TEXT_OK = Main.bundle.getString("OK");
    private static final String TEXT_ERROR = Main.bundle.getString("FEHLER");
    private static final Color COLOR_OK = Color.BLACK;
    private static final Color COLOR_ERROR = Color.RED;

    private final JLabel stateLabel;

    public JDaliSlider() {
        stateLabel = new JLabel();
        stateLabel.setHorizontalAlignment(SwingConstants.CENTER);
        stateLabel.setBorder(BorderFactory.createEtchedBorder());
        setState(State.OK);
        // Zustand unter der Modusanzeige
        c.gridy++;
        this.add(stateLabel, c);
    }

    /**
     * Zeigt den Zustand des Kanals an.
     * @param state OK oder ERROR
     */
    public final void setState(State state) {
        if (state == State.ERROR) {
            stateLabel.setText(TEXT_ERROR);
            stateLabel.setForeground(COLOR_ERROR);
        } else {
            stateLabel.setText(TEXT_OK);
            stateLabel.setForeground(COLOR_OK);
        }
    }
}
