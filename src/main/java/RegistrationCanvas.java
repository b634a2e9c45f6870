/*
 * Full-screen pad for entering a numeric registration code. Digits come from the phone keys or
 * from taps on two on-screen rows of keys, 0–4 and 5–9, while an ActionBar at the bottom offers
 * Clear, Apply and Cancel. paint computes the grid geometry (keyStartX, keySpacing, row1Y, row2Y)
 * that pointerPressed uses to map taps, so taps land on the right keys only after a paint. Apply
 * stores a nine-digit code in midlet.launchCount and then asks the midlet to check it; on success
 * demoCount becomes -1 and the app closes after a message.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public final class RegistrationCanvas extends Canvas implements CommandListener2 {
	private Theme theme;
	private MITT midlet;
	private ActionBar keypad;
	private String code = "";
	private int fontHeight;
	private Font f;
	private int padding = 2;
	private int keyWidth = 0;
	private int keyStartX = 0;
	private int row1Y = 0;
	private int row2Y = 0;
	private int keySpacing = 0;

	RegistrationCanvas(Theme t, MITT m) {
		super();
		theme = t;
		midlet = m;
		setFullScreenMode(true);
		setTitle("Enter your reg code");
		f = theme.getMediumBoldFont();
		fontHeight = f.getHeight();
		keyWidth = f.stringWidth("0");
		// Each key cell is as wide as the larger of a digit's width and the font height.
		if (fontHeight > keyWidth) keyWidth = fontHeight;
		keypad = new ActionBar(this, theme, 0, 32, 0, 0);
		keypad.setListener(this);
		// No clear key reaches the keypad, so the free left soft key removes the last digit.
		keypad.setLeftCommand("clear", "Clear", "");
		keypad.setMiddleCommand("apply", "Apply", "");
		keypad.setRightCommand("cancel", "Cancel", "");
	}

	protected final void paint(Graphics g) {
		int fWidth = 0;
		int screenWidth  = getWidth();
		int screenHeight = getHeight();
		keypad.setWidth(screenWidth);
		g.setColor(theme.accentColor);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// size and place action bar
		int itemHeight = screenHeight / 9;
		// The action bar gets a ninth of the screen height but never less than 28 pixels; a
		// 320-pixel screen gives 35, a 180-pixel one gives 20, raised to 28.
		if (itemHeight < 28) itemHeight = 28;
		keypad.setHeight(itemHeight);
		keypad.setPosition(0, screenHeight - keypad.getHeight());

		// draw title
		int barHeight = 0;
		String s = getTitle();
		if (s != null && s.length() > 0) {
			Font f = theme.getMediumBoldFont();
			barHeight = f.getHeight() + 4;
			Theme.fillColorRect(g, 0, 0, screenWidth, barHeight, theme.frameColor);
			Theme.drawGradientVertical(g, 2, 2, screenWidth - 4, barHeight - 4,
						theme.itemTextSelected, theme.selectedStart);
			g.setFont(f);
			g.setColor(theme.whiteColor);
			g.drawString(s, 4, 2, 0);
		}
		
		// draw text field
		int fScreenY = barHeight; // screen coordinates
		// With padding 2, the field frame is fontHeight + 8 tall, and the inner box sits 2 pixels
		// inside the frame on every side.
		Theme.fillColorRect(g, 0, fScreenY, screenWidth, fontHeight + (padding << 2), theme.frameColor); 
		Theme.fillColorRect(g, padding, fScreenY + padding, screenWidth - (padding << 1), fontHeight + (padding << 1), theme.pressedStart);

		// draw code
		g.setColor(theme.whiteColor);
		g.setFont(f);
		fWidth = f.stringWidth(code);
		g.drawString(code, (screenWidth - fWidth) / 2, fScreenY + (padding << 1), 0);
		
		// draw buttons
		int buttonsStartY = fScreenY + (fontHeight + (padding << 2));  
		// The first key row band starts 3 * padding (6 pixels) below the text field.
		row1Y = buttonsStartY + 3 * padding; 

		// calculate button spacing
		keySpacing = (keyWidth << 1) + (padding << 2) + (padding << 1); 
		if (keySpacing > screenWidth / 5) keySpacing = screenWidth / 5;

		// draw numbers 0..4
		keyStartX = (screenWidth - keySpacing * 5) / 2 + (padding << 2); // 5 keys 
		int y = row1Y;
		for (int i = 0; i < 5; i++) {
			// First-row frames are drawn 2 * padding below row1Y, while that row's hit band starts
			// at row1Y itself.
			Theme.drawGradientFrame(g, keyStartX + i * keySpacing, y + (padding << 1), keyWidth + (padding << 2), fontHeight + (padding << 2), theme);
			g.setColor(theme.whiteColor);
			s = Integer.toString(i);
			fWidth = f.stringWidth(s);
			g.drawString(s, keyStartX + (padding << 1) + (keyWidth - fWidth) / 2 + i * keySpacing, y + (padding << 2), 0);
		}
		
		// draw numbers 5..9
		y = row1Y + keySpacing;
		row2Y = y;
		for (int i = 0; i < 5; i++) {
			Theme.drawGradientFrame(g, keyStartX + i * keySpacing, y, keyWidth + (padding << 2), fontHeight + (padding << 2), theme);
			g.setColor(theme.whiteColor);
			s = Integer.toString(i + 5);
			fWidth = f.stringWidth(s);
			g.drawString(s, keyStartX + (padding << 1) + (keyWidth - fWidth) / 2 + i * keySpacing, y + (padding << 1), 0);
		}
		keypad.paintBar(g);
	}

	/**
	 * "cancel" and "apply" return at once; the other command ids form one else-if chain.
	 */
	public final void onCommand(String commandCode) {
		if (commandCode.equals("cancel")) {
			midlet.show(midlet.getEditor());
			return;
		}
		if (commandCode.equals("apply")) {
			// Only a code of exactly nine digits is stored, and nine digits always fit in an int.
			// Codes of any other length leave launchCount unchanged, yet the check below still
			// runs.
			if (code.length() == 9) {
				midlet.launchCount = Integer.parseInt(code);
			}
			if (midlet.hasDigitSumTwentyFive()) {
				// A value of -1 keeps PresetListScreen's demoCount >= 11 export block from
				// triggering.
				midlet.demoCount = -1; // don't check count
				MessageBox mb = new MessageBox("Registration", theme, 2);
				mb.setSoftKeyListener(this);
				mb.appendText("Thank you for re\\gis\\te\\ring!");
				mb.appendText("");
				mb.appendText("MITT will be clo\\sed to comp\\le\\te re\\gis\\tra\\t\\ion.");
				mb.setLeftSoftKey("exitapp", "Ok", "");
				midlet.show(mb);
			} else {
				MessageBox mb = new MessageBox("Registration", theme, 2);
				mb.appendText("Registration code is invalid!");
				mb.setLeftSoftKey("ok", "Ok", "");
				mb.setSoftKeyListener(this);
				midlet.show(mb);
			}
			return;
		} else
		if (commandCode.equals("clear")) {
			if (code.length() > 0) {
				code = code.substring(0, code.length() - 1);
				repaint();
			}
		} else
		if (commandCode.equals("ok")) {
			midlet.show(midlet.getEditor());
		} else
		if (commandCode.equals("exitapp")) {
			midlet.applyCurrentPreset();
			try {
				midlet.destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Digit keys append to the code and repaint; every key, digit or not, is still passed to the
	 * action bar so the soft keys keep working.
	 */
	protected final void keyPressed(int keyCode) {
		int key = -1;
		switch (keyCode) {
		case '0': key = 0; break;
		case '1': key = 1; break;
		case '2': key = 2; break;
		case '3': key = 3; break;
		case '4': key = 4; break;
		case '5': key = 5; break;
		case '6': key = 6; break;
		case '7': key = 7; break;
		case '8': key = 8; break;
		case '9': key = 9; break;
		}
		if (key != -1) {
			code += Integer.toString(key);
			repaint();
		}
		keypad.processKey(keyCode);
	}

	protected final void pointerPressed(int x, int y) {
		// The action bar handles its own taps first.
		if (keypad.handlePress(x, y)) return;
		int key = 0;
		if (y >= row1Y && y <= (row1Y + keySpacing) 
		&& x >= keyStartX && x <= keyStartX + keySpacing * 5) {
			// The column is the offset from keyStartX divided by keySpacing; with keyStartX 20,
			// spacing 30 and x 85, (85 − 20) / 30 = 2, which gives digit 2 on row one and 7 on row
			// two.
			key = (x - keyStartX) / (keySpacing);
			code += Integer.toString(key);
			repaint();
		}
		if (y >= row2Y && y <= (row2Y + keySpacing)
		&& x >= keyStartX && x <= keyStartX + keySpacing * 5) {
			key = (x - keyStartX) / (keySpacing);
			code += Integer.toString(key + 5);
			repaint();
		}
	}
}
