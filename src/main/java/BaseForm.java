/*
 * Shows a vertical list of items on a full-screen canvas. paint lays the items out, shifts them by
 * scrollOffset, and draws an optional title bar with a clock, a scroll bar when content overflows,
 * the ChangerArt area and an action bar at the bottom. Key and pointer input go to the action bar
 * first, then to the scroll bar or ChangerArt, then to the selected item. Holding a direction key
 * or a ChangerArt button starts a KeyRepeatTask on a Timer, which re-dispatches the key until
 * release or cancelRepeat. selectedIndex decides which item is active, and updateCommands and
 * pointerDragged rely on geometry stored by the last paint.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BaseForm extends Canvas implements Scrollable, ItemController {
   /**
    * Items in display order; selectedIndex, linkItems and every paint walk this order. Inserting
    * or removing items does not adjust selectedIndex.
    */
   protected Vector items = new Vector();
   /**
    * Pixels of content scrolled above contentTop; paint subtracts it from each item's y. Dragging
    * keeps it at or above 0, but scrollTo and updateCommands set it without range checks.
    */
   private int scrollOffset = 0;
   private int selectedIndex = 0;
   private int lastKey = 0;
   private int contentWidth = 0;
   /**
    * Starts as the canvas height and is reduced by the action bar height during paint;
    * updateCommands reads this reduced value.
    */
   private int viewHeight = 0;
   /**
    * When content overflows, paint sets this to one thirtieth of the width, at least 5; otherwise
    * paint sets it to 0. After paint, contentWidth + scrollBarWidth therefore always equals the
    * full canvas width.
    */
   private int scrollBarWidth = 10;
   protected Theme theme;
   private ScrollBar scrollBar;
   protected ActionBar commandBar;
   /**
    * A non-null repeatTask marks a held key or button; keyPressed ignores new presses until
    * cancelRepeat clears it.
    */
   private Timer repeatTimer = null;
   private KeyRepeatTask repeatTask = null;
   private int pressCount = 0;
   private int releaseCount = 0;
   private int dragStartX = 0;
   private int dragStartY = 0;
   /**
    * Canvas y of the first item's top, equal to titleHeight after paint.
    */
   private int contentTop;
   /**
    * -1 means no drag is being tracked; otherwise this holds the y of the last pointer event used
    * for drag scrolling.
    */
   private int lastPointerY = -1;
   private int titleHeight;
   /**
    * True while the action bar reports an open popup; paint then skips the background, scroll bar,
    * items and title.
    */
   private boolean popupOpen = false;
   protected MITT midlet;

   /**
    * The argument is ignored and item 0 is focused, so the list must hold at least one item or
    * elementAt throws.
    */
   public final void selectFirst(int i) {
      this.focusItem((Item)this.items.elementAt(0));
   }

   public void setSelectedIndex(int i) {
      this.selectedIndex = i;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * Items are matched by identity. If item is not in the list, every item is deactivated and
    * selectedIndex keeps its value. Focus changes without scrolling; refreshFocus brings the item
    * into view.
    */
   public final void focusItem(Item item) {
      for(int i = 0; i < this.items.size(); ++i) {
         Item current;
         if((current = (Item)this.items.elementAt(i)) == item) {
            current.setActive(true);
            this.setSelectedIndex(i);
         } else {
            current.setActive(false);
         }
      }

      this.repaint();
   }

   public final int getItemCount() {
      return this.items.size();
   }

   public final Item getSelectedItem() {
      // Clamps an index left past the end by removals to the last item and marks that item active.
      // On an empty list the index becomes -1 and elementAt throws, so callers need at least one
      // item.
      if(this.selectedIndex >= this.items.size()) {
         this.selectedIndex = this.items.size() - 1;
         Item item;
         (item = (Item)this.items.elementAt(this.selectedIndex)).setActive(true);
      }

      return (Item)this.items.elementAt(this.selectedIndex);
   }

   /**
    * Focus moves forward only when the selected item agrees through moveNext, and it wraps from
    * the last item to index 0. updateCommands then scrolls the new item into view.
    */
   public final void onSelect() {
      if(this.items.size() == 0) {
         return;
      }

      Item item;
      boolean canMove;
      if(!(canMove =
         (item = (Item)this.items.elementAt(this.selectedIndex)).moveNext())) {
         return;
      }

      ++this.selectedIndex;
      if(this.selectedIndex >= this.items.size()) {
         this.selectedIndex = 0;
      }

      // Routing the new index through setSelectedIndex lets a subclass that overrides the setter
      // see the change.
      this.setSelectedIndex(this.selectedIndex);
      this.updateCommands();
      this.repaint();
   }

   /**
    * Mirrors onSelect: the selected item must agree through movePrev, and focus wraps from index 0
    * to the last item, so with three items index 0 becomes 2.
    */
   public final void onBack() {
      if(this.items.size() == 0) {
         return;
      }

      Item item;
      boolean canMove;
      if(!(canMove =
         (item = (Item)this.items.elementAt(this.selectedIndex)).movePrev())) {
         return;
      }

      --this.selectedIndex;
      if(this.selectedIndex < 0) {
         this.selectedIndex = this.items.size() - 1;
      }

      this.setSelectedIndex(this.selectedIndex);
      this.updateCommands();
      this.repaint();
   }

   // Links the items into a ring so focus can wrap around.
   final void linkItems() {
      // With zero or one item no links are set, so a lone item is never linked to itself.
      if(this.items.size() <= 1) {
         return;
      }

      for(int i = 0; i < this.items.size() - 1; ++i) {
         Item current = (Item)this.items.elementAt(i);
         Item next = (Item)this.items.elementAt(i + 1);
         current.setNextItem(next);
         next.setPrevItem(current);
      }

      // Closes the ring: for items A, B and C this sets C's next item to A and A's previous item
      // to C.
      Item first = (Item)this.items.firstElement();
      Item last;
      (last = (Item)this.items.lastElement()).setNextItem(first);
      first.setPrevItem(last);
   }

   /**
    * Repaints only the item's rectangle, using the position and size the last paint gave it.
    */
   public final void openItem(Item item) {
      this.repaint(item.getX(), item.getY(), item.getWidth(), item.getHeight());
   }

   /**
    * paint later resets the action bar's height, width and position from the canvas size.
    */
   BaseForm(Theme theme, MITT midMidlet) {
      this.theme = theme;
      this.midlet = midMidlet;
      this.setFullScreenMode(true);
      this.commandBar = new ActionBar(this, this.theme, 0, 24, 0, 0);
   }

   final void addItem(Item item) {
      this.items.addElement(item);
   }

   final void insertItem(Item item, int i) {
      this.items.insertElementAt(item, i);
   }

   final void removeItem(Item item) {
      this.items.removeElement(item);
   }

   final void clearItems() {
      this.items.removeAllElements();
      this.selectedIndex = 0;
   }

   /**
    * Each item recomputes its size from the width; paint runs this again at the narrower width
    * once a scroll bar is needed.
    */
   private void layoutItems(int width) {
      for(int i = 0; i < this.items.size(); ++i) {
         Item item;
         (item = (Item)this.items.elementAt(i)).layout(width);
      }

   }

   /**
    * Sums the item heights and adds the ChangerArt height when its mode is nonzero; items of 40,
    * 60 and 30 with mode 0 give 130. The heights come from the last layoutItems call.
    */
   public final int getContentHeight() {
      int total = 0;

      for(int i = 0; i < this.items.size(); ++i) {
         total += ((Item)this.items.elementAt(i)).getHeight();
         if(i == this.items.size() - 1) {
            ;
         }
      }

      if(ChangerArt.getMode() != 0) {
         total += ChangerArt.getHeight();
      }

      return total;
   }

   /**
    * Cancels and drops both the task and the timer. A cancelled java.util.Timer cannot take new
    * tasks, so the next press has to build a fresh one. Does nothing when no repeat is active.
    */
   public final void cancelRepeat() {
      if(this.repeatTask != null || this.repeatTimer != null) {
         if(this.repeatTask != null) {
            this.repeatTask.cancel();
            this.repeatTask = null;
         }

         if(this.repeatTimer != null) {
            this.repeatTimer.cancel();
            this.repeatTimer = null;
         }

         System.gc();
      }
   }

   /**
    * Every press is dispatched once right away. Only UP, DOWN, LEFT and RIGHT then repeat, first
    * after 350 ms and then every 75 ms, until keyReleased.
    */
   protected void keyPressed(int keyCode) {
      if(this.repeatTask != null) {
         return;
      }

      int action = this.mapKey(keyCode);
      this.dispatchKey(keyCode);
      if(action == FIRE) {
         return;
      }

      if(action != UP && action != DOWN && action != LEFT && action != RIGHT) {
         return;
      }

      this.repeatTask = new KeyRepeatTask(this, this, keyCode);
      if(this.repeatTimer == null) {
         this.repeatTimer = new Timer();
      }

      this.repeatTimer.scheduleAtFixedRate(this.repeatTask, 350L, 75L);
   }

   /**
    * Clears the ChangerArt state set for the key and stops any repeat.
    */
   protected void keyReleased(int keyCode) {
      this.updateKeyBar(0);
      this.cancelRepeat();
   }

   /**
    * The action bar gets the key first, and when it consumes it nothing else sees it. Otherwise
    * ChangerArt's state is set to the mapped action and the selected item gets the raw key code.
    */
   public void dispatchKey(int keyCode) {
      if(this.commandBar != null && this.commandBar.processKey(keyCode)) {
         return;
      }

      this.updateKeyBar(this.mapKey(keyCode));
      if(this.items.size() > 0) {
         Item item;
         (item = (Item)this.items.elementAt(this.selectedIndex)).processKey(keyCode);
      }

   }

   /**
    * Returns the game action for keyCode, or keyCode itself when getGameAction returns 0 or throws
    * IllegalArgumentException. keyPressed and KeyRepeatTask compare the result with game-action
    * constants.
    */
   public final int mapKey(int keyCode) {
      int action = keyCode;

      try {
         action = this.getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
         ;
      }

      if(action == 0) {
         action = keyCode;
      }

      return action;
   }

   /**
    * Repaints only ChangerArt's rectangle rather than the whole form.
    */
   private void updateKeyBar(int state) {
      ChangerArt.setState(state);
      this.repaint(ChangerArt.getX(), ChangerArt.getY(),
         ChangerArt.getWidth(), ChangerArt.getHeight());
   }

   /**
    * Press handlers are tried in order: action bar, scroll bar, ChangerArt button, then the items.
    * The first one that accepts the press ends the search.
    */
   protected void pointerPressed(int x, int y) {
      this.lastPointerY = y;
      if((this.commandBar == null
         || !this.commandBar.handlePress(x, y))
         && (this.scrollBar == null
            || !this.scrollBar.handlePress(x, y))) {
         int button;
         if((button = ChangerArt.getButtonAt(x, y)) == 0) {
            for(int i = 0; i < this.items.size(); ++i) {
               Item item;
               if((item = (Item)this.items.elementAt(i))
                  .handlePress(x, y)) {
                  // An item took the press and may now be selected, so focus flags and scrolling
                  // are refreshed.
                  this.updateCommands();
                  return;
               }
            }

         } else {
            // The button id is used as a key code. It is dispatched on release, or by the repeat
            // task once the button has been held 1500 ms and then every 75 ms.
            ChangerArt.setState(button);
            this.repeatTask = new KeyRepeatTask(this, this, button);
            if(this.repeatTimer == null) {
               this.repeatTimer = new Timer();
            }

            this.repeatTimer.scheduleAtFixedRate(this.repeatTask, 1500L, 75L);
         }
      }
   }

   protected void pointerReleased(int x, int y) {
      // Repeat is stopped first so that no further ticks are scheduled after the release.
      this.cancelRepeat();
      if(this.commandBar == null || !this.commandBar.handleRelease(x, y)) {
         // A release that is still inside ChangerArt while a button state is set fires that button
         // once as a key; releasing outside fires nothing.
         if(ChangerArt.getState() != 0
            && ChangerArt.contains(x, y)) {
            this.dispatchKey(ChangerArt.getState());
         }

         this.updateKeyBar(0);
         this.lastPointerY = -1;
      }
   }

   /**
    * Scrolls by the pointer's vertical movement, where delta is the previous y minus the current
    * y. With lastPointerY 200 and y 180, delta is 20, and the offset grows by 20 only if the
    * result stays at or above 0 and below the content height minus the visible height.
    */
   protected void pointerDragged(int x, int y) {
      if(this.commandBar == null
         || !this.commandBar.isPressed(x, y)) {
         if(this.scrollBar == null
            || !this.scrollBar.isPressed(x, y)) {
            if(this.lastPointerY != -1) {
               int delta = this.lastPointerY - y;
               this.lastPointerY = y;
               int visibleHeight = this.getHeight();
               if(this.commandBar != null) {
                  visibleHeight -= this.commandBar.getHeight();
               }

               visibleHeight -= this.titleHeight;
               if(this.scrollOffset + delta
                     < this.getContentHeight() - visibleHeight
                  && this.scrollOffset + delta >= 0) {
                  this.scrollOffset += delta;
                  this.repaint();
               }
            }

            // Tracking continues only while some item reports being pressed at this point.
            // Otherwise lastPointerY is reset, and later drags do not scroll until the next press.
            for(int i = 0; i < this.items.size(); ++i) {
               Item item;
               if((item = (Item)this.items.elementAt(i))
                  .isPressed(x, y)) {
                  return;
               }
            }

            this.lastPointerY = -1;
         } else {
            // Dragging on the scroll bar ends content drag-scrolling.
            this.lastPointerY = -1;
         }
      }
   }

   public final void refreshFocus() {
      this.updateCommands();
   }

   // Updates focus flags and scrolls so that the active item is visible.
   public void updateCommands() {
      // top accumulates from contentTop to the selected item's canvas y, with scrolling ignored.
      // barHeight reserves ChangerArt's height at the bottom while its state is nonzero.
      int top = this.contentTop;
      int barHeight = 0;
      if(ChangerArt.getState() != 0) {
         barHeight = ChangerArt.getHeight();
      }

      int index = 0;
      Item item;
      int itemHeight;

      while(true) {
         // Returns without scrolling when selectedIndex lies past the end. Items after the
         // selected one keep their previous active flags.
         if(index >= this.items.size()) {
            return;
         }

         item = (Item)this.items.elementAt(index);
         if(index == this.selectedIndex) {
            item.setActive(true);
         } else {
            item.setActive(false);
         }

         itemHeight = item.getHeight();
         if(item.isActive()) {
            break;
         }

         top += itemHeight;
         ++index;
      }

      // An item taller than the view is aligned by its top, plus getActiveItemOffset, since it cannot
      // fit whole.
      if(itemHeight > this.viewHeight - barHeight) {
         this.scrollOffset = top
            + item.getActiveItemOffset() - this.contentTop;
         return;
      }

      // The selected item starts above the view, so its top is aligned with the view top.
      if(top - this.contentTop < this.scrollOffset) {
         this.scrollOffset = top - this.contentTop;
         return;
      }

      // The selected item ends below the view, so its bottom is aligned with the view bottom. With
      // viewHeight 300, barHeight 0, scrollOffset 0, top 320 and height 40, the sum 360 exceeds
      // 300 and the offset becomes 60.
      if(top + itemHeight > this.scrollOffset
         + (this.viewHeight - barHeight)) {
         this.scrollOffset = top + itemHeight
            - (this.viewHeight - barHeight);
         return;
      }

      if(top < this.scrollOffset) {
         this.scrollOffset = top - this.contentTop;
         return;
      }
   }

   /**
    * Sets the offset without range checks and repaints.
    */
   public final void scrollTo(int offset) {
      this.scrollOffset = offset;
      this.repaint();
   }

   /**
    * All geometry is recomputed on each paint. updateCommands and pointerDragged use contentTop,
    * viewHeight and titleHeight from the last paint.
    */
   protected void paint(Graphics graphics) {
      int width = this.getWidth();
      int height = this.getHeight();
      this.contentWidth = width;
      this.viewHeight = height;
      this.popupOpen = false;
      if(this.commandBar != null) {
         this.popupOpen = this.commandBar.isPopupOpen();
      }

      int x = 0;
      int y = 0;
      // The background, scroll bar, items and title are all skipped while a popup is open.
      if(!this.popupOpen) {
         graphics.setColor(this.theme.accentColor);
         graphics.fillRect(x, y, this.contentWidth,
            this.viewHeight);
      }

      int itemY = y;
      int drawY = y;
      this.titleHeight = 0;
      String title;
      // A non-empty title reserves the medium bold font height plus 4 pixels, and its text is
      // drawn 2 pixels in; items then start below it.
      if((title = this.getTitle()) != null && title.length() > 0) {
         this.titleHeight = this.theme
            .getMediumBoldFont().getHeight() + 4;
         itemY = y + this.titleHeight;
         drawY = y + this.titleHeight;
      }

      this.contentTop = itemY;
      this.layoutItems(this.contentWidth);
      if(this.commandBar != null) {
         int barHeight;
         // The action bar height is a ninth of the view height, at least 28: a 320-pixel view
         // gives 35, and 240 gives 26, which is raised to 28. The view shrinks by that height and
         // the popup is offset to the new bottom of the view.
         if((barHeight = this.viewHeight / 9) < 28) {
            barHeight = 28;
         }

         this.commandBar.setHeight(barHeight);
         this.viewHeight -= this.commandBar.getHeight();
         this.commandBar.setPopupOffset(this.viewHeight);
         this.commandBar.setWidth(this.contentWidth);
      }

      int contentHeight = this.getContentHeight();
      // Compares the content height with the height left under the title; a 240-pixel-wide canvas
      // gets an 8-pixel scroll bar. Items are laid out again at the narrower width because their
      // heights can change.
      if(contentHeight > this.viewHeight - this.contentTop) {
         this.scrollBarWidth = this.contentWidth / 30;
         if(this.scrollBarWidth < 5) {
            this.scrollBarWidth = 5;
         }

         this.contentWidth -= this.scrollBarWidth;
         this.layoutItems(this.contentWidth);
         this.getContentHeight();
         // The scroll bar is created once and afterwards only resized and moved; it sits right of
         // the content, from contentTop down to the action bar.
         if(this.scrollBar == null) {
            this.scrollBar = new ScrollBar(this.theme,
               this.scrollBarWidth, this.viewHeight
               - this.contentTop, this.contentWidth,
               this.contentTop, this);
         } else {
            this.scrollBar.setWidth(this.scrollBarWidth);
            this.scrollBar.setHeight(this.viewHeight
               - this.contentTop);
            this.scrollBar.setX(this.contentWidth);
            this.scrollBar.setY(this.contentTop);
         }

         this.scrollBar.setScrollOffset(this.scrollOffset);
         if(!this.popupOpen) {
            this.scrollBar.paint(graphics);
         }
      } else {
         this.scrollBarWidth = 0;
      }

      if(!this.popupOpen) {
         // Bottom edge of the view in scrolled content coordinates.
         int visibleBottom = this.scrollOffset + this.viewHeight;

         for(int i = 0; i < this.items.size(); ++i) {
            Item item = (Item)this.items.elementAt(i);
            if(i == this.selectedIndex) {
               item.setActive(true);
            } else {
               item.setActive(false);
            }

            int itemHeight = item.getHeight();
            if(itemY + itemHeight
                  <= this.scrollOffset + this.contentTop) {
               // Item lies above the visible area: position it without painting.
               item.setPosition(x, itemY - this.scrollOffset);
               itemY += itemHeight;
            } else {
               // Stops at the first item that starts below the view; later items keep the
               // positions they already had.
               if(itemY > visibleBottom + this.contentTop) {
                  break;
               }

               // The first partly hidden item is drawn shifted up by its hidden part: contentTop
               // 20, scrollOffset 50 and an item at itemY 40 give drawY 20 - 30 = -10.
               if(itemY < this.scrollOffset + this.contentTop
                  && itemY + itemHeight
                     > this.scrollOffset + this.contentTop) {
                  drawY -= this.scrollOffset
                     + this.contentTop - itemY;
               }

               item.setPosition(x, drawY);
               item.paint(graphics);
               itemY += itemHeight;
               drawY += itemHeight;
            }
         }
      }

      if(!this.commandBar.isPopupOpen()) {
         // ChangerArt is centred over the content width and sits just above the action bar.
         ChangerArt.paint(graphics,
            (this.contentWidth - ChangerArt.getWidth()) / 2,
            this.viewHeight - ChangerArt.getHeight());
      }

      if(this.commandBar != null) {
         // The action bar spans the full width again, scroll bar included, and sits directly below
         // the view.
         this.commandBar.setWidth(this.contentWidth
            + this.scrollBarWidth);
         this.commandBar.setPosition(x, y + this.viewHeight);
         this.commandBar.paintBar(graphics);
      }

      // The title is painted after the items, so it covers any part of a partly scrolled item
      // drawn above contentTop.
      if(this.titleHeight > 0 && !this.popupOpen) {
         Date now = new Date();
         Calendar calendar;
         (calendar = Calendar.getInstance()).setTime(now);
         int hour = calendar.get(Calendar.HOUR_OF_DAY);
         int minute = calendar.get(Calendar.MINUTE);
         // Builds the clock as H:MM: the hour is not padded and minutes below 10 get a leading
         // zero, so hour 9 and minute 5 give 9:05.
         String time =
            (new StringBuffer(String.valueOf(hour)))
               .append(":").toString();
         if(minute < 10) {
            time = (new StringBuffer(String.valueOf(time)))
               .append("0").toString();
         }

         String clock = (new StringBuffer(String.valueOf(time)))
            .append(minute).toString();
         Font font;
         int clockWidth = (font = this.theme.getMediumBoldFont()).stringWidth(clock);
         Theme.drawGradientFrame(graphics, x, y,
            this.contentWidth + this.scrollBarWidth,
            this.titleHeight, this.theme);
         Theme.drawGradientVertical(graphics, x + 2, y + 2,
            this.contentWidth - 4 + this.scrollBarWidth,
            this.titleHeight - 4, this.theme.selectedEnd,
            this.theme.selectedStart);
         // The title is limited to the width left of the clock, which is drawn right-aligned in
         // the same row.
         Theme.drawTextLeft(graphics, font, this.theme.whiteColor,
            this.contentWidth - 8
               + this.scrollBarWidth - clockWidth,
            title, x + 4, y + 2);
         Theme.drawTextRight(graphics, font, this.theme.whiteColor,
            this.contentWidth - 8 + this.scrollBarWidth,
            clock, x + 4, y + 2);
      }

      System.gc();
   }

   /**
    * The argument is ignored; the offset always returns to the top.
    */
   public final void resetScroll(int y) {
      this.scrollOffset = 0;
   }

   public int getColorMode() {
      return 0;
   }
}
