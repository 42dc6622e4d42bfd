package IXMEREX;
// SKELETON - to be replaced
public class JButtonControlPanel extends javax.swing.JPanel {
  public interface ControlListener { void buttonChanged(boolean pressed, int buttonNumber, java.awt.event.MouseEvent e); }
  public JButtonControlPanel(int buttonNumber, String title, GarveBex.PDDigital data, ControlListener listener) { }
  public void update() { }
}
