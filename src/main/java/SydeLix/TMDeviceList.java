/*
 * Presents a DeviceList as a Swing table whose visible columns depend on a selectable view. Each
 * of 22 fixed column ids names one device property, and four lists map a display column position
 * to a column id. getColumnCount, getColumnName, getValueAt, isCellEditable and setValueAt all
 * first translate the display column through VIEWS.get(view). Cell values are read from the device
 * at the requested row on each call rather than cached. Callers refresh the table through update()
 * after device data changes and switch column sets through setView().
 */
package SydeLix;

import SelraRia.TW3Device;

import SybeRel.DeviceList;
import SybeRel.Main;

import CyreVex.XBusTelegram;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

public class TMDeviceList extends AbstractTableModel {
 
    /**
     * Column ids identify a device property across all views; they are not display positions,
     * which come from the active view list.
     */
    public final int COLNR_WATCH       = 0;
    public final int COLNR_XBUS_ID     = 1;
    public final int COLNR_GERAET      = 2;
    public final int COLNR_BEZEICHNUNG = 3;
    public final int COLNR_ADRESSE     = 4;
    public final int COLNR_ADR_OFFS    = 5;
    public final int COLNR_FUNCTION    = 6;
    public final int COLNR_PRIO        = 7;
    public final int COLNR_ADR_BER     = 8;
    public final int COLNR_SW_VER      = 9;
    public final int COLNR_HW_VER      = 10;
    public final int COLNR_BOOTLDR_VER = 11;
    public final int COLNR_TOTAL_TIME  = 12;
    public final int COLNR_STAT_PERIOD = 13;
    public final int COLNR_PROCESSED_RX= 14;
    public final int COLNR_TOTAL_RX    = 15;
    public final int COLNR_TOTAL_TX    = 16;
    public final int COLNR_OVFL_RX     = 17;
    public final int COLNR_ERROR_RX    = 18;
    public final int COLNR_ERROR_TX    = 19;
    public final int COLNR_COLLISION   = 20;
    public final int COLNR_REBOOTS     = 21;
    
    /**
     * Shared device list; row n shows devices.get(n), so row order follows the list.
     */
    private DeviceList devices;
     
    /**
     * Index into VIEWS of the column set currently shown; starts at 0 and is changed only through
     * setView.
     */
    private int view;
    /**
     * Indexed by view number: entry k is the ordered list of column ids shown in view k, so
     * display column i of view k shows property VIEWS.get(k).get(i).
     */
    private final ArrayList<ArrayList<Integer>> VIEWS   = new ArrayList<>();
    /**
     * View 0 holds six basic columns; views 1 and 2 extend it with version and address details or
     * with bus statistics, and view 3 combines view 1 with the statistics to give all 22 ids.
     */
    private final ArrayList<Integer>            VIEW_0  = new ArrayList<>();
    private final ArrayList<Integer>            VIEW_1  = new ArrayList<>();
    private final ArrayList<Integer>            VIEW_2  = new ArrayList<>();
    private final ArrayList<Integer>            VIEW_3  = new ArrayList<>();
    
    /**
     * Header text per column id, looked up from the application resource bundle once at
     * construction.
     */
    private final HashMap<Integer, String> MAP_COLNAME = new HashMap<>();
        
