package GarveBex;

/**
 * Class für 16-Bit Relaismodule mit vier Relaispaaren, die je eine Weiche
 * schalten (Typ Tams R43).
 */
public final class PDRelaysR43 extends PDRelays implements PDRelays.OutUniversal16
{
	private final int SETMASK = 0x0FFF;   // Setzt alles außer den 12 unteren bits auf 0
	
	
	public PDRelaysR43()
	{
	}

	public PDRelaysR43(int pattern)
	{
		setBitPattern(pattern);
	}

	@Override
	public final void setBitPattern(int newval)
	{
		// Keeps bits 0-11 and drops higher bits on every set, including the int constructor.
		bitPattern = newval & SETMASK;
	}

	@Override
	public final String getDataAsString()
	{
		int pattern	= bitPattern;
		StringBuilder sb = new StringBuilder();
		// Four 2-bit entries, starting at bit 0. For example, 0x1B gives M1 = QUER (3), M2 = AB
		// (2), M3 = AUF (1) and M4 = STOP (0).
		for(int i = 1; i <= 4; i++) {
			if(sb.length() > 0) {
				sb.append(" / ");
			}
			// Eintrag für den aktuellen Kontakt
			sb.append("M").append(Integer.toString(i)).append(" = ").append(TAB_DIRECTIONS_3_POS[pattern & 3]);
			// Bit pattern für nächsten 2-bit-Eintrag verschieben
			pattern >>= 2;
		}
		return sb.toString();
	}

}
