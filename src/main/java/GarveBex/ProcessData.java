/*
 * Abstract base for one process value: subclasses supply the data text and equality. This class
 * keeps a type and a channel that pack into a 16-bit key, three description strings indexed by the
 * DESCR constants, and the line layout that both toString methods build. By default the spinner
 * shows the data text in a list model.
 */
package GarveBex;

import CyreVex.XBusTelegram;

import SydeLix.TextTools;

import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

public abstract class ProcessData {
    /**
     * Indexes into descriptions: the short text, the longer text, and the label put before the
     * channel number.
     */
    public final static  int           DESCR_SHORT      = 0;
    public final static  int           DESCR_DETAILED   = 1;
    public final static  int           DESCR_CHANNEL    = 2;
    
    private final static int SHIFT_TYPE      =  0;
    private final static int SHIFT_CHANNEL   =  8;
    private final static int MASK_TYPE       =  0xFF;
    private final static int MASK_CHANNEL    =  0xFF;

    private           int                             type        = PDTypes.UNDEFINED;
    private           int                             channel     = 0;
    private           boolean                         channelSet  = false;
    /**
     * Added to the channel only for display, so with the default 1 channel 0 is shown as 1.
     */
    private           int                             chanOffsetView = 1;
    /**
     * Entries start out null, and both toString methods need the DESCR_SHORT entry set before they
     * are called.
     */
    private           String[]                        descriptions = new String[DESCR_CHANNEL + 1];
    
    
    public ProcessData() {
    }
    
    public ProcessData(XBusTelegram tele) {
    }
    
    @Override
    public abstract boolean equals(Object obj);
    public abstract String  getDataAsString();
    
    public Object getDataForSpinner() {
        return getDataAsString();
    }
    
    public void configureSpinner(JSpinner spinner) {
        spinner.setModel(new SpinnerListModel());
        spinner.setEditor(new JSpinner.DefaultEditor(spinner));
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type & MASK_TYPE;
    }

    public final int getChannel() {
        return channel;
    }

    public final void setChannel(int channel) {
        this.channel = channel & MASK_CHANNEL;
        // Marks the channel as set even when it is 0, so getChannelAsString can tell 0 apart from
        // never set.
        channelSet = true;
    }

    public final void setChannelOffsetView(int offset) {
        chanOffsetView = offset;
    }
    
    public final int getKey() {
        return calcKey(type, channel);
    }

    public final void setKey(int key) {
        // Each setter masks to 8 bits, so key 517 gives type 5 and channel 2, and bits above 15
        // are dropped.
        setType(key >> SHIFT_TYPE);
        setChannel(key >> SHIFT_CHANNEL);
    }

    public final String[] getDescriptions() {
        return descriptions;
    }

    public final String getDescription(int index) {
        return descriptions[index];
    }
    
    public final void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
    }

    public final boolean isChannelSet() {
        return channelSet;
    }
    
    public final String getChannelAsString() {
        // Empty when no channel was set or the array has no DESCR_CHANNEL entry; with label "Ch"
        // and channel 0, the default offset gives "Ch1".
        if (isChannelSet()  &&  DESCR_CHANNEL < descriptions.length) {
            return descriptions[DESCR_CHANNEL] + (channel + chanOffsetView);
        } else {
            return "";
        }
    }
    
    @Override
    public String toString() {
        final String    SPACE     = " ";
        final String    DOPPELPUNKT = ":";
        
        //
        // Kanal
        //
        String retval = "";
        
        retval += getChannelAsString();
        if (!retval.isEmpty()) {
            retval += SPACE;
        }
        
        //
        // Beschreibung
        //
        if (!descriptions[DESCR_SHORT].isEmpty()) {
            retval += descriptions[DESCR_SHORT];
        }
        if (!retval.isEmpty()) {
            // The separator appears only when a channel or description came first, giving for
            // example "Ch1 Temp : 21.5 °C"; with neither, the result is the data text alone.
            retval += SPACE + DOPPELPUNKT + SPACE;
        }
        
        //
        // Daten
        //
        retval += getDataAsString();
        
        return retval;
    }
    
    public String toString(int  descriptionPadding) {
        final String    SPACE     = " ";
        final String    DOPPELPUNKT = ":";
        
        //
        // Kanal
        //
        String retval = "";
        
        retval += getChannelAsString();
        if (!retval.isEmpty()) {
            retval += SPACE;
        }
        
        //
        // Beschreibung
        //
        if (!descriptions[DESCR_SHORT].isEmpty()) {
            retval += descriptions[DESCR_SHORT];
        }
        if (!retval.isEmpty()) {
            if (0 < descriptionPadding) {
                // Only the channel and description prefix goes through TextTools.leftPad with the
                // given width, before the separator is added, so the data text is never padded.
                retval = TextTools.leftPad(retval, descriptionPadding);
            }
            retval += SPACE + DOPPELPUNKT + SPACE;
        }
        
        //
        // Daten
        //
        retval += getDataAsString();
        
        return retval;
    }
    
    public static int calcKey(int type, int channel) {
        // The arguments are not masked here; getKey passes the already masked fields, so its
        // result fits in 16 bits.
        return type << SHIFT_TYPE | channel << SHIFT_CHANNEL;
    }
}
