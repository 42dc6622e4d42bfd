/*
 * Decodes a group dimmer telegram. Byte 3 packs a ramp time and a start channel, and one dimmer
 * value per channel follows from byte 4. The channel count comes from the telegram size, and both
 * the overlap test and the value lookup work on channels start through start plus count minus one.
 */
package CyreVex;

public class XBusTelegram_LB_DIMM_GRP extends
		XBusTelegram {
	
	public final float getLB_DIMM_GRP_RampTime() {
		final float SCALE_TIME = 0.05f;
		// Bits 3 to 6 of byte 3 in steps of 0.05; for example, 0x2A gives (42>>3)&0x0F = 5, so
		// 0.25.
		return ((( (int) data[ 3 ] >> 3 ) & 0x0F ) * SCALE_TIME );
	}
	public final int getLB_DIMM_GRP_Startchannel() {
		return (int) data[ 3 ] & 0x07;
	}
	public final int getLB_DIMM_GRP_NbrsChannels() {
		return getSize() - 5;
	}
	
	public final boolean containsLB_DIMM_GRP_ChannelData( int startChannel, int nbrsChannels ) {
		int teleStartChan = getLB_DIMM_GRP_Startchannel();
		int teleNbrsChan = getLB_DIMM_GRP_NbrsChannels();
		// Inclusive overlap test: with telegram channels 2..4, start 4 and count 3 overlaps, while
		// start 5 does not.
		if( ( startChannel <= ( teleStartChan + teleNbrsChan - 1 ))
			&& (( startChannel + nbrsChannels - 1 ) >= teleStartChan ) )
			return true;
		else
			return false;
	}

	public final int getLB_DIMM_GRP_DimmerValue( int channel ) {
		int startChan = getLB_DIMM_GRP_Startchannel();
		int nbrsChan = getLB_DIMM_GRP_NbrsChannels();
		// Channels of 8 or more, and channels outside the telegram's range, read as 0; otherwise
		// the value sits at byte 4 plus the offset from the start channel.
		if( channel < 8 ) {
			if( ( channel < startChan ) || ( channel >= (startChan + nbrsChan ) ) )
				return 0;
			else
				return (int)data[ 4 + ( channel - startChan ) ];
		}
		else
			return 0;
	}
}
