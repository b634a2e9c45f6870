/*
 * Shows a block of small-font text as a list item, wrapped to the item's width. The constructor
 * splits the text into segments once, using the same space, backslash and '|' markers as
 * MessageBox. getContentHeight and paintContent then walk those segments with one shared wrap
 * rule: one sizes the item and the other draws it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextItem2 extends LabelField
{

  private String text2;
  
  private Font font;

  /**
   * A LayoutCell with pos -1 is a forced line break; otherwise pos and span select a word in
   * text2, width is its pixel width, and enabled means no space follows it.
   */
  private Vector segments = new Vector();

  private boolean laidOut;
  
  private int spaceWidth;
  
  TextItem2(Theme theme, ItemController controller, String text2)
  {
    super(theme, controller, "", "");
    this.text2 = text2;
    font = theme.getSmallFont();
    spaceWidth = font.stringWidth(" ");
    layout();
  }

  final String getTypeName()
  {
    return "TextItem";
  }
  
  private void layout()
  {
    if(laidOut)
	{
	  return;
	}

	int bpos = 0, epos = 0, len;
    
	for(;;)
	{
	  // Text that ends in a space, a backslash or a '|' (or is empty) ends here.
	  if(bpos >= text2.length())
	  {
		laidOut = true;
		break;
	  }
	  if(text2.charAt(bpos) == '|')
	  {
		bpos++;
		LayoutCell lc = new LayoutCell(this);
        lc.pos = -1;
        segments.addElement(lc);
		continue;
	  }

	  epos = text2.indexOf(' ', bpos);
	  int slashPos = text2.indexOf('\\', bpos);
	  boolean noSpaceAfter = false;
    
      // The nearer of a space or a backslash ends the word; a backslash also marks the cell so no
      // space is added, e.g. ab\cd gives ab and cd drawn touching.
      if(slashPos != -1 && (slashPos < epos || epos == -1))
	  {
        epos = slashPos; 
		noSpaceAfter = true;
	  }

	  if(epos == -1)
	  {
		LayoutCell lc = new LayoutCell(this);
        lc.pos = bpos;
        lc.span = text2.length() - bpos;
        lc.width = font.substringWidth(text2, lc.pos, lc.span);
        segments.addElement(lc);
		laidOut = true;
		break;
	  }

	  len = epos - bpos;
    	
      LayoutCell lc = new LayoutCell(this);
	  lc.pos = bpos; 
      lc.span = len;
      lc.width = font.substringWidth(text2, lc.pos, lc.span);
      lc.enabled = noSpaceAfter;
      segments.addElement(lc);
      bpos = epos + 1;
    }
  }

  /**
   * Counts lines the way paintContent wraps them, at the item's own width; empty text still counts
   * one line, so the height is never below one font height.
   */
  final int getContentHeight()
  {
    int height;
    int lineCount = 0;
	int width = getWidth();
    int x = 0;

	for (int i = 0; i < segments.size(); i++)
	{
      LayoutCell lc = (LayoutCell)segments.elementAt(i);

	  if (lc.pos == -1)
	  {
        lineCount++;
        x = 0;
		continue;
	  }

	  if (x != 0 && x + lc.width > width)
	  {
		x = 0;
        lineCount++;
        i--;
		continue;
	  }

	  x += lc.width;
	  if (!lc.enabled)
	  {
        x += spaceWidth;
	  }
	}

	lineCount++;
    height = lineCount * font.getHeight();
    return height;
  }

  public final void paintContent(Graphics g)
  {
    int width = getWidth();
    int x = getX();
    int y = getY();
    int lineHeight;
	int tx, ty, line = 0;

	g.setColor(theme.whiteColor);
	g.setFont(font);
	lineHeight = font.getHeight();
	tx = x + 2;

	for (int i = 0; i < segments.size(); i++)
	{
      LayoutCell lc = (LayoutCell)segments.elementAt(i);
	  if (lc.pos == -1)
	  {
		++line;
		tx = x + 2;
		continue;
	  }
	  // A cell moves down only when the line already holds text, so a word wider than the item
	  // keeps its own line and runs past the right edge.
	  if (tx > x + 2 && tx + lc.width > x + width)
	  {
        tx = x + 2;
		++line;
		--i;
		continue;
	  }
      ty = (line * lineHeight) + y;
	  g.drawSubstring(text2, lc.pos, lc.span, tx, ty, 0);
	  tx += lc.width;
	  if (!lc.enabled)
	  {
        g.drawString(" ", tx, ty, 0);
        tx += spaceWidth;
      }
    }
  }

  public final void onRightAction()
  {
  }

  public final void onLeftAction()
  {
  }

  public final void onHide()
  {
  }

  public final void onShow()
  {
  }
}
