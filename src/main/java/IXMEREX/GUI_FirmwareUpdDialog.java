package IXMEREX;
// SKELETON - to be replaced
public class GUI_FirmwareUpdDialog extends javax.swing.JDialog {
  public GUI_FirmwareUpdDialog(java.awt.Frame parent, boolean modal) { super(parent, modal); }
  public void init() { }
  public void setProgress(SydeLix.ProgressLog p) { }
  public void setUpdateInProgress() { }
  public void clearUpdateInProgress() { }
}
