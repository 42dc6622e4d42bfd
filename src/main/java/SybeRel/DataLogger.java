/*
 * Keeps a bounded log in a Swing styled document, one entry per line, and reports how full it is.
 * Callers append text to the document and call incEntryCounter themselves. The counter, not the
 * document, decides when truncBuffer drops the oldest lines. running and autoscroll are only
 * stored here.
 */
package SybeRel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;

public class DataLogger 
{
	protected static final int BUFFER_SIZE_INIT = 100;
	
	protected DefaultStyledDocument doc;
	protected Element docRoot;
	
	protected boolean running;
	protected boolean autoscroll;
	
	protected int bufferSize;
	protected int entriesInBuffer;
	private float buffFillFactor;
	
	
	public DataLogger() 
	{
		running = true;
		autoscroll = true;
		doc = new DefaultStyledDocument();
		docRoot = doc.getDefaultRootElement();
		entriesInBuffer = 0;
		setBufferSize(BUFFER_SIZE_INIT);
	}

	/**
	 * Must be called once for each line added, since entriesInBuffer is not derived from the
	 * document.
	 */
	public void incEntryCounter()
	{
		entriesInBuffer++;
	}
	
	public synchronized void clearBuffer()
	{
		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) 
		{
			e.printStackTrace();
		}
		entriesInBuffer = 0;
	}

	/**
	 * Percent full: with bufferSize 10000 the factor is 0.01, so 9500 entries give 95.
	 */
	public final float getBufferFill()
	{
		return buffFillFactor * entriesInBuffer;
	}
	
	/**
	 * max must be positive; shrinking it drops the oldest lines at once.
	 */
	public final void setBufferSize(int max)
	{
		bufferSize = max;
		buffFillFactor = 100F/(float)bufferSize;
		truncBuffer();
	}

	public final int getBufferSize()
	{
		return bufferSize;
	}
	
	public final void truncBuffer()
	{	// Anzahl der entries muss zunächst kleiner als aktuelle Puffergröße runtergesetzt werden
		// Stops one below bufferSize, leaving room for the next entry: a size of 100 keeps at most
		// 99.
		while (entriesInBuffer >= bufferSize)
			removeOldestEntry();
	}
	
	public final DefaultStyledDocument getDocument()
	{
		return doc;
	}
	
	public final void setAutoscroll(boolean r)
	{
		autoscroll = r;
	}
	
	public final boolean isAutoscroll()
	{
		return autoscroll;
	}
	
	public final void setRunning(boolean r)
	{
		running = r;
	}
	
	public final boolean isRunning()
	{
		return running;
	}
	
	protected boolean removeOldestEntry()
	{
		boolean removed = false;
		if (entriesInBuffer > 0)
		{
			// Removes the first line element including its line break; the counter drops even if
			// the removal failed.
			Element line = docRoot.getElement(0);
			int end = line.getEndOffset();
			try 
			{
				doc.remove(0,end);
				removed = true;
			} catch (BadLocationException e) 
			{
				e.printStackTrace();
			}
			entriesInBuffer--;
		}
		return removed;
	}
	
	protected String getTimestamp()
	{
		// timestamp
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss/SSS");
		return sdf.format(Calendar.getInstance().getTimeInMillis());
	}
	
}
