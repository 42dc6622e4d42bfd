/*
 * Exposes five LED bit patterns read straight from bytes 3 to 7: red, green, blue, blink and
 * brightness, in that order.
 */
package CyreVex;

public class XBusTelegram_RM_LED extends
		XBusTelegram {

	public final int getRM_LED_RED_Pattern() {
		return data[ 3 ];
	}
	public final int getRM_LED_GREEN_Pattern() {
		return data[ 4 ];
	}
	public final int getRM_LED_BLUE_Pattern() {
		return data[ 5 ];
	}
	public final int getRM_LED_BLINK_Pattern() {
		return data[ 6 ];
	}
	public final int getRM_LED_BRIGHT_Pattern() {
		return data[ 7 ];
	}
}
