/*
 * A Swing dialog that shows four dimmer channels of one device and lets the user set their levels.
 * Each channel has a vertical slider, a test or run label, a status label with an icon, background
 * and tooltip, and two read-only fields; two more fields hold device-wide values. Incoming data
 * reaches stateChanged after setDevice registers the dialog as the device's change listener:
 * dimmer process data moves one slider, and anything else redraws every channel from the device's
 * getters. Outgoing data is sent by a background task every 250 ms, which compares each slider
 * with oldSliderValues and sends a PDDimmer for each channel that differs. setSliderValue and that
 * task share the dialog's monitor, so values written from device updates are recorded before the
 * task reads them and are not sent back.
 */
package IXMEREX;

import SelraRia.DeviceChangeEventData;
import SelraRia.TW3Device;
import SelraRia.TW3Device_xBA_D4_V;

import SybeRel.Main;

import GarveBex.PDDimmer;
import GarveBex.ProcessData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 * Dialog for one device of type TW3Device_xBA_D4_V; it is bound to that device only by setDevice,
 * and its polling thread runs from construction until dispose.
 */
public class GUI_DeviceStates_xBA_D4_V extends JDeviceDialog
{
    /**
     * Null until setDevice runs; stateChanged, refreshDialog, formWindowClosed and the poll task
     * all dereference it, so setDevice must come before any device event, before the window closes
     * and before the user moves a slider.
     */
    private TW3Device_xBA_D4_V  dev;
    /**
     * Every per-channel list and oldSliderValues is indexed 0 to 3 by this count, and the
     * constructor fills each list with exactly four widgets, so changing it needs matching
     * widgets.
     */
    private final static int NBR_DIMMER_CHANNELS = 4;
    /**
     * Index in each of these lists equals the channel number, which lets loops and pd.getChannel()
     * reach widgets that are declared as separate fields.
     */
    private final ArrayList<JSlider> sliderList = new ArrayList<>();
    private final ArrayList<JLabel> testList = new ArrayList<>();
    private final ArrayList<JLabel> statusList = new ArrayList<>();
    private final ArrayList<JTextField> tempList = new ArrayList<>();
    private final ArrayList<JTextField> counterList = new ArrayList<>();
    /**
     * Last value known for each channel, written either by setSliderValue or by the poll task; the
     * task sends a channel only when the slider differs from this entry. It starts at all zeros,
     * matching the sliders' initial value 0, so the first poll sends nothing. Access is guarded by
     * the dialog's monitor.
     */
    private int[] oldSliderValues = new int[NBR_DIMMER_CHANNELS];
    /**
     * One message object reused for every outgoing send; the constructor replaces this initial
     * instance, and the poll task rewrites channel and value before each send.
     */
    private PDDimmer sendProcessData = new PDDimmer();
    /**
     * Single worker thread that runs pollSlidersTask; dispose shuts it down.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final Runnable pollSlidersTask = new pollSliders();
    /**
     * Kept so dispose can cancel the repeating poll.
     */
    private ScheduledFuture<?> pollSlidersFuture;

    
    private static final String TEXT_MODE_TEST = Main.bundle.getString("TEST");
    private static final String TEXT_MODE_RUN = Main.bundle.getString("RUN");
    /**
     * Foreground colours of the test label: red for TEST, black for RUN.
     */
    private static final Color COLOR_MODE_TEST = Color.RED;
    private static final Color COLOR_MODE_RUN = Color.BLACK;
    /**
     * Status background colours chosen in updateDevspezData; for an online channel error outranks
     * warning, which outranks OK, and an offline channel is always light gray.
     */
    private static final Color COLOR_STATUS_OFFLINE = Color.LIGHT_GRAY;
    private static final Color COLOR_STATUS_OK = Color.GREEN;
    private static final Color COLOR_STATUS_WARNING = Color.YELLOW;
    private static final Color COLOR_STATUS_ERROR = Color.RED;
    /**
     * Icons are loaded once for the class from the classpath and shared by all four status labels.
     */
    private static final ImageIcon ICON_ABSCHNITT = 
        new ImageIcon(GUI_DeviceStates_xBA_D4_V.class.getResource("/IXMEREX/Images/UDK_abschnitt.gif"),Main.bundle.getString("ABSCHNITT"));
    private static final ImageIcon ICON_ANSCHNITT = 
        new ImageIcon(GUI_DeviceStates_xBA_D4_V.class.getResource("/IXMEREX/Images/UDK_anschnitt.gif"),Main.bundle.getString("ANSCHNITT"));
    private static final ImageIcon ICON_OFFLINE = 
        new ImageIcon(GUI_DeviceStates_xBA_D4_V.class.getResource("/IXMEREX/Images/UDK_offline.gif"),Main.bundle.getString("AUS"));
    /**
     * Pause in milliseconds between the end of one poll and the start of the next.
     */
    private static final int POLL_SLIDER_INTERVAL_MS = 250;
    
