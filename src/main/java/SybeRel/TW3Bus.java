/*
 * Keeps the in-memory list of bus devices, updates it from telegrams passed through the gateway,
 * and runs device search, data refresh and firmware updates against it. Four table models wrap the
 * same DeviceList, so each change is followed by update() calls on the models whose view changed.
 * Requests and replies meet through shared volatile fields: setTelegramRequestByID records the
 * target ID and clears data_rply_received, receivedTelegram sets the flag again when a matching
 * reply arrives, and the search and update methods busy-wait on that flag or on a deadline. init
 * must run before any method that uses the gateway or the firmware manager. User descriptions and
 * lost devices are stored as XML files named in the configuration, and the firmware update runs in
 * a SwingWorker that reports progress to a dialog and a log file.
 */
package SybeRel;

import SelraRia.BusMasterIF;
import SelraRia.TW3Device;

import IXMEREX.GUI_FirmwareUpdDialog;

import CyreVex.DiagnoseTelegram;
import CyreVex.XBusTelegram;
import CyreVex.XBusTelegram_DEVINFO_RPLY;
import CyreVex.XBusTelegram_FWUP_READY;

import SydeLix.IntelHexRecord;
import SydeLix.Memory;
import SydeLix.ProgressLog;
import SydeLix.TMDeviceFirmwareUpd;
import SydeLix.TMDeviceList;
import SydeLix.TMDeviceStates;
import SydeLix.TMDeviceSummary;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingWorker;

public class TW3Bus {

	/**
	 * Length of the DEVINFO reply window in ms. Each DEVINFO reply received during a search
	 * restarts it, so a broadcast search ends 3000 ms after the last reply rather than after the
	 * first request.
	 */
	private static final long DEVINFO_RQST_WAIT = 3000;
	/**
	 * With 1, searchDevices broadcasts once and findSingleDevice asks only once before it gives
	 * up.
	 */
	private static final int DEVINFO_RQST_REPEATS = 1;
	
	/**
	 * Per-attempt reply wait in ms. With 3 attempts a silent device costs about 1500 ms before it
	 * counts as failed; the DEVSPEZ and DEVCAL pairs below use the same scheme.
	 */
	private static final long DEVSTAT_RPLY_TIMEOUT = 500;
	private static final int DEVSTAT_RQST_REPEATS = 3;
	
	private static final long DEVSPEZ_RPLY_TIMEOUT = 500;
	private static final int DEVSPEZ_RQST_REPEATS = 3;
	
	private static final long DEVCAL_RPLY_TIMEOUT = 500;
	private static final int DEVCAL_RQST_REPEATS = 3;
	
	/**
	 * Fixed pause after the DEVSPEZ and DEVCAL attempts, whether or not a reply came.
	 */
	private static final long DEVxxx_RPLY_POSTWAIT = 200;
	
	/**
	 * Wait for FWUP_READY after each FWUP_INIT. With 3 attempts, a device that never answers holds
	 * the update for about 6000 ms.
	 */
	private static final long FWUP_READY_TIMEOUT = 2000;
	private static final int FWUP_INIT_REPEATS = 3;
	
	/**
	 * Minimum spacing in ms between data records, measured from each send. EEPROM records get the
	 * longer 200 ms wait.
	 */
	private static final long FWUP_DATA_FLASH_WAIT = 80;
	private static final long FWUP_DATA_EEPROM_WAIT = 200;
		
	/**
	 * Limit in ms for the gateway transmit buffer to drain before a record is sent; it is also the
	 * fixed pause after each FWUP_END.
	 */
	private static final long FWUP_COM_TIMEOUT = 2000;
	
	private static final String CONST_CRLF = "\r\n";
	private static final String CONST_EMPTY = "";
	private static final String CONST_SPACE = " ";
	
	
	// --------------------------------------------------------------------------------------------
	
	
	private final DeviceList devices = new DeviceList();
	/**
	 * Maps a TW3 ID to its user description. It is applied to devices created from DEVINFO replies
	 * and written back to the file on every change.
	 */
	private HashMap<Long,String> user_description_map;
	
	/**
	 * All four models share the devices list, so they never hold their own copy; a list change
	 * only shows once the matching update() is called.
	 */
	private final TMDeviceList TableModelDeviceList = new TMDeviceList(devices);
	private final TMDeviceSummary TableModelDeviceSummary = new TMDeviceSummary(devices);
	private final TMDeviceStates TableModelDeviceStates = new TMDeviceStates(devices);
	private final TMDeviceFirmwareUpd TableModelDeviceFirmwareUpd = new TMDeviceFirmwareUpd(devices);
	
	/**
	 * Static and null until init() runs; every method that reaches the gateway or the firmware
	 * manager depends on that call.
	 */
	private static TW3Gateway gateway;
	private static FirmwareManager firmman;
	
