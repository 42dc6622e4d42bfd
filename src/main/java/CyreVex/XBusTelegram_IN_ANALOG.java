package CyreVex;

/**
 * Abgeleitete X-Bus-Telegrammklasse für ein Analogwerte übermittelnd Telegramm
 */
public class XBusTelegram_IN_ANALOG extends XBusTelegram
{
    // Skalenwerte für analoge Sensorwerte
    public static final int SCALE_TEMPERATURE_0_32_C=0; //Temperaturen 0-32°C
    public static final int SCALE_TEMPERATURE_0_50_C=1; //Temperaturen 0-50°C
    public static final int SCALE_HUMIDITY_0_100=2; //Luftfeuchte 0-100% RH
    public static final int SCALE_BRIGHTNESS_0_2500_LX=3; //Beleuchtungsstärke 0-2500lx

    /**
     * 31 is the largest 5-bit scale, with all scale bits set.
     */
    public static final int SCALE_DIGITAL_8_BIT=31; //Eingänge bei programmierten Mastern mit Analog-RM

    public final int getIN_ANALOG_Type()
    {
        return data[IDX_DATA];
    }

    public final int getIN_ANALOG_Value()
    {
        return data[IDX_DATA+1];
    }

    public final int getIN_ANALOG_Index()
    {
        // Type byte: bits 0-2 are the index, bits 3-7 the scale. Example: 0x1A gives index 2 and
        // scale 3, brightness.
        return (this.getIN_ANALOG_Type() & 0x07);
    }

    public final int getIN_ANALOG_Scale()
    {
        return ( (this.getIN_ANALOG_Type() >> 3) & 0x1F);
    }
}
