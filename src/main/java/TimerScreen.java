import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen timer view: a progress sector filling from the top centre, the time as large digits
 * or a WAITING box with the pause countdown, and a command bar at the bottom.
 */
public final class TimerScreen extends Canvas implements CommandListener2 {
    private String topText;
    private String bottomText;
    private Font font;
    private int maxValue;
    private int value;
    private int fontHeight;
    private int topTextWidth;
    private int bottomTextWidth;
    private int topTextSmallWidth;
    private int bottomTextSmallWidth;
    private int color;
    private boolean locked = false;
    private int elapsed;
    private int countdownTotal;
    private int totalElapsed;
    private int pauseTime;
    private int timeMode;
    private ActionBar commandBar;
    private Theme theme;
    private Font smallFont;
    private MITT midlet;

    TimerScreen(MITT midlet) {
        this.midlet = midlet;
        theme = this.midlet.renderer;
        this.setFullScreenMode(true);
        this.commandBar = new ActionBar(this, theme, this.getWidth(), 32, 0, 0);
        this.commandBar.setListener(this);
        this.font = theme.getFont();
        this.smallFont = theme.getSmallFont();
        this.fontHeight = this.font.getHeight();
        this.topText = new String("");
        this.bottomText = new String("");
        this.maxValue = 1;
        this.value = 0;
        this.locked = false;
        this.timeMode = this.midlet.currentPreset.showtimeMode;
    }

    protected final void showNotify() {
        this.setFullScreenMode(true);
    }

    final void buildMenu(boolean waiting) {
        // While locked, a step change keeps the Unlock bar.
        if (this.locked) {
            return;
        }
        this.commandBar.clear();
        if (waiting) {
            this.commandBar.setMiddleCommand("stop", "Stop", "");
            this.commandBar.setRightCommand("next", "Next", "");
            this.commandBar.setLeftCommand("options", "Options", "");
            this.commandBar.addLeftItem("lock", "Lock", "");
            this.commandBar.addLeftItem("rotate", "Rotate", "");
            this.commandBar.addLeftItem("prev", "Previous", "");
            return;
        }
        this.commandBar.setMiddleCommand("stop", "Stop", "");
        this.commandBar.setRightCommand("pause", "Pause", "");
        this.commandBar.setLeftCommand("options", "Options", "");
        this.commandBar.addLeftItem("lock", "Lock", "");
        this.commandBar.addLeftItem("rotate", "Rotate", "");
        this.commandBar.addLeftItem("countdown", "Countdown mode", "");
        this.commandBar.addLeftItem("elapsed", "Elapsed mode", "");
        this.commandBar.addLeftItem("totalelapsed", "Total elapsed mode", "");
        this.commandBar.addLeftItem("next", "Next", "");
        this.commandBar.addLeftItem("prev", "Previous", "");
    }

