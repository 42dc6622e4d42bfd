/*
 * Holds one Intel HEX record as a list of byte values: length, address high and low, type, data
 * bytes, then checksum. It renders the record as a colon-prefixed hex line. A record comes from a
 * parsed line, a blank record of a given data size, or explicit fields. The fill methods set
 * length, address and type, write data at absolute addresses and then recompute the checksum; code
 * that changes bytes directly must call fillChecksum itself. setByte grows the list with zeros as
 * needed, and the checksum slot always follows the current length.
 */
package SydeLix;

import java.util.ArrayList;

public class IntelHexRecord {

	
	/**
	 * The length byte, two address bytes, the type byte and the checksum byte surround the data.
	 */
	private final static int DATA_OVERHEAD = 5;
	private final static int DEFAULT_DATA_LENGTH = 0;
	private final static int DEFAULT_RECORD_LENGTH = ( DATA_OVERHEAD + DEFAULT_DATA_LENGTH );
	
	private final static int IDX_SIZE = 0;
	private final static int IDX_ADR_HIGH = 1;
	private final static int IDX_ADR_LOW = 2;
	private final static int IDX_TYPE = 3;
	private final static int IDX_DATA = 4;

	public final static int TYPE_DATA_RECORD = 0;
	public final static int TYPE_END_OF_FILE_RECORD = 1;
	public final static int TYPE_EXTENDED_SEGMENT_ADDRESS_RECORD = 2;
	public final static int TYPE_START_SEGMENT_ADDRESS_RECORD = 3;
	public final static int TYPE_EXTENDED_LINEAR_ADDRESS_RECORD = 4;
	public final static int TYPE_START_LINEAR_ADDRESS_RECORD = 5;

	private ArrayList<Integer> record;


	public IntelHexRecord() {
		record = createBlankRecord( DEFAULT_DATA_LENGTH );
	}


	public IntelHexRecord( int datasize ) {
		record = createBlankRecord( datasize );
	}


	/**
	 * Expects a line with a leading colon: characters 1-2 hold the length, 3-6 the address, 7-8
	 * the type, then hex pairs follow. Every remaining pair, checksum included, is stored from
	 * IDX_DATA on, so the line's own checksum lands at size + IDX_DATA as read.
	 */
	public IntelHexRecord( String rec ) {
		String substr;
		int val;
		int datasize = Integer.parseInt( rec.substring( 1, 3), 16);
		record = createBlankRecord( datasize );
		setSize( datasize );
		substr = rec.substring( 3, 7 );
		setAddress( Integer.parseInt( substr, 16 ));
		substr = rec.substring( 7, 9 );
		setType( Integer.parseInt( substr, 16 ));
		int length = rec.length();
		int idx = IDX_DATA;
		for( int i = 9; i < length; i +=2 ) {
			substr = rec.substring( i, i + 2 );
			setByte( idx++, Integer.parseInt( substr, 16 ));
		}
	}

	
	/**
	 * Starts with an empty data part. Each insert at IDX_DATA and upward pushes the zero checksum
	 * slot back, so when size equals data.length, fillChecksum writes the last slot.
	 */
	public IntelHexRecord( int size, int adr, int type, int[] data ) {
		record = createBlankRecord( DEFAULT_DATA_LENGTH );
		setSize( size );
		setAddress( adr );
		setType( type );
		int idx = IDX_DATA;
		for( int val: data  )
			record.add( idx++, val );
		fillChecksum();
	}
	

	public final void setSize( int val ) {
		setByte( IDX_SIZE, val );
	}


	public final int getSize() {
		return record.get( IDX_SIZE );
	}


	public final void setAddress( int val ) {
		setByte( IDX_ADR_HIGH, ( val >> 8 ) & 0xFF );
		setByte( IDX_ADR_LOW, val & 0xFF );
	}

	
	public final int getAddress() {
		return ( ( getAddressHigh() << 8 ) + getAddressLow() );
	}


	public final int getAddressLow() {
		return record.get( IDX_ADR_LOW );
	}


	public final int getAddressHigh() {
		return record.get( IDX_ADR_HIGH );
	}


	public final void setType( int val ) {
		setByte( IDX_TYPE, val );
	}


	public final int getType() {
		return record.get( IDX_TYPE );
	}


	public final void setData( int idx, int val ) {
		setByte( idx + IDX_DATA, val );
	}

	
	public final int getData( int idx ) {
		return record.get( idx + IDX_DATA );
	}

	
	public final void addData( int val ) {
		// Inserts before the checksum slot and then raises the length, so the checksum moves back
		// one place and stays stale until fillChecksum runs.
		record.add( getSize() + IDX_DATA, val );
		setSize( getSize() + 1 );
	}

	
	public final void setChecksum( int val ) {
		setByte( getSize() + IDX_DATA, val );
	}


