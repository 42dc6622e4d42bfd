package SydeLix;

import java.util.ArrayList;

/**
 * Generic Memory block, usable for ROM/RAM/EEPROM content representation based on Intel-Hex records.
 */
public class Memory {
	
	/**
	 * One entry per address from start_address to end_address, so index = address - start_address.
	 * Each entry is a byte 0..255, or NOT_INITIALISED (-1) where nothing was written.
	 */
	private ArrayList<Integer> data = new ArrayList<Integer>();
	/**
	 * Start -1 and end -2 make getSize() return -2 - (-1) + 1 = 0 while the memory is empty.
	 */
	private int start_address = -1;
	private int end_address = -2;
	private int max_record_data_size = 16;
	private final int NOT_INITIALISED = -1;
	private ArrayList<MemoryRange> cutout_ranges = new ArrayList<MemoryRange>(); 
	
	
	/**
	 * Default Constructor
	 */
	public Memory() {
		super();
		
	}

	
	/**
	 * Constructor for range, with given start address and size
	 * @param memory_startaddress
	 * @param memory_size
	 */
	public Memory(int memory_startaddress, int memory_size) {
		setStartAddress(memory_startaddress);
		// The end address is inclusive, e.g. start 0x100 with size 0x40 gives end 0x13F.
		setEndAddress(memory_startaddress + memory_size - 1);
	}


	/**
	 * Constructor, initialize memory with a given list of Intel Hex records  
	 * @param intelrecords - list of Intel Hex records, which used for initialization
	 */
	public Memory(ArrayList<IntelHexRecord> intelrecords) {
		super();
		// The start is set first. setEndAddress only resizes once the start is non-negative, so
		// this order lets it allocate the whole range in one step.
		setStartAddress(findLowestAddress(intelrecords));
		setEndAddress(findHighestAddress(intelrecords));
		writeIntelRecords(intelrecords);

	}

	
	/**
	 * Get the first byte address within the memory range  
	 * @return NOT_INITIALISED = memory not initialised <br> 	
	 */
	public final int getStartAddress() {
		return this.start_address;
	}


	/**
	 * Get the last byte address within the memory range  
	 * @return -2 = memory not initialised <br> 	
	 */
	public final int getEndAddress() {
		return this.end_address;
	}


	/**
	 * Get the number of data bytes in memory
	 * @return number of bytes, 0 = memory not initialised
	 */
	public final int getSize() {
		return this.getEndAddress() - this.getStartAddress() + 1;
	}


	/**
	 * Reset start address in memory block <br><br>
	 * Memory size will be enlarged or reduced, depending on new start address.
	 * @param newadr
	 */
	public final void setStartAddress(int newadr) {
		this.start_address = newadr;

		// memory already initialised?
		if (this.getEndAddress() >= 0 && this.getEndAddress() >= newadr) {

			// adjust data size with given new address
			int diff = this.getSize() - this.data.size();

			// The list is grown or shrunk at the front, so existing bytes keep their addresses
			// when the start moves. This only runs while the end address is set and not below the
			// new start.
			if (diff > 0) {
				for (; diff > 0; diff--) {
					this.data.add(0, this.NOT_INITIALISED);
				}
			} else {
				if (diff < 0) {
					for (; diff < 0; diff++) {
						this.data.remove(0);
					}
				}
			}
		}
	}


	/**
	 * Reset end address in memory block
	 * Memory size will be enlarged or reduced, depending on new end address.
	 * @param newadr
	 */
	public final void setEndAddress(int newadr) {
		this.end_address = newadr;

		// memory already initialised?
		if (this.getStartAddress() >= 0 && this.getStartAddress() <= newadr) {

			// adjust data size with given new address
			int diff = this.getSize() - this.data.size();

			// The list is grown or shrunk at the back, which leaves the bytes from the start
			// address onward in place.
			if (diff > 0) {
				for (; diff > 0; diff--) {
					this.data.add(this.NOT_INITIALISED);
				}
			} else {
				if (diff < 0) {
					for (; diff < 0; diff++) {
						this.data.remove(this.data.size() - 1);
					}
				}
			}
		}
	}


	/**
	 * Read a byte at a certain address
	 * @param address - address of byte to be read
	 * @return - Data byte value, 0..255 <br>
	 * NOT_INITIALISED = Requested byte is outside available memory ranges
	 */
	public final int readDataByte(int address) {
		// A byte outside the range and an in-range byte that was never written both return -1.
		if ((this.getStartAddress() <= address) && (address <= this.getEndAddress())) {
			// memory location available
			return this.data.get(address - this.getStartAddress());
		} else {
			// address outside range
			return this.NOT_INITIALISED;
		}
	}