    public TMDeviceList(DeviceList dev) {
        devices = dev;
        view    = 0;
        
        MAP_COLNAME.put(COLNR_WATCH       ,Main.bundle.getString("ZUSTÄNDE"));
        MAP_COLNAME.put(COLNR_XBUS_ID     ,Main.bundle.getString("XBUS-ID"));
        MAP_COLNAME.put(COLNR_GERAET      ,Main.bundle.getString("GERÄT"));
        MAP_COLNAME.put(COLNR_BEZEICHNUNG ,Main.bundle.getString("BEZEICHNUNG"));
        MAP_COLNAME.put(COLNR_SW_VER      ,Main.bundle.getString("SW"));
        MAP_COLNAME.put(COLNR_HW_VER      ,Main.bundle.getString("HW"));
        MAP_COLNAME.put(COLNR_BOOTLDR_VER ,Main.bundle.getString("BOOTL."));
        MAP_COLNAME.put(COLNR_ADR_BER     ,Main.bundle.getString("ADR.BER."));
        MAP_COLNAME.put(COLNR_ADR_OFFS    ,Main.bundle.getString("ADR.OFFS."));
        MAP_COLNAME.put(COLNR_FUNCTION    ,Main.bundle.getString("FUNKTION"));
        MAP_COLNAME.put(COLNR_ADRESSE     ,Main.bundle.getString("ADRESSE"));
        MAP_COLNAME.put(COLNR_PRIO        ,Main.bundle.getString("PRIO"));
        MAP_COLNAME.put(COLNR_TOTAL_TIME  ,Main.bundle.getString("TOTAL TIME"));
        MAP_COLNAME.put(COLNR_STAT_PERIOD ,Main.bundle.getString("STATISTIC PERIOD"));
        MAP_COLNAME.put(COLNR_PROCESSED_RX,Main.bundle.getString("PROCESSED RX"));
        MAP_COLNAME.put(COLNR_TOTAL_RX    ,Main.bundle.getString("TOTAL RX"));
        MAP_COLNAME.put(COLNR_TOTAL_TX    ,Main.bundle.getString("TOTAL TX"));
        MAP_COLNAME.put(COLNR_OVFL_RX     ,Main.bundle.getString("OVFL RX"));
        MAP_COLNAME.put(COLNR_ERROR_RX    ,Main.bundle.getString("ERROR RX"));
        MAP_COLNAME.put(COLNR_ERROR_TX    ,Main.bundle.getString("ERROR TX"));
        MAP_COLNAME.put(COLNR_COLLISION   ,Main.bundle.getString("COLLISION"));
        MAP_COLNAME.put(COLNR_REBOOTS     ,Main.bundle.getString("REBOOTS"));
        
        // The adding order fixes the view numbers that setView uses: VIEW_0 is view 0, VIEW_1 is
        // view 1, and so on.
        VIEWS.add(VIEW_0);
        VIEWS.add(VIEW_1);
        VIEWS.add(VIEW_2);
        VIEWS.add(VIEW_3);
        
        VIEW_0.add(COLNR_WATCH);
        VIEW_0.add(COLNR_XBUS_ID);
        VIEW_0.add(COLNR_GERAET);
        VIEW_0.add(COLNR_BEZEICHNUNG);
        VIEW_0.add(COLNR_ADRESSE);
        VIEW_0.add(COLNR_FUNCTION);
        
        // The copy is taken when this line runs, so VIEW_0 must be filled before VIEW_1 and VIEW_2
        // copy it, and VIEW_1 before VIEW_3; reordering would leave the later views without the
        // shared leading columns.
        VIEW_1.addAll(VIEW_0);
        VIEW_1.add(COLNR_ADR_OFFS);
        VIEW_1.add(COLNR_ADR_BER);
        VIEW_1.add(COLNR_PRIO);
        VIEW_1.add(COLNR_SW_VER);
        VIEW_1.add(COLNR_HW_VER);
        VIEW_1.add(COLNR_BOOTLDR_VER);
        VIEW_1.add(COLNR_TOTAL_TIME);
        
        VIEW_2.addAll(VIEW_0);
        VIEW_2.add(COLNR_STAT_PERIOD);
        VIEW_2.add(COLNR_PROCESSED_RX);
        VIEW_2.add(COLNR_TOTAL_RX);
        VIEW_2.add(COLNR_TOTAL_TX);
        VIEW_2.add(COLNR_OVFL_RX);
        VIEW_2.add(COLNR_ERROR_RX);
        VIEW_2.add(COLNR_ERROR_TX);
        VIEW_2.add(COLNR_COLLISION);
        VIEW_2.add(COLNR_REBOOTS);
        
        VIEW_3.addAll(VIEW_1);
        VIEW_3.add(COLNR_STAT_PERIOD);
        VIEW_3.add(COLNR_PROCESSED_RX);
        VIEW_3.add(COLNR_TOTAL_RX);
        VIEW_3.add(COLNR_TOTAL_TX);
        VIEW_3.add(COLNR_OVFL_RX);
        VIEW_3.add(COLNR_ERROR_RX);
        VIEW_3.add(COLNR_ERROR_TX);
        VIEW_3.add(COLNR_COLLISION);
        VIEW_3.add(COLNR_REBOOTS);
    }

    /**
     * Translates the display column to a column id, then to its header; in view 2, column 6 is
     * VIEW_2.get(6) = COLNR_STAT_PERIOD, so the header is the bundle's STATISTIC PERIOD text.
     */
    @Override
    public String getColumnName(int col) { 
        return MAP_COLNAME.get(VIEWS.get(view).get(col)).toString();
    }

    @Override
    public synchronized int getRowCount() { 
        return devices.size();
    }