    public final void setElapsed(int elapsed) {
        this.elapsed = elapsed;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setTopText(String topText) {
        this.topText = topText;
        if (this.topText != null) {
            this.topTextWidth = this.font.stringWidth(this.topText);
            this.topTextSmallWidth = this.smallFont.stringWidth(this.topText);
            return;
        }
        this.topTextWidth = 0;
        this.topTextSmallWidth = 0;
    }

    public final void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public final void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        if (this.bottomText != null) {
            this.bottomTextWidth = this.font.stringWidth(this.bottomText);
            this.bottomTextSmallWidth = this.smallFont.stringWidth(this.bottomText);
            return;
        }
        this.bottomTextWidth = 0;
        this.bottomTextSmallWidth = 0;
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void setCountdownTotal(int countdownTotal) {
        this.countdownTotal = countdownTotal;
    }

    public final void setTotalElapsed(int totalElapsed) {
        this.totalElapsed = totalElapsed;
    }

    public final void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    private void drawTime(Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        // The elapsed field holds the seconds left in the step (WorkoutTimer passes its time left),
        // so mode 0 counts down; mode 1 shows countdownTotal minus them, the seconds gone, and mode 2
        // uses totalElapsed. Example: 125 gives 2 and 5.
        int n5 = this.elapsed / 60;
        int n6 = this.elapsed - n5 * 60;
        if (this.timeMode == 1) {
            n5 = (this.countdownTotal - this.elapsed) / 60;
            n6 = this.countdownTotal - this.elapsed - n5 * 60;
        }
        if (this.timeMode == 2) {
            n5 = this.totalElapsed / 60;
            n6 = this.totalElapsed - n5 * 60;
        }
        final int n7 = n6 / 10;
        final int n8 = n6 % 10;
        final int n9 = n5 / 10;
        final int n10 = n5 % 10;
        int n11 = 4;
        // Leading zero digits are dropped from the layout count, so 0:45 is sized for 2 digits and
        // fills more of the screen.
        if (n9 == 0) {
            n11 = 3;
        }
        if (n9 == 0 && n10 == 0) {
            n11 = 2;
        }
        // Digit height from the width budget: each shown digit takes about 1.5 heights plus a
        // margin. Example: width 240 with 4 digits gives 240 / 6.625 = 36.
        int n12 = (int) (n / (1.5 * n11 + 0.625));
        final int n13 = (int) (n2 / 3.0);
        // Capped at a third of the height so the digits never overflow vertically on wide screens.
        if (n12 >= n13) {
            n12 = n13;
        }
        final int n14 = n12 / 8;
        final int n15 = (n12 + n14 * 4) * n11 + n14 * 5;
        final int n16 = (n12 << 1) + n14 * 4;
        final int n17 = (n - n15) / 2;
        final int n18 = (n2 - n16) / 2;
        graphics.setColor(7829367);
        // The shadow pass is offset by at least 4 pixels so it stays visible when the stroke width
        // is small.
        int n19 = n14 / 2;
        if (n19 < 4) {
            n19 = 4;
        }
        // Shadow pass first, then the black digits over it, so the order of these two calls
        // matters.
        Theme.drawDigitPair(graphics, n17, n18, n14, n12, n19, n19 + n4, n9, n10, n7, n8, false);
        graphics.setColor(0);
        Theme.drawDigitPair(graphics, n17, n18, n14, n12, 0, n4, n9, n10, n7, n8, false);
    }

    // Same as drawTime, but with the digits turned on their side.
    private void drawRotatedTime(Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        int n5 = this.elapsed / 60;
        int n6 = this.elapsed - n5 * 60;
        if (this.timeMode == 1) {
            n5 = (this.countdownTotal - this.elapsed) / 60;
            n6 = this.countdownTotal - this.elapsed - n5 * 60;
        }
        if (this.timeMode == 2) {
            n5 = this.totalElapsed / 60;
            n6 = this.totalElapsed - n5 * 60;
        }
        final int n7 = n6 / 10;
        final int n8 = n6 % 10;
        final int n9 = n5 / 10;
        final int n10 = n5 % 10;
        int n11 = 4;
        if (n9 == 0) {
            n11 = 3;
        }
        if (n9 == 0 && n10 == 0) {
            n11 = 2;
        }
        // Width and height swap roles against drawTime because the digits are laid on their side.
        int n12 = (int) (n2 / (1.5 * n11 + 0.625));
        final int n13 = (int) (n / 3.0);
        if (n12 >= n13) {
            n12 = n13;
        }
        final int n14 = n12 / 8;
        final int n15 = (n12 + n14 * 4) * n11 + n14 * 5;
        final int n16 = (n12 << 1) + n14 * 4;
        final int n17 = (n2 - n15) / 2;
        // The anchor is moved right by one digit block, so the rotated digits are drawn back from
        // that x.
        final int n18 = n16 + (n - n16) / 2;
        graphics.setColor(7829367);
        Theme.drawRoundDigitPair(graphics, n18, n17, n14, n12, n14, n14 + n4, n9, n10, n7, n8, false);
        graphics.setColor(0);
        Theme.drawRoundDigitPair(graphics, n18, n17, n14, n12, 0, n4, n9, n10, n7, n8, false);
    }

    protected final void paint(final Graphics graphics) {
        final int width = this.getWidth();
        // Height left for digits and text once one text line is reserved; the bar takes a ninth of
        // it, at least 28 pixels.
        int n = this.getHeight() - this.fontHeight;
        int n2 = n / 9;
        if (n2 < 28) {
            n2 = 28;
        }
        this.commandBar.setHeight(n2);
        this.commandBar.setWidth(width);
        this.commandBar.setY(this.getHeight() - n2);
        // The bar height is set before it is read back here, so n3 is the content height above the
        // bar.
        final int n3 = n -= this.commandBar.getHeight();
        this.commandBar.setPopupOffset(n3);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, n3 + this.fontHeight);
        int n4 = width;
        if (width > n3) {
            n4 = n3;
        }
        final int n5 = (width - n4) / 2;
        final int n6 = (n3 - n4) / 2;
        // Progress sector, filled clockwise from the top centre.
        final double n7 = 360.0 * this.value / this.maxValue + 0.5;
        final int n8 = this.getHeight() - this.commandBar.getHeight();
        final double n9 = n8 / 2.0;
        final double n10 = width / 2.0;
        final int n11 = width / 2;
        final int n12 = n8 / 2;
        graphics.setColor(this.color);
        // The sweep is built in 45-degree octants: each branch fills the complete octants with
        // rectangles and triangles, then adds one triangle reaching the screen edge for the
        // partial angle.
        if (n7 < 45.0 && n7 > 0.0) {
            final double n13 = 90.0 - n7;
            graphics.fillTriangle(n11, n12, n11, 0, n11 + (int) (n9 * Math.cos(Math.toRadians(n13)) / Math.sin(Math.toRadians(n13))), 0);
        } else if (n7 >= 45.0 && n7 < 90.0) {
            graphics.fillTriangle(n11, n12, n11, 0, width, 0);
            if (n7 > 45.0) {
                final double n14 = 90.0 - n7;
                graphics.fillTriangle(n11, n12, width, 0, width, n8 / 2 - (int) (n10 * Math.sin(Math.toRadians(n14)) / Math.cos(Math.toRadians(n14))));
            }
        } else if (n7 >= 90.0 && n7 < 135.0) {
            graphics.fillRect(n11, 0, n11, n8 / 2);
            final double n15 = n7 - 90.0;
            if (n15 > 0.0) {
                graphics.fillTriangle(n11, n12, width, n12, width, n12 + (int) (n10 * Math.sin(Math.toRadians(n15)) / Math.cos(Math.toRadians(n15))));
            }
        } else if (n7 >= 135.0 && n7 < 180.0) {
            graphics.fillRect(n11, 0, n11, n8 / 2);
            graphics.fillTriangle(n11, n12, width, n12, width, n8);
            if (n7 > 135.0) {
                final double n16 = 180.0 - n7;
                graphics.fillTriangle(n11, n12, n11 + (int) (n9 * Math.sin(Math.toRadians(n16)) / Math.cos(Math.toRadians(n16))), n8, width, n8);
            }
        } else if (n7 >= 180.0 && n7 < 225.0) {
            graphics.fillRect(n11, 0, n11, n8);
            final double n17 = n7 - 180.0;
            if (n17 > 0.0) {
                graphics.fillTriangle(n11, n12, n11, n8, n11 - (int) (n9 * Math.sin(Math.toRadians(n17)) / Math.cos(Math.toRadians(n17))), n8);
            }
        } else if (n7 >= 225.0 && n7 < 270.0) {
            graphics.fillRect(n11, 0, n11, n8);
            graphics.fillTriangle(n11, n12, n11, n8, 0, n8);
            if (n7 > 225.0) {
                final double n18 = 270.0 - n7;
                graphics.fillTriangle(n11, n12, 0, n8, 0, n12 + (int) (n10 * Math.sin(Math.toRadians(n18)) / Math.cos(Math.toRadians(n18))));
            }
        } else if (n7 >= 270.0 && n7 < 315.0) {
            graphics.fillRect(n11, 0, n11, n8);
            graphics.fillRect(0, n12, n11, n8 / 2);
            if (n7 > 270.0) {
                final double n19 = n7 - 270.0;
                graphics.fillTriangle(n11, n12, 0, n12, 0, n12 - (int) (n10 * Math.sin(Math.toRadians(n19)) / Math.cos(Math.toRadians(n19))));
            }
        } else if (n7 >= 315.0 && n7 < 360.0) {
            graphics.fillRect(n11, 0, n11, n8);
            graphics.fillRect(0, n12, n11, n8 / 2);
            graphics.fillTriangle(n11, n12, 0, n12, 0, 0);
            if (n7 > 315.0) {
                final double n20 = 360.0 - n7;
                graphics.fillTriangle(n11, n12, 0, 0, n11 - (int) (n9 * Math.sin(Math.toRadians(n20)) / Math.cos(Math.toRadians(n20))), 0);
            }
        } else if (n7 >= 360.0) {
            graphics.fillRect(0, 0, width, n8);
        }
        graphics.setColor(0);
        graphics.setFont(this.font);
        if (this.bottomText != null) {
            // Text wider than the screen falls back to the small font; the normal font is restored
            // after, for the later drawing.
            if (this.bottomTextWidth <= width) {
                graphics.drawString(this.bottomText, n5 + (n4 - this.bottomTextWidth) / 2, n3 - n6, 20);
            } else {
                graphics.setFont(this.smallFont);
                graphics.drawString(this.bottomText, n5 + (n4 - this.bottomTextSmallWidth) / 2, n3 - n6, 20);
                graphics.setFont(this.font);
            }
        }
        if (this.topText != null) {
            if (this.topTextWidth <= width) {
                graphics.drawString(this.topText, (width - this.topTextWidth) / 2, n6, 20);
            } else {
                graphics.setFont(this.smallFont);
                graphics.drawString(this.topText, (width - this.topTextSmallWidth) / 2, n6, 20);
                graphics.setFont(this.font);
            }
        }
        // While waiting, the WAITING box and the remaining pause time replace the digits.
        if (this.midlet.timerTask.isResting()) {
            final Font f = this.theme.getFont();
            graphics.setFont(f);
            final String s = "WAITING";
            final int stringWidth = f.stringWidth(s);
            final int height = f.getHeight();
            final int n21 = height / 3;
            graphics.setColor(this.color);
            graphics.fillRoundRect((width - stringWidth) / 2 - n21 / 2, (n3 - height) / 2 - n21 / 2, stringWidth + n21, (height << 1) + n21, height / 3, height / 3);
            graphics.setColor(0);
            graphics.drawString(s, (width - stringWidth) / 2, (n3 - height) / 2, 20);
            final int n22 = this.pauseTime / 60;
            final int n23 = this.pauseTime - n22 * 60;
            String s2 = String.valueOf("") + n22 + ":";
            // Seconds are padded to two digits, so 65 shows as 1:05.
            if (n23 < 10) {
                s2 = String.valueOf(s2) + "0";
            }
            final String s3 = String.valueOf(s2) + n23;
            graphics.drawString(s3, (width - f.stringWidth(s3)) / 2, (n3 - height) / 2 + height, 20);
            graphics.setFont(this.font);
        } else if (this.midlet.currentPreset.rotate) {
            this.drawRotatedTime(graphics, width, n3 - (this.fontHeight << 1), 0, this.fontHeight);
        } else {
            this.drawTime(graphics, width, n3 - this.fontHeight, 0, this.fontHeight);
        }
        this.commandBar.paintBar(graphics);
        // A collection is requested after each frame.
        System.gc();
    }

