/*
 * Draws a bottom soft-key bar split into three equal slots, each holding an optional command, and
 * turns presses and keys into listener calls carrying the command's key. The left and right slots
 * can instead hold item lists that open as a PopupList drawn above the bar; while a popup is open,
 * events the bar itself rejects are forwarded to it. closePopup stores the popup's selection per
 * side, so reopening a menu starts on the item last chosen. PopupList reaches the canvas and
 * listener through the static accessors.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ActionBar extends UiItem {
private LabelItem leftCommand;
private LabelItem middleCommand;
private LabelItem rightCommand;
private Vector leftItems;//Items for left menu
private Vector rightItems;//Items for right menu
private Canvas canvas;
private CommandListener2 listener;
/**
 * Height of the popup area above the bar; it stays 0 until setHeight or setPopupOffset is called.
 */
private int popupOffset=0;
/**
 * Remembered selections for each menu, written by closePopup and passed back into the next
 * PopupList.
 */
private int leftSelected=0;
private int rightSelected=0;
private PopupList popup;

/**
 * Constructor
 * */
ActionBar(Canvas canvas, Theme theme, int width, int height, int x, int y) {
	super(theme, width, height, x, y);
	this.canvas=canvas;
}

/**
 * Sets the bar height 
 * */
public final void setHeight(int height)
{
	super.setHeight(height);
	// The popup area defaults to twice the bar height, e.g. a 20 pixel bar gives a 40 pixel popup
	// area.
	popupOffset=height<<1;
}

/**
 * Translates a key code to its game action,
 * or returns the key code if it has none.
 */
public final int toGameAction(int keyCode){
	int key = keyCode;
	try {
	// getGameAction throws IllegalArgumentException for a code that is not a valid key and returns
	// 0 when the key has no game action; both cases keep the raw key code.
	key = canvas.getGameAction(keyCode);
	} catch (IllegalArgumentException e) {
	}
	if (key == 0){
	key = keyCode;
	} 
	return key;
}

/**
 * Sets the vertical popup offset
 **/
public final void setPopupOffset(int offset)
{
popupOffset=offset;
}


/**
 * Clear the items in action bar 
 * */
public final void clear() {
leftItems = null;
rightItems = null;
middleCommand = null;
leftCommand = null;
rightCommand = null;
// A call to clear leaves any open popup in place.
System.gc();
}

/**
 * Clear the right items in action bar 
 * */
public final void clearRightItems() {
rightItems = null;
System.gc();
}

/**
 * Add an item to the left menu list
 *
 **/
public final void addLeftItem(String name,String text, String bkey) {
		if (leftItems == null) {
			leftItems=new Vector();
		}
			LabelItem item = new LabelItem(this, name, text, bkey, theme);
			leftItems.addElement(item);
		}

/**
 * Add an item to the right menu list
 *
 **/
public final void addRightItem(String name, String text, String bkey) {
		if (rightItems == null) {
			rightItems=new Vector();
		}
			LabelItem item = new LabelItem(this, name, text, bkey, theme);
			rightItems.addElement(item);
		}

public final void setLeftCommand(String name, String text, String ckey) {
	// An empty name removes the command, leaving its slot blank and its press ignored.
	if(name.length()==0){leftCommand = null;return;}
		this.leftCommand = new LabelItem(this, name, text, ckey, theme);
	}

public final void setMiddleCommand(String name, String text, String ckey) 
	{
	if(name.length()==0){middleCommand = null;return;}
		this.middleCommand = new LabelItem(this, name, text, ckey, theme);
	}

public final void setRightCommand(String name, String text, String ckey) 
	{
	if(name.length()==0){rightCommand = null;return;}
		this.rightCommand = new LabelItem(this, name, text, ckey, theme);
	}

public final void setListener(CommandListener2 listener) 
	{
		this.listener = listener;
	}

/**
 * Paints the bar, its commands and the open popup
 */
final void paintBar(Graphics g) {
	int sx = getX();
		int sy= getY();
		int w = getWidth();
		int h = getHeight();
		Theme.fillColorRect(g,sx, sy,w,h,theme.separatorColor);
		// Two mirrored gradients meet at the center, so the bar is lightest in the middle.
		Theme.drawGradientHorizontal(g, sx+1, sy+1, (w-2)/2, h-2, 
		theme.softKeyColor,theme.softKeyHighlight);
		Theme.drawGradientHorizontal(g, sx+(w-2)/2, sy+1, (w-2)/2+1, h-2, 
		theme.softKeyHighlight,theme.softKeyColor);
	// Each command gets a third of the width less insets, e.g. a 240 pixel bar gives 75 pixel
	// labels at offsets 2, 83 and 163.
	if(leftCommand!=null) leftCommand.paint(g, sx+2, sy+2,w/3-5,h-4,theme);
	if(middleCommand!=null) middleCommand.paint(g, sx+w/3+3, sy+2,w/3-5,h-4,theme);
	if(rightCommand!=null) rightCommand.paint(g, sx+w/3+w/3+3, sy+2,w/3-5,h-4,theme);
	Theme.drawSeparator(g, sx+w/3-1, sy+3, 2, h-6, theme);
	Theme.drawSeparator(g, sx+w/3+w/3-1, sy+3, 2, h-6, theme);
	// The popup is painted last so it lies over the bar and content.
	if(popup!=null)
	{
		popup.paintList(g);
	}
	}