    private JButton jBRefresh;
    private JLabel jLChannel1;
    private JLabel jLChannel2;
    private JLabel jLChannel3;
    private JLabel jLChannel4;
    private JLabel jLStatus1;
    private JLabel jLStatus2;
    private JLabel jLStatus3;
    private JLabel jLStatus4;
    private JLabel jLTempLimit1;
    private JLabel jLTempLimit2;
    private JLabel jLTest_D1;
    private JLabel jLTest_D2;
    private JLabel jLTest_D3;
    private JLabel jLTest_D4;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    private JSlider jSChannel1;
    private JSlider jSChannel2;
    private JSlider jSChannel3;
    private JSlider jSChannel4;
    private JSeparator jSeparator1;
    private JTextField jTFOvertempCnt1;
    private JTextField jTFOvertempCnt2;
    private JTextField jTFOvertempCnt3;
    private JTextField jTFOvertempCnt4;
    private JTextField jTFTempLimit1;
    private JTextField jTFTempLimit2;
    private JTextField jTFTemperature1;
    private JTextField jTFTemperature2;
    private JTextField jTFTemperature3;
    private JTextField jTFTemperature4;
    
    /**
     * Builds the widgets, fills the per-channel lists, prepares the outgoing message and starts
     * polling. initComponents must run first because the widget fields are null before it. Polling
     * starts here, before any device is set.
     */
    public GUI_DeviceStates_xBA_D4_V(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        
        //*******************************
        // Add each Slider/Widget to the corresponding Arraylist
        //*******************************
        sliderList.add(0, jSChannel1);
        sliderList.add(1, jSChannel2);
        sliderList.add(2, jSChannel3);
        sliderList.add(3, jSChannel4);
         
        testList.add(0, jLTest_D1);
        testList.add(1, jLTest_D2);
        testList.add(2, jLTest_D3);
        testList.add(3, jLTest_D4);
                
        statusList.add(0, jLStatus1);
        statusList.add(1, jLStatus2);
        statusList.add(2, jLStatus3);
        statusList.add(3, jLStatus4);
                
        tempList.add(0, jTFTemperature1);
        tempList.add(1, jTFTemperature2);
        tempList.add(2, jTFTemperature3);
        tempList.add(3, jTFTemperature4);
        
        counterList.add(0, jTFOvertempCnt1);
        counterList.add(1, jTFOvertempCnt2);
        counterList.add(2, jTFOvertempCnt3);
        counterList.add(3, jTFOvertempCnt4);
                
        // Type 9 is the same type passed to ProcessData.calcKey in updateDevspezData, so the
        // slider sends and reads back the same kind of process data. Type and time are set only
        // once, so every outgoing message carries them unchanged.
        sendProcessData = new PDDimmer();
        sendProcessData.setType(9);
        sendProcessData.setTime(0.25f);
        
        // Initial delay 0 runs the first poll at once; each later run starts 250 ms after the
        // previous one ends. By the ScheduledExecutorService contract, an exception thrown from
        // run stops all later runs, so after one failure no more slider changes are sent.
        pollSlidersFuture = scheduler.scheduleWithFixedDelay(pollSlidersTask, 0L, 
                                                    POLL_SLIDER_INTERVAL_MS,TimeUnit.MILLISECONDS); 
        
    }

