package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KPIR_xx;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import java.awt.Frame;

/**
 * Behandlung von TW3-Ger‰ten vom Typ xBS/KPIR-UP.
 *
 */
public class TW3Device_xBS_KPIR_UP extends TW3Device_Sensor
{
  /**
   * Erzeugt ein TW3-Ger‰t vom Typ xBS/KPIR-UP.
   */
  public TW3Device_xBS_KPIR_UP()
  {
  }
  
  /**
   * Erzeugt ein TW3-Ger‰t vom Typ xBS/KPIR-UP.
   * 
   * @param tele Telegramm, welches die Daten fÅr das Ger‰t beinhaltet.
   */
  public TW3Device_xBS_KPIR_UP(XBusTelegram tele)
  {
    super(tele);
  }
  
  /**
   * xBS/KPIR-UP: Gibt die Anzahl der Digitaleingänge fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der Digitaleingänge.
   */
  public int getNumberOfDigitalInputs()
  {
    return 2;
  }
  
  /**
   * xBS/KPIR-UP: Gibt die Anzahl der in diesem Ger‰t vorhandenen
   * Leuchtdioden zurÅck.
   *
   * @return Es sind keine LEDs enthalten.
   */
  public int getNumberOfLEDs()
  {
    return 0;
  }
  
  /**
   * xBS/KPIR-UP: Gibt die Anzahl der benutzten digitalen Adressen fÅr diesen Ger‰tetyp
   * zurÅck.
   *
   * @return Anzahl der vom Ger‰t benutzten digitalen Adressen.
   */
  public int getNumberOfOccupiedDigitalAddresses()
  {
    // This is always one address. The function value does not change it here, even though the
    // device reports a function switch.
    return 1;
  }
  
  /**
   * xBS/KPIR-UP: MenÅ AdressierungseinschrÅnkung ist immer vorhanden.
   *
   * @return true, weil PopupMenÅ AdressierungseinschrÅnkung enthalten ist.
   */
  public boolean hasPopupAddrOffset()
  {
    return true;
  }

  /**
   * xBS/KPIR-UP: Es existiert immer das MenÅ fÅr die Statusanzeige des Ger‰ts.
   *
   * @return true, wenn das Ger‰t ein States-MenÅ enthÑlt.
   */
  public boolean hasPopupStates()
  {
    return true;
  }
  
  /**
   * xBS/KPIR-UP: Das Ger‰t ist Funktionsbasiert.
   *
   * @return true, wenn das Ger‰t funktionsbasiert ist.
   * @see #getFunction()
   */
  public boolean hasFunctionSwitch()
  {
    // The function value only selects the row in the states dialog tables below.
    return true;
  }
    
  /**
   * xBS/KPIR-UP: FÅhrt fÅr empfangene Telegramme ein Update der darzustellenden
   * Daten des Ger‰ts durch.
   * 
   * @param tele Empfangenes Telegramm.
   * @return true, wenn das Telegramm verarbeitet wurde und keine anschlie·ende
   * weitere Verarbeitung mehr notwendig ist.
   */
  public boolean updateDevice(XBusTelegram tele)
  {
    // The superclass goes first. When it reports a change, this method fires no event.
    boolean change = super.updateDevice(tele);
    
    if (!change)
    {
      ProcessData data = null;
      // Only command 1 is handled. Any other command leaves change false and data null.
      switch (tele.getCommand())
      {
        case 1:
          data = new PDDigital4(tele);
          data.setDescriptions(new String[] { Main.bundle.getString("BEWEGUNG"),
                                              Main.bundle.getString("BEWEGUNG") });
          // Motion uses the same type and text as the KPCO-UP digital input.
          data.setType(10);
          change = updateProcessData(data);
          break;
      }
      if (change)
      {
        fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
      }
    }
    return change;
  }
  
  /**
   * xBS/KPIR-UP: Gibt einen Dialog zurÅck, mit dem die Statusanzeige des Ger‰tes
   * visualisiert wird.
   *
   * @param parent Parent-Dialog fÅr den zurÅckzugebenen Dialog.
   * @return Dialog fÅr die Statusanzeige des Ger‰tes.
   */
  public JDeviceDialog getDeviceStatesDialog(Object parent)
  {
    // Buttons
    final String[] buttonText =
      {
        Main.bundle.getString("LICHT"),
        Main.bundle.getString("PRAESENZ"),
        Main.bundle.getString("LICHTMESSUNG:")
      };
    
    // Tooltips
    final String[] buttonToolTip =
      {
        Main.bundle.getString("PR\u00c4SENZ MIT LICHTMESSUNG"),
        Main.bundle.getString("PR\u00c4SENZ OHNE LICHTMESSUNG"),
        null
      };
    
    // Buttons enabled?
    final boolean[][] buttonEnabled =
      {
        { true,  false, false },
        { true,  false, false },
        { true,  false, false },
        { true,  false, false },
        { true,  false, false },
        { true,  false, false },
        { true,  true,  false },
        { false, false, false },
        { false, false, false },
        { false, false, false }
      };
    
    // Address Pattern
    final int[][] busPattern =
      {
        { 0,  1,  0,  1},
        { 0,  2,  0,  2},
        { 0,  4,  0,  4},
        { 0,  8,  0,  8},
        { 2,  1,  2,  1},
        { 8,  4,  8,  4},
        {10,  9,  6,  5},
        { 0,  0,  0,  0},
        { 0,  0,  0,  0},
        { 0,  0,  0,  0}
      };
    
    // Both tables need ten rows, one per function. Rows 7 to 9 enable nothing and carry all-zero
    // patterns. Only row 6 enables the second button.
    return new GUI_DeviceStates_xBS_KPIR_xx((Frame) parent, false, buttonText, buttonToolTip, buttonEnabled, busPattern);
  }
}