    /**
     * Width of the active view: 6, 13, 15 or 22 columns for views 0 to 3.
     */
    @Override
    public int getColumnCount() { 
        return VIEWS.get(view).size();
    }

    /**
     * Reads the property from the device on each call; a row at or past the list size yields null
     * instead of a device lookup.
     */
    @Override
    public synchronized Object getValueAt(int row, int col) {
        Object retval = null;
      
        if (row < devices.size()) {
           TW3Device dev = devices.get(row);

           switch(VIEWS.get(view).get(col)) {
                case COLNR_BEZEICHNUNG:  retval = dev.getUserDescription();          break;
                case COLNR_GERAET:       retval = dev.getDevice_TypeAsString();      break; 
                case COLNR_XBUS_ID:      retval = dev.getTW3_IDAsString();           break;
                // Virtual devices show an empty string for versions, run time and all statistics,
                // so these cells hold either a String or the device's value depending on the
                // device.
                case COLNR_SW_VER:       retval = (dev.isVirtual()?"":dev.getSW_VersionAsString());          break;
                case COLNR_HW_VER:       retval = (dev.isVirtual()?"":dev.getHW_VersionAsString());          break;
                case COLNR_BOOTLDR_VER:  retval = (dev.isVirtual()?"":dev.getBootloader_VersionAsString());  break;
                case COLNR_FUNCTION:     retval = dev.getFunctionAsString();         break;
                case COLNR_PRIO:         retval = dev.getPriority();                 break;
                case COLNR_WATCH:        retval = dev.isWatched();                   break;
                case COLNR_ADRESSE:      retval = dev.getAddressAsString();          break;
                case COLNR_ADR_OFFS:     retval = dev.getAddress_Offset();           break;
                case COLNR_ADR_BER:      retval = XBusTelegram.getAddrSpaceAsString(dev.getAddrSpace());   break;
                case COLNR_TOTAL_TIME:   retval = (dev.isVirtual()?"":dev.getTotal_SecAsString());           break;
                case COLNR_STAT_PERIOD:  retval = (dev.isVirtual()?"":dev.getCount_SecAsString());            break;
                case COLNR_PROCESSED_RX: retval = (dev.isVirtual()?"":dev.getCount_Processed_Rx());           break;
                case COLNR_TOTAL_RX:     retval = (dev.isVirtual()?"":dev.getCount_Ok_Rx());                  break;
                case COLNR_TOTAL_TX:     retval = (dev.isVirtual()?"":dev.getCount_Ok_Tx());                  break;
                case COLNR_OVFL_RX:      retval = (dev.isVirtual()?"":dev.getCount_Ovfl_Rx());                break;
                case COLNR_ERROR_RX:     retval = (dev.isVirtual()?"":dev.getCount_Err_Rx());                 break;
                case COLNR_ERROR_TX:     retval = (dev.isVirtual()?"":dev.getCount_Err_Tx());                 break;
                case COLNR_COLLISION:    retval = (dev.isVirtual()?"":dev.getCount_Collision());              break;
                case COLNR_REBOOTS:      retval = (dev.isVirtual()?"":dev.getCount_Reboots());                break;
            }    
        }
      
        return retval;
    }
    
    /**
     * The class is taken from the first row's value, so with an empty list every column reports
     * Object, and if row 0 is a virtual device the statistic columns report String.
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
    
    /**
     * Only the watch column is editable, whichever display position the active view gives it.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
        if (VIEWS.get(view).get(col) == COLNR_WATCH) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Maps the display column to its id and, for the watch column only, stores the value as a
     * Boolean on the device at that row; edits to any other column are ignored, and a value that
     * is not a Boolean fails the cast.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        int colview = VIEWS.get(view).get(col);
        
        if (colview == COLNR_WATCH) {
            TW3Device dev = devices.get(row);
     
            dev.setWatched((Boolean) value);
            fireTableCellUpdated(row, colview);
        }  
    }
    
    /**
     * Notifies listeners that all cell values may have changed; needed after device data changes,
     * since devices do not push their values to this model.
     */
    public void update() {
        fireTableDataChanged();
    }
    
    /**
     * Switching fires a structure change so the table rebuilds its columns from the new view; a
     * value equal to the current view, or not below the number of views, is ignored and fires
     * nothing.
     */
    public void setView(int v) {
        if ((v != view) && (v < VIEWS.size())) {
            view = v;
            fireTableStructureChanged();
        }
    }
    
    /**
     * Returns the device shown in the given model row.
     */
    public TW3Device getDevice(int row) {
        return devices.get(row);
    }
        
} // end of class TMDeviceList
