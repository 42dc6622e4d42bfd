package IXMEREX;

import SelraRia.TW3Device;
import javax.swing.event.ChangeEvent;

// SKELETON - to be replaced
public class GUI_DeviceSettings_xBS_KMRT_D extends JDeviceDialog {
  public GUI_DeviceSettings_xBS_KMRT_D(java.awt.Frame parent, boolean modal) { super(parent, modal); }
  @Override public void setDevice(TW3Device d) { }
  @Override public void stateChanged(ChangeEvent e) { }
}
