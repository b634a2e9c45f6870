import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 
 * Popup list for the action bar menus
 */
final class PopupList extends UiItem{

	private ActionBar owner;//owner
	private Vector items;//items in the list
	private Font font;//font used in the list
	private int padding = 4;//inner padding for each list data
	private int totalHeight=0;//total height of the list
	private int fontHeight;//font height
	private int rowHeight;//row height
	private int itemCount;//number of items in the list
	private int maxWidth;//max name width
	private int selected = 0;//selected item
	private int topIndex = 0; //Current index of the top item
	private int visibleCount = 0;
	private boolean alignRight;
       	
	PopupList(ActionBar ownerUI, ActionBar owner,Theme theme,Vector list, 
			int selected,int w, int h, int sx, int sy, boolean alignRight)
	{
	super(theme, w,h, sx, sy);//height and width decided for the basics
	this.selected = selected;
	// A stored selection past the end is clamped to the last item. With an empty list this leaves
	// -1.
	if(this.selected>=list.size())
		this.selected=list.size()-1;
	this.owner = owner;
	this.items = list;
	itemCount= items.size();
	this.font = theme.getMediumBoldFont();
	this.fontHeight = font.getHeight();
	this.rowHeight = (fontHeight)+ (padding << 1);
	if(ActionBar.getCanvas(this.owner).hasPointerEvents())
		this.rowHeight+=8;
	totalHeight=rowHeight*itemCount;
	
	this.alignRight=alignRight;
	
	for(int i=0;i<items.size();i++)
	{
		LabelItem item=(LabelItem)items.elementAt(i);
		int itemWidth;
		if((itemWidth=font.stringWidth(item.name)+ (padding << 1))>maxWidth) 
		maxWidth=itemWidth;
	}
	// A list shorter than the given height shrinks and moves down, so its bottom stays at sy+h,
	// just above the bar.
	if(totalHeight<h){ super.setHeight(totalHeight);setY(sy+h-totalHeight);
	}
	if(maxWidth<w){setWidth(maxWidth);}
				
	visibleCount = getHeight()/rowHeight;
	
	// When not all rows fit, one row's worth of space is given up to the two half-row scroll
	// arrows at the top and bottom.
	if(visibleCount>=itemCount) visibleCount=itemCount;
	else visibleCount--;
	
	if(this.alignRight)
		setX(sx+w-getWidth());
		
	}

	/**
	 * Paints a single option
	 * @param g Graphics
	 * @param item LabelItem
	 * @param x int
	 * @param y int
	 * @param isHighlighted boolean
	 */
	private void paintRow(Graphics g, LabelItem item, int x, int y, boolean isHighlighted) {
	    final int w = this.getWidth();
	    if (isHighlighted) {
	    	if(alignRight)
	    	{
	      Theme.fillColorRect(g, x, y, w, this.rowHeight, this.theme.dimmedTextColor);
	      Theme.drawGradientHorizontal(g, x+1, y+1,w-2, rowHeight-2, 
				this.theme.highlightColor,this.theme.cursorColor);
	    	}
	    	else
	    	{
	    	Theme.fillColorRect(g, x, y, w, this.rowHeight, this.theme.altBackground);
	      Theme.drawGradientHorizontal(g, x+1, y+1,w-2, rowHeight-2, 
				this.theme.cursorColor,this.theme.highlightColor);
	    	}
	    	
	    } 

	    else {
	      Theme.drawColorFrame(g, x, y, w, this.rowHeight, theme.altBackground);
	    }
	    g.setColor(this.theme.whiteColor);
		g.setFont(this.font);
		if(ActionBar.getCanvas(this.owner).hasPointerMotionEvents())
	    g.drawString(item.name, x+padding,  y  + padding+4,
		           0);
		 else
		 g.drawString(item.name, x+padding,  y  + padding,
		           0);
	  }

	/**
	 * paints markup items list
	 */
	
