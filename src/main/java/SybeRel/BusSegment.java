/*
 * Pairs a description with a device list; both start empty rather than null.
 */
package SybeRel;

import java.io.Serializable;

public class BusSegment implements Serializable
{
	private DeviceList deviceList;
	private String description;
	
	public BusSegment()
	{
		description = "";
		deviceList = new DeviceList();		// dont use "null"
	}

	public final void setDescription(String val)
	{
		description = val;
	}
	
	public final void setDeviceList(DeviceList val)
	{
		deviceList = val;
	}
	
	public final String getDescription()
	{
		return description;
	}
	
	public final DeviceList getDeviceList()
	{
		return deviceList;
	}
	
	public void copyDeviceList(DeviceList sourceList)
	{
		// Refills the existing list in place, so anyone holding the result of getDeviceList sees
		// the change; passing that same list leaves it empty.
		deviceList.clear();
		deviceList.addAll(sourceList);
	}
	
}
