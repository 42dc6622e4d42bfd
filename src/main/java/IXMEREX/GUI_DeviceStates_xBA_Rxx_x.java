package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_Aktor;

import SybeRel.Main;

import GarveBex.PDRelays;
import GarveBex.PDRelaysR22;
import GarveBex.PDRelaysR62;
import GarveBex.ProcessData;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;

/**
 * Fenster zur Anzeige der Zustände eines Gerätes
 * vom Typ xBA-Rxx-x.
 */

public class GUI_DeviceStates_xBA_Rxx_x extends JDeviceDialog
{
  /**
   * This is null until setDevice runs; subclasses reach the device through this field.
   */
  protected  TW3Device_Aktor      dev;
  private    PDRelays             relaisData;
  private    JMotorControlPanel[] motorControls;
  private    final JDeviceInfoHeader header;
  protected  final JPanel         controlsPanel;
  private    final JButton        buttonRefresh;
  private    final JCheckBoxMenuItem dauerbefehlCB;

  //---------------------------------------------------------------------------
  /**
   * Konstruktor.
   * Erzeugt den Inhalt des Dialoges.
   *
   * @param parent  "Besitzer" des Fensters.
   * @param modal   true, wenn Fenster modal sein soll.
   */

  public GUI_DeviceStates_xBA_Rxx_x(java.awt.Frame parent, boolean modal)
  {
    super(parent, modal);

    //
    // Fenster-Layout direkt hier zusammenbauen...
    //
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle(Main.bundle.getString("ZUSTÄNDE"));

    addWindowListener(new java.awt.event.WindowAdapter()
            {
              @Override
              public void windowClosed(java.awt.event.WindowEvent evt)
              {
                // Deregistering on close stops the device from notifying a disposed dialog.
                if (dev != null) dev.removeChangeListener(GUI_DeviceStates_xBA_Rxx_x.this);
              }
            });

    // Oberer Teil: Geräte-Infoblock:
    header = new JDeviceInfoHeader();

    //
    // Mittlerer Teil: Bedienelement:
    // Das Control-Panel wird von den abgeleiteten Klassen mit den jeweils erforderlichen Controls bestückt.
    //
    controlsPanel = new JPanel();
    // With a vertical layout, panels that subclasses add later stack below the motor panel.
    controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));

    // Untere Zeile: Button zum Aktualisieren:
    buttonRefresh = new JButton(Main.bundle.getString("AKTUALISIEREN"));
    buttonRefresh.addActionListener(new java.awt.event.ActionListener()
            {
              @Override
              public void actionPerformed(java.awt.event.ActionEvent evt)
              {
                TW3Device.sendCMD_DEVINFO_RQST_all();
                dev.sendCMD_DEVSPEZ_RQST();
                dev.sendCMD_IN_RQST();
              }
            });

    dauerbefehlCB = new JCheckBoxMenuItem(Main.bundle.getString("DAUERBEFEHL"));
    // Latching mode is on by default. This one menu item is shared by the context menus of all
    // motor controls.
    dauerbefehlCB.setSelected(true);

    // Sub-Panel zum "Zusammenleimen" der 3 Abschnitte:
    JPanel content = new JPanel(new BorderLayout(10, 10));
    content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    content.add(header,                  BorderLayout.NORTH);
    content.add(new JScrollPane(controlsPanel), BorderLayout.CENTER);
    content.add(buttonRefresh,           BorderLayout.SOUTH);

    getContentPane().add(content);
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
    JMotorControlPanel control;

    dev = (TW3Device_Aktor)d;
    dev.addChangeListener(this);
    
    // Devices with more than 8 relays use the R62 relay layout, others the R22 layout.
    if (dev.getNumberOfRelays() > 8)
      relaisData = new PDRelaysR62();
    else
      relaisData = new PDRelaysR22();
 
    // "Herz" des Fensters:
    // Einbinden der JMotorControlPanels:
    java.awt.Dimension motorCtrlSize = new java.awt.Dimension(100, 80);

    JPanel motorControlPanel   = new JPanel();
    
    int controlsCount = dev.getNumberOfDrives();
    
    motorControls   = new JMotorControlPanel[controlsCount];
    
    for (int i=0; i<controlsCount; i++)
    {
      // Panel pro Doppel-Relais:
      control = new JMotorControlPanel(i, Main.bundle.getString("MOTOR")+" "+Integer.toString(i+1), dev.getNumberOfEndPositions() == 3, 
                                       new JMotorControlPanel.ControlListener()
                                       {
                                         @Override
                                         public void buttonChanged(boolean pressed , int mctrlNumber, int buttonPattern, java.awt.event.MouseEvent e)
                                         {
                                           // Each drive owns two adjacent relay bits. For drive 2
                                           // with buttonPattern 1, clrMask is 3<<4 = 0x30 and
                                           // setMask is 0x10. buttonPattern is expected in 0..3,
                                           // because higher bits would reach the next drive.
                                           int clrMask = 3 << (mctrlNumber*2);
                                           int setMask = buttonPattern << (mctrlNumber*2);
                                           
                                           int pattern = relaisData.getBitPattern();
                                           
                                           // The relay state stored in the device under key 8 is
                                           // preferred over the local copy when it is a PDRelays.
                                           ProcessData pd = dev.getProcessData(8);
                                           if (pd instanceof PDRelays)
                                           {
                                             pattern = ((PDRelays)pd).getBitPattern();
                                           }
                                           
                                           boolean rastend = dauerbefehlCB.isSelected();
                                           boolean equalPattern = ((pattern & clrMask) == setMask);
                                           
                                           // In latching mode, pressing the same pattern again
                                           // clears both bits of the drive, and any other pattern
                                           // replaces them. In non-latching mode, release clears
                                           // the bits, and in latching mode release changes
                                           // nothing.
                                           if (pressed)
                                           {
                                             if (rastend && equalPattern){pattern &= ~(clrMask);}
                                             else                        {pattern = (pattern & ~(clrMask)) | setMask;}
                                           }
                                           else {if (!rastend) {pattern &= ~clrMask;}}
                          
                                           // The local record is updated before sending, so the
                                           // controls refreshed below show the state that was just
                                           // sent.
                                           relaisData.setBitPattern(pattern);
                                           dev.sendProcessData(relaisData);
                                           updateMotorControls();
                                         }

                                         @Override
                                         public void contextMenuClick(java.awt.event.MouseEvent e)
                                         {
                                           // A new popup is built on every click, but it always
                                           // holds the same checkbox item, so its state is shared
                                           // across all drives.
                                           JPopupMenu menu = new JPopupMenu();
                                           menu.add(dauerbefehlCB);
                                           menu.show(e.getComponent(), e.getX(), e.getY());
                                         }
          
                                       });
      control.setPreferredSize(motorCtrlSize);
      motorControls[i] = control;
      motorControlPanel.add(control);
    }

    controlsPanel.add(motorControlPanel);

    // Infoblock aktualisieren:
    header.update(dev);
    
    // Alle Zustände erfragen/neu setzen.
    refreshDialog();

    pack();
  }

  //---------------------------------------------------------------------------
  /**
   * Aktualisiert die Anzeige mit den im Gerät gespeicherten Prozessdaten.
   */

  private void refreshDialog()
  {
    if (dev.areProcessDataAvailable())
    {
      // One event object is reused, and only its process data changes per entry. Because
      // stateChanged is overridden, subclasses also see every stored record.
      DeviceChangeEventData eventData = new DeviceChangeEventData();
      ChangeEvent event = new ChangeEvent(eventData);
      eventData.setDevice(dev);
      for (ProcessData pd : dev.getProcessDataMap().values())
      {
        eventData.setProcessData(pd);
        stateChanged(event);
      }
    }

    // Aktuelle Prozess- und Geräte-Daten anfordern:
    TW3Device.sendCMD_DEVINFO_RQST_all();
    dev.sendCMD_DEVSPEZ_RQST();
    dev.sendCMD_IN_RQST();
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
    DeviceChangeEventData data = null;
    ProcessData   pd;
    
    // Gibt's überhaupt neue Daten?
    if (e != null)
    {
      data = (DeviceChangeEventData)e.getSource();
      }

    // Infoblock aktualisieren:
    header.update(dev);

    if (data != null)
    {
      // Auswerten, wenn Daten vorliegen:
      pd = data.getProcessData();
      if (pd instanceof PDRelays)
        relaisData.setBitPattern(((PDRelays)pd).getBitPattern());
    }

    // GUI an Änderungen anpassen:
    updateMotorControls();
  }

  //---------------------------------------------------------------------------
  /**
   * Frischt Feldinhalte aus dem Relais-Bit-Feld auf.
   */

  private void updateMotorControls()
  {
    if (motorControls != null)
    {
      // Betriebsmodus ermitteln:
      boolean runTest = dev.getRunTest();
      
      // Auch Controls aktualisieren, wenn noch keine neuen Daten vorliegen:
      int testSwitch = dev.getTestswitchPattern();
      // Each iteration consumes the lowest two bits of both patterns, and the shifts at the end of
      // the loop move the next drive into place.
      int busPattern = relaisData.getBitPattern();
      
      for (int i=0; i<motorControls.length; i++)
      {
        // A drive shows RUN only when no test run is active and neither of its test switch bits is
        // set. For example, testSwitch 0b0100 puts drive 1 in TEST with state 1, while drive 0
        // stays in RUN.
        if ((!runTest) && ((testSwitch & 3) == 0))
        {
          // Im Betriebs-Modus zeigt Taster den Zustand des Relais:
          motorControls[i].setMode(JMotorControlPanel.Mode.RUN);
          motorControls[i].setButtonStates(busPattern & 3);
        }
        else
        {
          // Im Test-Modus oder bei eingeknicktem Taster wird der Zustand des
          // Tasters (unverändert) dargestellt:
          motorControls[i].setMode(JMotorControlPanel.Mode.TEST);
          motorControls[i].setButtonStates(testSwitch & 3);
        }

        testSwitch >>= 2;
        busPattern >>= 2;
      }
    }
  }
}
