package SydeLix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.geom.Rectangle2D;

/** 
 * This class writes text into a SplashScreen window
 */
@SuppressWarnings("serial")
public class Splash extends Frame {
	
	
	/**
	 * These are shared by all instances. The static methods draw only after a constructor has
	 * found a splash screen.
	 */
	static SplashScreen splash;
	static Graphics2D splashGraphics;
	static Rectangle2D.Double splashVersionArea;
	static Rectangle2D.Double splashTextArea;
	static Rectangle2D.Double splashProgressArea;
	static Font font;
	
	
	public Splash(String version) {
		// statics are not initialized, so do this now
		splashInit(version);
	}
	

	private void splashInit(String version) {
		splash = SplashScreen.getSplashScreen();
		// getSplashScreen() returns null when no splash image was configured, and then nothing is
		// drawn.
		if (splash != null) {
			// get the splash screen dimensions
			Dimension ssDim = splash.getSize();
			int height = ssDim.height;
			int width = ssDim.width;
			
			// area for texts
			splashVersionArea = new Rectangle2D.Double(15, 58, width - 30, 20);
			// The progress bar spans y 120..132. The text row starts at 135, just below it.
			splashProgressArea = new Rectangle2D.Double(15, 120, width - 30, 12);
			splashTextArea = new Rectangle2D.Double(15, 120 + 15, width - 30, 20);

			// draw initial text in the image
			splashGraphics = splash.createGraphics();
			font = new Font("Dialog", Font.PLAIN, 14);
			splashGraphics.setFont(font);

			// version
			splashGraphics.setPaint(Color.BLACK);
			// Adding 14 to the top puts the baseline of the 14-point font inside the 20-high area.
			splashGraphics.drawString(version, (int) splashVersionArea.getX(), (int) (splashVersionArea.getY() + 14));
			
			// Drawing on the splash graphics only shows once update() is called.
			splash.update();
			splashText("Starting");
			splashProgress(0);
		}
	}

	
	
	/**
	 * Writes a text into the SplashScreen text row 
	 * @param text
	 */
	public static void splashText(String text) {
		if( (splash != null) && (splash.isVisible()) ) {	
			splashGraphics.setPaint(Color.WHITE);
			// Filling with white first erases the previous text.
			splashGraphics.fill(splashTextArea);
			splashGraphics.setPaint(Color.BLACK);
			splashGraphics.drawString(text, (int) splashTextArea.getX(), (int) (splashTextArea.getY() + 14));
			splash.update();
		}
	}
			

	/**
	 * Show a progress bar in the SplashScreen pct row 
	 * @param pct
	 */
	public static void splashProgress( int pct ) {
		if ( (splash != null) && (splash.isVisible()) ) {
			// paint all in gray
			splashGraphics.setPaint(Color.LIGHT_GRAY);
			splashGraphics.fill(splashProgressArea);

			// paint frame around progress bar
			splashGraphics.setPaint(Color.BLUE);
			splashGraphics.draw(splashProgressArea);

			// paint progress in green
			int x = (int) splashProgressArea.getMinX();
			int y = (int) splashProgressArea.getMinY();
			int wid = (int) splashProgressArea.getWidth();
			int hgt = (int) splashProgressArea.getHeight();

			// calculate progress width
		    int doneWidth = Math.round(pct*wid/100f);
		    // bound progress width to inner area
		    doneWidth = Math.max(0, Math.min(doneWidth, wid-2));

			// For example, a 300-wide splash gives wid 270, and pct 50 gives 135. The clamp to
			// wid-2 keeps even 100 % (270 → 268) inside the blue frame.
			splashGraphics.setPaint(Color.GREEN);
			splashGraphics.fillRect(x+1, y+1, doneWidth, hgt-1);
			splash.update();
		}
	}
	

	/**
	 * close the SplashScreen
	 */
	public void close() {
		// Nothing is closed when no splash screen was found. A found one must still be open.
		if (splash != null) {
			splash.close();
		}
	}


}
