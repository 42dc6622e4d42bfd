/*
 * Decodes a universal input telegram. Byte 3 holds a scale code that matches one of the constants
 * below, byte 4 an index, and the low five bits of byte 5 a payload length. Payload bytes start at
 * byte 6, and the array getter copies exactly that many of them.
 */
package CyreVex;

import java.util.Arrays;

public class XBusTelegram_IN_UNIVERSAL extends
		XBusTelegram {

	/**
	 * Scale codes to compare with getIN_UNIVERSAL_Scale; codes 4 to 30 have no constant here.
	 */
	public static final int	SCALE_TEMPERATURE_0_32_C			= 0;
	public static final int	SCALE_TEMPERATURE_0_50_C			=  1;
	public static final int	SCALE_HUMIDITY_0_100				=  2;
	public static final int	SCALE_BRIGHTNESS_0_2500_LX			=  3;
	public static final int	SCALE_DIGITAL_8_BIT					=  31;
	public static final int	SCALE_BRIGHTNESS_0_125_LX			=  32;
	public static final int	SCALE_BRIGHTNESS_0_250_LX			=  33;
	public static final int	SCALE_BRIGHTNESS_0_500_LX			=  34;
	public static final int	SCALE_BRIGHTNESS_0_50_KLX			=  35;
	public static final int	SCALE_BRIGHTNESS_0_100_KLX			=  36;
	public static final int	SCALE_WINDSPEED_0_120_KMH			=  37;
	public static final int	SCALE_TEMPERATURE_M20_P40_C			=  38;
	public static final int	SCALE_HOURS_0_255_H					=  39;
	public static final int	SCALE_FREQUENCY_0_65535_HZ			=  40;
	public static final int	SCALE_S0_COUNTER_0_255				=  41;
	public static final int	SCALE_VOLTAGE_0_10_V				=  42;
	public static final int	SCALE_VOLTAGE_1_10_V				=  43;
	public static final int	SCALE_CURRENT_0_20_MA				=  44;
	public static final int	SCALE_CURRENT_4_20_MA				=  45;
	public static final int	SCALE_PRECIPITATION					=  46;
	public static final int	SCALE_BRIGHTNESS_0_65535_LX			=  47;


	public final int getIN_UNIVERSAL_Scale() {
		return data[ 3 ];
	}
	public final int getIN_UNIVERSAL_Index() {
		return data[ 4 ];
	}
	public final int getIN_UNIVERSAL_Size() {
		// Only the low five bits count, so the length is 0 to 31; for example, 0x23 gives 3.
		return data[ 5 ] & 0x1F;
	}
	/**
	 * The index is relative to byte 6 and is not limited by the size field.
	 */
	public final int getIN_UNIVERSAL_Data( int indx ) {
		return data[ 6 + indx ];
	}
	public final int[] getIN_UNIVERSAL_Data() {
		// Copies bytes 6 up to 6 plus size into a new array, so a size of 3 returns data[6..8];
		// copyOfRange pads with zeros past the array end.
		int start = 6;
		int end = start + getIN_UNIVERSAL_Size();
		return Arrays.copyOfRange( data, start, end );
	}
}
