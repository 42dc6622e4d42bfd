/*
 * Reads the input bit pattern from byte 3 of the telegram data.
 */
package CyreVex;

public class XBusTelegram_IN_DIGITAL extends
	XBusTelegram {

	public final int getIN_DIGITAL_Pattern() {
		return data[ 3 ];
	}
}
