/*
 * Saves a DataLogger's text to timestamped files in the configured folder without saving the same
 * lines twice. A Position in the logger's document marks where unsaved text begins and moves with
 * later edits. Saves run on a single scheduler thread at each whole multiple of interval hours,
 * when the logger is nearly full during recording, and once more on stop. setLogger, path,
 * namePrefix and interval must all be set before startRecording.
 */
package SybeRel;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Position;

public class DataRecorder implements DocumentListener 
{
	private static final String FILE_EXTENSION = ".txt";
	private static final String PREFIX_SEPERATOR = " ";			// between logname and timestamp
	private static final String ELEMENT_SEPERATOR = "-";		// between dd/mm/yy, hh/mm/ss
	private static final String DATETIME_SEPERATOR = " ";		// between yy-mm-dd and hh-mm-ss
	private static final int INTERVAL_SEC = 60 * 60;			// Interval in Sekunden
	private static final float BUFFER_FILL_LIMIT = 95F; 		// Prozentsatz bei dem der Puffer automatisch gespeichert wird
	
	private DataLogger logger;
	private DefaultStyledDocument doc;
	/**
	 * Start of the text not yet written; as old lines are trimmed from the front, its offset falls
	 * toward 0.
	 */
	private Position recordedPosition;
	private boolean recording = false;
	private String configKeyPrefix = "";
	
	private String path;
	private String namePrefix;
	private int interval;
	
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private final Runnable saveData2DiskTask = new saveData2Disk();
	private ScheduledFuture<?> saveData2DiskFuture;
	
	
	public void setLogger(DataLogger logger)
	{
		this.logger = logger;
		doc = logger.getDocument();
		doc.addDocumentListener(this);
		recordedPosition = doc.getStartPosition();
	}
	
	public void setConfigKeyPrefix(String configKeyPrefix)
	{
		this.configKeyPrefix = configKeyPrefix;
	}
	
	public String getConfigKeyPrefix()
	{
		return configKeyPrefix;
	}
	
	/**
	 * interval is in hours and must be positive. The first save is aligned to the next multiple of
	 * interval hours after midnight: interval 6 at 14:30 gives a slot start of 12:00 and 9000 s
	 * elapsed, so the first delay is 21600 - 9000 = 12600 s, meaning 18:00, then every 6 hours.
	 */
	public void startRecording()
	{
		// task planning
		long interval_s = interval * 3600;
	    Calendar start = Calendar.getInstance();
	    long jetzt_s = start.getTimeInMillis() / 1000;
	    int hour = start.get(Calendar.HOUR_OF_DAY) / interval * interval;
	    start.set(Calendar.HOUR_OF_DAY, hour); 
	    start.set(Calendar.MINUTE, 0); 
	    start.set(Calendar.SECOND, 0); 
	    start.set(Calendar.MILLISECOND, 0);
		long start_s = start.getTimeInMillis() / 1000;
		long initalDelay_s = interval_s - (jetzt_s - start_s);
		saveData2DiskFuture = scheduler.scheduleAtFixedRate(saveData2DiskTask, initalDelay_s, interval_s, TimeUnit.SECONDS);
		recording = true;
	}
	
	public void stopRecording()
	{
		// Lets a save already in progress finish, then writes the remaining text on the calling
		// thread; startRecording must have run first.
		saveData2DiskFuture.cancel(false);
		saveData2DiskTask.run();			// one last write
		recording = false;
	}
	
	public boolean isRecording()
	{
		return recording;
	}
	
	public String getPath() 
	{
		return path;
	}

	public void setPath(String path) 
	{
		this.path = path;
	}

	public String getNamePrefix() 
	{
		return namePrefix;
	}

	public void setNamePrefix(String n) 
	{
		namePrefix = n;
	}

	public int getInterval() 
	{
		return interval;
	}

	public void setInterval(int interval) 
	{
		this.interval = interval;
	}

	public String getCurrentFilename()
	{
		return namePrefix + PREFIX_SEPERATOR + getTimestamp() + FILE_EXTENSION;
	}
	
	// DocumentListener
	@Override
	public void insertUpdate(DocumentEvent e) 
	{
		recordedPosition.getOffset();
		if (isRecording()) 
		{
			// An offset of 0 or 1 means the saved text before the mark has already been trimmed
			// away. With the buffer over 95 percent full, the next lines trimmed would be unsaved
			// ones, so they are written now.
			if ((recordedPosition.getOffset() <= 1) && (logger.getBufferFill() > BUFFER_FILL_LIMIT))
			{
				saveData2DiskTask.run();
			}			
		}
	}

	@Override
	public void removeUpdate(DocumentEvent e) 
	{
		// doesn't matter
	}

	@Override
	public void changedUpdate(DocumentEvent e) 
	{
		// doesn't matter
	}

	
	/**
	 * Synchronized on the task, so scheduled, buffer-full and stop-time saves never write at the
	 * same moment. Each save creates a new file rather than appending. On any error the mark stays
	 * where it was, so the same text is tried again next time.
	 */
	private final class saveData2Disk implements Runnable
	{
		@Override
		public synchronized void run() 
		{
			int doclength = doc.getLength();
			if (doclength > 0)
			{
				try 
				{
					int offset = recordedPosition.getOffset();
					int length = doclength - offset;
					String fn = path + File.separatorChar;
					fn += getCurrentFilename();
					File file = new File (fn);
					FileWriter writer = new FileWriter(file);
					try
					{
						String text = doc.getText(offset, length);
						writer.write(text);
						writer.flush(); //flush data
					}
					finally
					{
						writer.close(); //close writer
					}
					// The mark sits one before the end, inside the document, and its offset then
					// shifts as lines are removed.
					recordedPosition = doc.createPosition(doclength-1);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Builds the yyyy-MM-dd HH-mm-ss form used in file names; Calendar months start at 0, hence
	 * the +1.
	 */
	private String getTimestamp()
	{
		DecimalFormat dfXX = new DecimalFormat("00");
		DecimalFormat dfXXXX = new DecimalFormat("0000");
		Calendar zeit = Calendar.getInstance();
		String time = dfXXXX.format(zeit.get(Calendar.YEAR)) + ELEMENT_SEPERATOR;
		time += dfXX.format(zeit.get(Calendar.MONTH)+1) + ELEMENT_SEPERATOR;
		time += dfXX.format(zeit.get(Calendar.DATE)) + DATETIME_SEPERATOR;
		time += dfXX.format(zeit.get(Calendar.HOUR_OF_DAY)) + ELEMENT_SEPERATOR;
		time += dfXX.format(zeit.get(Calendar.MINUTE)) + ELEMENT_SEPERATOR;
		time += dfXX.format(zeit.get(Calendar.SECOND));
		return time;
	}
	
}
