package SelraRia;

/**
 * Interface für Geräte mit Fahrbefehlen.
 * 
 */
public interface IF_DriveAktor {
	/**
	 * Hat das Gerät eine Umschaltzeit?
	 * 
	 * @return True, wenn das Gerät eine Umschaltzeit hat.
	 */
	public boolean allowsDrivePauseTimeAdjustement();

	/**
	 * Liefert Umschaltzeit.
	 * 
	 * @return Umschaltzeit.
	 */
	public double getDrivePauseTime();

	/**
	 * Setzt Umschaltzeit.
	 */
	public void setDrivePauseTime(double val);

}
