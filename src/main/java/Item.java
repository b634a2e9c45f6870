/*
 * Base for focusable rows on a form: each item keeps a focus flag, a padding and links to its
 * neighbours, and reports user actions to an ItemController. Height is the subclass's content
 * height plus padding on both sides. paint reruns layout with the current width before drawing a
 * normal or pressed frame, so a subclass that overrides layout is refreshed on every paint.
 * Presses and keys go to the superclass check first and are handled here only when it accepts
 * them.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class Item extends UiItem {

    abstract String getTypeName();

    abstract int getContentHeight();

    public abstract void paintContent(Graphics g);

    /**
     * Empty hooks for subclasses to override; getFont returns null unless overridden.
     */
    void onShow() {
    }

    void onHide() {
    }

    Font getFont() {
        return null;
    }

    void setFont(Font font) {
    }
    private boolean focused = false;
    protected ItemController controller;
    public int padding = 5;
    /**
     * Neighbour links set by the owning form; a null link ends movement in that direction.
     */
    protected Item prevItem;
    protected Item nextItem;

    void setPrevItem(Item prevItem) {
        this.prevItem = prevItem;
    }

    void setNextItem(Item nextItem) {
        this.nextItem = nextItem;
    }

    /**
     * Clears this item's focus before focusing the next one; at the end of the chain it returns
     * false and changes nothing.
     */
    final boolean moveNext() {
        if (nextItem == null) {
            return false;
        }
        setActive(false);
        nextItem.setActive(true);
        return true;
    }

    final boolean movePrev() {
        if (prevItem == null) {
            return false;
        }
        setActive(false);
        prevItem.setActive(true);
        return true;
    }

    final void setController(ItemController controller) {
        this.controller = controller;
    }

    void layout(int w) {
        setWidth(w);
    }

    void paint(Graphics g) {
        int x = getX();
        int y = getY();
        int width = getWidth();
        layout(width);

        int height = getHeight();

        if (!focused) {
            // Both frames start one pixel above y and are one pixel taller than getHeight.
            Theme.drawGradientFrame(g, x, y - 1, width, height + 1, theme);
        } else {
            Theme.drawPressedFrame(g, x, y - 1, width, height + 1, theme);
        }
    }

    Item(Theme theme, ItemController controller) {
        super(theme, 0, 0, 0, 0);
        this.controller = controller;
    }

    final int getHeight() {
        return (getContentHeight() + (padding << 1));
    }

    final boolean isActive() {
        return focused;
    }

    void setActive(boolean active) {
        this.focused = active;
    }

    /**
     * A press the superclass accepts on an unfocused item asks the controller to focus it and
     * returns true; on the focused item it returns false.
     */
    public boolean handlePress(int x, int y) {
        if (super.handlePress(x, y)) {
            if (!focused) {
                controller.focusItem(this);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Keys reach the controller only when the superclass accepts them and this item has focus;
     * mapped action 6 calls onSelect, action 1 calls onBack, and any other action returns false.
     */
    public boolean processKey(int key) {
        if (super.processKey(key)) {
            if (!focused) {
                return false;
            }
            int action = controller.mapKey(key);
            if (action == 6) {
                controller.onSelect();
                return true;
            }
            if (action == 1) {
                controller.onBack();
                return true;
            }
        }
        return false;
    }

    public int getActiveItemOffset() {
        return 0;
    }
}
