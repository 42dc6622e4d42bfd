/*
 * Decodes an analog output telegram. Byte 3 packs a start channel in its low three bits and a
 * command in its upper five bits, and byte 4 is a time/gradient byte. Channel values follow from
 * byte 5.
 */
package CyreVex;

public class XBusTelegram_OUT_ANALOG extends
		XBusTelegram {
	
	public final int getOUT_ANALOG_Startindex() {
		return (int) data[ 3 ] & 0x07; 
	}
	public final int getOUT_ANALOG_Befehl() {
		return ( (int) data[ 3 ] >> 3 ) & 0x1F;
	}
	public final int getOUT_ANALOG_TimeGradient() {
		return (int) data[ 4 ];
		}
	public final float getOUT_ANALOG_RampTime() {
		final int[] FACTORS = { 1, 10, 100, 1000 };
		final float SCALE_TIME = 0.05f;
		int raw = getOUT_ANALOG_TimeGradient();
		// The top two bits pick a factor of 1, 10, 100 or 1000 for the low six bits in 0.05 steps;
		// for example, 0x45 gives 5 * 0.05 * 10 = 2.5.
		int mult = ( raw >> 6 ) & 0x03;
		return ( ( raw & 0x3F ) * SCALE_TIME * FACTORS[ mult ] );
	}
	public final float getOUT_ANALOG_RampGradient() {
		final float SCALE_GRADIENT = ( 255f * 100f );
		int raw = getOUT_ANALOG_TimeGradient();
		return ( raw * SCALE_GRADIENT );
	}
	public final int getOUT_ANALOG_NbrsChannels() {
		return getSize() - 6;
	}
	public final int getOUT_ANALOG_DimmerValue( int channel ) {
		int startChan = getOUT_ANALOG_Startindex();
		int nbrsChan = getOUT_ANALOG_NbrsChannels();
		// Channels of 8 or more, or outside start..start+count-1, return 0; otherwise the value is
		// read at byte 5 plus the offset.
		if( channel < 8 ) {
			if( ( channel < startChan ) || ( channel >= (startChan + nbrsChan ) ) )
				return 0;
			else
				return (int)data[ 5 + ( channel - startChan ) ];
		}
		else
			return 0;
	}
}
