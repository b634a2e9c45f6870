/*
 * A label that shows a name with an optional icon loaded from a resource, shrinking to fit the
 * width it is painted in. paint asks getString for the text, and getString may switch the font
 * from medium bold to medium for good and hide the icon, so later getWidth and paint calls see
 * those changes. getWidth measures with the current font and counts the icon only while imageShown
 * is set.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabelItem {
    String key;
    String name;
    Image image;
    boolean imageShown;

    private Font font;
    private Theme theme;
    private int textWidth;
    private int fontHeight;

    /**
     * Leaves font and theme null, so getWidth and paint need the other constructor.
     */
    public LabelItem() {

    }

    LabelItem(ActionBar owner, String key, String value
            , String iconPath, Theme theme) {
        image = null;
        imageShown = true;
        font = null;
        this.theme = null;
        this.name = value;
        this.key = key;
        this.theme = theme;

        font = theme.getMediumBoldFont();
        textWidth = font.stringWidth(name);
        fontHeight = font.getHeight();

        // An empty path means no icon; a load failure leaves image null and the label text-only.
        if (iconPath.length() > 0) {
            InputStream is = this.getClass().getResourceAsStream(iconPath);
            try {
                image = Image.createImage(is);
            } catch (IOException ex) {
                image = null;
                ex.printStackTrace();
            }
            try { is.close(); } catch (IOException ex) { }
        }
    }

    /**
     * Tries in order: the full setup, the plain medium font, hiding the icon, then cutting the
     * name. Example at width 50 with a 16-pixel icon and a 70-pixel bold name: 86 is too wide,
     * medium at 76 is not below 50 so bold is restored, the icon is hidden and the call repeats,
     * and the name is then cut in bold.
     */
    String getString(int width) {
        int w = getWidth();
        if (w <= width) {
            return name;
        }

        w = getWidth();
        if (w > width && font != theme.getMediumFont()) {
            // try the plain font before dropping the image
            font = theme.getMediumFont();
            textWidth = font.stringWidth(name);
            fontHeight = font.getHeight();
            w = getWidth();
            // When medium fits, the font stays medium and the recursive call returns the full name
            // at once.
            if (w < width) {
                return getString(width);
            }
            font = theme.getMediumBoldFont();
            textWidth = font.stringWidth(name);
            fontHeight = font.getHeight();
        }

        // Only the constructor sets imageShown to true, so once hidden the icon stays hidden at
        // larger widths too.
        if (imageShown) {
            imageShown = false;
            w = getWidth();
            return getString(width);
        }

        // Drops one character at a time from the end until the prefix plus "..." fits; an empty
        // string comes back if even one character does not fit.
        int len = name.length();
        while (len > 0) {
            String cut = name.substring(0, len);
            String str = cut + "...";
            if (font.stringWidth(str) <= width) {
                return str;
            }
            len--;
        }
        return "";
    }

    public int getImageWidth() {
        int w = 0;
        if (image != null) {
            w += image.getWidth();
        }
        return w;
    }

    public int getWidth() {
        int w = 0;
        if (imageShown) {
            w += getImageWidth();
        }
        w += font.stringWidth(name); // font
        return w;
    }

    public void paint(Graphics g, int x, int y, int width, int height, Theme theme) {
        
        int imgW = 0;
        int imgH = 0;
        if (image != null && imageShown) {
            imgH = image.getHeight();
            imgW = image.getWidth();
        }
        
        // Centres the font vertically in the row, clamped to 0 when the row is shorter than the
        // font.
        int ty = (height - fontHeight) / 2;
        if (ty < 0) {
            ty = 0;
        }

        // getString runs before the branch below, so a hidden icon or changed font takes effect in
        // this paint; textWidth becomes the width of the possibly shortened text.
        String str = getString(width);
        textWidth = font.stringWidth(str);

        g.setFont(font);
        g.setColor(theme.whiteColor);

        // A non-empty name with no icon to show is centred on its own.
        if (name.length() > 0 && (image == null || !imageShown)) {
            int tx = (width - (textWidth)) / 2;
            if (tx < 0) {
                tx = 0;
            }
            g.drawString(str, x + tx, y + ty, 0);
            return; //only text
        }

        // Icon, a 2-pixel gap and text are centred as one group: width 100, icon 16 and text 40
        // give an offset of (100 - 58) / 2 = 21.
        int tx = (width - (imgW + textWidth + 2)) / 2;
        if (tx < 0) {
            tx = 0;
        }

        // A label with neither a name nor an icon has nothing to draw here.
        if (image != null) g.drawImage(image, x + tx, y + (height - imgH) / 2, 0);
        g.drawString(str, x + tx + imgW + 2, y + ty, 0);
    }
}
