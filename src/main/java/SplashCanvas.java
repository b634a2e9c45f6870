/*
 * Shows a splash image in full-screen mode, then switches the display to nextDisplayable after two
 * seconds of being shown, on a key release or on a pointer press. The delay runs on a Timer whose
 * SplashTimerTask calls back through closeSplashOf. paint centres the large image when it fits,
 * otherwise the small one, and places the small one at the top-left corner when neither fits.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
	private Image splashImage;

	private Image splashSmallImage;

	private Display display;

	public Displayable nextDisplayable;

	private Timer timer = new Timer();

	SplashCanvas(Display display, Displayable nextDisplayable) {
		setFullScreenMode(true);

		try {
			splashImage = Image.createImage(getClass().getResourceAsStream(
					"/splash.jpg"));
			splashSmallImage = Image.createImage(getClass()
					.getResourceAsStream("/splash_small.jpg"));
		} catch (Exception exception) {
			// If either image fails to load, splashImage is null and paint draws nothing.
			splashImage = null;
			exception.printStackTrace();
		}
		this.display = display;
		this.nextDisplayable = nextDisplayable;
	}

	protected final void paint(Graphics g) {
		if (splashImage == null)
			return;

		int w = getWidth();
		int h = getHeight();
		int sw = splashImage.getWidth();
		int sh = splashImage.getHeight();
		int smallH = splashSmallImage.getHeight();
		int smallW = splashSmallImage.getWidth();

		// Example: a 176 by 208 screen with a 240 by 320 large image and a 176 by 208 small image
		// draws the small one at 0, 0.
		if ((w >= sw) && (h >= sh))
			g.drawImage(splashImage, (w - sw) / 2, (h - sh) / 2, 0);
		else if ((w >= smallW) && (h >= smallH))
			g.drawImage(splashSmallImage, (w - smallW) / 2, (h - smallH) / 2, 0);
		else
			g.drawImage(splashSmallImage, 0, 0, 0);
	}

	protected final void keyPressed(int key) {
	}

	protected final void keyReleased(int key) {
		closeSplash();
	}

	protected final void pointerPressed(int x, int y) {
		closeSplash();
	}

	protected final void showNotify() {
		// The two-second delay is counted from when the canvas becomes visible, not from
		// construction.
		timer.schedule(new SplashTimerTask(this), 2000L);
	}

	private void closeSplash() {
		// Cancelling stops a pending timer task when a key or pointer closes the splash first.
		timer.cancel();
		display.setCurrent(nextDisplayable);
	}

	static void closeSplashOf(SplashCanvas splashCanvas) {
		splashCanvas.closeSplash();
	}
}
