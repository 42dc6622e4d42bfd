package SybeRel;

import CyreVex.XBusTelegram;

/**
 * Holds the list models behind the raw data filter controls plus the address range, and tests
 * telegrams against all of them at once.
 */
public final class RawDataFilter
{
    public class CBMPriority extends javax.swing.AbstractListModel implements javax.swing.ComboBoxModel
     {
      // ***** Definitions
      private final String[] text = {Main.bundle.getString("ALLE"), "3", "2", "1", "0"};
      /**
       * Parallel to text: value[i] is the setting for text[i], so both arrays must keep the same
       * order and length. -1 means no restriction.
       */
      private final int[] value = {-1, 3, 2, 1, 0};
      /**
       * Starts on the "all" entry, so a fresh filter lets every priority through.
       */
      private String selected = text[0];

      // *** Implemented methods from AbstractListModel
      @Override public String getElementAt(int index) {return text[index];}
      @Override public int getSize() {return text.length;}

      // *** Implemented methods from interface  ComboBoxModel
      @Override public String getSelectedItem() {return selected;}
      /**
       * The value must be a String; any other type throws ClassCastException.
       */
      @Override public void setSelectedItem(Object s) {selected = (String)s;}

      // *** Public accessor methods
      public int getFilterSetting() {
         int val;

         // A selection that matches no entry, including null, falls back to -1 and so does not
         // restrict.
         val = value[0];  // Default if no match found
         for (int i=0; i<getSize(); ++i) {
            if (text[i].equals(selected)) {
               val = value[i];   // Found one - update the variable
               break;            // Leave the loop
            }
         }

         return val;
      }
    }

    public class CBMDirection extends javax.swing.AbstractListModel implements javax.swing.ComboBoxModel
     {
      // ***** Definitions
      private final String[] text = {Main.bundle.getString("ALLE"), Main.bundle.getString("MASTER > FELD"), Main.bundle.getString("MASTER < FELD")};
      /**
       * 0 and 1 are compared directly with the telegram's direction value.
       */
      private final int[] value = {-1, 0, 1};
      private String selected = text[0];

      // *** Implemented methods from AbstractListModel
      @Override public String getElementAt(int index) {return text[index];}
      @Override public int getSize() {return text.length;}

      // *** Implemented methods from interface  ComboBoxModel
      @Override public String getSelectedItem() {return selected;}
      @Override public void setSelectedItem(Object s) {selected = (String)s;}

      // *** Public accessor methods
      public int getFilterSetting() {
         int val;

         val = value[0];  // Default if no match found
         for (int i=0; i<getSize(); ++i) {
            if (text[i].equals(selected)) {
               val = value[i];   // Found one - update the variable
               break;            // Leave the loop
            }
         }

         return val;
      }
    }

    public class CBMAcknowledge extends javax.swing.AbstractListModel implements javax.swing.ComboBoxModel
     {
      // ***** Definitions
      private final String[] text = {Main.bundle.getString("ALLE"), Main.bundle.getString("MIT ACK"), Main.bundle.getString("OHNE ACK")};
      /**
       * The order differs from the display order: "with ACK" maps to 1 and "without ACK" to 0.
       */
      private final int[] value = {-1, 1, 0};
      private String selected = text[0];

      // *** Implemented methods from AbstractListModel
      @Override public String getElementAt(int index) {return text[index];}
      @Override public int getSize() {return text.length;}

      // *** Implemented methods from interface  ComboBoxModel
      @Override public String getSelectedItem() {return selected;}
      @Override public void setSelectedItem(Object s) {selected = (String)s;}

      // *** Public accessor methods
      public int getFilterSetting() {
         int val;

         val = value[0];  // Default if no match found
         for (int i=0; i<getSize(); ++i) {
            if (text[i].equals(selected)) {
               val = value[i];   // Found one - update the variable
               break;            // Leave the loop
            }
         }

         return val;
      }
    }

