import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static widget of four image buttons in one row; loadImages must run before getWidth, getHeight,
 * paint or contains, since they all read buttonImage.
 */
public final class ChangerArt {

	private static int screenWidth;
	
	/**
	 * Only MODE_OFF, MODE_HORIZONTAL and MODE_VERTICAL are drawn; any other value paints four
	 * empty buttons.
	 */
	private static int mode = ChangerArt.MODE_OFF;
	/**
	 * Holds a button code (1, 2, 5 or 6) that picks which button gets the light; other values
	 * light nothing.
	 */
	private static int state = 0;
	private static int posX = 0;
	private static int posY = 0;
	
	private static Image buttonImage = null;
	private static Image lightImage = null;
	private static Image plusImage = null;
	private static Image minusImage = null;
	private static Image upImage = null;
	private static Image downImage = null;
	private static Image leftImage = null;
	private static Image rightImage = null;

	static final int MODE_OFF = 0;
	static final int MODE_HORIZONTAL = 1;
	static final int MODE_VERTICAL = 2;

	ChangerArt () {
	}
	
	static int getMode () {
		return mode;
	} // end of getMode ()

	static void setMode (int mode) {
		ChangerArt.mode = mode;
	} // end of setMode ()
	
	static int getState () {
		return state;
	} // end of getState ()

	static void setState (int state) {
		ChangerArt.state = state;
	} // end of setState ()

	/**
	 * Returns null when the stream cannot be read, so a missing resource shows up later as a
	 * NullPointerException on the image.
	 */
	private static Image loadImage (String path, Class classReference) {
		InputStream is = classReference.getResourceAsStream(path);
		try {
			return Image.createImage(is);
		} catch (IOException ioe) { ioe.printStackTrace(); }
		finally { try { is.close(); } catch (Exception e) { } }
		return null;
	} // end of loadImage ()
	
	/**
	 * Widths up to 320 take the 320x240 art; anything wider takes the 640x480 art.
	 */
	static void loadImages (int screenWidth, Class classReference) {
		ChangerArt.screenWidth = screenWidth;		

		// low resolution devices
		if (screenWidth <= 320) {
			buttonImage = loadImage("/Changer_320x240_button.png", classReference);
			lightImage = loadImage("/Changer_320x240_light.png", classReference);
			plusImage = loadImage("/Changer_320x240_plus.png", classReference);
			minusImage = loadImage("/Changer_320x240_minus.png", classReference);
			leftImage = loadImage("/Changer_320x240_left.png", classReference);
			rightImage = loadImage("/Changer_320x240_right.png", classReference);
			upImage = loadImage("/Changer_320x240_up.png", classReference);
			downImage = loadImage("/Changer_320x240_down.png", classReference);	
		// high resolution devices
		} else {
			buttonImage = loadImage("/Changer_640x480_button.png", classReference);
			lightImage = loadImage("/Changer_640x480_light.png", classReference);
			plusImage = loadImage("/Changer_640x480_plus.png", classReference);
			minusImage = loadImage("/Changer_640x480_minus.png", classReference);
			leftImage = loadImage("/Changer_640x480_left.png", classReference);
			rightImage = loadImage("/Changer_640x480_right.png", classReference);
			upImage = loadImage("/Changer_640x480_up.png", classReference);
			downImage = loadImage("/Changer_640x480_down.png", classReference);
		} // end if
	} // end of loadImages ()

	/**
	 * Four buttons plus a one-pixel gap between each pair, e.g. 40-pixel buttons give 4 * 40 + 3 =
	 * 163.
	 */
	static int getWidth () {
		// returns the width of the whole widget
		return buttonImage.getWidth() * 4 + 3;
	} // end of getWidth ()

	static int getHeight () {
		return buttonImage.getHeight();
	} // end of getHeight ()

