package SelraRia;

import GarveBex.ProcessData;

/**
 * Geräteveränderung festgestellt.
 * 
 */
public class DeviceChangeEventData {

	private TW3Device device;

	private int command;

	private ProcessData processData;

	/**
	 * Leaves device and processData null and command 0, so the setters must be called before the
	 * event is handed on.
	 */
	public DeviceChangeEventData() {
		super();
	}

	/**
	 * Konstruktor.
	 * 
	 * @param device
	 *            Gerät.
	 * @param command
	 *            Empfangenes Kommando.
	 * @param processData
	 *            Prozessdaten des Gerätes.
	 */
	public DeviceChangeEventData(TW3Device device, int command,
			ProcessData processData) {
		super();
		// Stores the references as passed, so later changes to the ProcessData object are seen
		// through this event.
		this.device = device;
		this.command = command;
		this.processData = processData;
	}

	/**
	 * Liefert das Gerät.
	 * 
	 * @return Gerät.
	 */
	public final TW3Device getDevice() {
		return device;
	}

	/**
	 * Setzt das Gerät.
	 * 
	 * @param device
	 *            Ein Gerät TW3Device.
	 */
	public final void setDevice(TW3Device device) {
		this.device = device;
	}

	/**
	 * Liefert die Prozessdaten.
	 * 
	 * @return Prozessdaten.
	 */
	public final ProcessData getProcessData() {
		return processData;
	}

	/**
	 * Setzt die Prozessdaten.
	 * 
	 * @param processData
	 *            Prozessdaten.
	 */
	public final void setProcessData(ProcessData processData) {
		this.processData = processData;
	}

	/**
	 * Liefert das auslösende Kommando.
	 * 
	 * @return Auslösendes Kommando.
	 */
	public final int getCommand() {
		return command;
	}

	/**
	 * Setzt das auslösende Kommando.
	 * 
	 * @param command
	 *            Auslösendes Kommando
	 */
	public final void setCommand(int command) {
		this.command = command;
	}

}