    /**
     * Binds the dialog to a device and fills it with current data. The cast means any TW3Device
     * that is not a TW3Device_xBA_D4_V throws ClassCastException here.
     */
    @Override
    public void setDevice(TW3Device d)
    {
        dev = (TW3Device_xBA_D4_V)d;
        // Registers for device events; formWindowClosed removes this listener again.
        dev.addChangeListener(this);
        
        //*******************************
        //for virtual device disable Test-Labels and set Text to RUN
        //*******************************
        if(dev.isVirtual())
        {
            for(int i = 0; i < NBR_DIMMER_CHANNELS; i++)
            {
                testList.get(i).setText(TEXT_MODE_RUN);
                testList.get(i).setEnabled(false);
                statusList.get(i).setEnabled(false);
            }
        }
        jPHeader.update(dev);
        // Pulls already stored values into the widgets and asks the device for fresh ones.
        refreshDialog();
    }
    
    /**
     * Replays every stored process data entry through stateChanged, as if the device had just sent
     * it, then sends the same requests as the refresh button. Nothing is replayed when the device
     * reports no process data, but the requests are still sent.
     */
    private void refreshDialog()
    {
        if(dev.areProcessDataAvailable())
        {
            // One event is reused for all entries: its source is eventData, so each setProcessData
            // call changes what the next stateChanged call reads.
            DeviceChangeEventData eventData = new DeviceChangeEventData();
            ChangeEvent event = new ChangeEvent(eventData);
            eventData.setDevice(dev);

            for(ProcessData pd : dev.getProcessDataMap().values())
            {
                eventData.setProcessData(pd);
                // A PDDimmer entry moves its channel's slider. Any other entry redraws all four
                // channels, so a map holding several non-dimmer entries redraws them several
                // times.
                stateChanged(event);
            }
        }
        // Passing null is allowed because the handler never reads its event.
        jBRefreshActionPerformed(null);
    }
    
