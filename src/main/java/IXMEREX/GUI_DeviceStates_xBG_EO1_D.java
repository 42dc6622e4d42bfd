/*
 * Shows the state of one TW3Device_xBG_EO1_D in a dialog: a header, the device's function number
 * and a fixed ten-row table of the EnOcean devices learned into it. setDevice must run once after
 * construction. It installs the table model and renderers, registers the dialog as the device's
 * change listener, sends the refresh requests and draws the current state. Each later stateChanged
 * call repaints the header and function field and rebuilds the table's data column from the
 * device's process data. The refresh button clears those process data and sends the request
 * commands again, and closing the dialog removes the change listener so the device stops calling
 * into it.
 */
package IXMEREX;

import SelraRia.TW3Device;
import SelraRia.TW3Device_xBG_EO1_D;

import SybeRel.Main;

import GarveBex.ProcessData;

import SydeLix.TablePacker;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Until setDevice runs, the table holds the four-column placeholder model from initComponents and
 * dev is null.
 */
public class GUI_DeviceStates_xBG_EO1_D extends JDeviceDialog
{
   /**
    * Builds only the Swing components; the device-specific model, renderers and listener come from
    * setDevice.
    */
   public GUI_DeviceStates_xBG_EO1_D(java.awt.Frame parent, boolean modal)
   {
      super(parent, modal);
      initComponents();
   }

   
   /**
    * Order matters here: the table model is set first because JTable rebuilds its columns from a
    * new model, which would drop renderers installed earlier, and the renderer itself casts the
    * table model to TMEnOceanDeviceList. The cast of the argument throws ClassCastException for
    * any other device type.
    */
   @Override
   public void setDevice(TW3Device d)
   {
      dev = (TW3Device_xBG_EO1_D)d;

      tmEOdevices = new TMEnOceanDeviceList(dev);
      
      jTEnOceanDevices.setModel(tmEOdevices);
      // The TablePacker is notified on every fireTableDataChanged issued by update().
      jTEnOceanDevices.getModel().addTableModelListener(new TablePacker(jTEnOceanDevices));

      
      // *-----------------------------------------------------------------------
      //  Setzense es den Eigenen Spaltenrenderer, um Inhalte der
      //  angemeldeten Sensoren-Geräte mit Bedeutung zu versehen
      // *-----------------------------------------------------------------------
      TableCellRenderer renderer = new CustomTableCellRenderer();
      // One renderer instance serves all five columns and tells them apart by the column index it
      // is given.
      jTEnOceanDevices.getColumnModel().getColumn(TMEnOceanDeviceList.COLNR_POS).setCellRenderer(renderer);
      jTEnOceanDevices.getColumnModel().getColumn(TMEnOceanDeviceList.COLNR_EEP).setCellRenderer(renderer);
      jTEnOceanDevices.getColumnModel().getColumn(TMEnOceanDeviceList.COLNR_ID).setCellRenderer(renderer);
      jTEnOceanDevices.getColumnModel().getColumn(TMEnOceanDeviceList.COLNR_RSSI).setCellRenderer(renderer);
      jTEnOceanDevices.getColumnModel().getColumn(TMEnOceanDeviceList.COLNR_DATA).setCellRenderer(renderer);

      
      // From here on the device calls stateChanged; formWindowClosed undoes this registration.
      dev.addChangeListener(this);

      // Passing null works because the handler never reads the event; this clears old process data
      // and sends fresh requests before the first draw.
      jBRefreshActionPerformed(null);

      // Draws once right away, so the dialog shows header, function and table without waiting for
      // a change event; rows whose process data are not yet available show "?" in the data column.
      stateChanged(null);
   }


   /* ********************************************************************************* * 
    *         PUBLIC    P U B L I C    P U B L I C    P U B L I C    P U B L I C        *   
    * ********************************************************************************* */
   @Override
   public void stateChanged(ChangeEvent e)
   {
      // The event argument is not read, which is why setDevice can call this with null. The table
      // update runs last and recomputes all ten data strings before firing a full data change.
      jPHeader.update(dev);

      jTFFunktion.setText(Integer.toString(dev.getFunction()));

      tmEOdevices.update();
   }

   
   /* ********************************************************************************** * 
    * ---------------------------------------------------------------------------------- *
    *                        K L A S S E N    D E F I N I T I O N E N                    * 
    * ---------------------------------------------------------------------------------- *
    * ********************************************************************************** */
    
