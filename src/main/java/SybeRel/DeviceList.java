/*
 * A linked list of devices that adds lookup by ID.
 */
package SybeRel;

import SelraRia.TW3Device;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class DeviceList extends LinkedList<TW3Device> implements Serializable
{

	/**
	 * Linear scan returning the first device whose ID matches, or null if none does.
	 */
	public TW3Device getDeviceByID(long id)
	{
		TW3Device retval = null;
		Iterator itr = super.iterator();
		while (itr.hasNext() && retval == null)
		{
			TW3Device dev = (TW3Device)itr.next();
			if (dev.getTW3_ID() == id)
				retval = dev;
		}
		return retval;			
	}
	
}
