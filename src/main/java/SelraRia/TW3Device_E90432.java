package SelraRia;

import IXMEREX.GUI_DeviceCalibration_xBA_xx_DV;
import IXMEREX.GUI_DeviceSettings_xBA_Relais;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital12;
import GarveBex.PDRMLeds6;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * Klasse für Gerät 90 432.
 * 
 */
public abstract class TW3Device_E90432 extends TW3Device_Aktor implements
		IF_RelaisAktor {
	/** Länge der Gerätespezifischen Daten. */
	private static final int SIZE_DEVSPEZ = 7 * 8;
	/** Länge der Gerätekalibrierungs-Daten. */
	private static final int SIZE_DEVCAL = 1 * 1;

	// Devspez:

	/** Synchronisationsmodus. */
	private static final int IDX_DEVSPEZ_SYNCMAINS_MODE = 0;
	/** Auffrischzeit Aktoren. */
	private static final int IDX_DEVSPEZ_RECONFIGURE_IOS = IDX_DEVSPEZ_SYNCMAINS_MODE + 1;
	/** Umschaltpause [s]. */
	protected static final int IDX_DEVSPEZ_DRIVE_PAUSE_TIME = IDX_DEVSPEZ_RECONFIGURE_IOS + 1;
	/** Verfügbar. */
	private static final int IDX_DEVSPEZ_RESERVED = IDX_DEVSPEZ_DRIVE_PAUSE_TIME + 1;
	/** Testschalter (12bit). */
	private static final int IDX_DEVSPEZ_TESTSWITCHES = IDX_DEVSPEZ_RESERVED + 3;

	/** Relaiszählerstand read/only (automatische Synchronisation). */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_1 = IDX_DEVSPEZ_TESTSWITCHES + 2;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_2 = IDX_DEVSPEZ_RELAIS_COUNTER_1 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_3 = IDX_DEVSPEZ_RELAIS_COUNTER_2 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_4 = IDX_DEVSPEZ_RELAIS_COUNTER_3 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_5 = IDX_DEVSPEZ_RELAIS_COUNTER_4 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_6 = IDX_DEVSPEZ_RELAIS_COUNTER_5 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_7 = IDX_DEVSPEZ_RELAIS_COUNTER_6 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_8 = IDX_DEVSPEZ_RELAIS_COUNTER_7 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_9 = IDX_DEVSPEZ_RELAIS_COUNTER_8 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_10 = IDX_DEVSPEZ_RELAIS_COUNTER_9 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_11 = IDX_DEVSPEZ_RELAIS_COUNTER_10 + 4;
	/** Relaiszählerstand read/only. */
	private static final int IDX_DEVSPEZ_RELAIS_COUNTER_12 = IDX_DEVSPEZ_RELAIS_COUNTER_11 + 4;

	/**
	 * Each counter is 4 bytes. Layout: mode 0, IO refresh 1, pause 2, reserved 3-5, test switches
	 * 6-7, counters from 8. Counter 12 therefore ends at 56, exactly SIZE_DEVSPEZ.
	 */
	private static final int SIZE_DEVSPEZ_RELAIS_COUNTER = 4;

	// Devcal:
	/** SYNCMAINS_OFFSET-Kalibrierung. */
	private static final int IDX_DEVCAL_SYNCMAINS_SENSE_OFFSET = 0;

	/**
	 * One calibration byte per sense input. With one sense only index 0 is used, which fits
	 * SIZE_DEVCAL.
	 */
	private static final int SIZE_DEVCAL_SYNCMAINS_OFFSET = 1 * 1;

	/** Speicherbereiche, die nicht von der Konfigurationssoftware verändert werden sollten. */
	private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES = new MemoryRange[] {
			new MemoryRange(128, SIZE_DEVSPEZ),
			new MemoryRange(256, SIZE_DEVCAL) };

	/** Gerätespezifische Daten für das Gerätelistenverzeichnis. */
	private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = new MemoryRange[] {
		new MemoryRange(IDX_DEVSPEZ_SYNCMAINS_MODE, 3) 
	};
	/** Gerätespezifische Kalibrierungsdaten für das Gerätelistenverzeichnis. */
	private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES = new MemoryRange[] {
		new MemoryRange(IDX_DEVCAL_SYNCMAINS_SENSE_OFFSET, SIZE_DEVCAL_SYNCMAINS_OFFSET) 
	};
	/**
	 * Leerer Konstruktor für Serialisierung.
	 */
	public TW3Device_E90432() {
	}

	/**
	 * Konstruktor.
	 * 
	 * @param tele
	 *            Ursprungstelegramm für das Gerät.
	 */
	public TW3Device_E90432(XBusTelegram tele) {
		super(tele);
	}

	@Override
	public int getNumberOfSenses() {
		return 1;
	}

	@Override
	public int getNumberOfRelays() {
		return 12;
	}

	@Override
	public boolean containsDevspezData() {
		return true;
	}

	@Override
	public boolean containsDevcalData() {
		return true;
	}

	@Override
	public boolean hasPopupSettings() {
		return true;
	}

	@Override
	public boolean hasPopupStates() {
		return true;
	}

	@Override
	public boolean hasPopupCalibration() {
		return true;
	}

	/**
	 * <p>
	 * Liefert alle geschützten Speicherbereiche.
	 * </p>
	 * <p>
	 * Die von TW3Device geerbten Bereiche werden um die eigenen ergänzt.
	 * </p>
	 * 
	 * @return Speicherbereiche die in der Benutzersoftware nicht geschrieben
	 *         werden dürfen.
	 */
	@Override
	public MemoryRange[] getProtectedEEPROMRanges() {
		// Inherited ranges come first, then devspez at 128 (56 bytes) and devcal at 256 (1 byte).
		return MemoryRange.concat(super.getProtectedEEPROMRanges(),
				TAB_PROTECTED_EEPROM_RANGES);
	}
	
	/** Gerätespezifische Daten für das Gerätelistenverzeichnis. */
	@Override
	protected MemoryRange[] getSendSettingsRanges() {
		// Covers offsets 0-2 (sync mode, IO refresh, drive pause time) and leaves out test
		// switches and relay counters.
		return TAB_SEND_SETTINGS_RANGES;
	}
	/** Gerätespezifische Kalibrierungsdaten für das Gerätelistenverzeichnis. */
	@Override
	protected MemoryRange[] getSendCalibrationRanges() {
		return TAB_SEND_CALIBRATION_RANGES;
	}

	@Override
	public JDeviceDialog getDeviceSettingsDialog(Object parent) {
		// parent must be a Frame, otherwise the cast throws ClassCastException.
		return new GUI_DeviceSettings_xBA_Relais((Frame) parent, false);
	}

	@Override
	public JDeviceDialog getDeviceCalibrationDialog(Object parent) {
		return new GUI_DeviceCalibration_xBA_xx_DV((Frame) parent, false);
	}

	@Override
	public boolean getRunTest() {
		// Test läuft, solange Bit 3 der Funktion nicht gesetzt ist
		return ((getFunction() & 8) == 0);
	}

	@Override
	public int getTestswitchPattern() {
		// Testdaten im Geräte spezifischen Bereich
		return getDevspez_IntValue(IDX_DEVSPEZ_TESTSWITCHES);
	}

	/**
	 * Hat das Gerät einen Synchronisierungsmodus kann?
	 * @return true wenn Synchronisierungsmodus gepflegt werden kann.
	 */
	@Override
	public boolean hasSyncmains() {
		return true;
	}

	@Override
	public String[] getSyncmainsModes() {
		return ActorConstants.SYNCMAINS_MODES;
	}

	@Override
	public int getSyncmainsMode() {
		// A single byte. It is used as an index into SYNCMAINS_MODES in getDevspez_StringData, so
		// only 0..2 can be shown.
		return getDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE);
	}

	@Override
	public void setSyncmainsMode(int val) {
		super.setDevspez_ByteValue(IDX_DEVSPEZ_SYNCMAINS_MODE, val);
	}

	/**
	 * Hat das Gerät eine Relais-Auffrischzeit?
	 * @return true wenn Relais-Auffrischzeit gepflegt werden kann.
	 */
	@Override
	public boolean hasRefreshRelays() {
		// This device has no relay refresh time, so the getter returns 0 and the setter ignores
		// its value.
		return false;
	}
	
	/** Relais-Auffrischzeit.
	 * @return Auffrischzeit. 
	 */
	@Override
	public int getRefreshRelays() {
		return 0;
	}
	
	/** Relais-Auffrischzeit ist nicht vorhanden.
	 * @param val Auffrischzeit.
	 */
	@Override
	public void setRefreshRelays(int val) {
	}

	
	/** Hat das Gerät eine IO-Auffrischzeit?
	 * @return true wenn IO-Auffrischzeit gepflegt werden kann. 
	 */
	@Override
	public boolean hasReconfigureIOs() {
		return true;
	}

	/** IO-Auffrischzeit.
	 * @return Auffrischzeit. 
	 */
	@Override
	public int getReconfigureIOs() {
		return getDevspez_ByteValue(IDX_DEVSPEZ_RECONFIGURE_IOS);
	}
	
	/**
	 * IO-Auffrischzeit.
	 * @param val Auffrischzeit.
	 */
	@Override
	public void setReconfigureIOs(int val) {
		setDevspez_ByteValue(IDX_DEVSPEZ_RECONFIGURE_IOS, val);
	}

	/**
	 * Liefert den Zähler für das gewählte Relais.
	 * 
	 * @param rel Relaisnummer 1 bis getNumberOfRelays().
	 * @return Zählerstand des Relais.
	 */
	@Override
	public long getRelaisCounter(int rel) {
		// Relays are numbered from 1, and anything out of range returns 0 without reading.
		// Example: relay 3 reads offset 8 + 4*2 = 16.
		if (rel <= getNumberOfRelays() && rel > 0) {
			return getDevspez_LongValue(IDX_DEVSPEZ_RELAIS_COUNTER_1 + SIZE_DEVSPEZ_RELAIS_COUNTER
					* (rel - 1));
		} else {
			return 0;
		}
	}
	
	/**
	 * Liefert den Synchronisierungsversatz.
	 * 
	 * @param sense Gewählter Sense-Eingang.
	 * @return Syncmains-Versatz (gespeicherter Wert / 10).
	 */
	@Override
	public float getSyncmainsCalibration_Offset(int sense) {
		// Stored in tenths. Example: byte 75 reads as 7.5.
		float val = (float)getDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_OFFSET + sense*SIZE_DEVCAL_SYNCMAINS_OFFSET);
		return (val/10f);
	}
	
	/**
	 * Setzt den Synchronisierungsversatz.
	 * 
	 * @param val Synchronisierungsversatz, wird mit 10 multipliziert gespeichert.
	 * @param sense Gewählter Sense.
	 */
	@Override
	public void setSyncmainsCalibration_Offset(float val, int sense) {
		// The cast truncates toward zero. Example: 7.56 is stored as 75 and reads back as 7.5.
		int ival = (int)(val*10f);
		setDevcal_ByteValue(IDX_DEVCAL_SYNCMAINS_SENSE_OFFSET + sense*SIZE_DEVCAL_SYNCMAINS_OFFSET, ival);
	}

	@Override
	public void setDefaultSettings() {
		// Only mode and IO refresh are reset here; the drive pause time keeps its stored value.
		setSyncmainsMode(ActorConstants.SYNCMAINS_MODE_DEFAULT);
		setReconfigureIOs(ActorConstants.RECONFIGURE_IOS_DEFAULT);
	}

	@Override
	public void setDefaultCalibration() {
		// Stored as 75 for sense 0.
		setSyncmainsCalibration_Offset(7.5f, 0);
	}

	/**
	 * Liefert die Geräte spezifischen Daten als Strings.
	 * 
	 * @return Geräte spezifische Daten Stringliste.
	 */
	@Override
	public String[] getDevspez_StringData() {
		/** Sekunden-Einheit. */
		String UNIT_SECOND = "s";
		// Entries go in label/value pairs. Drive actors add the pause time and then a blank pair
		// before the relay counters.
		ArrayList<String> data = new ArrayList<String>();
		data.add(Main.bundle.getString("SYNCHRONISATION:"));
		// A stored mode outside 0..2 throws ArrayIndexOutOfBoundsException here.
		data.add(ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()]);
		data.add(Main.bundle.getString("AUFFRISCHZYKLUS:"));
		data.add(String.valueOf(getReconfigureIOs()) + UNIT_SECOND);
		if (this instanceof IF_DriveAktor) {
			data.add(Main.bundle.getString("UMSCHALTZEIT:"));
			data.add(String.valueOf(((IF_DriveAktor) this).getDrivePauseTime())
					+ UNIT_SECOND);
			data.add("");
			data.add("");
		}
		for (int i = 1; i <= getNumberOfRelays(); i++) {
			data.add(Main.bundle.getString("RELAIS") + " "
					+ Integer.toString(i) + ":");
			data.add(String.valueOf(getRelaisCounter(i)));
		}
		return data.toArray(new String[0]);
	}

	/**
	 * Prüft, ob das Telegramm einen Taster- oder LED-Befehl enthält.
	 * 
	 * @param telegram
	 *            Zu prüfendes Telegramm.
	 * @return Wenn sich etwas geändert hat: true.
	 */
	protected final boolean updateDeviceButtonsAndLEDs(XBusTelegram telegram) {
		boolean change = false;
		ProcessData data = null;
		// Command 3 gives LED data of type 3 and command 6 gives button data of type 2. Other
		// commands change nothing and fire no event.
		switch (telegram.getCommand()) {
		case 3:
			data = new PDRMLeds6(telegram);
			data.setDescriptions(new String[] {
					Main.bundle.getString("LEDS"),
					Main.bundle.getString("LEDS") });
			data.setType(3);
			change = updateProcessData(data);
			break;
		case 6:
			data = new PDDigital12(telegram);
			data.setDescriptions(new String[] {
					Main.bundle.getString("TASTEN"),
					Main.bundle.getString("TASTEN") });
			data.setType(2);
			change = updateProcessData(data);
			break;

		}
		if (change) {
			fireChangeEvent(new DeviceChangeEventData(this, telegram
					.getCommand(), data));
		}
		return change;
	}

}