    /**
     * Built once at construction from the telegram address space map. Later changes to that map
     * are not reflected.
     */
    public class CBMAdrSpace extends javax.swing.AbstractListModel implements javax.swing.ComboBoxModel
     {
      // ***** Definitions
      private java.util.LinkedList<String> text = new java.util.LinkedList<String>();
      private java.util.LinkedList<Integer> value = new java.util.LinkedList<Integer>();
      private String selected;

      // *** Construction
      public CBMAdrSpace() {
         // Add initial default entry to list
         text.add(Main.bundle.getString("ALLE"));
         value.add(-1);
         selected = text.getFirst();

         // Acquire names of address spaces and process them into list
         java.util.HashMap<Integer,String> map = XBusTelegram.getAddrSpaceMap();
         int key;
         java.util.Iterator<Integer> itr = map.keySet().iterator();
         // Entries after the default follow HashMap iteration order, not key order.
         while (itr.hasNext()) {
            key = itr.next();
            text.add(map.get(key));
            value.add(key);
         }
      }

      // *** Implemented methods from AbstractListModel
      @Override public String getElementAt(int index) {return text.get(index);}
      @Override public int getSize() {return text.size();}

      // *** Implemented methods from interface  ComboBoxModel
      @Override public String getSelectedItem() {return selected;}
      @Override public void setSelectedItem(Object s) {selected = (String)s;}

      // *** Public accessor methods
      public int getFilterSetting() {
         int val;

         // The first entry is always the -1 "all" default added in the constructor.
         val = value.getFirst();  // Default if no match found
         for (int i=0; i<getSize(); ++i) {
            if (text.get(i).equals(selected)) {
               val = value.get(i);  // Found one - update the variable
               break;               // Leave the loop
            }
         }

         return val;
      }
    }

    /**
     * Command list shown sorted by name. listCMDCodes is kept parallel to listCMDTexts, so a list
     * index maps to its command code.
     */
    public class LMCommands extends javax.swing.AbstractListModel implements javax.swing.event.ListSelectionListener
     {
      // ***** Definitions
      private java.util.LinkedList<String> listCMDTexts;
      private java.util.LinkedList<Integer> listCMDCodes;
      private java.util.LinkedList<Integer> listCMDSelection = new java.util.LinkedList<Integer>();

      // *** Construction
      public LMCommands() {
         java.util.HashMap<Integer,String> map = XBusTelegram.getCommandMap();
         java.util.LinkedList<String> list;
         java.util.LinkedList<Integer> listC;
         int key;
         java.util.Iterator<Integer> itr;

         // Acquire names of commands and sort them
         list = new java.util.LinkedList<String>(map.values());
         java.util.Collections.sort(list);
         listCMDTexts = list;

         // Extract codes of commands according to matching sorted list of their text
         listC = new java.util.LinkedList<Integer>();
         // For each sorted name, scan the map for a key carrying that name. The cost is quadratic
         // in the number of commands.
         for (String txt : list) {
            itr = map.keySet().iterator();
            while (itr.hasNext()) {
               key = itr.next();
               if (map.get(key).equals(txt)) {
                  listC.add(key);
                  break;
               }
            }
         }
         listCMDCodes=listC;
      }

      // *** Implemented methods from AbstractListModel
      @Override public String getElementAt(int index) {return listCMDTexts.get(index);}
      @Override public int getSize() {return listCMDTexts.size();}

      // *** Implemented methods from interface  ListSelectionListener
      @Override public void valueChanged(javax.swing.event.ListSelectionEvent e) {
         // Only react to the last event in a series of events
         if (e.getValueIsAdjusting() == false) {
            // Determine range of selected entries
            listCMDSelection.clear();
            javax.swing.ListSelectionModel lsm = (javax.swing.ListSelectionModel)e.getSource();
            int min = lsm.getMinSelectionIndex();
            int max = lsm.getMaxSelectionIndex();
            // Iterate through range and get all selected indices
            for (int i=min; i<=max; ++i) {
               if (lsm.isSelectedIndex(i)) {
                  listCMDSelection.add(listCMDCodes.get(i));
               }
            }
         }
      }