	final void paintList(Graphics g) {
	//top left offset
		int x=getX();
		int y=getY();
		int h=getHeight();
		int w=getWidth();
	    	
	    g.setFont(this.font);
	    if(visibleCount!=itemCount)
	    {
	    // The box covers the visible rows plus one row for the two half-height arrows, and it is
	    // drawn bottom-aligned.
	    int totalsize=rowHeight*(visibleCount)+rowHeight;
		if(alignRight)
		Theme.drawAltBoxInverted(g,x,y+h-totalsize,w,totalsize, theme);
		else
		Theme.drawAltBox(g,x,y+h-totalsize,w,totalsize, theme);
	    	// This works out to y+h-rowHeight/2, the top of the bottom "down" arrow strip.
	    	int arrowY = y+totalsize+(h-totalsize)-rowHeight/2;
	    	Theme.fillColorRect(g, x, arrowY, w, rowHeight/2, this.theme.dimmedTextColor);
		  Theme.fillColorRect(g, x+1, 1+arrowY, w-2, rowHeight/2-1, this.theme.selectedStart);

		  g.setColor(this.theme.dimmedTextColor);
	    	int arrowHalfWidth=rowHeight/2-4;
	    	g.fillTriangle(x+1+(w-2)/2-arrowHalfWidth,arrowY+2, x+1+(w-2)/2+arrowHalfWidth,arrowY+2, x+1+(w-2)/2,arrowY+rowHeight/2-2);
	    	int rowY=arrowY;
	    // Rows are painted bottom-up from just above the down arrow, so the last visible item is
	    // lowest.
	    for (int i = topIndex+visibleCount-1; i >= topIndex; i--) {
	    	rowY=rowY-rowHeight;
	      paintRow(g, (LabelItem)items.elementAt(i),x,rowY, (i == this.selected));
	    }
	    
	    arrowY=rowY-rowHeight/2;
	    Theme.fillColorRect(g, x, arrowY, w, rowHeight/2, this.theme.dimmedTextColor);
		  Theme.fillColorRect(g, x+1, arrowY+1, w-2, rowHeight/2-2, this.theme.selectedStart);

		  g.setColor(this.theme.dimmedTextColor);
	    	arrowHalfWidth=rowHeight/2-4;
	    	g.fillTriangle(x+1+(w-2)/2-arrowHalfWidth,arrowY+rowHeight/2-2, x+1+(w-2)/2+arrowHalfWidth,arrowY+rowHeight/2-2, x+1+(w-2)/2,arrowY+2);
	    	
		}
		else
		{
		if(alignRight)
		Theme.drawAltBoxInverted(g,x,y,w,rowHeight*(itemCount), theme);
		else
		Theme.drawAltBox(g,x,y,w,rowHeight*(itemCount), theme);
	    	
		    for (int i = 0; i < itemCount; i++) {
		      paintRow(g, (LabelItem)items.elementAt(i),x,y  + (i * rowHeight), (i == this.selected));
		    }
		}
	  }
	
	//Events
	
	/**
	 * This method is called when a pointer press event is detected
	 * @param x int
	 * @param y int
	 * @return boolean
	 */
	
	public final boolean handlePress(int x, int y) {
		if (!super.handlePress(x, y)) {
		  return false;
		}
		int oy=y-getY();
		int h=getHeight();
		if(visibleCount!=itemCount)
	    {
	    	
	    	// Taps on the bottom arrow strip or above the top arrow strip are not row hits.
	    	if(oy>h-rowHeight/2)
			return false;
	    	
		int rowsTop=h-rowHeight/2-rowHeight*(visibleCount);
	    	if(oy<rowsTop)
			return false;
	    	
	    	// The rows start at rowsTop, below the top arrow strip. For example, with h 100, rowHeight
	    	// 20 and visibleCount 4, rowsTop is 10 and oy 75 gives (75-10)/20 = 3, so the selection is
	    	// topIndex+3, the bottom row.
	    	selected=topIndex+(oy-rowsTop)/rowHeight;
	    	owner.repaintPopup();
	    	
	    	return true;
	    }
	    else
		{
	    	// With all rows shown, counting from the bottom maps the lowest row to itemCount-1; the
	    	// 1 keeps a row's first pixel in that row.
	    	selected=itemCount-(h-oy-1)/rowHeight-1;
			owner.repaintPopup();
	    	return true;
	    }
	  }
	
