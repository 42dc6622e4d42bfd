package SelraRia;

/**
 * Interface für Geräte mit Relais.  
 * 
 */
public interface IF_RelaisAktor {
	/**
	 * Liefert die Anzahl der angeschlossenen Synchronisierungs-Eingänge.
	 * 
	 * @return Anzahl Sense-Eingänge.
	 */
	public int getNumberOfSenses();

	/**
	 * Liefert das Bitmuster der Testschalter, zum testgesteuerten Schalten der
	 * Relais.
	 * 
	 * @return Testschaltermuster.
	 */
	public int getTestswitchPattern();

	/**
	 * Hat das Gerät eine Relais-Auffrischzeit?
	 * @return true wenn Relais-Auffrischzeit gepflegt werden kann.
	 */
	public boolean hasRefreshRelays();
	
	/** Relais-Auffrischzeit.
	 * @return Auffrischzeit. 
	 */
	public int getRefreshRelays();
	/** Relais-Auffrischzeit.
	 * @param val Auffrischzeit.
	 */
	public void setRefreshRelays(int val);

	/**
	 * Hat das Gerät einen Synchronisierungsmodus kann?
	 * @return true wenn Synchronisierungsmodus gepflegt werden kann.
	 */
	public boolean hasSyncmains();
	
	/**
	 * Liefert die verfügbaren Synchronisierungsmodi.
	 * @return Verfügbare Synchronisierungsmodi.
	 */	
	public String[] getSyncmainsModes();
	
	/**
	 * Liefert den Synchronisierungsmodus.
	 * 
	 * @return Synchronisierungsmodus.
	 */
	public int getSyncmainsMode();
	
	/**
	 * Setzt den Synchronisierungsmodus.
	 * 
	 * @param val Synchronisierungsmodus.
	 */
	public void setSyncmainsMode(int val);

	/**
	 * Liefert den Synchronisierungsversatz.
	 * 
	 * @param sense Gewählter Sense-Eingang.
	 * @return Syncmains-Versatz.
	 */
	public float getSyncmainsCalibration_Offset(int sense);
	
	/**
	 * Setzt den Synchronisierungsversatz.
	 * 
	 * @param val Synchronisierungsversatz.
	 * @param sense Gewählter Sense.
	 */
	public void setSyncmainsCalibration_Offset(float val, int sense);

	/**
	 * Hat das Gerät eine IO-Auffrischzeit?
	 * @return true wenn IO-Auffrischzeit gepflegt werden kann.
	 */
	public boolean hasReconfigureIOs();
	
	/** IO-Auffrischzeit.
	 * @return Auffrischzeit. 
	 */
	public int getReconfigureIOs();
	
	/** IO-Auffrischzeit.
	 * @param val Auffrischzeit.
	 */
	public void setReconfigureIOs(int val);
	
	/**
	 * Liefert den Zähler für das gewählte Relais.
	 * 
	 * @param rel Relaisnummer ab 1.
	 * @return Zählerstand des Relais.
	 */
	public long getRelaisCounter(int rel);
}