	public final void fillChecksum() {
		setChecksum( calcChecksum() );
	}

	
	public final int getChecksum() {
		return record.get( getSize() + IDX_DATA );
	}

	
	public final int calcChecksum() {
		int chskm = 0;
		// Sums the length, address, type and data bytes, then takes the two's complement of the
		// low byte so that the whole record sums to zero mod 256; for example, 01 00 10 00 55 sums
		// to 0x66, giving 0x9A.
		for( int i = 0; i < ( getSize() + IDX_DATA ); i++ ) {
			chskm += record.get( i );
		}
		return ( (~chskm + 1) & 0xFF );
	}

	
	public final int writeDataByte( int adr, int val ) {
		// Maps an absolute address to a list index: with record address 0x100, address 0x102 gives
		// index 6, the third data byte. Addresses outside the data return -1.
		int idx = IDX_DATA + adr - getAddress();
		if(( idx < IDX_DATA )|| ( idx >= getSize() + IDX_DATA ))
			return -1;
		else {
			setByte( idx, val & 0xFF );
			return 0;
		}
	}

	
	public final int writeDataInteger( int adr, int val ) {
		int idx = IDX_DATA + adr - getAddress();
		// The upper bound is the five-byte overhead, so only the record's start address passes;
		// the value is then written low byte first.
		if(( idx < IDX_DATA )|| ( idx >= DEFAULT_RECORD_LENGTH ))
			return -1;
		else {
			setByte( idx, val & 0xFF );
			setByte( idx + 1, ( val >> 8 ) & 0xFF );
			return 0;
		}
	}


	public final int writeDataLong( int adr, long vlong ) {
		// Keeps only the low 32 bits and writes them low byte first, so 0x12345678 becomes 78 56
		// 34 12; the same start-address-only bound applies.
		int val = (int) vlong;
		int idx = IDX_DATA + adr - getAddress();
		if(( idx < IDX_DATA )|| ( idx >= DEFAULT_RECORD_LENGTH ))
			return -1;
		else {
			setByte( idx, val & 0xFF );
			val >>= 8;
			setByte( idx + 1, val & 0xFF );
			val >>= 8;
			setByte( idx + 2, val & 0xFF );
			val >>= 8;
			setByte( idx + 3, val & 0xFF );
			return 0;
		}
	}

	
	/**
	 * Size and address must be set before the write, since the write index and its bound come from
	 * them.
	 */
	public final void fillSingleDataByte( int adr, int val ) {
		setSize( 1 );
		setAddress( adr );
		setType( TYPE_DATA_RECORD );
		writeDataByte( adr, val );
		fillChecksum();
	}


	public final void fillSingleDataInteger( int adr, int val ) {
		setSize( 2 );
		setAddress( adr );
		setType( TYPE_DATA_RECORD );
		writeDataInteger( adr, val );
		fillChecksum();
	}


	public final void fillSingleDataLong( int adr, long val ) {
		setSize( 4 );
		setAddress( adr );
		setType( TYPE_DATA_RECORD );
		writeDataLong( adr, val );
		fillChecksum();
	}


	/**
	 * Returns -1 if the array is shorter than length or a write falls outside, and in that case
	 * fillChecksum is not reached.
	 */
	public final int fillArrayDataByte( int adr, int[] data, int length ) {
		if( data.length < length )
			return -1;
		setSize( length );
		setAddress( adr );
		setType( TYPE_DATA_RECORD);
		for( int i = 0; i < length; i++ ) {
			if( writeDataByte( adr + i, data[i] ) != 0 )
				return -1;
		}
		fillChecksum();
		return 0;
	}
	
	
	
	/**
	 * True when the inclusive record range start..start+size-1 overlaps the inclusive query range,
	 * through start inside, end inside, or the record spanning the range; for example, record
	 * 0x10-0x1F and range 0x18-0x30 match by the end. Non-data records are never within range.
	 */
	public final Boolean withinRange( int range_start, int range_end ) {
		Boolean within = false;

		if( isDataRecord() == true ) {
			int record_start = getAddress();
			int record_end = ( record_start + getSize() - 1 );
			if(		( (( range_start <= record_start )&&( record_start <= range_end ))
					|| (( range_start <= record_end )&&( record_end <= range_end ))
					|| ( record_start < range_start )&&( range_end < record_end )))
					within = true;
		}
	
		return within;
	}
	
	
	public final Boolean isDataRecord() {
		return ( getType() == TYPE_DATA_RECORD );
	}

	
	@Override
	public final String toString() {
		String line = ":";
		// Prints every list value after the colon, checksum included, two hex digits each.
		for (int value : record )
			line += TextTools.getByteInHexString( value );
		return line;
	}

	
	private ArrayList<Integer> createBlankRecord( int datasize ) {
		int recordsize = datasize + DATA_OVERHEAD;
		ArrayList<Integer> new_rec = new ArrayList<Integer>( recordsize );
		for( int i = 0; i < recordsize; i++ ) {
			new_rec.add( 0 );
		}
		return new_rec;
	}

	
	private void setByte( int index, int val ) {
		// Pads with zeros up to the index so that any position can be set; an existing value is
		// overwritten.
		if( index >= record.size() ) {
			record.ensureCapacity( index + 1 );
			while( index >= record.size() ) {			
				record.add( 0 );
			}
		}
		record.set( index, val );
	}

}
