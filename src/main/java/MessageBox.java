/*
 * Shows a full-screen text message with its own title bar, soft key bar and, when the text is too
 * tall, a scroll bar, then returns to an earlier screen on a soft key command. appendText gathers
 * the text, and the first paint splits it into segments. countLines and paintText then walk those
 * segments with one wrap rule, one to measure and one to draw. scrollOffset is moved by keys,
 * drags and scrollTo, and each paint copies it into the scroll bar.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MessageBox extends Canvas implements Scrollable, CommandListener2
{

  /**
   * A Cursor with pos -1 is a forced line break; focused marks a word that has no space after it.
   */
  private Vector segments;
  
  /**
   * Only text present at the first paint is shown, because segments are never rebuilt once laidOut
   * is set.
   */
  private String text;
  
  private Font font;

  private int lineHeight;
  
  private int spaceWidth;
  
  private boolean laidOut = false;
  
  private Theme theme;

  private ActionBar softKeys;

  private ScrollBar scrollBar;
  
  private int titleHeight;

  private int scrollOffset = 0;
  
  /**
   * Starts at 20, so countLines keeps that margin before any scroll bar exists; a paint whose text
   * overflows sets it to a value from 10 to 15.
   */
  private int scrollBarWidth = 20;
  
  private int lastPointerY = -1;
  
  private int titleBarHeight = 0;
  
  private MITT listener = null;

  private Displayable returnTo = null;

  /**
   * Builds a medium-font box with an ok command, makes the box its own soft key listener and shows
   * it; the listener's renderer supplies the theme.
   */
  static void show(String title, String text, Displayable returnTo, MITT listener)
  {
    MessageBox mb;
    mb = new MessageBox(title, listener.renderer, 1);
    mb.setLeftSoftKey("ok", "Ok", "");
    mb.appendText(text);
    mb.setSoftKeyListener(mb);
    mb.listener = listener;
    mb.returnTo = returnTo;
    listener.show(mb);
  }
  
  MessageBox(String title, Theme theme, int fontSize)
  {
    super();
    
	this.setFullScreenMode(true);
    
	this.theme = theme;
	this.setTitle(title);
	
	text = new String();

	softKeys = new ActionBar(this, theme, 0, 32, 0, 0);
    // Sizes 0 to 4 pick small, medium, medium bold, large and large bold; any other value falls
    // back to medium.
    switch(fontSize)
	{
	  case 0:
		font = this.theme.getSmallFont();
	    break;
	  case 1:
        font = this.theme.getMediumFont();
	    break;
	  case 2:
        font = this.theme.getMediumBoldFont();
	    break;
	  case 3:
        font = this.theme.getLargeFont();
	    break;
	  case 4:
        font = this.theme.getLargeBoldFont();
	    break;
	  default:
		font = this.theme.getMediumFont();
	    break;
	}
	spaceWidth = font.stringWidth(" ");
	if(spaceWidth < 5)
	{
      spaceWidth = 5;
	}
    lineHeight = font.getHeight();
	segments = new Vector();
  }

  final void appendText(String text)
  {
    // Joins pieces with a space and a '|' marker, so each piece starts a new line; e.g. Hi then
    // There gives Hi |There, laid out as Hi, a break, then There.
    if(this.text.length() != 0)
	{
      this.text += " |";
	}
    this.text += text;
  }

  /**
   * Returns one more than the number of lines the wrap produces, wrapping at width minus
   * scrollBarWidth; e.g. one short word gives 2.
   */
  private int countLines(int width)
  {
    int lines;
	int lineCount = 0;
    int x = 0, max = width - scrollBarWidth;

    for(int i = 0; i < segments.size(); i++)
	{
	  Cursor c = (Cursor)segments.elementAt(i);

	  if(c.pos == -1)
	  {
        lineCount++;
        x = 0;
		continue;
	  }

	  // A segment wraps only when the line already holds something, so a word wider than the line
	  // keeps a line of its own; i-- retries the same segment at x 0.
	  if(x != 0 && x + c.width > max)
	  {
		x = 0;
        lineCount++;
        i--;
		continue;
	  }

	  x += c.width;
	  if(!c.focused)
	  {
        x+= spaceWidth;
	  }
	}
	lineCount++;
    lines  = lineCount + 1;
    return lines;
  }  

  protected final void keyReleased(int keyCode)
  {
  }

  protected final void keyPressed(int keyCode)
  {
	int action = getGameAction(keyCode);

	// Soft keys get the key first; the arrows scroll only after a paint has created the scroll
	// bar.
	if(softKeys.processKey(keyCode))
	{
      return;
	}
	if(scrollBar != null)
	{
      if(action == Canvas.DOWN)
	  {
        scrollBar.setScrollOffset(scrollOffset + lineHeight);
        scrollTo(scrollBar.getScrollOffset());
        repaint();
		return;
	  }
      else if(action == Canvas.UP)
	  {
        scrollBar.setScrollOffset(scrollOffset - lineHeight);
        scrollTo(scrollBar.getScrollOffset());
        repaint();
		return;
	  } 
	  else if(scrollBar.processKey(keyCode))
	  {
        return;
	  } 
    }
  }   

  protected final void pointerPressed(int x, int y) 
  {
    if(softKeys != null && softKeys.handlePress(x, y))
    {
      return;
    }
    if(scrollBar != null && scrollBar.handlePress(x, y))
    {
      return;
    }
    lastPointerY = y;
  }
   
  protected final void pointerDragged(int x, int y) 
  {
    if(softKeys.isPressed(x, y))
    {
      return;
    }
    if(scrollBar != null && scrollBar.isPressed(x, y))
    {
      return;
    }
    if(lastPointerY != -1)
    {
      int offset;
      // Moving the pointer up scrolls the text up; e.g. going from y 200 to 190 adds 10 to the
      // offset.
      offset = lastPointerY - y;
      lastPointerY = y;
      int height = getHeight();
      if(softKeys != null)
      {
        height -= softKeys.getHeight();
      }
      height -= titleBarHeight;
      // A step is dropped whole if it would go below 0 or reach the content height minus the
      // visible height; the next paint copies the new offset into the scroll bar.
      if(scrollOffset + offset < getContentHeight() - height && scrollOffset + offset >= 0)
      {
        scrollOffset += offset;
        repaint();
      }
    }
  }
 
  protected final void paint(Graphics g)
  {
    int bpos = 0, epos = 0, len;
    int textHeight;
	
    // Segments are built on the first paint with the same rules as TextItem2. The Cursor height
    // field holds the character count.
    if(!laidOut)
	{
	  // Each pass emits one segment: a break for '|', otherwise the text up to the nearer space or
	  // backslash; e.g. ab\cd ef gives ab with no space after it, then cd, then ef.
	  for(;;)
	  {
		// Text that ends in a space, a backslash or a '|' (or is empty) ends here.
		if(bpos >= text.length())
		{
		  laidOut = true;
		  break;
		}
		if(text.charAt(bpos) == '|')
		{
		  bpos++;
		  Cursor c = new Cursor(this);
          c.pos = -1;
          segments.addElement(c);
		  continue;
		}

		epos = text.indexOf(' ', bpos);
		int backslashPos = text.indexOf('\\', bpos);
		boolean softBreak = false;
    
        if(backslashPos < epos && backslashPos != -1)
		{
          epos = backslashPos; 
		  softBreak = true;
		}
		if(epos == -1 && backslashPos != -1)
		{
          epos = backslashPos; 
		  softBreak = true;
		}
		if(epos == -1)
		{
		  Cursor c = new Cursor(this);
          c.pos = bpos;
          c.height = text.length() - bpos;
          c.width = font.substringWidth(text, c.pos, c.height);
          segments.addElement(c);
		  laidOut = true;
		  break;
		}
		len = epos - bpos;
    	
        Cursor c = new Cursor(this);
	    c.pos = bpos; 
        c.height = len;
        c.width = font.substringWidth(text, c.pos, c.height);
        c.focused = softBreak;
        segments.addElement(c);
        bpos = epos + 1;
	  }
    }

	int width = getWidth(), height = getHeight();

    // clear
    g.setColor(theme.accentColor);
    g.fillRect(0, 0, width, height);

    // paint title
	titleHeight = 0;
    String title = getTitle();
	if (title != null && title.length() > 0)
	{
	  Font titleFont = theme.getMediumBoldFont();
	  titleBarHeight = titleFont.getHeight() + 4;
      Theme.fillColorRect(g, 0, 0, width, titleBarHeight, theme.frameColor);
      Theme.drawGradientVertical(g, 2, 2, width - 4, titleBarHeight - 4, theme.selectedEnd, theme.selectedStart);
      g.setFont(titleFont);
      g.setColor(theme.whiteColor);
      g.drawString(title, 4, 2, 0) ;
      titleHeight += titleBarHeight;
	}

    // soft key bar height
	int softKeysHeight = height / 9;
	if (softKeysHeight < 28)
	{
      softKeysHeight = 28;
	}
    softKeys.setHeight(softKeysHeight);

	// paint text
    textHeight = countLines(width) * lineHeight;
	
	// Text taller than the area between title and soft keys gets a scroll bar a tenth of the
	// screen width, clamped to 10 to 15 (e.g. 240 gives 15), and the text width shrinks by that
	// much.
	if (textHeight > height - titleHeight - softKeys.getHeight())
	{
      scrollBarWidth = width / 10;
      if (scrollBarWidth < 10)
	  {
        scrollBarWidth = 10;
	  }
      if (scrollBarWidth > 15)
	  {
        scrollBarWidth = 15;
	  }
      width -= scrollBarWidth;
      textHeight = countLines(width + scrollBarWidth) * lineHeight;
      textHeight += lineHeight;

	  if (scrollBar == null)
      {
        scrollBar = new ScrollBar(theme, scrollBarWidth, height - titleHeight - softKeysHeight, width, titleHeight, this);
      } else {
        scrollBar.setWidth(scrollBarWidth);
        scrollBar.setHeight(height - titleHeight - softKeysHeight);
      } 
      scrollBar.setScrollOffset(scrollOffset);
      scrollBar.paint(g);
	}

    // paintText narrows the clip to the text area, so the clip is saved and restored before the
    // soft key bar is drawn.
    int clipX = g.getClipX(), clipY = g.getClipY();
	int clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
	
	paintText(g, width, height, softKeysHeight);
	
	g.setClip(clipX, clipY, clipWidth, clipHeight);
	
	if (scrollBar == null)
	{
      softKeys.setWidth(width);
	} else
	{	
      softKeys.setWidth(width + scrollBar.getWidth());
	}
	
    softKeys.setPosition(0, height - softKeys.getHeight());
    softKeys.paintBar(g);
  }

  private void paintText(Graphics g, int width, int height, int softBarHeight)
  {
    int tx, ty, line = 0;
	
	// set clip for text
	g.setClip(0, titleHeight, width, height - titleHeight - softBarHeight);

	g.setColor(theme.whiteColor);
	g.setFont(font);
	tx = 2;

	for (int i = 0; i < segments.size(); i++)
	{
      Cursor c = (Cursor)segments.elementAt(i);
	  if (c.pos == -1)
	  {
		++line;
		tx = 2;
		continue;
	  }
	  if (tx > 2 && tx + c.width > width)
	  {
        tx = 2;
		++line;
		--i;
		continue;
	  }
      ty = line * lineHeight + titleHeight - scrollOffset;
	  if(ty + lineHeight - titleHeight > 0 && ty < height - softBarHeight)g.drawSubstring(text, c.pos, c.height, tx, ty, 0);
	  tx += c.width;
	  if (!c.focused)
	  {
		// The pen advances by spaceWidth, which can be wider than the space glyph drawn here.
		if(ty + lineHeight - titleHeight > 0 && ty < height - softBarHeight)g.drawString(" ", tx, ty, 0);
        tx += spaceWidth;
      }
    }
  }
  
  public final int getContentHeight()
  {
    return countLines(getWidth()) * lineHeight;
  }

  public final void scrollTo(int offset)
  {
    scrollOffset = offset;
    repaint();
  }
  public final void setSoftKeyListener(CommandListener2 softKeyListener)
  {
    softKeys.setListener(softKeyListener);
  }
  public final void setLeftSoftKey(String command, String label, String image)
  {
    softKeys.setMiddleCommand(command, label, image);
  }
  public final void setRightSoftKey(String command, String label, String image)
  {
    softKeys.setRightCommand(command, label, image);
  }
  /**
   * Any command string shows returnTo again, but only when show has set both the listener and
   * returnTo.
   */
  public final void onCommand(String command)
  {
    if(listener != null && returnTo != null)
	{
      listener.show(returnTo);
	  return;
	}
  }
}
