package IXMEREX;

import SelraRia.TW3Device;
import javax.swing.event.ChangeEvent;

// SKELETON - to be replaced
public class GUI_DeviceCalibration_xBS_K8UIF_V extends JDeviceDialog {
  public GUI_DeviceCalibration_xBS_K8UIF_V(java.awt.Frame parent, boolean modal) { super(parent, modal); }
  @Override public void setDevice(TW3Device d) { }
  @Override public void stateChanged(ChangeEvent e) { }
}
