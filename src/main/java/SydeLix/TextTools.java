/*
 * Text helpers for word-wrapping strings at word boundaries, formatting a byte as two hex digits,
 * and padding to a width. getWrappedString turns escaped newlines into real ones and joins the
 * lines produced by wrapStringToArray.
 */
package SydeLix;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TextTools {
    
    /**
     * Splits text into lines shorter than width where possible, cutting only at boundaries
     * reported by the given BreakIterator.
     */
    public static String[] wrapStringToArray(String original, int width, BreakIterator breakIterator, 
                                             boolean removeNewLines)
   {
      // Handle empty strings immediately

      if (original.length() == 0)
      {
         return new String[] { original };
      }

      // Handle embedded newline characters

      String[] workingSet;

      // With removeNewLines the text becomes one line, with outer CR/LF removed and inner LF
      // replaced by spaces; otherwise it is split on LF, and StringTokenizer drops the empty lines
      // between consecutive newlines.
      if (removeNewLines)
      {
         original = trimString(original);
         original = original.replace('\n', ' ');

         workingSet = new String[] { original };
      }
      else
      {
         StringTokenizer tokens = new StringTokenizer(original, "\n");
         int len = tokens.countTokens();

         workingSet = new String[len];

         for (int i = 0; i < len; i++)
         {
            workingSet[i] = tokens.nextToken();
         }
      }

      // Handle string length less than desired line length

      if (width < 1)
      {
         width = 1;
      }

      // Compares the whole original, so short text is returned split on newlines but unwrapped.
      if (original.length() < width)
      {
         return workingSet;
      }

      // Determine if any line within the string is longer than the desired
      // line length

      boolean ok = true;

      for (int i = 0; i < workingSet.length; i++)
      {
         ok = ok && workingSet[i].length() < width;

         if (!ok)
         {
            break;
         }
      }

      if (ok)
      {
         return workingSet;
      }

      // Process the entire string using breakIterator to find valid 
      // word boundaries

      int lineStart = 0;
      ArrayList<String> lines = new ArrayList<>();

      // Example with a word iterator, width 5 and "aaa bbb ccc": boundaries 3,4,7,8,11; the inner
      // loop advances while a boundary is less than 5 past lineStart, giving "aaa ", "bbb " and
      // "ccc", with spaces kept at line ends.
      for (int i = 0; i < workingSet.length; i++)
      {
         if (workingSet[i].length() >= width)
         {
            breakIterator.setText(workingSet[i]);

            int nextStart = breakIterator.next();
            int prevStart = 0;

            while (true)
            {
               while ((nextStart - lineStart) < width && nextStart != -1)
               {
                  prevStart = nextStart;
                  nextStart = breakIterator.next();
               }

               // -1 is BreakIterator.DONE; the rest of the line is taken whole.
               if (nextStart == -1)
               {
                  nextStart = prevStart = workingSet[i].length();
               }

               // No boundary fitted, so the line is cut at the next boundary and an over-long word
               // becomes a line of its own, longer than width.
               if (prevStart == 0)
               {
                  prevStart = nextStart;
               }

               lines.add(workingSet[i].substring(lineStart, prevStart));
               lineStart = prevStart;
               prevStart = 0;

               if (lineStart >= workingSet[i].length())
               {
                  // lineStart is reset because the next line gets its own iterator text.
                  lineStart = 0;
                  break;
               }
            }

            continue;
         }

         lines.add(workingSet[i]);
      }

      // return the value
      String[] s = new String[lines.size()];
      return (String[]) lines.toArray(s);
   }

   /**
    * Removes leading and trailing CR and LF characters only; other whitespace is kept.
    */
   private static String trimString(String s)
   {
      int slen = s.length();
      if (slen == 0)
      {
         return s;
      }
      int idx = 0;
      char c;

      do
      {
         c = s.charAt(idx++);
      }
      while ((c == '\n' || c == '\r') && idx < slen);

      // Steps back onto the first character that ended the scan.
      idx--;

      s = s.substring(idx);
      idx = s.length() - 1;

      if (idx < 0)
      {
         return s;
      }

      do
      {
         c = s.charAt(idx--);
      }
      while ((c == '\n' || c == '\r') && idx >= 0);

      // idx + 2 undoes the final post-decrement and makes the end exclusive: "\r\nab\n" yields
      // "ab".
      return s.substring(0, idx + 2);
   }

    public static String getWrappedString(String original, int width) {
        // Two-character backslash-n sequences become real newlines, so such text wraps as separate
        // lines; each output line is followed by a newline.
        original = original.replace("\\n", " \n");

        String[] splitOriginal = wrapStringToArray(original, width, BreakIterator.getWordInstance(), false);
        String wrappedString = "";

        for (String line : splitOriginal) {
            wrappedString = wrappedString + line + "\n";
        }
        return wrappedString;
    }

    /**
     * Only the low eight bits are used: 0x1A5 gives "A5".
     */
    public static String getByteInHexString(int val) {
        final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
        
        char[] chars = new char[2];
        
        chars[0] = HEX_CHARS[(val & 0xF0) >> 4];
        chars[1] = HEX_CHARS[val & 0x0F];
        
        return new String(chars);
    }
    
    /**
     * The - flag left-aligns s and pads with spaces on the right; longer strings are not cut.
     */
    public static String leftPad(String s, int width) {
        String formatter = "%-";
        
        formatter += width;
        formatter += "s";
        
        return String.format(formatter, s);
    }
    
    /**
     * Right-aligns s by padding with spaces on the left.
     */
    public static String rightPad(String s, int width) {
        String formatter = "%";
        
        formatter += width;
        formatter += "s";
        
        return String.format(formatter, s);
    }
    
} // end of class TextTools
