package IXMEREX;
// SKELETON - to be replaced
public class GUI_Main extends javax.swing.JFrame {
  public GUI_Main(String title) { super(title); }
  public void init() { }
  public void setProjectFilename(String f) { }
}
