/*
 * Draws a titled item: a title line picked to fit the width, an optional underline below it, and
 * under both a body that a subclass paints through the four-argument paintContent. Both layout and
 * paint go through updateLayout, which reruns chooseText only when the width differs from
 * lastWidth or no font has been picked yet, so font and shownText are state shared by every method
 * here. getContentHeight reads that state, so before the first layout the font is null and the
 * title line adds no height.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class FittedTextItem extends Item {

    /**
     * Subclass hook for the body: it gets the width inside the padding and a y already past the
     * title block and the top padding.
     */
    abstract void paintContent(Graphics g, int width, int x, int y);
    /**
     * fullText and shortText are the two candidates; shownText is the one chooseText picked last
     * and is what gets drawn.
     */
    protected String fullText;
    protected String shortText;
    protected String shownText;
    /**
     * Cache key for chooseText; the first call still runs because font starts null.
     */
    private int lastWidth = 0;
    private Font font;
    private int spacing = 2;
    private int underlineHeight = 3;
    private boolean flag = false;
    /**
     * Read at paint time and by getContentHeight; with showUnderline off the title is centred and
     * no bar is drawn.
     */
    public boolean showText = true;
    public boolean showUnderline = true;

    void layout(int width) {
        super.layout(width);
        updateLayout(width);
    }

    public FittedTextItem(Theme theme, ItemController controller, String title, String hint) {
        super(theme, controller);
        fullText = title;
        shortText = hint;
        shownText = fullText;
    }

    /**
     * Tries candidates from largest to smallest: full text in medium font, short text in medium
     * font, full text in small font, then short text in small font with no check. A fit needs
     * strictly less than width, so at width 100 a 100-pixel title is rejected; if nothing fits,
     * the small short text is kept even when it overflows.
     */
    private void chooseText(int width) {
        font = theme.getMediumFont();
        int fullWidth = font.stringWidth(fullText);
        if (fullWidth < width) {
            shownText = fullText;
            return;
        }

        font = theme.getMediumFont();
        int shortWidth = font.stringWidth(shortText);
        if (shortWidth < width) {
            shownText = shortText;
            return;
        }

        font = theme.getSmallFont();
        fullWidth = font.stringWidth(fullText);
        if (fullWidth < width) {
            shownText = fullText;
            return;
        }

        shownText = shortText;
    }

    /**
     * Returns font height plus underline plus spacing, which layout discards; its real effect is
     * refreshing font and shownText.
     */
    private int updateLayout(int width) {
        if (width != lastWidth || font == null) {
            chooseText(width);
            lastWidth = width;
        }
        int h = font.getHeight() + underlineHeight + spacing;
        return h;
    }

    /**
     * Example with both switches on, spacing 2, underline 3 and a 14-pixel font: 3 + 2 + 14 = 19,
     * and Item.getHeight then adds twice the padding.
     */
    int getContentHeight() {
        int h = 0;
        if (showUnderline) {
            h += underlineHeight;
        }
        h += spacing;
        if (font != null && showText) {
            h += font.getHeight();
        }
        return h;
    }

    final void paint(Graphics g) {
        super.paint(g);
        paintContent(g);
    }

    public final void paintContent(Graphics g) {
        int width = getWidth();
        int x = getX();
        int y = getY();
        // Refreshing for the full width first makes font non-null before the height below uses it.
        updateLayout(width);

        int h = 0;
        if (showUnderline) {
            h += underlineHeight;
        }
        h += spacing;
        if (font != null && showText) {
            h += font.getHeight();
        }
        int totalHeight = h;

        // title area: padded width widened by the spacing on both sides
        int textAreaWidth = width - (padding << 1) + (spacing << 1);
        // Example with width 100, padding 5 and spacing 2: the text area is 100 - 10 + 4 = 94 wide
        // and starts at x + 7.
        int textX = x + padding + spacing;
        int textY = y;
        // Picks the title again for the text area width, so font, shownText and lastWidth end up
        // sized for it.
        updateLayout(textAreaWidth);
        if (lastWidth != textAreaWidth) {
            lastWidth = textAreaWidth;
            chooseText(textAreaWidth);
        }
        if (showText) {
            g.setFont(font);
            g.setColor(theme.whiteColor);
            if (showUnderline) {
                g.drawString(shownText, textX, textY, 0);
            } else {
                int textWidth = font.stringWidth(shownText);
                g.drawString(shownText, textX + (textAreaWidth - textWidth) / 2, textY, 0);
            }
        }
        if (showUnderline) {
            // With the numbers above the bar starts at x + 9, sits spacing pixels below the font
            // height, and is 94 - 2 - 7 = 85 pixels wide.
            g.fillRect(textX + spacing, textY + font.getHeight() + spacing, textAreaWidth - spacing - (textX - x), underlineHeight);
        }
        // The body starts below the title block plus the top padding and spans the width between
        // the paddings.
        paintContent(g, width - (padding << 1), x + padding, y + totalHeight + padding);
    }
}
