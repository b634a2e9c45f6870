/*
 * Draws a Yes and a No checkbox side by side under the item's fitted text and fills the box that
 * matches yesSelected. paintContent records where the row was drawn (yesX, choiceWidth, rowY), and
 * handlePress tests taps against those values, so taps map to choices only after a paint. LEFT and
 * RIGHT keys and taps change the choice and report the item through controller.openItem.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class YesNoChoiceItem extends FittedTextItem {
    private Font font;
    private boolean yesSelected;
    private int margin = 3;
    /**
     * Side of each checkbox, raised to the small font's height if that is taller.
     */
    private int iconSize = 16;
    /**
     * Row geometry from the last paint; these stay -1 until the first paint.
     */
    private int yesX = -1;
    private int choiceWidth = -1;
    private int rowY = -1;

    public YesNoChoiceItem(final Theme theme, final ItemController controller, final String title, final String hint, final boolean yesSelected) {
        super(theme, controller, title, hint);
        this.font = this.theme.getSmallFont();
        this.yesSelected = yesSelected;
        if (this.font.getHeight() > this.iconSize) {
            this.iconSize = this.font.getHeight();
        }
    }

    final String getTypeName() {
        return "YesNoChoiceItem";
    }

    final int getContentHeight() {
        // Adds one checkbox row, with a margin above and below, to the base content.
        return this.iconSize + (this.margin << 1) + super.getContentHeight();
    }

    private void drawChoice(final Graphics graphics, final String label, final boolean checked, int width, final int x, final int y) {
        final int stringWidth = this.font.stringWidth(label);
        final int neededWidth = this.iconSize + (this.margin << 1) + stringWidth;
        int boxX = x;
        // A choice narrower than its half is centred in it. With half 100 and a label 20 wide, the
        // choice needs 16+6+20 = 42, so the box starts 29 in.
        if (neededWidth < width) {
            final int centredX = x + (width - neededWidth) / 2;
            width = neededWidth;
            boxX = centredX;
        }
        Theme.drawTextLeft(graphics, this.font, this.theme.whiteColor, width, label, boxX + this.iconSize + this.margin, y + this.margin);
        graphics.setColor(this.theme.frameColor);
        graphics.drawRect(boxX, y + this.margin, this.iconSize - 1, this.iconSize - 1);
        if (checked) {
            Theme.fillColorRect(graphics, boxX + 1, y + this.margin + 1, this.iconSize - 2, this.iconSize - 2, this.theme.panelColor);
        }
    }

    final void paintContent(final Graphics graphics, final int width, final int x, final int y) {
        // An arrow slot of iconSize plus two margins is kept on each side. Width 200 with the
        // defaults gives yesX = x+22 and choiceWidth 156, so each half is 78.
        this.yesX = x + this.iconSize + (this.margin << 1);
        this.choiceWidth = width - (this.iconSize << 1) - (this.margin << 2);
        this.rowY = y;
        this.drawChoice(graphics, "Yes", this.yesSelected, this.choiceWidth / 2, this.yesX, this.rowY);
        this.drawChoice(graphics, "No", !this.yesSelected, this.choiceWidth / 2, this.yesX + this.choiceWidth / 2, this.rowY);
        if (this.isActive()) {
            graphics.setColor(this.theme.titleColor);
            // An active item shows an arrow on each side, pointing outward. 0.866 times iconSize
            // is the depth of an equilateral triangle standing on that side.
            graphics.fillTriangle(this.yesX - (this.margin << 1), this.rowY + this.margin, this.yesX - (this.margin << 1), this.rowY + this.margin + this.iconSize - 2, this.yesX - (this.margin << 1) - (int) (this.iconSize * 0.866), this.rowY + this.margin + (this.iconSize - 2) / 2);
            graphics.fillTriangle(this.yesX + (this.margin << 1) + this.choiceWidth, this.rowY + this.margin, this.yesX + (this.margin << 1) + this.choiceWidth, this.rowY + this.margin + this.iconSize - 2, this.yesX + (this.margin << 1) + this.choiceWidth + (int) (this.iconSize * 0.866), this.rowY + this.margin + (this.iconSize - 2) / 2);
        }
    }

    public final void setYesSelected(final boolean yesSelected) {
        this.yesSelected = yesSelected;
    }

    public final boolean isYesSelected() {
        return this.yesSelected;
    }

    private void toggleSelection() {
        this.yesSelected = !this.yesSelected;
        this.controller.openItem(this);
    }

    public final boolean processKey(final int key) {
        // A key the base class consumed is reported as handled.
        if (super.processKey(key)) {
            return true;
        }
        final int action = this.controller.mapKey(key);
        // Only the LEFT and RIGHT game actions toggle; other keys pass on.
        if (action != Canvas.LEFT && action != Canvas.RIGHT) {
            return false;
        }
        this.yesSelected = !this.yesSelected;
        this.controller.openItem(this);
        return true;
    }

    public final boolean handlePress(final int x, final int y) {
        // Activity is read before the base class handles the press, so the press that activates
        // the item does not also change the choice.
        final boolean active = this.isActive();
        super.handlePress(x, y);
        if (!this.contains(x, y)) {
            return false;
        }
        if (!active) {
            return true;
        }
        // Presses above the row are not handled here, and presses in an arrow slot toggle. Presses
        // in a half pick that answer; one exactly on the midpoint changes nothing but is still
        // consumed.
        if (y < this.rowY) {
            return false;
        }
        if (x < this.yesX) {
            this.toggleSelection();
            return true;
        }
        if (x > this.yesX + this.choiceWidth) {
            this.toggleSelection();
            return true;
        }
        if (x < this.yesX + this.choiceWidth / 2) {
            this.yesSelected = true;
            this.controller.openItem(this);
        }
        if (x > this.yesX + this.choiceWidth / 2) {
            this.yesSelected = false;
            this.controller.openItem(this);
        }
        return true;
    }
}
