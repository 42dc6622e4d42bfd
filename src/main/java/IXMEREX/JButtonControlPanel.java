package IXMEREX;

import GarveBex.PDDigital;

import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Zeigt den Zustand einer Taste (eines digitalen Eingangs) an und meldet per ControlListener,
 * ob die Taste mit der linken Maustaste gedrückt (<code>true</code>) oder losgelassen wurde.
 */
public final class JButtonControlPanel extends JPanel {

    private static final ImageIcon ICON_BUTTON_OFF = new ImageIcon(JButtonControlPanel.class.getResource("/IXMEREX/Images/LED_off.gif"));
    private static final ImageIcon ICON_BUTTON_ON = new ImageIcon(JButtonControlPanel.class.getResource("/IXMEREX/Images/LED_green.gif"));

    private final int buttonNumber;
    private final PDDigital buttonData;
    private final JLabel buttonComponent;

    /**
     * Erzeugt ein Panel zur Anzeige einer Taste
     * @param buttonNumber Nummer der Taste (Bit in den Daten)
     * @param title Titel des Panels
     * @param buttonData Datenobjekt der Tasten
     * @param controlListener Listener, der über Mausklicks informiert wird
     */
    public JButtonControlPanel(int buttonNumber, String title, PDDigital buttonData, final ControlListener controlListener) {
        this.buttonNumber = buttonNumber;
        this.buttonData = buttonData;

        this.setBorder(BorderFactory.createTitledBorder(
                null, title,
                TitledBorder.CENTER, TitledBorder.DEFAULT_JUSTIFICATION,
                new Font("Dialog", Font.PLAIN, 12)));

        buttonComponent = new JLabel();
        buttonComponent.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
                    controlListener.buttonChanged(true, JButtonControlPanel.this.buttonNumber, e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if(e.getButton() == MouseEvent.BUTTON1) {
                    controlListener.buttonChanged(false, JButtonControlPanel.this.buttonNumber, e);
                }
            }
        });
        this.add(buttonComponent);

        update();
    }

    /**
     * Zeigt den Zustand der Taste aus dem Datenobjekt an.
     */
    public void update() {
        buttonComponent.setIcon(buttonData.getBit(buttonNumber) ? ICON_BUTTON_ON : ICON_BUTTON_OFF);
    }

    public interface ControlListener {
        void buttonChanged(boolean pressed, int buttonNumber, MouseEvent e);
    }

}
