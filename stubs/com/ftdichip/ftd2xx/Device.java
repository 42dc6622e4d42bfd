/*
 * Stand-in for the FTDI D2XX Java library: one gateway, whose byte streams are a TCP connection
 * (see Service).
 */
package com.ftdichip.ftd2xx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stands in for a gateway: open connects a TCP socket to the listed host and port, whose streams
 * replace the USB streams.
 */
public class Device
{
    private final DeviceDescriptor descriptor;
    private final String host;
    private final int port;
    private Socket socket;

    Device( String description, String host, int port )
    {
        this.descriptor = new DeviceDescriptor(description, host + ":" + port);
        this.host = host;
        this.port = port;
    }

    public void open() throws IOException
    {
        if ( socket == null || socket.isClosed() )
            socket = new Socket(host, port);
    }

    public void close() throws IOException
    {
        if ( socket != null )
            socket.close();
    }

    public DeviceDescriptor getDeviceDescriptor()
    {
        return descriptor;
    }

    public void setTimeout( long timeout )
    {
    }

    public void setLatencyTimer( int latency )
    {
    }

    public Port getPort()
    {
        return new Port();
    }

    public InputStream getInputStream() throws IOException
    {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }
}
