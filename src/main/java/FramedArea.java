/*
 * Draws a frame as two vertical gradients: the full bounds in separator-to-title colors, then an
 * inner rectangle inset by borderWidth on each side.
 */
import javax.microedition.lcdui.Graphics;

public final class FramedArea extends UiItem {
	
	private int borderWidth = 2;
	
	FramedArea(Theme theme, int x, int y, int w, int h)
	{
		super(theme, 0, 0, 0, 0);
	}
	
	final void drawBorder(Graphics g)
	{
		final int x = this.getX();
		final int y = this.getY();
		final int w = this.getWidth();
		final int h = this.getHeight();
		
		Theme.drawGradientVertical(g, x, y, w, h, theme.separatorColor, theme.titleColor);
		// Shifting by one doubles the width, so with borderWidth 2 the inner area loses 4 pixels
		// of width and of height.
		Theme.drawGradientVertical(g, x + borderWidth, y + borderWidth, 
				w - (borderWidth << 1), h - (borderWidth << 1), theme.itemTextColor, theme.itemTextSelected);
	}	
}