	static void paint (Graphics g, int x, int y) {
		// The position is stored even when off, so contains and getButtonAt test against the last
		// painted place.
		posX = x; posY = y;
		
		// changer turned off
		if (mode == MODE_OFF) return; 
	
		// the image alignment in the widget
		int buttonWidth = buttonImage.getWidth();
		int buttonHeight = buttonImage.getHeight();		
			
		// the buttons always stand in one row;
		// mode "horizontal" shows left, minus, plus and right icons,
		// mode "vertical" shows up, left, right and down icons
		
		int item1x = x;
		// Button origins step by width plus one, matching the three gaps counted in getWidth.
		int item2x = item1x + buttonWidth + 1;
		int item3x = item2x + buttonWidth + 1;
		int item4x = item3x + buttonWidth + 1;
		g.drawImage(buttonImage, item1x, y, 0);
		g.drawImage(buttonImage, item2x, y, 0);
		g.drawImage(buttonImage, item3x, y, 0);
		g.drawImage(buttonImage, item4x, y, 0);
		
		if (mode == MODE_HORIZONTAL) {
			// Icons are centred in their button; integer halving drops a pixel when the size
			// difference is odd.
			g.drawImage(leftImage, item1x + (buttonWidth - leftImage.getWidth()) / 2, y + (buttonHeight - leftImage.getHeight()) / 2, 0); 
			g.drawImage(minusImage, item2x + (buttonWidth - minusImage.getWidth()) / 2, y + (buttonHeight - minusImage.getHeight()) / 2, 0); 
			g.drawImage(plusImage, item3x + (buttonWidth - plusImage.getWidth()) / 2, y + (buttonHeight - plusImage.getHeight()) / 2, 0); 
			g.drawImage(rightImage, item4x + (buttonWidth - rightImage.getWidth()) / 2, y + (buttonHeight - rightImage.getHeight()) / 2, 0); 
		} // end if 
		if (mode == MODE_VERTICAL) {
			g.drawImage(upImage, item1x + (buttonWidth - upImage.getWidth()) / 2, y + (buttonHeight - upImage.getHeight()) / 2, 0); 
			g.drawImage(leftImage, item2x + (buttonWidth - leftImage.getWidth()) / 2, y + (buttonHeight - leftImage.getHeight()) / 2, 0); 
			g.drawImage(rightImage, item3x + (buttonWidth - rightImage.getWidth()) / 2, y + (buttonHeight - rightImage.getHeight()) / 2, 0); 
			g.drawImage(downImage, item4x + (buttonWidth - downImage.getWidth()) / 2, y + (buttonHeight - downImage.getHeight()) / 2, 0); 
		} // end if

		// paint the light image depending on the state
		if (mode == MODE_HORIZONTAL) {
			// The codes match getButtonAt in each mode, so the lit button is the one a touch on it
			// returns.
			switch (state) {
			case 1:
				g.drawImage(lightImage, item3x, y, 0);
				break;
			case 2:
				g.drawImage(lightImage, item1x, y, 0);
				break;
			case 5:
				g.drawImage(lightImage, item4x, y, 0);
				break;
			case 6:
				g.drawImage(lightImage, item2x, y, 0);
				break;
			} // end switch
		} // end if
		if (mode == MODE_VERTICAL) {
			switch (state) {
			case 1:
				g.drawImage(lightImage, item1x, y, 0);
				break;
			case 2:
				g.drawImage(lightImage, item2x, y, 0);
				break;
			case 5:
				g.drawImage(lightImage, item3x, y, 0);
				break;
			case 6:
				g.drawImage(lightImage, item4x, y, 0);
				break;
			} // end switch
		} // end if
	} // end of paint ()
	
	// return x coordinate of the widget
	public static int getX () {
		return posX;
	} // end of getX ()
	
	// return y coordinate of the widget
	public static int getY () {
		return posY;
	} // end of getY ()
	
	// check if a coordinate pair is within the bounds of the widget
	public static boolean contains (int x, int y) {
		if (x < posX) return false;
		if (y < posY) return false;
		// Edges are inclusive, so the widget accepts one pixel more than its width and height on
		// the right and bottom.
		if (x > posX + getWidth()) return false;
		if (y > posY + buttonImage.getHeight()) return false;
		return true;
	} // end of contains ()
	
	// check if the coordinate pair points to a specific button
	public static int getButtonAt (int x, int y) {
		if (mode == MODE_OFF) return 0;
		if (contains(x, y) == false) return 0;
		
		// x coordinates of the images in the widget	
		int item1x = ChangerArt.getX();
		int item2x = item1x + buttonImage.getWidth() + 1;
		int item3x = item2x + buttonImage.getWidth() + 1;
		int item4x = item3x + buttonImage.getWidth() + 1;
		
		if (mode == MODE_HORIZONTAL) {
			// Strict comparisons leave the left edge of each button and the gap pixels between
			// buttons answering 0.
			if ((x > item1x) && (x < item2x)) return 2;
			if ((x > item2x) && (x < item3x)) return 6;
			if ((x > item3x) && (x < item4x)) return 1;
			// Touches on the right edge are still inside, since contains allows x up to posX plus
			// getWidth.
			if (x > item4x) return 5;
		} // end if
		
		if (mode == MODE_VERTICAL) {
			if ((x > item1x) && (x < item2x)) return 1;
			if ((x > item2x) && (x < item3x)) return 2;
			if ((x > item3x) && (x < item4x)) return 5;
			if (x > item4x) return 6;
		} // end if
		
		return 0;
	} // end of getButtonAt ()

} // end of CHANGER ART
