/*
 * Presents a linked list of firmware entries as a read-only Swing table with seven columns and one
 * row per entry. The constructor looks up the column headings from Main.bundle once, and
 * getValueAt turns each entry's device type, versions and file names into display values. The
 * model keeps the list it was given, so after that list changes the owner calls update to make
 * attached tables read it again.
 */
package SydeLix;

import SelraRia.TW3Device;

import SybeRel.Main;
import SybeRel.TW3Firmware;

import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class TMDeviceFirmwareList extends AbstractTableModel {

	public final int COLNR_GERAET = 0;
	public final int COLNR_HW_VER = 1;
	public final int COLNR_SW_VER = 2;
	public final int COLNR_ZIP_FILE =3;
	public final int COLNR_PROPERTY_FILE =4;
	public final int COLNR_FLASH_FILE =5;
	public final int COLNR_EEPROM_FILE =6;

	private LinkedList<TW3Firmware> firmlist;
	/**
	 * Column headings keyed by column number. getColumnCount returns the size of this map, so a
	 * new column needs both a constant and an entry here.
	 */
	private final HashMap<Integer, String> MAP_COLNAME = new HashMap<Integer, String>();

	
	public TMDeviceFirmwareList(LinkedList<TW3Firmware> list) {
		super();

		this.firmlist = list;

		// init Column Names
		MAP_COLNAME.put(COLNR_GERAET, Main.bundle.getString("GERÄT"));
		MAP_COLNAME.put(COLNR_HW_VER, Main.bundle.getString("HW-REVISION"));
		MAP_COLNAME.put(COLNR_SW_VER, Main.bundle.getString("SW-VERSION"));
		MAP_COLNAME.put(COLNR_ZIP_FILE, Main.bundle.getString("FIRMWARESAMMLUNG"));
		MAP_COLNAME.put(COLNR_PROPERTY_FILE, Main.bundle.getString("PROPERTY"));
		MAP_COLNAME.put(COLNR_FLASH_FILE, Main.bundle.getString("FLASH"));
		MAP_COLNAME.put(COLNR_EEPROM_FILE, Main.bundle.getString("EEPROM"));
	}

	
	public String getColumnName(int col) {
		// return the column's name
		return MAP_COLNAME.get(col).toString();
	}
	

	public synchronized int getRowCount() {
		// count with firmware entries 
		return firmlist.size();
	}
	

	public int getColumnCount() {
		// count with columns
		return MAP_COLNAME.size();
	}


	/**
	 * Reads the entry at the row position, then picks the field for the column. A null entry, or a
	 * column with no case, gives null.
	 */
	public synchronized Object getValueAt(int row, int col) {
		// check with row is about
		TW3Firmware firm = firmlist.get(row);
		
		// get the short value to be shown here
		Object retval = null;
		
		if ( firm != null ) {
			// return the value wanted

			switch(col) {
			
				case COLNR_GERAET:
					retval = TW3Device.getDevice_TypeAsString( firm.getDevice_Type() );
					break;
	
				case COLNR_SW_VER:
					retval = TW3Device.getVersionAsString( firm.getSW_Version() ); 
					break;
	
				// The hardware version is shown as a hex byte string, while the software version
				// above goes through TW3Device's version formatter.
				case COLNR_HW_VER:
					retval = TextTools.getByteInHexString( firm.getHW_Version() );
					break;
					
				case COLNR_ZIP_FILE:
					retval = firm.getZIP_FileName();
					break;
				
				case COLNR_PROPERTY_FILE:
					retval = firm.getProperties_File();
					break;
				
				case COLNR_FLASH_FILE:
					retval = firm.getFlash_File();
					break;
	
				case COLNR_EEPROM_FILE:
					retval = firm.getEEPROM_File();
					break;
	
	
				default:
					// no action here but leave default values for return
					break;
			}
		}
		
		return retval;
	}

	
	
	/**
	 * Takes each column's class from the value in row 0, so JTable chooses its renderer from what
	 * the first entry holds. A null value there gives Object.class.
	 */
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


	public boolean isCellEditable(int row, int col) {
		// cell isn't editable
		boolean retval = false;

		return retval;
	}

	/**
	 * Tells listening tables that any row may have changed; call it after the list is edited.
	 */
	public void update() {
		this.fireTableDataChanged();
	}
	

}
