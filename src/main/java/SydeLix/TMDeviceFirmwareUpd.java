/*
 * Presents a DeviceList as a Swing table with eleven columns and one row per device, showing each
 * device's identity, versions, addressing, update status and an update checkbox. The constructor
 * looks up the column headings from Main.bundle. getValueAt turns device fields into display
 * values. Only the update column can be edited, and setValueAt writes that choice back into the
 * device. Owners call update after the device list changes, so attached tables read every row
 * again.
 */
package SydeLix;

import SelraRia.TW3Device;

import SybeRel.DeviceList;
import SybeRel.Main;

import CyreVex.XBusTelegram;

import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class TMDeviceFirmwareUpd extends AbstractTableModel {

	public final int COLNR_XBUS_ID = 0;
	public final int COLNR_GERAET = 1;
	public final int COLNR_BEZEICHNUNG = 2;
	public final int COLNR_SW_VER = 3;
	public final int COLNR_HW_VER = 4;
	public final int COLNR_BOOTLDR_VER = 5;
	public final int COLNR_BOOTLDR_FLAG = 6;
	public final int COLNR_ADR_BER = 7;
	public final int COLNR_ADRESSE = 8;
	public final int COLNR_STATUS = 9;
	public final int COLNR_SELECTED = 10;
	
	private DeviceList devices;
	/**
	 * Column headings keyed by column number. getColumnCount returns the size of this map, so a
	 * new column needs both a constant and a heading entry here.
	 */
	private final HashMap<Integer, String> MAP_COLNAME = new HashMap<Integer, String>();

	
	public TMDeviceFirmwareUpd(DeviceList dev) {
		super();

		this.devices = dev;

		// init Column Names
		MAP_COLNAME.put(COLNR_XBUS_ID, Main.bundle.getString("XBUS-ID"));
		MAP_COLNAME.put(COLNR_GERAET, Main.bundle.getString("GERÄT"));
		MAP_COLNAME.put(COLNR_BEZEICHNUNG, Main.bundle.getString("BEZEICHNUNG"));
		MAP_COLNAME.put(COLNR_SW_VER, Main.bundle.getString("SW-VER."));
		MAP_COLNAME.put(COLNR_HW_VER, Main.bundle.getString("HW-VER."));
		MAP_COLNAME.put(COLNR_BOOTLDR_VER, Main.bundle.getString("BOOTL."));
		MAP_COLNAME.put(COLNR_BOOTLDR_FLAG, Main.bundle.getString("RUN"));
		MAP_COLNAME.put(COLNR_ADR_BER, Main.bundle.getString("ADR.BER."));
		MAP_COLNAME.put(COLNR_ADRESSE, Main.bundle.getString("ADRESSE"));
		MAP_COLNAME.put(COLNR_STATUS, Main.bundle.getString("STATUS"));
		MAP_COLNAME.put(COLNR_SELECTED, Main.bundle.getString("UPDATE"));
	}

	
	public String getColumnName(int col) {
		// return the column's name
		return MAP_COLNAME.get(col).toString();
	}
	

	public synchronized int getRowCount() {
		// count with devices 
		return devices.size();
	}
	

	public int getColumnCount() {
		// count with columns
		return MAP_COLNAME.size();
	}


	/**
	 * A row at or past the end of the list gives null without reading the list, so getColumnClass
	 * falls back to Object.class when there are no devices.
	 */
	public synchronized Object getValueAt(int row, int col) {
		Object retval = null;

		// check row is in the range
		if (row < devices.size()) {
		
			// get its device
			TW3Device dev = devices.get(row);			
			
			if (dev != null) {
				
				switch(col) {

					case COLNR_XBUS_ID:
						retval = dev.getTW3_IDAsString();
						break;
					
					case COLNR_GERAET:
						retval = dev.getDevice_TypeAsString();
						break;
					
					case COLNR_BEZEICHNUNG:
						retval = dev.getUserDescription();
						break;
	
					case COLNR_SW_VER:
						// A virtual device shows empty text in all four version and bootloader
						// columns.
						retval = dev.isVirtual()?"":dev.getSW_VersionAsString();
						break;
	
					case COLNR_HW_VER:
						retval = dev.isVirtual()?"":dev.getHW_VersionAsString(); 
						break;
	
					case COLNR_BOOTLDR_VER:
						retval = dev.isVirtual()?"":dev.getBootloader_VersionAsString(); 
						break;

					case COLNR_BOOTLDR_FLAG:
						retval = dev.isVirtual()?"":dev.getBootloader_FlagAsString(); 
						break;

					case COLNR_ADR_BER:
						retval = XBusTelegram.getAddrSpaceAsString( dev.getAddrSpace() );
						break;
	
					case COLNR_ADRESSE:
						retval = dev.getAddressAsString();
						break;
	
					// The status is set in rising priority, each later check overwriting the
					// earlier one: no firmware found, then a comparison against the available
					// firmware, then a lost device, then a virtual device. For example, available
					// version 5 against device version 4 gives the update-possible text, then ":
					// ", then the available version string. Version 4 against 4 gives the
					// up-to-date text.
					case COLNR_STATUS:
						retval = Main.bundle.getString("KEIN UPDATE GEFUNDEN");
						if( dev.getAvailableFirmware() != null ) {
							if (dev.getAvailableFirmware().getSW_Version() > dev.getSW_Version()) {
								String formatted = Main.bundle.getString("UPDATE MÖGLICH");
								formatted += ": ";
								formatted += dev.getAvailableFirmware().getSW_VersionAsString();
								retval = formatted;
							} else {
								retval = Main.bundle.getString("FIRMWARE AKTUELL");
							}
						}
						if ( dev.isLost() == true ) {
							retval = Main.bundle.getString("UPDATE FEHLGESCHLAGEN!");
						}
						if ( dev.isVirtual() == true ) {
							retval = Main.bundle.getString("KEIN UPDATE MÖGLICH");
						}						
						break;

					case COLNR_SELECTED:
						// Autoboxed to a Boolean, so getColumnClass reports Boolean.class for this
						// column when row 0 exists, and JTable draws a checkbox.
						retval = dev.isSelected();
						break;
	
					default:
						// no action here but leave default values for return
						break;
				}
			}
		}
		
		return retval;
	}

	
	
	public Class getColumnClass(int c) {
		Class retval = null;
		
        Object o = getValueAt(0, c);
        if (o == null) {
        	retval = Object.class;
        } else {
        	retval = o.getClass();
        }
        
		return retval;
    }


	/**
	 * Only the update column of a non-virtual device is editable, so a virtual device can never be
	 * selected through the table.
	 */
	public boolean isCellEditable(int row, int col) {
		// cell isn't editable
		boolean retval = false;

		// virtual devices are not selectable
		if (col == COLNR_SELECTED && (devices.get(row).isVirtual() == false) ) {
			retval = true;
		}				
		
		return retval;
	}

	
	/**
	 * Edits to columns other than the update column are ignored. The value is cast to Boolean and
	 * stored in the device, then only that cell is reported as changed.
	 */
	public void setValueAt(Object value, int row, int col) {
		if (col == COLNR_SELECTED) {
			TW3Device dev = devices.get(row); 
			dev.setSelected((Boolean)value);
			this.fireTableCellUpdated(row, col);
		}
	}


	/**
	 * Tells listening tables that any row may have changed; call it after devices are added or
	 * removed, or after their state changes.
	 */
	public void update() {
		this.fireTableDataChanged();
	}
	

}
