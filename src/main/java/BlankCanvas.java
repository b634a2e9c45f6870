import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// A canvas that draws nothing.
public final class BlankCanvas extends Canvas {

    /**
     * Draws nothing, so the screen keeps whatever the platform clears it to.
     */
    protected final void paint(Graphics g) {
    }
}
