/*
 * Models one bus device on the host side. It mirrors the device's identity, its statistics and two
 * raw EEPROM areas from reply telegrams, keeps the latest process value per key, and builds and
 * sends command telegrams. Replies enter through updateDevice, which copies fields or raw bytes
 * and then notifies registered ChangeListeners. Outgoing commands are assembled by private create
 * methods and handed to one static bus shared by every instance. createNewDevice picks a subclass
 * from the type in a DEVINFO reply, and subclasses override the neutral hooks. init() must run
 * before any send, because bus stays null until then.
 */
package SelraRia;

import IXMEREX.JDeviceDialog;

import SybeRel.Main;
import SybeRel.TW3Bus;
import SybeRel.TW3Firmware;

import GarveBex.PDDigital;
import GarveBex.PDDimmer;
import GarveBex.PDPrecipitation;
import GarveBex.PDRMLeds;
import GarveBex.PDRelays;
import GarveBex.PDScaledValue;
import GarveBex.PDTimestamp;
import GarveBex.ProcessData;
import GarveBex.ScaledValue;

import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_DEVCAL_RPLY;
import CyreVex.XBusTelegram_DEVCAL_RQST;
import CyreVex.XBusTelegram_DEVCAL_SET;
import CyreVex.XBusTelegram_DEVINFO_RPLY;
import CyreVex.XBusTelegram_DEVINFO_RQST;
import CyreVex.XBusTelegram_DEVINFO_SET;
import CyreVex.XBusTelegram_DEVSPEZ_RPLY;
import CyreVex.XBusTelegram_DEVSPEZ_RQST;
import CyreVex.XBusTelegram_DEVSPEZ_SET;
import CyreVex.XBusTelegram_DEVSTAT_RPLY;
import CyreVex.XBusTelegram_DEVSTAT_RQST;
import CyreVex.XBusTelegram_FWUP_DATAEEP;
import CyreVex.XBusTelegram_FWUP_DATAFLASH;
import CyreVex.XBusTelegram_FWUP_END;
import CyreVex.XBusTelegram_FWUP_INIT;
import CyreVex.XBusTelegram_IN_ANALOG;
import CyreVex.XBusTelegram_IN_DIGITAL;
import CyreVex.XBusTelegram_IN_UNIVERSAL;
import CyreVex.XBusTelegram_OUT_ANALOG;
import CyreVex.XBusTelegram_OUT_DIGITAL;
import CyreVex.XBusTelegram_OUT_UNIVERSAL;
import CyreVex.XBusTelegram_RM_LED;
import CyreVex.XBusTelegram_TIMESTAMP;

import SydeLix.IntelHexRecord;
import SydeLix.MemoryRange;
import SydeLix.TextTools;
import SydeLix.Utilities;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for every device kind the factory creates. Its hooks return zero counts, null dialogs
 * and null send ranges, and most popup flags are false, so a plain instance offers no settings,
 * states or calibration entries.
 */
public class TW3Device implements Cloneable, Serializable
{
	// Eigenschaften von allen Software-Versionen
	private boolean watched;
	private boolean selected;
	private boolean virtual;
	/**
	 * Set only through setLost. getDeviceToolTipAsHTML shows the unreachable-device warning only
	 * when this is true and the device is not virtual.
	 */
	private boolean lost;
	/**
	 * Starts as an empty string. setUserDescription also hands the device to the bus so that the
	 * bus's description map follows the change.
	 */
	private String user_description;
	// Adressbereich
	private int address_space;
	/**
	 * Written by DEVINFO replies and by the setAddress overloads. Every device-addressed telegram
	 * puts it in the address byte, while the broadcast telegrams use 0xFF instead.
	 */
	private int address;
	// DEVINFO (EEPROM-ADRESSE)
	private long  tw3_id;
	private int   priority;
	private int   device_type;
	private int   sw_version;
	private int   hw_version;
	/**
	 * getBootloader_FlagAsString names only the values 0x00 and 0xFF; any other value shows "?".
	 */
	private int   bootloader_flag;
	private int   bootloader_version;
	private int   address_offset;
	private int   function;
	// DEVSTAT (RAM-ADRESSE)
	private long  total_sec;
	private long  count_sec;
	private int   count_err_rx;
	private int   count_err_tx;
	private long  count_ok_rx;
	private long  count_ok_tx;
	private int   count_collision;
	private int   count_ovfl_rx;
	private long  count_processed_rx;
	private int   count_reboots;
	// DEVSPEZ (EEPROM-ADRESSE)
	private static final int DEVSPEZ_DAT_SIZE = 128;
	/**
	 * One int per device byte, with DEVSPEZ_DAT_SIZE entries from the constructor.
	 * setDevspez_RawData can swap in an array of another length, and updateDevice checks against
	 * the current length. Reply bytes are stored as delivered; only setDevspez_ByteValue masks
	 * them to 0..255.
	 */
	private int[] devspez_rawdata; 
	// DEVCAL (EEPROM-ADRESSE)
	private static final int DEVCAL_DAT_SIZE = 256;
	/**
	 * Same layout and rules as devspez_rawdata, but with DEVCAL_DAT_SIZE entries. sendCalibration
	 * reads its payload from here.
	 */
	private int[] devcal_rawdata;
	// Firmware-Datei
	private TW3Firmware available_firmware;
	// Prozessdaten
	private HashMap <Integer,ProcessData> process_data;
	// Change-Listeners
	private List listeners;
	//////////////////////////////////////////
	// Konvertierungstabellen               //
	//////////////////////////////////////////
	// Geräte-Typ --> String	
	protected static final HashMap <Integer,String> MAP_DEVICE_TYPE;
	// Beschreibung, Datenblatt, Handbuch --> String
	protected static final HashMap <Integer,String> MAP_DEVICE_DESCRIPTION;
	/**
	 * Datasheet and manual filenames per device type. Lookups through HashMap.get return null for
	 * a type without an entry, not "?".
	 */
	protected static final HashMap <Integer,String> MAP_DEVICE_DATASHEET;
	protected static final HashMap <Integer,String> MAP_DEVICE_MANUALS;
	// EEPROM geschützte Bereiche
	private final MemoryRange[] TAB_PROTECTED_EEPROM_RANGES =
	{
		// MemoryRange = Startadresse + Anzahl Byte
		EEPROM_RANGE_DEVINFO_TW3_ID,
		EEPROM_RANGE_DEVINFO_PRIORITY,
		EEPROM_RANGE_DEVINFO_ADR_OFFS,
		EEPROM_RANGE_DEVINFO_FUNCTION,
		EEPROM_RANGE_DEVSTAT_TOTAL_SEC
	};
	/**
	 * Null in the base class, so sendSettings() and sendCalibration() send nothing until a
	 * subclass overrides the matching getter.
	 */
	private final MemoryRange[] TAB_SEND_SETTINGS_RANGES = null;
	private final MemoryRange[] TAB_SEND_CALIBRATION_RANGES = null;
	// Sonstige Konstanten
	private final int TIME_EEPROM_WRITE_WAIT = 500; // in [ms]
	private static final int DEVICE_STARTUP_DELAY = 6;
	private static final int DEVICE_BOOTLOADER_STARTUP_DELAY = 1;
	// Der einzige Verbindungspartner, über den gesendet bzw. empfangen wird
	protected static TW3Bus bus;
	// Geschützte Bereiche im EEPROM
	private static final MemoryRange EEPROM_RANGE_DEVINFO_TW3_ID =
		new MemoryRange(0,4);       // TW3_ID:         1 x 4 bytes
	/**
	 * These static ranges appear in the instance table TAB_PROTECTED_EEPROM_RANGES declared above.
	 * Java allows this because static fields are set during class initialization, before any
	 * instance field.
	 */
	private static final MemoryRange EEPROM_RANGE_DEVINFO_PRIORITY =
		new MemoryRange(4,1);       // Priority:       1 x 1 byte
	/**
	 * Start 12 with length 1 is also what sendAddrOffset writes with DEVINFO_SET, just as
	 * sendPriority writes start 4 with length 1. Listing them here makes allowCMD_FWUP_DATAEEP
	 * drop firmware EEPROM records that touch these bytes.
	 */
	private static final MemoryRange EEPROM_RANGE_DEVINFO_ADR_OFFS =
		new MemoryRange(12,1);      // Address-Offset: 1 x 1 byte
	private static final MemoryRange EEPROM_RANGE_DEVINFO_FUNCTION =
		new MemoryRange(13,1);      // Funktion:       1 x 1 byte
	/**
	 * The only protected range outside the first fourteen bytes: four bytes starting at 64, named
	 * for the total-seconds counter.
	 */
	private static final MemoryRange EEPROM_RANGE_DEVSTAT_TOTAL_SEC =
		new MemoryRange(64,4);      // Total-Sec:      1 x 4 bytes
	// EEPROM-Adressen
	protected final static int EEPROM_ADR_DEVSPEZ = 128;
	protected final static int EEPROM_ADR_DEVCAL  = 256;
	// Addressarten
	public final static int ADDRTYPE_DEFAULT = 0;
	/**
	 * getAddrType returns ADDRTYPE_DEFAULT in the base class; subclasses can report the sensor or
	 * actuator value instead.
	 */
	public final static int ADDRTYPE_SENSOR  = 1;
	public final static int ADDRTYPE_AKTOR   = 2;
	// Alle bekannten Geräte-Typen
	public final static int DEVTYPE_xBS_K4TE_UP  =  1;
	public final static int DEVTYPE_xBS_K8TE_UP  =  2;
	public final static int DEVTYPE_xBS_K8TET_UP =  3;
	public final static int DEVTYPE_xBS_K4TST_UP =  4;
	public final static int DEVTYPE_xBS_KPIR_UP  =  192;
	public final static int DEVTYPE_xBS_BMA_AP   =  193;
	public final static int DEVTYPE_xBS_KPCO_UP  =  194;
	public final static int DEVTYPE_xBS_KECO_UP  =  195;
	public final static int DEVTYPE_xBS_KBMA2_D  =  196;
	public final static int DEVTYPE_xBS_KPRE_UP  =  197;
	public final static int DEVTYPE_xBS_KMRT_D   =  128;
	public final static int DEVTYPE_xBS_KMRTD_UP =  129;
	public final static int DEVTYPE_xBS_MLUX_UP  =  130;
	public final static int DEVTYPE_xBS_K4DU_D   =  256;
	public final static int DEVTYPE_xBS_K2DN_D   =  257;
	public final static int DEVTYPE_xBS_K4DIO_D  =  258;
	public final static int DEVTYPE_xBS_K8UIF_V  =  259;
	public final static int DEVTYPE_xBA_R12_D    =  4224;
	public final static int DEVTYPE_xBA_S2_D     =  4096;
	public final static int DEVTYPE_xBA_D4_V     =  4160;
	public final static int DEVTYPE_xBA_D2EVG_V  =  4161;
	public final static int DEVTYPE_xBA_S4_V     =  4097;
	public final static int DEVTYPE_xBA_S12_V    =  4098;
	public final static int DEVTYPE_xBA_R22_V    =  4225;
	public final static int DEVTYPE_xBA_R13_V    =  4226;
	public final static int DEVTYPE_xBA_R22DC_V  =  4227;
	public final static int DEVTYPE_xBA_R62_V    =  4228;
	public final static int DEVTYPE_xBA_R43_V    =  4229;
	public final static int DEVTYPE_xBG_B1_V     =  8192;
	public final static int DEVTYPE_xBG_U1_G     =  8193;
	public final static int DEVTYPE_xBG_EO1_D    =  8194;
	public final static int DEVTYPE_xBG_LAN1_V   =  8195;
	public final static int DEVTYPE_xBG_LB_V     =  8196;
	public final static int DEVTYPE_xBG_DA_V     =  8197;
	public final static int DEVTYPE_xBG_B2_V     =  8199;
	public final static int DEVTYPE_xBB_Z1_V     = 61441;
	public final static int DEVTYPE_xBB_Z2_V     = 61442;
	public final static int DEVTYPE_xBB_Z3_V     = 61443;
	public final static int DEVTYPE_xBB_Z4_V     = 61444;
	
