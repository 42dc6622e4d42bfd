/*
 * Models a four-input sensor device with no LEDs and one occupied digital address. updateDevice
 * lets the superclass handle a telegram first and decodes command 1 only when the superclass
 * reports no change. The result is stored through updateProcessData, which decides whether an
 * event is fired.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KxTE_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBS_K2DN_D extends TW3Device_Sensor {

	public TW3Device_xBS_K2DN_D() {
		super();
	}

	public TW3Device_xBS_K2DN_D(XBusTelegram tele) {
		super(tele);
	}
	
	@Override
	public int getNumberOfDigitalInputs() {
		return 4;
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
		// A true result from the superclass skips the local decoding and is returned as is.
		boolean change = super.updateDevice(tele);
		if(change == false) {
			ProcessData data = null;
			int command = tele.getCommand();
			switch(command) {
				case 1: // digital inputs
					data = new PDDigital4(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("EINGÄNGE"), Main.bundle.getString("EINGÄNGE")});
					data.setType(1);
					change = updateProcessData(data);
					break;
				default:
					break;
			}
			// The event is fired only for command 1, and only when updateProcessData reports new
			// data.
			if(change) {
				fireChangeEvent(new DeviceChangeEventData(this, command, data));
			}
		}
		
		return change;
	}

	@Override
	public JDeviceDialog getDeviceStatesDialog(Object parent) {
		// The cast requires a Frame or null as parent.
		return new GUI_DeviceStates_xBS_KxTE_UP((Frame) parent, false);
	}
	
}
