/*
 * Models a sensor device on top of TW3Device_Sensor. It reports fixed capabilities: two digital
 * inputs, no LEDs and one occupied digital address. It also keeps one device-specific byte, the
 * installation bus mode. Incoming telegrams go to the superclass first, and only when that reports
 * no change is command 1 turned into PDDigital4 process data and announced through
 * fireChangeEvent. The mode byte is read and written through getInstbusMode and setInstbusMode,
 * which both map values above 1 to 0, so getDevspez_StringData can use it as an index into
 * TABLE_INSTBUS_MODES, and setDefaultSettings resets it to 0.
 */
package SelraRia;

import IXMEREX.GUI_DeviceSettings_xBS_KBMA2_D;
import IXMEREX.GUI_DeviceStates_xBS_KPIR_xx;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

/**
 * xBS KBMA2-D
 */
public class TW3Device_xBS_KBMA2_D extends TW3Device_Sensor {


// Devspez konstanter Geräteparameter

    private static final int SIZE_DEVSPEZ       = 2;
    
    /**
     * Position of the mode byte within the device-specific data; the getter and setter both use
     * it, so they address the same byte.
     */
    private static final int IDX_DEVSPEZ_INSTBUS_MODE = 0;

    /**
     * Appended to the superclass's protected ranges by getProtectedEEPROMRanges; being an instance
     * field, each object builds its own array from 0x80 and 2.
     */
    private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = {
                                            new MemoryRange(0x80, 2),
                                            };

    /**
     * Returned unchanged by getSendSettingsRanges, a single range built from 0x00 and 2.
     */
    private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = {
                                            new MemoryRange(0x00, 2),
                                            };

    /**
     * Stored mode values; they also serve as indices into TABLE_INSTBUS_MODES, so 0 selects the
     * first label and 1 the second.
     */
    private static final int IBMODE_NORMAL     = 0;
    private static final int IBMODE_SE_IG_COMP = 1;

    /**
     * Labels are loaded from Main.bundle when the class is initialized; their order must match
     * IBMODE_NORMAL and IBMODE_SE_IG_COMP because the stored mode is used directly as the index.
     */
    private static final String[] TABLE_INSTBUS_MODES = {
                                    Main.bundle.getString("NORMAL"),
                                    Main.bundle.getString("SE-IG-KOMPATIBEL"),
                                    };



//----------------------------------------------------------------------------------------------------------------------
//
//   --- GENERAL METHODS ---
//
//----------------------------------------------------------------------------------------------------------------------

    // Konstruktoren
    public TW3Device_xBS_KBMA2_D() {
        }
        
