package SelraRia;

import IXMEREX.GUI_DeviceStates_xBS_KxTE_UP;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDDigital8;
import GarveBex.PDRMLeds8_RGB;
import GarveBex.PDScaledValue;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;

import SydeLix.MemoryRange;

import java.awt.Frame;

/**
 * Models a sensor device with eight inputs, eight LEDs and one occupied digital address, with the
 * address-offset popup disabled. updateDevice lets the superclass handle a telegram first, then
 * decodes command 1 as eight-input states, command 2 as a scaled value, and command 3 as RGB LED
 * feedback. getProtectedEEPROMRanges returns four fixed memory ranges.
 */
public class TW3Device_xBS_K8TET_UP extends TW3Device_Sensor  {


	public TW3Device_xBS_K8TET_UP() {
		super();
	}

	public TW3Device_xBS_K8TET_UP(XBusTelegram tele) {
		super(tele);
	}
	
	@Override
	public MemoryRange[] getProtectedEEPROMRanges() {
		// The array holds exactly four ranges: adding another assignment without enlarging it
		// throws ArrayIndexOutOfBoundsException.
		MemoryRange[] ranges = new MemoryRange[4];
		int idx = 0;
		ranges[idx++] = new MemoryRange(0, 7);
		ranges[idx++] = new MemoryRange(9, 5);
		ranges[idx++] = new MemoryRange(64, 4);
		ranges[idx++] = new MemoryRange(128, 6);
		
		return ranges;
	}

	@Override
	public int getNumberOfDigitalInputs() {
		return 8;
	}

	@Override
	public int getNumberOfLEDs() {
		return 8;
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
		boolean change = super.updateDevice(tele);
		// Local decoding runs only when the superclass reports no change, and data stays null for
		// commands that are not handled.
		if(change == false) {
			ProcessData data = null;
			int command = tele.getCommand();
			switch(command) {
				case 1: // digital inputs
					// Inputs are decoded with the eight-input class to match
					// getNumberOfDigitalInputs.
					data = new PDDigital8(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("TASTEN"), Main.bundle.getString("TASTEN")});
					data.setType(2);
					change = updateProcessData(data);
					break;
				case 2: { // scaled values
					data = new PDScaledValue(tele);
					ScaledValue scval = ((PDScaledValue) data).getValue();
					String short_descr = null;
					String detail_descr = null;
					// Scale 0 is the only recognised scale here. Scale 0 with index 0 gets type 5,
					// while scale 0 with index 1, or scale 2 with any index, stores type 0 with
					// "?".
					switch(scval.getScale()) {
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
					default:
						data.setType(0);
						short_descr = "?";
						detail_descr = "?";
						break;
					}
					// The three-entry description array ends in null, unlike the two-entry arrays
					// for the other commands.
					data.setDescriptions(new String[] {short_descr, detail_descr, null});
					change = updateProcessData(data);
					break;
				}
				case 3: // LED feedback
					// LED feedback is decoded as eight RGB LEDs, which matches getNumberOfLEDs.
					data = new PDRMLeds8_RGB(tele);
					data.setDescriptions(new String[] {Main.bundle.getString("LEDS"), Main.bundle.getString("LEDS")});
					data.setType(3);
					change = updateProcessData(data);
					break;
				default:
					break;
			}
			// An event is fired for every command that updateProcessData accepts as new data,
			// including scaled values with "?" descriptions.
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
