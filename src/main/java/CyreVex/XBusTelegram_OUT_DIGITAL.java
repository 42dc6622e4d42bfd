/*
 * Reads an output pattern from byte 3 and an optional mask from byte 4.
 */
package CyreVex;

public class XBusTelegram_OUT_DIGITAL extends
		XBusTelegram {

	public final int getOUT_DIGITAL_Pattern() {
		return data[ 3 ];
	}
	public final boolean isOUT_DIGITAL_MaskAvailable() {
		return super.size >= 6; 
	}
	public final int getOUT_DIGITAL_Mask() {
		return data[ 4 ];
	}
}
