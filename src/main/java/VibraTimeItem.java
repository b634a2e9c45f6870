/*
 * Shows a vibration length as a gauge from 0 to 10, each step worth half a second, and draws that
 * length as a centred text label on the bar. Every setValue clamps the value into range and
 * reports the item to its controller.
 */
import javax.microedition.lcdui.Graphics;

public final class VibraTimeItem extends GaugeItem {
    VibraTimeItem(final Theme theme, final ItemController controller, final int value) {
        super(theme, controller, "Vibra time", "Vibrate", 0, 10, value);
        // Passing the value through setValue again clamps the constructor's value and notifies the
        // controller.
        this.setValue(value);
        this.showText = false;
        this.showUnderline = false;
    }

    public final void setTitle(final String title) {
        // All three text forms get the same title, so no shortened form is used.
        this.fullText = title;
        this.shortText = title;
        this.shownText = title;
    }

    public final void setValue(final int value) {
        this.value = value;
        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }
        if (this.value < this.minValue) {
            this.value = this.minValue;
        }
        this.controller.openItem(this);
    }

    final void drawLabel(final Graphics graphics, int y) {
        String s = "";
        // Step n stands for n/2 seconds, e.g. 3 gives Vibrate 1.5 sec, and 0 turns vibration off.
        switch (this.value) {
            case 0: {
                s = "No vibra";
                break;
            }
            case 1: {
                s = "Vibrate 0.5 sec";
                break;
            }
            case 2: {
                s = "Vibrate 1 sec";
                break;
            }
            case 3: {
                s = "Vibrate 1.5 sec";
                break;
            }
            case 4: {
                s = "Vibrate 2 sec";
                break;
            }
            case 5: {
                s = "Vibrate 2.5 sec";
                break;
            }
            case 6: {
                s = "Vibrate 3 sec";
                break;
            }
            case 7: {
                s = "Vibrate 3.5 sec";
                break;
            }
            case 8: {
                s = "Vibrate 4 sec";
                break;
            }
            case 9: {
                s = "Vibrate 4.5 sec";
                break;
            }
            case 10: {
                s = "Vibrate 5 sec";
                break;
            }
        }
        final int stringWidth = this.labelFont.stringWidth(s);
        // Centres the label vertically in the item row below padding2, and horizontally within the
        // bar.
        y += this.padding2 + (this.itemHeight - this.fontHeight) / 2;
        Theme.drawTextLeft(graphics, this.labelFont, this.theme.whiteColor, this.barWidth, s, this.barX + (this.barWidth - stringWidth) / 2, y);
    }
}
