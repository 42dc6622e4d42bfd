package SybeRel;

import CyreVex.DiagnoseTelegram;
import CyreVex.XBusTelegram;

/**
 * Keeps telegramList in step with the text lines of the log, so line n of the document belongs to
 * telegramList.get(n).
 */
public final class RawDataLog extends DataLogger
{
   // ***** Definitions
   private static final int INDEX_TELEGRAMFLAGS_START = 25;
   private static final int INDEX_TELEGRAMFLAGS_END = 32;
   private static final int INDEX_TELEGRAMCONTENT_START = 36;

   // ***** Class data
   private javax.swing.text.SimpleAttributeSet style_rx;
   private javax.swing.text.SimpleAttributeSet style_rx_err;
   private javax.swing.text.SimpleAttributeSet style_tx;
   private java.util.LinkedList<DiagnoseTelegram> telegramList;
   private RawDataFilter filter;

   // ***** Construction
   public RawDataLog() {
      super();

      // *** Initialize data
      telegramList = new java.util.LinkedList<DiagnoseTelegram>();
      style_rx = new javax.swing.text.SimpleAttributeSet();
      style_rx_err = new javax.swing.text.SimpleAttributeSet();
      style_tx = new javax.swing.text.SimpleAttributeSet();

      // Initialize styles for the different displayed items
      javax.swing.text.StyleConstants.setForeground(style_rx, java.awt.Color.black);
      javax.swing.text.StyleConstants.setFontFamily(style_rx, "monospaced");
      javax.swing.text.StyleConstants.setForeground(style_rx_err, java.awt.Color.red);
      javax.swing.text.StyleConstants.setFontFamily(style_rx_err, "monospaced");
      javax.swing.text.StyleConstants.setForeground(style_tx, java.awt.Color.blue);
      javax.swing.text.StyleConstants.setFontFamily(style_tx, "monospaced");

      filter = new RawDataFilter();
   }

   // ***** Public accessor methods
   public final RawDataFilter getRawDataFilter() {return filter;}

   // ***** Class methods
   @Override
   public synchronized void clearBuffer() {
      super.clearBuffer();
      telegramList.clear();
   }

   // Removes oldest entry from recording (if there is one)
   @Override
   protected boolean removeOldestEntry() {
      // Removes the telegram only when the base class removed a line, so list and document stay
      // aligned.
      if (super.removeOldestEntry() == true) {
         telegramList.removeFirst();
         return true;
      } else {
         return false;
      }
   }

   public final String getTelegramDetailsAsHTML(int line, int column) {
      String retval = null;
      DiagnoseTelegram tele;

      // Only the upper bound is checked. line must not be negative.
      if (line < telegramList.size()) {
         tele = telegramList.get(line);

         // Create entry depending on detected column
         if (column >= INDEX_TELEGRAMFLAGS_START && column <= INDEX_TELEGRAMFLAGS_END) {
            if (tele.containsTelegramFlags() == true) {
               retval = tele.getTelegramFlagsDetailsAsHTML();
            }
         } else if (column >= INDEX_TELEGRAMCONTENT_START) {
            retval = tele.getTelegramContentDetailsAsHTML();
         }
      }

      return retval;
   }

   public final void receivedTelegram(DiagnoseTelegram tele) {
      javax.swing.text.SimpleAttributeSet style = null;
      boolean printlog = true;
      XBusTelegram tw3tele = tele.getTW3Telegram();

      // Check if message logging is active
      if (isRunning() == true) {
         // Check if filter is active and telegram would pass it if so
         if ((filter.isActive() == false)
            ||(filter.isActive() == true && filter.doesPass(tw3tele) == true)) {
            // Generate timestamp
            String timestamp = getTimestamp();

            // Depending on direction and integrity create row to insert
            switch (tele.getJob()) {
               case 3:  // Telegram received
                  if (tele.containsErrors() == true) {
                     style = style_rx_err;
                  } else {
                     style = style_rx;
                  }
                  break;
               case 0:  // Telegram sent
                  style = style_tx;
                  break;
               default:
                  // Wrong job for this logger - don't print out
                  printlog = false;
                  break;
            }

            // Insert into log if not rejected by filter
            if (printlog == true) {
               // Truncate buffer and add telegram to recording
               truncBuffer();
               telegramList.add(tele);
               incEntryCounter();

               try {
                  String flags = "";
                  String telegram = "";

                  // Assemble string to print
                  timestamp += ": ";    // Separate timestamp from telegram content
                  flags += tele.getTelegramFlagsAsString();   // Telegram flags
                  flags += "  ";  // Space between flags and telegram
                  telegram += "< ";   // Decorate telegram content
                  telegram += tele.getTW3TelegramAsString();  // Telegram content
                  telegram += ">\n";  // Decorate telegram content
                  // Line layout: timestamp, ": ", flags, two spaces, "< ", telegram content, ">"
                  // and a newline.
                  doc.insertString(doc.getLength(), timestamp + flags + telegram, style);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }

   // *** Helper functions
   private int getByteFromHexString(String txt) {
      int retval;

      // Two uppercase hex digits give one byte, e.g. "3F" -> 3*16 + 15 = 63.
      retval = getNibbleFromHexChar(txt.charAt(0)) * 16; // First nibble
      retval += getNibbleFromHexChar(txt.charAt(1));     // Second nibble

      return retval;
   }

   private int getNibbleFromHexChar(char c) {
      int retval;

      // Only '0'-'9' and 'A'-'F' are accepted. Lowercase and any other character give -1.
      if (c >= '0' && c <= '9') {
         retval = c - '0';
      } else if (c >= 'A' && c <= 'F') {
         retval = c - 'A' + 10;
      } else {
         retval = -1;
      }

      return retval;
   }
}
// End class- RawDataLog
