/*
 * Shows a per-type summary of a DeviceList: one row per DeviceSummary entry, with a count, a type
 * name and addresses. The table reads only the cached summary, which update() rebuilds from the
 * device list before notifying listeners.
 */
package SydeLix;

import SybeRel.DeviceList;
import SybeRel.Main;

import javax.swing.table.AbstractTableModel;

public class TMDeviceSummary extends AbstractTableModel {
 
    private DeviceList devices;
    /**
     * Rows come from this summary, not from devices directly, so the table shows nothing new until
     * update() runs.
     */
    private DeviceSummary devsum = new DeviceSummary();
    private final String[] columnNames = {
        Main.bundle.getString("ANZAHL"),
        Main.bundle.getString("GERÄT"),
        Main.bundle.getString("ADRESSEN")
    };
        
    public TMDeviceSummary(DeviceList dev) {
        devices = dev;
    }

    @Override
    public String getColumnName(int col) { 
        return columnNames[col].toString();
    }

    @Override
    public synchronized int getRowCount() { 
        return devsum.size();
    }

    @Override
    public int getColumnCount() { 
        return columnNames.length;
    }

    @Override
    public synchronized Object getValueAt(int row, int col) {
        Object retval = null;
        
        if (row < devsum.size()) {
            switch (col) {
                // The count is turned into a String here, so column 0 reports String as its class.
                case 0:  retval = String.valueOf(devsum.get(row).getDevice_Counts()); break;
                case 1:  retval = devsum.get(row).getDevice_Type_String();            break; 
                case 2:  retval = devsum.get(row).getDevice_AddressesAsString();      break;
            }    
        }
        
        return retval;
    }
    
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
     * Rebuilding before firing matters: listeners re-read cells after the event and would
     * otherwise see the old summary.
     */
    public void update() {
        devsum.update(devices);
        fireTableDataChanged();
    }
        
} // end of class TMDeviceSummary