	/**
	 * Write a byte to address, expand memory range if necessary
	 * @param address - Address where the byte is to be written
	 * @param value - data byte value, 0..255
	 */
	public final void writeDataByte(int address, int value) {

		// The range must be expanded first so the list index is valid. A write below the start
		// shifts all stored bytes up by the difference.
		this.expandDataRange(address, 1);
		this.data.set(address - this.getStartAddress(), value);
	}


	/**
	 * write a Intel Hex Record to memory
	 * @param record - record data to be written at memory; only DATA records accepted.
	 */
	public final void writeIntelRecord(IntelHexRecord record) {
		int recSize;
		int recStartAdr;

		// check if a memory related record
		if (record.isDataRecord() == true) {

			// expand memory range as requested
			recStartAdr = record.getAddress();
			recSize = record.getSize();
			// Expanding once for the whole record means each writeDataByte below already finds its
			// address in range.
			this.expandDataRange(recStartAdr, recSize);

			// write data to memory range
			for (int byteIndex = 0; byteIndex < recSize; byteIndex++) {
				this.writeDataByte(recStartAdr + byteIndex, record.getData(byteIndex));
			}
		}
	}

	
	/**
	 * fill a certain memory range with a given data value 
	 * @param startadr - start address from where memory is filled with <code>val</code>
	 * @param endadr	- end address up to where memory is filled with <code>val</code>
	 * @param val - data value, used for storing @startadr up to @endadr
	 */
	public final void fillMemory(int startadr, int endadr, int val) {
		
		int adr;
		this.expandDataRange(startadr, endadr - startadr + 1);
		
		for (adr = startadr; adr <= endadr; adr++) {
			this.writeDataByte(adr, val);
		}
		
	}


	/**
	 * Transform memory content into Intel Hex records 
	 * @return list of Intel Hex records
	 */
	public final ArrayList<IntelHexRecord> toIntelRecords() {
		ArrayList<IntelHexRecord> all_records = new ArrayList<IntelHexRecord>();
		IntelHexRecord record;
		int adr;

		// Handle Intel HEX-Record 'Extended Segment Adress'
		record = new IntelHexRecord(2, 0, 2, new int[] {
			0x00, 0x00
		});
		// This leading record with data 0x00 0x00 is always the first entry in the list.
		all_records.add(record);

		// Intel HEX-Record 'DATA'
		adr = this.getStartAddress();
		// The do-while runs at least once. For empty memory (start -1, end -2), readDataByte(-1)
		// returns -1, so only the leading and EOF records are produced.
		do {

			// init a new record
			record = new IntelHexRecord();
			record.setType(0);
			boolean create_new_record = false;

			// fill record and write to Intel HEX table
			do {
				// A record ends at a gap (unwritten or cut-out byte) or after max_record_data_size
				// bytes. For example, written bytes 0x100..0x123 give records at 0x100 (16 bytes),
				// 0x110 (16) and 0x120 (4).
				int value = this.readDataByte(adr);
				
				//// Filter data to be written into Record and create a separate Record 
				if ( (this.isAddressWithinCutoutRange(adr)) || (value == this.NOT_INITIALISED) ) {
					// filtered adress, don't write data into record					
					if (record.getSize() > 0) {
						// create separate record, write out the previous collected new record 
						create_new_record = true;
					} 

				} else {
					//// write data into Record and only create a new record if max. length is reached
					
					if ( record.getSize() == 0 ) {
						// first data byte for new record found: set start address
						record.setAddress(adr);
					}
					
					// store data
					record.addData(value);

					// max. record length reached?
					if (record.getSize() >= this.max_record_data_size) {
						// The byte that filled the record is already stored, so the next record
						// starts at the following address.
						create_new_record = true;
					}
					
				}
				
				// The address also advances past a filtered byte, so the next record never starts
				// on it.
				adr++;
			} // inner do
			while ((adr <= this.getEndAddress()) && (create_new_record == false));
			
			
			// store new record as Intel HEX data
			if (record.getSize() > 0) {
				// The checksum must be computed after the last addData.
				record.fillChecksum();
				all_records.add(record);
			}
			
		} // outer do
		while (adr <= this.getEndAddress());

		// Intel HEX-Record 'EOF'
		record = new IntelHexRecord(0x00, 0, 1, new int[] {});
		all_records.add(record);

		return all_records;
	}

	
	/**
	 * Add a memory range which shall be excluded from the further stored Intel Hex records.
	 * @param range - Memory range to be skipped for write out use only
	 */
	public final void addCutoutRange(MemoryRange range) {
		// Cutout ranges only affect toIntelRecords. Reads and writes still reach those addresses.
		this.cutout_ranges.add(range);
	}
	
