/*
 * Converts between int arrays holding one byte per element, least significant byte first, and Java
 * int, long and float values. It also formats IDs, bit patterns and durations as text. The readers
 * and writers for each size use the same byte order.
 */
package SydeLix;

public class Utilities {
    
    /**
     * Reads two bytes, low byte first, as an unsigned value: {0x34,0x12} gives 0x1234 = 4660.
     */
    public static int BytearrayToAVRInt(int[] array,int offset) {
        int val;
        
        val = ((array[offset+1]&0xFF)<<8 | array[offset]&0xFF);
        return val;
    }
    
    public static long BytearrayToAVRLong(int[] array,int offset) {
        long val;
        
        // assembled as a 32-bit int, so the top bit gives the sign
        val = (((array[offset+3]&0xFF)<<8 | array[offset+2]&0xFF)<<8 | array[offset+1]&0xFF)<<8 | array[offset+0]&0xFF;
        
        return val;
    }
    
    @SuppressWarnings("cast")
    public static float BytearrayToAVRFloat(int[] array,int offset) {
        long    lval;
        Float   fval;
        
        lval = BytearrayToAVRLong(array,offset);
        // The int cast keeps the 32 bits unchanged, and they are then taken as an IEEE 754 float.
        fval = Float.intBitsToFloat((int)lval);
        
        return fval;
    }
    
    /**
     * Only the low 16 bits of value are written.
     */
    public static void AVRIntToBytearray(int[] array,int offset,int value) {
        array[offset]   = (int) (value & 0xFF);
        array[offset+1] = (int) ((value>>8) & 0xFF);
    }
    
    /**
     * Writes the low 32 bits, low byte first; higher bits are dropped.
     */
    public static void AVRLongToBytearray(int[] array,int offset,long value) {

        array[offset+0] = (int) (value & 0xFF);
        value = value >> 8;
        array[offset+1] = (int) (value & 0xFF);
        value = value >> 8;
        array[offset+2] = (int) (value & 0xFF);
        value = value >> 8;
        array[offset+3] = (int) (value & 0xFF);
    }

    public static void AVRFloatToBytearray(int[] array,int offset,float value) {
        
        AVRLongToBytearray(array,offset,Float.floatToIntBits(value));
    }
    
    /**
     * Reinterprets the low byte as two's complement: 0x7F stays 127, 0x80 gives -128, 0xFF gives
     * -1.
     */
    public static int UnsignedCharToSignedChar(int uchar) {
        
        uchar &= 0xFF;

        if ((uchar & 0x80) > 0) {
            return (uchar - 0x100);
        }
        else {
            return uchar;
        }
    }
    
    /**
     * Bit i, counted from the least significant, shows as letter A+i when set or - when clear,
     * space-separated: value 5 with 4 bits gives "A - C -".
     */
    public static String ByteToABCPattern(int value,int bitCount) {
        final char  A = 'A';
        int         mask;
        
        StringBuilder buf = new StringBuilder(20);
        
        mask = 0x01;
        for (int i=0;i<bitCount;i++) {
            if (buf.length() > 0) buf.append(" ");
            
           if ((value & mask) > 0) {
                buf.append( (char) (A + i));
            }
            else {
                buf.append("-");
            }
            mask = mask << 1;
        }
        return buf.toString();
    }
    
    /**
     * Parses four two-digit hex fields at positions 0, 3, 6 and 9 and ignores the separators
     * between them, the format TW3IDToString writes: "12 34 56 78" gives 0x12345678.
     */
    public static long StringToTW3ID(String str) {
        long retval;
           
        retval   = Long.valueOf(str.substring(0,2), 16)<<24;
        retval   += Long.valueOf(str.substring(3,5), 16)<<16;
        retval   += Long.valueOf(str.substring(6,8), 16)<<8;
        retval   += Long.valueOf(str.substring(9,11),16);

        return retval;
    }
    
    /**
     * Writes the low 32 bits as four upper-case hex bytes, most significant first, separated by
     * spaces.
     */
    public static String TW3IDToString(long val) {
            String retval;

            retval = TextTools.getByteInHexString((int) ((val>>24)&0xFF)) + " ";
            retval += TextTools.getByteInHexString((int) ((val>>16)&0xFF)) + " ";
            retval += TextTools.getByteInHexString((int) ((val>>8)&0xFF))  + " ";
            retval += TextTools.getByteInHexString((int)  (val&0xFF));
            
            return retval;
    }
    
    public static String SecondsToTimeString(long sec) {
        int days;
        int h;
        int m;
        int s;
        int rest;
        
        String time = "";
        
        // 90061 seconds gives 1 day with 3661 left over, then 1h 1m 1s, printed as "1d 1h 1m 1s".
        days = (int) (sec/(24*60*60));
        rest = (int) (sec % (24*60*60));
        h    = rest/(60*60);
        rest = rest % (60*60);
        m    = rest/60;
        s    = rest%60;
        
        time = days  + "d ";
        time += h    + "h ";
        time += m    + "m ";
        time += s    + "s";
        
        return time;
    }
    
} // end of class Utilities
