/*
 * Stand-in for the FTDI D2XX Java library: the serial line settings, which a TCP connection
 * does not have (a serial-to-TCP bridge sets them on the real line).
 */
package com.ftdichip.ftd2xx;

public class Port
{
    public void setBaudRate( int baudRate )
    {
    }

    public void setDataCharacteristics( DataBits dataBits, StopBits stopBits, Parity parity )
    {
    }
}
