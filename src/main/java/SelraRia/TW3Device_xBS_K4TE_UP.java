/*
 * Models a sensor device with four inputs, four LEDs and one occupied digital address, with the
 * address-offset popup enabled. updateDevice lets the superclass handle a telegram first, then
 * decodes command 1 as input states with type code 2, or command 3 as LED feedback. A change event
 * is fired only when stored data changes.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KxTE_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.PDRMLeds4;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;

import java.awt.Frame;

public class TW3Device_xBS_K4TE_UP extends TW3Device_Sensor {

	public TW3Device_xBS_K4TE_UP() {
		super();
	}

	public TW3Device_xBS_K4TE_UP(XBusTelegram tele) {
		super(tele);
	}
	
	@Override
	public int getNumberOfDigitalInputs() {
		return 4;
	}

	@Override
	public int getNumberOfLEDs() {
		return 4;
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
	public boolean updateDevice(XBusTelegram tele) {
		// The local decoding runs only when the superclass result is false.
		boolean change = super.updateDevice(tele);
		if(change == false) {
			ProcessData data = null;
			int command = tele.getCommand();
			switch(command) {
				case 1: // digital inputs
					data = new PDDigital4(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("TASTEN"), Main.bundle.getString("TASTEN")});
					data.setType(2);
					change = updateProcessData(data);
					break;
				case 3: // LED feedback
					// Command 3 is decoded into a four-LED object, and the result is stored with
					// type code 3.
					data = new PDRMLeds4(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("LEDS"), Main.bundle.getString("LEDS")});
					data.setType(3);
					change = updateProcessData(data);
					break;
				default:
					break;
			}
			// Commands other than 1 and 3 leave change false, so no event is fired.
			if(change) {
				fireChangeEvent(new DeviceChangeEventData(this, command, data));
			}
		}
		
		return change;
	}

	@Override
	public JDeviceDialog getDeviceStatesDialog(Object parent) {
		return new GUI_DeviceStates_xBS_KxTE_UP((Frame) parent, false);
	}
	
}
