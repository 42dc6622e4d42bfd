/*
 * Groups a device list by device type into entries that count devices and collect their address
 * strings. The summary is itself a linked list of entries. update clears it before adding, while
 * add merges into what is already there, so repeated add calls keep counting up. Each entry keeps
 * its addresses free of duplicates and sorts them after every add pass.
 */
package SydeLix;

import SelraRia.TW3Device;

import SybeRel.DeviceList;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class DeviceSummary extends LinkedList<DeviceSummary.Entry> {

	public void update( DeviceList list ) {
		this.clear();
		add( list );
	}
	
	public void add( DeviceList list ) {
		// Linear search by type; the first matching entry gets the count increase and the address.
		for( TW3Device device : list ) {
			boolean found = false;
			for( Entry entry: this ) {
				if( device.getDevice_Type() == entry.getDevice_Type() ) {
					entry.incDevice_Counts();
					entry.addDevice_Address( device.getAddressAsString() );
					found = true;
					break;
				}
			}
			if( found == false ) {
				Entry new_entry = new DeviceSummary.Entry();
				new_entry.setDevice_Type( device.getDevice_Type() );
				new_entry.setDevice_Type_String( device.getDevice_TypeAsString() );
				new_entry.addDevice_Address( device.getAddressAsString() );
				// Counts grow per device even when the address string is already listed, so a
				// count can exceed the number of addresses.
				new_entry.setDevice_Counts( 1 );
				this.add( new_entry ); 
			}
		}
		// Sorting runs once after all merges and uses natural string order, so "10" comes before
		// "9".
		for( Entry entry: this )
			Collections.sort( entry.device_addresses );
	}

	
	/**
	 * A non-static inner class, so each entry is tied to the summary instance that created it.
	 */
	public class Entry {

		private int device_type;
		private String device_type_string;
		private int device_counts;
		private LinkedList<String> device_addresses = new LinkedList<String>();

		public int getDevice_Type() {
			return device_type;
		}

		public String getDevice_Type_String() {
			return device_type_string;
		}

		public int getDevice_Counts() {
			return device_counts;
		}

		public void setDevice_Type( int DeviceType ) {
			device_type = DeviceType;
		}

		public void setDevice_Type_String( String DeviceTypeString ) {
			device_type_string = DeviceTypeString;
		}

		public void setDevice_Counts( int DeviceCounts ) {
			device_counts = DeviceCounts;
		}

		public void incDevice_Counts( ) {
			device_counts++;
		}

		public LinkedList<String> getDevice_Addresses() {
			return device_addresses;
		}

		public String getDevice_AddressesAsString() {
			// Starts as null, so an entry without addresses returns null; otherwise addresses are
			// joined with a comma and a space, for example "1, 2".
			String retval = null;
			for( String adr: device_addresses ) {
				if( retval == null )
					retval = "";
				else
					retval += ", ";
				retval += adr;
			}
			return retval;
		}

		public void setDevice_Addresses( LinkedList<String> device_addresses ) {
			// Stores the caller's list reference itself, so later adds and sorts change that list.
			this.device_addresses = device_addresses;
		}

		/**
		 * Linear equality scan keeps each address string at most once.
		 */
		public void addDevice_Address( String newadr ) {
			boolean found = false;
			Iterator<String> itr = device_addresses.iterator();
			while( itr.hasNext() ) {
				String inlist = itr.next();
				if( inlist.equals( newadr ) ) {
					found = true;
					break;
				}
			}
			if( found == false )
				device_addresses.add( newadr );
		}

	}
}
