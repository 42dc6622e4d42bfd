/*
 * Stand-in for the FTDI D2XX Java library (com.ftdichip.ftd2xx), which can't be had here.
 * The gateways are reached over TCP instead of USB: the system property "ftd2xx.devices"
 * lists them as "DESCRIPTION@HOST:PORT", several separated by ','.
 */
package com.ftdichip.ftd2xx;

import java.util.ArrayList;
import java.util.List;

public class Service
{
    public static final String DEVICES_PROPERTY = "ftd2xx.devices";

    public static Device[] listDevices()
    {
        List<Device> devices = new ArrayList<Device>();
        for ( String entry : System.getProperty(DEVICES_PROPERTY, "").split(",") )
        {
            int at = entry.lastIndexOf('@');
            int colon = entry.lastIndexOf(':');
            if ( at > 0 && colon > at )
                devices.add(new Device(entry.substring(0, at).trim(), entry.substring(at + 1, colon).trim(),
                        Integer.parseInt(entry.substring(colon + 1).trim())));
        }
        return devices.toArray(new Device[0]);
    }
}
