/*
 * Integer codes for the kind of process data, 0 meaning no type and being the ProcessData default.
 * ProcessData.setType stores them, and calcKey combines them with a channel.
 */
package GarveBex;

public class PDTypes {
    /**
     * Every code fits in the 8 bits that setType keeps; the key is type | channel << 8, so
     * TEMPERATURE_IST on channel 2 gives 5 + 512 = 517.
     */
    public final static  int UNDEFINED         =  0;
    
    public final static  int DIGITAL_INPUTS    =  1;
    public final static  int BUTTONS           =  2;
    public final static  int RM_LEDS           =  3;
    public final static  int BRIGHTNESS        =  4;
    public final static  int TEMPERATURE_IST   =  5;
    public final static  int TEMPERATURE_SOLL  =  6;
    public final static  int HUMIDITY          =  7;
    public final static  int RELAYS            =  8;
    public final static  int DIMMER            =  9;
    public final static  int PRESENCE          = 10;
    public final static  int FREQUENCY         = 11;
    public final static  int SO_IMPULSE        = 12;
    public final static  int VOLTAGE           = 13;
    public final static  int CURRENT           = 14;
    public final static  int PRECIPITATION     = 15;
    public final static  int DIGITAL_BIT       = 16;
    public final static  int TWILIGHT          = 17;
    public final static  int SUN               = 18;
    public final static  int WIND              = 19;
    public final static  int TIMESTAMP         = 20;
    public final static  int BRIGHTNESS_CENTER = 21;
    public final static  int BRIGHTNESS_LOWEST = 22;
}
