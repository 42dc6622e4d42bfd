/*
 * Shows and edits the device-specific settings of a xBB_Zx_V: a repeat time for actuators and a
 * grid of cycle times, two LB rows by seven groups A to G, beside read-only weather readings.
 * setDevice binds the device, registers the dialog as change listener, sends a devspez request and
 * fills the fields. stateChanged then rereads everything on each notification and enables the
 * cycle grid only from SW version 0x112 on. Apply and Reset write values into the device object,
 * send all settings in one call and request them back. Closing by button or window removes the
 * listener.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBB_Zx_V;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 * GUI-Dialog, um Geräteeinstellungen des Geräts xBB-Zx-V (Windwächter im Sensorblock)
 * vorzunehmen und die gelesenen Wetterdaten anzuzeigen
 */
public class GUI_DeviceSettings_xBB_Zx_V extends JDeviceDialog {

  /**
   * Gruppen-Zykluszeiten gibt es erst ab SW-Version 01.12.
   */
  private static final int SW_VERSION_LB_GROUP_CYCLE = 0x112;

  // 2 Lichtbusse mit je 7 Gruppen (A..G)
  private static final int NBR_LB = 2;
  /**
   * These two constants size jLGroup, jLLB and jSGroupCycle and bound the loops over them, but the
   * layout names jLLB[0], jLLB[1], vLB[0] and vLB[1] directly, so NBR_LB cannot change without the
   * layout.
   */
  private static final int NBR_GROUPS = 7;

  /**
   * Set only by setDevice. Every handler and stateChanged dereference it, so setDevice must run
   * before the dialog is shown or any button is pressed.
   */
  private TW3Device_xBB_Zx_V dev;


  /**
   * Erzeugt eine neue Instanz des Dialogs.
   *
   * @param parent Fenster, das diesen Dialog aufruft
   * @param modal {@code true}, wenn Dialog modal sein soll
   */
  public GUI_DeviceSettings_xBB_Zx_V(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    // Builds the widgets with placeholder values only; the device values arrive later through
    // setDevice.
    initComponents();
  }


  /**
   * Führt dieses Gerät in dem Dialog fort.
   *
   * @param device zu verwaltendes Gerät
   */
  @Override
  public void setDevice(TW3Device device) {
    // Throws ClassCastException if the device is of another type.
    dev = (TW3Device_xBB_Zx_V) device;
    // Registered before the request below so that the device's reply reaches stateChanged.
    dev.addChangeListener(this);
    // Asks the device for its devspez data; the reply is not handled here but in stateChanged.
    jBRefreshActionPerformed(null);
    // Fills the fields at once from the values the device object already holds. The null event
    // is never read.
    stateChanged(null);
  }


