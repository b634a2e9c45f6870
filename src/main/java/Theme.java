/*
 * Holds the fonts and colour palette that screens draw with, plus static drawing helpers: framed
 * vertical and horizontal gradients, width-limited text, seven-segment digits built from pointed
 * bars, and a colon-separated pair of two-digit numbers. The constructor picks fonts by platform
 * and starts from the blue palette; applyScheme later overwrites the colour fields in place by
 * scheme index, so any drawing that reads the fields afterwards sees the new colours. The gradient
 * helpers ask the display through displayColor which colour it really shows and merge stripes that
 * come out the same. drawDigitPair and its rotated form position digits for drawDigit, which draws
 * each lit segment with drawArrow.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Theme {

	/**
	 * Set once by the Canvas constructor according to the platform; the no-argument constructor
	 * leaves all of them null.
	 */
	private Font smallFont;
	private Font mediumFont;
	private Font mediumBoldFont;
	private Font largeFont;
	private Font largeBoldFont;

	final Font getSmallFont() {
		return smallFont;
	}

	final Font getMediumFont() {
		return mediumFont;
	}

	final Font getMediumBoldFont() {
		return mediumBoldFont;
	}

	final Font getLargeFont() {
		return largeFont;
	}

	final Font getLargeBoldFont() {
		return largeBoldFont;
	}

	// The timer screen's font for its step names and the WAITING box.
	final Font getFont() {
		return largeBoldFont;
	}

	/**
	 * Top (start) and bottom (end) colours of the vertical gradient inside drawGradientFrame.
	 */
	int gradientEnd;
	int gradientStart;
	/**
	 * Same pair for drawPressedFrame; both frames use frameColor as their one-pixel border.
	 */
	int pressedEnd;
	int pressedStart;
	int frameColor;

	int altStart;
	int altEnd;

	int focusEnd;
	int focusStart;
	int focusPressedEnd;
	int focusPressedStart;

	int separatorColor;
	int titleColor;
	int itemTextColor;
	int itemTextSelected;

	int softKeyColor;
	int softKeyHighlight;
	/**
	 * Left and right ends of drawAltBox's horizontal gradient, swapped by drawAltBoxInverted;
	 * altBackground is their border.
	 */
	int selectedStart;
	int selectedEnd;
	int cursorColor;
	int highlightColor;
	int altBackground;
	int dimmedTextColor;
	int disabledColor;
	int panelColor;

	int whiteColor;
	int accentColor;
	int shadowColor;

	/**
	 * Copies the primary color to the second, alternative color
	 */
	private void copyAltColors() {
		// Making each gradient pair equal lets drawGradientVertical and drawGradientHorizontal
		// take their solid-fill path; schemes 1 and 3 call this after their base palette.
		gradientStart = gradientEnd;
		focusStart = focusEnd;
		pressedStart = pressedEnd;
		focusPressedStart = focusPressedEnd;

		titleColor = separatorColor;
		itemTextSelected = itemTextColor;
		highlightColor = cursorColor;
		softKeyHighlight = softKeyColor;
		dimmedTextColor = altBackground;
		selectedEnd = selectedStart;
		altStart = altEnd;
	}

	Theme(Canvas screen) {
		// Colours are set from the blue palette first; the fonts set below are never touched by
		// applyScheme.
		applyBlueTheme();

		String platform = DeviceInfo.getInstance(screen).getPlatform();
		DeviceInfo.getInstance(screen);

		// Only an exact "motorola" match gets the proportional face; every other platform gets the
		// system face in the same five size and style slots.
		if (platform.equals("motorola")) {
			smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
			mediumBoldFont = Font.getFont(Font.FACE_PROPORTIONAL,
					Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
		} else {
			smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_MEDIUM);
			mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM);
			largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_LARGE);
			largeBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
		}
	}

	private void applyBlueTheme() {
		gradientEnd = 0x72A8;
		gradientStart = 0x1089C4;
		pressedEnd = 0x8ED6;
		pressedStart = 0x0AB0FF;
		// The alt pair reuses the pressed colours in reverse order; these are int copies, so later
		// changes to the pressed fields do not carry over.
		altStart = pressedEnd;
		altEnd = pressedStart;

		focusEnd = gradientEnd;
		focusStart = gradientStart;
		focusPressedEnd = pressedEnd;
		focusPressedStart = pressedStart;

		frameColor = 0x225C69;
		separatorColor = 0xA9CAEE;
		titleColor = 0xBED7F2;
		itemTextColor = 0x5B99DE;
		itemTextSelected = 0x90BAE9;
		softKeyColor = 0x13617E;
		softKeyHighlight = 0x208CAC;
		// Selected and cursor colours copy the soft key colours assigned just above, so this order
		// must be kept.
		selectedStart = softKeyColor;
		selectedEnd = softKeyHighlight;
		cursorColor = softKeyHighlight;
		highlightColor = 0x27A6CC;
		altBackground = 0xA9CAEE;
		dimmedTextColor = 0xBED7F2;
		disabledColor = 0x90BAE9;
		panelColor = 0xF2C2C2;

		whiteColor = 0xFFFFFF;
		accentColor = 0x0088B3;
		shadowColor = 0x444444;
	}

	private void applyLightTheme() {
		gradientEnd = 0x1D1D1D;
		gradientStart = 0x363636;
		pressedEnd = 0x595959;
		pressedStart = 0x808080;
		focusEnd = gradientEnd;
		focusStart = gradientStart;
		focusPressedEnd = pressedEnd;
		focusPressedStart = pressedStart;

		frameColor = 0xFFFFFF;
		altStart = pressedEnd;
		altEnd = pressedStart;

		separatorColor = 0x959595;
		titleColor = 0xFFFFFF;
		itemTextColor = 0x7F7F7F;
		itemTextSelected = 0xAEACAC;
		softKeyColor = 0x070707;
		softKeyHighlight = 0x6A6969;
		selectedStart = softKeyColor;
		selectedEnd = softKeyHighlight;
		// Same order rule: selectedEnd must already hold softKeyHighlight at this point.
		cursorColor = selectedEnd;
		highlightColor = 0x808080;
		altBackground = 0x959595;
		dimmedTextColor = 0xD2D0D0;
		disabledColor = 0x0808EF;
		panelColor = 0xEF0818;

		whiteColor = 0xFFFFFF;
		accentColor = 0x1D1D1D;
		shadowColor = 0x444444;
	}

	/**
	 * Applies the color scheme with the given index of the settings list.
	 */
	final void applyScheme(int scheme) {
		// Indexes follow SettingsScreen's colour scheme list: 0 and 1 blue, 2 and 3 the light
		// palette, 4 a fixed set of its own; 1 and 3 flatten gradients through copyAltColors, and
		// any other index, negative ones included, falls back to blue.
		switch (scheme) {
		case 0:
			applyBlueTheme();
			return;
		case 1:
			applyBlueTheme();
			copyAltColors();
			return;
		case 2:
			applyLightTheme();
			return;
		case 3:
			applyLightTheme();
			copyAltColors();
			return;
		case 4:
			// Unlike the other cases, this one assigns every colour field directly instead of
			// deriving any from another field.
			gradientEnd = 0xFFFFFF;
			gradientStart = 0xFFFFFF;
			pressedEnd = 0xFFFFFF;
			pressedStart = 0xFFFFFF;
			frameColor = 0x000000;
			altStart = 0x66CCCC;
			altEnd = 0xB0EEEE;
			focusEnd = 0xC2F9F9;
			focusStart = 0xFFFFFF;
			focusPressedEnd = 0x7CEBEB;
			focusPressedStart = 0xC2F9F9;
			separatorColor = 0x000000;
			titleColor = 0x000000;
			itemTextColor = 0x66CCCC;
			itemTextSelected = 0x66CCCC;
			softKeyColor = 0x66CCCC;
			softKeyHighlight = 0x73EBEB;
			selectedStart = 0xFFFFFF;
			selectedEnd = 0xFFFFFF;
			cursorColor = 0x66CCCC;
			highlightColor = 0xB0EEEE;
			altBackground = 0x959595;
			dimmedTextColor = 0xD2D0D0;
			disabledColor = 0x8AA6FF;
			panelColor = 0xFF8A8A;
			whiteColor = 0x000000;
			accentColor = 0xFFFFFF;
			shadowColor = 0x444444;
			return;
		default:
			applyBlueTheme();
			return;
		}
	}

	/**
	 * Returns the RGB value for a color name, white for unknown names.
	 */
	static int colorByName(String name) {
		// Matching is exact and case-sensitive, so "Red" gives white; a null name throws
		// NullPointerException at the first equals.
		if (name.equals("red")) {
			return 0xFF5555;
		}
		if (name.equals("green")) {
			return 0x77FF77;
		}
		if (name.equals("blue")) {
			return 0x5555FF;
		}
		if (name.equals("cyan")) {
			return 0x55FFFF;
		}
		if (name.equals("magenta")) {
			return 0xFF55FF;
		}
		if (name.equals("yellow")) {
			return 0xFFFF55;
		}
		return 0xFFFFFF;
	}

	/**
	 * Sets nothing: colours stay 0 and fonts null until applyScheme, which sets colours only.
	 */
	public Theme() {
	}

	/**
	 * Fills a 70 degree arc of the circle around (centerX, centerY).
	 */
	static void fillCircle(Graphics g, int centerX, int centerY, int radius, int unusedStartAngle, int unusedArcAngle, int color) {
		// The radius is doubled into the bounding square; MIDP arcs run counter-clockwise from 3
		// o'clock, so starting at 325 and spanning 70 degrees gives a wedge from 35 degrees below
		// to 35 degrees above the rightward direction.
		int r = radius;
		int circleSize = r<<1;
		int arcAngle = 70;
		g.setColor(color);
		g.fillArc(centerX-r, centerY-r, circleSize, circleSize, 325, arcAngle);
	}

	static void drawGradientFrame(Graphics g, int x, int y, int width, int height, Theme theme) {
		// The frame colour fills the whole rectangle and the gradient covers all but its one-pixel
		// edge, e.g. 20 by 10 leaves an 18 by 8 gradient.
		Theme.fillColorRect(g, x, y, width, height, theme.frameColor);
		drawGradientVertical(g, x+1, y+1, width-2, height-2,
				theme.gradientStart,
				theme.gradientEnd);
	}

	static void drawPressedFrame(Graphics g, int x, int y, int width, int height, Theme theme) {
		Theme.fillColorRect(g, x, y, width, height, theme.frameColor);
		drawGradientVertical(g, x+1, y+1, width-2, height-2,
				theme.pressedStart, theme.pressedEnd
		);
	}

	static void drawAltBox(Graphics g, int x, int y, int width, int height, Theme theme) {
		fillColorRect(g, x, y, width, height, theme.altBackground);
		drawGradientHorizontal(g, x+1, y+1, width-2, height-2,
				theme.selectedStart, theme.selectedEnd);
	}

	static void drawAltBoxInverted(Graphics g, int x, int y, int width, int height, Theme theme) {
		fillColorRect(g, x, y, width, height, theme.altBackground);
		drawGradientHorizontal(g, x+1, y+1, width-2, height-2,
				theme.selectedEnd, theme.selectedStart);
	}

	static void drawSeparator(Graphics g, int x, int y, int width, int height, Theme theme) {
		// Fills a two-pixel-wide column of separatorColor, height tall; drawRect then outlines the
		// same column in the colour fillColorRect left set.
		fillColorRect(g, x, y, 2, height, theme.separatorColor);
		g.drawRect(x, y, 1, height-1);
	}

	static void fillColorRect(Graphics g, int x, int y, int width, int height, int col) {
		g.setColor(col);
		g.fillRect(x, y, width, height);
	}
	static void drawColorFrame(Graphics g, int x, int y, int width, int height, int col) {
		g.setColor(col);
		// MIDP drawRect covers width + 1 by height + 1 pixels, so subtracting one makes the
		// outline exactly width by height.
		g.drawRect(x, y, width-1, height-1);
	}

	static int rgbToColor(Graphics g, int r, int gr, int b) {
		// The Graphics packs the three components into 0xRRGGBB; g keeps this colour afterwards.
		g.setColor(r, gr, b);
		return g.getColor();
	}

	private static boolean noDisplayColor = false;

	// The colour the display really shows. MicroEmulator's Graphics lacks getDisplayColor: it
	// prints an error and returns -1, where a phone gives 0xRRGGBB; its display shows every colour.
	static int displayColor(Graphics g, int color) {
		// The flag is static, so after the first -1 every later call skips the query for the rest
		// of the run.
		if (noDisplayColor) {
			return color;
		}
		int shown = g.getDisplayColor(color);
		if (shown == -1) {
			noDisplayColor = true;
			return color;
		}
		return shown;
	}

	static void drawGradientHorizontal(Graphics g, int x, int y, int width, int height, int startColor, int endColor) {
		// A zero width or height draws nothing and also keeps the delta division from dividing by
		// zero for a width of 0. A width of 1 still gives stepCount = 0, and only the leftover
		// column is drawn.
		if (width == 0) {
			return;
		}
		if (height == 0) {
			return;
		}

		// Both ends are converted to what the display shows before comparing, so two colours the
		// display cannot tell apart are filled as one.
		int ds = displayColor(g, startColor);
		int de = displayColor(g, endColor);

		if (ds == de) {
			// That's all there is to do if the display
			// tells us we have a solid color area
			fillColorRect(g, x, y, width, height, ds);
			return;
		}

		// Each gradient step covers a two pixel stripe
		int STRIPE = 2;

		// Setting each display colour on g and reading it back splits it into its red, green and
		// blue parts.
		g.setColor(ds);
		int sr = g.getRedComponent();
		int sg = g.getGreenComponent();
		int sb = g.getBlueComponent();

		g.setColor(de);
		int er = g.getRedComponent();
		int eg = g.getGreenComponent();
		int eb = g.getBlueComponent();

		// With an odd width the extra last column takes the end colour, so the step is divided by
		// stepCount + 1. Example, red 0 to 90: width 7 gives stepCount 3, delta 22.5, stripes at
		// 0, 22 and 45, then one column at 90; width 6 gives delta 30 and stripes 0, 30 and 60,
		// never reaching 90.
		int stepCount = width/2;
		float rDelta;
		float gDelta;
		float bDelta;
		int leftOver = width%2;
		if (leftOver != 0) {
			rDelta = (float)(er-sr)/(stepCount+1);
			gDelta = (float)(eg-sg)/(stepCount+1);
			bDelta = (float)(eb-sb)/(stepCount+1);
		} else {
			rDelta = (float)(er-sr)/stepCount;
			gDelta = (float)(eg-sg)/stepCount;
			bDelta = (float)(eb-sb)/stepCount;
		}

		int startX = x;
		int incrementLength = 0;
		int prevColor = startColor;
		int curColor = startColor;

		int prevDisplayColor = ds;
		int curDisplayColor = ds;
		// Because a stays below the divisor, each component stays between its start and end
		// values, within the 0 to 255 range setColor accepts.
		for (int a = 0; a<stepCount; a++) {
			int r = sr + (int)(rDelta*a);
			int gr = sg + (int)(gDelta*a);
			int b = sb + (int)(bDelta*a);

			curColor = rgbToColor(g, r,  gr, b);

			// Fewer draw comands == faster device
			if (curColor == prevColor) {
				incrementLength += STRIPE;
				continue;
			}
			curDisplayColor = displayColor(g, curColor);
			if (curDisplayColor == prevDisplayColor) {
				// Just keep adding width
				incrementLength += STRIPE;
				prevColor = curColor;
				continue;
			}

			// The display colour changed: paint the run collected so far in its colour, then start
			// a new run with this stripe.
			g.setColor(prevDisplayColor);
			g.fillRect(startX, y, incrementLength, height);
			startX += incrementLength;
			incrementLength = STRIPE;
			prevColor = curColor;
			prevDisplayColor = curDisplayColor;
		} // end -- for

		// Every iteration leaves prevColor equal to curColor, so this paints the last pending run.
		if (curColor == prevColor) {
			g.setColor(displayColor(g, curColor));
			g.fillRect(startX, y, incrementLength, height);
		}

		if (leftOver > 0) {
			// Render the left over part
			g.setColor(de);
			g.fillRect(x+width-leftOver, y, leftOver, height);
		}
	}

	static void drawGradientVertical(Graphics g, int x, int y, int width, int height, int startColor, int endColor) {
		// Same algorithm as drawGradientHorizontal, with two-row stripes running down from y and
		// an odd last row taking the end colour.
		if (width == 0) {
			return;
		}
		if (height == 0) {
			return;
		}

		int ds = displayColor(g, startColor);
		int de = displayColor(g, endColor);

		if (ds == de) {
			// That's all there is to do if the display
			// tells us we have a solid color area
			fillColorRect(g, x, y, width, height, ds);
			return;
		}

		int STRIPE = 2;

		g.setColor(ds);
		int sr = g.getRedComponent();
		int sg = g.getGreenComponent();
		int sb = g.getBlueComponent();

		g.setColor(de);
		int er = g.getRedComponent();
		int eg = g.getGreenComponent();
		int eb = g.getBlueComponent();

		int stepCount = height/2;
		float rD;
		float gD;
		float bD;
		int leftOver = height%2;
		if (leftOver != 0) {
			rD = (float)(er-sr)/(stepCount+1);
			gD = (float)(eg-sg)/(stepCount+1);
			bD = (float)(eb-sb)/(stepCount+1);
		} else {
			rD = (float)(er-sr)/stepCount;
			gD = (float)(eg-sg)/stepCount;
			bD = (float)(eb-sb)/stepCount;
		}

		int startY = y;
		int incrementLength = 0;
		int prevColor = startColor;
		int curColor = startColor;
		int prevDisplayColor = ds;

		int curDisplayColor = ds;
		for (int a = 0; a<stepCount; a++) {
			int r = sr + (int)(rD*a);
			int gr = sg + (int)(gD*a);
			int b = sb + (int)(bD*a);

			curColor = rgbToColor(g, r,  gr, b);
			if (curColor == prevColor) {
				incrementLength += STRIPE;
				continue;
			}
			curDisplayColor = displayColor(g, curColor);
			if (curDisplayColor == prevDisplayColor) {
				incrementLength += STRIPE;
				prevColor = curColor;
				continue;
			}

			g.setColor(prevDisplayColor);
			g.fillRect(x, startY, width, incrementLength);
			startY += incrementLength;
			incrementLength = STRIPE;
			prevColor = curColor;
			prevDisplayColor = curDisplayColor;
		} // end -- for

		if (curColor == prevColor) {
			g.setColor(displayColor(g, curColor));
			g.fillRect(x, startY, width, incrementLength);
		}

		if (leftOver > 0) {
			// Render the left over part
			g.setColor(de);
			g.fillRect(x, y+height-leftOver, width, leftOver);
		}

	}

	/**
	 * The text is shortened one character at a time until it fits in maxWidth. If even one character is
	 * too wide, nothing is drawn. The right-aligned version does the same and puts the end of the
	 * text at x + maxWidth.
	 */
	static void drawTextLeft(Graphics g, Font bodyFont, int col, int maxWidth, String text, int x, int y) {
		// Anchor 0 is TOP|LEFT in MIDP, so (x, y) is the top-left corner of the text; g keeps this
		// colour and font afterwards.
		g.setColor(col);
		g.setFont(bodyFont);
		int textWidth = bodyFont.stringWidth(text);
		// Characters are dropped from the end and the rest remeasured each time; a text 80 pixels
		// wide with maxWidth 60 shrinks until it measures 60 or less.
		while (textWidth > maxWidth) {
			text = text.substring(0, text.length() - 1);
			textWidth = bodyFont.stringWidth(text);
			if (text.length() == 0) {
				return;
			}
		}
		g.drawString(text, x, y, 0);
	}

	static void drawTextRight(Graphics g, Font bodyFont, int col, int maxWidth, String text, int x, int y) {
		g.setColor(col);
		g.setFont(bodyFont);
		int textWidth = bodyFont.stringWidth(text);
		while (textWidth > maxWidth) {
			text = text.substring(0, text.length() - 1);
			textWidth = bodyFont.stringWidth(text);
			if (text.length() == 0) {
				return;
			}
		}
		// Example: x 10, maxWidth 50 and a 30-pixel text start at 30, so the text ends at 60.
		g.drawString(text, x + maxWidth - textWidth, y, 0);
	}

	/**
	 * Draws one digit segment: a bar with pointed ends, vertical or horizontal,
	 * starting at (centreX, centreY) with the length smallSize.
	 */
	static void drawArrow(Graphics g, boolean vertical, int centreX, int centreY, int smallSize) {
		// Tip length and half the bar thickness are an eighth of the length, e.g. smallSize 16
		// gives 2-pixel tips and a 4-pixel-thick bar; below 8 both are 0 and the triangles have no
		// area.
		int halfMediumSize = smallSize/8;
		int triangleOffset = halfMediumSize;
		if (vertical) {
			// Top tip
			g.fillTriangle(centreX, centreY, centreX-triangleOffset, centreY+halfMediumSize, centreX+triangleOffset, 
							centreY+halfMediumSize);
			// Body, right half
			g.fillTriangle(centreX-triangleOffset, centreY+halfMediumSize, centreX+triangleOffset, centreY+halfMediumSize, 
						centreX+triangleOffset, centreY+smallSize-halfMediumSize);
			// Body, left half
			g.fillTriangle(centreX-triangleOffset, centreY+halfMediumSize, centreX-triangleOffset, centreY+smallSize-halfMediumSize,
						centreX+triangleOffset, centreY+smallSize-halfMediumSize);
			// Bottom tip
			g.fillTriangle(centreX, centreY+smallSize, centreX-triangleOffset, centreY+smallSize-halfMediumSize, 
							centreX+triangleOffset, centreY+smallSize-halfMediumSize);
		} else {
			// Left tip
			g.fillTriangle(centreX, centreY, centreX+halfMediumSize, centreY-triangleOffset, centreX+halfMediumSize, 
							centreY+triangleOffset);
			// Body, lower half
			g.fillTriangle(centreX+halfMediumSize, centreY-triangleOffset, centreX+halfMediumSize, centreY+triangleOffset, 
						centreX+smallSize-halfMediumSize, centreY+triangleOffset);
			// Body, upper half
			g.fillTriangle(centreX+halfMediumSize, centreY-triangleOffset, centreX+smallSize-halfMediumSize, 
						centreY-triangleOffset, 
						centreX+smallSize-halfMediumSize, centreY+triangleOffset);
			// Right tip
			g.fillTriangle(centreX+smallSize, centreY, centreX+smallSize-halfMediumSize, centreY-triangleOffset, 
							centreX+smallSize-halfMediumSize, centreY+triangleOffset);
		}
	}

	/**
	 * Draws a seven-segment digit; with verticalExperiment the digit is turned sideways.
	 */
	static void drawDigit(Graphics g, int d, int segmentSize, int x, int y, boolean verticalExperiment) {
		// Seven-segment bit mask of the digit
		switch (d) {
		case 0:
			d = 0x3F;
			break;
		case 1:
			d = 0x06;
			break;
		case 2:
			d = 0x5B;
			break;
		case 3:
			d = 0x4F;
			break;
		case 4:
			d = 0x66;
			break;
		case 5:
			d = 0x6D;
			break;
		case 6:
			d = 0x7D;
			break;
		case 7:
			d = 0x07;
			break;
		case 8:
			d = 0x7F;
			break;
		case 9:
			d = 0x6F;
			break;
		// Any value outside 0 to 9 draws nothing.
		default:
			return;
		}
		
		// Sideways, the digit spans 2 × segmentSize to the left of x and segmentSize down from y,
		// with the upright vertical segments becoming horizontal ones stacked leftward.
		if (verticalExperiment) {
			if ((d & 0x01) != 0) {
				drawArrow(g, true, x, y, segmentSize);
			}
			if ((d & 0x04) != 0) {
				drawArrow(g, false, x-segmentSize-segmentSize, y+segmentSize, segmentSize);
			}
			if ((d & 0x02) != 0) {
				drawArrow(g, false, x-segmentSize, y+segmentSize, segmentSize);
			}
			
			if ((d & 0x08) != 0) {
				drawArrow(g, true, x-segmentSize-segmentSize, y, segmentSize);
			}
			if ((d & 0x10) != 0) {
				drawArrow(g, false, x-segmentSize-segmentSize, y, segmentSize);
			}
			if ((d & 0x20) != 0) {
				drawArrow(g, false, x-segmentSize, y, segmentSize);
			}
			if ((d & 0x40) != 0) {
				drawArrow(g, true, x-segmentSize, y, segmentSize);
			}
			return;
		}
		
		// Upright, the digit is segmentSize wide and twice that tall from (x, y): 0x01 is the top
		// bar, 0x40 the middle, 0x08 the bottom, 0x02 and 0x04 the right side top to bottom, 0x20
		// and 0x10 the left side.
		if ((d & 0x01) != 0) {
			// 1
			drawArrow(g, false, x, y, segmentSize);
		}
		if ((d & 0x02) != 0) {
			// 2
			drawArrow(g, true, x+segmentSize, y, segmentSize);
		}
		
		if ((d & 0x04) != 0) {
			// 3
			drawArrow(g, true, x+segmentSize, y+segmentSize, segmentSize);
		}

		if ((d & 0x08) != 0) {
			// 4
			drawArrow(g, false, x, y+segmentSize+segmentSize, segmentSize);
		}

		if ((d & 0x10) != 0) {
			// 5
			drawArrow(g, true, x, y+segmentSize, segmentSize);
		}
		if ((d & 0x20) != 0) {
			// 6
			drawArrow(g, true, x, y, segmentSize);
		}
		
		if ((d & 0x40) != 0) {
			// 7
			drawArrow(g, false, x, y+segmentSize, segmentSize);
		}
	}

	static void drawDigitPair(
	Graphics g,
	int x,
	int y,
	int pixelSize,
	int s,
	int offsetX,
	int offsetY,
	int leftTens,
	int leftOnes,
	int rightTens,
	int rightOnes,
	boolean fadeInPhase) {
		// The origin moves down by one pixelSize plus offsetY and right by offsetX.
		y = y + pixelSize + offsetY;
		x = x + offsetX;

		// Leading zero digits are skipped
		if (leftTens != 0) {
			x = x + pixelSize;
			drawDigit(g, leftTens, s, x, y, false);
			x = x + s + pixelSize*3;
		}
		
		// The left ones digit is kept whenever the tens digit is non-zero, so 10:07 keeps its 0,
		// while 05:07 draws 5:07 and 00:07 draws only :07.
		if (leftTens != 0 || leftOnes != 0) {
			x = x + pixelSize;
			drawDigit(g, leftOnes, s, x, y, false);
			x = x + s + pixelSize*3;
		}

		// The colon is two squares 2 × pixelSize wide, placed a third of s below the top and about
		// as far above the bottom of the 2s-tall digits.
		x = x + pixelSize;
		// Colon
		g.fillRect(x, y + s/3, pixelSize*2, pixelSize*2);
		g.fillRect(x, y + s*2 - s/3 - pixelSize, pixelSize*2, pixelSize*2);

		// Each digit advances s + 4 × pixelSize. Example: x 0, pixelSize 2, s 10 with both left
		// digits drawn puts digits at 2 and 20, the colon at 38 and the right digits at 48 and 66.
		x = x + pixelSize*4 + pixelSize;
		drawDigit(g, rightTens, s, x, y, false);

		x = x + s + pixelSize*3 + pixelSize;
		drawDigit(g, rightOnes, s, x, y, false);
	}

	static void drawDigitPairRotated(
	Graphics g,
	int x,
	int y,
	int pixelSize,
	int s,
	int offsetX,
	int offsetY,
	int leftTens,
	int leftOnes,
	int rightTens,
	int rightOnes,
	boolean fadeInPhase) {
		// Same layout as drawDigitPair with the steps along y and sideways digits; the colon dots
		// sit in the 2s-wide strip left of x that those digits occupy.
		y = y + pixelSize + offsetY;
		x = x + offsetX;

		// Digits are stacked from top to bottom, leading zero digits are skipped
		if (leftTens != 0) {
			y = y + pixelSize;
			drawDigit(g, leftTens, s, x, y, true);
			y = y + s + pixelSize*3;
		}
		if (leftTens != 0 || leftOnes != 0) {
			y = y + pixelSize;
			drawDigit(g, leftOnes, s, x, y, true);
			y = y + s + pixelSize*3;
		}

		y = y + pixelSize;
		// Colon
		g.fillRoundRect(x + s/3 - s*2, y, pixelSize*2, pixelSize*2, pixelSize, pixelSize);
		g.fillRoundRect(x + s*2 - s/3 - pixelSize - s*2, y, pixelSize*2, pixelSize*2, pixelSize, pixelSize);

		y = y + pixelSize*4 + pixelSize;
		drawDigit(g, rightTens, s, x, y, true);

		y = y + s + pixelSize*3 + pixelSize;
		drawDigit(g, rightOnes, s, x, y, true);
	}

}
