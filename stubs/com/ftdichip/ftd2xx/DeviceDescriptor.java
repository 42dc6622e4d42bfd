/*
 * Stand-in for the FTDI D2XX Java library: the description of a gateway (see Service).
 */
package com.ftdichip.ftd2xx;

public class DeviceDescriptor
{
    private final String productDescription;
    private final String serialNumber;

    DeviceDescriptor( String productDescription, String serialNumber )
    {
        this.productDescription = productDescription;
        this.serialNumber = serialNumber;
    }

    public String getProductDescription()
    {
        return productDescription;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }
}
