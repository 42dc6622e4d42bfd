/*
 * Talks to a USB serial adapter through the FTDI D2XX `Service`. connect() opens the first listed
 * device whose product description contains a fixed text, sets up its port and starts a background
 * thread. That thread writes telegrams queued in tx_buf one at a time, queues a periodic info
 * request and a periodic sync command, reads incoming telegrams into rx_buf and drives
 * CommunicationControl. CommunicationControl is a small state machine of TX/RX busy and error
 * flags that expire after timeouts. receivedTelegram turns replies handed to it into version, flag
 * and bus-voltage fields, or into points for a bus-load dialog. Every state change reaches the
 * single ChangeListener through fireChangeEvent, and disconnect() waits for the thread to end
 * before it closes the streams.
 */
package SybeRel;

import SelraRia.TW3Device;

import IXMEREX.GUI_Bustest;

import CyreVex.DiagnoseTelegram;

import com.ftdichip.ftd2xx.DataBits;
import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.DeviceDescriptor;
import com.ftdichip.ftd2xx.Parity;
import com.ftdichip.ftd2xx.Port;
import com.ftdichip.ftd2xx.Service;
import com.ftdichip.ftd2xx.StopBits;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TW3Gateway
{

    /**
     * Records failures thrown by Service.listDevices in isDriverInstalled and connect.
     */
    private static final Logger LOG = Logger.getLogger(TW3Gateway.class.getName());

    /**
     * connect() checks this with contains(), so any product description holding this text matches,
     * and the first such device in the list wins.
     */
    private static final String DEVICE_DESCRIPTION_CONTAINS = "xBG-U1-G";

    // Konfiguration der seriellen Schnittstelle
    private static final int MAX_BUFFER_SIZE = 200;
    /**
     * The check in sendTelegram is size <= MAX_TX_TELE before adding, so the queue can reach 11
     * entries.
     */
    private static final int MAX_TX_TELE = 10;
    private static final int BAUDRATE = 38400;
    /**
     * Time in ms that the read loop keeps waiting for the rest of one telegram after a valid start
     * byte. During that wait the thread does nothing else.
     */
    private static final long READ_TIMEOUT = 20000;
    /**
     * Periods in ms for queuing the info request and for sending the sync command from the
     * background thread.
     */
    private static final long TIME_GET_INFO_RQST = 1000;
    private static final long TIME_SYNCH_OSC = 3000;
    /**
     * Passed to setLatencyTimer and setTimeout in connect().
     */
    private static final int FTDI_LATENCY = 5;
    private static final long FTDI_RW_TIMEOUT = 10;

    // Fehlerbits aus JOB_GET_INFO
    private static final int BIT_ERROR_OVFL = 0;
    private static final int BIT_ERROR_SHORT = 1;
    private static final int BIT_ERROR_XBUSCOMM = 2;
    /**
     * Only this bit is read here, in isBusUSBpowered, with mask 0x80.
     */
    private static final int BIT_STATE_USB_POWERED = 7;

    // Skalierungsfaktoren ( ADC -> Spannung/Strom )
    public static final float SKAL_VOLTAGE = 0.07647059f;
    /**
     * Multiplies raw current samples in receivedTelegram. For example, a raw value of 10 gives
     * 13.92.
     */
    public static final float SKAL_CURRENT = 1.3921568f;

    /**
     * isBusVoltageOK compares with >=. A raw 131 gives about 10.02 and counts as OK, while a raw
     * 130 gives about 9.94 and does not.
     */
    public static final float MIN_VOLTAGE_BUS_OK = 10.0f; // U_BUS > MIN_VOLTAGE_BUS_OK

    // Kommunikationsobjekt ueber FTDI-Chip:
    private Device ftdi_device; // Darueber wird auf den Chip zugegriffen, connect()
    /**
     * A null value means not connected, and disconnect() uses it as its guard.
     */
    private DeviceDescriptor ftdi_descriptor; // Beschreibung des FTDI-Chips
    /**
     * Both streams wrap the device streams with a MAX_BUFFER_SIZE buffer. Once the thread runs,
     * only it reads and writes them.
     */
    private BufferedInputStream data_in; // Inputstream aus dem FTDI-Chip
    private BufferedOutputStream data_out; // Outputstream in den FTDI-Chip

    // Kommunikationsparameter / Statusvariablen:
    private CommunicationControl com_control = new CommunicationControl(); // Kontrolliert die Kommunikation bzw. hat die diesbezueglichen Featurerequests
    /**
     * High byte and low byte are each printed as two hex digits by getVersionAsString, so 0x0123
     * becomes "01.23".
     */
    private int sw_version; // Befehlsliste in Version in BCD-Format
    /**
     * Stays 0 until the first job 17 reply, so isBusUSBpowered reports false before that.
     */
    private int diag_state; // Bits: 7: USB-Powered, 0-2: Error-Bits
    private float bus_voltage; // z.Z. gemessene Betriebsspannung am xBus

    // Change-Listener
    private ChangeListener listener;

    // Sendepufferqueue ueber den eine beliebige Zahl an Threads Daten/Telegramme versenden kann
    private ConcurrentLinkedQueue<DiagnoseTelegram> rx_buf = new ConcurrentLinkedQueue<DiagnoseTelegram>();
    /**
     * Both queues are concurrent. Any thread fills tx_buf via sendTelegram and the background
     * thread drains it. rx_buf receives valid incoming telegrams and some sent job-0 telegrams,
     * and consumers take them with pollTelegramm.
     */
    private ConcurrentLinkedQueue<DiagnoseTelegram> tx_buf = new ConcurrentLinkedQueue<DiagnoseTelegram>();

    // Eigener Kommunikationsthread
    private TW3BackgroundCom com_thread;

    // Fuer die Bustest-GUI (Grafische Ausgabe)
    private static GUI_Bustest DlgBustest;

    // Zeitstempel um die Gueltigkeit des Sychronisationsbefehls fuer xDALI / xMP3 zu bestimmen
    private long timestamp_setUSBpowered = 0;

    // ### Interne Klassen

    public class CommunicationControl
    {

        /**
         * After setRequestSent, updateStates turns a reply that has not arrived within this time
         * into a TX error.
         */
        private final static long TIMEOUT_SEND = 4000; // max. warten auf Antwort auf Anfrage
        /**
         * RX_active, RX_error and TX_error all clear this many ms after the most recent of their
         * setters ran.
         */
        private final static long TIMEOUT_SHORT = 50; // warte so und so viel auf RX/TX-Error

        // Statemachine
        private boolean TX_active; // Anfrage(n) gesendet, noch auf Antwort warten
        private boolean RX_active; // Anfrage erhalten (Bus-Telegramm)
        private boolean TX_error; // Ausfuehren des TX-Auftrages nicht moeglich
        private boolean RX_error; // Nicht lesbares Bustelegramm

        private boolean RX_TX_offline; // Ueber die RX/TX-Leitungen kann nicht kommuniziert werden

        // Hilfsvariablen
        private boolean state_changed = true; // Es wurde ein KOmmunikationszustand geandert
        /**
         * Starts true, so the first call to hasOnOfflineChanged returns true.
         */
        private boolean OnOffline_changed = true; // Status des Online/Offline-Zustands hat sich geaendert
        private long timeout_short; // Fuer kurzze Timeoutanforderungen
        private long timeout_send; // Fuer lang dauernde Timeoutanforderung (entspricht TIMEOUT_SEND nach setRequestSend())

        // Public Methoden
        public final void updateStates()
        {
            // All three short flags share one deadline, and each setter pushes that deadline
            // forward. For example, setErrorRx at t=1000 sets it to 1050, and the flags clear on
            // the first updateStates after 1050.
            if ( (RX_active || RX_error || TX_error) && (timeout_short < System.currentTimeMillis()) )
            {
                TX_error = false;
                RX_error = false;
                RX_active = false;
                stateChanged();
            }
            // This check runs after the clearing branch, so the new TX error survives at least
            // until the next call. It then blocks sending for another 50 ms.
            if ( TX_active && (timeout_send < System.currentTimeMillis()) )
            {
                TX_active = false;
                setErrorTx();
            }
        }

        /**
         * The background thread writes the next telegram only when this is true, so at most one
         * request is outstanding at a time.
         */
        public final boolean readyForSend()
        {
            return (!TX_active && !TX_error);
        }

        public final boolean haveStatesChanged()
        {
            // Reading resets the flag, so only the first caller after a change sees true.
            if ( state_changed )
            {
                state_changed = false;
                return true;
            }
            else
            {
                return false;
            }
        }

        public final boolean hasOnOfflineChanged()
        {
            if ( OnOffline_changed )
            {
                OnOffline_changed = false;
                return true;
            }
            else
            {
                return false;
            }
        }

        public final boolean isTxActive()
        {
            return TX_active;
        }

        public final boolean isRxActive()
        {
            return RX_active;
        }

        public final boolean isTxError()
        {
            return TX_error;
        }

        public final boolean isRxError()
        {
            return RX_error;
        }

        public final boolean isOffline()
        {
            return RX_TX_offline;
        }

        /**
         * Marks both change flags and fires an event even when the value is unchanged.
         */
        public final void setOffline(boolean val)
        {
            RX_TX_offline = val;
            OnOffline_changed = true;
            stateChanged();
        }

        public final void setRequestSent()
        {
            TX_active = true;
            timeout_send = System.currentTimeMillis() + TIMEOUT_SEND;
            stateChanged();
        }

        /**
         * A reply ends TX_active and also raises RX_active for TIMEOUT_SHORT.
         */
        public final void setReplyReceived()
        {
            TX_active = false;
            setTelegramReceived();
        }

        public final void setTelegramReceived()
        {
            RX_active = true;
            timeout_short = System.currentTimeMillis() + TIMEOUT_SHORT;
            stateChanged();
        }

        public final void setErrorTx()
        {
            TX_error = true;
            timeout_short = System.currentTimeMillis() + TIMEOUT_SHORT;
            stateChanged();
        }

        public final void setErrorRx()
        {
            RX_error = true;
            timeout_short = System.currentTimeMillis() + TIMEOUT_SHORT;
            stateChanged();
        }

        // Private Methoden
        private void stateChanged()
        {
            // The listener runs on whichever thread changed the state, usually the background
            // thread. fireChangeEvent locks the gateway, so this call can wait on sendTelegram or
            // receivedTelegram.
            state_changed = true;
            fireChangeEvent();
        }
    }

    /**
     * Owns the device streams while it runs. Every loop pass handles the timers, at most one
     * outgoing telegram and at most one incoming telegram, then sleeps 10 ms.
     */
    private class TW3BackgroundCom extends Thread
    {

        /**
         * Reused for both sending and receiving, and set back to null after each.
         */
        private DiagnoseTelegram diag_tele;

        // Timer fuer periodisch zu senende Telegramme
        private long timer_JOB_GET_INFO_RQST = System.currentTimeMillis() + TIME_GET_INFO_RQST;
        /**
         * Both timers start when the thread object is built, so the first info request comes after
         * about 1000 ms and the first sync after about 3000 ms.
         */
        private long timer_CMD_SYNCH_OSC = System.currentTimeMillis() + TIME_SYNCH_OSC;

        // Vorgefertigte Telegramme
        private final DiagnoseTelegram TELE_GET_INFO_RQST = new DiagnoseTelegram(16, null);

        @Override
        public void run()
        {
            try
            {
                // An interrupt during sleep throws InterruptedException and leaves through the
                // catch block without reaching the close calls. disconnect() then closes the
                // streams itself.
                while ( true && !isInterrupted() )
                {
                    // Periodische Timerjobs...
                    // Geraeteinformationen anfordern...
                    if ( timer_JOB_GET_INFO_RQST < System.currentTimeMillis() )
                    {
                        timer_JOB_GET_INFO_RQST = System.currentTimeMillis() + TIME_GET_INFO_RQST;
                        // The timer is rearmed even when the request is skipped. The request still
                        // passes through sendTelegram's size limit.
                        if ( isTxBufferEmpty() ) //nur durchsenden, wenn kein anderweitiges Telegram zum Senden vorliegt
                        {
                            sendTelegram(TELE_GET_INFO_RQST);
                        }
                    }

                    // Synchronisationsbefehl fuer xMP3/xDALI abschicken
                    if ( timer_CMD_SYNCH_OSC < System.currentTimeMillis() )
                    {
                        timer_CMD_SYNCH_OSC = System.currentTimeMillis() + TIME_SYNCH_OSC;
                        // Decided from the most recent job 17 flags, and checked again every
                        // TIME_SYNCH_OSC.
                        if ( isBusUSBpowered() ) //nur senden, wenn USB-Stromversorgung vorliegt.
                        {
                            TW3Device.sendCMD_SYNCHOSC_all();
                        }
                    }

                    //Kommunikationscontrol updaten...
                    com_control.updateStates();
                    // While offline, queued telegrams are thrown away rather than held.
                    if ( !com_control.isOffline() ) //nur senden, wenn nicht Offline...
                    {
                        // Telegramme an den Bustest senden:
                        if ( !tx_buf.isEmpty() && com_control.readyForSend() ) //TX-Busy-Flag checken...
                        {
                            diag_tele = tx_buf.poll();
                            if ( diag_tele != null )
                            {
                                for ( int i = 0; i < diag_tele.getSize(); i++ )
                                {
                                    // Writes bytes 0 to getSize()-1 and flushes them together.
                                    // setRequestSent comes after the flush, so the 4000 ms reply
                                    // window starts once the data is out.
                                    data_out.write(diag_tele.getByte(i));
                                }
                                data_out.flush();
                                com_control.setRequestSent();

                                // Job 0 telegrams are copied into rx_buf. Those whose
                                // isFWUIntelTelegram() is true are copied only when the
                                // configuration value log_firmware_telegrams is true.
                                if ( diag_tele.getJob() == 0 ) //Firmware-Telegram
                                {
                                    if ( ((Boolean) Main.getConfiguration().getValue("log_firmware_telegrams"))
                                            || !diag_tele.getTW3Telegram().isFWUIntelTelegram() )
                                    {
                                        rx_buf.add(diag_tele); //Firmware-Telegrams loggen
                                    }
                                }
                                diag_tele = null;
                            }
                        }
                    }
                    else
                    {
                        tx_buf.clear();
                    }

                    // Es liegen Antworten vom Bustest vor:
                    if ( data_in.available() > 2 ) // waits for at least three bytes in the stream
                    {
                        diag_tele = new DiagnoseTelegram();
                        // Read incoming data
                        long timestamp = System.currentTimeMillis();
                        int i = 0;
                        diag_tele.setByte(i++, data_in.read()); //start...
                        if ( diag_tele.testStart() ) //...nur wenn Startbedingung erfuellt.
                        {
                            // This loop has no sleep. It ends when i reaches getSize(), which is
                            // evaluated again after each stored byte, or after READ_TIMEOUT. An
                            // incomplete telegram then still reaches testTele.
                            do
                            {
                                if ( data_in.available() > 0 ) //...es stehen weiter Daten zum Lesen an...
                                {
                                    diag_tele.setByte(i++, data_in.read());
                                }
                            }
                            while ( (i < diag_tele.getSize()) && ( ( timestamp + READ_TIMEOUT) > System.currentTimeMillis() ) );

                            // Verarbeite korrekte Daten
                            if ( !com_control.isOffline() )
                            {
                                // A valid job 3 telegram counts as incoming and is not treated as
                                // a reply. Any other valid job ends TX_active, and a reported
                                // failed transmission also raises a TX error.
                                if ( diag_tele.testTele() ) //...gueltiges Telegramm in Eingangsbuffer einfuegen
                                {
                                    rx_buf.add(diag_tele);
                                    if ( diag_tele.getJob() == 3 ) //Anfragen/Infos vom Bus ueber den Bustest...
                                    {
                                        com_control.setTelegramReceived();
                                    }
                                    else //...bzw. normale Antwort.
                                    {
                                        com_control.setReplyReceived();
                                        if ( diag_tele.test_JOB_SEND_XBUS_RPLY_TXfailed() )
                                        {
                                            com_control.setErrorTx();
                                        }
                                    }
                                }
                                else
                                {
                                    // An invalid telegram raises only an RX error, and TX_active
                                    // is left unchanged.
                                    com_control.setErrorRx();
                                }
                            }
                            else //RX-/TX-Offline-Leitungen nehmen Einfluss...
                            {
                                // Going offline drops this telegram and everything already waiting
                                // in rx_buf.
                                rx_buf.clear();
                            }
                        } //if(diag_tele.testStart())
                        else //Start-Bedingung war nicht erfuellt
                        {
                            // Throws away all bytes available now, so reading starts fresh on the
                            // next burst.
                            clearInputstream(); //alles, bis auf den gelesenen Byte leeren
                        }
                        diag_tele = null;
                    } //if(data_in.available()>2)
                    // This pause keeps the idle loop from spinning. It is also where an interrupt
                    // usually lands as InterruptedException.
                    sleep(10); //10ms warten...
                } //wend

                //Thread interrupted... close streams & port

                //...close streams...
                data_in.close();
                // Reached only when the loop ends through the isInterrupted() check.
                data_out.close();

                //...close ports...
                ftdi_device.close();

                //...end Thread

            } catch ( Exception e )
            {
                e.printStackTrace();
                // For failures other than an interrupt, the thread drops pending telegrams and
                // sets its own interrupt flag so getConnectionState reports not connected. It then
                // notifies the listener.
                if ( !(e instanceof InterruptedException) )
                {
                    tx_buf.clear();
                    // Markiert den Thread als beendet, denn er lebt noch, solange die Listener laufen
                    interrupt();
                    fireChangeEvent();
                }
            }
        }

        private void clearInputstream() throws IOException
        {
            // Drains only what is available at this moment, so bytes that arrive later remain.
            while ( data_in.available() > 0 )
            {
                data_in.read();
            }
        }

    }

    // ### TW3Gateway - OOP-Methoden:

    public final synchronized boolean sendTelegram( DiagnoseTelegram t )
    {
        // Synchronized so concurrent producers see one size. For example, size 10 is accepted and
        // size 11 is rejected, with false returned to the caller.
        if ( tx_buf.size() <= MAX_TX_TELE )
        {
            tx_buf.add(t);
            return true;
        }
        else
        {
            return false;
        }
    }

    public final synchronized void receivedTelegram( DiagnoseTelegram diag_tele )
    {
        // Only jobs 17 and 19 are handled, and other jobs are ignored.
        switch (diag_tele.getJob())
        {
            case 17:
                sw_version = diag_tele.getJOB_GET_INFO_RPLY_SW_Version();
                diag_state = diag_tele.getJOB_GET_INFO_RPLY_Flags();
                // For example, a raw value of 157 gives 157 × 0.07647059 ≈ 12.01.
                bus_voltage = SKAL_VOLTAGE * (float) diag_tele.getJOB_GET_INFO_RPLY_BusVoltage();
                // Fires only after all three fields are set, so the listener sees matching values.
                fireChangeEvent();
                break;

            // Runs only when a dialog has been registered. For example, a pair of raw I = 10 and U
            // = 131 becomes the point (13.92, 10.02).
            case 19:
                //Daten fuer die Darstellung aufbereiten und in der Busload-Grafik darstellen!
                if ( DlgBustest != null )
                {
                    int size = diag_tele.getJOB_TEST_BUSLOAD_RPLY_NumberOfDataPairs();
                    float x, y;
                    for ( int i = 0; i < size; i++ )
                    {
                        //Strom auf X-Achse:
                        x = SKAL_CURRENT * diag_tele.getJOB_TEST_BUSLOAD_RPLY_ReadData_I(i);
                        //Spannung auf Y-Achse:
                        y = SKAL_VOLTAGE * diag_tele.getJOB_TEST_BUSLOAD_RPLY_ReadData_U(i);

                        DlgBustest.addDataXY(x, y);
                    }
                }
        }
    }

    public final void addChangeListener( ChangeListener l )
    {
        // Holds a single listener, so each call replaces the previous one.
        listener = l;
    }

    private synchronized void fireChangeEvent()
    {
        // Synchronized on the gateway, and the listener runs on the calling thread.
        if ( listener != null )
        {
            ChangeEvent event = new ChangeEvent(this);
            listener.stateChanged(event);
        }
    }

    public final void addBustestDialog( GUI_Bustest dlg )
    {
        // The field is static, so this dialog is used by every gateway instance.
        DlgBustest = dlg;
    }

    public final DiagnoseTelegram pollTelegramm()
    {
        // Returns null when nothing is waiting.
        return rx_buf.poll();
    }

    public final boolean isRxBufferEmpty()
    {
        return rx_buf.isEmpty();
    }

    public final boolean isTxBufferEmpty()
    {
        return tx_buf.isEmpty();
    }

    public final CommunicationControl getCommunicationControl()
    {
        return com_control;
    }

    public final int getSW_Version()
    {
        return sw_version;
    }

    public final String getSW_VersionAsString()
    {
        return getVersionAsString(getSW_Version());
    }

    public final float getBusVoltage()
    {
        return bus_voltage;
    }

    public final boolean isBusUSBpowered()
    {
        // For example, flags 0x81 give true and flags 0x07 give false.
        return ( (diag_state & (1 << BIT_STATE_USB_POWERED)) != 0 );
    }

    public final boolean isBusVoltageOK()
    {
        return ( getBusVoltage() >= MIN_VOLTAGE_BUS_OK );
    }

    public final boolean doDevicesStartup()
    {
        // True for getSYNCH_OSCStartupDelay() seconds after the last setPowerModeUSB call. A delay
        // of 5 means 5000 ms, and the initial timestamp of 0 makes this false at startup.
        return ( (timestamp_setUSBpowered
                + TW3Device.getSYNCH_OSCStartupDelay() * 1000L) > System.currentTimeMillis() );
    }

    public final boolean isOffline()
    {
        return com_control.isOffline();
    }

    public final void setOffline( boolean val )
    {
        com_control.setOffline(val);
    }

    public final void setPowerModeUSB()
    {
        // Queues job 20 with data 1. The timestamp is taken even if sendTelegram rejected the
        // telegram because the queue was full.
        int dat[] = new int[]{ 1 };
        sendTelegram(new DiagnoseTelegram(20, dat));
        timestamp_setUSBpowered = System.currentTimeMillis();
    }

    public final void setPowerModeBus()
    {
        int dat[] = new int[]{ 0 };
        sendTelegram(new DiagnoseTelegram(20, dat));
    }

    public final String getPowerSource()
    {
        // Based on the most recent job 17 flags, so it reads as BUS before the first reply.
        if ( isBusUSBpowered() )
            return Main.bundle.getString("USB");
        else
            return Main.bundle.getString("BUS");
    }

    public final boolean isDriverInstalled()
    {
        boolean installed = false;
        Device[] devices = null;
        try
        {
            // Errors are caught as well as Exceptions, so any failure here yields false instead of
            // propagating.
            devices = Service.listDevices();
            if ( devices != null )
                installed = true;
        } catch ( Error err )
        {
            LOG.log(Level.SEVERE, null, err);
        } catch ( Exception ex )
        {
            LOG.log(Level.SEVERE, null, ex);
        }
        return installed;
    }

    public final boolean connect() throws IOException, InterruptedException
    {
        // Any earlier session is disconnected first, so an old thread and old streams are not left
        // running.
        Boolean ok = false;

        // DIsconnect
        disconnect();

        //Get Devices
        Device[] devices = null;
        try
        {
            devices = Service.listDevices();
        } catch ( Error err )
        {
            LOG.log(Level.SEVERE, null, err);
        } catch ( Exception ex )
        {
            LOG.log(Level.SEVERE, null, ex);
        }
        // If listing fails or finds nothing, the method returns false and still fires a change
        // event.
        if ( (devices != null) && (devices.length > 0) )
        {
            //Get correct device from device-list:
            Device dev = null;
            int i = 0;
            // Each device is opened only to read its descriptor and is closed again. The search
            // stops at the first match.
            do
            {
                devices[i].open();
                if ( devices[i].getDeviceDescriptor().getProductDescription().contains(
                        DEVICE_DESCRIPTION_CONTAINS) )
                {
                    dev = devices[i];
                }
                devices[i].close();
                i++;
            }
            while ( (i < devices.length) && (dev == null) );

            // connect to selected device...
            if ( dev != null )
            {
                // The chosen device is opened again with 38400 baud and 8 data bits, 1 stop bit,
                // even parity. The thread starts last, so the streams exist before it touches
                // them.
                ok = true;
                ftdi_device = dev;
                ftdi_device.open();
                ftdi_descriptor = ftdi_device.getDeviceDescriptor();
                ftdi_device.setTimeout(FTDI_RW_TIMEOUT);
                ftdi_device.setLatencyTimer(FTDI_LATENCY);
                Port p = ftdi_device.getPort();
                p.setBaudRate(BAUDRATE);
                p.setDataCharacteristics(DataBits.DATA_BITS_8, StopBits.STOP_BITS_1, Parity.EVEN);
                data_in =
                        new BufferedInputStream(ftdi_device.getInputStream(),
                        MAX_BUFFER_SIZE);
                data_out =
                        new BufferedOutputStream(ftdi_device.getOutputStream(),
                        MAX_BUFFER_SIZE);
                com_thread = new TW3BackgroundCom();
                com_thread.start();
            }
        }
        // Fired whether or not a device was connected.
        fireChangeEvent();
        return ok;
    }

    public final void disconnect() throws IOException, InterruptedException
    {
        // Disconnect
        if ( ftdi_device != null )
        {
            // Interrupts the thread and polls until it ends before closing the streams, so it
            // cannot be mid-read when they close.
            com_thread.interrupt();
            while ( com_thread.isAlive() )
            {
                Thread.sleep(10);
            }
            data_in.close();
            data_out.close();
            ftdi_device.close();
            com_thread = null;
            data_in = null;
            data_out = null;
            ftdi_device = null;
        }
    }

    public final String getConnectionState()
    {
        // An interrupt flag the thread set on itself in its catch block also counts as not
        // connected.
        if ( ftdi_device == null || com_thread == null || !com_thread.isAlive() || com_thread.isInterrupted() )
        {
            return Main.bundle.getString("NICHT VERBUNDEN!");
        }
        else
        {
            // For example, sw_version 0x0123 prints "V:01.23".
            return ftdi_descriptor.getProductDescription() + " | S/N:" + ftdi_descriptor.getSerialNumber()
                    + " | V:" + getSW_VersionAsString();
        }
    }

    public final void destroy()
    {
        // Only interrupts the thread, without waiting for it or clearing fields as disconnect()
        // does.
        if ( com_thread != null )
            com_thread.interrupt();
    }

    protected final String getVersionAsString( int version )
    {
        // For example, 0x0215 becomes "02" from the shift and "15" from the low byte, giving
        // "02.15".
        String retval = getByteInHexString(version >> 8) + ".";
        retval += getByteInHexString(version);
        return retval;
    }

    protected final String getByteInHexString( int val )
    {
        // Masks with 0xF0 and 0x0F, so only the lowest byte counts: 0x1AB gives "AB".
        char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

        char[] chars = new char[2];
        chars[0] = HEX_CHARS[(val & 0xF0) >> 4];
        chars[1] = HEX_CHARS[val & 0x0F];
        return new String(chars);
    }
}
