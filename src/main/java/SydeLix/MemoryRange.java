package SydeLix;

/**
 * Zusammenhängender Adressbereich (Startadresse und Grösse) eines Speichers;
 * die Endadresse ist inklusive, z.B. (64,4) umfasst 64..67.
 */
public class MemoryRange {

	private final int start_address;
	private final int size;

	public MemoryRange(int start, int size) {
		this.start_address = start;
		this.size = size;
	}

	public final int getStartAddress() {
		return start_address;
	}

	public final int getEndAddress() {
		return start_address + size - 1;
	}

	public final int getSize() {
		return size;
	}

	/**
	 * Hängt die Bereiche von b an die Bereiche von a an (geerbte Bereiche zuerst).
	 */
	public static MemoryRange[] concat(MemoryRange[] a, MemoryRange[] b) {
		MemoryRange[] retval = new MemoryRange[a.length + b.length];
		System.arraycopy(a, 0, retval, 0, a.length);
		System.arraycopy(b, 0, retval, a.length, b.length);
		return retval;
	}
}