  /**
   * Ignores the event and rereads everything from the device, so any change notification redraws
   * the settings and the weather values.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    // The header is refreshed from the same device object as the fields below.
    jPHeader.update(dev);

    // Replaces the spinner's initial 10 with the device value in whole seconds.
    jSLBRepeat.setValue(dev.getTimeLBRepeat());

    // Gruppen-Zykluszeiten nur ab SW-Version 01.12 einstellbar. The SW version may arrive later
    // with a DEVINFO reply, so the enabled state is set on every change.
    boolean group_cycle = dev.getSW_Version() >= SW_VERSION_LB_GROUP_CYCLE;
    // Worked example: a device reporting 0x111 leaves the caption, the letters, the LB labels and
    // all fourteen spinners disabled, while 0x112 or any later version enables them.
    jLGroupCycle.setEnabled(group_cycle);
    for (int grp = 0; grp < NBR_GROUPS; grp++) {
      jLGroup[grp].setEnabled(group_cycle);
    }
    for (int lb = 0; lb < NBR_LB; lb++) {
      jLLB[lb].setEnabled(group_cycle);
      for (int grp = 0; grp < NBR_GROUPS; grp++) {
        jSGroupCycle[lb][grp].setEnabled(group_cycle);
        // Values are loaded even while the spinners are disabled, so an older device still shows
        // what its object holds; Apply then does not read them.
        jSGroupCycle[lb][grp].setValue(dev.getLBGroupCycle(lb, grp));
      }
    }

    // Wetterdaten (nur lesend)
    jTFDCFTime.setText(dev.getDCFTimeAsString());
    // Each weather field takes a ready-made string from the device object; the dialog does no unit
    // conversion of its own.
    jTFWind.setText(dev.getWindspeedAsString());
    jTFRain.setText(dev.getRainAsString());
    jTFTemperature.setText(dev.getTemperatureAsString());
    // The sun values are fetched by number 1 to 3, not by index 0 to 2.
    jTFSun1.setText(dev.getSunXAsString(1));
    jTFSun2.setText(dev.getSunXAsString(2));
    jTFSun3.setText(dev.getSunXAsString(3));
    jTFTwilight.setText(dev.getTwilightAsString());
    jTFWGAlarm.setText(dev.getWGAlarmAsString());
  }


  /**
   * Creates the widgets, sets up the settings grid, the weather panel and the buttons, and stacks
   * them in the content pane; pack at the end fixes the size.
   */
  private void initComponents() {

    jPHeader = new JDeviceInfoHeader();
    jPSettings = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    jSLBRepeat = new javax.swing.JSpinner();
    jLGroupCycle = new javax.swing.JLabel();
    // The arrays are only allocated here; their elements are created in the loops below, before
    // any layout call reads them.
    jLGroup = new JLabel[NBR_GROUPS];
    jLLB = new JLabel[NBR_LB];
    jSGroupCycle = new JSpinner[NBR_LB][NBR_GROUPS];
    jPWeather = new javax.swing.JPanel();
    jLabel3 = new javax.swing.JLabel();
    jTFDCFTime = new javax.swing.JTextField();
    jLabel4 = new javax.swing.JLabel();
    jTFWind = new javax.swing.JTextField();
    jLabel5 = new javax.swing.JLabel();
    jTFRain = new javax.swing.JTextField();
    jLabel6 = new javax.swing.JLabel();
    jTFTemperature = new javax.swing.JTextField();
    jLabel7 = new javax.swing.JLabel();
    jTFWGAlarm = new javax.swing.JTextField();
    jLabel8 = new javax.swing.JLabel();
    jTFSun1 = new javax.swing.JTextField();
    jLabel9 = new javax.swing.JLabel();
    jTFSun2 = new javax.swing.JTextField();
    jLabel10 = new javax.swing.JLabel();
    jTFSun3 = new javax.swing.JTextField();
    jLabel11 = new javax.swing.JLabel();
    jTFTwilight = new javax.swing.JTextField();
    jBRefresh = new javax.swing.JButton();
    jBResetDefault = new javax.swing.JButton();
    jBClose = new javax.swing.JButton();
    jBApply = new javax.swing.JButton();

    // DISPOSE_ON_CLOSE makes windowClosed fire, which removes the change listener.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    // Title, captions and tooltips come from this bundle; a missing key makes getString throw
    // MissingResourceException while the dialog is built.
    java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language");
    setTitle(bundle.getString("EINSTELLUNGEN")); // NOI18N
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosed(java.awt.event.WindowEvent evt) {
        formWindowClosed(evt);
      }
    });

    jPSettings.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jLabel1.setText(bundle.getString("REPETIERZYKLUS AKTOREN:")); // NOI18N

    // Whole seconds 0 to 255, one devspez byte. The 10 (device default) is shown only until
    // stateChanged loads the device value.
    jSLBRepeat.setModel(new javax.swing.SpinnerNumberModel(10, 0, 255, 1));
    // The pattern appends " s" to the number, so the initial value is shown as 10 s.
    jSLBRepeat.setEditor(new javax.swing.JSpinner.NumberEditor(jSLBRepeat, "0 s"));

    jLGroupCycle.setText(bundle.getString("ZYKLUSZEITEN FÜR DIMMER:")); // NOI18N

    // Spaltenköpfe: Gruppe A..G
    for (int grp = 0; grp < NBR_GROUPS; grp++) {
      // Worked example: grp 0 gives (char)('A' + 0), that is A, and grp 6 gives G; String.valueOf
      // turns the char into the label text.
      jLGroup[grp] = new JLabel(String.valueOf((char) ('A' + grp)));
      jLGroup[grp].setHorizontalAlignment(SwingConstants.CENTER);
    }
    // Zeilen: LB 1 und LB 2 mit je 7 Zeiten
    for (int lb = 0; lb < NBR_LB; lb++) {
      // Row labels count from 1, so lb 0 is shown as LB 1 and lb 1 as LB 2.
      jLLB[lb] = new JLabel("LB " + (lb + 1));
      for (int grp = 0; grp < NBR_GROUPS; grp++) {
        JSpinner sp = new JSpinner();
        // The device stores ms / 50 in one byte, so 0 to 12750 ms in steps of 50 ms. The 250
        // (default) is shown only until stateChanged loads the device value.
        sp.setModel(new javax.swing.SpinnerNumberModel(250, 0, 12750, 50));
        // Shows each value with a ms suffix, for example 250 ms.
        sp.setEditor(new javax.swing.JSpinner.NumberEditor(sp, "0 ms"));
        // Stored as [lb][grp], the same order in which stateChanged and Apply address the device.
        jSGroupCycle[lb][grp] = sp;
      }
    }

    GroupLayout jPSettingsLayout = new GroupLayout(jPSettings);
    jPSettings.setLayout(jPSettingsLayout);

    // eine Spalte je Gruppe: Buchstabe über den Spinnern von LB 1 und LB 2
    GroupLayout.SequentialGroup hGrid = jPSettingsLayout.createSequentialGroup()
      .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        .addComponent(jLLB[0])
        .addComponent(jLLB[1]));
    // Each group adds a gap and one centred column holding its letter above the LB 1 and LB 2
    // spinners, each spinner 72 pixels wide.
    for (int grp = 0; grp < NBR_GROUPS; grp++) {
      hGrid.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
          .addComponent(jLGroup[grp])
          .addComponent(jSGroupCycle[0][grp], GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
          .addComponent(jSGroupCycle[1][grp], GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE));
    }

    // The repeat row, the cycle caption and the grid share one leading edge; the trailing
    // container gap lets the panel grow to the right.
    jPSettingsLayout.setHorizontalGroup(
      jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPSettingsLayout.createSequentialGroup()
            .addComponent(jLabel1)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jSLBRepeat, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE))
          .addComponent(jLGroupCycle)
          .addGroup(hGrid))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // The seven letters share one baseline row above the two spinner rows.
    GroupLayout.ParallelGroup vLetters = jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE);
    for (int grp = 0; grp < NBR_GROUPS; grp++) {
      vLetters.addComponent(jLGroup[grp]);
    }
    // One baseline row per LB: its label followed by its seven spinners in group order.
    GroupLayout.ParallelGroup[] vLB = new GroupLayout.ParallelGroup[NBR_LB];
    for (int lb = 0; lb < NBR_LB; lb++) {
      vLB[lb] = jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jLLB[lb]);
      for (int grp = 0; grp < NBR_GROUPS; grp++) {
        vLB[lb].addComponent(jSGroupCycle[lb][grp], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
      }
    }

    // Top to bottom: the repeat row, an 18-pixel gap, the cycle caption, the letter row, then the
    // LB 1 and LB 2 rows.
    jPSettingsLayout.setVerticalGroup(
      jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPSettingsLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(jSLBRepeat, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addGap(18, 18, 18)
        .addComponent(jLGroupCycle)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(vLetters)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(vLB[0])
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(vLB[1])
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Read-only weather panel laid out as two pairs of label and field columns.
    jPWeather.setBorder(javax.swing.BorderFactory.createEtchedBorder());

    jLabel3.setText(bundle.getString("DCF-ZEIT:")); // NOI18N
    // Every weather field is read-only and shows ? until stateChanged first replaces its text.
    jTFDCFTime.setEditable(false);
    jTFDCFTime.setText("?");

    jLabel4.setText(bundle.getString("WIND:")); // NOI18N
    jTFWind.setEditable(false);
    jTFWind.setText("?");

    jLabel5.setText(bundle.getString("REGEN:")); // NOI18N
    jTFRain.setEditable(false);
    jTFRain.setText("?");

    jLabel6.setText(bundle.getString("TEMPERATUR:")); // NOI18N
    jTFTemperature.setEditable(false);
    jTFTemperature.setText("?");

    jLabel7.setText(bundle.getString("WG-ÜBERW.:")); // NOI18N
    jTFWGAlarm.setEditable(false);
    jTFWGAlarm.setText("?");

    jLabel8.setText(bundle.getString("SONNE 1:")); // NOI18N
    jTFSun1.setEditable(false);
    jTFSun1.setText("?");

    jLabel9.setText(bundle.getString("SONNE 2:")); // NOI18N
    jTFSun2.setEditable(false);
    jTFSun2.setText("?");

    jLabel10.setText(bundle.getString("SONNE 3:")); // NOI18N
    jTFSun3.setEditable(false);
    jTFSun3.setText("?");

    jLabel11.setText(bundle.getString("DÄMMERUNG:")); // NOI18N
    jTFTwilight.setEditable(false);
    jTFTwilight.setText("?");

    // Left column pair: DCF time, wind, rain, temperature and WG; right column pair: sun 1 to 3
    // and twilight.
    GroupLayout jPWeatherLayout = new GroupLayout(jPWeather);
    jPWeather.setLayout(jPWeatherLayout);
    jPWeatherLayout.setHorizontalGroup(
      jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPWeatherLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel3)
          .addComponent(jLabel4)
          .addComponent(jLabel5)
          .addComponent(jLabel6)
          .addComponent(jLabel7))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jTFDCFTime, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
          .addComponent(jTFWind)
          .addComponent(jTFRain)
          .addComponent(jTFTemperature)
          .addComponent(jTFWGAlarm))
        .addGap(18, 18, 18)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel8)
          .addComponent(jLabel9)
          .addComponent(jLabel10)
          .addComponent(jLabel11))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jTFSun1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
          .addComponent(jTFSun2)
          .addComponent(jTFSun3)
          .addComponent(jTFTwilight))
        .addContainerGap())
    );

    // Gives the labels of each column one width so the fields to their right line up.
    jPWeatherLayout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel3, jLabel4, jLabel5, jLabel6, jLabel7});
    jPWeatherLayout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel8, jLabel9, jLabel10, jLabel11});

    // Rows pair left and right fields: DCF with sun 1, wind with sun 2, rain with sun 3,
    // temperature with twilight, and WG alone in the last row.
    jPWeatherLayout.setVerticalGroup(
      jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPWeatherLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel3)
          .addComponent(jTFDCFTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel8)
          .addComponent(jTFSun1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel4)
          .addComponent(jTFWind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel9)
          .addComponent(jTFSun2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel5)
          .addComponent(jTFRain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel10)
          .addComponent(jTFSun3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel6)
          .addComponent(jTFTemperature, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel11)
          .addComponent(jTFTwilight, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPWeatherLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel7)
          .addComponent(jTFWGAlarm, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
    jBRefresh.setToolTipText(bundle.getString("EINSTELLUNGEN VON GERÄT LESEN")); // NOI18N
    // Each button listener only forwards to its handler method below.
    jBRefresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBRefreshActionPerformed(evt);
      }
    });

    jBResetDefault.setText(bundle.getString("RESET DEFAULT")); // NOI18N
    jBResetDefault.setToolTipText(bundle.getString("EINSTELLUNGEN AUF STANDARDWERTE INITIALISIEREN")); // NOI18N
    jBResetDefault.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBResetDefaultActionPerformed(evt);
      }
    });

    jBClose.setText(bundle.getString("SCHLIESSEN")); // NOI18N
    jBClose.setToolTipText(bundle.getString("FENSTER SCHLIESSEN")); // NOI18N
    jBClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBCloseActionPerformed(evt);
      }
    });

    jBApply.setText(bundle.getString("SENDEN")); // NOI18N
    jBApply.setToolTipText(bundle.getString("GEÄNDERTE EINSTELLUNGEN AN GERÄT SENDEN")); // NOI18N
    jBApply.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jBApplyActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // The column is TRAILING and not resizable, so header and both panels stretch to one width,
    // while the button block, marked LEADING, sits at the left.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
          .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPWeather, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jBResetDefault)
              .addComponent(jBRefresh))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(jBApply)
              .addComponent(jBClose))))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // All four buttons get the width of the widest of them.
    layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jBApply, jBClose, jBRefresh, jBResetDefault});

    // The buttons form two baseline rows below the weather panel: Reset with Apply, then Refresh
    // with Close.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jPWeather, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jBApply)
          .addComponent(jBResetDefault))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jBClose)
          .addComponent(jBRefresh))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // pack sets the one size the dialog keeps, since it is not resizable.
    pack();
  }

  private void jBRefreshActionPerformed(ActionEvent evt) {
    // The devspez reply carries the settings and the weather values; stateChanged shows both.
    dev.sendCMD_DEVSPEZ_RQST();
  }

  private void jBApplyActionPerformed(ActionEvent evt) {
    // Goes through toString so that the spinner's Number becomes an int whatever its boxed type.
    int newrepeat = Integer.valueOf(jSLBRepeat.getValue().toString());
    // Only the device object changes here; nothing reaches the device before sendSettings below.
    dev.setTimeLBRepeat(newrepeat);

    // Gruppen-Zykluszeiten nur ab SW-Version 01.12
    if (dev.getSW_Version() >= SW_VERSION_LB_GROUP_CYCLE) {
      // Below version 0x112 the cycle spinners are not read at all, and the device object keeps
      // the cycle values it already holds.
      for (int lb = 0; lb < NBR_LB; lb++) {
        for (int grp = 0; grp < NBR_GROUPS; grp++) {
          // Worked example: 250 ms is 5 units of 50 ms in the device, and the model maximum of
          // 12750 ms is 255 units, the largest value of one byte.
          int newcycle = Integer.valueOf(jSGroupCycle[lb][grp].getValue().toString());
          // in ms, the device stores ms / 50
          dev.setLBGroupCycle(lb, grp, newcycle);
        }
      }
    }

    // All values are set before this single sendSettings call (devspez 16..30).
    dev.sendSettings();
    // Reads the settings back so the fields show what the device reports.
    dev.sendCMD_DEVSPEZ_RQST();
  }

  private void jBCloseActionPerformed(ActionEvent evt) {
    // Unregisters before dispose so that the device no longer calls stateChanged on a closed
    // dialog.
    dev.removeChangeListener(this);
    dispose();
  }

  private void formWindowClosed(WindowEvent evt) {
    // Closing by the window also unregisters. After the close button this second remove finds
    // nothing and does no harm.
    dev.removeChangeListener(this);
  }

  /**
   * Reads no field at all; every value sent here comes from setDefaultSettings, with no SW version
   * check.
   */
  private void jBResetDefaultActionPerformed(ActionEvent evt) {
    // Follows the same set, send and read-back order as Apply, but starts from the device's
    // default values.
    dev.setDefaultSettings();
    // Sends the defaults in one call; the read-back below then redraws the fields with what the
    // device reports.
    dev.sendSettings();
    dev.sendCMD_DEVSPEZ_RQST();
  }


  // Variablendeklaration
  private javax.swing.JButton jBApply;
  private javax.swing.JButton jBClose;
  private javax.swing.JButton jBRefresh;
  private javax.swing.JButton jBResetDefault;
  private javax.swing.JLabel jLGroupCycle;
  /**
   * jLGroup holds the seven column letters and jLLB the two row labels; both arrays are sized from
   * the constants in initComponents.
   */
  private javax.swing.JLabel[] jLGroup;
  private javax.swing.JLabel[] jLLB;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel jLabel8;
  private javax.swing.JLabel jLabel9;
  private javax.swing.JLabel jLabel10;
  private javax.swing.JLabel jLabel11;
  private JDeviceInfoHeader jPHeader;
  private javax.swing.JPanel jPSettings;
  private javax.swing.JPanel jPWeather;
  private javax.swing.JSpinner jSLBRepeat;
  /**
   * Indexed [lb][grp] with lb 0 to 1 and grp 0 to 6, fourteen spinners in all.
   */
  private javax.swing.JSpinner[][] jSGroupCycle;
  /**
   * The weather fields are display-only and are written only by stateChanged.
   */
  private javax.swing.JTextField jTFDCFTime;
  private javax.swing.JTextField jTFRain;
  private javax.swing.JTextField jTFSun1;
  private javax.swing.JTextField jTFSun2;
  private javax.swing.JTextField jTFSun3;
  private javax.swing.JTextField jTFTemperature;
  private javax.swing.JTextField jTFTwilight;
  private javax.swing.JTextField jTFWGAlarm;
  private javax.swing.JTextField jTFWind;
  // Ende der Variablendeklaration

}
