/*
 * Models a sensor device with four inputs, four LEDs and one occupied digital address, with the
 * address-offset popup disabled. updateDevice lets the superclass handle a telegram first, then
 * decodes command 1 as input states or command 3 as LED feedback. A change event is fired whenever
 * updateProcessData reports new data.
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

public class TW3Device_xBS_K4DIO_D extends TW3Device_Sensor {

	public TW3Device_xBS_K4DIO_D() {
		super();
	}

	public TW3Device_xBS_K4DIO_D(XBusTelegram tele) {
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
		return false;
	}
	
	@Override
	public boolean hasPopupStates() {
		return true;
	}

	@Override
	public boolean updateDevice(XBusTelegram tele) {
		// Local decoding runs only when the superclass reports no change, so the superclass result
		// takes precedence.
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
				case 3: // LED feedback
					// LED feedback is stored as its own process data, with type code 3.
					data = new PDRMLeds4(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("LEDS"), Main.bundle.getString("LEDS")});
					data.setType(3);
					change = updateProcessData(data);
					break;
				default:
					break;
			}
			// Commands other than 1 and 3 leave change false, so no event is fired for them.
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
