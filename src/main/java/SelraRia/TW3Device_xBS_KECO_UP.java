/*
 * Models a sensor device on top of TW3Device_Sensor with fixed capabilities: two digital inputs,
 * no LEDs and one occupied digital address, plus the address-offset and states popups and a
 * function switch. Telegrams go to the superclass first, and only when it reports no change does
 * command 1 become PDDigital4 process data. A change event is fired when updateProcessData reports
 * a change. The states dialog is built from fixed button texts, enabled flags and bus patterns.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KPIR_xx;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import java.awt.Frame;

/**
 * xBS KECO-UP
 */
public class TW3Device_xBS_KECO_UP extends TW3Device_Sensor {


//----------------------------------------------------------------------------------------------------------------------
//
//   --- GENERAL METHODS ---
//
//----------------------------------------------------------------------------------------------------------------------

    // Konstruktoren
    public TW3Device_xBS_KECO_UP() {
        }
        
    /**
     * Hands the telegram to TW3Device_Sensor; the no-argument constructor adds nothing of its own.
     */
    public TW3Device_xBS_KECO_UP(XBusTelegram tele) {
        super(tele);
        }
        

    // Geräteparameter
    
    @Override
    public int getNumberOfDigitalInputs() {
        // Matches the two descriptions attached to the PDDigital4 data in updateDevice.
        return 2;
        }

    @Override
    public int getNumberOfLEDs() {
        return 0;
        }
        
    @Override
    public int getNumberOfOccupiedDigitalAddresses() {
        return 1;
        }
        
    @Override
    public boolean hasPopupAddrOffset() {
        return true;
        }
        
    @Override
    public boolean hasPopupStates() {
        return true;
        }

    @Override
    public boolean hasFunctionSwitch() {
        return true;
        }


    // Eigentliches Device

//----------------------------------------------------------------------------------------------------------------------
//
//   --- METHODS CONCERNING THE DEVICE ---
//
//----------------------------------------------------------------------------------------------------------------------

    // Telegramme vom und zum Device updaten
    @Override
    public boolean updateDevice(XBusTelegram tele) {
        
        // Telegramm in der Geräteklasse behandeln (Devicemonitor speichern...)
        boolean change = super.updateDevice(tele);

        // The change event below is only built for telegrams the superclass reported as unchanged.
        if(!change) {  // Änderungen wurden evtl. schon übernommen
        
            ProcessData data = null;

            switch(tele.getCommand()) {

                case 1:  // digitale Info
                    // Command 1 gets two descriptions and type 10, and the return value of
                    // updateProcessData becomes the method's result.
                    data = new PDDigital4(tele);
                    ((PDDigital4) data).setDescriptions(new String[] {Main.bundle.getString("BEWEGUNG"), Main.bundle.getString("BEWEGUNG")} );
                    data.setType(10);  // Bewegung
                    change = updateProcessData(data);
                    break;

                default:
                    break;
                    }

            // Any other command leaves data null and change false, so no event is fired; a fired
            // event carries the command number and the new data.
            if (change) fireChangeEvent(new DeviceChangeEventData(this, tele.getCommand(), data));
            }
            
        return change;
        }
        


//----------------------------------------------------------------------------------------------------------------------
//
//   --- DEVICE SPECIFIC METHODS FOR ACCESS, DIALOGS ---
//
//----------------------------------------------------------------------------------------------------------------------


    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent) {
        // Here the second button has its own text and tooltip rather than a placeholder; the third
        // button has no tooltip.
        String[] buttonText = new String[]{Main.bundle.getString("LICHT"), Main.bundle.getString("PRAESENZ"), Main.bundle.getString("LICHTMESSUNG:")};
        String[] buttonToolTip = new String[]{Main.bundle.getString("PRÄSENZ MIT LICHTMESSUNG"), Main.bundle.getString("PRÄSENZ OHNE LICHTMESSUNG"), null};
        // Ten rows of three flags: the first button is enabled in rows 1 to 7, the second in rows
        // 1 to 4 and 7, and the third in none.
        boolean[][] buttonEnabled = new boolean[][] {{true,true,false},{true,true,false},
                                                     {true,true,false},{true,true,false},{true,false,false},
                                                     {true,false,false},{true,true,false},{false,false,false},
                                                     {false,false,false},{false,false,false}
                                                    };
        // Ten rows of four values, row for row with buttonEnabled; rows 8 to 10 are all zero and
        // have every button disabled.
        int[][] busPattern = new int[][] {{0,1,2,3},{0,2,4,6},
                                          {0,4,8,12},{0,8,1,9},{2,1,2,1},
                                          {8,4,8,4},{10,9,6,5},{0,0,0,0},
                                          {0,0,0,0},{0,0,0,0}
                                        };
        // Throws ClassCastException if the parent is not a Frame.
        return new GUI_DeviceStates_xBS_KPIR_xx((Frame) parent, false, buttonText, buttonToolTip, buttonEnabled, busPattern);
        }


//----------------------------------------------------------------------------------------------------------------------

    }
