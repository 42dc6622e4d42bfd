package IXMEREX;

import SelraRia.TW3Device;
import javax.swing.event.ChangeEvent;

// SKELETON - to be replaced
public class GUI_DeviceCalibration_xBA_xx_DV extends JDeviceDialog {
  public GUI_DeviceCalibration_xBA_xx_DV(java.awt.Frame parent, boolean modal) { super(parent, modal); }
  @Override public void setDevice(TW3Device d) { }
  @Override public void stateChanged(ChangeEvent e) { }
}
