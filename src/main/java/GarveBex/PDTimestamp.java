/*
 * Holds a point in time as milliseconds since the epoch and shows it in UTC. The shared formatter
 * and the spinner editor use the same pattern and zone, so the spinner shows the same text as
 * getDataAsString.
 */
package GarveBex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class PDTimestamp extends ProcessData {
    private  long                     timestamp = 0;
    
    private static final String       ZONE       = "UTC";
    private static final String       FORMAT     = "dd.MM.yyyy HH:mm:ss z";
    private static final SimpleDateFormat    format     = new SimpleDateFormat(FORMAT);
    
    static {
        // The zone is set here, before any formatting, so the shared formatter never uses the
        // default zone.
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
    }
    
    public PDTimestamp() {
    }
    
    public PDTimestamp(long init) {
        timestamp = init;
    }
    
    public final long getTimestamp() {
        return timestamp;
    }
    
    public final void setTimestamp(long newval) {
        timestamp = newval;
    }
    
    public final void setToNow() {
        timestamp = System.currentTimeMillis();
    }

    @Override
    public Object getDataForSpinner() {
        return new Date(timestamp);
    }

    @Override
    public void configureSpinner(JSpinner spinner) {
        spinner.setModel(new SpinnerDateModel());
        
        JSpinner.DateEditor  editor = new JSpinner.DateEditor(spinner, FORMAT);
        // Without this line the editor would show local time while getDataAsString shows UTC.
        editor.getFormat().setTimeZone(TimeZone.getTimeZone(ZONE));
        spinner.setEditor(editor);
    }
    
    @Override
    public final String getDataAsString() {
        // DateFormat.format accepts the boxed long as milliseconds since the epoch.
        return format.format(timestamp);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PDTimestamp)  &&  ((PDTimestamp) obj).getTimestamp() == getTimestamp();
    }
}
