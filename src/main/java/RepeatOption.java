/*
 * Gauge item for picking a repeat count, labelled in words at the centre of the bar.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Repeat selector
 */
public final class RepeatOption extends GaugeItem {

	RepeatOption(Theme theme, ItemController controller, int value) {
		super(theme, controller, "Repeat", "Repeat", 0, 5, value);
	}

	/**
	 * Clamps the value into minValue + 1 to maxValue, so the lowest gauge position can't be set
	 * through this method (with a minValue of 0, a 0 becomes 1), then tells the controller via
	 * openItem.
	 */
	public final void setValue(int value) {
		this.value = value;
		if (this.value > maxValue) this.value = maxValue;
		if (this.value < minValue + 1) this.value = minValue + 1;
		controller.openItem(this);
	}

	final void drawLabel(Graphics g, int baseY) {
		g.setFont(labelFont);
		g.setColor(theme.whiteColor);
		String text = "";
		// A value of 0, or any value outside 0..5, leaves the label empty.
		switch (value) {
		case 0:
			break;
		case 1: text = "Repeat once"; break;
		case 2: text = "Repeat twice"; break;
		case 3: text = "Repeat thrice"; break;
		case 4: text = "Repeat 4 times"; break;
		case 5: text = "Repeat 5 times"; break;
		}
		int fontWidth = labelFont.stringWidth(text);
		g.drawString(text, barX + (barWidth - fontWidth) / 2, baseY + padding2 + (itemHeight - fontHeight) / 2, 0);
	}
}