	/**
	 * This method is called when is a pointer hold event is detected
	 * @param x int
	 * @param y int
	 * @return boolean
	 */
	public final boolean isPressed(int x, int y) {
		if (!super.isPressed(x, y))
		return false;
		int oy=y-getY();
		int h=getHeight();
		if(visibleCount!=itemCount)
	    {
	    	
	    	if(oy>h-rowHeight/2)
			return false;
	    	
	    	int rowsTop=h-rowHeight/2-rowHeight*(visibleCount);
	    	if(oy<rowsTop)
			return false;
	    	
	    	selected=topIndex+(oy-rowsTop)/rowHeight;
			owner.repaintPopup();
	    	return true;
	    }	    	
		else
		{
	    	selected=itemCount-(h-oy-1)/rowHeight-1;
			owner.repaintPopup();
	    	return true;
		}
	  }
	
	/**
	 * This method is called when a pointer release event is detected
	 * @param x int
	 * @param y int
	 * @return boolean
	 */
	
	public final boolean handleRelease(int x, int y) {
		if (!super.handleRelease(x, y)) {
	      return false;
	    }
		int oy=y-getY();
		int h=getHeight();
		
		if(visibleCount!=itemCount)
	    {
	    	
	    	if(oy>h-rowHeight/2)
	    	{
			// A release on an arrow strip scrolls by one, as a DOWN or UP game action would, and
			// is reported as no selection.
			processKey(6); // down
			return false;
	    	}    	
	    	
	    	int rowsTop=h-rowHeight/2-rowHeight*(visibleCount);
	    	if(oy<rowsTop)
	    	{processKey(1); return false;} // up
	    			
	    	selected=topIndex+(oy-rowsTop)/rowHeight;
			owner.repaintPopup();
			// A release on a row selects it and fires it, which closes the popup and sends the
			// item key.
			processKey(8); // fire
			
	    	return true;
	    }
	    else
		{
	    	selected=itemCount-(h-oy-1)/rowHeight-1;
			owner.repaintPopup();
			processKey(8); // fire
	    	return true;
	    }
	}
	
	/**
	 * This method processes the popup action
	 * 
	 */
	
	public final boolean processKey(int keyCode) {
		int gameAction= owner.toGameAction(keyCode);
		// game action DOWN
		if(gameAction==6)
		{
			// DOWN at the last item wraps to the top. Otherwise the window scrolls once the
			// selection passes the last visible row.
			if(this.selected==this.itemCount-1)
			{
			this.selected=0;
			this.topIndex=0;
			owner.repaintPopup();
			return true;
			}
			this.selected++;
			if(this.selected-this.topIndex >= visibleCount)
				this.topIndex++;
			owner.repaintPopup();
			return true;
		}
		// game action UP
		if(gameAction==1)
		{
			if(this.selected==0)
			{
			this.selected=this.itemCount-1;
			// UP at the first item wraps to the end, with the window showing the last visibleCount
			// rows.
			this.topIndex=this.itemCount-this.visibleCount;
			owner.repaintPopup();
			return true;
			}
			this.selected--;
			if(this.selected-this.topIndex<0)
				this.topIndex--;
			owner.repaintPopup();
			return true;
		}
		// game action FIRE
		if(gameAction==8)
		{
			owner.closePopup();
			owner.repaintPopup();
			// An empty list (selection -1, or 0 after DOWN) closes the popup without sending a command.
			if(selected>=0 && selected<itemCount)
			{
				LabelItem item=(LabelItem)items.elementAt(selected);
				ActionBar.getListener(owner).onCommand(item.key);
				return true;
			}
			else
				return false;
				
		}
		
		// Any other key closes the popup without choosing an item.
		owner.closePopup();
		owner.repaintPopup();
		return true;
	}

	

	final int getSelectedIndex()
	{
		return selected;
	}

	final boolean isLeftAligned()
	{
		if(alignRight)
			return false;
		else
			return true;
	}
}
