/*
 * Draws an integer value between a minimum and a maximum as a horizontal bar with an arrow on each
 * side, and lets keys or taps change it. paintContent lays the bar out from the column width
 * through layoutBar. The press handlers later hit-test against those stored positions (barX,
 * barWidth, rowY), so a gauge not yet painted ignores taps on the bar. Every change goes through
 * setValue, which clamps the value into range and hands the item to the controller through
 * openItem. The fill colour shades from the theme's disabled colour toward its panel colour as the
 * value rises.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GaugeItem
    extends FittedTextItem
{
    /**
     * Bar height in pixels; the constructor grows it so the label font fits with 2 pixels to spare
     * above and below.
     */
    protected int itemHeight = 16;
    protected int padding2 = 3;

    protected int minValue = 0;
    protected int maxValue = 10;
    protected int value = 0;
    /**
     * Bar geometry set on each paint; -1 until the first paint, which handlePress checks before
     * hit-testing the bar.
     */
    protected int barX = -1;
    protected int barWidth = -1;
    protected int rowY = -1;

    protected Font labelFont;
    /**
     * Text drawn instead of a number when the value equals the minimum; labelWidth caches its
     * width for centring.
     */
    private String labelText = "Off";
    private int labelWidth = 0;

    int fontHeight;

    GaugeItem(Theme t, ItemController c, String n, String content, int min, int max, int current) {
        super(t, c, n, content);

        this.minValue = min;
        this.maxValue = max;
        this.value = current;

        this.labelFont = this.theme.getMediumBoldFont();

        // Example: a 15 pixel font raises itemHeight from 16 to 19.
        if (this.itemHeight - 4 < this.labelFont.getHeight()) {
            this.itemHeight = this.labelFont.getHeight() + 4;
        }
        this.labelWidth = this.labelFont.stringWidth(this.labelText);

        this.fontHeight = this.labelFont.getHeight();
    }

    final String getTypeName() {
        return "GaugeItem";
    }

    final void setLabelText(String text) {
        this.labelText = text;
        this.labelWidth = this.labelFont.stringWidth(this.labelText);
    }

    final void layout(int vPadding) {
        super.layout(vPadding);
    }

    protected final void layoutBar(int w, int x, int y) {
        this.rowY = y;

        // Each side keeps itemHeight + 1 + padding2 pixels for an arrow. Example: w 200, x 0,
        // itemHeight 16, padding2 3 gives barX 20 and barWidth 200 - 32 - 2 - 6 = 160, leaving 20
        // pixels on the right too.
        this.barX = x + this.itemHeight + 1 + this.padding2;

        this.barWidth = w - (this.itemHeight << 1) - 2 - (this.padding2 << 1);
    }

    void drawLabel(Graphics g, int y) {
        if (this.labelText.length() > 0) {
            g.setFont(this.labelFont);
            g.setColor(this.theme.whiteColor);

            // At the minimum the fixed label is centred over the bar; any other value shows, for
            // example, "3/10" for value 3 and maximum 10.
            if (this.value == this.minValue) {
                if (this.labelText.length() > 0) {

                    g.drawString(this.labelText, this.barX + (this
                        .barWidth - this.labelWidth) / 2, y + this.padding2 + ((this.itemHeight - this.fontHeight) / 2), 0);
                }
            } else {

                String text = String.valueOf(Integer.toString(this.value)) + "/" + Integer.toString(this.maxValue);
                int width = this.labelFont.stringWidth(text);

                g.drawString(text, this.barX + (this
                    .barWidth - width) / 2, y + this.padding2 - 2 + ((this.itemHeight + 2 - this.fontHeight) / 2), 0);
            }
        }
    }

    /**
     * Arrows are drawn only while the gauge is active; each triangle has its flat side 2 *
     * padding2 away from the bar and its tip pointing outward by itemHeight * 0.866 pixels.
     */
    final void drawArrows(Graphics g, int y) {
        if (isActive()) {
            g.setColor(this.theme.whiteColor);

            g.fillTriangle(this.barX - (
                this.padding2 << 1), y + this.padding2, this.barX - (this.padding2 << 1), y + this.padding2 + this.itemHeight - 2, this.barX - (this.padding2 << 1) - (int)(this.itemHeight * 0.866D), y + this.padding2 + ((this.itemHeight - 2) / 2));

            g.fillTriangle(this.barX + (
                this.padding2 << 1) + this.barWidth, y + this.padding2, this.barX + (this.padding2 << 1) + this.barWidth, y + this.padding2 + this.itemHeight - 2, this.barX + (this.padding2 << 1) + this.barWidth + (int)(this.itemHeight * 0.866D), y + this.padding2 + ((this.itemHeight - 2) / 2));
        }
    }

    void paintContent(Graphics g, int columnWidth, int x, int rowY) {
        layoutBar(columnWidth, x, rowY);

        // Bar colour is interpolated between the two theme colours by the current value
        g.setColor(this.theme.disabledColor);
        // Setting a theme colour on the Graphics and reading it back splits it into red, green and
        // blue components.
        int red = g.getRedComponent();
        int green = g.getGreenComponent();
        int blue = g.getBlueComponent();

        g.setColor(this.theme.panelColor);
        int redEnd = g.getRedComponent();
        int greenEnd = g.getGreenComponent();
        int blueEnd = g.getBlueComponent();

        int deltaRed = redEnd - red;
        int deltaGreen = greenEnd - green;
        int deltaBlue = blueEnd - blue;

        // Each component moves by its share of the range. Example: red going from 0 to 200 over a
        // range of 0 to 10, with value 5, gives 5 * 20 = 100. maxValue must exceed minValue, since
        // the integer division for valueWidth below throws on a zero range.
        int dRed = (int)((this.value - this.minValue) * ((float)deltaRed / (this.maxValue - this.minValue)));
        int dGreen = (int)((this.value - this.minValue) * ((float)deltaGreen / (this.maxValue - this.minValue)));
        int dBlue = (int)((this.value - this.minValue) * ((float)deltaBlue / (this.maxValue - this.minValue)));

        g.setColor(red + dRed, green + dGreen, blue + dBlue);
        int endColor = g.getColor();

        // Filled width in proportion to the value; with barWidth 160 and value 5 of 10 it is 80
        // pixels.
        int valueWidth = (this.value - this.minValue) * this.barWidth / (this.maxValue - this.minValue);

        g.setColor(this.theme.titleColor);
        // Two nested outlines surround the bar: the inner one in the title colour and the outer
        // one in the frame colour.
        g.drawRect(this.barX - 1, rowY + this.padding2 - 1, this.barWidth + 1, this.itemHeight + 1);
        g.setColor(this.theme.frameColor);
        g.drawRect(this.barX - 2, rowY + this.padding2 - 2, this.barWidth + 2, this.itemHeight + 2);

        Theme.drawGradientHorizontal(g, this.barX, rowY + this.padding2, valueWidth, this.itemHeight, this.theme.disabledColor, endColor);

        drawArrows(g, rowY);
        drawLabel(g, rowY);
    }

    int getContentHeight() {
        // Bar height plus padding above and below, on top of the text height from the parent.
        return this.itemHeight + (this.padding2 << 1) + super
            .getContentHeight();
    }

    public final int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
        // Out-of-range input is clamped rather than rejected; for example, 12 with maximum 10
        // becomes 10.
        if (this.value > this.maxValue) this.value = this.maxValue; 
        if (this.value < this.minValue) this.value = this.minValue; 
        this.controller.openItem(this);
    }

    protected final void increment() {
        // ++ may push the field past maxValue for a moment; setValue clamps it back, so at the
        // maximum the value stays put.
        setValue(++this.value);
    }

    protected final void decrement() {
        setValue(--this.value);
    }

    public final boolean processKey(int key) {
        // The parent gets the key first; only when it does not handle the key do the mapped RIGHT
        // and LEFT actions step the value. A key the parent handles still makes this method return
        // false.
        if (!super.processKey(key)) {
            int action;
            if ((action = this.controller.mapKey(key)) == Canvas.RIGHT) {
                increment();
                return true;
            }  if (action == Canvas.LEFT) {
                decrement();
                return true;
            }
        }
        return false;
    }

    public boolean handlePress(int x, int y) {
        // The active state is read before the parent handles the press, so a tap that finds the
        // gauge inactive returns true without changing the value.
        boolean active = isActive();
        super.handlePress(x, y);

        if (!contains(x, y)) return false;

        if (!active) return true;

        if (this.barX == -1) return true;

        if (x >= this.barX && x <= this.barX + this.barWidth && y >= this.rowY + this.padding2 && y <= this.rowY + this.padding2 + this.itemHeight) {

            // Position maps to a value with one added before truncation. Example: range 0 to 10,
            // barWidth 160, tap 80 pixels in gives 0.5 * 10 + 1 = 6. Results under 1.4, the first
            // 6 pixels here, snap to 0 so the minimum can be reached. The right end gives 11,
            // which setValue clamps to 10.
            float range = (float)(x - this.barX) / this.barWidth;
            float value = (this.maxValue - this.minValue) * range + 1.0F;
            if (value < 1.4D) value = 0.0F;

            setValue((int)value + this.minValue);
        }

        // Taps left of the bar beyond the padding gap step down, and taps to its right step up;
        // these zones lie outside the bar's x range, so a tap changes the value at most once.
        if (x <= this.barX - this.padding2 && y >= this.rowY + this.padding2 && y <= this.rowY + this.padding2 + this.itemHeight)
        {
            decrement();
        }
        if (x >= this.barX + this.barWidth + this.padding2 && y >= this.rowY + this.padding2 && y <= this.rowY + this.padding2 + this.itemHeight)
        {
            increment();
        }
        return true;
    }

    public final boolean isPressed(int x, int y) {
        boolean active = isActive();
        if (!super.isPressed(x, y)) return false; 
        if (!active) return true;

        // Same mapping as handlePress, applied whenever the point is inside the bar; the arrow
        // zones are not handled here.
        if (x >= this.barX && x <= this.barX + this.barWidth && y >= this.rowY + this.padding2 && y <= this.rowY + this.padding2 + this.itemHeight) {

            float range = (float)(x - this.barX) / this.barWidth;
            float value = (this.maxValue - this.minValue) * range + 1.0F;
            if (value < 1.4D) value = 0.0F;

            int newValue = (int)value + this.minValue;

            if (newValue > this.maxValue) newValue = this.maxValue;

            setValue(newValue);
        }
        return true;
    }
}