    /**
     * Will be executed if a devices sends something
     * Gets the event data to update
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        DeviceChangeEventData data = null;
        
        if(e != null)
            data = (DeviceChangeEventData)e.getSource();
        // The header is refreshed on every call, whatever the payload.
        jPHeader.update(dev);
        if(data != null)
        {
            ProcessData pd = data.getProcessData();
            // Dimmer data updates one slider. Anything else, including a null process data,
            // rebuilds every channel from the device's own getters.
            if(pd instanceof PDDimmer)
                updateProcessData((PDDimmer)pd);
            else
                updateDevspezData();
        }
    }
    
    /**
     * Redraws each channel from device getters: test or run mode with slider state, status icon,
     * colour and tooltip, and the two read-only fields, then the two device-wide fields.
     */
    private void updateDevspezData()
    {  
        String CRLF = "\r\n";
        
        //get and write latest DEVSPEZ Data to GUI
        
        for(int i=0; i<NBR_DIMMER_CHANNELS; i++)
        {
            boolean online;
            Color color;
            String statusTip;
            
            online =  dev.isUDKOnline(i);
            JLabel test = testList.get(i);
            JSlider slider = sliderList.get(i);

            //-------------------------------
            // prüfmodus bzw. SELV status? 
            //-------------------------------
            if(dev.isUDKInTestmode(i))
            {
                test.setText(TEXT_MODE_TEST);
                test.setForeground(COLOR_MODE_TEST);
                slider.setEnabled(false);
                setSliderValue(i, (int)dev.getTestmodeValue(i));
            }
            else
            {
                test.setText(TEXT_MODE_RUN);
                test.setForeground(COLOR_MODE_RUN);
                slider.setEnabled(true);
                // Run mode reads the stored dimmer data under the key for type 9 and channel i. If
                // no such entry exists, or it is not a PDDimmer, setSliderValue leaves the slider
                // where it is.
                int key = ProcessData.calcKey(9, i);
                setSliderValue(i, dev.getProcessData(key));
            }                
            //-------------------------
            // Update Status Oval/Text
            //-------------------------
            JLabel status = statusList.get(i);
            // The icon shows which of the two edge modes an online channel uses. Example: a
            // channel with current errors and also last errors gets red, because current errors
            // are checked first.
            if(online)
            {
                if(dev.isUDKAbschnitt(i)) status.setIcon(ICON_ABSCHNITT); 
                else status.setIcon(ICON_ANSCHNITT);
               
                if(dev.hasUDKErrors(i))
                    color = COLOR_STATUS_ERROR;
                else if(dev.hasUDKLastErrors(i))
                        color = COLOR_STATUS_WARNING;
                else
                    color = COLOR_STATUS_OK;

                statusTip  = buildStatusToolTip(i);
            }
            else // AUS
            {
                // Offline channels show the offline icon and a fixed tooltip text from the bundle
                // instead of the HTML error summary.
                status.setIcon(ICON_OFFLINE); 
                
                statusTip = Main.bundle.getString("KEINE NETZSPANNUNG");
                color = COLOR_STATUS_OFFLINE;
            }
            // The background only shows because initComponents makes each status label opaque.
            status.setBackground(color);
            status.setToolTipText(statusTip);
           
            //-----------------------------
            // Update Eigenwerte-Textfelder
            //-----------------------------
            tempList.get(i).setText(dev.getUDKTemperatureAsString(i));
            tempList.get(i).setEnabled(online);
            counterList.get(i).setText(Integer.toString(dev.getUDKOvertempCounter(i)));
            counterList.get(i).setEnabled(online);
            //-----------------------------
            // gemeinsames Feld für Device
            //-----------------------------
            jTFTempLimit1.setText(dev.getUDKTimeTempLimit1AsString());
            jTFTempLimit2.setText(dev.getUDKTimeTempLimit2AsString());
        } 
    }
    
    /**
     * Builds an HTML tooltip with three sections, each a bold heading followed by a line with the
     * device's text for this channel. For example, the mode section becomes
     * "<b>heading</b><br>value<br><br>", and the whole string is wrapped in an HTML element.
     */
    private String buildStatusToolTip(int channel)
    {
        String BREAK = "<br>";
        String BOLD = "<b>";
        String _BOLD = "</b>";
        String SPACE = "&nbsp";
        
        // Swing renders a tooltip as HTML when its text starts with an html tag, which is what
        // makes the <br> and <b> markup work.
        String retval = "<HTML>";
        
        retval += BOLD;
        retval += Main.bundle.getString("BETRIEBSART:");
        retval += _BOLD;
        retval += BREAK;
        retval += dev.getUDKTrailEdgeAsString(channel);
        retval += BREAK;
        retval += BREAK;
        //Aktuelle Fehler:
        retval += BOLD;
        retval += Main.bundle.getString("AKTUELLE FEHLER:");
        retval += _BOLD;
        retval += BREAK;
        
        retval += dev.getUDKErrorsAsString(channel);
        retval += BREAK;
        retval += BREAK;
        
        //Letzte Fehler:
        retval += BOLD;
        retval += Main.bundle.getString("LETZTE FEHLER:");
        retval += _BOLD;
        retval += BREAK;
        retval += dev.getUDKLastErrorsAsString(channel);
        retval += BREAK;
        retval += BREAK;

        retval += "</HTML>";
        
        return retval;
        
    }
    