    protected final void keyReleased(final int n) {
    }

    protected final void keyPressed(final int n) {
        // getGameAction may throw for keys with no game action; the raw key code is kept then.
        int gameAction = n;
        try {
            gameAction = this.getGameAction(n);
        } catch (IllegalArgumentException ex) {
        }
        // The command bar sees every key first, even while locked, so unlock commands still work.
        if (this.commandBar.processKey(n)) {
            return;
        }
        if (this.locked) {
            // While locked only # (35) opens the unlock confirmation; * (42) locks when unlocked.
            if (n == 35) {
                this.showUnlockConfirm();
            }
            return;
        }
        if (n == 42) {
            this.lock();
            return;
        }
        if (gameAction == 2) {
            this.previous();
        }
        if (gameAction == 5) {
            this.next();
        }
        if (gameAction == 6) {
            this.midlet.currentPreset.rotate = !this.midlet.currentPreset.rotate;
        }
        if (gameAction == 1) {
            // Up cycles modes 0, 1, 2 and back to 0, and the label widths are measured again so
            // paint centres the new text.
            ++this.midlet.currentPreset.showtimeMode;
            if (this.midlet.currentPreset.showtimeMode > 2) {
                this.midlet.currentPreset.showtimeMode = 0;
            }
            switch (this.midlet.currentPreset.showtimeMode) {
                case 0: {
                    this.bottomText = "Countdown";
                    break;
                }
                case 1: {
                    this.bottomText = "Elapsed time";
                    break;
                }
                case 2: {
                    this.bottomText = "Total time";
                    break;
                }
            }
            this.bottomTextWidth = this.font.stringWidth(this.bottomText);
            this.bottomTextSmallWidth = this.smallFont.stringWidth(this.bottomText);
            this.timeMode = this.midlet.currentPreset.showtimeMode;
        }
    }

