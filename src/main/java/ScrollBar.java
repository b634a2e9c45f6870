/*
 * Vertical scroll bar that keeps a pixel offset into a Scrollable's content and draws a thumb
 * scaled by bar height over content height. A tap above or below the thumb pages by one bar
 * height, a drag moves the offset in proportion, and both push the new offset to the target
 * through scrollTo. setScrollOffset only updates the bar from outside. paint sets thumbHeight,
 * which handlePress then reads.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends UiItem {

	private int offset;
	private int thumbHeight;
	private int barWidth;
	private FramedArea thumbPainter;
	private Scrollable target;
	

	ScrollBar(Theme theme, int x, int y, int width, int height, Scrollable target) {
		super(theme, x, y, width, height);
		this.target = target;
		thumbPainter = new FramedArea(theme, 0, 0, 0, 0);
	}

	public final void setWidth(int width) {
		super.setWidth(width);
		barWidth = getWidth(); 
	}
	
	final void setScrollOffset(int newOffset) {
		offset = newOffset;
		int contentHeight = target.getContentHeight();
		if (offset < 0) offset = 0;
		int itemHeight = getHeight();
		// Clamps the offset so the bar's height of content still fits below it.
		if (offset > contentHeight - itemHeight) offset = contentHeight - itemHeight; 
	}

	final int getScrollOffset() {
		return offset;
	}
	
	public final boolean handlePress(int x, int y) {
		if (!super.handlePress(x, y)) return false;
		getX();
		y -= getY();
		int itemHeight = getHeight();
		// Thumb top in bar pixels is offset * (height − 2) / contentHeight; an offset of 300 on a
		// 102-pixel bar over 1000 pixels of content gives 30.
		int barTop    = offset * (itemHeight - 2) / target.getContentHeight();

		if (y >= barTop && y <= barTop + thumbHeight) return true;
		if (y < barTop) {
			// Paging up moves back by one bar height, stopping at 0; paging down mirrors this,
			// stopping at the last full view.
			int newOffset = offset - itemHeight;
			if (newOffset < 0) newOffset = 0;
			target.scrollTo(newOffset);
			offset = newOffset;
			return true;
		} else
		if (y > barTop + thumbHeight) {
			int newOffset = offset + itemHeight;
			if (newOffset > target.getContentHeight() - itemHeight) newOffset = target.getContentHeight() - itemHeight;
			target.scrollTo(newOffset);
			offset = newOffset;
			return true;
		}
		return false;
	}
	
	public final boolean isPressed(int x, int y) {
		if (!super.isPressed(x, y)) return false;
		int contentHeight = target.getContentHeight();
		// The drag step is scaled by contentHeight / height, so moving 10 pixels on a 100-pixel
		// bar over 500 pixels of content scrolls 50 pixels.
		int dy = y - pressedY;
		pressedY = y;
		int itemHeight = getHeight();
		offset += dy * contentHeight / itemHeight;
		if (offset < 0) offset = 0;
		if (offset > contentHeight - itemHeight) offset = contentHeight - itemHeight; 
		target.scrollTo(offset);
		return true;
	}

	final void paint(Graphics g) {
		int itemHeight = getHeight();
		int barWidth = getWidth();
		int barX = getX();
		int barY = getY();

		int contentHeight = target.getContentHeight();
		// Thumb height is height * (height − 2) / contentHeight; a 102-pixel bar over 1000 pixels
		// of content gives 10.
		thumbHeight = (itemHeight * (itemHeight - 2)) / contentHeight;
		int barTop    = offset * (itemHeight - 2) / contentHeight;

		g.setColor(theme.gradientEnd);
		g.fillRect(barX, barY, barWidth, itemHeight);
		g.setColor(theme.frameColor);
		g.drawRect(barX, barY, barWidth-1, itemHeight-1);
		thumbPainter.setHeight(thumbHeight);
		// The thumb width comes from the barWidth field set in setWidth, not the local variable of
		// the same name.
		thumbPainter.setWidth(this.barWidth - 2);
		thumbPainter.setPosition(barX + 1, barY + 1 + barTop);
		thumbPainter.drawBorder(g);
	}

}