   // *--------------------------------------------------------------------------------------------
   //    DEFINITION DER TABELLENDARSTELLUNG DER ANGEMELDETEN ENOCEAN-GERÄTE
   //
   //    Diese Tabelle dient zur Anzeige aller dem xBG-EO1 bekannten Geräte,
   //    die Anzahl ist auf 10 Tabellenplätze begrenzt
   // *--------------------------------------------------------------------------------------------
   private class TMEnOceanDeviceList extends AbstractTableModel
   {
      /**
       * Column indices used by the model and by the renderer's switch; they are also the keys of
       * MAP_COLNAME, so a new column needs a constant, a name entry and a case in getValueAt.
       */
      public static final int COLNR_POS  = 0;
      public static final int COLNR_EEP  = 1;
      public static final int COLNR_ID   = 2;
      public static final int COLNR_RSSI = 3;
      public static final int COLNR_DATA = 4;


      /* ************************************************************************************** * 
       *         V A R I A B L E    V A R I A B L E    V A R I A B L E    V A R I A B L E        *
       * ************************************************************************************** */
       private TW3Device_xBG_EO1_D xbg_eo1_d;
       /**
        * Its size is the column count, so the five entries put in the constructor make five
        * columns.
        */
       private final HashMap<Integer, String> MAP_COLNAME = new HashMap<>();
       /**
        * Cache of the data column text, one slot per table row; the length 10 must match
        * getRowCount and the loop in updateDeviceData. Every slot is null until the first
        * update().
        */
       private String[] device_data = new String[10];

      /* ************************************************************************************** * 
       *         K O N S T R U K T O R    K O N S T R U K T O R    K O N S T R U K T O R       * 
       * ************************************************************************************** */
      public TMEnOceanDeviceList(final TW3Device_xBG_EO1_D dev)
      {
         super();
         xbg_eo1_d  = dev;  // zum Zugriff auf die EnOcean-Geräte 

         // Headers come from the resource bundle, except the ID column, whose title is fixed text.
         MAP_COLNAME.put(COLNR_POS ,  Main.bundle.getString("GERÄT"));
         MAP_COLNAME.put(COLNR_EEP,   Main.bundle.getString("PROFIL"));
         MAP_COLNAME.put(COLNR_ID  ,  "EnOcean-ID");
         MAP_COLNAME.put(COLNR_RSSI,  Main.bundle.getString("SIGNAL"));
         MAP_COLNAME.put(COLNR_DATA,  Main.bundle.getString("DATEN"));
      }


      /* *------------------------------------------------------------------------------------------ * 
       *      PUBLIC     PUBLIC     PUBLIC     PUBLIC     PUBLIC     PUBLIC     PUBLIC   
       * *------------------------------------------------------------------------------------------ * */
      @Override
      public String getColumnName(int col)
      {
         // Only columns 0 to 4 have an entry; for any other index get returns null and toString
         // throws NullPointerException.
         return MAP_COLNAME.get(col).toString();
      }
      

      @Override
      public synchronized int getRowCount()
      {
         // The table always has ten rows, whether or not a slot holds a learned device; empty
         // slots are drawn disabled by the renderer.
         return 10;
      }

      @Override
      public int getColumnCount()
      {
         return MAP_COLNAME.size();
      }

      @Override
      public synchronized Object getValueAt(int row, int col)
      {
         // Stays null for rows of 10 or more and for column indices outside 0 to 4.
         Object retval = null;

         if(row < 10)
         {
            switch(col)
            {
               case COLNR_POS:
                  // Positions are shown 1-based, e.g. row 0 gives "1" and row 9 gives "10".
                  retval = Integer.toString(row + 1);
                  break;

               case COLNR_EEP:
                  // Profile, ID and signal are read from the device on every call; only the data
                  // column goes through the device_data cache.
                  retval = xbg_eo1_d.getLearnedDeviceEEPAsString(row);
                  break;

               case COLNR_ID:
                  retval = xbg_eo1_d.getLearnedDeviceIDAsString(row);
                  break;

               case COLNR_RSSI:
                  retval = xbg_eo1_d.getLearnedDeviceRSSIAsString(row);
                  break;


               case COLNR_DATA:
                  // Returns the text built by updateDeviceData, which is null before the first
                  // update.
                  retval = device_data[row];
                  break;

               default:
                  break;
            }
         }

         return retval;
      }

