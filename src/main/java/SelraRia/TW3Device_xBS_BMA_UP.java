/*
 * Models one two-input sensor device with no LEDs, one occupied digital address and a custom
 * states dialog. updateDevice passes each telegram to the superclass first and decodes command 1
 * itself only when the superclass reports no change. A change event is fired when the stored
 * process data changes.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KPIR_xx;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBS_BMA_UP extends TW3Device_Sensor {

	public TW3Device_xBS_BMA_UP() {
		super();
	}

	public TW3Device_xBS_BMA_UP(XBusTelegram tele) {
		super(tele);
	}
	
	@Override
	public int getNumberOfDigitalInputs() {
		return 2;
	}

	@Override
	public int getNumberOfLEDs() {
		return 0;
	}
	
	@Override
	public int getNumberOfOccupiedDigitalAddresses() {
		return 1;
	}

	@Override
	public boolean hasPopupAddrOffset() {
		return true;
	}
	
	@Override
	public boolean hasPopupStates() {
		return true;
	}

	@Override
	public boolean hasFunctionSwitch() {
		return true;
	}

	@Override
	public boolean updateDevice(XBusTelegram tele) {
		// A true result from the superclass is returned unchanged, and this method then fires no
		// event of its own.
		boolean change = super.updateDevice(tele);
		if(change == false) {
			ProcessData data = null;
			int command = tele.getCommand();
			switch(command) {
				case 1: // digital inputs
					data = new PDDigital4(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("BEWEGUNG"), Main.bundle.getString("BEWEGUNG")});
					data.setType(10);
					change = updateProcessData(data);
					break;
				default:
					break;
			}
			// Unhandled commands leave data null and change false, so no event is fired with a
			// null payload.
			if(change) {
				fireChangeEvent(new DeviceChangeEventData(this, command, data));
			}
		}
		
		return change;
	}

	@Override
	public JDeviceDialog getDeviceStatesDialog(Object parent) {
		String[] buttonText = {Main.bundle.getString("LICHT"), "-",	Main.bundle.getString("LICHTMESSUNG:")};
		String[] buttonToolTip = {Main.bundle.getString("BEWEGUNG MIT LICHTMESSUNG"), "-", null};
		// Ten rows of three flags, one flag per button text: rows 0 to 5 enable only the first
		// button, and rows 6 to 9 enable none.
		boolean[][] buttonEnabled = new boolean[][] {
			{true, false, false}, {true, false, false}, {true, false, false}, {true, false, false},
			{true, false, false}, {true, false, false}, {false, false, false}, {false, false, false},
			{false, false, false}, {false, false, false}
		};
		// Ten rows of four values, matching the ten rows of the enabled table, with rows 6 to 9
		// all zero.
		int busPattern[][] = new int[][] {
			{0, 1, 0, 1}, {0, 2, 0, 2}, {0, 4, 0, 4}, {0, 8, 0, 8},
			{2, 1, 2, 1}, {8, 4, 8, 4}, {0, 0, 0, 0}, {0, 0, 0, 0},
			{0, 0, 0, 0}, {0, 0, 0, 0}
		};
		// parent must be a Frame or null, or the cast throws ClassCastException.
		return new GUI_DeviceStates_xBS_KPIR_xx((Frame) parent, false,
			buttonText, buttonToolTip, buttonEnabled, busPattern);
	}
	
}
