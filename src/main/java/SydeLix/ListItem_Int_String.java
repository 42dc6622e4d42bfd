/*
 * Pairs an integer value with a text; toString returns only the text, so the string form shows the
 * text while the value stays separate.
 */
package SydeLix;

public class ListItem_Int_String {
 
	private int val = 0;
	private String text = null;
	
	public ListItem_Int_String( int v, String t ) {
		val = v;
		text = t;
	}

	public int getValue() {
		return val;
	}

	
	public String getText() {
		return text;
	}


	public void setValue( int v ) {
		val = v;
	}

	
	public void setText( String t ) {
		text = t;
	}

	
	@Override
	public String toString() {
		return text;
	}
	
}