	////////////////////////////
	// Konstruktoren          //
	////////////////////////////
	
	public TW3Device()
	{
		// Every field gets a neutral start value. The raw arrays are allocated at full size here,
		// so updateDevice's bounds checks compare against 128 and 256 entries.
		process_data     = new HashMap<Integer, ProcessData>();
		watched          = false;
		selected         = false;
		virtual          = false;
		lost             = false;
		user_description = "";
		address_space    = 0;
		// DEVINFO
		tw3_id           = 0;
		priority         = 0;
		function         = 0;
		// DEVSPEZ + DEVCAL
		devspez_rawdata  = new int[DEVSPEZ_DAT_SIZE];
		devcal_rawdata   = new int[DEVCAL_DAT_SIZE];
		// Daten aus dem Telegramm
		address          = 0;
		device_type      = 0;
		sw_version       = 0;
		hw_version       = 0;
		bootloader_flag  = 0;
		bootloader_version = 0;
		address_offset   = 0;
		total_sec        = 0;
		count_sec        = 0;
		count_err_rx     = 0;
		count_err_tx     = 0;
		count_ok_rx      = 0;
		count_ok_tx      = 0;
		count_collision  = 0;
		count_ovfl_rx    = 0;
		count_processed_rx = 0;
		count_reboots    = 0;
		// Change-Listeners
		listeners        = new ArrayList();
	}
	
	public TW3Device(XBusTelegram tele)
	{
		// this() must run first so that the arrays, the map and the listener list exist before
		// updateDevice writes into them. No listener can be registered yet, so the change event
		// fired here reaches nobody.
		this();
		updateDevice(tele);
	}
	
	///////////////////////
	// Public-Methods    //
	///////////////////////

	public static void init()
	{
		// Stores the application's bus in the static field shared by all devices. Every send
		// method and setUserDescription depend on this having run.
		TW3Device.bus = Main.getBus();
	}
	
