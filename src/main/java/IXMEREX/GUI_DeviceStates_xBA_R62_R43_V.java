/*
 * Extends the motor-state dialog with LED switches, an LED brightness panel and read-only
 * indicators for the digital inputs. setDevice must run first: it calls the base version, which
 * stores dev and puts the motor panel into controlsPanel, and then adds the new panels below it.
 * The LED panels and the brightness panel share one ledData object. A user change sends the whole
 * object to the device and redraws every LED view. Device events reach stateChanged, which copies
 * incoming LED and input data into the local objects and redraws the matching panels.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;

import GarveBex.PDDigital;
import GarveBex.PDDigital12;
import GarveBex.PDRMLeds;
import GarveBex.PDRMLeds6;
import GarveBex.ProcessData;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

/**
 * Fenster zur Anzeige der Zustände des Gerätes R62.
 */

public class GUI_DeviceStates_xBA_R62_R43_V extends GUI_DeviceStates_xBA_Rxx_x
{
  /**
   * One instance is handed to every LED panel and the brightness panel, so incoming data is copied
   * into it with set instead of replacing the object.
   */
  private final PDRMLeds6          ledData       = new PDRMLeds6();
  /**
   * Holds the latest input bit pattern, which the button indicators display.
   */
  private final PDDigital12        buttonData    = new PDDigital12();
  private           JRMLedControlPanel[]    ledControls;
  private           JButtonControlPanel[]   buttonsControls;
  private           JRMLedBrightnessPanel   ledBrightness;

  //---------------------------------------------------------------------------
  /**
   * Konstruktor.
   * Erzeugt den Inhalt des Dialoges.
   *
   * @param parent  "Besitzer" des Fensters.
   * @param modal   true, wenn Fenster modal sein soll.
   */

  public GUI_DeviceStates_xBA_R62_R43_V(java.awt.Frame parent, boolean modal)
  {
    super(parent, modal);
  }

  //---------------------------------------------------------------------------
  /**
   * Initialisiert den Inhalt des Dialogfeldes mit dem angegebenen Gerät.
   * 
   * @param d das Gerät, dessen Daten angezeigt werden sollen.
   */

