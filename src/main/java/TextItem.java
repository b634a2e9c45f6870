/*
 * A one-line menu item that paints a frame and its main text, with a gradient fill when active and
 * a gradient frame otherwise. It also stores a second string for getAltValue, which the
 * single-text constructor makes equal to the main text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A menu item showing a single line of text.
public final class TextItem extends Item {
    private String value;
    private String altValue;
    private Font font;
    private int fontHeight;
    private int textPadding = 2;


    TextItem(Theme t, ItemController controller, String text) {
        super(t, controller);
        font = theme.getMediumBoldFont();
        fontHeight = font.getHeight();
        value = text;
        altValue = value;
    }

    TextItem(Theme t, ItemController controller, String normalValue, String altValue) {
        super(t, controller);
        font = theme.getMediumBoldFont();
        fontHeight = font.getHeight();
        value = normalValue;
        this.altValue = altValue;
    }

    final String getTypeName() { return "StringItem"; }

    final String getValue() { return value; }

    final String getAltValue() { return altValue; }
    
    /**
     * For example, a 16-pixel font with padding 2 gives 16 + 4 = 20 pixels.
     */
    final int getContentHeight() { return fontHeight + (textPadding << 1); }
 
    final void paint(Graphics g) { paintContent(g); }

    public final void paintContent(Graphics g) {
        int currX = getX(), currY = getY();
        int itemWidth = getWidth();
        
        layout(itemWidth);

        // The height is read only after layout has run with the current width.
        int itemHeight = getHeight();

        if (isActive() == false)
            Theme.drawGradientFrame(g, currX, currY-1, itemWidth, itemHeight + 1, theme);
        else {
            // The active fill starts one row above the item and is one row taller. The gradient is
            // inset by one pixel inside it, leaving a frame-colored border on every side.
            Theme.fillColorRect(g, currX, currY-1, itemWidth, itemHeight + 1, theme.frameColor);
            Theme.drawGradientVertical(g, currX+1, currY, itemWidth-2, itemHeight-1, theme.altEnd, theme.altStart);
        }

        // Draw the text vertically centered in the item
        Theme.drawTextLeft(g, font, theme.whiteColor, itemWidth - (textPadding << 1), value, currX + textPadding,
            currY + ((itemHeight - fontHeight) / 2));
    }
}