	/**
	 * ID of the device whose reply is awaited. DEVSTAT, DEVSPEZ and DEVCAL replies are applied to
	 * this device, not to an ID read from the telegram.
	 */
	private volatile long data_rqst_tw3_id = 0;
	/**
	 * Starts true, so no wait loop blocks before the first request. Written by receivedTelegram
	 * and polled by spinning threads, which is why it is volatile.
	 */
	private volatile boolean data_rply_received = true;
	private volatile boolean searching_in_progress = false;
	/**
	 * Absolute deadline in System.currentTimeMillis() time, set by restartSearchTimer.
	 */
	private volatile long search_timer_DEVINFO = 0;
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public TW3Bus() {
		// load user description for devices from file
		loadUserDescriptionMap();
		
		// load list of lost devices from file
		loadListOfLostDevices();
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final TMDeviceList getTMDeviceList() {
		return TableModelDeviceList;
	}
	
	public final TMDeviceSummary getTMDeviceSummary() {
		return TableModelDeviceSummary;
	}
	
	public final TMDeviceStates getTMDeviceStates() {
		return TableModelDeviceStates;
	}
	
	public final TMDeviceFirmwareUpd getTMDeviceFirmwareUpd() {
		return TableModelDeviceFirmwareUpd;
	}
	

	// --------------------------------------------------------------------------------------------
	
	
	public final void init() {
		gateway = Main.getGateway();
		firmman = Main.getFirmwareManager();
	}

	
	// --------------------------------------------------------------------------------------------
	
	
	public final long getHighestxBusID() {
		// Returns the largest TW3 ID in the list, or 0 when the list is empty.
		long id = 0;
		
		for(TW3Device dev : devices) {
			if(id < dev.getTW3_ID()) {
				id = dev.getTW3_ID();
			}
		}
		
		return id;
	}
	
	public final DeviceList getDeviceList() {
		return devices;
	}
	
	/**
	 * Clears the list first, then routes each device through addDevice so it gets the change
	 * listener and the list and summary models are refreshed.
	 */
	public final void copyDeviceList(DeviceList sourceList) {
		devices.clear();
		
		for(TW3Device dev : sourceList)
			addDevice(dev);
		
		TableModelDeviceFirmwareUpd.update();
	}
    
    /**
     * A missing file also starts an empty map, the same as a decode failure.
     */
    private void loadUserDescriptionMap() {
    	File file = new File((String)Main.getConfiguration().getValue("descriptions_file"));
    	
    	if(file.exists()) {
    		try (FileInputStream f = new FileInputStream(file);
    				XMLDecoder xenc = new XMLDecoder(f)) {
    			// Unchecked cast: the file must hold a HashMap<Long,String>. If decoding fails,
    			// an empty map is used.
    			user_description_map = (HashMap<Long,String>)xenc.readObject();
    	    }
    	    catch (Exception e) { e.printStackTrace(); user_description_map = new HashMap<Long,String>(); }
    	}
    	else
		{
    		user_description_map = new HashMap<Long,String>();
		}
    }
    
    /**
     * Rewrites the whole file from the map; write errors are only printed.
     */
    private void saveUserDescriptionMap() {
    	File file = new File((String)Main.getConfiguration().getValue("descriptions_file"));
    	
    	try (FileOutputStream f = new FileOutputStream(file);
    			XMLEncoder xenc = new XMLEncoder(f)) {
    		xenc.writeObject(user_description_map);
    	}
    	catch (Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Saves the file on every call, so each description edit is written to disk at once.
     */
    public final void updateUserDescriptionMap(TW3Device dev) {
    	user_description_map.put(dev.getTW3_ID(), dev.getUserDescription());
    	TableModelDeviceList.update();
    	saveUserDescriptionMap();
    }
    
    /**
     * Returns an empty list when the file is missing or cannot be decoded. It returns null only if
     * the file decodes to null, which loadListOfLostDevices checks.
     */
    private DeviceList loadDevicesList(String filename) {
    	DeviceList list = new DeviceList();
    	File file = new File(filename);
    	
    	if(file.exists()) {
    		try (FileInputStream f = new FileInputStream(file);
    				XMLDecoder xenc = new XMLDecoder(f)) {
    			list = (DeviceList)xenc.readObject();
    	    }
    		catch (Exception e) { e.printStackTrace(); }
    	}
    	
    	return list;
    }
    
    private void saveDevicesList(DeviceList list, String filename) {
    	File file = new File(filename);
    	
    	try (FileOutputStream f = new FileOutputStream(file);
    			XMLEncoder xenc = new XMLEncoder(f)) {
    		xenc.writeObject(list);
    	}
    	catch (Exception e) { e.printStackTrace(); }
    }
    
    /**
     * Overwrites the lost-devices file with just the devices flagged lost right now, so devices
     * that are no longer lost drop out of the file.
     */
    private void saveListOfLostDevices() {
    	DeviceList lost = new DeviceList();
    	
    	for(TW3Device dev : devices) {
    		if(dev.isLost()) {
    			lost.add(dev);
    		}
    	}
    	
    	saveDevicesList(lost, (String)Main.getConfiguration().getValue("lostdevices_file"));
    }
    
    /**
     * Runs from the constructor. The devices are added with addAll, not addDevice, so they get no
     * change listener and no table update here.
     */
    private void loadListOfLostDevices() {
    	DeviceList lost = loadDevicesList((String)Main.getConfiguration().getValue("lostdevices_file"));
    	
    	if(lost != null) {
    		devices.addAll(lost);
    	}
    }
    
	
	// --------------------------------------------------------------------------------------------
	
	
    public final void sendTelegram(XBusTelegram tele) {
		if(tele != null) {
			// Sends the telegram with job 0 and feeds a job-3 copy into receivedTelegram. That
			// copy passes its job-3 filter, so a sent telegram is processed locally like a
			// received one.
			gateway.sendTelegram(new DiagnoseTelegram(tele, 0));
			receivedTelegram(new DiagnoseTelegram(tele, 3));
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final synchronized void receivedTelegram(DiagnoseTelegram diag_tele) {
		// Only job-3 telegrams without TW3 errors are handled; all others are dropped without
		// effect.
		if( ( diag_tele.getJob() == 3 ) && ( diag_tele.receivedTW3Errors() == false) ) {
			
			XBusTelegram tw3_tele = diag_tele.getTW3Telegram();
			
			switch(tw3_tele.getCommand()) {
				case 0x01 : /* CMD_RPLY_STATE */
				case 0x02 : /* CMD_RTS_STATE */
				case 0x03 : /* CMD_CHANGED_STATE */
	
				case 0x04 : /* CMD_RPLY_POSITION */
				case 0x05 : /* CMD_CHANGED_POSITION */
	
				case 0x06 : /* CMD_RPLY_SPEED */
				case 0x07 : /* CMD_CHANGED_SPEED */
	
				case 0x08 : /* CMD_RPLY_CUSTOMFCT */
				case 0x09 : /* CMD_CHANGED_CUSTOMFCT */
	
				case 0x10 :
	
					// Status telegrams are ignored while a search runs, and each other one goes to
					// every device whose isAddressed accepts it.
					if(isSearchingInProgress() == false) {
						Iterator<TW3Device> itr = devices.iterator();
						while(itr.hasNext()) {
							TW3Device dev = itr.next();
							if(dev.isAddressed(tw3_tele) == true) {
								dev.updateDevice(tw3_tele);
							}
						}
						TableModelDeviceStates.update();
					}
					break;
	
				case 0x81 : { /* CMD_DEVINFO_RPLY */
					XBusTelegram_DEVINFO_RPLY tele = (XBusTelegram_DEVINFO_RPLY)tw3_tele;
					// Each DEVINFO reply during a search pushes the deadline 3000 ms further,
					// which keeps searchDevices and findSingleDevice waiting while devices keep
					// answering.
					if(searching_in_progress == true)
						restartSearchTimer(DEVINFO_RQST_WAIT);
					
					// Known IDs are updated in place. Unknown IDs become new devices that get
					// their stored user description before they are added.
					TW3Device dev = devices.getDeviceByID(tele.getDEVINFO_RPLY_TW3_ID());
					if(dev != null) {
						//Device available
						dev.updateDevice(tele);
					}
					else {
						//Device not available (new device)
						dev = TW3Device.createNewDevice(tele);
						if(user_description_map.containsKey(dev.getTW3_ID()))
							dev.setUserDescription(user_description_map.get(dev.getTW3_ID()));
						addDevice(dev);
					}
					// Marks the reply received only if its ID matches the pending request, so
					// during a broadcast search other devices' replies do not end a single-device
					// wait.
					checkTelegramReceivedByID(tele.getDEVINFO_RPLY_TW3_ID());
					TableModelDeviceList.update();
					break;
				}
	
				case 0x83 : /* CMD_DEVSTAT_RPLY */
				case 0x8A : /* CMD_DEVSPEZ_RPLY */
				case 0x8C : { /* CMD_DEVCAL_RPLY */
					// The reply is applied to the device that was last requested, and the flag is
					// set without any ID check. If no device has that ID, the flag stays as it was
					// and the waiting loop runs into its timeout.
					TW3Device dev = devices.getDeviceByID(data_rqst_tw3_id);
					if(dev != null) {
						dev.updateDevice(tw3_tele);
						setTelegramReceivedByID();
					}
					TableModelDeviceList.update();
					break;
				}
				
				case 0xE1 : { /* CMD_FWUP_READY */
					XBusTelegram_FWUP_READY tele = (XBusTelegram_FWUP_READY)tw3_tele;
					// FWUP_READY completes the FWUP_INIT wait in UpdateFirmwareSingleDevice, but
					// only when its ID matches the pending request.
					checkTelegramReceivedByID(tele.getFWUP_xxx_TW3_ID());
					break;
				}
	
				default:
					break;
			}
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void addDevice(TW3Device dev) {
		// The listener is attached before insertion. Only the add is synchronized on devices,
		// matching the snapshot taken in updateAllDeviceStatistics.
		dev.addChangeListener(Main.getProcDataLog());
		synchronized(devices) {
			devices.add(dev);
		}
		TableModelDeviceList.update();
		TableModelDeviceSummary.update();
	}
	
	/**
	 * Removes without locking devices and without updating the firmware update model.
	 */
	public final void removeDevice(TW3Device dev) {
		devices.remove(dev);
		TableModelDeviceList.update();
		TableModelDeviceSummary.update();
	}
	
	public final boolean isSearchingInProgress() {
		return searching_in_progress;
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void clearLostDevices() {
		// After each removal the scan restarts from the first device instead of going on with an
		// iterator over the changed list. The loop ends once a full pass finds no lost device, so
		// n removals cost up to n passes.
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			if(dev.isLost()) {
				devices.remove(dev);
				itr = devices.iterator();
			}
		}
		TableModelDeviceList.update();
		TableModelDeviceSummary.update();
		TableModelDeviceFirmwareUpd.update();
	}
	
	/**
	 * Removes devices that are neither virtual nor lost, using the same restart-after-removal scan
	 * as clearLostDevices.
	 */
	public final void clearNormalDevices() {
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			if((dev.isVirtual() == false) && (dev.isLost() == false)) {
				devices.remove(dev);
				itr = devices.iterator();
			}
		}
		TableModelDeviceList.update();
		TableModelDeviceSummary.update();
		TableModelDeviceFirmwareUpd.update();
	}
	
	/**
	 * Same restart-after-removal scan, removing only virtual devices.
	 */
	public final void clearVirtualDevices() {
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			if(dev.isVirtual()) {
				devices.remove(dev);
				itr = devices.iterator();
			}
		}
		TableModelDeviceList.update();
		TableModelDeviceSummary.update();
		TableModelDeviceFirmwareUpd.update();
	}
	
	public final void clearAllDevices() {
		devices.clear();
		TableModelDeviceList.update();
		TableModelDeviceSummary.update();
		TableModelDeviceFirmwareUpd.update();
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void searchDevices() {
		// While this is true, status telegrams are ignored and DEVINFO replies restart the search
		// timer; it is reset only at the end of this method.
		searching_in_progress = true;
		// Spins until the gateway reports that device startup is over; there is no timeout.
		while(gateway.doDevicesStartup() == true) {}
		for(int i=0 ; i<DEVINFO_RQST_REPEATS ; ++i) {
			TW3Device.sendCMD_DEVINFO_RQST_all();
			restartSearchTimer(DEVINFO_RQST_WAIT);
			// Busy-waits until the deadline passes; replies arriving meanwhile extend it via
			// receivedTelegram.
			while(isSearchTimerExpired() == false) {}
		}
		// Devices that then fail the DEVSTAT exchange are removed before special and calibration
		// data are fetched, so those steps only query devices that answered.
		updateAllDeviceStatistics();
		updateAllDeviceSpezData();
		updateAllDeviceCalData();
		TableModelDeviceSummary.update();
		TableModelDeviceFirmwareUpd.update();
		searching_in_progress = false;
	}
	
	/**
	 * For example, limit 3000 at time T sets the deadline to T + 3000.
	 */
	private void restartSearchTimer(long limit) {
		search_timer_DEVINFO = System.currentTimeMillis() + limit;
	}
	
	/**
	 * The check is strict, so the timer counts as expired only once the current time is past the
	 * deadline.
	 */
	private boolean isSearchTimerExpired() {
		if(search_timer_DEVINFO < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void findSingleDevice(TW3Device dev) {
		// Virtual devices are skipped entirely; for others, searching_in_progress is held for the
		// whole exchange.
		if(dev.isVirtual() == false) {
			searching_in_progress = true;
			int repeats = 0;
			
			// Each attempt waits until a reply with this device's ID arrives or the timer expires.
			// Other DEVINFO replies restart the timer, so the wait can run longer than 3000 ms.
			do {
				dev.sendCMD_DEVINFO_RQST();
				restartSearchTimer(DEVINFO_RQST_WAIT);
				while(isTelegramReceivedByID() == false) {
					if(isSearchTimerExpired() == true) break;
				}
			} while((isTelegramReceivedByID() == false) && (++repeats < DEVINFO_RQST_REPEATS));
			
			TW3Device new_device = devices.getDeviceByID(dev.getTW3_ID());
			// The entry is removed only if there was no reply, the device is not lost and an entry
			// with its ID exists. Lost devices therefore stay listed, and when the gateway is
			// offline the flag reads true, so nothing is removed.
			if( (isTelegramReceivedByID() == false) && (dev.isLost() == false) && (new_device != null) )
				devices.remove(new_device);
			TableModelDeviceSummary.update();
			TableModelDeviceFirmwareUpd.update();
			searching_in_progress = false;
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void updateAllDeviceStatistics() {
		// Iterates over a copy taken under the lock, so removing failed devices from the real list
		// cannot upset this loop.
		List<TW3Device> snapshot;
		synchronized(devices) {
			snapshot = new ArrayList<TW3Device>(devices);
		}
		Iterator<TW3Device> itr = snapshot.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			boolean result = updateSingleDeviceStatistics(dev);
			// Any non-virtual, non-lost device with no DEVSTAT reply after its three attempts is
			// dropped from the list.
			if(result == false) {
				synchronized(devices) {
					devices.remove(dev);
				}
				TableModelDeviceList.update();
			}
		}
		TableModelDeviceSummary.update();
		TableModelDeviceFirmwareUpd.update();
	}
	
	public final boolean updateSingleDeviceStatistics(TW3Device dev) {
		boolean retval = true;
		
		// Virtual and lost devices are never queried and always report success.
		if( (dev.isVirtual() == false) && (dev.isLost() == false) ) {
			int repeats = 0;
			
			// Up to 3 attempts of 500 ms each; the loop stops as soon as the reply flag is set.
			do {
				long timestamp = System.currentTimeMillis();
				dev.sendCMD_DEVSTAT_RQST();
				while(isTelegramReceivedByID() == false) {
					if(timestamp + DEVSTAT_RPLY_TIMEOUT <= System.currentTimeMillis()) break;
				}
			} while((isTelegramReceivedByID() == false) && (++repeats < DEVSTAT_RQST_REPEATS));
			
			DiagnoseTelegram diag_tele = null;
			
			// The result depends only on the shared flag, which an offline gateway forces to true.
			if(isTelegramReceivedByID() == false)
				retval = false;
		}
		
		return retval;
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void updateAllDeviceSpezData() {
		// Only devices that report special data are visited; the single-device method also skips
		// virtual and lost ones.
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			if(dev.containsDevspezData()) {
				updateSingleDeviceSpezData(dev);
			}
		}
	}
	
	public final void updateSingleDeviceSpezData(TW3Device dev) {
		if( (dev.isVirtual() == false) && (dev.isLost() == false) && (dev.containsDevspezData()) ) {
			int repeats = 0;
			
			do {
				long timestamp = System.currentTimeMillis();
				dev.sendCMD_DEVSPEZ_RQST();
				while(isTelegramReceivedByID() == false) {
					if(timestamp + DEVSPEZ_RPLY_TIMEOUT <= System.currentTimeMillis()) break;
				}
			} while((isTelegramReceivedByID() == false) && (++repeats < DEVSPEZ_RQST_REPEATS));
			
			// 0x8A replies are applied to data_rqst_tw3_id, so a reply arriving after the last
			// timeout would be credited to whatever device is requested next; the pause leaves
			// room for it first.
			try { Thread.sleep(DEVxxx_RPLY_POSTWAIT); } catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void updateAllDeviceCalData() {
		// Same pattern as updateAllDeviceSpezData, but for calibration data.
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			if(dev.containsDevcalData()) {
				updateSingleDeviceCalData(dev);
			}
		}
	}
	
	public final void updateSingleDeviceCalData(TW3Device dev) {
		if( (dev.isVirtual() == false) && (dev.isLost() == false) && (dev.containsDevcalData()) ) {
			int repeats = 0;
			
			do {
				long timestamp = System.currentTimeMillis();
				dev.sendCMD_DEVCAL_RQST();
				while(isTelegramReceivedByID() == false) {
					if(timestamp + DEVCAL_RPLY_TIMEOUT <= System.currentTimeMillis()) break;
				}
			} while((isTelegramReceivedByID() == false) && (++repeats < DEVCAL_RQST_REPEATS));
			
			try { Thread.sleep(DEVxxx_RPLY_POSTWAIT); } catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void updateSingleDevice(TW3Device dev) {
		// The order matters: findSingleDevice may remove the entry first, and the later steps then
		// refresh only devices that are not virtual or lost.
		findSingleDevice(dev);
		updateSingleDeviceStatistics(dev);
		updateSingleDeviceSpezData(dev);
		updateSingleDeviceCalData(dev);
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void setTelegramRequestByID(long id) {
		// Clearing the flag is what makes the wait loops block until receivedTelegram sets it
		// again.
		data_rqst_tw3_id = id;
		data_rply_received = false;
	}
	
	public final void setTelegramReceivedByID() {
		data_rply_received = true;
	}
	
	/**
	 * For example, with a pending request for ID 17, a reply from ID 23 leaves the flag false,
	 * while one from 17 sets it. The current flag is returned either way.
	 */
	public final boolean checkTelegramReceivedByID(long id) {
		if(id == data_rqst_tw3_id) {
			setTelegramReceivedByID();
		}
		return data_rply_received;
	}
	
	/**
	 * While the gateway is offline this forces the flag to true, so every wait loop ends at once.
	 */
	public final boolean isTelegramReceivedByID() {
		if(gateway.isOffline() == true) {
			data_rply_received = true;
		}
		return data_rply_received;
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final TW3Device getBusMasterDevice() {
		// Returns the first device in list order that implements BusMasterIF, or null if there is
		// none.
		Iterator<TW3Device> itr = devices.iterator();
		TW3Device dev = null;
		while(itr.hasNext() && (dev == null)) {
			TW3Device temp = itr.next();
			if(temp instanceof BusMasterIF) {
				dev = temp;
			}
		}
		return dev;
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void watchAllDevices() {
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			dev.setWatched(true);
		}
		TableModelDeviceList.update();
	}
	
	public final void watchNoneDevices() {
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			dev.setWatched(false);
		}
		TableModelDeviceList.update();
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void updateTMDeviceList() {
		TableModelDeviceList.update();
	}
	
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void setFirmwareInformation() {
		// Looks up the matching firmware for every device through the manager set by init and
		// stores it on the device, where UpdateFirmwareSingleDevice reads it.
		Iterator<TW3Device> itr = devices.iterator();
		while(itr.hasNext()) {
			TW3Device dev = itr.next();
			TW3Firmware firm = firmman.findAvailableFirmware(dev);
			dev.setAvailableFirmware(firm);
		}
		TableModelDeviceFirmwareUpd.update();
	}
	
	// --------------------------------------------------------------------------------------------
	
	
	public final void updateFirmware(GUI_FirmwareUpdDialog dlg) {
		// Starts the update on a SwingWorker background thread and returns at once.
		UpdateFirmwareWorker worker = new UpdateFirmwareWorker(dlg);
		worker.execute();
	}
	// --------------------------------------------------------------------------------------------
	
	
	public final class UpdateFirmwareWorker extends SwingWorker<Void, ProgressLog> {
	
	    GUI_FirmwareUpdDialog dialog;
	    File logfile;
	    BufferedWriter logwriter;
	    
	    
	    /**
	     * Opens the log in append mode and writes a line break to set this run apart. If opening
	     * fails, logwriter stays null and process and done skip the log.
	     */
	    public UpdateFirmwareWorker(GUI_FirmwareUpdDialog dlg) {
	    	dialog = dlg;
	    	logfile = new File((String)Main.getConfiguration().getValue("firmware_log_file"));
	    	try {
				logwriter = new BufferedWriter(new FileWriter(logfile, true));
				logwriter.write(CONST_CRLF);
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Runs off the event thread. Lost selected devices are updated in a first pass, then any
	     * still-selected non-virtual devices in a second. A false result sets ok and stops both
	     * passes.
	     */
	    @Override
		public Void doInBackground() {
	    	
	    	Boolean ok = true;
	    	
	    	prepareBusForFirmwareUpdate();
	    	
	    	Iterator<TW3Device> itr = devices.iterator();
	    	while(itr.hasNext() && (ok == true)) {
				TW3Device dev = itr.next();
				if( dev.isLost() && dev.isSelected() && (dev.isVirtual() == false) ) {
		    		if(ok = UpdateFirmwareSingleDevice(dev)) {
		    			dev.setSelected(false);
		    		}
					TableModelDeviceFirmwareUpd.update();
					// An update can add or remove list entries, so the scan restarts. Deselecting
					// a device after success keeps the restart from picking it again.
					itr = devices.iterator();
				}
			}
	    	itr = devices.iterator();
	    	while(itr.hasNext() && (ok == true)) {
				TW3Device dev = itr.next();
				if( dev.isSelected() && (dev.isVirtual() == false) ) {
		    		if(ok = UpdateFirmwareSingleDevice(dev)) {
		    			dev.setSelected(false);
		    		}
					TableModelDeviceFirmwareUpd.update();
					itr = devices.iterator();
				}
			}
		    
			return null;
		}
	    
	    @Override
		protected void process(List<ProgressLog> progress) {
	    	// Runs on the event thread with the batched progress items; each one goes to the
	    	// dialog, and its text is also appended to the log with a timestamp.
	    	for(int i=0 ; i<progress.size() ; ++i) {
	    		dialog.setProgress(progress.get(i));
	    		String msg = progress.get(i).getText();
				if((msg != null) && (logwriter != null)) {
					// Line breaks are removed so each message takes one log line; for example, the
					// start message begins with CRLF.
					msg = msg.replace(CONST_CRLF, CONST_EMPTY);
		    		try {
						logwriter.write(getCurrentTimestamp());
						logwriter.write("  ");
						logwriter.write(msg);
						logwriter.write(CONST_CRLF);
						logwriter.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	    	}
	    }
	    
		/**
		 * Formats the current time with millisecond precision in the pattern yyyy.MM.dd
		 * HH:mm:ss.SSS.
		 */
		private String getCurrentTimestamp() {
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
			Date now = new Date();
			String strDate = sdfDate.format(now);
			return strDate;
		}

		/**
		 * Runs on the event thread after doInBackground finishes and closes the log once.
		 */
		@Override
		protected void done() {
			if(logwriter == null) {
				return;
			}
			try {
				logwriter.close();
				logwriter = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    
		protected void prepareBusForFirmwareUpdate() {
			TW3Device.sendCMD_RM_LED_all(0,0,0,0,0);
		}
		
		protected Boolean UpdateFirmwareSingleDevice(TW3Device device) {
			
			// Returns true when there is no firmware for the device or the device is newer. It
			// returns false only on a firmware file read error or a failed version check.
			Boolean retval = false;
			
	    	if(device.getAvailableFirmware() != null) {
	    		TW3Firmware firm = device.getAvailableFirmware();
	    		
	    		// Because of >=, an equal version is installed again; only a device newer than the
	    		// file is skipped.
	    		if(firm.getSW_Version() >= device.getSW_Version()) {
	    			
	    			dialog.setUpdateInProgress();
	    			
	    			String msg = CONST_CRLF;
	    			msg += Main.bundle.getString("STARTE UPDATE VON GERÄT");
	    			msg += CONST_SPACE;
	    			msg += device.getDevice_TypeAsString();
	    			msg += " (";
	    			msg += device.getTW3_IDAsString();
	    			msg += ")";
	    			msg += " ...";
	    			publish(new ProgressLog(msg, 0));
	    			
	    			// A device that is not lost has its data refreshed and gets an EEPROM write
	    			// command, followed by 1 s of sleep. Lost devices skip this step.
	    			if(device.isLost() == false) {
	    				publish(new ProgressLog(Main.bundle.getString("GERÄTEDATEN AKTUALISIEREN..."), 0));
	    				
	    				updateSingleDevice(device);
	    				device.sendCMD_WRITE_EEPROM();
	    				try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
	    			}
	    			
	    			publish(new ProgressLog(Main.bundle.getString("FIRMWAREUPDATE INITIALISIEREN..."), 0));
	    			
		    		// Up to 3 FWUP_INIT attempts of 2000 ms each, waiting for the FWUP_READY reply
		    		// that receivedTelegram matches by ID.
		    		int repeats = 0;
		    		long timestamp;
		    		do {
		    			timestamp = System.currentTimeMillis();
						device.sendCMD_FWUP_INIT();
						while(isTelegramReceivedByID() == false) {
							if(timestamp + FWUP_READY_TIMEOUT <= System.currentTimeMillis()) break;
						}
					} while((isTelegramReceivedByID() == false) && (++repeats < FWUP_INIT_REPEATS));
		    		
		    		// Lost devices go on to data transfer even without a ready reply. Otherwise
		    		// the transfer is skipped and only the closing steps below run.
		    		if( (isTelegramReceivedByID() == true) || (device.isLost() == true) ) {
		    			
		    			Boolean abort = false;
		    			
		    			// Firmwaredatei öffnen:
			    		firm.open();
			    		try {
			    		
			    		// geschützte EEPROM-Bereiche des Geräts aus den EEPROM-Records ausschneiden
			    		ArrayList<IntelHexRecord> eeprom_records = null;
			    		if( firm.containsEEPROMFile() == true ) {
			    			Memory eeprom = new Memory((firm.readEEPROMIntelRecords()));
			    			// The device's protected ranges are cut out of the EEPROM image before
			    			// it is turned back into records to send.
			    			eeprom.addCutoutRanges(new ArrayList<>(Arrays.asList(device.getProtectedEEPROMRanges())));
			    			eeprom_records = eeprom.toIntelRecords();
			    		}
			    		
			    		// Anzahl der zu sendenden Records feststellen
			    		int records_total = firm.getNumberOfFlashRecords();
			    		if(eeprom_records != null) {
			    			records_total += eeprom_records.size();
			    		}
				    	int records_sent = 0;
				    	ProgressLog progress = new ProgressLog();
				    	
				    	// Warten bevor Daten gesendet werden können:
				    	timestamp = System.currentTimeMillis() + (1000L * device.getBootloaderStartupDelay());
				    	// Busy-waits the bootloader startup delay in seconds; a delay of 2 gives
				    	// 2000 ms.
				    	while(timestamp > System.currentTimeMillis()) {}
				    	
			    		// Firmware-Dateidaten senden
			    		if( firm.containsFlashFile() == true ) {
			    			
							publish(new ProgressLog(Main.bundle.getString("SENDE FIRMWARE..."), 0));
			    			
			    			String line;
				    		while( ((line = firm.readFlashLine()) != null) && (abort == false) ) {
			    				IntelHexRecord record = new IntelHexRecord(line);
			    				
			    				timestamp = System.currentTimeMillis();
			    				// Waits for the gateway transmit buffer to drain; after 2000 ms
			    				// abort is set and no further flash lines are read.
			    				while((gateway.isTxBufferEmpty() == false) && (abort == false)) {
			    					if(timestamp + FWUP_COM_TIMEOUT < System.currentTimeMillis()) {
			    						abort = true;
			    					}
			    				}
			    				
			    				timestamp = System.currentTimeMillis();
			    				device.sendCMD_FWUP_DATAFLASH(record);
			    				
			    				records_sent += 1;
			    				// Integer division: with 380 records, after 190 this gives 190 *
			    				// 95 / 380 = 47. The same progress object is published only when
			    				// the value changes.
			    				int newproz = (records_sent * 95) / records_total;
			    				if(progress.getProzent() != newproz) {
			    					progress.setProzent(newproz);
			    					publish(progress);
			    				}
			    				
			    				// Every flash record takes at least 80 ms from its send, so 500
			    				// records need at least 40 s.
			    				while((timestamp + FWUP_DATA_FLASH_WAIT) > System.currentTimeMillis()) {}
			    			}
				    		if(abort == true) {
								publish(new ProgressLog(Main.bundle.getString("FEHLER: UPDATE ABGEBROCHEN (KOMMUNIKATION)!"), progress.getProzent()));
				    		}
			    		}
				    		
			    		// EEPROM-Daten senden
			    		if( (firm.containsEEPROMFile() == true) && (eeprom_records != null) ) {
			    			
		    				publish(new ProgressLog(Main.bundle.getString("SENDE EEPROM..."), progress.getProzent()));
			    			
				    		// An abort in the flash phase carries over: the buffer wait is skipped
				    		// and the loop breaks before the first EEPROM record, which repeats
				    		// the error message.
				    		for(IntelHexRecord record : eeprom_records) {
				    			
				    			timestamp = System.currentTimeMillis();
			    				while((gateway.isTxBufferEmpty() == false) && (abort == false)) {
			    					if(timestamp + FWUP_COM_TIMEOUT < System.currentTimeMillis()) {
			    						abort = true;
			    						break;
			    					}
			    				}
			    				
			    				if(abort == true) break;
			    				timestamp = System.currentTimeMillis();
			    				device.sendCMD_FWUP_DATAEEP(record);
			    				
			    				records_sent += 1;
			    				// Unlike the flash phase, progress is published after every EEPROM
			    				// record.
			    				progress.setProzent((records_sent * 95) / records_total);
			    				publish(progress);
			    				
				    			while((timestamp + FWUP_DATA_EEPROM_WAIT) > System.currentTimeMillis()) {}
				    		}
				    		if(abort == true) {
				    			publish(new ProgressLog(Main.bundle.getString("FEHLER: UPDATE ABGEBROCHEN (KOMMUNIKATION)!"), progress.getProzent()));
				    		}
			    		}
			    		
			    		// Firmwaredatei schließen
			    		firm.close();
			    		} catch (java.io.UncheckedIOException e) {
			    			// Lesefehler in der Firmwaredatei: kein unvollständiges Update abschließen
			    			e.printStackTrace();
			    			firm.close();
			    			publish(new ProgressLog(Main.bundle.getString("FEHLER: FIRMWAREUPDATE NICHT ERFOLGREICH!"), 100));
			    			saveListOfLostDevices();
			    			dialog.clearUpdateInProgress();
			    			return false;
			    		}
		    		}
		    		
		    		// The closing steps run whether or not any data was sent, but not after a read error in
		    		// the firmware file.
		    		publish(new ProgressLog(Main.bundle.getString("FIRMWAREUPDATE ABSCHLIESSEN..."), 96));
		    		
		    		// FWUP_END is sent exactly three times, each followed by a 2000 ms busy wait,
		    		// about 6 s in total. No reply is checked, and this also runs after a
		    		// communication abort.
		    		repeats = 0;
		    		do {
		    			timestamp = System.currentTimeMillis();
						device.sendCMD_FWUP_END();
						while(timestamp + FWUP_COM_TIMEOUT > System.currentTimeMillis()) {}
					} while(++repeats < 3);
		    		
		    		publish(new ProgressLog(Main.bundle.getString("GERÄT AUFSTARTEN..."), 97));
		    		
		    		// The SYNCH_OSC path sleeps 3 s, 0.5 s and 3 s around two broadcasts; the
		    		// other path sleeps the device's maximum startup delay in seconds.
		    		if(device.requiresSYNCH_OSCforStartup()) {
		    			try { Thread.sleep(3000); } catch (Exception e) { e.printStackTrace(); }
		    			TW3Device.sendCMD_SYNCHOSC_all();
		    			try { Thread.sleep(500); } catch (Exception e) { e.printStackTrace(); }
		    			TW3Device.sendCMD_SYNCHOSC_all();
		    			try { Thread.sleep(3000); } catch (Exception e) { e.printStackTrace(); }
		    		}
		    		else {
		    			try { Thread.sleep(device.getMaximumStartupDelay() * 1000); } catch (Exception e) { e.printStackTrace(); }
		    		}
		    		
		    		publish(new ProgressLog(Main.bundle.getString("PRÜFE FIRMWAREVERSION AUF GERÄT..."), 98));
		    		
		    		// The clone keeps the TW3 ID, so a DEVINFO reply to either address updates or
		    		// re-creates the list entry with that ID, while a missing reply can remove it
		    		// (see findSingleDevice).
		    		TW3Device dev2 = (TW3Device)device.clone();
		    		dev2.setAddress(dev2.getAddress() - dev2.getAddress_Offset());
		    		findSingleDevice(dev2);
		    		findSingleDevice(device);
					
		    		try { Thread.sleep(3000); } catch (Exception e) { e.printStackTrace(); }
		    		
		    		// Success needs a list entry with this ID whose software version equals the
		    		// firmware's exactly; any other version counts as a failure.
		    		TW3Device newdevice = devices.getDeviceByID(device.getTW3_ID()); 
		    		if(newdevice != null) {
		    			if( newdevice.getSW_Version() == firm.getSW_Version() ) {
			    			publish(new ProgressLog(Main.bundle.getString("FIRMWAREUPDATE ERFOLGREICH BEENDET!"), 100));
			    			retval = true;
			    		}
		    			else {
			    			publish(new ProgressLog(Main.bundle.getString("FEHLER: FIRMWAREUPDATE NICHT ERFOLGREICH!"), 100));
			    		}
		    			newdevice.setLost(false);
		    			try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
		    		}
		    		else {
		    			publish(new ProgressLog(Main.bundle.getString("FEHLER: GERÄT IST NICHT ANSPRECHBAR!")
		    					+ CONST_CRLF
		    					+ Main.bundle.getString("MÖGLICHERWEISE BEFINDET ES SICH NOCH IM UPDATEMODUS. FIRMWAREUPDATE BITTE WIEDERHOLEN."), 100));
		    			// The entry is gone, so the device object is marked lost and re-added;
		    			// saveListOfLostDevices below then writes it to file, and a later run's
		    			// first pass can retry it.
		    			device.setLost(true);
		    			addDevice(device);
		    			try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
		    		}
		    			
		    		// Versions may have changed, so the available-firmware match is recomputed for
		    		// every device.
		    		setFirmwareInformation();
		    		
	    		} // IF firm.getSW_Version() >= device.getSW_Version()
	    		else {
	    			// Reached when the device already runs newer software than the file; it counts
	    			// as success so the device is deselected.
	    			publish(new ProgressLog(CONST_CRLF 	+ Main.bundle.getString("FIRMWARE VON GERÄT IST AKTUELL!"), 100));
	    			retval = true;
	    			try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
	    		}
	    	} // IF getAvailableFirmware != null
	    	else {
	    		publish(new ProgressLog(CONST_CRLF 	+ Main.bundle.getString("KEIN FIRMWAREUPDATE FÜR GERÄT GEFUNDEN!"), 100));
	    		retval = true;
	    		try { Thread.sleep(1000); } catch (Exception e) { e.printStackTrace(); }
	    	}
	    	
	    	// Runs after every outcome except the read-error return, which saves the list itself
	    	// before returning.
	    	saveListOfLostDevices();
	    	
	    	dialog.clearUpdateInProgress();
	    	return retval;
		}
	}
}
