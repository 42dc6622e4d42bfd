/*
 * Models a relay actuator driving one drive with two end positions, building on
 * TW3Device_xBA_xx_D. It adds a pause time stored in device-specific byte 2 in hundredths of a
 * second, readable only from software version 304 on. Earlier versions report a fixed 0.5 s.
 * Telegrams the superclass does not handle are passed to updateDeviceRelays with a PDRelaysR12
 * template, and getDevspez_StringData lays out label/value pairs for display.
 */
package SelraRia;

import IXMEREX.GUI_DeviceStates_xBA_Rxx_x;
import IXMEREX.JDeviceDialog;

import SybeRel.Main;

import GarveBex.PDRelaysR12;

import CyreVex.XBusTelegram;

import java.awt.Frame;

/**
 * Geraetespezifische Implementierung eines xBus Geräts
 *
 * Jedes xBus-Geraet sollte eine entsrechende Klasse besitzen, die ueberwiegend von TW3Device abgeleitet ist
 * und sich geraetespezifisch um die dort gespeicherten Daten sowie ggf. neue eigene Daten kuemmert.
 */
public class TW3Device_xBA_R12_D extends TW3Device_xBA_xx_D implements IF_DriveAktor
{
    public TW3Device_xBA_R12_D()
    {
    }

    public TW3Device_xBA_R12_D(XBusTelegram tele)
    {
        super(tele);
    }

    @Override
    public int getNumberOfDrives()
    {
        return 1;
    }

    @Override
    public int getNumberOfEndPositions()
    {
        return 2;
    }

	@Override
    public boolean allowsDrivePauseTimeAdjustement()
    {
        return getSW_Version() >= 304;
    }
    
    @Override
    public double getDrivePauseTime()
    {
        if (allowsDrivePauseTimeAdjustement())
        {
            // A byte of 50 reads as 0.5 seconds.
            return super.getDevspez_ByteValue(2) / 100.0;
        }
        return 0.5;

    }

    @Override
    public void setDrivePauseTime(double time)
    {
        // Rundungsfehler vermeiden
        final int val = Math.round((float) time / 0.01f);
        // Written regardless of software version.
        super.setDevspez_ByteValue(2, val);
    }
	
    @Override
    public void setDefaultSettings()
    {
		super.setDefaultSettings();
		// Runs after the superclass defaults, so the pause time always ends at 0.5 s.
		setDrivePauseTime(0.5);
    }
    
    
    @Override
    public boolean updateDevice(final XBusTelegram telegram)
    {
        if (super.updateDevice(telegram))
        {
            return true;
        }

        return updateDeviceRelays(telegram, new PDRelaysR12());
    }

    /**
     * Zeigt das entsprechende Dialogfenster fuer Master states an
     *
     * @param parent Parent-Window
     * @return Das Dialogfenster
     */
    @Override
    public JDeviceDialog getDeviceStatesDialog(Object parent)
    {
        return new GUI_DeviceStates_xBA_Rxx_x((Frame) parent, false);
    }

    @Override
    public String[] getDevspez_StringData()
    {
        String UNIT_SECOND = "s";
        // Twelve slots: three pairs, two blank spacer strings, and two relay-counter pairs.
        final String[] data = new String[12];
        int i = 0;

        data[i++] = Main.bundle.getString("SYNCHRONISATION:");
        data[i++] = ActorConstants.SYNCMAINS_MODES[getSyncmainsMode()];

        data[i++] = Main.bundle.getString("AUFFRISCHZYKLUS:");
        data[i++] = String.valueOf(getRefreshRelays()) + UNIT_SECOND;

        data[i++] = Main.bundle.getString("UMSCHALTZEIT:");
        data[i++] = String.valueOf(getDrivePauseTime()) + UNIT_SECOND;

        // Leerzeilen
        data[i++] = "";
        data[i++] = "";

        data[i++] = Main.bundle.getString("RELAIS 1 (AUF):");
        data[i++] = String.valueOf(getRelaisCounter(1));

        data[i++] = Main.bundle.getString("RELAIS 2 (AB):");
        data[i++] = String.valueOf(getRelaisCounter(2));

        return data;
    }
}
