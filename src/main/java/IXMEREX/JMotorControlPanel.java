/*
 * Shows arrow buttons for one motor and reports each left-button press and release to the
 * ControlListener given at construction. Each report carries the panel's controlIndex and the
 * button's pattern code. Right clicks on the panel or on any button are passed on as
 * contextMenuClick, so the owner can open its own menu. The owner drives the view back through
 * setMode, setEnabled and setButtonStates. setMode and setEnabled both write the buttons' enabled
 * state, so whichever runs last decides it.
 */
package IXMEREX;

import SybeRel.Main;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Panel zur Steuerung von Motoren.
 * Es zeigt Pfeilbuttons und ein Modus-Label und meldet per ControlListener, welcher Button gedrückt (<code>true</code>)
 * oder losgelassen (<code>false</code>) wurde.
 * Außerdem lässt es sich mit <code>setEnabled(boolean)</code> und <code>setMode(Mode)</code> steuern.
 */
public final class JMotorControlPanel extends JPanel {

    /**
     * These pattern codes are sent with buttonChanged and matched by setButtonStates. STOP has no
     * button, so passing it to setButtonStates clears every highlight.
     */
    public static final int PATTERN_STOP = 0;
    public static final int PATTERN_UP = 1;
    public static final int PATTERN_DOWN = 2;
    public static final int PATTERN_DOWN_2 = 3;

    private final ControlListener controlListener;

    /**
     * Passed unchanged in every buttonChanged call, so one listener can tell several panels apart.
     */
    private final int controlIndex;

    private final List<ControlButton> buttons;
    private final JLabel modeLabel;

    public enum Mode {RUN, TEST}

    ;
    private static final String TEXT_RUN = Main.bundle.getString("RUN");
    private static final String TEXT_TEST = Main.bundle.getString("TEST");
    private static final Color COLOR_RUN = Color.DARK_GRAY;
    private static final Color COLOR_TEST = Color.RED;

    public JMotorControlPanel(int controlIndex, String title, boolean withDown2, ControlListener controlListener) {
        this.controlIndex = controlIndex;
        this.controlListener = controlListener;

        this.setBorder(BorderFactory.createTitledBorder(
                null, title,
                TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION,
                new Font("Dialog", Font.PLAIN, 12)));
        
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON3) {
                    controlListener.contextMenuClick(e);
                }
            }
        });

        // The layout below relies on this order: index 0 is UP, index 1 is DOWN, and index 2
        // exists only when withDown2 is true.
        buttons = new ArrayList<>(3);
        buttons.add(new ControlButton(PATTERN_UP, "/IXMEREX/Images/Pfeil_AUF.gif"));
        buttons.add(new ControlButton(PATTERN_DOWN, "/IXMEREX/Images/Pfeil_AB.gif"));
        if(withDown2) {
            buttons.add(new ControlButton(PATTERN_DOWN_2, "/IXMEREX/Images/Pfeil_AB_QUER.gif"));
        }

        modeLabel = new JLabel();
        modeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        modeLabel.setBorder(BorderFactory.createEtchedBorder());
        // Preferred and minimum size are both fixed, so the label's width does not depend on
        // whether RUN or TEST is shown.
        modeLabel.setPreferredSize(new Dimension(45, 20));
        modeLabel.setMinimumSize(new Dimension(45, 20));
        setMode(Mode.RUN);

        // Layout
        this.setLayout(new GridBagLayout());
        // One constraints object is reused, so gridx and gridy are set before every add. The
        // result is a 2x2 grid: UP and the mode label on the top row, DOWN and the optional second
        // DOWN button on the bottom row.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3); // top, left, bottom, right
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;

        // Mode
        c.gridx = 1;
        c.gridy = 0;
        this.add(modeLabel, c);

        // Button UP
        c.gridx = 0;
        c.gridy = 0;
        this.add(buttons.get(0), c);

        // Button DOWN
        c.gridx = 0;
        c.gridy = 1;
        this.add(buttons.get(1), c);

        if(withDown2) {
        // Button DOWN 2
        c.gridx = 1;
        c.gridy = 1;
        this.add(buttons.get(2), c);
        }
    }

    @Override
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        modeLabel.setEnabled(enable);
        setButtonEnable(enable);
    }

    /**
     * TEST disables all buttons, so new presses are ignored. A release that ends a hold begun
     * earlier is still reported, as described at mouseReleased.
     */
    public void setMode(Mode mode) {
        if(mode == Mode.TEST) {
            modeLabel.setText(TEXT_TEST);
            modeLabel.setForeground(COLOR_TEST);
            setButtonEnable(false);
        } else {
            modeLabel.setText(TEXT_RUN);
            modeLabel.setForeground(COLOR_RUN);
            setButtonEnable(true);
        }
    }

    /**
     * The button whose pattern equals buttonPattern turns gray, and all others get the
     * look-and-feel default background. For example, PATTERN_DOWN marks only the DOWN button. A
     * pattern with no button, such as PATTERN_STOP, or PATTERN_DOWN_2 on a panel built without it,
     * leaves none marked.
     */
    public void setButtonStates(int buttonPattern) {
        Color colorOff = UIManager.getColor("Button.background");
        Color colorOn = Color.GRAY;
        for (ControlButton btn : buttons) {
            if(btn.getPattern() == buttonPattern) {
                btn.setBackground(colorOn);
            } else {
                btn.setBackground(colorOff);
            }
        }
    }

    private void setButtonEnable(boolean enable) {
        for (ControlButton btn : buttons) {
            btn.setEnabled(enable);
        }
    }


    /**
     * pressed is true on mouse press and false on release. contextMenuClick receives the raw
     * right-click event from the panel or from a button.
     */
    public interface ControlListener {
        void buttonChanged(boolean pressed, int controlIndex, int pattern, MouseEvent e);
        void contextMenuClick(MouseEvent e);
    }

    private final class ControlButton extends JButton implements MouseListener {

        private final int pattern;

        public ControlButton(int pattern, String iconPath) {
            this.pattern = pattern;
            // The icon paths start with a slash, so they resolve from the classpath root
            // regardless of this class's package.
            this.setIcon(new ImageIcon(this.getClass().getResource(iconPath)));
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.setFocusPainted(false);
            this.setMargin(new Insets(2, 4, 2, 4));
            // Mouse events are used instead of action events, because a JButton fires its action
            // only after release. This way press and release are reported separately.
            this.addMouseListener(this);
        }

        public int getPattern() {
            return pattern;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if(e.getButton() == MouseEvent.BUTTON3) {
                // Rechte Maustaste geklickt
                controlListener.contextMenuClick(e);
            }
        }

        /**
         * Only the left button counts, and a press only on an enabled button. A press reports true
         * and a release reports false for the same pattern. AWT delivers the release to the
         * component that received the press, so the listener sees the whole hold, even when the
         * button was locked during it.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            if(e.getButton() == MouseEvent.BUTTON1 && isEnabled()) {
                controlListener.buttonChanged(true, controlIndex, this.pattern, e);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if(e.getButton() == MouseEvent.BUTTON1) {
                controlListener.buttonChanged(false, controlIndex, this.pattern, e);
            }


        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }


}