    /**
     * Hands the telegram to TW3Device_Sensor; the no-argument constructor adds nothing of its own.
     */
    public TW3Device_xBS_KBMA2_D(XBusTelegram tele) {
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
    public boolean containsDevspezData() {
        // True because this class keeps the installation bus mode in the device-specific bytes.
        return true;
        }
    
    @Override
    public boolean hasPopupAddrOffset() {
        return true;
        }
        
    @Override
    public boolean hasPopupSettings() {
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
//   --- PARAMETER METHODS CONCERNING THE DEVICE ---
//
//----------------------------------------------------------------------------------------------------------------------

    @Override
    public MemoryRange[]   getProtectedEEPROMRanges() {
        // Keeps every range the superclass protects and appends this device's range after them, so
        // overriding here does not drop the inherited ranges.
        return MemoryRange.concat(super.getProtectedEEPROMRanges(), TAB_PROTECTED_EEPROM_RANGES);
        }
    
    @Override
    protected MemoryRange[] getSendSettingsRanges() {
        return TAB_SEND_SETTINGS_RANGES;
        }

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
                    // Command 1 is wrapped as PDDigital4 with two descriptions and type 10, and
                    // the result of updateProcessData decides whether it counts as a change.
                    data = new PDDigital4(tele);
                    ((PDDigital4) data).setDescriptions(new String[] {Main.bundle.getString("BEWEGUNG"), Main.bundle.getString("BEWEGUNG")} );
                    data.setType(10);  // Bewegung
                    change = updateProcessData(data);
                    break;

                default:
                    break;
                    }

            // For any other command data stays null and change stays false, so no event is fired;
            // a fired event carries the command number and the new data.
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
    public String[] getDevspez_StringData() {
        String[] data = new String[2];
        int i = 0;
        data[i++] = Main.bundle.getString("INST.BUS MODE:");
        // Indexing relies on getInstbusMode mapping values above 1 to 0; for example, a stored 3
        // shows the first label.
        data[i++] = TABLE_INSTBUS_MODES[getInstbusMode()];
        return data;
        }


    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent) {
        // Three buttons: the second is a "-" placeholder with a "-" tooltip, and the third has no
        // tooltip; the second and third columns of buttonEnabled are false in every row.
        String[] buttonText = new String[]{Main.bundle.getString("LICHT"), "-", Main.bundle.getString("LICHTMESSUNG:")};
        String[] buttonToolTip = new String[]{Main.bundle.getString("BEWEGUNG MIT LICHTMESSUNG"), "-", null};
        boolean[][] buttonEnabled = new boolean[][] {{true,false,false},{true,false,false},
                                                     {true,false,false},{true,false,false},{true,false,false},
                                                     {true,false,false},{false,false,false},{false,false,false},
                                                     {false,false,false},{false,false,false}
                                                    };
        // Ten rows of four values, row for row with buttonEnabled; rows 7 to 10 are all zero and
        // have every button disabled.
        int[][] busPattern = new int[][] {{0,1,0,1},{0,2,0,2},
                                          {0,4,0,4},{0,8,0,8},{2,1,2,1},
                                          {8,4,8,4},{0,0,0,0},{0,0,0,0},
                                          {0,0,0,0},{0,0,0,0}
                                        };
        // The parent must be a Frame, or the cast throws ClassCastException.
        return new GUI_DeviceStates_xBS_KPIR_xx((Frame) parent, false, buttonText, buttonToolTip, buttonEnabled, busPattern);
        }


    /**
     * Gibt ein Dialogobjekt zum Einstellen der Gerätedaten zurück.
     *
     * @param   parent  parent component
     * @return  Dialogobjekt zum Einstellen der Gerätedaten
     */
    @Override
    public JDeviceDialog getDeviceSettingsDialog(Object parent) {
        // The same Frame cast applies here, so a non-Frame parent throws ClassCastException.
        return new GUI_DeviceSettings_xBS_KBMA2_D((Frame) parent, false);
        }


//----------------------------------------------------------------------------------------------------------------------
//
//   --- DEVICE SPECIFIC METHODS FOR SETTINGS ---
//
//----------------------------------------------------------------------------------------------------------------------

    /**
     * Returns a string describing the possible installation bus modes, {@value #IBMODE_NORMAL} and {@value #IBMODE_SE_IG_COMP}.
     * @return Returns a string describing the possible installation bus modes (String[])
     */
    public final String[] getInstbusModes() { return TABLE_INSTBUS_MODES; }

    /**
     * Returns the installation bus mode, {@value #IBMODE_NORMAL} or {@value #IBMODE_SE_IG_COMP}.
     * @return Returns the installation bus mode (int)
     */
    public final int getInstbusMode() {
        // Values above 1 read back as 0; for example, a stored 2 is reported as IBMODE_NORMAL.
        int val = super.getDevspez_ByteValue(IDX_DEVSPEZ_INSTBUS_MODE);
        if (val > 1) val = 0;
        return val;
        }

    /**
     * Sets the the installation bus mode, {@value #IBMODE_NORMAL} or {@value #IBMODE_SE_IG_COMP}.
     * @param val installation bus mode, 0 = {@value #IBMODE_NORMAL}, 1 = {@value #IBMODE_SE_IG_COMP}
     */
    public final void setInstbusMode(int val) {
        // Same mapping as the getter, so writing 7 stores 0.
        if (val > 1) val = 0;
        super.setDevspez_ByteValue(IDX_DEVSPEZ_INSTBUS_MODE, val);
        }


//----------------------------------------------------------------------------------------------------------------------

    @Override
    public void setDefaultSettings() {
        // Goes through setInstbusMode, so the default lands in the byte at
        // IDX_DEVSPEZ_INSTBUS_MODE.
        setInstbusMode(IBMODE_NORMAL);
        }
    
    }
