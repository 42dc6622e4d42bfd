package SydeLix;

/**
 * This class contains a text and value to be shown at Log file or at Progress Bar
 */
public class ProgressLog {
		
	private String text = null;
	/**
	 * incProzent adds to this value without any bound, so it can pass 100.
	 */
	private int prozent = 0;
	
	
	public ProgressLog() {
		super();
	}


	public ProgressLog(String txt, int proz) {
		super();
		this.text = txt;
		this.prozent = proz;
	}


	public String getText() {
		return text;
	}


	public int getProzent() {
		return prozent;
	}


	public void setText(String val) {
		this.text = val;
	}
		
	public void clearText() {
		this.text = null;
	}


	public void setProzent(int val) {		
		this.prozent = val;
	}
	
	public void incProzent(int val) {		
		this.prozent += val;
	}
	
	
}
