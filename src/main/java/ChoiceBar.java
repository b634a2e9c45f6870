import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Gauge whose range is the list of added items; value is an index into items and values.
 */
public class ChoiceBar extends GaugeItem {

	// ---------------------------------------------------------------------------

	// the selectable value names
	private Vector items = new Vector();
	
	// the selectable values
	private Vector values = new Vector();
	
	// the height of the thumb slider
	private int thumbHeight = 5;

	// ---------------------------------------------------------------------------

	ChoiceBar (Theme theme, ItemController itemController, String title, String name) {
		super (theme, itemController, title, name, 0, 0, 0);
	} // end of CONSTRUCTOR

	// ---------------------------------------------------------------------------	
	
	public final void addItem (String item, String value) {
		items.addElement(item);
		values.addElement(value);		
		// Each item widens the range by one, so the index stays within 0 and size minus one.
		this.maxValue = items.size() - 1;
	} // end of addItem ()

	// ---------------------------------------------------------------------------

	final int getContentHeight () {
		// Adds the thumb row under the inherited label row.
		return thumbHeight + super.getContentHeight();
	} // end of getContentHeight ()

	// ---------------------------------------------------------------------------
	
	final void paintContent (Graphics g, int clipX, int clipY, int y) {
		
		layoutBar(clipX, clipY, y);
		drawArrows(g, y);
		
		// title of this choicebar
		if (items.size() > 0) {
			String title = (String) items.elementAt(value);
			g.setColor(theme.whiteColor);
			g.setFont(labelFont);
			int width = labelFont.stringWidth(title);
			// Trims one character at a time until the label fits the bar; an empty result stops
			// the loop.
			while (true) {
				if (width <= barWidth) {
					g.drawString(title, barX + (barWidth - width) / 2, y + padding2, 0);
					break;
				} else {
					title = title.substring(0, title.length() - 1);
					width = labelFont.stringWidth(title);						
				} // end if
				if (title.length() == 0) break;
			} // end while
		} // end if
		
		// the bar width of all items, we need an interspace of one pixel per item
		int itemBarWidth = (int) (( (float) (barWidth - items.size()) / (float) items.size()));
		
		for (int i = 0; i < items.size(); i ++) {
			// the item
			g.setColor(theme.frameColor);
			g.drawRect(barX + i * (itemBarWidth + 1), y + padding2 + itemHeight, itemBarWidth, thumbHeight);
			// the cursor
			if (i == value) {
				// The cursor is two gradients meeting in the middle; the second takes the odd
				// pixel when itemBarWidth - 1 is odd.
				Theme.drawGradientHorizontal(g, barX + i * (itemBarWidth + 1) + 1, y + padding2 + itemHeight + 1, (itemBarWidth - 1) / 2, thumbHeight - 1, theme.disabledColor, theme.panelColor);
				Theme.drawGradientHorizontal(g, barX + i * (itemBarWidth + 1) + 1 + (itemBarWidth - 1) / 2, y + padding2 + itemHeight + 1, itemBarWidth - 1 - (itemBarWidth - 1) / 2, thumbHeight - 1, theme.panelColor, theme.disabledColor);
			} // end if			
		} // end for
		
	} // end of paintContent ()

	// ---------------------------------------------------------------------------

	public final int size () {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		} // end if
	} // end of size ()

	// ---------------------------------------------------------------------------

	public final String getValue (int index) {
		return (String) values.elementAt(index);
	} // end of getValue ()

	// ---------------------------------------------------------------------------

	// handle screen touch
	public final boolean handlePress (int x, int y) {
		
		// The active state is read before super.handlePress, which may activate the bar on this
		// touch.
		boolean wasActive = isActive();
		
		// click arrow buttons
		super.handlePress(x, y);
		
		if (this.contains(x, y) == false) return false;
		
		// do not change the value of this bar if it is just invoked
		if (wasActive == false) return true;
		
		// barX of -1 means no layout has been done yet, so there are no bars to hit.
		if (barX == -1) return true;
		
		// Step per item including the one-pixel gap, matching the spacing in paintContent.
		int itemWidth = (int) (( (float) (barWidth - items.size()) / (float) items.size())) + 1;
		
		// 	click into the choice bar
		if ((x >= barX) && (x <= barX + barWidth) &&
			(y >= rowY + padding2) && (y <= rowY + padding2 + itemHeight + thumbHeight)) {
			// Index from the offset into the bar, e.g. offset 50 with step 25 gives 2.
			int index = (int) Math.floor( ((float) (x - barX) / (float) itemWidth));
			setValue(minValue + index);
			return true;
		} // end if

		// click left arrow button
		if ((x <= barX - padding2) &&
			(y >= rowY + padding2) && (y <= rowY + padding2 + itemHeight)) {
			decrement();
			return true;
		} // end if

		// click right arrow button
		if ((x >= barX + barWidth + padding2) &&
			(y >= rowY + padding2) && (y <= rowY + padding2 + itemHeight)) {
			increment();
			return true;
		} // end if
		
		// ignore touches outside this form item
		return true;
		
	} // end of handlePress ()
	
	
	// ------------------------------------------------------------------------------------

	final boolean selectByText (String content) {
		for (int i = 0; i < this.size(); i ++) {
			String value = this.getValue(i);
			if (value.equals(content)) {
				setValue(i);
				return true;
			} // end if
		} // end for
		
		// if the content value could not be selected set the ChoiceBar to the last item
		setValue(this.size() - 1);	
		
		return false;
	} // end of selectByText ()
	
	// ---------------------------------------------------------------------------

} // end of CHOICE BAR
