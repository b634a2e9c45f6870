/*
 * Abstract labelled item that paints its text, using a short text when the full text does not fit,
 * and shrinks from the large to the medium bold font once when space runs out. Pressing an active
 * item tests two square zones at its right end, calling onLeftAction or onRightAction and then
 * opening the item through its controller. It also holds an integer value with helpers for typed
 * digit entry.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class LabelField extends Item {
		protected Font font;
		protected String text; //the text
		protected String shortText;
		protected int verticalPadding = 0;
		protected int hPadding = 2;
		protected int textWidth;
		/**
		 * Space at the right kept free for the text and for the action zones to its left.
		 */
		protected int rightInset; //the right inset of text
		protected int value;//actual value
		protected int entryMode = 0;
		public boolean flat=true;
	
		LabelField(Theme theme, ItemController controller, String text, String shortText) {
			super(theme, controller);
			this.font=theme.getLargeBoldFont();
			this.text = text;
			this.shortText = shortText;
			
			font.stringWidth(this.shortText);
			this.textWidth = font.stringWidth(this.text);
		}

		final void setFont(Font f){
			font=f;
			font.stringWidth(shortText);
			textWidth = font.stringWidth(text);	
		}
		int getContentHeight() {
			return (verticalPadding << 1) + font.getHeight();
		}

		final void layout(int forWidth) {
			super.layout(forWidth);
			// Text fits when space is left over, e.g. width 100, text 80, inset 10 and padding 4
			// leaves 6.
			if (forWidth - textWidth - rightInset - (hPadding << 1) > 0) {
				return;
			}
			// Once the medium font is set it is kept, so later layouts never switch back to the
			// large font.
			if (font == (theme.getMediumBoldFont())) {
				return;
			}
			font =(theme.getMediumBoldFont());
			font.stringWidth(shortText);
			textWidth = font.stringWidth(text);
		}

		public void paintContent(Graphics g) {
			layout(getWidth());
			paintText(g);
		}

		public void paintText(Graphics g) {
			int w = getWidth();
			int h = getHeight();
			int sx = getX();
			int sy = getY();
			int fh = font.getHeight();
			// The same fit test as layout chooses between the full and the short text; the text is
			// centered vertically in the item.
			if (w - textWidth - rightInset - (hPadding << 1) > 0) {
			Theme.drawTextLeft(g,font, theme.whiteColor, 
								w - rightInset, text,  sx+hPadding, 
								sy + ((h - font.getHeight())/2));
				} else {
								Theme.drawTextLeft(g,font, theme.whiteColor,  
								w - rightInset, shortText,  sx+hPadding, 
								sy + ((h - fh)/2));
			}
		}

		final void paint(Graphics g) { 
			final int sx=getX();
			final int sy=getY();
			final int  w = getWidth();
			layout(w);
			final int h = getHeight();
			// Frames are drawn only for non-flat items, with a pressed frame while active.
			if (!isActive()) {
				if(!flat){
				g.setColor(theme.frameColor);
				g.drawRect(sx, sy+1, w-1, h-1);
				Theme.drawGradientFrame(g, sx, sy+1, w, h-1, theme);
				}
			}else{
				if(!flat){
				g.setColor(theme.frameColor);
				g.drawRect(sx, sy+1, w-1, h-1);
				Theme.drawPressedFrame(g, sx, sy+1, w, h-1, theme);
				}
			}
			paintContent(g);
		}

		public boolean handlePress(int tx, int ty) {
			// Activity is read before the base handler runs; a press on an item that was not
			// active returns true without running any action.
			boolean active = isActive();
			if (!super.handlePress(tx, ty)) {
				return false;
			}
			if (!active) {
				return true;
			}
			final int sx=getX();
			final int w = getWidth();
			final int h = getHeight();
			// Each zone is h wide, left of the inset, e.g. sx 0, w 200, inset 10 and h 30 give the
			// left zone 130 to 159 and the right zone 160 to 189.
			if (tx >=sx+w-rightInset -(h << 1)&& tx < sx+w-rightInset - h){
			onLeftAction();
			controller.openItem(this);
			return true;
			}
			if (tx >= sx+w - rightInset - h 
			&& tx < sx+w - rightInset) {
			onRightAction();
			controller.openItem(this);
			return true;
			}
			return false;
		}	

		public abstract void onLeftAction();
	
		public abstract void onRightAction();

		final void setValue(int value) {
			this.value = value;
		}

		final int getValue() {
			return value;
		}

		final Font getFont(){
			return font;
		}	
		
	final void setText(String text) {
			if (text == null) {
				return;
			}
			this.text = text;
			// Setting text also makes it the short text, so the same string is shown whether or
			// not it fits.
			this.shortText = this.text;
			this.textWidth = font.stringWidth(text);
		}

		final String getName() {
			// The short text is returned only when it differs from the full text and is not null.
			if (text.equals(shortText)) {
				return text;
			}
			if (shortText != null) {
				return shortText;
			}
			return text;
		}
		
	protected static int digitValue(int keyCode) {
			// Maps the character codes '0' to '9' to their digits and any other key to -1.
			switch (keyCode) {
				case '0':
					return 0;
				case '1':
					return 1;
				case '2':
					return 2;
				case '3':
					return 3;
				case '4':
					return 4;
				case '5':
					return 5;
				case '6':
					return 6;
				case '7':
					return 7;
				case '8':
					return 8;
				case '9':
					return 9;
			}
			return -1;
		}

	protected final int appendDigit(int last, int nextDigit) {
			// In entry mode 0 a digit replaces the value; otherwise it is appended, e.g. 12 and 5
			// give 125.
			if (entryMode == 0){
				return nextDigit;
			}
			return (((last) *10)+nextDigit);
		}
}