final void repaintPopup()
{
	// With no popup, the whole canvas is repainted; after closePopup this clears the area the
	// popup covered, which is why callers close first and repaint second.
	if(popup==null)
		canvas.repaint();
	else
		canvas.repaint(popup.getX(), popup.getY(), popup.getWidth(), popup.getHeight());
}

/**
 * Handle pointer pressed event. 
 */
public final boolean handlePress(int pointerX, int y) {
	
	if (!super.handlePress(pointerX, y))
	{
	// A press outside the bar goes to the open popup, which moves its selection.
	if(popup==null)
		return false;
	popup.handlePress(pointerX, y);
	repaintPopup();
	return true;
	}
	//action for the press
	if(listener==null)
	return false;
	int sx=getX();
	int sy=getY();
	int w = getWidth();
	// The slot is picked by thirds of the width, e.g. with w 240, pointerX 100 falls in the middle
	// slot (80 to 159).
	if (pointerX<w/3)
	{
		// A side with menu items toggles its popup instead of sending its command.
		if(leftItems != null)
		{
			if(popup!=null)
			{
				closePopup();
				repaintPopup();
			}
			else
			{
				// The popup spans the full bar width and sits popupOffset pixels above the bar;
				// PopupList shrinks it to fit its items.
				popup = new PopupList(this, this, theme,leftItems, leftSelected, w, popupOffset, sx, sy- popupOffset,false);
				repaintPopup();
			}
			
			return true;
		}// else process the left key action
		if(leftCommand!=null)
		listener.onCommand(leftCommand.key);	
		return true;
	}
	else
	if (pointerX<w*2/3 && pointerX>=w/3)
	{
		if(middleCommand!=null)
		listener.onCommand(middleCommand.key);	
		return true;
	}
	else
	if (pointerX>=w*2/3)
	{
		if(rightItems != null)
		{
			if(popup!=null)
			{
				closePopup();
				repaintPopup();
			}
			else
			{
				popup = new PopupList(this, this,  theme,rightItems, rightSelected, w, popupOffset, sx, sy- popupOffset,true);
				repaintPopup();
			}
			return true;
		}// else process the right key action
		if(rightCommand!=null)
		listener.onCommand(rightCommand.key);	
		return true;
	}
	
	return true;
}

/**
 * Handle pointer release event.
*/
public final boolean handleRelease(int pointerX, int y) {
	if (!super.handleRelease(pointerX,y))
	{
	if(popup==null)
		return false;
	if(popup.handleRelease(pointerX,y))
		closePopup();	
	repaintPopup();		
	return true;
	}
	return true;
}

/**
 * Handle pointer press lasted event. 
 */
public final boolean isPressed(int pointerX, int y) {
	if (!super.isPressed(pointerX, y))
	{
	if(popup==null)
		return false;
	if(popup.isPressed(pointerX, y))
		repaintPopup();		
	return true;
	}
	return true;
}

/**
 * Processes a key press for the bar or its open popup
 * 
 */
public final boolean processKey(int keyCode) {
	//action for the press
	if(listener==null)
	return false;
	
	// The raw key is mapped to an internal value for the switch; the popup is still given the raw
	// code because it converts keys itself.
	int key= DeviceInfo.getInstance(canvas).toInternalKey(keyCode);
	
	if(popup!=null)
	{
	// While a popup is open it consumes every key.
	popup.processKey(keyCode);
	return true;	
	}
	
	
	// key values as mapped by KeyMap
	switch (key)
	{
	// Key 225 sends the middle command, -202 works the right slot and -201 the left slot, as in
	// handlePress.
	case 225:
		if(middleCommand!=null)
		listener.onCommand(middleCommand.key);	
		return true;	
	case -202:
		{
		if(rightItems!=null)
		{
			if(popup!=null)
			{
				closePopup();
				repaintPopup();
			}
			else
			{
				int sx=getX();
				int sy=getY();
				int w = getWidth();
				popup = new PopupList(this, this, theme,rightItems, rightSelected, w, popupOffset, sx, sy- popupOffset,true);
				repaintPopup();
			}
			return true;
		}// else process the right key action
		if(rightCommand!=null)
		listener.onCommand(rightCommand.key);
		return true;
		}
	case -201:
		{
			if(leftItems!=null)
		{
			if(popup!=null)
			{
				closePopup();
				repaintPopup();	
			}
			else
			{
				int sx=getX();
				int sy=getY();
				int w = getWidth();
				popup = new PopupList(this, this, theme,leftItems, leftSelected, w, popupOffset, sx, sy- popupOffset, false);
				repaintPopup();
			}
			return true;
		}// else process the left key action
		if(leftCommand!=null)
		listener.onCommand(leftCommand.key);
		return true;
		}
		}
	
		return false;
}

final void closePopup()
{
	if(popup==null)
		return;

	// The popup's side decides which remembered selection is updated.
	if(popup.isLeftAligned())
		leftSelected=popup.getSelectedIndex();
	else
		rightSelected=popup.getSelectedIndex();

	popup=null;

}

final boolean isPopupOpen()
{
	if(popup==null)
		return false;
	else
		return true;
}

static Canvas getCanvas(ActionBar bar)
{
	return bar.canvas;
}

static CommandListener2 getListener(ActionBar bar)
{
	return bar.listener;
}
}
