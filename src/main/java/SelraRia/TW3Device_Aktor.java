/*
 * Models a bus actor whose one-byte address packs a group in the high nibble and a channel in the
 * low nibble, shown to users as text such as "1-A01". setAddress parses that text and
 * getAddressAsString rebuilds it, using address space 5 for the "1-" prefix and 6 for "2-".
 * isAddressed filters incoming telegrams. updateDeviceRelays turns switching telegrams into relay
 * process data, merging masked bits with the last stored pattern, and fires a change event only
 * when updateProcessData reports a change.
 */
package SelraRia;

import SybeRel.Main;

import GarveBex.PDRelays;
import GarveBex.ProcessData;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_LB_SCHALT_GRP;
import CyreVex.XBusTelegram_OUT_DIGITAL;
import CyreVex.XBusTelegram_OUT_UNIVERSAL;

/**
 * Abstraktor-Klasse für Aktor-Geräte.
 * 
 */
public abstract class TW3Device_Aktor extends TW3Device {
	/** Gruppe für Broadcast. */
	protected static final int GROUP_BROADCAST = 0x0F;

	/**
	 * Leerer Konstruktor für Serialisierung.
	 */
	public TW3Device_Aktor() {
	}

	/**
	 * Konstruktor.
	 * 
	 * @param tele
	 *            Ursprungstelegramm für das Gerät.
	 */
	public TW3Device_Aktor(XBusTelegram tele) {
		super(tele);
	}

	@Override
	public int getAddrType() {
		return 2;
	}

	@Override
	public void setAddress(String address) {
		if (address != null) {
			int addrspace = 5;
			// Only the "2-" prefix switches to space 6 and sets the address offset; any other
			// prefix keeps space 5 and leaves the offset unchanged.
			if (address.startsWith("2-")) {
				addrspace = 6;
				setAddress_Offset(1);
			}
			setAddrSpace(addrspace);
			// The group letter sits at index 2 and the channel digits start at index 3.
			// Character.getNumericValue maps letters from 10 upward, so "2-C12" gives group
			// 12-10=2, channel 11 and address (2<<4)+11=0x2B.
			char c = address.toUpperCase().charAt(2);
			int grp = Character.getNumericValue(c)
					- Character.getNumericValue('A');
			int chan = Integer.valueOf(address.substring(3)) - 1;
			setAddress((((grp << 4) + chan) & 0xFF));
		}
	}

	@Override
	public int getDefaultAddrSpace() {
		return 5;
	}

