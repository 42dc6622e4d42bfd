package IXMEREX;

import SelraRia.TW3Device;

import javax.swing.event.ChangeListener;

/**
 * Basisklasse der Gerätedialoge (Zustände, Einstellungen, Kalibration);
 * jeder Dialog meldet sich selbst als ChangeListener seines Geräts an und ab.
 */
public abstract class JDeviceDialog extends javax.swing.JDialog implements ChangeListener {

  /**
   * Erzeugt eine neue Instanz des Dialogs.
   *
   * @param parent Fenster, das diesen Dialog aufruft
   * @param modal {@code true}, wenn Dialog modal sein soll
   */
  public JDeviceDialog(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
  }

  /**
   * Übergibt dem Dialog das zu verwaltende Gerät.
   *
   * @param d zu verwaltendes Gerät
   */
  public abstract void setDevice(TW3Device d);
}