      @Override
      public Class getColumnClass(int c)
      {
         // The class is taken from row 0's value, so it depends on the first slot: the position
         // column always yields String, while a null value, such as the data column before the
         // first update, yields Object.class.
         Object o = getValueAt(0, c);

         if(o == null)
            return Object.class;

         return o.getClass();
      }

      @Override
      public boolean isCellEditable(int row, int col)
      {
         return false;
      }
      
      public void update()
      {
         // The cache is rebuilt first so the listeners notified by fireTableDataChanged read the
         // new strings.
         updateDeviceData();
         fireTableDataChanged();
      }

      
      /* *------------------------------------------------------------------------------------------ *
       *              Z U G R I F F S - M E T H O D E N    d e s   M O D E L S                          *
       * *------------------------------------------------------------------------------------------ */
      
       public TW3Device_xBG_EO1_D getDevice()
       {
          // The renderer uses this to ask the device whether a slot is occupied and what colour
          // its signal has.
          return xbg_eo1_d;
       }



      /* ************************************************************************************** * 
       *         P R I V A T E    P R I V A T E    P R I V A T E    P R I V A T E    P R I V A T E  *
       * ************************************************************************************** */
       private void updateDeviceData()
       {
           // Builds one text per channel in the form description = value, joining several values
           // of the same channel with " / ".
           final String SEPARATOR = " / ";
           final String EQUALS = " = ";
           final String UNKNOWN = "?";
           final String EMPTY = "";
           final String SPACE = " ";

           // Every row starts as "?", which marks a channel that has received no process data in
           // this pass.
           for(int i = 0; i < 10; i++)
           {
              this.device_data[i] = UNKNOWN;
           }

           // Reads the dialog's dev field rather than xbg_eo1_d; setDevice passes that same object
           // to the constructor, so both refer to one device.
           if(dev.areProcessDataAvailable())
           {
              for(ProcessData pd : dev.getProcessDataMap().values())
              {
                 // The channel is used directly as the row index; process data with a negative
                 // channel are skipped.
                 int sender_nr = pd.getChannel();
                 if(sender_nr >= 0)
                 {
                    // The "?" marker tells the first value of a channel from later ones. Example:
                    // channel 2 with Temp = 21.5, then Hum = 40, goes from "?" to "" to "Temp =
                    // 21.5", then to "Temp = 21.5 / Hum = 40". The order follows the iteration
                    // order of the map's values().
                    if(this.device_data[sender_nr].contentEquals(UNKNOWN))
                        this.device_data[sender_nr] = EMPTY;
                    else
                        this.device_data[sender_nr] += SEPARATOR;

                    this.device_data[sender_nr] += pd.getDescription(0);
                    this.device_data[sender_nr] += EQUALS;
                    this.device_data[sender_nr] += pd.getDataAsString();
                 }
            }
         }
      }   
   }

   
   /* ********************************************************************************* * 
    *         P R I V A T E    P R I V A T E    P R I V A T E    P R I V A T E        *   
    * ********************************************************************************* */
   /* *------------------------------------------------------------------------
    * 
    *   C U S T O M   - T A B E L L E N - RENDERER 
    * 
    * *  ---------------------------------------------------------------------*/
   private class CustomTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer
   {

      /**
       * Only String values get the extra styling; other values, such as null, keep what the
       * default renderer set.
       */
      @Override
      public Component getTableCellRendererComponent
            (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
      {
         final Color DEFAULT_COLOR = Color.WHITE;
         final Font DEFAULT_FONT = new Font("dialog", Font.PLAIN, 12);
         final Font MONOSPACED_FONT = new Font("monospaced", Font.BOLD, 12);

         Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         if(value instanceof String)
         {
            // Slots not occupied on the device are drawn in the disabled state in every column.
            boolean device_is_learned = ((TMEnOceanDeviceList)table.getModel()).getDevice().isTablePositionOccupied(row);
            cell.setEnabled(device_is_learned);
            
            // Background and font are set for every String cell, selected or not, so the selection
            // background is replaced too, since the default renderer returns the same component it
            // configures.
            Color bg_color = DEFAULT_COLOR;
            Font font = DEFAULT_FONT;
            switch(column)
            {
                case TMEnOceanDeviceList.COLNR_RSSI:
                    // Only learned slots get the device's signal colour; empty slots stay white.
                    if(device_is_learned)
                    {
                        bg_color = ((TMEnOceanDeviceList)table.getModel()).getDevice()
                                                 .getLearnedDeviceRSSIAsColor(row);
                    }
                    break;
                    
                case TMEnOceanDeviceList.COLNR_DATA:
                    // A fixed-width bold font is used for the data text.
                    font = MONOSPACED_FONT;
                    break;
            
                default:
                    break;
            }
            
            cell.setBackground(bg_color);
            cell.setFont(font);
         }

         return cell;
       }
    }  
   
