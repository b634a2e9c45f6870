/*
 * Combines several child items into one composite item, stacked vertically under an optional title
 * band, and tracks which child is active while the group has focus. Children sit in the items
 * vector in display order and are linked into a ring through their prev/next references, which
 * addItem and linkItems maintain. Navigation calls such as onSelect, onBack, processKey and
 * handlePress act on the active child. Each child gets the group as its controller, so its command
 * updates and open requests pass up to the group's own controller.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ItemGroup extends Item implements ItemController {

	/**
	 * Children in top-to-bottom display order; painting, offsets and prev/next links all follow
	 * this order.
	 */
	Vector items = new Vector();

	private int lastIndex = 0;

	private int pendingIndex = 0;

	private Font font;

	private String title;

	private int titleWidth;

	private int titleHeight;

	/**
	 * True for titles set through setTitleAuto and for the initial empty title, false after
	 * setTitle, so callers can tell a generated title from an explicit one.
	 */
	private boolean titleAuto = true;

	private MITT owner;

	ItemGroup(Theme theme, ItemController controller, MITT owner) {
		super(theme, controller);
		items = new Vector();
		padding = 1;
		font = theme.getSmallFont();
		title = "";
		titleHeight = font.getHeight();
		// Runs while items is still empty, so only the group's own width is set here.
		setWidth(getWidth());
		this.owner = owner;
	}

	ItemGroup(Theme theme, ItemController controller, Item item1, Item item2,
			MITT owner) {
		super(theme, controller);
		items = new Vector();
		padding = 1;
		font = theme.getSmallFont();
		title = "";
		titleHeight = font.getHeight();
		setWidth(getWidth());
		addItem(item1);
		addItem(item2);
		// Rebuilds the whole ring, so the two items end up linked to each other in both
		// directions.
		linkItems();
		this.owner = owner;
	}

	final String getTypeName() {
		return "SetItem";
	}

	public final void updateCommands() {
		controller.updateCommands();
	}

	final void setTitle(String newTitle) {
		title = newTitle;
		titleWidth = font.stringWidth(title);
		titleAuto = false;
	}

	final void setTitleAuto(String newTitle) {
		title = newTitle;
		titleWidth = font.stringWidth(title);
		titleAuto = true;
	}

	final boolean isTitleAuto() {
		return titleAuto;
	}

	/**
	 * Adds up the heights above the active child, plus the title height once after the first
	 * child. Example: title 12, children 20, 30, 25 with the third active gives 12 + 20 + 30 = 62.
	 * If no child is active, it returns the full stacked height.
	 */
	public final int getActiveItemOffset() {
		int offset = 0;

		for (int i = 0; i < items.size(); i++) {
			Item item;
			item = (Item) items.elementAt(i);
			if (item.isActive())
				return offset;

			if ((title.length() > 0) && (i == 0))
				offset += font.getHeight();
			offset += item.getHeight();
		}

		return offset;
	}

	final int getContentHeight() {
		int contentHeight = 0;

		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);

			contentHeight += item.getHeight();
		}
		// One extra pixel beyond the children, so an empty untitled group is 1 high; children of
		// 20 and 30 under a 12-high title give 63.
		contentHeight++;

		if (title.length() > 0)
			contentHeight += font.getHeight();

		return contentHeight;
	}

	public final void setWidth(int w) {
		super.setWidth(w);

		// A zero width is stored on the group but not pushed down to the children.
		if (w == 0)
			return;

		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			item.setWidth(w);
		}
	}

	final void layout(int screenWidth) {
		super.layout(screenWidth);

		boolean samefont = false;

		// Each child is laid out against the same screen width as the group.
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			item.layout(screenWidth);
			samefont &= (item.getFont() == theme.getMediumFont());
		}

		if (samefont) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				item.setFont(theme.getMediumFont());
			}
		}

	}

	public final void paintContent(Graphics g) {
		int x = getX();
		int y = getY();
		int w = getWidth();

		if (title.length() > 0) {
			// The title band uses the normal focus gradient while the group is inactive and the
			// pressed gradient while it is active.
			if (!isActive()) {
				Theme.drawGradientVertical(g, x + 1, y, w - 2,
						titleHeight + 1, theme.focusStart,
						theme.focusEnd);
			} else {
				Theme.drawGradientVertical(g, x + 1, y, w - 2,
						titleHeight + 1, theme.focusPressedStart,
						theme.focusPressedEnd);
			}

			g.setFont(font);
			g.setColor(theme.whiteColor);
			// Centres the title, so a width of 100 and a title width of 40 draw it at x + 30.
			g.drawString(title, x + (w - titleWidth) / 2, y, 0);
			y += titleHeight;
		}

		int currentY = y;
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			// Positions are reassigned on every paint, so a child whose height changed pushes the
			// ones below it down.
			item.setPosition(x, currentY);
			currentY += item.getHeight();
			item.paintContent(g);
		}
	}

	final void setY(int newY) {
		super.setY(newY);

		// Guards against setY running before the items field has been assigned.
		if (items == null) {
			return;
		}

		int currentY;
		currentY = newY;
		if ((title != null) && (title.length() > 0)) {
			currentY = newY + titleHeight;
		}

		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			item.setY(currentY);
			currentY += item.getHeight();
		}
	}

	final void paint(Graphics g) {
		super.paint(g);
		paintContent(g);
	}

	public final void setActive(boolean newActive) {
		super.setActive(newActive);

		if (!newActive) {
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				item.setActive(false);
			}
		} else {
			// When activating, an already active child is kept; only if none is active does focus
			// go to the first child.
			int noneActive = 1;
			for (int i = 0; i < items.size(); i++)
				if (((Item) items.elementAt(i)).isActive()) {
					noneActive = 0;
					break;
				}

			if ((noneActive != 0) && (items.size() > 0)) {
				Item item = (Item) items.elementAt(0);
				item.setActive(true);
			}
		}
		// Runs on both activation and deactivation.
		controller.openItem(this);
	}

	public final void onShow() {
		if (items.size() == 0)
			return;

		// The first child is shown and made active, and all others are made inactive.
		Item item = (Item) items.firstElement();
		item.onShow();
		item.setActive(true);

		if (items.size() > 1)
			for (int i = 1; i < items.size(); i++) {
				Item next;
				next = (Item) items.elementAt(i);
				next.setActive(false);
			}
	}

	public final void onHide() {
		if (items.size() == 0)
			return;

		// Mirrors onShow from the other end: the last child gets onHide and becomes the active
		// one.
		Item item = (Item) items.lastElement();
		item.onHide();
		item.setActive(true);

		if (items.size() > 1)
			for (int i = 0; i < items.size() - 1; i++) {
				Item next;
				next = (Item) items.elementAt(i);
				next.setActive(false);
			}
	}

	public final void setPrevItem(Item prevItem) {
		// The outer neighbours are passed to the first and last child, so moving past either end
		// leaves the group; this replaces the ring link between them. An empty group makes
		// firstElement throw.
		this.prevItem = prevItem;

		Item item = (Item) items.firstElement();
		item.setPrevItem(this.prevItem);
	}

	public final void setNextItem(Item nextItem) {
		this.nextItem = nextItem;

		Item item = (Item) items.lastElement();
		item.setNextItem(this.nextItem);
	}

	public final int mapKey(int key) {
		return controller.mapKey(key);
	}

	public final void onSelect() {
		// The loop stops before the last child, so an active last child, or no active child, falls
		// through and hands the selection to the controller.
		for (int i = 0; i < items.size() - 1; i++) {
			Item item;
			item = (Item) items.elementAt(i);
			if (item.isActive()) {
				deactivateAll();

				Item next;
				next = (Item) items.elementAt(i + 1);
				next.setActive(true);

				controller.openItem(this);
				controller.updateCommands();
				return;
			}
		}

		deactivateAll();
		controller.onSelect();
		controller.openItem(this);
		controller.updateCommands();
	}

	public final void onBack() {
		// An empty group makes firstElement throw here. After the first child hands back to the
		// controller, deactivateAll leaves no active child, so the loop below finds nothing to
		// move.
		Item item = (Item) items.firstElement();
		if (item.isActive()) {
			deactivateAll();
			controller.onBack();
			controller.openItem(this);
			controller.updateCommands();
		}

		for (int i = 1; i < items.size(); i++) {
			Item current;
			current = (Item) items.elementAt(i);
			if (current.isActive()) {
				deactivateAll();

				Item prev;
				prev = (Item) items.elementAt(i - 1);
				prev.setActive(true);

				controller.openItem(this);
				controller.updateCommands();
				return;
			}
		}

	}

	public final void openItem(Item item) {
		controller.openItem(item);
	}

	public final void focusItem(Item item) {
		// Clears every child first, so only the given item is active afterwards.
		deactivateAll();
		item.setActive(true);
		controller.updateCommands();
	}

	public final boolean processKey(int key) {
		for (int idx = 0; idx < items.size(); idx++) {
			Item item;
			item = (Item) items.elementAt(idx);
			if (item.isActive())
				return item.processKey(key);
		}

		return false;
	}

	public final boolean handlePress(int x, int y) {
		// Captured before super.handlePress runs; if no child was active, all children are cleared
		// before hit testing.
		Item activeItem = getActiveItem();

		boolean mustBeActive;
		mustBeActive = super.handlePress(x, y);

		if (activeItem == null)
			deactivateAll();

		// The first child that claims the press ends the search; otherwise the first child is
		// activated when the group itself must become active.
		for (int idx = 0; idx < items.size(); idx++) {
			Item item = (Item) items.elementAt(idx);
			if (item.handlePress(x, y))
				return true;
		}

		if (mustBeActive) {
			Item item = (Item) items.firstElement();
			item.setActive(true);
		}

		return mustBeActive;
	}

	final Item getActiveItem() {
		for (int idx = 0; idx < items.size(); idx++) {
			Item item;
			item = (Item) items.elementAt(idx);
			if (item.isActive())
				return item;
		}

		return null;
	}

	private void deactivateAll() {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			item.setActive(false);
		}
	}

	public final void addItem(Item item) {
		items.addElement(item);
		// Making the group the child's controller routes the child's updateCommands, openItem and
		// mapKey calls through this group.
		item.setController(this);

		// The new item is added as the last link of the ring. Example: with A and B, adding C sets
		// C.prev = B, B.next = C, C.next = A and A.prev = C.
		if (items.size() >= 2) {
			Item firstItem;
			firstItem = (Item) items.firstElement();
			firstItem.setPrevItem(item);
			item.setNextItem(firstItem);

			Item prevItem;
			prevItem = (Item) items.elementAt(items.size() - 2);
			prevItem.setNextItem(item);
			item.setPrevItem(prevItem);
		}
	}

	final Item getItem(int i) {
		return (Item) items.elementAt(i);
	}

	final String getTitle() {
		return title;
	}

	private void linkItems() {
		// With one or no item the old links are left as they are.
		if (items.size() <= 1)
			return;

		for (int i = 0; i < items.size() - 1; i++) {
			Item item1 = (Item) items.elementAt(i);
			Item item2 = (Item) items.elementAt(i + 1);

			item1.setNextItem(item2);
			item2.setPrevItem(item1);
		}

		Item firstItem = (Item) items.firstElement();
		Item lastItem = (Item) items.lastElement();
		lastItem.setNextItem(firstItem);
		firstItem.setPrevItem(lastItem);
	}

	public final void removeActive() {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.isActive()) {
				// Only the first active item is removed. Focus moves to the item before it, or to
				// the new first item when index 0 was removed; if the group is now empty, nothing
				// is focused.
				items.removeElementAt(i);
				if (i > 0)
					focusItem((Item) items.elementAt(i - 1));
				else if ((i == 0) && (items.size() > 1))
					focusItem((Item) items.elementAt(0));
				else if (items.size() > 0)
					focusItem((Item) items.elementAt(0));
				// only the one active item is removed
				break;
			}
		}

		// Relinks the ring so that the neighbours of the removed item point at each other.
		linkItems();
	}

	public final void insertItem(int type, String text) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.isActive()) {
				TimeItem timeItem = new TimeItem(theme, this,
						text, text, owner);
				timeItem.setType(type);

				// The new TimeItem goes after the active child, but before it when the active
				// child is last. If no child is active, nothing is inserted.
				if (i < items.size() - 1)
					items.insertElementAt(timeItem, i + 1);
				else
					items.insertElementAt(timeItem, i);

				break;
			}
		}

		linkItems();
	}
}
