package SelraRia;

import SybeRel.Main;

/**
 * Konstanten für Aktor-Geräte.
 * 
 */
public class ActorConstants {
	/**
	 * Mode values double as indices into SYNCMAINS_MODES, so the constants and the array entries
	 * must stay in the same order. A stored mode outside 0..2 has no label.
	 */
	private static final int SYNCMAINS_MODE_OFF = 0;
	private static final int SYNCMAINS_MODE_ZERO = SYNCMAINS_MODE_OFF + 1;
	private static final int SYNCMAINS_MODE_MAX = SYNCMAINS_MODE_ZERO + 1;
	protected static final String[] SYNCMAINS_MODES = new String[] {
			Main.bundle.getString("ZUFÄLLIG (AUS)"),
			Main.bundle.getString("NULLDURCHGANG"),
			Main.bundle.getString("MAXIMUM") };

	/**
	 * Weg-Pausen-Faktor in Sekunden.
	 */
	public static final float DRIVE_PAUSE_FACTOR_SEC = 0.01f;

	/** Standardwert für Synchronisationsmodus. */
	public static final int SYNCMAINS_MODE_DEFAULT = SYNCMAINS_MODE_ZERO;
	/** Standardwert für Relai-Auffrischen. */
	public static final int REFRESH_RELAYS_DEFAULT = 30;
	/** Standardwert für E/A-Auffrischen. */
	public static final int RECONFIGURE_IOS_DEFAULT = 30;
	/** Standardwert für Umschaltzeit. */
	public static final double DRIVE_PAUSE_TIME_DEFAULT = 0.5;
	/** Standardwert für SYNCMAINS_OFFSET. */
	public static final float SYNCMAINS_OFFSET_DEFAULT = 7.0f;
}
