package CyreVex;

import SydeLix.Utilities;

/**
 * Reads the switch group pattern through Utilities.BytearrayToAVRInt, starting at byte 3.
 */
public class XBusTelegram_LB_SCHALT_GRP extends
		XBusTelegram {
	
	public final int getLB_SCHALT_GRP_Pattern() {
		return Utilities.BytearrayToAVRInt( data, 3 );
	}
}
