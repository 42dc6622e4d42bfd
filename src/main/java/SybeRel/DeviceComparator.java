/*
 * Supplies comparators for sorting devices by ID, address, type or user description. Each one
 * first puts non-virtual devices before virtual ones, then non-lost before lost, and only then
 * compares its own key, so each group stays together. toString gives each comparator a label from
 * the application's resource bundle.
 */
package SybeRel;

import SelraRia.TW3Device;

import java.util.Comparator;

public class DeviceComparator
{
	public Comparator<TW3Device> getComparatorXBusIDAscending()
	{
		return new ComparatorXBusIDAscending();
	}
	public Comparator<TW3Device> getComparatorAddressAscending()
	{
		return new ComparatorAddressAscending();
	}
	public Comparator<TW3Device> getComparatorDeviceTypeAscending()
	{
		return new ComparatorDeviceTypeAscending();
	}
	public Comparator<TW3Device> getComparatorUserDescriptionAscending()
	{
		return new ComparatorUserDescriptionAscending();
	}

	
	/**
	 * Inner, non-static classes: create them through the getters or from an enclosing
	 * DeviceComparator instance.
	 */
	public class ComparatorXBusIDAscending implements Comparator<TW3Device>
	{
		public int compare(TW3Device d1, TW3Device d2)
		{
			int retval;
			// Each assignment keeps the first non-zero result, so the key is compared only when
			// both grouping checks tie.
			if ((retval = compareVirtual(d1, d2)) == 0 && (retval = compareLost(d1, d2)) == 0)
			{
				if (d1.getTW3_ID() < d2.getTW3_ID())
					retval = -1;
				else if (d1.getTW3_ID() > d2.getTW3_ID())
					retval = 1;
				else 
					retval = 0;
			}
			return retval;
		}
		public String toString()
		{
			return Main.bundle.getString("XBUS-ID");
		}
	}
	public class ComparatorAddressAscending implements Comparator<TW3Device>
	{
		public int compare(TW3Device d1, TW3Device d2)
		{
			int retval;
			if ((retval = compareVirtual(d1, d2)) == 0 && (retval = compareLost(d1, d2)) == 0)
			{
				// Address space is compared first; the address decides only within the same space.
				if (d1.getAddrSpace() < d2.getAddrSpace())
					retval = -1;
				else if (d1.getAddrSpace() > d2.getAddrSpace())
					retval = 1;
				else if (d1.getAddress() < d2.getAddress())
					retval = -1;
				else if (d1.getAddress() > d2.getAddress())
					retval = 1;
				else 
					retval = 0;
			}
			return retval;
		}
		public String toString()
		{
			return Main.bundle.getString("ADRESSE");
		}
	}
	public class ComparatorDeviceTypeAscending implements Comparator<TW3Device>
	{
		public int compare(TW3Device d1, TW3Device d2)
		{
			int retval;
			if ((retval = compareVirtual(d1, d2)) == 0 && (retval = compareLost(d1, d2)) == 0)
			{
				// A device without a type string sorts after all devices that have one; strings
				// compare with case-sensitive String.compareTo.
				if (d1.getDevice_TypeAsString() == null && d2.getDevice_TypeAsString() == null)
					retval =  0;
				else if (d1.getDevice_TypeAsString() == null)
					retval =  1;
				else if (d2.getDevice_TypeAsString() == null)
					retval =  -1;
				else
					retval =  d1.getDevice_TypeAsString().compareTo(d2.getDevice_TypeAsString());
			}
			return retval;
		}
		public String toString()
		{
			return Main.bundle.getString("GERÄTETYP"); 
		}
	}
	public class ComparatorUserDescriptionAscending implements Comparator<TW3Device>
	{
		public int compare(TW3Device d1, TW3Device d2)
		{
			int retval;
			if ((retval = compareVirtual(d1, d2)) == 0 && (retval = compareLost(d1, d2)) == 0)
			{
				// Same null rule as for type: devices without a description go last.
				if (d1.getUserDescription() == null && d2.getUserDescription() == null)
					retval =  0;
				else if (d1.getUserDescription() == null)
					retval =  1;
				else if (d2.getUserDescription() == null)
					retval =  -1;
				else
					retval =  d1.getUserDescription().compareTo(d2.getUserDescription());
			}
			return retval;
		}
		public String toString()
		{
			return Main.bundle.getString("BEZEICHNUNG"); 
		}
	}
	
	/**
	 * Returns 1 when only d1 is virtual, which pushes virtual devices to the end of an ascending
	 * sort.
	 */
	private static int compareVirtual(TW3Device d1, TW3Device d2)
	{
		if (d1.isVirtual() && !d2.isVirtual())
			return 1;
		else if (!d1.isVirtual() && d2.isVirtual())
			return -1;
		else
			return 0;
	}
	private static int compareLost(TW3Device d1, TW3Device d2)
	{
		if (d1.isLost() && !d2.isLost())
			return 1;
		else if (!d1.isLost() && d2.isLost())
			return -1;
		else
			return 0;
	}
	
}
