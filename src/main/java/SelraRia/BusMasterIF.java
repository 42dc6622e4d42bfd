package SelraRia;

/**
 * Interface der Busmaster um Usereinstellungen abzufragen.
 * 
 */
public interface BusMasterIF {

	/**
	 * Im TWILINE4-Modus?
	 * 
	 * @return true, im TWILINE4-Modus.
	 */
	public boolean isTwiline4();
}
