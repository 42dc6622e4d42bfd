/*
 * Models a feedback device with a plain numeric address in the fixed address space 10, parsed from
 * text and matched against telegrams with wildcards.
 */
package SelraRia;

import CyreVex.XBusTelegram;

/**
 * Abstraktor-Klasse für Rückmelde-Geräte.
 * 
 */
public class TW3Device_Sensor extends TW3Device {

    /**
     * Leerer Konstruktor für Serialisierung.
     */
    public TW3Device_Sensor() {
    }

    /**
     * Konstruktor.
     * 
     * @param tele
     *            Ursprungstelegramm für das Gerät.
     */
    public TW3Device_Sensor(XBusTelegram tele) {
	super(tele);
    }

    @Override
    public int getAddrType() {
	return 1;
    }

    @Override
    public void setAddress(String address) {
	// Null or empty text yields address 1, 0 becomes 100, and values above 200 are capped at 200.
	// Integer.valueOf throws on non-numeric text.
	int adr = 1;
	if (address != null && !address.equals("")) {
	    adr = Integer.valueOf(address);
	}
	// Adresse 0 wird auf 100 abgebildet, höchstens 200
	if (adr == 0) {
	    adr = 100;
	}
	if (adr > 200) {
	    adr = 200;
	}
	setAddrSpace(10);
	setAddress(adr);
    }

    @Override
    public int getDefaultAddrSpace() {
	return 10;
    }

    @Override
    public boolean isAddressed(XBusTelegram tele) {
	// Address space 15 and address 0xFF each match as wildcards.
	if ((tele.getAddrSpace() == super.getAddrSpace() || tele.getAddrSpace() == 15)
		&& (tele.getAddress() == super.getAddress() || tele.getAddress() == 0xFF)) {
	    return true;
	} else {
	    return false;
	}
    }
}
