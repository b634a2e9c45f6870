/**
 * Base for drawable items, holding the theme, a bounding box and the last press point. contains,
 * handlePress and handleRelease test a point against the box with inclusive edges, x to x + width
 * and y to y + getHeight(), reading height through the overridable getHeight. Example: an item at
 * x 0 of width 10 accepts x from 0 to 10. handlePress records the point when inside and -1
 * otherwise, and handleRelease clears it. isPressed is true only when both recorded coordinates
 * differ from -1. processKey reports every key as handled unless overridden.
 */
public abstract class UiItem {
    protected Theme theme;
    private int width;
    private int height;
    private int x;
    private int y;
    private int pressedX;
    protected int pressedY;

    public void setWidth(int w) {
        this.width = w;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    final void setX(int x1) {
        this.x = x1;
    }

    final int getX() {
        return this.x;
    }

    void setY(int y1) {
        this.y = y1;
    }

    final int getY() {
        return this.y;
    }

    final void setPosition(int x1, int y1) {
        setX(x1);
        setY(y1);
    }

    UiItem(Theme t, int w, int h, int x1, int y1) {
        this.theme = t;
        setWidth(w);
        setHeight(h);
        setX(x1);
        setY(y1);
    }

    public final boolean contains(int x1, int y1) {
        if (x1 < this.x) return false; 
        if (x1 > this.x + this.width) return false; 
        if (y1 < this.y) return false; 
        if (y1 > this.y + getHeight()) return false; 
        return true;
    }

    public boolean handlePress(int x1, int y1) {
        this.pressedX = -1;
        this.pressedY = -1;
        
        if (x1 < this.x) return false; 
        if (x1 > this.x + this.width) return false; 
        if (y1 < this.y) return false; 
        if (y1 > this.y + getHeight()) return false; 
        
        this.pressedX = x1;
        this.pressedY = y1;
        return true;
    }

    public boolean handleRelease(int x1, int y1) {
        this.pressedX = -1;
        this.pressedY = -1;
        
        if (x1 < this.x) return false; 
        if (x1 > this.x + this.width) return false; 
        if (y1 < this.y) return false; 
        if (y1 > this.y + getHeight()) return false; 
        
        return true;
    }

    public boolean isPressed(int x1, int y1) {
        return ((this.pressedX == -1 || this.pressedY == -1) && false) == (this.pressedX == -1 || this.pressedY == -1);
    }

    public boolean processKey(int k) {
        return true;
    }

    final int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }
}
