/*
 * Shows each device of a DeviceList as one row with type, address, user description and a text
 * rendering of its process data. The four column ids double as display positions, and the header
 * map's size sets the column count. Values are read from the devices on every call; update() tells
 * the table to re-read them.
 */
package SydeLix;

import SelraRia.TW3Device;

import SybeRel.DeviceList;
import SybeRel.Main;

import GarveBex.ProcessData;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class TMDeviceStates extends AbstractTableModel {
 
    public final int COLNR_GERAET       = 0;
    public final int COLNR_ADRESSE      = 1;
    public final int COLNR_BEZEICHNUNG  = 2;
    public final int COLNR_DATEN        = 3;
    
    /**
     * Row n shows devices.get(n).
     */
    private DeviceList devices;
    
    private final HashMap<Integer, String> MAP_COLNAME = new HashMap<>();
        
    public TMDeviceStates(DeviceList dev) {
        devices = dev;
        
        MAP_COLNAME.put(COLNR_GERAET      ,Main.bundle.getString("GERÄT"));
        MAP_COLNAME.put(COLNR_ADRESSE     ,Main.bundle.getString("ADRESSE"));
        MAP_COLNAME.put(COLNR_BEZEICHNUNG ,Main.bundle.getString("BEZEICHNUNG"));
        MAP_COLNAME.put(COLNR_DATEN       ,Main.bundle.getString("DATEN"));
    }

    @Override
    public String getColumnName(int col) { 
        return MAP_COLNAME.get(col).toString();
    }

    @Override
    public synchronized int getRowCount() { 
        return devices.size();
    }

    @Override
    public int getColumnCount() { 
        return MAP_COLNAME.size();
    }

    @Override
    public synchronized Object getValueAt(int row, int col) {
        Object retval = null;
        String             str_retval = "";
        
            if (devices.size() > 0) {
                TW3Device dev = devices.get(row);
                
                switch (col) {
                    case COLNR_BEZEICHNUNG: retval = dev.getUserDescription();     break;
                    case COLNR_GERAET:      retval = dev.getDevice_TypeAsString(); break; 
                    case COLNR_ADRESSE:     retval = dev.getAddressAsString();     break;
                    case COLNR_DATEN:       {
                                                // Copying into a TreeMap orders the process data by
                                                // integer key, so the text comes out in key order;
                                                // each entry is written as <text> plus a space, e.g.
                                                // two entries give "<a> <b> ", and an empty map
                                                // gives an empty string.
                                                Map<Integer,ProcessData> treemap;
                                                
                                                treemap = new TreeMap<> (dev.getProcessDataMap());
                                                
                                                for(ProcessData pd:treemap.values()) {
                                                    str_retval += "<";
                                                    str_retval += pd.toString();
                                                    str_retval += "> ";
                                                }    
                                                retval = str_retval;
                                                break;
                                            }
                           
                    
                }
            }                    
        
        return retval;
    }
    
    /**
     * The first row decides each column's class; with no devices every column reports Object.
     */
    @Override
    public Class getColumnClass(int c) {
        Object o = getValueAt(0, c);
      
        if (o == null) {
            return java.lang.Object.class;
        }
        else {
            return o.getClass();
        }
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Fires a full data change so visible rows re-read their values, including the rebuilt process
     * data text.
     */
    public void update() {
        fireTableDataChanged();
    }
    
    public TW3Device getTW3Device(int row) {
        return devices.get(row);
    }
        
} // end of class TMDeviceStates