	public Object clone()
	{
		try
		{
			// Object.clone copies fields shallowly. The clone therefore shares the raw arrays, the
			// process-data map, the listener list and the firmware object with the original, so
			// changing an array's contents shows in both.
			return super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// Object.clone throws this only for classes that do not implement Cloneable, and this
			// class does. The fallback returns null.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Listener changes and event firing share the device's lock, so a listener is never added or
	 * removed while fireChangeEvent is looping on another thread.
	 */
	public final synchronized void addChangeListener(ChangeListener l) 
	{
		listeners.add(l);
	}
	
	public final synchronized void removeChangeListener(ChangeListener l)
	{
		listeners.remove(l);
	}
	
	/**
	 * Wraps the event data in one ChangeEvent. It then calls each listener in registration order,
	 * on the calling thread, while holding the lock, so a slow listener delays the return of
	 * updateDevice.
	 */
	protected synchronized void fireChangeEvent(DeviceChangeEventData data)
	{
		ChangeEvent event = new ChangeEvent(data);
			   
		for (Iterator itr = listeners.iterator(); itr.hasNext(); ) 
		{
			 ((ChangeListener) itr.next()).stateChanged(event);
		}
	}
	
	public void setAddress(String str)
	{
		// Null or empty text resets the address to 0. Any other text must be a decimal integer,
		// because Integer.valueOf throws NumberFormatException otherwise.
		if(str != null && !str.equals(""))
			address = Integer.valueOf(str);
		else
			address = 0;
	}
	
	/**
	 * @return the default address space of this device
	 */
	public int getDefaultAddrSpace() {return 0;}

	/**
	 * @return the address type of this device
	 */
	public int getAddrType() {return ADDRTYPE_DEFAULT;}
	
	public Integer[] getFunctionList()
	{
		// The base device offers function numbers 0 through 9; subclasses can return a different
		// list.
		return new Integer[]{0,1,2,3,4,5,6,7,8,9};
	}
	
	/**
	 * Base-class defaults for priority, data areas and I/O counts. Each returns a neutral value
	 * that a subclass overrides when the device has the feature.
	 */
	public int getDefaultPriority() {return 1;}
	public boolean containsDevspezData() {return false;}
	public boolean containsDevcalData() {return false;}
	public int getNumberOfAnalogInputs() {return 0;}
	public int getNumberOfDigitalInputs() {return 0;}
	public int getNumberOfLEDs() {return 0;}
	public int getNumberOfRelays() {return 0;}
	public int getNumberOfDrives() {return 0;}
	public int getNumberOfEndPositions() {return 0;}
	
	/**
	 * @param parent
	 * @return a JDeviceDialog or null if not available
	 */
	public JDeviceDialog getDeviceStatesDialog(Object parent) {return null;}
	
	/**
	 * @param parent
	 * @return a JDeviceDialog or null if not available
	 */
	public JDeviceDialog getDeviceSettingsDialog(Object parent) {return null;}
	
	/**
	 * @param parent
	 * @return a JDeviceDialog or null if not available
	 */
	public JDeviceDialog getDeviceCalibrationDialog(Object parent) {return null;}
	
	/**
	 * Defines which of the PopupMenu entries are available for this device.
	 */
	public boolean hasPopupPriority()    {return true;}
	/**
	 * Together with the true values for priority above and datasheet below, these defaults leave
	 * only those two popup entries enabled for a base device.
	 */
	public boolean hasPopupAddrOffset()  {return false;}
	public boolean hasPopupSettings()    {return false;}
	public boolean hasPopupStates()      {return false;}
	public boolean hasPopupCalibration() {return false;}
	public boolean hasPopupDatasheet()   {return true;}
	public boolean hasPopupManual()      {return false;}
	public boolean hasFunctionSwitch()   {return false;}
	
	public int getNumberOfOccupiedDigitalAddresses() {return 0;}
	public int getNumberOfOccupiedAnalogAddresses() {return 0;}
	
	/**
	 * Empty in the base class, so calling them on a plain device changes nothing.
	 */
	public void setDefaultSettings() {}
	public void setDefaultCalibration() {}
	
	/**
	 * Builds the tooltip in this order: a bold description header, then the type's description
	 * ("?" for an unknown type), then a warning block. Virtual devices get the virtual-device
	 * warning. Real devices get a two-line warning, but only when they are lost. All texts come
	 * from Main.bundle.
	 */
	public final String getDeviceToolTipAsHTML()
	{
		final String BREAK   = "<br>";
		final String BOLD    = "<b>";
		final String _BOLD   = "</b>";
		final String SPACE   = "&nbsp";
		
		String retval = "<HTML>";
		
			// Beschreibung
			retval += BOLD;
			retval += Main.bundle.getString("BESCHREIBUNG:");
			retval += _BOLD + BREAK;
			retval += getDeviceDescription();
			
		// The virtual check wins over lost: a virtual device never shows the unreachable warning,
		// whatever its lost flag says.
		if(isVirtual())
		{
			retval += BREAK;
			retval += BOLD;
			retval += Main.bundle.getString("DIES IST EIN VIRTUELLES GERÄT!");
			retval += _BOLD + BREAK;
		}
		else
		{
			if(isLost())
			{
				retval += BREAK;
				retval += BOLD;
				retval += Main.bundle.getString("DIESES GERÄT IST NICHT ANSPRECHBAR! ES BEFINDET SICH MÖGLICHERWEISE NOCH IM BOOTLOADER.");
				retval += _BOLD + BREAK;
				retval += BOLD;
				retval += Main.bundle.getString("BITTE WIEDERHOLEN SIE DEN FIRMWAREUPDATE.");
				retval += _BOLD + BREAK;
			}
		}
		
		retval += "</HTML>";
		return retval;
	}
	
	/** 
	 * May be overridden by the child devices.
	 * 
	 * @return Array of MemoryRange objects defining the EEPROM ranges that are protected.
	 */
	public MemoryRange[] getProtectedEEPROMRanges()
	{
		// Returns the instance table of five protected ranges. allowCMD_FWUP_DATAEEP uses whatever
		// an override returns, and null or an empty array lets every EEPROM record through.
		return TAB_PROTECTED_EEPROM_RANGES;
	}
	
	protected MemoryRange[] getSendSettingsRanges()
	{
		return TAB_SEND_SETTINGS_RANGES;
	}
	
	protected MemoryRange[] getSendCalibrationRanges()
	{
		return TAB_SEND_CALIBRATION_RANGES;
	}
	
	/**
	 * Static accessor to the same bus every instance uses; it is null until init() runs.
	 */
	public static TW3Bus getBus() {return bus;}
	
	////////////////////////////////////
	// Getter-Methods (Variablen)     //
	////////////////////////////////////
	
	public final boolean isWatched()          {return watched;}
	public final boolean isSelected()         {return selected;}
	public final boolean isVirtual()          {return virtual;}
	public final boolean isLost()             {return lost;}
	public final String  getUserDescription() {return user_description;}
	public final int     getAddress()         {return address;}
	public final int     getAddrSpace()       {return address_space;}
	// DEVINFO (EEPROM-ADRESSE)
	public final long getTW3_ID() {return tw3_id;}
	public final int getPriority() {return priority;}
	public final int getDevice_Type() {return device_type;}
	public final int getSW_Version() {return sw_version;}
	public final int getHW_Version() {return hw_version;}
	public final int getBootloader_Flag() {return bootloader_flag;}
	public final int getBootloader_Version() {return bootloader_version;}
	public final int getAddress_Offset() {return address_offset;}
	/**
	 * Not final, unlike most getters, so a subclass can reinterpret the function value.
	 * getFunctionAsString calls getFunction and so follows such an override.
	 */
	public int getFunction() {return function;}
	public String getFunctionAsString() {return Integer.toString(getFunction());}
	// DEVSTAT
	public final long getTotal_Sec() {return total_sec;}
	/**
	 * The stored seconds are converted only when asked, through Utilities.SecondsToTimeString.
	 */
	public final String getTotal_SecAsString() {return Utilities.SecondsToTimeString(getTotal_Sec());}
	public final long getCount_Sec() {return count_sec;}
	public final String getCount_SecAsString() {return Utilities.SecondsToTimeString(getCount_Sec());}
	public final int getCount_Err_Rx() {return count_err_rx;}
	public final int getCount_Err_Tx() {return count_err_tx;}
	public final long getCount_Ok_Rx() {return count_ok_rx;}
	public final long getCount_Ok_Tx() {return count_ok_tx;}
	public final int getCount_Collision() {return count_collision;}
	public final int getCount_Ovfl_Rx() {return count_ovfl_rx;}
	public final long getCount_Processed_Rx() {return count_processed_rx;}
	public final int getCount_Reboots() {return count_reboots;}
	// devspez_rawdata[] (EEPROM-ADRESSE)
	public final int[] getDevspez_RawData() {return devspez_rawdata;}
	// devcal_rawdata[] (EEPROM-ADRESSE)
	public final int[] getDevcal_RawData() {return devcal_rawdata;}
	// devspez_rawdata[] (EINZELWERTE)
	public final int getDevspez_RawData(int index) {return devspez_rawdata[index];}
	// devcal_rawdata[] (EINZELWERTE)
	public final int getDevcal_RawData(int index)  {return devcal_rawdata[index];}

	/**
	 * optionally implemented by every device that uses DEVSPEZ
	 * @return a String array which is used to preview the content of DEVSPEZ
	 */
	public String[] getDevspez_StringData() {return null;}
	
	public int getAktorGroup()   {return 0;}
	public int getAktorChannel() {return 0;}

	public String getDatasheetFilename()
	{
		// Looks up by the current device type. HashMap.get returns null for a type without a
		// datasheet entry, so callers must check for null.
		return MAP_DEVICE_DATASHEET.get(getDevice_Type());
	}
	
	public String getManualFilename()
	{
		// Only three device types have a manual entry in the static block; every other type yields
		// null.
		return MAP_DEVICE_MANUALS.get(getDevice_Type());
	}
	
	public int getBootloaderStartupDelay()
	{
		return DEVICE_BOOTLOADER_STARTUP_DELAY;
	}
	
	public int getMaximumStartupDelay()
	{
		return DEVICE_STARTUP_DELAY;
	}
	
	/**
	 * Static, so it cannot follow a subclass override of getMaximumStartupDelay. It always returns
	 * the base DEVICE_STARTUP_DELAY.
	 */
	public static int getSYNCH_OSCStartupDelay()
	{
		return DEVICE_STARTUP_DELAY;
	}
	
	public boolean requiresSYNCH_OSCforStartup()
	{
		// The base device asks for the SYNCH/OSC broadcast (see sendCMD_SYNCHOSC_all) during
		// startup; subclasses can return false.
		return true;
	}
	
	public final boolean updateProcessData(ProcessData newData)
	{
		// Keys come from ProcessData.getKey(), so a second value for the same key replaces the
		// first instead of adding an entry.
		ProcessData oldData = process_data.get(newData.getKey());
		boolean add_or_replaced = false;
	
		// Stores the new value when nothing is stored under the key yet, or when equals() reports
		// a difference. An equal value leaves the old object in place, and the method returns
		// false, so the result tells callers whether anything changed.
		if(oldData == null || (oldData != null && !oldData.equals(newData)))
		{
			add_or_replaced = true;
			process_data.put(newData.getKey(), newData);
		}
		
		return add_or_replaced;
	}
	
	public final HashMap<Integer, ProcessData> getProcessDataMap()
	{
		// Returns the live map, not a copy. Callers that modify it change this device's stored
		// process data directly.
		return process_data;
	}
	
	public final ProcessData getProcessData(int processDataKey)
	{
		return process_data.get(processDataKey);
	}
	
	public final boolean areProcessDataAvailable()
	{
		return !process_data.isEmpty();
	}
	
	public void sendProcessData(ProcessData data)
	{
		// Chooses the telegram by the runtime type of the value, checked in this order. A
		// ProcessData of any other type is not sent at all.
		if(data instanceof PDDigital)
			sendCMD_IN_DIGITAL((PDDigital)data);
		else
		if(data instanceof PDRMLeds)
			sendCMD_RM_LED((PDRMLeds)data);
		else
		if(data instanceof PDScaledValue)
		{
			// IN_ANALOG packs scale and index into one byte, five bits of scale above three bits
			// of index, so it only fits scales up to 0x1F with indices up to 7. Anything larger
			// goes out as IN_UNIVERSAL, which carries scale and index as separate bytes; for
			// example, scale 0x20 with index 0 takes the universal path.
			ScaledValue scval = ((PDScaledValue) data).getValue();
			
			if(scval.getScale() <= 0x1F && scval.getIndex() <= 0x07)
				sendCMD_IN_ANALOG((PDScaledValue)data);
			else
				sendCMD_IN_UNIVERSAL((PDScaledValue)data);
		}
		else
		if(data instanceof PDRelays.OutDigital8)
			sendCMD_OUT_DIGITAL((PDRelays)data);
		else
		if(data instanceof PDRelays.OutUniversal16)
			sendCMD_OUT_UNIVERSAL((PDRelays)data);
		else
		if(data instanceof PDDimmer)
		{
			// OUT_ANALOG keeps only the low three bits of the channel. Channels 0..7 therefore use
			// it, and channel 8 or higher needs OUT_UNIVERSAL, which carries the whole channel
			// byte.
			if(data.getChannel() < 8)
				sendCMD_OUT_ANALOG((PDDimmer)data);
			else
				sendCMD_OUT_UNIVERSAL((PDDimmer)data);
		}
		else
		if(data instanceof PDPrecipitation)
			sendCMD_IN_UNIVERSAL((PDPrecipitation)data);
		else
		if(data instanceof PDTimestamp)
			sendCMD_TIMESTAMP((PDTimestamp)data);
		
	}
	
	public final void flushAllProcessData()
	{
		// Empties the map in place, so anyone holding it from getProcessDataMap sees it empty too.
		process_data.clear();
	}
	
	// Geschützte Variablenbereiche im EEPROM dürfen nicht beschrieben werden.
	protected final boolean allowCMD_FWUP_DATAEEP(IntelHexRecord intelrecord)
	{
		// Non-data records are always allowed. A data record is rejected as soon as
		// IntelHexRecord.withinRange reports it inside a protected range.
		MemoryRange[] protected_ranges = getProtectedEEPROMRanges();
		Boolean retval = true;
		int i=0;
		
		if(intelrecord.isDataRecord() && protected_ranges != null && protected_ranges.length > 0)
		{
			// retval doubles as the loop guard, so scanning stops at the first protected range
			// that matches.
			while(i < protected_ranges.length && retval == true)
			{	
				retval = !(intelrecord.withinRange(protected_ranges[i].getStartAddress(),
						                           protected_ranges[i].getEndAddress()));
				i++;
			}
		}
		
		return retval;
	}
	
	// devspez_rawdata[] auslesen
	protected final int getDevspez_ByteValue(int i) {int val=devspez_rawdata[i];val &= 0x000000FF;return val;}
	/**
	 * Multi-byte values are decoded from index i onward, in the byte format the Utilities helpers
	 * define.
	 */
	protected final int getDevspez_IntValue(int i)  {return Utilities.BytearrayToAVRInt(devspez_rawdata, i);}
	protected final long getDevspez_LongValue(int i){return Utilities.BytearrayToAVRLong(devspez_rawdata, i);}

	/**
	 * Masks to the low byte before storing, e.g. 0x1FF is stored as 0xFF, which keeps entries in
	 * 0..255.
	 */
	protected final void setDevspez_ByteValue(int i, int val) {devspez_rawdata[i] = (val & 0xFF);}
	protected final void setDevspez_IntValue(int i, int val) {Utilities.AVRIntToBytearray(devspez_rawdata, i, val);}
	
	// Bereich des devspez_rawdata[] abrufen (z.B. zum Senden an den Bus)
	protected final int[] getDevspezRawData(int start, int size)
	{
		// Arrays.copyOfRange returns a new array, so changes to it do not touch devspez_rawdata.
		// When start+size passes the end, the missing entries are filled with 0, and a start
		// beyond the length throws.
		return Arrays.copyOfRange(devspez_rawdata, start, start+size);
	}
	
	// devcal_rawdata[] auslesen
	public final int getCalibrationXvalue(int index)
	{
		// Calibration X values are integers decoded by getDevcal_IntValue, starting at the given
		// byte index of the calibration array.
		return getDevcal_IntValue(index);
	}
	
	// devcal_rawdata[] setzen
	public final void setCalibrationXvalue(int index, int val)
	{
		setDevcal_IntValue(index, val);
	}
	
	public final Float getCalibrationYvalue(int index)
	{
		// Y values are floats decoded by Utilities.BytearrayToAVRFloat at the given byte index;
		// setCalibrationYvalue writes the same format back.
		return getDevcal_FloatValue(index);
	}
	
	public final void setCalibrationYvalue(int index, float val)
	{
		setDevcal_FloatValue(index, val);
	}
	
	public final String getCalibrationYstring(int index, Float skal, String unit)
	{
		// Divides the stored float by skal and appends unit. For example, a stored 2150.0 with
		// skal 100 and unit "%" gives "21.5%". skal must not be null, because it is unboxed for
		// the division.
		String retval = Float.toString(getDevcal_FloatValue(index)/skal);
		retval += unit;
		return retval;
	}
	
	// devcal_rawdata[] auslesen
	protected final int getDevcal_ByteValue(int i) {int val=devcal_rawdata[i];val &= 0x000000FF;return val;}
	/**
	 * Same decoders as the DEVSPEZ readers, applied to the calibration array.
	 */
	protected final int getDevcal_IntValue(int i)  {return Utilities.BytearrayToAVRInt(devcal_rawdata, i);}
	protected final long getDevcal_LongValue(int i){return Utilities.BytearrayToAVRLong(devcal_rawdata, i);}
	protected final Float getDevcal_FloatValue(int i){return Utilities.BytearrayToAVRFloat(devcal_rawdata, i);}
	// Bereich des devcal_rawdata[] abrufen (z.B. zum Senden an den Bus)
	protected final int[] getDevcalRawData(int start, int size)
	{
		// Returns a zero-padded copy, like getDevspezRawData. sendCalibration takes its telegram
		// payloads from here.
		return Arrays.copyOfRange(devcal_rawdata, start, start+size);
	}
	
	/**
	 * The byte writer masks to 0..255; the int and float writers encode through Utilities at byte
	 * index i.
	 */
	protected final void setDevcal_ByteValue(int i, int val) {devcal_rawdata[i] = (val & 0xFF);}
	protected final void setDevcal_IntValue(int i, int val) {Utilities.AVRIntToBytearray(devcal_rawdata, i, val);}
	protected final void setDevcal_FloatValue(int i, float val) {Utilities.AVRFloatToBytearray(devcal_rawdata, i, val);}
	
	// Liefert die verfügbare Firmware
	public final TW3Firmware getAvailableFirmware()
	{
		// Null until setAvailableFirmware is called; nothing else in this class assigns it.
		return available_firmware;
	}
	
	/////////////////////////////////////////////////////
	// Getter-Methods (Strings)                        //
	/////////////////////////////////////////////////////
	
	public String getAddressAsString()
	{
		// Decimal text of the bus address, the same form setAddress(String) parses back.
		return Integer.toString(getAddress());
	}
	
	public String getDevice_TypeAsString()
	{
		// Unknown type codes give "?" through getStringFromMap instead of null.
		return getStringFromMap(MAP_DEVICE_TYPE, getDevice_Type());
	}
	
	public static String getDevice_TypeAsString(int dev)
	{
		// Static form for callers that hold only a type code, with the same "?" fallback.
		return getStringFromMap(MAP_DEVICE_TYPE, dev);
	}
	
	public final String getDeviceDescription()
	{
		// Descriptions were fetched from the resource bundle when the class loaded; unknown types
		// give "?".
		return getStringFromMap(MAP_DEVICE_DESCRIPTION, getDevice_Type());
	}
	// Statische Version
	public static String getDeviceDescription(int dev)
	{
		return getStringFromMap(MAP_DEVICE_DESCRIPTION, dev);
	}
	public final String getTW3_IDAsString()
	{
		// Formatting of the TW3 ID is left to Utilities.TW3IDToString.
		return Utilities.TW3IDToString(getTW3_ID());
	}
	
	public final String getSW_VersionAsString()
	{
		// The software version holds two bytes; see getVersionAsString for how they are split.
		return getVersionAsString(getSW_Version());
	}
	
	public final String getHW_VersionAsString()
	{
		// Hardware and bootloader versions are shown as one hex byte each, unlike the two-part
		// software version.
		return TextTools.getByteInHexString(getHW_Version());
	}
	
	public final String getBootloader_VersionAsString()
	{
		return TextTools.getByteInHexString(getBootloader_Version());
	}
	
	public final String getBootloader_FlagAsString()
	{
		// The flag is the raw DEVINFO value. 0x00 shows the bundle's firmware label, 0xFF its
		// bootloader label, and anything else "?".
		switch(getBootloader_Flag())
		{
			case 0x00: return Main.bundle.getString("FIRMW.");
			case 0xFF: return Main.bundle.getString("BOOTL.");
			default  : return "?";
		}
	}
	
	public static String getVersionAsString(int version)
	{
		// The first part comes from version >> 8 and the second from the value itself, both
		// formatted by getByteInHexString and joined by a dot. For example, 0x0102 >> 8 gives 0x01
		// for the first part.
		String retval = TextTools.getByteInHexString(version >> 8) + ".";
		retval += TextTools.getByteInHexString(version);
		return retval;
	}
	
	public boolean isAddressed(XBusTelegram xbus_tele)
	{
		// The base device matches no telegram; subclasses can override this to report a match.
		return false;
	}
	
	////////////////////////////////////
	// Setter-Methods (Variablen)     //
	////////////////////////////////////
	
	public final void setWatched(boolean val)        {watched = val;}
	public final void setSelected(boolean val)       {selected = val;}
	public final void setVirtual(boolean val)        {virtual = val;}
	public final void setLost(boolean val)           {lost = val;}
	/**
	 * Besides storing the text, passes the device to the bus's updateUserDescriptionMap. init()
	 * must therefore have run, or this throws NullPointerException.
	 */
	public final void setUserDescription(String val) {user_description = val; bus.updateUserDescriptionMap(this);}
	public final void setAddress(int val)            {address = val;}
	public final void setAddress_Offset(int val)     {address_offset = val;}
	public final void setAddrSpace(int val)          {address_space = val;}
	// DEVINFO (EEPROM-ADRESSE)
	public final void setTW3_ID(long val)            {tw3_id = val;}
	public final void setPriority(int val)           {priority = val;}
	public void setFunction(int val)                 {function = val;}
	/**
	 * Changing the type here does not change the object's class, which createNewDevice fixed when
	 * it built the device.
	 */
	public final void setDevice_Type(int val)        {device_type = val;}
	public final void setSW_Version(int val)         {sw_version = val;}
	public final void setHW_Version(int val)         {hw_version = val;}
	public final void setBootloader_Flag(int val)    {bootloader_flag = val;}
	public final void setBootloader_Version(int val) {bootloader_version = val;}
	// DEVSTAT
	public final void setTotal_Sec(long val)        {total_sec = val;}
	public final void setCount_Sec(long val)        {count_sec = val;}
	public final void setCount_Err_Rx(int val)      {count_err_rx = val;}
	public final void setCount_Err_Tx(int val)      {count_err_tx = val;}
	public final void setCount_Ok_Rx(long val)      {count_ok_rx = val;}
	public final void setCount_Ok_Tx(long val)      {count_ok_tx = val;}
	public final void setCount_Collision(int val)   {count_collision = val;}
	public final void setCount_Ovfl_Rx(int val)     {count_ovfl_rx = val;}
	public final void setCount_Processed_Rx(long val){count_processed_rx = val;}
	public final void setCount_Reboots(int val)     {count_reboots = val;}
	// devspez_rawdata[] (EEPROM-ADRESSE)
	public final void setDevspez_RawData(int[] val)  {devspez_rawdata = val;}
	// devcal_rawdata[] (EEPROM-ADRESSE)
	public final void setDevcal_RawData(int[] val)   {devcal_rawdata = val;}
	// devspez_rawdata[] (EINZELWERTE)
	public final void setDevspez_RawData(int index, int val) {devspez_rawdata[index] = val;}
	// devcal_rawdata[] (EINZELWERTE)
	public final void setDevcal_RawData(int index, int val) {devcal_rawdata[index] = val;}
	// Firmware
	public final void setAvailableFirmware(TW3Firmware val)  {available_firmware = val;}
	
	/////////////////////////
	// Update-Methoden     //
	/////////////////////////
	
	// Übernimmt die Daten aus einem Antwort-Telegramm (DEVINFO, DEVSTAT, DEVSPEZ, DEVCAL)
	public boolean updateDevice(XBusTelegram telegram)
	{
		// Returns true and fires one change event only for the four reply commands handled below.
		// Any other command changes nothing and returns false, and so does a DEVSPEZ or DEVCAL
		// reply whose range does not fit.
		boolean change = false;
		
		switch(telegram.getCommand())
		{
			case 0x81: // DEVINFO_RPLY
				// The cast assumes a telegram with command 0x81 is a DEVINFO_RPLY instance; any
				// other class throws ClassCastException here.
				XBusTelegram_DEVINFO_RPLY tele_info = (XBusTelegram_DEVINFO_RPLY)telegram;
				// Adressbereich
				address_space = tele_info.getAddrSpace();
				// Adresse
				address = tele_info.getAddress();
				// EEPROM
				tw3_id = tele_info.getDEVINFO_RPLY_TW3_ID();
				// All DEVINFO fields are overwritten together, including address and address
				// space, so later telegrams built by this object go to the address the reply
				// reports.
				priority = tele_info.getDEVINFO_RPLY_Priority();
				device_type = tele_info.getDEVINFO_RPLY_Device_Type();
				sw_version = tele_info.getDEVINFO_RPLY_SW_Version();
				hw_version = tele_info.getDEVINFO_RPLY_HW_Version();
				bootloader_flag = tele_info.getDEVINFO_RPLY_Bootloader_Flag();
				bootloader_version = tele_info.getDEVINFO_RPLY_Bootloader_Version();
				address_offset = tele_info.getDEVINFO_RPLY_AddrOffset();
				function = tele_info.getDEVINFO_RPLY_Function();
				change = true;
				break;
			case 0x83: // DEVSTAT_RPLY
				XBusTelegram_DEVSTAT_RPLY tele_stat = (XBusTelegram_DEVSTAT_RPLY)telegram;
				// Counters are copied as they are from the reply; nothing here adds up values
				// across replies.
				total_sec = tele_stat.getDEVSTAT_RPLY_Total_Sec();
				count_sec = tele_stat.getDEVSTAT_RPLY_Count_Sec();
				count_err_rx = tele_stat.getDEVSTAT_RPLY_Count_Err_Rx();
				count_err_tx = tele_stat.getDEVSTAT_RPLY_Count_Err_Tx();
				count_ok_rx = tele_stat.getDEVSTAT_RPLY_Count_Ok_Rx();
				count_ok_tx = tele_stat.getDEVSTAT_RPLY_Count_Ok_Tx();
				count_collision = tele_stat.getDEVSTAT_RPLY_Count_Collision();
				count_ovfl_rx = tele_stat.getDEVSTAT_RPLY_Count_Ovfl_Rx();
				count_processed_rx = tele_stat.getDEVSTAT_RPLY_Count_Processed_Rx();
				count_reboots = tele_stat.getDEVSTAT_RPLY_Count_Reboots();
				change = true;
				break;
			case 0x8A: // DEVSPEZ_RPLY
				// The offset and size declared here are reused by the DEVCAL case below. This is
				// legal because all cases share one block scope, so moving this case means moving
				// the declarations too.
				XBusTelegram_DEVSPEZ_RPLY tele_spez = (XBusTelegram_DEVSPEZ_RPLY)telegram;
				// Startadresse + Anzahl der Bytes eruieren
				int offset = tele_spez.getDEVxxx_RPLY_Startadresse();
				int size = tele_spez.getDEVxxx_RPLY_AnzahlBytes();
				
				// Rejects negative values and any window past the array end without computing
				// offset+size, which could overflow. For example, with 128 entries, offset 120
				// with size 8 passes (120 <= 128 - 8) but offset 121 fails. A rejected reply
				// writes nothing and fires no event.
				if(offset >= 0 && size >= 0 && offset <= devspez_rawdata.length - size)
				{
					for(int i=0; i < size; i++)
					{
						// Reply byte i lands at devspez_rawdata[offset + i], so replies for
						// different windows fill the array piece by piece.
						devspez_rawdata[i+offset] = (tele_spez.getDEVxxx_RPLY_Data(i));
					}
					
					change = true;
				}
				break;
			case 0x8C: // DEVCAL_RPLY
				XBusTelegram_DEVCAL_RPLY tele_cal = (XBusTelegram_DEVCAL_RPLY)telegram;
				// Startadresse + Anzahl der Bytes eruieren
				offset = tele_cal.getDEVxxx_RPLY_Startadresse();
				size = tele_cal.getDEVxxx_RPLY_AnzahlBytes();
				
				// Same window check against the calibration array; for example, offset 240 with
				// size 16 fits 256 entries exactly.
				if(offset >= 0 && size >= 0 && offset <= devcal_rawdata.length - size)
				{
					for(int i=0; i < size; i++)
					{
						devcal_rawdata[i+offset] = (tele_cal.getDEVxxx_RPLY_Data(i));
					}
					
					change = true;
				}
				break;
		}
		
		if(change == true)
		{
			// Listeners receive the device and the command byte, so they can tell which area
			// changed; the third argument is always null here.
			fireChangeEvent(new DeviceChangeEventData(this, telegram.getCommand(), null));
		}
		
		return change;
	}
	
	protected static String getStringFromMap(Map m, Object key)
	{
		// Returns "?" for a missing key or a null value, so the name and description getters built
		// on it never return null.
		if(m.get(key) == null)
			return "?";
		else
			return (String)m.get(key);
	}
	
	/////////////////////////////////////////////////////
	// Factory-Methods                                 //
	/////////////////////////////////////////////////////
	
	public static TW3Device createNewDevice(XBusTelegram tw3_tele)
	{
		// Only a DEVINFO reply carries a type code. Any other telegram, or a type code without a
		// case below, yields a plain TW3Device filled from that telegram.
		TW3Device dev;
		
		if(tw3_tele.getCommand() == 0x81) // DEVINFO_RPLY
		{
			XBusTelegram_DEVINFO_RPLY info_tele = (XBusTelegram_DEVINFO_RPLY)tw3_tele;
			
			switch(info_tele.getDEVINFO_RPLY_Device_Type())
			{
				case DEVTYPE_xBS_K4TE_UP  : dev = new TW3Device_xBS_K4TE_UP   (tw3_tele); break;
				case DEVTYPE_xBS_K8TE_UP  : dev = new TW3Device_xBS_K8TE_UP   (tw3_tele); break;
				case DEVTYPE_xBS_K8TET_UP : dev = new TW3Device_xBS_K8TET_UP  (tw3_tele); break;
				case DEVTYPE_xBS_K4TST_UP : dev = new TW3Device_xBS_K4TST_UP  (tw3_tele); break;
				case DEVTYPE_xBS_KPIR_UP  : dev = new TW3Device_xBS_KPIR_UP   (tw3_tele); break;
				case DEVTYPE_xBS_BMA_AP   : dev = new TW3Device_xBS_BMA_UP    (tw3_tele); break;
				case DEVTYPE_xBS_KPCO_UP  : dev = new TW3Device_xBS_KPCO_UP   (tw3_tele); break;
				case DEVTYPE_xBS_KECO_UP  : dev = new TW3Device_xBS_KECO_UP   (tw3_tele); break;
				case DEVTYPE_xBS_KBMA2_D  : dev = new TW3Device_xBS_KBMA2_D   (tw3_tele); break;
				case DEVTYPE_xBS_KPRE_UP  : dev = new TW3Device_xBS_KPRE_UP   (tw3_tele); break;
				case DEVTYPE_xBS_KMRT_D   : dev = new TW3Device_xBS_KMRT_D    (tw3_tele); break;
				case DEVTYPE_xBS_KMRTD_UP : dev = new TW3Device_xBS_KMRTD_UP  (tw3_tele); break;
				case DEVTYPE_xBS_MLUX_UP  : dev = new TW3Device_xBS_MLUX_UP   (tw3_tele); break;
				case DEVTYPE_xBS_K4DU_D   : dev = new TW3Device_xBS_K4DU_D    (tw3_tele); break;
				case DEVTYPE_xBS_K2DN_D   : dev = new TW3Device_xBS_K2DN_D    (tw3_tele); break;
				case DEVTYPE_xBS_K4DIO_D  : dev = new TW3Device_xBS_K4DIO_D   (tw3_tele); break;
				case DEVTYPE_xBS_K8UIF_V  : dev = new TW3Device_xBS_K8UIF_V   (tw3_tele); break;
				case DEVTYPE_xBA_S2_D     : dev = new TW3Device_xBA_S2_D       (tw3_tele); break;
				case DEVTYPE_xBA_S4_V     : dev = new TW3Device_xBA_S4_V       (tw3_tele); break;
				case DEVTYPE_xBA_R12_D    : dev = new TW3Device_xBA_R12_D      (tw3_tele); break;
				case DEVTYPE_xBA_D4_V     : dev = new TW3Device_xBA_D4_V       (tw3_tele); break;
				case DEVTYPE_xBA_D2EVG_V  : dev = new TW3Device_xBA_D2EVG_V    (tw3_tele); break;
				case DEVTYPE_xBA_R22_V    : dev = new TW3Device_xBA_R22_V      (tw3_tele); break;
				case DEVTYPE_xBA_R22DC_V  : dev = new TW3Device_xBA_R22DC_V    (tw3_tele); break;
				case DEVTYPE_xBA_R13_V    : dev = new TW3Device_xBA_R13_V      (tw3_tele); break;
				case DEVTYPE_xBA_R62_V    : dev = new TW3Device_xBA_R62_V      (tw3_tele); break;
				case DEVTYPE_xBA_R43_V    : dev = new TW3Device_xBA_R43_V      (tw3_tele); break;
				case DEVTYPE_xBG_B1_V     : dev = new TW3Device_xBG_B1_V       (tw3_tele); break;
				case DEVTYPE_xBG_B2_V     : dev = new TW3Device_xBG_B2_V       (tw3_tele); break;
				case DEVTYPE_xBG_EO1_D    : dev = new TW3Device_xBG_EO1_D      (tw3_tele); break;
				case DEVTYPE_xBG_LAN1_V   : dev = new TW3Device_xBG_LAN1_V     (tw3_tele); break;
				case DEVTYPE_xBG_DA_V     : dev = new TW3Device_xBG_DA_V       (tw3_tele); break;
				// Z1, Z2 and Z3 fall through to one shared subclass.
				case DEVTYPE_xBB_Z1_V     :
				case DEVTYPE_xBB_Z2_V     :
				case DEVTYPE_xBB_Z3_V     : dev = new TW3Device_xBB_Zx_V       (tw3_tele); break;
				// A code without a case gets the base class, so the device still appears with its
				// DEVINFO data but has only the base hooks.
				default                   : dev = new TW3Device(tw3_tele);
			}
		}
		else
			dev = new TW3Device(tw3_tele);
		
		return dev;
	}
	
	///////////////////////////////////////////
	// Methods for sending SETTINGS          //
	///////////////////////////////////////////
	
	public void sendSettings()
	{
		// Uses the overridable range table; with the base class's null table, nothing is sent.
		MemoryRange[] tab_ranges = getSendSettingsRanges();
		sendSettings(tab_ranges);
	}
	
	public void sendSettings(MemoryRange[] tab_ranges)
	{
		// Each range is read from devspez_rawdata at its start address and sent with that same
		// number as the telegram's start address, so range addresses index the DEVSPEZ array.
		if(tab_ranges != null && tab_ranges.length > 0)
		{
			// MemoryRanges durchlaufen
			for(MemoryRange range : tab_ranges)
			{
				// Ranges of size zero or less are skipped. Without this check, the do-while would
				// still send one empty telegram for size 0, and a negative size would make
				// copyOfRange throw.
				if(range.getSize() > 0)
				{
					int startadr = range.getStartAddress();
					int size = range.getSize();
					
					// In Telegramme zu maximal 30 Byte aufteilen
					do
					{
						int tele_size;
						
						// Splits a range into chunks of at most 30 bytes. For example, a 70-byte
						// range at 0 goes out as 30 bytes at 0, 30 at 30 and 10 at 60.
						if(size > 30)
							tele_size = 30;
						else
						    tele_size = size;
						
						int[] data = getDevspezRawData(startadr, tele_size);
						bus.sendTelegram(createCMD_DEVSPEZ_SET(startadr, tele_size, data));
						
						size -= tele_size;
						startadr += tele_size;
						
						// 500ms warten
						try
						{
							// Sleeps after every chunk, so the 70-byte example blocks the calling
							// thread for about 1.5 s. An interrupted sleep is only printed, and
							// sending continues.
							Thread.sleep(TIME_EEPROM_WRITE_WAIT);
						}
						catch(Exception e)
						{
							e.printStackTrace(); 
						}
					} while(size > 0);
				}
			}
		}
	}
	
	///////////////////////////////////////////////
	// Methods for sending CALIBRATION           //
	///////////////////////////////////////////////
	
	public void sendCalibration()
	{
		// Same chunking, 30-byte limit and 500 ms pauses as sendSettings. The ranges come from
		// getSendCalibrationRanges and the payload from devcal_rawdata, sent as DEVCAL_SET. There
		// is no overload taking explicit ranges.
		MemoryRange[] tab_ranges = getSendCalibrationRanges();
		
		if(tab_ranges != null && tab_ranges.length > 0)
		{
			// MemoryRanges durchlaufen
			for(MemoryRange range : tab_ranges)
			{
				if(range.getSize() > 0)
				{
					int startadr = range.getStartAddress();
					int size = range.getSize();
					
					// In Telegramme zu maximal 30 Byte aufteilen
					do
					{
						int tele_size;
						
						if(size > 30)
							tele_size = 30;
						else
						    tele_size = size;
						
						int[] data = getDevcalRawData(startadr, tele_size);
						bus.sendTelegram(createCMD_DEVCAL_SET(startadr, tele_size, data));
						
						size -= tele_size;
						startadr += tele_size;
						
						// 500ms warten
						try
						{
							Thread.sleep(TIME_EEPROM_WRITE_WAIT);
						}
						catch(Exception e)
						{
							e.printStackTrace(); 
						}
					} while(size > 0);
				}
			}
		}
	}
	
	//////////////////////////////////
	// Sende-Telegramme             //
	//////////////////////////////////
	
	// KOMMANDOS (SENDEN)
	
	// IN_RQST (auf Geräteadresse reagierend)
	public final void sendCMD_IN_RQST()
	{
		// IN_RQST goes to this device's address and address space; no request ID is registered
		// first, unlike the DEVxxx requests below.
		bus.sendTelegram(createCMD_IN_RQST());
	}
	// IN_DIGITAL (auf Geräteadresse reagierend)
	private void sendCMD_IN_DIGITAL(int pattern)
	{
		XBusTelegram tele = createCMD_IN_DIGITAL(pattern);
		bus.sendTelegram(tele);
	}
	// IN_DIGITAL (auf Geräteadresse reagierend)
	private void sendCMD_IN_DIGITAL(PDDigital data)
	{
		XBusTelegram tele = createCMD_IN_DIGITAL(data);
		bus.sendTelegram(tele);
	}
	// IN_ANALOG (auf Geräteadresse reagierend)
	private void sendCMD_IN_ANALOG(PDScaledValue data)
	{
		XBusTelegram tele = createCMD_IN_ANALOG(data);
		bus.sendTelegram(tele);
	}
	// IN_UNIVERSAL (auf Geräteadresse reagierend)
	private void sendCMD_IN_UNIVERSAL(ProcessData data)
	{
		// Only scaled values and precipitation produce a telegram. Any other ProcessData leaves
		// tele null, and nothing is sent.
		XBusTelegram tele = null;
		
		if(data instanceof PDScaledValue)
		{
			ScaledValue value = ((PDScaledValue) data).getValue();
			tele = createCMD_IN_UNIVERSAL(value);
		}
		else
		if(data instanceof PDPrecipitation) // Die Niederschlagsmenge wird in einen ScaledValue umgewandelt!
		{
			// Precipitation goes out as a ScaledValue built from 46 and the channel, with size 1.
			// As a result, createCMD_IN_UNIVERSAL writes only the low byte of the input value.
			ScaledValue value = new ScaledValue(46, data.getChannel());
			value.setSize(1);
			value.setInputValue(((PDPrecipitation)data).getValue());
			tele = createCMD_IN_UNIVERSAL(value);
		}
		
		if(tele != null)
			bus.sendTelegram(tele);
	}
	// IN_UNIVERSAL (auf Geräteadresse reagierend)
	private void sendCMD_IN_UNIVERSAL(ScaledValue value)
	{
		XBusTelegram tele = createCMD_IN_UNIVERSAL(value);
		bus.sendTelegram(tele);
	}
	// RM_LED (auf Geräteadresse reagierend)
	private void sendCMD_RM_LED(PDRMLeds data)
	{
		XBusTelegram tele = createCMD_RM_LED(data);
		bus.sendTelegram(tele);
	}
	// OUT_DIGITAL (auf Geräteadresse reagierend)
	private void sendCMD_OUT_DIGITAL(PDRelays data)
	{
		XBusTelegram tele = createCMD_OUT_DIGITAL(data);
		bus.sendTelegram(tele);
	}
	// OUT_ANALOG (auf Geräteadresse reagierend)
	private void sendCMD_OUT_ANALOG(PDDimmer data)
	{
		XBusTelegram tele = createCMD_OUT_ANALOG(data);
		bus.sendTelegram(tele);
	}
	// OUT_UNIVERSAL (auf Geräteadresse reagierend)
	private void sendCMD_OUT_UNIVERSAL(PDRelays data)
	{
		XBusTelegram tele = createCMD_OUT_UNIVERSAL(data);
		bus.sendTelegram(tele);
	}
	// OUT_UNIVERSAL (auf Geräteadresse reagierend)
	private void sendCMD_OUT_UNIVERSAL(PDDimmer data)
	{
		XBusTelegram tele = createCMD_OUT_UNIVERSAL(data);
		bus.sendTelegram(tele);
	}
	// TIMESTAMP (auf Geräteadresse reagierend)
	private void sendCMD_TIMESTAMP(PDTimestamp data)
	{
		XBusTelegram tele = createCMD_TIMESTAMP(data);
		bus.sendTelegram(tele);
	}
	
	// DEVINFO_RQST (auf Geräteadresse reagierend)
	public final void sendCMD_DEVINFO_RQST()
	{
		// Registers this device's TW3 ID with the bus before sending, so it is in place when the
		// request goes out. The DEVSTAT, DEVSPEZ, DEVCAL and FWUP_INIT senders do the same.
		bus.setTelegramRequestByID(getTW3_ID());
		bus.sendTelegram(createCMD_DEVINFO_RQST());
	}
	// DEVINFO_SET (auf Geräteadresse reagierend) - PRIORITY
	public final void sendPriority(int prio)
	{
		int[] data = new int[1];
		data[0] = prio;
		// Writes one byte at DEVINFO address 4, the same spot as EEPROM_RANGE_DEVINFO_PRIORITY.
		// The local priority field changes only with the next DEVINFO reply or setPriority.
		bus.sendTelegram(createCMD_DEVINFO_SET(4, 1, data));
	}
	// DEVINFO_SET (auf Geräteadresse reagierend) - ADR_OFFS
	public final void sendAddrOffset(int adroffs)
	{
		int[] data = new int[1];
		data[0] = adroffs;
		// Writes one byte at address 12, matching EEPROM_RANGE_DEVINFO_ADR_OFFS. address_offset
		// changes locally only through setAddress_Offset or a DEVINFO reply.
		bus.sendTelegram(createCMD_DEVINFO_SET(12, 1, data));
	}
	// DEVSTAT_RQST (auf Geräteadresse reagierend)
	public final void sendCMD_DEVSTAT_RQST()
	{
		bus.setTelegramRequestByID(getTW3_ID());
		bus.sendTelegram(createCMD_DEVSTAT_RQST());
	}
	// DEVSPEZ_RQST (auf Geräteadresse reagierend)
	public final void sendCMD_DEVSPEZ_RQST()
	{
		bus.setTelegramRequestByID(getTW3_ID());
		bus.sendTelegram(createCMD_DEVSPEZ_RQST());
	}
	// DEVSPEZ_SET (auf Geräteadresse reagierend)
	public final XBusTelegram_DEVSPEZ_SET createCMD_DEVSPEZ_SET(int startadr, int anzbytes, int[] bytes)
	{
		XBusTelegram_DEVSPEZ_SET tw3_tele = new XBusTelegram_DEVSPEZ_SET();
		// Size is 10 plus the payload. The setDEVxxx_RQST_ fields occupy data indices 0..5, so
		// payload byte i goes to index i+6; for example, a 30-byte chunk gives size 40. bytes must
		// hold at least anzbytes entries.
		tw3_tele.setSize(10 + anzbytes);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x87);
		// DATA
		tw3_tele.setDEVxxx_RQST_TW3_ID(getTW3_ID());
		tw3_tele.setDEVxxx_RQST_Startadresse(startadr);
		tw3_tele.setDEVxxx_RQST_AnzahlBytes(anzbytes);

		for(int i=0; i < anzbytes; i++)
		{
			tw3_tele.setData(i+6, bytes[i]);
		}
		
		// The checksum is set last, after all other fields; every factory here ends the same way.
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	// DEVCAL_RQST (auf Geräteadresse reagierend)
	public final void sendCMD_DEVCAL_RQST()
	{
		bus.setTelegramRequestByID(getTW3_ID());
		bus.sendTelegram(createCMD_DEVCAL_RQST());
	}
	
	// FWUP_INIT (reagieren ALLE Geräte)
	public final void sendCMD_FWUP_INIT()
	{
		bus.setTelegramRequestByID(getTW3_ID());
		// A broadcast (address 0xFF) that still names this device by TW3 ID and type, sent after
		// the ID is registered with the bus.
		bus.sendTelegram(createCMD_FWUP_INIT());
	}
	// FWUP_END (reagieren ALLE Geräte)
	public final void sendCMD_FWUP_END()
	{
		bus.sendTelegram(createCMD_FWUP_END());
	}
	// FWUP_DATA_FLASH (reagieren ALLE Geräte)
	public final void sendCMD_FWUP_DATAFLASH(IntelHexRecord intelrecord)
	{
		// Flash records are sent without filtering; only EEPROM records go through the
		// protected-range check.
		bus.sendTelegram(createCMD_FWUP_DATAFLASH(intelrecord));
	}
	// FWUP_DATA_EEP (reagieren ALLE Geräte)
	public final void sendCMD_FWUP_DATAEEP(IntelHexRecord intelrecord)
	{
		// Records touching a protected EEPROM range are dropped without notice; the caller gets no
		// sign that one was skipped.
		if(allowCMD_FWUP_DATAEEP(intelrecord))
			bus.sendTelegram(createCMD_FWUP_DATAEEP(intelrecord));
	}
	
	// WRITE_EEPROM (auf Geräteadresse reagierend)
	public final void sendCMD_WRITE_EEPROM()
	{
		bus.sendTelegram(createCMD_WRITE_EEPROM());
	}
	
	// UNIVERSAL-Telegramme an ALLE
	public static void sendCMD_SYNCHOSC_all()
	{
		// The static broadcasts need no device instance, but they still need init() to have set
		// the bus.
		bus.sendTelegram(createCMD_SYNCHOSC_all());
	}
	// RM_LED (reagieren ALLE Taster)
	public static void sendCMD_RM_LED_all(int red, int green, int blue, int blink, int bright)
	{
		bus.sendTelegram(createCMD_RM_LED_all(red, green, blue, blink, bright));
	}
	// DEVINFO_RQST (reagieren ALLE Geräte)
	public static void sendCMD_DEVINFO_RQST_all()
	{
		bus.sendTelegram(createCMD_DEVINFO_RQST_all());
	}
	// DEVSTAT_CLR (reagieren ALLE Geräte)
	public static void sendCMD_DEVSTAT_CLEAR_all()
	{
		bus.sendTelegram(createCMD_DEVSTAT_CLR_all());
	}
	// WRITE_EEPROM (reagieren ALLE Geräte)
	public static void sendCMD_WRITE_EEPROM_all()
	{
		bus.sendTelegram(createCMD_WRITE_EEPROM_all());
	}
	
	///////////////////////////////////////////////
	// XBusTelegram::KOMMANDO-Telegramm-Factory  //
	///////////////////////////////////////////////
	
	// IN_RQST
	private XBusTelegram createCMD_IN_RQST()
	{
		// In the factories that fill data with setData, the size is 4 plus the number of data
		// bytes: 4 here with none, 5 for IN_DIGITAL's one byte, 9 for RM_LED's five.
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(4);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x85);

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	// IN_DIGITAL
	private XBusTelegram_IN_DIGITAL createCMD_IN_DIGITAL(int pattern)
	{
		XBusTelegram_IN_DIGITAL tw3_tele = new XBusTelegram_IN_DIGITAL();
		tw3_tele.setSize(5);
		// The IN_DIGITAL, IN_ANALOG and IN_UNIVERSAL telegrams use header base 0x60, while the
		// other device telegrams use 0x40, each plus the address space; for example, space 2 gives
		// 0x62 here.
		tw3_tele.setHeader(0x60 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x01);
		tw3_tele.setData(0, pattern);

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	// IN_DIGITAL
	private XBusTelegram_IN_DIGITAL createCMD_IN_DIGITAL(PDDigital data)
	{
		XBusTelegram_IN_DIGITAL tw3_tele = new XBusTelegram_IN_DIGITAL();
		tw3_tele.setSize(5);
		tw3_tele.setHeader(0x60 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x01);
		// The bit pattern is written as given; unlike OUT_DIGITAL, no masking to 8 bits happens
		// here.
		tw3_tele.setData(0, data.getBitPattern());

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// IN_ANALOG
	private XBusTelegram_IN_ANALOG createCMD_IN_ANALOG(PDScaledValue data)
	{
		ScaledValue value = data.getValue();
		XBusTelegram_IN_ANALOG tw3_tele = new XBusTelegram_IN_ANALOG();
		tw3_tele.setSize(6);
		tw3_tele.setHeader(0x60 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x02);
		// Packs the scale into bits 3..7 and the index into bits 0..2. For example, scale 4 with
		// index 2 gives 4 << 3 | 2 = 0x22. sendProcessData routes only values that fit this layout
		// here.
		tw3_tele.setData(0, value.getScale() << 3 | value.getIndex());
		// The input value is truncated to int before it is written.
		tw3_tele.setData(1, (int)value.getInputValue());

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// IN_UNIVERSAL
	private XBusTelegram_IN_UNIVERSAL createCMD_IN_UNIVERSAL(ScaledValue value)
	{
		XBusTelegram_IN_UNIVERSAL tw3_tele = new XBusTelegram_IN_UNIVERSAL();
		// Data bytes 0..2 hold scale, index and size, so the telegram size is 7 plus the value
		// width, e.g. 9 for a two-byte value.
		int size = value.getSize();
		tw3_tele.setSize(7+size);
		tw3_tele.setHeader(0x60 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x06);
		tw3_tele.setData(0, value.getScale());
		tw3_tele.setData(1, value.getIndex());
		tw3_tele.setData(2, size);
		int val = (int)value.getInputValue();
		
		// Value bytes are written low byte first, and only for widths 1 or 2. For example, 0x1234
		// with size 2 puts 0x34 at index 3 and 0x12 at index 4. For a larger width the size still
		// counts those bytes, but the loop writes none.
		if(size <= 2)
		{
			// Value bytes
			for(int j=0; j < size; j++)
			{
				tw3_tele.setData(j+3, (val & 0xFF));
				val = val >> 8;
			}
		}

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// RM_LED
	private XBusTelegram_RM_LED createCMD_RM_LED(PDRMLeds data)
	{
		// Three LED bytes, then blink and brightness, taken in that order from PDRMLeds.
		XBusTelegram_RM_LED tw3_tele = new XBusTelegram_RM_LED();
		tw3_tele.setSize(9);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x03);
		// Value bytes
		tw3_tele.setData(0, data.getLeds(0));
		tw3_tele.setData(1, data.getLeds(1));
		tw3_tele.setData(2, data.getLeds(2));
		tw3_tele.setData(3, data.getBlinks());
		tw3_tele.setData(4, data.getBrightness());

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// OUT_DIGITAL
	private XBusTelegram_OUT_DIGITAL createCMD_OUT_DIGITAL(PDRelays data)
	{
		XBusTelegram_OUT_DIGITAL tw3_tele = new XBusTelegram_OUT_DIGITAL();
		tw3_tele.setSize(5);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x07);
		// Only the low 8 bits of the relay pattern go into OUT_DIGITAL; 16-bit patterns reach
		// OUT_UNIVERSAL through the OutUniversal16 type in sendProcessData.
		tw3_tele.setData(0, data.getBitPattern() & 0x000000FF);

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// OUT_ANALOG
	private XBusTelegram_OUT_ANALOG createCMD_OUT_ANALOG(PDDimmer data)
	{	
		// The command is 2 when a gradient is set and 1 otherwise (see getBefehl); the time byte
		// comes from getTimeGradient.
		int befehl = getBefehl(data);
		int index = data.getChannel() & 0x7;
		int time_gradient = getTimeGradient(data);
		
		XBusTelegram_OUT_ANALOG tw3_tele = new XBusTelegram_OUT_ANALOG();
		tw3_tele.setSize(7);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x08);
		// The command goes in the top five bits above the 3-bit channel; for example, command 2 on
		// channel 3 gives 2 << 3 | 3 = 0x13.
		tw3_tele.setData(0, (befehl & 0x1F) << 3 | index); 
		tw3_tele.setData(1, time_gradient);
		// Converts a percentage to 0..255 with truncation: 100 gives 255, and 50 gives 127 (127.5
		// truncated).
		tw3_tele.setData(2, (int)(data.getValue() * 255.0f / 100.0f) & 0xFF);

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// OUT_UNIVERSAL
	private XBusTelegram_OUT_UNIVERSAL createCMD_OUT_UNIVERSAL(PDRelays data)
	{
		XBusTelegram_OUT_UNIVERSAL tele = null;
		
		// Only OutUniversal16 values produce a telegram; any other PDRelays returns null.
		if(data instanceof PDRelays.OutUniversal16)
		{
			int pattern = data.getBitPattern();
			tele = new XBusTelegram_OUT_UNIVERSAL();
			tele.setSize(11);
			tele.setHeader(0x40 + getAddrSpace());
			tele.setAddress(getAddress());
			tele.setCommand(0x09);
			// Fixed bytes 0x20, 0 and 0 come before the pattern. Each pattern byte, low byte
			// first, is then followed by 0xFF, so 0x0103 gives 0x03, 0xFF, 0x01, 0xFF.
			tele.setData(0, 0x20);
			tele.setData(1, 0x00);
			tele.setData(2, 0x00);
			tele.setData(3, pattern & 0x00FF);
			tele.setData(4, 0x00FF);
			tele.setData(5, (pattern >> 8) & 0x00FF);
			tele.setData(6, 0x00FF);
			
			tele.setChecksum();
		}
		
		return tele;
	}
	
	// OUT_UNIVERSAL
	private XBusTelegram_OUT_UNIVERSAL createCMD_OUT_UNIVERSAL(PDDimmer data)
	{	
		int befehl = getBefehl(data);
		// Unlike OUT_ANALOG, the channel is sent whole as its own byte, so channels above 7 can be
		// reached.
		int index = data.getChannel();
		int time_gradient = getTimeGradient(data);
		
		XBusTelegram_OUT_UNIVERSAL tw3_tele = new XBusTelegram_OUT_UNIVERSAL();
		tw3_tele.setSize(9);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x09);
		// Data layout: command, channel, 0, time/gradient byte, then the value as 0..255. Five
		// data bytes give size 9.
		tw3_tele.setData(0, befehl);
		tw3_tele.setData(1, index);
		tw3_tele.setData(2, 0x00);
		tw3_tele.setData(3, time_gradient);
		tw3_tele.setData(4, (int)(data.getValue() * 255.0f / 100.0f) & 0xFF);

		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// 2 = Dimmen mit Gradient, 1 = Schalten
	private static int getBefehl(PDDimmer data)
	{
		// Any nonzero gradient selects 2; a zero gradient selects 1.
		return data.getGradient() != 0 ? 2 : 1;
	}
	
	private static int getTimeGradient(PDDimmer data)
	{
		final float TIME_SCALE=0.05f; // Der Zeitfaktor ist 50ms
		final float GRAD_SCALE=25500;

		long logtime;
	
		// A nonzero gradient is divided by 25500 and truncated, and the time is ignored; for
		// example, 51000 gives 2.
		if(data.getGradient() != 0)
			return (int) (data.getGradient() / GRAD_SCALE);
		
		// The time is counted in 50 ms units (time divided by 0.05) and packed into one byte. The
		// top two bits pick a unit of 50 ms, 500 ms, 5 s or 50 s, and the low six bits hold a
		// truncated count of 0..63 of that unit. For example, logtime 40 gives 0x28, 200 gives
		// 0x40 | 20 = 0x54, 2000 gives 0x80 | 20 = 0x94, and 20000 gives 0xC0 | 20 = 0xD4.
		logtime = (long)(data.getTime() / TIME_SCALE);
		
		// Time auf Bereich 0..63 (Einheit 50ms, MSB=00)
		if(logtime <= 63)
			return (int) (logtime & 0x3F);
		
		// Time auf Bereich 0..63 (Einheit 500ms, MSB=01)
		if(logtime <= 630)
		    return 0x40 | ((int)((logtime / 10) & 0x3F));
		
		// Time auf Bereich 0..63 (Einheit 5s, MSB=10)
		if(logtime <= 6300)
		    return 0x80 | ((int)((logtime / 100) & 0x3F));
		
		// Time auf Bereich 0..63 (Einheit 50s, MSB=11)
		if(logtime <= 63000)
		    return 0xC0 | ((int)((logtime / 1000) & 0x3F));
		
		// A logtime above 63000 units (3150 s) falls through and encodes as 0, the same byte as a
		// zero time.
		return 0;
	}
	
	// TIMESTAMP
	private XBusTelegram_TIMESTAMP createCMD_TIMESTAMP(PDTimestamp data)
	{	
		XBusTelegram_TIMESTAMP tw3_tele = new XBusTelegram_TIMESTAMP();
		tw3_tele.setSize(9);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x10);
		
		// The state byte is fixed at 0x80; the time is passed as the PDTimestamp's milliseconds
		// and encoded by the telegram class.
		tw3_tele.setTIMESTAMP_State(0x80);
		tw3_tele.setTIMESTAMP_TimeInMillis(data.getTimestamp());
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// DEVINFO_RQST
	private XBusTelegram_DEVINFO_RQST createCMD_DEVINFO_RQST()
	{
		XBusTelegram_DEVINFO_RQST tw3_tele = new XBusTelegram_DEVINFO_RQST();
		tw3_tele.setSize(4);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		// The addressed request uses this device's header and address and carries no data; the
		// broadcast form below uses header 0x4F and address 0xFF.
		tw3_tele.setCommand(0x80);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// DEVINFO_SET
	private XBusTelegram_DEVINFO_SET createCMD_DEVINFO_SET(int startadr, int anzbytes, int[] bytes)
	{
		XBusTelegram_DEVINFO_SET tele = new XBusTelegram_DEVINFO_SET();
		// Same layout as DEVSPEZ_SET, 10 plus the payload size, but with command 0x86.
		tele.setSize(10 + anzbytes);
		tele.setHeader(0x40 + getAddrSpace());
		tele.setAddress(getAddress());
		tele.setCommand(0x86);
		tele.setDEVxxx_RQST_TW3_ID(getTW3_ID());
		tele.setDEVxxx_RQST_Startadresse(startadr);
		tele.setDEVxxx_RQST_AnzahlBytes(anzbytes);

		for(int i=0; i < anzbytes; i++)
		{
			tele.setData(i+6, bytes[i]);
		}
		
		tele.setChecksum();
		return tele;
	}
	
	// DEVSTAT_RQST
	private XBusTelegram_DEVSTAT_RQST createCMD_DEVSTAT_RQST()
	{
		XBusTelegram_DEVSTAT_RQST tw3_tele = new XBusTelegram_DEVSTAT_RQST();
		// By the size rule above, size 8 leaves four data bytes, which setDEVxxx_RQST_TW3_ID
		// fills; the DEVSPEZ and DEVCAL requests use the same layout.
		tw3_tele.setSize(8);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x82);
		tw3_tele.setDEVxxx_RQST_TW3_ID(getTW3_ID());
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// DEVSPEZ_RQST
	private XBusTelegram_DEVSPEZ_RQST createCMD_DEVSPEZ_RQST()
	{
		XBusTelegram_DEVSPEZ_RQST tw3_tele = new XBusTelegram_DEVSPEZ_RQST();
		tw3_tele.setSize(8);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x89);
		tw3_tele.setDEVxxx_RQST_TW3_ID(getTW3_ID());
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// DEVCAL_RQST
	private XBusTelegram_DEVCAL_RQST createCMD_DEVCAL_RQST()
	{
		XBusTelegram_DEVCAL_RQST tw3_tele = new XBusTelegram_DEVCAL_RQST();
		tw3_tele.setSize(8);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x8B);
		tw3_tele.setDEVxxx_RQST_TW3_ID(getTW3_ID());
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// DEVCAL_SET
	private XBusTelegram_DEVCAL_SET createCMD_DEVCAL_SET(int startadr, int anzbytes, int[] bytes)
	{
		XBusTelegram_DEVCAL_SET tw3_tele = new XBusTelegram_DEVCAL_SET();
		// Mirrors DEVSPEZ_SET byte for byte, but with command 0x8D and the calibration payload.
		tw3_tele.setSize(10 + anzbytes);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x8D);
		tw3_tele.setDEVxxx_RQST_TW3_ID(getTW3_ID());
		tw3_tele.setDEVxxx_RQST_Startadresse(startadr);
		tw3_tele.setDEVxxx_RQST_AnzahlBytes(anzbytes);

		for(int i=0; i < anzbytes; i++)
		{
			tw3_tele.setData(i+6, bytes[i]);
		}
		
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// FWUP_INIT
	private XBusTelegram_FWUP_INIT createCMD_FWUP_INIT()
	{
		XBusTelegram_FWUP_INIT tw3_tele = new XBusTelegram_FWUP_INIT();
		tw3_tele.setSize(12);
		// The header and the broadcast address are fixed, whatever the address space; the
		// software-version field is always sent as 0.
		tw3_tele.setHeader(0xCF);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0xE0);
		tw3_tele.setFWUP_xxx_TW3_ID(getTW3_ID());
		tw3_tele.setFWUP_INIT_Device_Type(getDevice_Type());
		tw3_tele.setFWUP_INIT_SW_Version(0);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// FWUP_END
	private XBusTelegram_FWUP_END createCMD_FWUP_END()
	{
		XBusTelegram_FWUP_END tw3_tele = new XBusTelegram_FWUP_END();
		tw3_tele.setSize(8);
		tw3_tele.setHeader(0xCF);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0xE2);
		tw3_tele.setFWUP_xxx_TW3_ID(getTW3_ID());
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// FWUP_DATA_FLASH
	private XBusTelegram_FWUP_DATAFLASH createCMD_FWUP_DATAFLASH(IntelHexRecord intelrecord)
	{
		XBusTelegram_FWUP_DATAFLASH tw3_tele = new XBusTelegram_FWUP_DATAFLASH();
		tw3_tele.setHeader(0xDF);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0xE3);
		tw3_tele.setFWUP_xxx_TW3_ID(getTW3_ID());
		// setFWUP_DATA_Record returns the byte count it wrote, so the size can only be set after
		// it, as 16 plus that count.
		int size = tw3_tele.setFWUP_DATA_Record(intelrecord);
		tw3_tele.setSize(16 + size);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// FWUP_DATA_EEP
	private XBusTelegram_FWUP_DATAEEP createCMD_FWUP_DATAEEP(IntelHexRecord intelrecord)
	{
		XBusTelegram_FWUP_DATAEEP tw3_tele = new XBusTelegram_FWUP_DATAEEP();
		tw3_tele.setHeader(0xDF);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0xE4);
		tw3_tele.setFWUP_xxx_TW3_ID(getTW3_ID());
		// Same as the flash variant but with command 0xE4; sendCMD_FWUP_DATAEEP applies the range
		// check before this is built.
		int size = tw3_tele.setFWUP_DATA_Record(intelrecord);
		tw3_tele.setSize(16 + size);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// WRITE_EEPROM
	private XBusTelegram createCMD_WRITE_EEPROM()
	{
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(4);
		tw3_tele.setHeader(0x40 + getAddrSpace());
		tw3_tele.setAddress(getAddress());
		tw3_tele.setCommand(0x88);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// WRITE_EEPROM (an ALLE)
	private static XBusTelegram createCMD_WRITE_EEPROM_all()
	{
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(4);
		// The broadcast forms ignore this device's address space; their header and address are
		// fixed.
		tw3_tele.setHeader(0x4F);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0x88);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// Universal: SYNCH/OSC (an ALLE)
	private static XBusTelegram createCMD_SYNCHOSC_all()
	{
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(4);
		// SYNCH/OSC uses command 0xFF with header 0xCF, the same header as the firmware-update
		// start and end telegrams.
		tw3_tele.setHeader(0xCF);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0xFF);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// Universal: DEVINFO_RQST (an ALLE)
	private static XBusTelegram createCMD_DEVINFO_RQST_all()
	{
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(4);
		tw3_tele.setHeader(0x4F);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0x80);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// Universal: RM_LED (an ALLE)
	private static XBusTelegram createCMD_RM_LED_all(int red, int green, int blue, int blink, int bright)
	{
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(9);
		// The LED broadcast uses its own header 0x4A. Its values are written unmasked, in the
		// order red, green, blue, blink, brightness.
		tw3_tele.setHeader(0x4A);
		tw3_tele.setAddress(0xFF);
		tw3_tele.setCommand(0x03);
		// Daten: rot/grün/blau/blinken/helligkeit
		tw3_tele.setData(0, red);
		tw3_tele.setData(1, green);
		tw3_tele.setData(2, blue);
		tw3_tele.setData(3, blink);
		tw3_tele.setData(4, bright);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	// Universal: DEVSTAT_CLR (an ALLE)
	private static XBusTelegram createCMD_DEVSTAT_CLR_all()
	{
		XBusTelegram tw3_tele = new XBusTelegram();
		tw3_tele.setSize(4);
		tw3_tele.setHeader(0x4F);
		tw3_tele.setAddress(0xFF);
		// Command 0x84, named DEVSTAT_CLR, goes to every device; updateDevice has no case for a
		// reply to it.
		tw3_tele.setCommand(0x84);
		tw3_tele.setChecksum();
		return tw3_tele;
	}
	
	/**
	 * Displays a warning and asks the user to confirm sending the calibration data.
	 * @param parent may be null 
	 * @return true if the user confirmed
	 */
	public boolean userAllowsCalibrationChanges(Component parent)
	{
		Object[] options = 
		{
			Main.bundle.getString("JA"),
			Main.bundle.getString("NEIN")
		};
		// Offers JA and NEIN, with JA preselected; the message text is wrapped at 80 characters.
		int n = JOptionPane.showOptionDialog(parent,
													TextTools.getWrappedString(Main.bundle.getString("<KALIBRATION SENDEN>"),80),
													Main.bundle.getString("WARNUNG"),
													JOptionPane.YES_NO_OPTION,
													JOptionPane.WARNING_MESSAGE,
													null,
													options,
													options[0]);
		// Only the first option (JA) counts as consent. NEIN gives false, and so does closing the
		// dialog, which returns CLOSED_OPTION (-1).
		return (n == 0);
	}
	
	/**
	 * Runs once when the class loads. The description map calls Main.bundle, so the bundle must be
	 * loaded before TW3Device is first used, or class initialization fails.
	 */
	static
	{
		/////////////////////////////////////////////////////
		// Device-Type --> String                          //
		/////////////////////////////////////////////////////
		// HashMap-Tabelle mit Key/Value-Paaren
		MAP_DEVICE_TYPE = new HashMap<Integer, String>();
		// xBS-Geräte
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K4TE_UP,  "xBS-K4TE-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K8TE_UP,  "xBS-K8TE-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K8TET_UP, "xBS-K8TET-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K4TST_UP, "xBS-K4TST-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KPIR_UP,  "xBS-KPIR-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_BMA_AP,   "xBS-BMA-AP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KPCO_UP,  "xBS-KPCO-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KECO_UP,  "xBS-KECO-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KBMA2_D,  "xBS-KBMA2-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KPRE_UP,  "xBS-KPRE-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KMRT_D,   "xBS-KMRT-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_KMRTD_UP, "xBS-KMRTD-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_MLUX_UP,  "xBS-MLUX-UP");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K4DU_D,   "xBS-K4DU-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K2DN_D,   "xBS-K2DN-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K4DIO_D,  "xBS-K4DIO-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBS_K8UIF_V,  "xBS-K8UIF-V");
		// Aktorbaugruppen (xBA)
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_R12_D,    "xBA-R12-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_S2_D,     "xBA-S2-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_D4_V,     "xBA-D4-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_D2EVG_V,  "xBA-D2EVG-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_S4_V,     "xBA-S4-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_R22_V,    "xBA-R22-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_R22DC_V,  "xBA-R22DC-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_R13_V,    "xBA-R13-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_R62_V,    "xBA-R62-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_R43_V,    "xBA-R43-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBA_S12_V,    "xBA-S12-V");
		// Gateways
		MAP_DEVICE_TYPE.put(DEVTYPE_xBG_B1_V,     "xBG-B1-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBG_B2_V,     "xBG-B2-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBG_U1_G,     "xBG-U1-G");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBG_EO1_D,    "xBG-EO1-D");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBG_LAN1_V,   "xBG-LAN1-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBG_DA_V,     "xBG-DA-V");
		// Sensor-Bausteine Zx-V
		MAP_DEVICE_TYPE.put(DEVTYPE_xBB_Z1_V,     "xBB-Z1-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBB_Z2_V,     "xBB-Z2-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBB_Z3_V,     "xBB-Z3-V");
		MAP_DEVICE_TYPE.put(DEVTYPE_xBB_Z4_V,     "xBB-Z4-V");
		
		/////////////////////////////////////////////////////
		// Beschreibung --> String                         //
		/////////////////////////////////////////////////////
		// HashMap-Tabelle mit Key/Value-Paaren
		MAP_DEVICE_DESCRIPTION = new HashMap<Integer, String>();
		// xBS-Geräte
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K4TE_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-K4TE-UP>"));
		// Descriptions are fetched once at class load, so a later change of Main.bundle does not
		// reach this map.
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K8TE_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-K8TE-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K8TET_UP, Main.bundle.getString("<BESCHREIBUNG xBS-K8TET-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K4TST_UP, Main.bundle.getString("<BESCHREIBUNG xBS-K4TST-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KPIR_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-KPIR-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_BMA_AP,   Main.bundle.getString("<BESCHREIBUNG xBS-BMA-AP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KPCO_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-KPCO-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KECO_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-KECO-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KBMA2_D,  Main.bundle.getString("<BESCHREIBUNG xBS-KBMA2-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KPRE_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-KPRE-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KMRT_D,   Main.bundle.getString("<BESCHREIBUNG xBS-KMRT-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_KMRTD_UP, Main.bundle.getString("<BESCHREIBUNG xBS-KMRTD-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_MLUX_UP,  Main.bundle.getString("<BESCHREIBUNG xBS-MLUX-UP>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K4DU_D,   Main.bundle.getString("<BESCHREIBUNG xBS-K4DU-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K2DN_D,   Main.bundle.getString("<BESCHREIBUNG xBS-K2DN-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K4DIO_D,  Main.bundle.getString("<BESCHREIBUNG xBS-K4DIO-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBS_K8UIF_V,  Main.bundle.getString("<BESCHREIBUNG xBS-K8UIF-V>"));
		// Aktorbaugruppen (xBA)
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_R12_D,   Main.bundle.getString("<BESCHREIBUNG xBA-R12-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_S2_D,    Main.bundle.getString("<BESCHREIBUNG xBA-S2-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_D4_V,    Main.bundle.getString("<BESCHREIBUNG xBA-D4-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_D2EVG_V, Main.bundle.getString("<BESCHREIBUNG xBA-D2EVG-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_S4_V,    Main.bundle.getString("<BESCHREIBUNG xBA-S4-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_R22_V,   Main.bundle.getString("<BESCHREIBUNG xBA-R22-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_R22DC_V, Main.bundle.getString("<BESCHREIBUNG xBA-R22DC-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_R13_V,   Main.bundle.getString("<BESCHREIBUNG xBA-R13-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_R62_V,   Main.bundle.getString("<BESCHREIBUNG xBA-R62-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_R43_V,   Main.bundle.getString("<BESCHREIBUNG xBA-R43-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBA_S12_V,   Main.bundle.getString("<BESCHREIBUNG xBA-S12-V>"));
		// Gateways
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBG_B1_V,    Main.bundle.getString("<BESCHREIBUNG xBG-B1-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBG_B2_V,    Main.bundle.getString("<BESCHREIBUNG xBG-B2-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBG_U1_G,    Main.bundle.getString("<BESCHREIBUNG xBG-U1-G>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBG_EO1_D,   Main.bundle.getString("<BESCHREIBUNG xBG-EO1-D>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBG_LAN1_V,  Main.bundle.getString("<BESCHREIBUNG xBG-LAN1-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBG_DA_V,    Main.bundle.getString("<BESCHREIBUNG xBG-DA-V>"));
		// Sensor-Bausteine Zx-V
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBB_Z1_V,    Main.bundle.getString("<BESCHREIBUNG xBB-Z1-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBB_Z2_V,    Main.bundle.getString("<BESCHREIBUNG xBB-Z2-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBB_Z3_V,    Main.bundle.getString("<BESCHREIBUNG xBB-Z3-V>"));
		MAP_DEVICE_DESCRIPTION.put(DEVTYPE_xBB_Z4_V,    Main.bundle.getString("<BESCHREIBUNG xBB-Z4-V>"));
		
		/////////////////////////////////////////////////////
		// Geräte-Type --> Datenblatt (Dateiname)          //
		/////////////////////////////////////////////////////
		MAP_DEVICE_DATASHEET = new HashMap<Integer,String>();
		// xBS-Geräte
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K4TE_UP,  "xBS-K4TE-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K8TE_UP,  "xBS-K8TE-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K8TET_UP, "xBS-K8TET-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K4TST_UP, "xBS-K4TST-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_KPIR_UP,  "xBS-KPIR-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_BMA_AP,   "xBS-BMA-AP.PDF");
		// Datasheet filenames do not always repeat the type name; for example, KPCO_UP maps to
		// "xBS-PCO-UP.PDF". Callers must use this map rather than building the names themselves.
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_KPCO_UP,  "xBS-PCO-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_KECO_UP,  "xBS-PEC-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_KBMA2_D,  "xBS-BMA2-AP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_KMRT_D,   "xBS-KMRT-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_KMRTD_UP, "xBS-KMRTD-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_MLUX_UP,  "xBS-MLUX-UP.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K4DU_D,   "xBS-K4DU-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K2DN_D,   "xBS-K2DN-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K4DIO_D,  "xBS-K4DIO-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBS_K8UIF_V,  "xBS-K8UIF-V.PDF");
		// Aktorbaugruppen (xBA)
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_R12_D,   "xBA-R12-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_S2_D,    "xBA-S2-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_D4_V,    "xBA-D4-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_D2EVG_V, "xBA-D2EVG-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_S4_V,    "xBA-S4-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_R22_V,   "xBA-R22-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_R22DC_V, "xBA-R22DC-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_R13_V,   "xBA-R13-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_R62_V,   "xBA-R62-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_R43_V,   "xBA-R43-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBA_S12_V,   "xBA-S12-V.PDF");
		// Gateways
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBG_B1_V,     "xBG-B1-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBG_B2_V,     "xBG-B2-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBG_U1_G,    "xBG-U1-G.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBG_EO1_D,   "xBG-EO1-D.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBG_LAN1_V,  "xBG-LAN1-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBG_DA_V,    "xBG-DA-V.PDF");
		// Sensor-Bausteine Zx-V
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBB_Z1_V,    "xBB-Z1-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBB_Z2_V,    "xBB-Z2-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBB_Z3_V,    "xBB-Z3-V.PDF");
		MAP_DEVICE_DATASHEET.put(DEVTYPE_xBB_Z4_V,    "xBB-Z4-V.PDF");
		
		/////////////////////////////////////////////////////
		// Geräte-Type --> Handbuch (Dateiname)            //
		/////////////////////////////////////////////////////
		MAP_DEVICE_MANUALS = new HashMap<Integer,String>();
		// Geräte mit Handbuch
		MAP_DEVICE_MANUALS.put(DEVTYPE_xBG_LAN1_V,  "xBG-LAN1-V_Manual.PDF");
		// Any type outside these three entries has no manual, and getManualFilename returns null
		// for it.
		MAP_DEVICE_MANUALS.put(DEVTYPE_xBG_DA_V,    "xBG-DA-V_Manual.PDF");
		MAP_DEVICE_MANUALS.put(DEVTYPE_xBS_K8UIF_V, "xBS-K8UIF-V_Manual.PDF");
	}
}