    /**
     * Applies one incoming dimmer value to its channel's slider. The channel must be 0 to 3, or
     * setSliderValue throws when it indexes oldSliderValues.
     */
    private void updateProcessData(PDDimmer pd)
    {
        int channel = pd.getChannel();

        // Incoming values are ignored while the channel is in test mode, because the slider then
        // shows the test value set by updateDevspezData.
        if(!dev.isUDKInTestmode(channel))
        {
            setSliderValue(channel, pd);
        }
    }
    
    /**
     * Accepts only a non-null PDDimmer and passes its value on after an int cast; other types
     * leave the slider unchanged.
     */
    private void setSliderValue(int chan, ProcessData pd)
    {
        if((pd != null)  && (pd instanceof PDDimmer))
            setSliderValue(chan, (int)((PDDimmer)pd).getValue());
    }
    
    /**
     * Writes the old value before moving the slider, holding the same monitor as the poll task, so
     * a poll never sees a device-driven change as a user change. JSlider clamps values to its
     * range, 0 to 100 by default here. For example, 120 would show as 100 while the stored old
     * value stays 120, so the next poll sends 100.
     */
    private synchronized void setSliderValue(int chan, int value)
    {
        oldSliderValues[chan] = value;
        sliderList.get(chan).setValue(value);
    }
    
    /**
     * !! Intentional not static nested due to access to member of outer class
     */
    private final class pollSliders implements Runnable {
        /**
         * Runs on the scheduler thread once per interval. Only the value present at poll time is
         * sent: a drag from 0 through 20 to 40 within one interval sends a single message with
         * value 40 for that channel.
         */
        @Override
        public void run() 
        {
            for(int i=0; i< NBR_DIMMER_CHANNELS; i++)
            {
                int newval;
                boolean changed;
                // The compare and the update of the old value happen under the lock, so a device
                // update in setSliderValue cannot fall between them.
                synchronized(GUI_DeviceStates_xBA_D4_V.this)
                {
                    newval = sliderList.get(i).getValue();
                    changed = newval != oldSliderValues[i];
                    if(changed)
                        oldSliderValues[i] = newval;
                }
                // The send happens outside the lock, so a slow device call does not block
                // setSliderValue. The shared message object is used only by this thread after
                // construction.
                if(changed)
                {
                    sendProcessData.setChannel(i);
                    sendProcessData.setValue(newval);
                    dev.sendProcessData(sendProcessData);
                } 
            } 
        }
    }   
        