      // *** Public accessor methods
      public java.util.LinkedList<Integer> getFilterSettings() {
         // Returns the live list, not a copy, so later selection changes show through it.
         return listCMDSelection;
      }
   }

   // ***** Class data
   // Filter objects
   private CBMPriority filter_priority;
   private CBMDirection filter_direction;
   private CBMAcknowledge filter_acknowledge;
   private CBMAdrSpace filter_adrspace;
   /**
    * Together with filter_adr_end, forms an inclusive range on the telegram address.
    */
   private int filter_adr_start;
   private int filter_adr_end;
   private boolean filter_adr_broadcast;
   private LMCommands filter_cmd;

   // Filter state
   private boolean isActive = false;

   // ***** Construction
   public RawDataFilter() {
      filter_priority = this.new CBMPriority();
      filter_direction = this.new CBMDirection();
      filter_acknowledge = this.new CBMAcknowledge();
      filter_adrspace = this.new CBMAdrSpace();
      filter_cmd = this.new LMCommands();

      // Defaults to 0..0xFE plus broadcast 0xFF, so every address passes until changed.
      resetAdrFilter();
   }

   // ***** Public accessor methods
   // Getter methods for filter objects
   public CBMPriority getCBMPriority() {return filter_priority;}
   public CBMDirection getCBMDirection() {return filter_direction;}
   public CBMAcknowledge getCBMAcknowledge() {return filter_acknowledge;}
   public CBMAdrSpace getCBMAdrSpace() {return filter_adrspace;}
   public LMCommands getLMCommands() {return filter_cmd;}

   // Address filter related methods
   public int getAdrStart() {return filter_adr_start;}
   public int getAdrEnd() {return filter_adr_end;}
   public void setAdrStart(int val) {filter_adr_start = val;}
   public void setAdrEnd(int val) {filter_adr_end = val;}
   public boolean getAdrBroadcast() {return filter_adr_broadcast;}
   public void setAdrBroadcast(boolean val) {filter_adr_broadcast = val;}
   public void resetAdrFilter() {
      setAdrStart(0);
      setAdrEnd(0xFE);
      setAdrBroadcast(true);
   }

   // State of filtering
   public boolean isActive() {return isActive;}
   public void setActive(boolean state) {isActive = state;}

   // Checks if TW3 telegram passes the current filter settings
   public boolean doesPass(XBusTelegram tele) {
      // Every test raises check and each success raises passed, so equal counts mean all tests
      // passed. A null telegram runs no test and passes with 0 == 0.
      int passed = 0;
      int check = 0;

      if (tele != null) {
         // Priority filter test
         ++check;
         if (filter_priority.getFilterSetting() == -1
            || tele.getPriority() == filter_priority.getFilterSetting()) {
            ++passed;
         }

         // Direction filter test
         ++check;
         if (filter_direction.getFilterSetting() == -1
            || tele.getDirection() == filter_direction.getFilterSetting()) {
            ++passed;
         }

         // Acknowledge filter test
         ++check;
         if (filter_acknowledge.getFilterSetting() == -1
            || tele.getACK() == filter_acknowledge.getFilterSetting()) {
            ++passed;
         }

         // Address space filter test
         ++check;
         if (filter_adrspace.getFilterSetting() == -1
            || tele.getAddrSpace() == filter_adrspace.getFilterSetting()) {
            ++passed;
         }

         // Address range test
         ++check;
         // Both bounds are inclusive. If start is greater than end, no address is in range and
         // only broadcast 0xFF can pass.
         if (filter_adr_start <= tele.getAddress() && tele.getAddress() <= filter_adr_end) {
            ++passed;
         } else if (filter_adr_broadcast == true && tele.getAddress() == 0xFF) {
            ++passed;
         }

         // Command test
         ++check;
         // There is no "all" option here. An empty command selection fails every telegram.
         if (filter_cmd.getFilterSettings().contains(tele.getCommand())) {
            ++passed;
         }
      }

      // Logical AND of all tests
      return (passed == check);
   }

}
// End class- RawDataFilter