	@Override
	public boolean isAddressed(XBusTelegram tele) {
		// Space 15 and address 0xFF act as wildcards. Commands 4 and 5 match on the group nibble
		// alone, so every channel of that group accepts them; other commands need the full
		// address.
		if (tele.getAddrSpace() == super.getAddrSpace()
				|| tele.getAddrSpace() == 15) {
			if (tele.getAddress() == 0xFF) {
				return true;
			} else {
				if (tele.getCommand() == 4
						|| tele.getCommand() == 5) {
					// Gruppenbefehle: nur die Aktorgruppe vergleichen
					if (getAktorGroupFromAddress(tele.getAddress()) == getAktorGroup()) {
						return true;
					}
				} else {
					if (getAddress() == tele.getAddress()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public int getTestswitchPattern() {
		return 0;
	}

	public boolean getRunTest() {
		return false;
	}

	/**
	 * Prüft, ob das Telegramm einen Relaisbefehl enthält.
	 * 
	 * @param telegram
	 *            Zu prüfendes Telegramm.
	 * @param newPDRelays
	 *            Objekt mit neuen Prozessdaten.
	 * @return Wenn sich etwas geändert hat: true.
	 */
	protected final boolean updateDeviceRelays(XBusTelegram telegram,
			PDRelays newPDRelays) {
		boolean change = false;
		ProcessData data = null;
		switch (telegram.getCommand()) {
		case 4: {
			/**
			 * SYSTEM SCHALTEN.
			 */
			XBusTelegram_LB_SCHALT_GRP tele = (XBusTelegram_LB_SCHALT_GRP) telegram;
			// With drives present each channel takes two bits of the group pattern, so channel 3
			// shifts the pattern right by 6 instead of 3.
			int factor = (getNumberOfDrives() > 0) ? 2 : 1;
			newPDRelays.setBitPattern(tele.getLB_SCHALT_GRP_Pattern() >> (factor * super
					.getAktorChannel()));
			data = newPDRelays;
			data.setDescriptions(new String[] {
					Main.bundle.getString("RELAIS"),
					Main.bundle.getString("RELAIS") });
			data.setType(8);
			change = updateProcessData(data);
		}
			break;

		case 7: {
			XBusTelegram_OUT_DIGITAL tele = (XBusTelegram_OUT_DIGITAL) telegram;
			if (tele.isOUT_DIGITAL_MaskAvailable()) {
				// nur ein Teil wird geändert
				data = getProcessData(8);
				int pattern;
				if (data != null) {
					pattern = ((PDRelays) data).getBitPattern();
				} else {
					pattern = 0;
				}
				int mask = tele.getOUT_DIGITAL_Mask();
				pattern &= ~mask;
				pattern |= (tele.getOUT_DIGITAL_Pattern() & mask);
				newPDRelays.setBitPattern(pattern);
				data = newPDRelays;
			} else {
				// alles wird geändert
				newPDRelays.setBitPattern(((XBusTelegram_OUT_DIGITAL) telegram)
						.getOUT_DIGITAL_Pattern());
				data = newPDRelays;
			}
			data.setDescriptions(new String[] {
					Main.bundle.getString("RELAIS"),
					Main.bundle.getString("RELAIS") });
			data.setType(8);
			change = updateProcessData(data);
		}
			break;

		case 9:
			// Universal telegrams change relays only on devices with more than 8 relays and only
			// for sub-command 32, using the same mask merge as command 7.
			if (getNumberOfRelays() > 8) {
				XBusTelegram_OUT_UNIVERSAL tele = (XBusTelegram_OUT_UNIVERSAL) telegram;
				if (tele.getOUT_ANALOG_Befehl() == 32) {
					int oldPattern = 0x000;
					data = getProcessData(8);
					if (data != null) {
						oldPattern = ((PDRelays) data).getBitPattern();
					}
					int newPattern = tele.getOUT_ANALOG_DigitalPattern();
					int mask = tele.getOUT_ANALOG_DigitalMask();
					newPattern = (oldPattern & (~mask))
							| (newPattern & mask);
					newPDRelays.setBitPattern(newPattern);

					data = newPDRelays;
					data.setDescriptions(new String[] {
							Main.bundle.getString("RELAIS"),
							Main.bundle.getString("RELAIS") });
					data.setType(8);
					change = updateProcessData(data);
				}
			}
			break;
		}
		// Commands other than 4, 7 and 9 leave data null and change false, so no event fires.
		if (change) {
			fireChangeEvent(new DeviceChangeEventData(this, telegram
					.getCommand(), data));
		}
		return change;
	}

	@Override
	public String getAddressAsString() {
		String retval;
		// Reverses setAddress: 0x2B in space 6 gives "2-C12". Any space other than 5 yields the
		// "2-" prefix.
		if (super.getAddrSpace() == 5) {
			retval = "1-";
		} else {
			retval = "2-";
		}
		retval += TW3Device_Aktor.getAktorGroupString(getAktorGroup());
		retval += String.format("%02d", getAktorChannel() + 1);
		return retval;
	}

	/**
	 * Liefert die Aktorgruppe des Gerätes.
	 * 
	 * @return Aktorgruppe.
	 */
	@Override
	public int getAktorGroup() {
		return getAktorGroupFromAddress(super.getAddress());
	}

	/**
	 * Liefert den Aktorkanal des Gerätes.
	 * 
	 * @return Aktorkanal.
	 */
	@Override
	public int getAktorChannel() {
		return getAktorChannelFromAddress(super.getAddress());
	}

	/**
	 * Liefert die Aktorgruppe einer Adresse.
	 * 
	 * @param adr
	 *            Adresse.
	 * @return Aktorgruppen-Id 0-15.
	 */
	protected int getAktorGroupFromAddress(int adr) {
		return ((adr >> 4) & 0x0F);
	}

	/**
	 * Liefert den Aktorkanal einer Adresse.
	 * 
	 * @param adr
	 *            Adresse.
	 * @return Aktorkanal-Id 0-15.
	 */
	protected int getAktorChannelFromAddress(int adr) {
		return (adr & 0x0F);
	}

	/**
	 * Liefert die Aktorgruppen-Buchstabe.
	 * 
	 * @param val
	 *            Aktorgruppe 0-n.
	 * @return Buchstabe ("A"-"P") entspr. der Aktorgruppe.
	 */
	public static String getAktorGroupString(int val) {
		// Only the low four bits of val are used, so 2 gives "C" and 18 also gives "C".
		char[] HEX_CHARS = new String("ABCDEFGHIJKLMNOP").toCharArray();
		char c[] = new char[1];
		c[0] = HEX_CHARS[val & 0x0F];
		return new String(c);
	}
}
