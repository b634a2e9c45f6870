/*
 * Edits a duration as a list item: value holds total seconds, shown as mm:ss at the right of the
 * label. focusedField picks the part being edited, 0 for minutes and 1 for seconds. Keys, taps and
 * the left/right actions change the focus or the value, and key handling reopens the item through
 * the controller after a change. A nonzero type draws a coloured square before the label, which a
 * tap toggles. Moving back calls the previous item's onHide and moving on calls the next item's
 * onShow, so a time item entered backwards starts on seconds and one entered forwards starts on
 * minutes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TimeItem extends LabelField
{

  private int focusedField = 0;
  
  /**
   * 0 hides the colour square; other values pick its colour through the current preset.
   */
  private int type;
  
  private Font timeFont;
  
  private String waitText = "Wait";
  
  /**
   * label, iconIndex and hint only decide whether paintContent draws a mark on the square; the
   * remaining fields are reached only through their getters and setters.
   */
  private String label = "";

  private int iconIndex = -1;
  
  private int iconSecond = -1;
  
  private String hint = "";
  
  private int hintIndex = -1;
  
  private int hintSecond = 0;
  
  private String detail = "";
  
  private int detailIndex = 0;
  
  private int extra = -1;
  
  private MITT midlet;
  
  TimeItem(Theme theme, ItemController controller, String label, String text, MITT midlet)
  {
	
    super(theme, controller, label, text);
	
	
	timeFont = theme.getLargeBoldFont();
    int timeWidth = timeFont.stringWidth(formatTime(value));
    // Reserves the width of the time text plus four paddings on the right, so paintText keeps the
    // label clear of it.
    rightInset = timeWidth + (hPadding << 2);
	this.midlet = midlet;
  }

  final String getTypeName()
  {
    return "TimeItem";
  }
  
  public final void onShow()
  {
    focusedField = 0;
  }
  
  public final void onHide()
  {
    focusedField = 1;
  }
	
  /**
   * Splits seconds into minutes and remainder and pads each to two digits; e.g. 125 gives 02:05
   * and 5999 gives 99:59. The highlight reads minutes at 0..2 and seconds at 3..5, which holds
   * while minutes stay at 99 or below.
   */
  private static String formatTime(int value)
  {
    int mins = value / 60;
    int secs = value - mins * 60;
    String minutesText = Integer.toString(mins);
    if(mins < 10 && mins >= 0)
    {
      minutesText = "0" + minutesText;
    }
    String secondsText = Integer.toString(secs);
    if(secs < 10)
    {
      secondsText = "0" + secondsText;
    }
    return minutesText + ":" + secondsText;
  }
  
  public final void paintContent(Graphics g)
  {
    super.paintContent(g);

    int width = getWidth();
    int height = getHeight();
    int x = getX();
    int y = getY();

    g.setFont(timeFont);
    int fontHeight = timeFont.getHeight();
	String time = formatTime(value);
    int valueWidth = timeFont.stringWidth(time);
	int bw, bh, mx, my;

    // While the item is active, a box with mirrored gradient halves marks the focused part: the
    // minutes box starts one padding left of the time text, and the seconds box one padding left
    // of the seconds digits, which end two paddings from the right edge.
    if(isActive())
    {
      if(focusedField == 0)
      {
        String digits = time.substring(0, 2);
        bw = timeFont.stringWidth(digits);
        bh = fontHeight;
        mx = x + width - (hPadding << 1) - valueWidth - hPadding;
        my = y + (height - fontHeight) / 2;
        Theme.fillColorRect(g, mx, my - hPadding, bw + (hPadding << 1), bh + (hPadding << 1), theme.titleColor);
        Theme.drawGradientVertical(g, mx + hPadding - (hPadding / 2), my - (hPadding / 2), bw + hPadding, bh / 2 + hPadding / 2, theme.itemTextColor, theme.itemTextSelected);
        Theme.drawGradientVertical(g, mx + hPadding - (hPadding / 2), my + (bh / 2), bw + hPadding, bh / 2 + hPadding / 2, theme.itemTextSelected, theme.itemTextColor);      

      }
      if(focusedField == 1)
      {
        String digits = time.substring(3, 5);
        bw = timeFont.stringWidth(digits);
        bh = fontHeight;
        mx = x + width - (hPadding << 1) - bw - hPadding;
        my = y + (height - fontHeight) / 2;
        Theme.fillColorRect(g, mx, my - hPadding, bw + (hPadding << 1), bh + (hPadding << 1), theme.titleColor);
        Theme.drawGradientVertical(g, mx + hPadding - (hPadding / 2), my - (hPadding / 2), bw + hPadding, bh / 2 + hPadding / 2, theme.itemTextColor, theme.itemTextSelected);
        Theme.drawGradientVertical(g, mx + hPadding - (hPadding / 2), my + (bh / 2), bw + hPadding, bh / 2 + hPadding / 2, theme.itemTextSelected, theme.itemTextColor);      
      } 
    }
	  
	// The square is half the item height and centred vertically; a white mark with a one-pixel
	// shadow goes over it when label, iconIndex or hint is set.
	if(type != 0)
    {
      mx = x + this.hPadding;
	  my = y + height / 4;
      Theme.fillColorRect(g, mx, my, height / 2, height / 2, Theme.colorByName(midlet.currentPreset.getColour(type)));
  
      mx = x + this.hPadding;
      my = y + height / 4;
      Theme.drawColorFrame(g, mx, my, height / 2, height / 2, theme.dimmedTextColor);  

      if(label.length() > 0 || iconIndex != -1 || hint.length() > 0)
      {
        mx = x + this.hPadding + (height / 5);
        my = y + height / 2;
        Theme.fillColorRect(g, mx - (height/16) + 1, my - (height / 16) + 1, height / 8, height / 8, theme.shadowColor);
        Theme.fillCircle(g, mx + 1, my + 1, height / 4, 325, 70, theme.shadowColor);
        Theme.fillColorRect(g, mx - (height/16), my - (height / 16), height / 8, height / 8, theme.whiteColor);
        Theme.fillCircle(g, mx, my, height / 4, 325, 70, theme.whiteColor);
      }
    }
	
    g.setColor(theme.whiteColor);
		
    // An inactive item with value 0 shows waitText instead of 00:00.
    if(value != 0 || isActive())
    {
      g.drawString(formatTime(value), x + width - valueWidth - (hPadding << 1), y + (height - fontHeight) / 2, 0); 
    } else {
      valueWidth = timeFont.stringWidth(waitText);
      g.drawString(waitText, x + width - valueWidth - (hPadding << 1), y + (height - fontHeight) / 2, 0); 
    }
    // rightInset follows the width actually drawn, so the label's room changes when the wait text
    // is shown.
    rightInset = valueWidth + (hPadding << 2);
  }
	
  public final void paintText(Graphics g)
  {
    int width = getWidth();
    int height = getHeight();
    int x = getX();
    int y = getY();
    int fontHeight = font.getHeight();
    int iw = 0;

    // Shifts the label right past the colour square and three paddings.
    if(type != 0)
    {
      iw = (height / 2) + (hPadding * 3);
    }
	x += iw;
    // Uses the full text if it fits between the square and rightInset with two paddings to spare,
    // and shortText otherwise.
    if(width - textWidth - rightInset - iw - (hPadding << 1) > 0)
    {
      Theme.drawTextLeft(g, font, theme.whiteColor, width - rightInset - iw, text, x + hPadding, y + (height - fontHeight) / 2);
    } else {
      Theme.drawTextLeft(g, font, theme.whiteColor, width - rightInset - iw, shortText, x + hPadding, y + (height - fontHeight) / 2);
    }
  }
  
  public final void onLeftAction()
  {
	// Minutes stop at 99; seconds stop at 59 because a step that reaches a whole minute is undone,
	// e.g. 119 (01:59) stays 119.
	if(focusedField == 0)
    {
      value += 60;
      if(value / 60 > 99)
      {
        value -= 60;
      }
    }
	if(focusedField == 1)
    {
      value++;
      if(value % 60 == 0)
      {
        --value;
      } 
    }
  }
  
  public final void onRightAction()
  {
	// Seconds stop at 00 and minutes stop once fewer than 60 seconds remain, so the seconds are
	// kept.
	if(focusedField == 1)
	{
      if(value % 60 == 0)
      {
        return;
      }
      --value;	  
    }
    if(focusedField == 0)
    {
      if(value < 60)
      {
        return;
      }
      value -= 60;	  
    }
  }
  
  public final void toggleColor()
  {
    // Any type other than 0x5555FF, including 0, becomes 0xFF5555.
    if(type == 0xFF5555)
    {
      type = 0x5555FF;
    } else {
      type = 0xFF5555;
    }
  }
  
  public final boolean handlePress(int x, int y)
  {
	// Resets digit counting, so the next typed digit starts a new two-digit entry.
	entryMode = 0;
    boolean consumed = super.handlePress(x, y);

    if(!contains(x, y))
    {
      return false;
    }

    int width = getWidth();
    int height = getHeight();
    int itemX = getX();
    int itemY = getY();

    int secondsWidth, squareX, squareY, fieldX;

    String time = formatTime(value);
    secondsWidth = timeFont.stringWidth(time.substring(3, 5));
	squareX = itemX + hPadding;
    squareY = itemY + height / 4;

    int squareSize = height / 2;

    // The hit test runs even when type is 0, so a tap there makes the square appear.
    if(x > squareX && x < (squareX + squareSize) && y > squareY && y < (squareY + squareSize))
    {
      toggleColor();
    }
    
    // Taps right of where the seconds digits start focus seconds; taps between the start of the
    // rightInset area and that point focus minutes; any other tap leaves the focus as it is.
    fieldX = itemX + (width) - secondsWidth - (hPadding << 1);

    int oldFocusedField = focusedField;
    if(x > fieldX)
    {
      focusedField = 1;
    } else {
      fieldX = itemX + (width) - rightInset - (hPadding << 1);
      if(x > fieldX)
      {
        focusedField = 0;
      }
    }

    if (consumed)
    {
      return true;
    }
    // Unless the base class consumed the tap, it counts as handled only when the focus moved, and
    // only then is the item reopened; a tap that only toggles the colour returns false.
    consumed = oldFocusedField != focusedField;

    if (consumed)
    {
      controller.openItem(this);
    }
    return consumed;
  }  
  
  public final boolean processKey(int keyCode)
  {
    if(!isActive())
    {
      return false;
    }

    // literal integer
    int digit = digitValue(keyCode);
    // The digit goes into the focused part, then minutes are capped at 99 and seconds at 59. Each
    // second digit ends an entry: in minutes it moves the focus to seconds, and in seconds it
    // confirms through onSelect without reopening the item.
    if(digit != -1)
    {
      int mins = value / 60;
      int secs = value - mins * 60;
	  if(focusedField == 0)
	  {
        mins = appendDigit(mins, digit);
      } else {
        secs = appendDigit(secs, digit);
      }
      mins = mins > 99 ? 99 : mins;
      secs = secs > 59 ? 59 : secs;
      value = mins * 60 + secs;
      entryMode++;
	  if(entryMode == 2)
      {
        entryMode = 0;
        if(focusedField == 0)
        {
          focusedField = 1;
        } else {
          controller.onSelect();
		  return true;
        }
	  }
      controller.openItem(this);
	  return true;
    }

	entryMode = 0;
    int action = controller.mapKey(keyCode);

    // Action 2 goes back to the previous item from minutes, or returns the focus to minutes from
    // seconds; action 5 moves on from seconds, or moves the focus to seconds from minutes; 1 and 6
    // call onLeftAction and onRightAction.
    if(action == 2)
	{
      if(focusedField == 0)
      {
        if(prevItem != null)
        {
          prevItem.onHide();
        }
        controller.onBack();
        return true;
      } else {
        focusedField = 0;
        controller.openItem(this);
        return true;
      }
    } else if(action == 5)
	{
      if(focusedField == 1)
      {
        if(nextItem != null)
        {
          nextItem.onShow();
        }
        controller.onSelect();
        return true;
      } else {
        focusedField = 1;
        controller.openItem(this);
        return true;
      }
    } else if(action == 1)
	{
      onLeftAction();
      controller.openItem(this);
	  return true;
    } else if(action == 6)
	{
      onRightAction();
      controller.openItem(this);
	  return true;
    }
    return false;
  }
  public final void setWaitText(String waitText)
  {
    this.waitText = waitText;
  }
  
  public final int getType()
  {
    return type; 
  }
  
  final String getLabel()
  {
    return label;
  }
  
  final int getIconIndex()
  {
    return iconIndex;
  }

  final int getIconSecond()
  {
    return iconSecond;
  }
  
	final String getHint()
	{
	  return hint;
	}

    final int getHintIndex()
	{
	  return hintIndex;
	}
  
    final int getHintSecond()
	{
	  return hintSecond;
	}

	final String getDetail()
	{
	  return detail;
	}

    final int getDetailIndex()
	{
	  return detailIndex;
	}

	final int getExtra()
	{
	  return extra;
	}

    final void setLabel(String label)
    {
	  this.label = label;
	}
  
    final void setIconIndex(int iconIndex)
    {
	  this.iconIndex = iconIndex;
	}

    final void setIconSecond(int iconSecond)
    {
	  this.iconSecond = iconSecond;
	}

	final void setHint(String hint)
	{
	  this.hint = hint;
	}
  
    final void setHintIndex(int hintIndex)
	{
	  this.hintIndex = hintIndex;
	}

    final void setHintSecond(int hintSecond)
	{
	  this.hintSecond = hintSecond;
	}

	final void setDetail(String detail)
	{
	  this.detail = detail;
	}

    final void setDetailIndex(int detailIndex)
	{
	  this.detailIndex = detailIndex;
	}

	final void setExtra(int extra)
	{
	  this.extra = extra;
	}
	
	final void setType(int type)
	{
	  this.type = type;
	}

	/**
	 * Clears the mark fields and extra, but leaves hintSecond, detail, detailIndex and type
	 * unchanged.
	 */
	final void reset()
	{
      label = "";
      iconIndex = -1;
      iconSecond = -1;
      hint = "";
      hintIndex = -1;
      extra = -1; 
	}
}