    protected final void pointerPressed(final int n, final int n2) {
        if (this.commandBar.handlePress(n, n2)) {
            return;
        }
    }

    protected final void pointerDragged(final int n, final int n2) {
        if (this.commandBar != null && this.commandBar.isPressed(n, n2)) {
            return;
        }
    }

    protected final void pointerReleased(final int n, final int n2) {
        if (this.commandBar != null && this.commandBar.handleRelease(n, n2)) {
            return;
        }
    }

    private void previous() {
        if (this.midlet.timerTask != null) {
            this.midlet.timerTask.goBack();
        }
    }

    private void next() {
        this.midlet.timerTask.advanceStep(true, false);
    }

    public final void onCommand(final String s) {
        if (s.equals("stop")) {
            this.midlet.stopTimer();
        }
        if (s.equals("pause") && this.midlet.timerTask != null) {
            // The right command flips between pause and resume so the same key toggles.
            this.commandBar.setRightCommand("resume", "Resume", "");
            this.repaint();
            this.midlet.timerTask.pause();
        }
        if (s.equals("resume") && this.midlet.timerTask != null) {
            this.commandBar.setRightCommand("pause", "Pause", "");
            this.repaint();
            this.midlet.timerTask.resume();
        }
        if (s.equals("rotate")) {
            this.midlet.currentPreset.rotate = !this.midlet.currentPreset.rotate;
        }
        if (s.equals("countdown")) {
            this.midlet.currentPreset.showtimeMode = 0;
            this.timeMode = this.midlet.currentPreset.showtimeMode;
        }
        if (s.equals("elapsed")) {
            this.midlet.currentPreset.showtimeMode = 1;
            this.timeMode = this.midlet.currentPreset.showtimeMode;
        }
        if (s.equals("totalelapsed")) {
            this.midlet.currentPreset.showtimeMode = 2;
            this.timeMode = this.midlet.currentPreset.showtimeMode;
        }
        if (s.equals("lock")) {
            this.lock();
        }
        if (s.equals("unlock")) {
            this.showUnlockConfirm();
        }
        // The second unlock step clears the lock, then rebuilds the menu for the current waiting
        // state.
        if (s.equals("unlock2")) {
            this.locked = false;
            this.buildMenu(this.midlet.timerTask.isResting());
            this.repaint();
        }
        if (s.equals("next")) {
            this.next();
        }
        if (s.equals("prev")) {
            this.previous();
        }
    }

    /**
     * Locking leaves only Unlock on the bar; keys other than # are ignored until confirmed.
     */
    private void lock() {
        this.locked = true;
        this.commandBar.clear();
        this.commandBar.setMiddleCommand("unlock", "Unlock", "");
        this.repaint();
    }

    private void showUnlockConfirm() {
        this.commandBar.clear();
        this.commandBar.setLeftCommand("lock", "Lock", "");
        this.commandBar.setRightCommand("unlock2", "Confirm", "");
        this.repaint();
    }
}