  @Override
  public void setDevice(TW3Device d)
  {
    JRMLedControlPanel control;
    JButtonControlPanel buttonCtrl;
    JPanel             ledsControlPanel, brightPanel, buttonsControlPanel;

    // The base call sets dev and adds the motor panel as controlsPanel's first child, which the
    // next border call reaches through getComponent(0). It also runs refreshDialog, which can call
    // this class's stateChanged before any LED or button panel exists.
    super.setDevice(d);

    //
    // Fenster-Layout direkt hier zusammenbauen...
    //
    java.awt.Dimension ledCtrlSize    = new java.awt.Dimension(100, 50);
    java.awt.Dimension brightCtrlSize = new java.awt.Dimension(100, 50);
    java.awt.Dimension btnCtrlSize    = new java.awt.Dimension( 48, 50);

    addTitledBorder((JComponent)controlsPanel.getComponent(0), "Motoren");

    ledsControlPanel = new JPanel();
    addTitledBorder(ledsControlPanel, "LED-Zustände");
        
    // There is one panel per device LED, labelled from 'A' upward, so index 0 becomes "LED A" and
    // index 2 becomes "LED C".
    ledControls = new JRMLedControlPanel[dev.getNumberOfLEDs()];
    for (int i=0; i<dev.getNumberOfLEDs(); i++)
    {
      control = new JRMLedControlPanel(i,
                                       "LED "+(char)('A'+i),
                                       ledData, new JRMLedControlPanel.ControlListener()
                                                {
                                                  public void ledChanged(int ledNumber)
                                                  {
                                                    // The full shared LED object is sent, not just one
                                                    // LED. All LED views and the brightness panel are
                                                    // then redrawn so they match what was sent.
                                                    dev.sendProcessData(ledData);
                                                    updateLedControls();
                                                  }
                                                });
      control.setPreferredSize(ledCtrlSize);
      ledControls[i] = control;
      ledsControlPanel.add(control);
    }

    controlsPanel.add(ledsControlPanel);

    // Bedienfeld zur Helligkeitseinstellung:
    brightPanel = new JPanel();
    addTitledBorder(brightPanel, "LED-Helligkeit");
    ledBrightness = new JRMLedBrightnessPanel(ledData, new JRMLedBrightnessPanel.ControlListener()
                                              {
                                                public void brightnessChanged()
                                                {
                                                  dev.sendProcessData(ledData);
                                                  updateLedControls();
                                                }
                                              });
    brightPanel.add(ledBrightness);
    
    controlsPanel.add(brightPanel);

    // Controls zur Darstellung der Zustände der Tasten an den Eingängen:
    buttonsControlPanel = new JPanel();
    addTitledBorder(buttonsControlPanel, "Tasten");

    // The inputs are display-only, so the listener passed to each button panel does nothing.
    buttonsControls = new JButtonControlPanel[dev.getNumberOfDigitalInputs()];
    for (int i=0; i<dev.getNumberOfDigitalInputs(); i++)
    {
      buttonCtrl = new JButtonControlPanel(i,
                                           Character.toString((char)('A'+i)),
                                           buttonData,
                                           new JButtonControlPanel.ControlListener()
                                                {
                                                  public void buttonChanged(boolean pressed, int buttonNumber, java.awt.event.MouseEvent e)
                                                  {}
                                                });
      buttonCtrl.setPreferredSize(btnCtrlSize);
      buttonsControls[i]= buttonCtrl;
      buttonsControlPanel.add(buttonCtrl);
    }


    controlsPanel.add(buttonsControlPanel);

    // Packing after all panels are added sizes the dialog to the enlarged content.
    pack();
  }

  private void addTitledBorder(JComponent comp, String title)
  {
    comp.setBorder(BorderFactory.createTitledBorder(null, 
                                                  title,
                                                  TitledBorder.CENTER,
                                                  TitledBorder.DEFAULT_POSITION,
                                                  new java.awt.Font("Dialog", 0, 12)));
  }
  //---------------------------------------------------------------------------
  /**
   * Übernimmt neue Prozessdaten vom Gerät, wenn es welche gibt.
   * Aus den Prozess-Daten werden die Zustände des Gerätes ermittelt und
   * in den GUI-Controls dargestellt.
   */

  @Override
  public void stateChanged(ChangeEvent e)
  {
    ProcessData pd;

    // The base handler updates the header and the motor views first, whatever the data type.
    super.stateChanged(e);

    if (e != null)
    {
      // Auswerten, wenn Daten vorliegen:
      DeviceChangeEventData data = (DeviceChangeEventData)e.getSource();
      // Only an event carrying a data object is evaluated. A null source is ignored apart from
      // what the base handler already did.
      if (data != null)
      {
        pd = data.getProcessData();
        if (pd instanceof PDRMLeds)
        {
          ledData.set((PDRMLeds)pd);
          updateLedControls();
        }

        // This is a separate check, not else-if, so a data object of both types updates both the
        // LEDs and the buttons.
        if (pd instanceof PDDigital)
        {
          buttonData.setBitPattern(((PDDigital)pd).getBitPattern());
          updateButtonControls();
        }
      }
    }
  }

  private void updateLedControls()
  {
    // This can be null when stateChanged runs during super.setDevice, before the LED array is
    // built.
    if (ledControls != null)
      for (JRMLedControlPanel control : ledControls)
        control.update();

    if (ledBrightness != null)
      ledBrightness.update();
  }

  private void updateButtonControls()
  {
    // The array and its slots are checked, so redrawing before setDevice has filled them does
    // nothing.
    if (buttonsControls != null)
      for (JButtonControlPanel control : buttonsControls)
        if (control != null) control.update();
  }

}
