/*
 * Builds a vertical column of a title, a slider and a RUN/TEST mode label for one dimmer output,
 * and leaves further behavior to subclasses. The constructor lays the three parts out in a
 * GridBagLayout. It keeps the shared constraints object in field c with gridy left at 2, so a
 * subclass that increments gridy can append further rows below. Both setEnabled and setMode write
 * the slider's enabled state, and the later call wins.
 */
package IXMEREX;

import SybeRel.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * Panel für einen Dimmer-Ausgang.
 * Es zeigt einen Titel, einen senkrechten Schieberegler und die Modusanzeige (RUN/TEST).
 */
public abstract class JDimmerSliderPanel extends JPanel {

    public enum Mode { RUN, TEST };

    private static final String TEXT_RUN = Main.bundle.getString("RUN");
    private static final String TEXT_TEST = Main.bundle.getString("TEST");
    private static final Color COLOR_RUN = Color.BLACK;
    private static final Color COLOR_TEST = Color.RED;

    private final JLabel titleLabel;
    private final JSlider slider;
    private final JLabel modeLabel;

    /**
     * After construction this holds gridx 0, gridy 2, 3-pixel insets, horizontal fill and center
     * anchor: the values used for the last added row.
     */
    protected final GridBagConstraints c;

    public JDimmerSliderPanel() {
        this("");
    }

    public JDimmerSliderPanel(String title) {
        titleLabel = new JLabel(title);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The range is 0 to 100, starting at 0. Labels are painted every 50 steps (0, 50, 100) and
        // ticks every 10.
        slider = new JSlider(JSlider.VERTICAL, 0, 100, 0);
        slider.setMajorTickSpacing(50);
        slider.setMinorTickSpacing(10);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPreferredSize(new Dimension(30, 100));
        modeLabel = new JLabel();
        modeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        modeLabel.setBorder(BorderFactory.createEtchedBorder());
        setMode(Mode.RUN);

        // Layout
        this.setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        // Titel
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(3, 3, 3, 3); // top, left, bottom, right
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        this.add(titleLabel, c);
        // Slider
        c.gridy++;
        this.add(slider, c);
        // Mode
        c.gridy++;
        this.add(modeLabel, c);
    }

    public final JLabel getTitleLabel() {
        return titleLabel;
    }

    public final JSlider getSlider() {
        return slider;
    }

    public final JLabel getModeLabel() {
        return modeLabel;
    }

    /**
     * Passes the flag to all three children. Enabling after setMode(TEST) therefore also unlocks
     * the slider again.
     */
    @Override
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        titleLabel.setEnabled(enable);
        slider.setEnabled(enable);
        modeLabel.setEnabled(enable);
    }

    /**
     * TEST shows red text and locks the slider against changes by hand, while RUN unlocks it.
     * setValue still moves the slider while it is locked.
     */
    public void setMode(Mode mode) {
        if(mode == Mode.TEST) {
            modeLabel.setText(TEXT_TEST);
            modeLabel.setForeground(COLOR_TEST);
            slider.setEnabled(false);
        } else {
            modeLabel.setText(TEXT_RUN);
            modeLabel.setForeground(COLOR_RUN);
            slider.setEnabled(true);
        }
    }

    public final void setTitle(String title) {
        titleLabel.setText(title);
    }

    public final void setValue(int value) {
        slider.setValue(value);
    }

    public final int getValue() {
        return slider.getValue();
    }

}
