/*
 * Shows a label field with an integer right-aligned in a large bold font, and edits it by digit
 * keys, directional actions or taps. Typed digits go through appendDigit and are counted in
 * entryMode, so the second digit in a row completes the entry through the controller's onSelect.
 * While active, the number sits in a highlighted box.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class IntItem
    extends LabelField
{
    private Font valueFont = this.theme.getLargeBoldFont();

    IntItem(Theme theme, ItemController controller, String text, String shortText) {
        super(theme, controller, text, shortText);
    }

    final String getTypeName() {
        return "IntItem";
    }

    public final void paintContent(Graphics g) {
        super.paintContent(g);

        int itemWidth = getWidth();
        int itemHeight = getHeight();

        int itemX = getX();
        int itemY = getY();

        g.setFont(this.valueFont);

        int fontH = this.valueFont.getHeight();

        String valueText = Integer.toString(this.value);
        int textW = this.valueFont.stringWidth(valueText);

        int hPadding = this.hPadding;
        if (isActive()) {

            // The highlight is a title-coloured box padded by hPadding around the number, overlaid
            // by two mirrored vertical gradients that meet in the selected text colour at the
            // middle of the text.
            Theme.fillColorRect(g, itemX + itemWidth - (hPadding << 1) - textW - hPadding, itemY + ((itemHeight - fontH) / 2) - hPadding, textW + (hPadding << 1), fontH + (hPadding << 1), this.theme.titleColor);

            Theme.drawGradientVertical(g, itemX + itemWidth - (hPadding << 1) - textW - hPadding / 2, itemY + ((itemHeight - fontH) / 2) - hPadding / 2, textW + hPadding, fontH / 2 + hPadding / 2, this.theme.itemTextColor, this.theme.itemTextSelected);

            Theme.drawGradientVertical(g, itemX + itemWidth - (hPadding << 1) - textW - hPadding / 2, itemY + ((itemHeight - fontH) / 2) + fontH / 2, textW + hPadding, fontH / 2 + hPadding / 2, this.theme.itemTextSelected, this.theme.itemTextColor);
        }

        g.setColor(this.theme.whiteColor);
        // Zero is shown as "Inf" while the item is not being edited
        if (this.value == 0 && !isActive()) {
            String valueIt = "Inf";
            textW = this.valueFont.stringWidth(valueIt);
            g.drawString(valueIt, itemX + itemWidth - textW - (hPadding << 1), itemY + ((itemHeight - fontH) / 2), 0);

        }
        else {

            g.drawString(valueText, itemX + itemWidth - textW - (hPadding << 1), itemY + ((itemHeight - fontH) / 2), 0);
        }

        // Reserves the drawn text's width plus four paddings on the right, recomputed on every
        // paint.
        this.rightInset = textW + (hPadding << 2);
    }

    public final void onShow() {}

    public final void onHide() {}

    /**
     * The left action raises the value, capped at 99; the right action lowers it, floored at 0.
     */
    public final void onLeftAction() {
        if (++this.value > 99) this.value = 99;

    }

    public final void onRightAction() {
        if (--this.value < 0) this.value = 0;

    }
    public final boolean handlePress(int x, int y) {
        boolean res;
        // A tap starts digit entry over, so the next digit counts as the first of two.
        this.entryMode = 0;

        res = super.handlePress(x, y);

        // Returns false for a point outside the item even if the parent reported true.
        if (!contains(x, y)) return false;

        return res;
    }

    public final boolean processKey(int key) {
        int action;
        if (!isActive()) return false;

        int digit;
        // Example: two digits typed in a row make entryMode reach 2, which resets it and hands off
        // through onSelect; after one digit the controller only gets openItem.
        if ((digit = digitValue(key)) != -1) {
            this.value = appendDigit(this.value, digit);
            this.entryMode++;
            if (this.entryMode == 2) {
                this.entryMode = 0;
                this.controller.onSelect();
            } else {
                this.controller.openItem(this);
            }
            return true;
        }
        // Any other key breaks a digit sequence.
        this.entryMode = 0;

        // Action 2 hides the previous item and goes back, and 5 shows the next item and selects; 1
        // and 6 step the value and report the item through openItem.
        if ((action = this.controller.mapKey(key)) == 2) {

            if (this.prevItem != null) this.prevItem.onHide(); 
            this.controller.onBack();
            return true;
        }
        if (action == 5) {

            if (this.nextItem != null) this.nextItem.onShow(); 
            this.controller.onSelect();
            return true;
        }
        if (action == 1) {

            onLeftAction();
            this.controller.openItem(this);
            return true;
        }
        if (action == 6) {

            onRightAction();
            this.controller.openItem(this);
            return true;
        }

        return false;
    }
}