	/**
	 * Add memory range with is to be excluded from the further stored Intel Hex records. Give a list of ranges.
	 * @param range - List with Memory ranges to be skipped for write out use only
	 */
	public final void addCutoutRanges(ArrayList<MemoryRange> range) {
		this.cutout_ranges.addAll(range);
	}

	/**
	 * Defines a new list with memory ranges to be excluded from the further stored Intel Hex records.
	 * @param range - new list of memory ranges for write out use
	 */
	public final void setCutoutRanges(ArrayList<MemoryRange> range) {
		// The caller's list is kept, not copied, so later changes to it, and deleteCutoutRanges(),
		// act on that same list.
		this.cutout_ranges = range;
	}

	/**
	 * Delete list of memory ranges to be excluded from the further stored Intel Hex records.
	 */
	public final void deleteCutoutRanges() {
		// delete all filter ranges
		this.cutout_ranges.clear();
	}

	
	/**
	 * Expand memory data range, used with a given address range.<br>
	 * Memory range will only be extended, if new address is outside already available memory range.
	 * @param startadr - start address of memory range
	 * @param size - size of memory range; wanted number of bytes for memory extension 
	 */
	private void expandDataRange(int startadr, int size) {
		int endadr = startadr + size - 1;

		// check if memory extension is needed
		if (startadr < this.getStartAddress() || this.getStartAddress() < 0) {
			// A negative start or end means the memory is uninitialised, so the first write sets
			// that bound from its own range.
			this.setStartAddress(startadr);
		}
		if (endadr > this.getEndAddress() || this.getEndAddress() < 0) {
			this.setEndAddress(endadr);
		}
	}

	
	/**
	 * Find highest address out of an Intel Hex record list
	 * @param intelrecords
	 * @return highest address value, used for memory initialization
	 */
	private int findHighestAddress(ArrayList<IntelHexRecord> intelrecords) {
		// find end address
		int recordEndAdr;
		int highestAdr = 0;

		for (IntelHexRecord record : intelrecords) {
			// check if a memory related record
			if (record.isDataRecord() == true) {
				recordEndAdr = record.getAddress() + record.getSize() - 1;
				if (recordEndAdr > highestAdr) {
					highestAdr = recordEndAdr;
				}
			}
		}

		return highestAdr;
	}


	/**
	 * Find lowest address out of an Intel Hex record list
	 * @param intelrecords
	 * @return lowest address value, used for memory initialization
	 */
	private int findLowestAddress(ArrayList<IntelHexRecord> intelrecords) {
		// find start address
		int recordStartAdr;
		// This start value caps the result. With no data records, or none below 0xFFFF, 0xFFFF is
		// returned.
		int lowestAdr = 0xFFFF;

		for (IntelHexRecord record : intelrecords) {
			// check if a memory related record
			if (record.isDataRecord() == true) {
				recordStartAdr = record.getAddress();
				if (recordStartAdr < lowestAdr) {
					lowestAdr = recordStartAdr;
				}
			}
		}

		return lowestAdr;
	}


	/**
	 * Write an Intel Hex record list to memory
	 * @param intelrecords - list of Intel Hex records to write
	 */
	private void writeIntelRecords(ArrayList<IntelHexRecord> intelrecords) {		
		// fill memory range from all intel records
		for (IntelHexRecord record : intelrecords) {
			this.writeIntelRecord(record);
		}		
	}


	
	/**
	 * check if the given address is within any cutout range
	 * @param address - address which is to be checked
	 * @return <code>True</code> = given address is within a cutout range, otherwise False
	 */
	private boolean isAddressWithinCutoutRange(int address) {
		boolean within = false;
		
		for(MemoryRange cutout : this.cutout_ranges) {
			// Both range bounds are inclusive.
			if ( (cutout.getStartAddress() <= address) && (address <= cutout.getEndAddress()) ) {
				within = true;
				break;
			}
		}

		return within;
	}
	
	
}
