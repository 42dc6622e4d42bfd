/*
 * Stand-in for the FTDI D2XX Java library: a serial line setting (see Port).
 */
package com.ftdichip.ftd2xx;

public enum Parity
{
    EVEN
}