    /**
     * Called directly or through DISPOSE_ON_CLOSE. It stops the poll task and releases the worker
     * thread. cancel(true) interrupts a poll that is in progress. Repeated calls are harmless,
     * because cancel and shutdown do nothing once they have taken effect.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        pollSlidersFuture.cancel(true);
        scheduler.shutdown();
    }

    /**
     * Creates and configures all widgets and lays them out with GroupLayout. The title and refresh
     * button text come from a bundle loaded here; the other texts come from Main.bundle.
     */
    private void initComponents()
    {
        jPHeader = new JDeviceInfoHeader();
        jPStates = new JPanel();
        jLChannel1 = new JLabel();
        jLChannel2 = new JLabel();
        jLChannel3 = new JLabel();
        jLChannel4 = new JLabel();
        jSChannel1 = new JSlider();
        jSChannel2 = new JSlider();
        jSChannel3 = new JSlider();
        jSChannel4 = new JSlider();
        jLTest_D1 = new JLabel();
        jLTest_D2 = new JLabel();
        jLTest_D3 = new JLabel();
        jLTest_D4 = new JLabel();
        jTFTemperature1 = new JTextField();
        jLStatus1 = new JLabel();
        jTFOvertempCnt1 = new JTextField();
        jLStatus2 = new JLabel();
        jTFTemperature2 = new JTextField();
        jTFOvertempCnt2 = new JTextField();
        jLStatus3 = new JLabel();
        jTFTemperature3 = new JTextField();
        jTFOvertempCnt3 = new JTextField();
        jLStatus4 = new JLabel();
        jTFTemperature4 = new JTextField();
        jTFOvertempCnt4 = new JTextField();
        jSeparator1 = new JSeparator();
        jLTempLimit1 = new JLabel();
        jTFTempLimit1 = new JTextField();
        jLTempLimit2 = new JLabel();
        jTFTempLimit2 = new JTextField();
        jBRefresh = new JButton();

        // Closing the window calls dispose, which stops polling; windowClosed then fires and
        // removes the device listener.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        setResizable(false);
        // Routes windowClosed to formWindowClosed, which detaches the dialog from the device.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(BorderFactory.createEtchedBorder());

        jLChannel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLChannel1.setText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jLChannel1.text")); // NOI18N

        jLChannel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLChannel2.setText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jLChannel2.text")); // NOI18N

        jLChannel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLChannel3.setText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jLChannel3.text")); // NOI18N

        jLChannel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLChannel4.setText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jLChannel4.text")); // NOI18N

        jSChannel1.setFont(new Font("Dialog", Font.PLAIN, 12)); // NOI18N
        // No minimum or maximum is set, so the slider keeps JSlider's default range of 0 to 100.
        // Major ticks and labels fall at 0, 50 and 100, with minor ticks every 10.
        jSChannel1.setMajorTickSpacing(50);
        jSChannel1.setMinorTickSpacing(10);
        jSChannel1.setOrientation(SwingConstants.VERTICAL);
        jSChannel1.setPaintLabels(true);
        jSChannel1.setPaintTicks(true);
        // Starts at 0 to match the zero-filled oldSliderValues.
        jSChannel1.setValue(0);

        jSChannel2.setFont(new Font("Dialog", Font.PLAIN, 12)); // NOI18N
        jSChannel2.setMajorTickSpacing(50);
        jSChannel2.setMinorTickSpacing(10);
        jSChannel2.setOrientation(SwingConstants.VERTICAL);
        jSChannel2.setPaintLabels(true);
        jSChannel2.setPaintTicks(true);
        jSChannel2.setValue(0);

        jSChannel3.setFont(new Font("Dialog", Font.PLAIN, 12)); // NOI18N
        jSChannel3.setMajorTickSpacing(50);
        jSChannel3.setMinorTickSpacing(10);
        jSChannel3.setOrientation(SwingConstants.VERTICAL);
        jSChannel3.setPaintLabels(true);
        jSChannel3.setPaintTicks(true);
        jSChannel3.setValue(0);

        jSChannel4.setFont(new Font("Dialog", Font.PLAIN, 12)); // NOI18N
        jSChannel4.setMajorTickSpacing(50);
        jSChannel4.setMinorTickSpacing(10);
        jSChannel4.setOrientation(SwingConstants.VERTICAL);
        jSChannel4.setPaintLabels(true);
        jSChannel4.setPaintTicks(true);
        jSChannel4.setValue(0);

        jLTest_D1.setForeground(Color.red);
        jLTest_D1.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text and colour; setDevice or updateDevspezData replaces them with the
        // bundle's TEST or RUN text.
        jLTest_D1.setText("Test");
        jLTest_D1.setBorder(BorderFactory.createEtchedBorder());

        jLTest_D2.setForeground(Color.red);
        jLTest_D2.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_D2.setText("Test");
        jLTest_D2.setBorder(BorderFactory.createEtchedBorder());

        jLTest_D3.setForeground(Color.red);
        jLTest_D3.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_D3.setText("Test");
        jLTest_D3.setBorder(BorderFactory.createEtchedBorder());

        jLTest_D4.setForeground(Color.red);
        jLTest_D4.setHorizontalAlignment(SwingConstants.CENTER);
        jLTest_D4.setText("Test");
        jLTest_D4.setBorder(BorderFactory.createEtchedBorder());

        // Temperature and counter fields are display-only; only the sliders take input.
        jTFTemperature1.setEditable(false);
        jTFTemperature1.setHorizontalAlignment(SwingConstants.RIGHT);

        jLStatus1.setBackground(Color.lightGray);
        jLStatus1.setHorizontalAlignment(SwingConstants.CENTER);
        // Each status label starts with the offline icon and a gray background until device data
        // arrives.
        jLStatus1.setIcon(new ImageIcon(getClass().getResource("/IXMEREX/Images/UDK_offline.gif"))); // NOI18N
        jLStatus1.setBorder(BorderFactory.createEtchedBorder());            
         // Opaque is required for setBackground to paint the status colour behind the icon.
         jLStatus1.setOpaque(true); 
        
        jTFOvertempCnt1.setEditable(false);
        jTFOvertempCnt1.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFOvertempCnt1.setToolTipText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jTFOvertempCntx.toolTipText")); // NOI18N

        jLStatus2.setBackground(Color.lightGray);
        jLStatus2.setHorizontalAlignment(SwingConstants.CENTER);
        jLStatus2.setIcon(new ImageIcon(getClass().getResource("/IXMEREX/Images/UDK_offline.gif"))); // NOI18N
        jLStatus2.setBorder(BorderFactory.createEtchedBorder());
        jLStatus2.setOpaque(true); 
        
        jTFTemperature2.setEditable(false);
        jTFTemperature2.setHorizontalAlignment(SwingConstants.RIGHT);

        jTFOvertempCnt2.setEditable(false);
        jTFOvertempCnt2.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFOvertempCnt2.setToolTipText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jTFOvertempCntx.toolTipText")); // NOI18N

        jLStatus3.setBackground(Color.lightGray);
        jLStatus3.setHorizontalAlignment(SwingConstants.CENTER);
        jLStatus3.setIcon(new ImageIcon(getClass().getResource("/IXMEREX/Images/UDK_offline.gif"))); // NOI18N
        jLStatus3.setBorder(BorderFactory.createEtchedBorder());
        jLStatus3.setOpaque(true); 
        
        jTFTemperature3.setEditable(false);
        jTFTemperature3.setHorizontalAlignment(SwingConstants.RIGHT);

        jTFOvertempCnt3.setEditable(false);
        jTFOvertempCnt3.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFOvertempCnt3.setToolTipText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jTFOvertempCntx.toolTipText")); // NOI18N

        jLStatus4.setBackground(Color.lightGray);
        jLStatus4.setHorizontalAlignment(SwingConstants.CENTER);
        jLStatus4.setIcon(new ImageIcon(getClass().getResource("/IXMEREX/Images/UDK_offline.gif"))); // NOI18N
        jLStatus4.setBorder(BorderFactory.createEtchedBorder());
        jLStatus4.setOpaque(true); 
        
        jTFTemperature4.setEditable(false);
        jTFTemperature4.setHorizontalAlignment(SwingConstants.RIGHT);

        jTFOvertempCnt4.setEditable(false);
        jTFOvertempCnt4.setHorizontalAlignment(SwingConstants.RIGHT);
        jTFOvertempCnt4.setToolTipText(Main.bundle.getString("GUI_DeviceStates_xBA_D4_V.jTFOvertempCntx.toolTipText")); // NOI18N

        jSeparator1.setForeground(Color.gray);

        // These label texts are fixed strings; they are not taken from a bundle.
        jLTempLimit1.setText("t (T > 60\u00b0C):");

        jTFTempLimit1.setEditable(false);
        jTFTempLimit1.setHorizontalAlignment(SwingConstants.RIGHT);

        jLTempLimit2.setText("t (T > 70\u00b0C):");

        jTFTempLimit2.setEditable(false);
        jTFTempLimit2.setHorizontalAlignment(SwingConstants.RIGHT);

        // The panel has four 50-pixel columns of status, temperature and counter, separated by
        // gaps. Below them are a separator and two rows for the device-wide fields, and channel
        // labels with sliders and test labels sit above.
        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLStatus1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFTemperature1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFOvertempCnt1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLStatus2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFTemperature2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFOvertempCnt2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLStatus3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFTemperature3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFOvertempCnt3, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLStatus4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFTemperature4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jTFOvertempCnt4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLTempLimit1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFTempLimit1, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLTempLimit2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTFTempLimit2, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPStatesLayout.createSequentialGroup()
                                        .addComponent(jLChannel1)
                                        .addGap(18, 18, 18)
                                        .addComponent(jLChannel2))
                                    .addGroup(jPStatesLayout.createSequentialGroup()
                                        .addComponent(jSChannel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18, 18, 18)
                                        .addComponent(jSChannel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLChannel3)
                                    .addComponent(jSChannel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(18, 18, 18)
                                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLChannel4)
                                    .addComponent(jSChannel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addComponent(jLTest_D1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLTest_D2)
                                .addGap(18, 18, 18)
                                .addComponent(jLTest_D3)
                                .addGap(18, 18, 18)
                                .addComponent(jLTest_D4)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );

        // Linking widths makes each channel's widgets the same width, so they line up in one
        // column.
        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLChannel1, jLTest_D1, jSChannel1, jTFOvertempCnt1, jTFTemperature1});

        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLChannel2, jLStatus2, jLTest_D2, jSChannel2, jTFOvertempCnt2, jTFTemperature2});

        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLChannel3, jLStatus3, jLTest_D3, jSChannel3, jTFOvertempCnt3, jTFTemperature3});

        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLChannel4, jLStatus4, jLTest_D4, jSChannel4, jTFOvertempCnt4, jTFTemperature4});

        // Both device-wide fields get the same width, 169 pixels preferred.
        jPStatesLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jTFTempLimit1, jTFTempLimit2});

        // Vertically, each slider is fixed at 111 pixels, with test labels, status blocks, the
        // separator and the two device-wide rows stacked below.
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLChannel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSChannel4, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLChannel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSChannel3, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPStatesLayout.createSequentialGroup()
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLChannel1)
                            .addComponent(jLChannel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jSChannel1, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jSChannel2, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTest_D1)
                    .addComponent(jLTest_D2)
                    .addComponent(jLTest_D3)
                    .addComponent(jLTest_D4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addComponent(jLStatus1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFTemperature1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFOvertempCnt1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPStatesLayout.createSequentialGroup()
                                .addComponent(jLStatus2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFTemperature2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTFOvertempCnt2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(jPStatesLayout.createSequentialGroup()
                            .addComponent(jLStatus3)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jTFTemperature3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jTFOvertempCnt3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPStatesLayout.createSequentialGroup()
                        .addComponent(jLStatus4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFTemperature4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTFOvertempCnt4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTempLimit1)
                    .addComponent(jTFTempLimit1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLTempLimit2)
                    .addComponent(jTFTempLimit2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The button runs the same requests that refreshDialog sends after replaying stored data.
        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        // The header sits at the top. The states panel starts 64 pixels down so that it appears
        // below the header, and the refresh button follows the panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jBRefresh, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, 282, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(64, 64, 64)
                .addComponent(jPStates, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jBRefresh)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(400, Short.MAX_VALUE)))
        );

        // Sizes the dialog to its preferred layout; with setResizable(false) that size then stays
        // fixed.
        pack();
    }

    /**
     * Stops the device from calling stateChanged on a closed dialog. It needs dev to be set, so it
     * relies on setDevice having run before the window closes.
     */
    private void formWindowClosed(WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {
        dev.removeChangeListener(this);
    }//GEN-LAST:event_formWindowClosed

    /**
     * Sends a device-info request through TW3Device's static call, then a device-specific request
     * to this device. Replies arrive later through stateChanged; the event argument is never read.
     */
    private void jBRefreshActionPerformed(ActionEvent evt)//GEN-FIRST:event_jBRefreshActionPerformed
    {//GEN-HEADEREND:event_jBRefreshActionPerformed
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_DEVSPEZ_RQST();
    }//GEN-LAST:event_jBRefreshActionPerformed
}
