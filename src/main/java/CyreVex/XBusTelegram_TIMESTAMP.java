/*
 * Reads and writes a time telegram. In the state byte 3, the low nibble holds the time source and
 * bits 7 and 6 flag time OK and leap second. From byte 4, a seconds value is converted through
 * Utilities to and from milliseconds.
 */
package CyreVex;

import SydeLix.Utilities;

public class XBusTelegram_TIMESTAMP extends
		XBusTelegram {

	public static final int MASK_TIMESOURCE		= 0x0F;
	public static final int TIMESOURCE_DCF		= 0x00;
	public static final int TIMESOURCE_WK01		= 0x01;
	public static final int TIMESOURCE_GPS		= 0x02;
	public static final int TIME_OK				= 0x80;
	public static final int LEAP_SEC			= 0x40;

	public final int getTIMESTAMP_State() {
		return data[ 3 ];
	}
	public final void setTIMESTAMP_State( int val ) {
		data[ 3 ] = val;
	}

	public final int getTIMESTAMP_Source() {
		return ( getTIMESTAMP_State() & MASK_TIMESOURCE );
	}

	public final boolean isTIMESTAMP_TimeOk() {
		return (( getTIMESTAMP_State() & TIME_OK )  != 0 );
	}

	public final boolean isTIMESTAMP_LeapSec() {
		return (( getTIMESTAMP_State() & LEAP_SEC )  != 0 );
	}


	public final long getTIMESTAMP_TimeInMillis() {
		long time = Utilities.BytearrayToAVRLong(data, 4);
		return time * 1000;
	}

	public final void setTIMESTAMP_TimeInMillis( long val ) {
			// Integer division drops the sub-second part, so writing 1500 reads back as 1000.
			Utilities.AVRLongToBytearray(data, 4, val / 1000 );
	}
	
	
}
