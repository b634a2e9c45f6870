import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Two-choice row with a Yes and a No check box; arrows beside it show when the item is active.
 */
public final class YesNoChoiceItem extends FittedTextItem {
    private Font font;
    private boolean yesSelected;
    private int padding5 = 3;
    private int iconSize = 16;
    private int yesX = -1;
    private int choiceWidth = -1;
    private int rowY = -1;

    public YesNoChoiceItem(final Theme theme, final ItemController controller, final String s, final String s2, final boolean yesSelected) {
        super(theme, controller, s, s2);
        this.font = this.theme.getSmallFont();
        this.yesSelected = yesSelected;
        // The box grows to the font height so the label never sticks out of it.
        if (this.font.getHeight() > this.iconSize) {
            this.iconSize = this.font.getHeight();
        }
    }

    final String getTypeName() {
        return "YesNoChoiceItem";
    }

    final int getContentHeight() {
        return this.iconSize + (this.padding5 << 1) + super.getContentHeight();
    }

    private void drawChoice(final Graphics graphics, final String s, final boolean b, int n, final int n2, final int n3) {
        final int stringWidth = this.font.stringWidth(s);
        final int n4 = this.iconSize + (this.padding5 << 1) + stringWidth;
        int n5 = n2;
        // When the label fits, it is centred in its half and the drawing width narrows to the
        // label.
        if (n4 < n) {
            final int n6 = n2 + (n - n4) / 2;
            n = n4;
            n5 = n6;
        }
        Theme.drawTextLeft(graphics, this.font, this.theme.whiteColor, n, s, n5 + this.iconSize + this.padding5, n3 + this.padding5);
        graphics.setColor(this.theme.frameColor);
        graphics.drawRect(n5, n3 + this.padding5, this.iconSize - 1, this.iconSize - 1);
        if (b) {
            Theme.fillColorRect(graphics, n5 + 1, n3 + this.padding5 + 1, this.iconSize - 2, this.iconSize - 2, this.theme.panelColor);
        }
    }

    final void paintContent(final Graphics graphics, final int n, final int n2, final int n3) {
        // Positions are stored at paint time so handlePress can hit-test; before the first paint
        // they hold -1.
        this.yesX = n2 + this.iconSize + (this.padding5 << 1);
        this.choiceWidth = n - (this.iconSize << 1) - (this.padding5 << 2);
        this.rowY = n3;
        this.drawChoice(graphics, "Yes", this.yesSelected, this.choiceWidth / 2, this.yesX, this.rowY);
        this.drawChoice(graphics, "No", !this.yesSelected, this.choiceWidth / 2, this.yesX + this.choiceWidth / 2, this.rowY);
        if (this.isActive()) {
            graphics.setColor(this.theme.titleColor);
            // Triangles 0.866 of the box wide, pointing out on each side to show that either arrow
            // flips the choice.
            graphics.fillTriangle(this.yesX - (this.padding5 << 1), this.rowY + this.padding5, this.yesX - (this.padding5 << 1), this.rowY + this.padding5 + this.iconSize - 2, this.yesX - (this.padding5 << 1) - (int) (this.iconSize * 0.866), this.rowY + this.padding5 + (this.iconSize - 2) / 2);
            graphics.fillTriangle(this.yesX + (this.padding5 << 1) + this.choiceWidth, this.rowY + this.padding5, this.yesX + (this.padding5 << 1) + this.choiceWidth, this.rowY + this.padding5 + this.iconSize - 2, this.yesX + (this.padding5 << 1) + this.choiceWidth + (int) (this.iconSize * 0.866), this.rowY + this.padding5 + (this.iconSize - 2) / 2);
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

    public final boolean processKey(final int n) {
        // A key the base class consumed is reported as handled.
        if (super.processKey(n)) {
            return true;
        }
        final int mapKey = this.controller.mapKey(n);
        // Only mapped keys 2 and 5 toggle; other keys pass on.
        if (mapKey != 2 && mapKey != 5) {
            return false;
        }
        this.yesSelected = !this.yesSelected;
        this.controller.openItem(this);
        return true;
    }

    public final boolean handlePress(final int n, final int n2) {
        final boolean active = this.isActive();
        super.handlePress(n, n2);
        if (!this.contains(n, n2)) {
            return false;
        }
        // The first tap only activates the item; choices change on later taps.
        if (!active) {
            return true;
        }
        if (n2 < this.rowY) {
            return false;
        }
        // Taps left or right of the choices hit the arrows and toggle; taps inside pick the half
        // they land in.
        if (n < this.yesX) {
            this.toggleSelection();
            return true;
        }
        if (n > this.yesX + this.choiceWidth) {
            this.toggleSelection();
            return true;
        }
        if (n < this.yesX + this.choiceWidth / 2) {
            this.yesSelected = true;
            this.controller.openItem(this);
        }
        if (n > this.yesX + this.choiceWidth / 2) {
            this.yesSelected = false;
            this.controller.openItem(this);
        }
        return true;
    }
}