   // -----------------------------------------------------------------------
   
   private TW3Device_xBG_EO1_D dev;
   /**
    * Created in setDevice; stateChanged calls its update.
    */
   private TMEnOceanDeviceList tmEOdevices;


    private void initComponents() {

        jPStates = new JPanel();
        jLabel3 = new JLabel();
        jTFFunktion = new JTextField();
        jScrollPane1 = new JScrollPane();
        jTEnOceanDevices = new JTable();
        jBRefresh = new JButton();
        jPHeader = new JDeviceInfoHeader();
        jBApply = new JButton();

        // With DISPOSE_ON_CLOSE, the windowClosed event fires once the dialog is disposed, and
        // that is where the change listener is removed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // This local bundle supplies the texts set here; the titled border and the model's column
        // names use Main.bundle instead.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("XBM_Resources/language"); // NOI18N
        setTitle(bundle.getString("ZUSTÄNDE")); // NOI18N
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPStates.setBorder(BorderFactory.createTitledBorder(Main.bundle.getString("ANGEMELDETE ENOCEAN-GERÄTE")));

        jLabel3.setText(bundle.getString("FUNKTION:")); // NOI18N

        jTFFunktion.setEditable(false);
        // Placeholder text, replaced by the function number on the first stateChanged.
        jTFFunktion.setText("Funktion");

        // Placeholder model with four empty columns; setDevice replaces it with
        // TMEnOceanDeviceList.
        jTEnOceanDevices.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTEnOceanDevices);

        GroupLayout jPStatesLayout = new GroupLayout(jPStates);
        jPStates.setLayout(jPStatesLayout);
        jPStatesLayout.setHorizontalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 615, Short.MAX_VALUE)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTFFunktion, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPStatesLayout.setVerticalGroup(
            jPStatesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPStatesLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPStatesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTFFunktion, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jBRefresh.setText(bundle.getString("AKTUALISIEREN")); // NOI18N
        jBRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBRefreshActionPerformed(evt);
            }
        });

        jBApply.setText(bundle.getString("GUI_DeviceStates_xBS_KMRT_D.jBApply.text")); // NOI18N
        jBApply.setEnabled(false);
        jBApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBApplyActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPHeader, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jBRefresh)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBApply, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Gives the refresh and apply buttons the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jBApply, jBRefresh});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPHeader, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPStates, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jBRefresh)
                    .addComponent(jBApply))
                .addContainerGap())
        );

        pack();
    }

    private void jBRefreshActionPerformed(ActionEvent evt) {                                          
        // Clearing comes first, so every data cell falls back to "?" on the next table update
        // until process data are available again.
        dev.flushAllProcessData();

        // Requests go out for the device info of all devices and for this device's input and
        // device-specific data. The handler itself does not redraw, so the table changes only on
        // the next stateChanged.
        TW3Device.sendCMD_DEVINFO_RQST_all();
        dev.sendCMD_IN_RQST();
        dev.sendCMD_DEVSPEZ_RQST();
    }                                         

    private void formWindowClosed(WindowEvent evt) {                                  
        // Stops the device from calling stateChanged on a disposed dialog; this relies on
        // setDevice having set dev.
        dev.removeChangeListener(this);
    }                                 

    private void jBApplyActionPerformed(ActionEvent evt) {                                        

    }                                       
         
    private JButton jBApply;
    private JButton jBRefresh;
    private JLabel jLabel3;
    private JDeviceInfoHeader jPHeader;
    private JPanel jPStates;
    private JScrollPane jScrollPane1;
    private JTable jTEnOceanDevices;
    private JTextField jTFFunktion;
}
