/*
 * Renders a gauge bar whose value counts seconds, labelled at its centre with "N sec", or with
 * "Off" when the value sits at the minimum.
 */
import javax.microedition.lcdui.Graphics;

/** 
 * Duration option bar.
 */
public final class DurationOption extends GaugeItem {
	
	DurationOption(Theme theme, ItemController controller, String name, String value, int unit, int min, int max) {
		super(theme, controller, name, value, 0, 60, 0);
	}

	final void drawLabel(Graphics g, int baseY) {
		g.setFont(labelFont);
		g.setColor(theme.whiteColor);
		String text = Integer.toString(value) + " sec";
		// Only the minimum value swaps the seconds text for "Off".
		if (value == minValue) text = "Off";
		
		int fontWidth = labelFont.stringWidth(text);
		g.drawString(text, barX + (barWidth - fontWidth) / 2,	baseY + padding2 + (itemHeight - fontHeight) / 2, 0);
	}
	
}
