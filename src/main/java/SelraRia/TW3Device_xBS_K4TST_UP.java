/*
 * Models a sensor device with four inputs, four LEDs and one occupied digital address, with the
 * address-offset popup disabled. Besides the superclass handling, updateDevice decodes command 1
 * as input states, command 2 as a scaled value, and command 3 as RGB LED feedback.
 * getProtectedEEPROMRanges adds a fixed list of five memory ranges.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KxTE_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital4;
import GarveBex.PDRMLeds4_RGB;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

public class TW3Device_xBS_K4TST_UP extends TW3Device_Sensor {

	public TW3Device_xBS_K4TST_UP() {
		super();
	}

	public TW3Device_xBS_K4TST_UP(XBusTelegram tele) {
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
	public MemoryRange[] getProtectedEEPROMRanges() {
		// The array size must equal the number of assignments below: a sixth assignment would
		// throw ArrayIndexOutOfBoundsException, and a missing one would leave a null slot.
		MemoryRange[] ranges = new MemoryRange[5];
		int idx = 0;
		ranges[idx++] = new MemoryRange(0, 7);
		ranges[idx++] = new MemoryRange(9, 8);
		ranges[idx++] = new MemoryRange(32, 4);
		ranges[idx++] = new MemoryRange(64, 15);
		ranges[idx++] = new MemoryRange(96, 4);
		return ranges;
	}

	@Override
	public boolean updateDevice(XBusTelegram tele) {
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
				case 2: { // scaled values
					// The scale and index of the decoded value together select the type code and
					// descriptions.
					data = new PDScaledValue(tele);
					ScaledValue scval = ((PDScaledValue) data).getValue();
					String short_descr = null;
					String detail_descr = null;
					switch(scval.getScale()) {
					// Only scale 0 with index 0 gets type 5, and any other index on scale 0 falls
					// back to type 0 with "?".
					case 0:
						if(scval.getIndex() == 0) {
							data.setType(5);
							short_descr = Main.bundle.getString("TEMP. IST");
							detail_descr = Main.bundle.getString("TEMPERATUR ISTWERT");
						} else {
							data.setType(0);
							short_descr = "?";
							detail_descr = "?";
						}
						break;
					// Only scale 2 with index 1 gets type 7. For example, scale 2 with index 0
					// stores type 0 with both descriptions "?".
					case 2:
						if(scval.getIndex() == 1) {
							data.setType(7);
							short_descr = Main.bundle.getString("FEUCHTE");
							detail_descr = Main.bundle.getString("RELATIVE FEUCHTIGKEIT");
						} else {
							data.setType(0);
							short_descr = "?";
							detail_descr = "?";
						}
						break;
					// Scales other than 0 and 2 are stored with type 0 and "?" descriptions rather
					// than being dropped, so they can still fire a change event.
					default:
						data.setType(0);
						short_descr = "?";
						detail_descr = "?";
						break;
					}
					// The third description slot is null, unlike the two-entry arrays used for
					// commands 1 and 3.
					data.setDescriptions(new String[] {short_descr, detail_descr, null});
					change = updateProcessData(data);
					break;
				}
				case 3: // LED feedback
					// Command 3 is decoded into an RGB four-LED object, and the result is stored
					// with type code 3.
					data = new PDRMLeds4_RGB(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("LEDS"), Main.bundle.getString("LEDS")});
					data.setType(3);
					change = updateProcessData(data);
					break;
				default:
					break;
			}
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
