/*
 * Decodes a universal output telegram whose method names match the analog ones but whose layout is
 * wider. Byte 3 is the command, byte 4 the start index, byte 6 the time/gradient byte, and channel
 * values start at byte 7. The data bytes from byte 6 can also be read as interleaved pattern/mask
 * pairs and folded into 32-bit words.
 */
package CyreVex;

public class XBusTelegram_OUT_UNIVERSAL extends
		XBusTelegram {

	public final int getOUT_ANALOG_Startindex() {
		return (int) data[ 4 ]; 
	}
	public final int getOUT_ANALOG_Befehl() {
		return ( (int) data[ 3 ] );
	}
	public final int getOUT_ANALOG_TimeGradient() {
		return (int) data[ 6 ];
		}
	public final float getOUT_ANALOG_RampTime() {
		final int[] FACTORS = { 1, 10, 100, 1000 };
		final float SCALE_TIME = 0.05f;
		int raw = getOUT_ANALOG_TimeGradient();
		// Same ramp rule as the analog form: the top two bits choose 1, 10, 100 or 1000 times the
		// low six bits in 0.05 steps.
		int mult = ( raw >> 6 ) & 0x03;
		return ( ( raw & 0x3F ) * SCALE_TIME * FACTORS[ mult ] );
	}
	public final float getOUT_ANALOG_RampGradient() {
		final float SCALE_GRADIENT = ( 255f * 100f );
		int raw = getOUT_ANALOG_TimeGradient();
		return ( raw * SCALE_GRADIENT );
	}
	public final int getOUT_ANALOG_NbrsChannels() {
		return getSize() - 8;
	}
	public final int getOUT_ANALOG_DimmerValue( int channel ) {
		int startChan = getOUT_ANALOG_Startindex();
		int nbrsChan = getOUT_ANALOG_NbrsChannels();
		if( ( channel < startChan ) || ( channel >= (startChan + nbrsChan ) ) )
			return 0;
		else
			return (int)data[ 7 + ( channel - startChan ) ];
	}
	public final int getOUT_ANALOG_Datasize() {
		return getSize() - 7;
	}
	public final int getOUT_ANALOG_Data( int index ) {
		return data[ 6 + index ];
	}
	public final int getOUT_ANALOG_DigitalPattern() {
		int sum = 0;
		int startIdx = getOUT_ANALOG_Startindex();
		// Even data bytes are pattern bytes, each placed in byte lane startIdx + i; with start
		// index 1 and two pairs, data[6] lands in bits 8-15 and data[8] in bits 16-23. An odd
		// leftover byte is dropped by the halving.
		int byteCount = getOUT_ANALOG_Datasize() / 2;
		for( int i = 0; i < byteCount; i++ )
			sum |= getOUT_ANALOG_Data ( 2 * i ) << ( 8 * ( i + startIdx ) );
		return sum;
	}
	public final int getOUT_ANALOG_DigitalMask() {
		int sum = 0;
		int startIdx = getOUT_ANALOG_Startindex();
		int byteCount = getOUT_ANALOG_Datasize() / 2;
		// Odd data bytes, the ones between the pattern bytes, form the mask in the same lanes.
		for( int i = 0; i < byteCount; i++ )
			sum |= getOUT_ANALOG_Data ( 2 * i + 1 ) << ( 8 * ( i + startIdx ) );
		return sum;
	}
}
