/*
 * Draws a full-screen workout timer and routes its input. paint clears the area above an ActionBar
 * and sweeps a progress sector in the current colour. It places captions above and below a centred
 * square, then shows either a large minutes-and-seconds readout or, while the timer task is
 * resting, a WAITING box with the pause time. Callers push all display state through the setters,
 * and paint only reads it. Keys and taps go to the bar first, and its choices come back to
 * onCommand as string ids. The time mode and rotate flag live in midlet.currentPreset, so changes
 * made here persist there.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Acts as the listener of its own ActionBar, which hands the id of each chosen command to
 * onCommand.
 */
public final class TimerScreen extends Canvas implements CommandListener2 {
    private String topText;
    private String bottomText;
    private Font font;
    private int maxValue;
    private int value;
    private int fontHeight;
    /**
     * Caption widths in font and smallFont, cached by the setters so paint can choose a font
     * without measuring each frame.
     */
    private int topTextWidth;
    private int bottomTextWidth;
    private int topTextSmallWidth;
    private int bottomTextSmallWidth;
    private int color;
    /**
     * True while the screen is locked. buildMenu then keeps the bar, and keyPressed accepts only #
     * once the bar has had the key. Only the unlock2 command clears it.
     */
    private boolean locked = false;
    /**
     * Seconds shown in countdown mode; elapsed mode also subtracts them from countdownTotal.
     */
    private int elapsed;
    private int countdownTotal;
    private int totalElapsed;
    /**
     * Seconds shown in m:ss form inside the WAITING box.
     */
    private int pauseTime;
    /**
     * 1 shows countdownTotal minus elapsed and 2 shows totalElapsed; 0, or any other value, shows
     * elapsed as a countdown.
     */
    private int timeMode;
    private ActionBar commandBar;
    private Theme theme;
    private Font smallFont;
    private MITT midlet;

    TimerScreen(MITT midlet) {
        this.midlet = midlet;
        // The midlet's renderer is the Theme that supplies both fonts here and the colours used by
        // the bar.
        theme = this.midlet.renderer;
        this.setFullScreenMode(true);
        // The height of 32 and position 0,0 are provisional, because paint resets the bar's
        // height, width and y on every repaint.
        this.commandBar = new ActionBar(this, theme, this.getWidth(), 32, 0, 0);
        this.commandBar.setListener(this);
        this.font = theme.getFont();
        this.smallFont = theme.getSmallFont();
        this.fontHeight = this.font.getHeight();
        this.topText = new String("");
        this.bottomText = new String("");
        // Starting at 1 keeps the sector angle in paint defined before a real maximum is set; with
        // value 0 it comes out as 0.5 degrees.
        this.maxValue = 1;
        this.value = 0;
        this.locked = false;
        // Starts in the preset's mode, so a mode chosen earlier through this screen, which writes
        // it into the preset, is shown again.
        this.timeMode = this.midlet.currentPreset.showtimeMode;
    }

    protected final void showNotify() {
        // Reasserted on every show so the canvas keeps the whole display that paint lays the bar
        // out in.
        this.setFullScreenMode(true);
    }

    final void buildMenu(boolean waiting) {
        // While locked, a step change keeps the Unlock bar.
        if (this.locked) {
            return;
        }
        this.commandBar.clear();
        // Waiting menu: the right soft key skips to the next step instead of pausing, and the left
        // list has no time-mode entries.
        if (waiting) {
            this.commandBar.setMiddleCommand("stop", "Stop", "");
            this.commandBar.setRightCommand("next", "Next", "");
            this.commandBar.setLeftCommand("options", "Options", "");
            this.commandBar.addLeftItem("lock", "Lock", "");
            this.commandBar.addLeftItem("rotate", "Rotate", "");
            this.commandBar.addLeftItem("prev", "Previous", "");
            return;
        }
        // Running menu: Pause sits on the right key and onCommand swaps it with Resume; the left
        // list holds the mode, step and rotation entries.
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
        // A null caption stores zero widths and paint skips drawing it; otherwise both fonts
        // measure it now.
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
        // Same caching as setTopText: widths are measured in both fonts, or zeroed for null.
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

    private void drawTime(Graphics graphics, final int width, final int height, final int offsetX, final int offsetY) {
        // The elapsed field holds the seconds left in the step (WorkoutTimer passes its time left),
        // so mode 0 counts down; mode 1 shows countdownTotal minus them, the seconds gone, and mode 2
        // uses totalElapsed. Example: 125 gives 2 and 5.
        int minutes = this.elapsed / 60;
        int seconds = this.elapsed - minutes * 60;
        // Example for mode 1: countdownTotal 90 and elapsed 25 give 65 seconds, so 1 and 5.
        if (this.timeMode == 1) {
            minutes = (this.countdownTotal - this.elapsed) / 60;
            seconds = this.countdownTotal - this.elapsed - minutes * 60;
        }
        if (this.timeMode == 2) {
            minutes = this.totalElapsed / 60;
            seconds = this.totalElapsed - minutes * 60;
        }
        final int secondsTens = seconds / 10;
        final int secondsOnes = seconds % 10;
        final int minutesTens = minutes / 10;
        final int minutesOnes = minutes % 10;
        // Leading zero minute digits are left out of the width budget: 125 s (2:05) counts 3
        // digits, 45 s counts 2, and 10:00 counts 4.
        int digitCount = 4;
        if (minutesTens == 0) {
            digitCount = 3;
        }
        if (minutesTens == 0 && minutesOnes == 0) {
            digitCount = 2;
        }
        // Each digit gets 1.5 digit sizes plus 0.625 overall, capped at a third of the height.
        // With width 240, height 200 and 3 digits, 240/5.125 gives 46, which is under the cap of
        // 66.
        int digitSize = (int) (width / (1.5 * digitCount + 0.625));
        final int maxDigitSize = (int) (height / 3.0);
        if (digitSize >= maxDigitSize) {
            digitSize = maxDigitSize;
        }
        final int strokeWidth = digitSize / 8;
        // Continuing the example, strokeWidth 5 gives totalWidth (46+20)*3+25 = 223 and
        // totalHeight 112, so left is (240-223)/2 = 8 and top is (200-112)/2 = 44.
        final int totalWidth = (digitSize + strokeWidth * 4) * digitCount + strokeWidth * 5;
        final int totalHeight = (digitSize << 1) + strokeWidth * 4;
        final int left = (width - totalWidth) / 2;
        final int top = (height - totalHeight) / 2;
        // The first pass, in colour 7829367, is shifted by shadowOffset on both offsets. The black
        // pass drawn over it leaves that copy showing as a shadow.
        graphics.setColor(7829367);
        // Kept to at least 4 pixels: strokeWidth 5 gives 2, which is raised to 4.
        int shadowOffset = strokeWidth / 2;
        if (shadowOffset < 4) {
            shadowOffset = 4;
        }
        Theme.drawDigitPair(graphics, left, top, strokeWidth, digitSize, shadowOffset, shadowOffset + offsetY, minutesTens, minutesOnes, secondsTens, secondsOnes, false);
        graphics.setColor(0);
        Theme.drawDigitPair(graphics, left, top, strokeWidth, digitSize, 0, offsetY, minutesTens, minutesOnes, secondsTens, secondsOnes, false);
    }

    // Same as drawTime, but with the digits turned on their side.
    private void drawRotatedTime(Graphics graphics, final int width, final int height, final int offsetX, final int offsetY) {
        int minutes = this.elapsed / 60;
        int seconds = this.elapsed - minutes * 60;
        if (this.timeMode == 1) {
            minutes = (this.countdownTotal - this.elapsed) / 60;
            seconds = this.countdownTotal - this.elapsed - minutes * 60;
        }
        if (this.timeMode == 2) {
            minutes = this.totalElapsed / 60;
            seconds = this.totalElapsed - minutes * 60;
        }
        final int secondsTens = seconds / 10;
        final int secondsOnes = seconds % 10;
        final int minutesTens = minutes / 10;
        final int minutesOnes = minutes % 10;
        int digitCount = 4;
        if (minutesTens == 0) {
            digitCount = 3;
        }
        if (minutesTens == 0 && minutesOnes == 0) {
            digitCount = 2;
        }
        // Width and height swap roles because the digits run down the screen: the height is shared
        // among the digits and the width caps their size.
        int digitSize = (int) (height / (1.5 * digitCount + 0.625));
        final int maxDigitSize = (int) (width / 3.0);
        if (digitSize >= maxDigitSize) {
            digitSize = maxDigitSize;
        }
        final int strokeWidth = digitSize / 8;
        final int totalWidth = (digitSize + strokeWidth * 4) * digitCount + strokeWidth * 5;
        final int totalHeight = (digitSize << 1) + strokeWidth * 4;
        // top centres the digit run vertically. left is the centred block's start plus
        // totalHeight, that is its right edge, and this is what the rotated helper receives.
        final int top = (height - totalWidth) / 2;
        final int left = totalHeight + (width - totalHeight) / 2;
        graphics.setColor(7829367);
        Theme.drawDigitPairRotated(graphics, left, top, strokeWidth, digitSize, strokeWidth, strokeWidth + offsetY, minutesTens, minutesOnes, secondsTens, secondsOnes, false);
        graphics.setColor(0);
        Theme.drawDigitPairRotated(graphics, left, top, strokeWidth, digitSize, 0, offsetY, minutesTens, minutesOnes, secondsTens, secondsOnes, false);
    }

    protected final void paint(final Graphics graphics) {
        final int width = this.getWidth();
        // This is the space below one caption line; a ninth of it becomes the bar height, at least
        // 28. Example: height 320 and fontHeight 20 give 300, a bar of 33 and contentHeight 267.
        int available = this.getHeight() - this.fontHeight;
        int barHeight = available / 9;
        if (barHeight < 28) {
            barHeight = 28;
        }
        // The bar is resized and moved to the bottom on every paint, so it follows changes in
        // canvas size.
        this.commandBar.setHeight(barHeight);
        this.commandBar.setWidth(width);
        this.commandBar.setY(this.getHeight() - barHeight);
        // The bar height is set before it is read back here, so contentHeight is the height above
        // the bar.
        final int contentHeight = available -= this.commandBar.getHeight();
        this.commandBar.setPopupOffset(contentHeight);
        // Clears the content area plus one font line in white (16777215); the bar paints its own
        // strip last.
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, contentHeight + this.fontHeight);
        // The caption square is the largest centred square that fits, the smaller of width and
        // contentHeight. For example, 240 by 267 gives 240 with squareTop 13.
        int squareSize = width;
        if (width > contentHeight) {
            squareSize = contentHeight;
        }
        final int squareLeft = (width - squareSize) / 2;
        final int squareTop = (contentHeight - squareSize) / 2;
        // Progress sector, filled clockwise from the top centre.
        final double angle = 360.0 * this.value / this.maxValue + 0.5;
        // The sector is centred in the whole area above the bar. That area is one font line taller
        // than contentHeight, so the sector's centre sits below the square's.
        final int sectorHeight = this.getHeight() - this.commandBar.getHeight();
        final double halfHeight = sectorHeight / 2.0;
        final double halfWidth = width / 2.0;
        final int centerX = width / 2;
        final int centerY = sectorHeight / 2;
        graphics.setColor(this.color);
        // Each 45-degree branch fills the octants already passed with rectangles and triangles. It
        // then adds one triangle out to the screen edge, whose end is placed by the tangent of the
        // angle still left in the octant.
        if (angle < 45.0 && angle > 0.0) {
            final double partAngle = 90.0 - angle;
            graphics.fillTriangle(centerX, centerY, centerX, 0, centerX + (int) (halfHeight * Math.cos(Math.toRadians(partAngle)) / Math.sin(Math.toRadians(partAngle))), 0);
        } else if (angle >= 45.0 && angle < 90.0) {
            graphics.fillTriangle(centerX, centerY, centerX, 0, width, 0);
            if (angle > 45.0) {
                final double partAngle = 90.0 - angle;
                graphics.fillTriangle(centerX, centerY, width, 0, width, sectorHeight / 2 - (int) (halfWidth * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))));
            }
        } else if (angle >= 90.0 && angle < 135.0) {
            graphics.fillRect(centerX, 0, centerX, sectorHeight / 2);
            final double partAngle = angle - 90.0;
            if (partAngle > 0.0) {
                graphics.fillTriangle(centerX, centerY, width, centerY, width, centerY + (int) (halfWidth * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))));
            }
        } else if (angle >= 135.0 && angle < 180.0) {
            graphics.fillRect(centerX, 0, centerX, sectorHeight / 2);
            graphics.fillTriangle(centerX, centerY, width, centerY, width, sectorHeight);
            if (angle > 135.0) {
                final double partAngle = 180.0 - angle;
                graphics.fillTriangle(centerX, centerY, centerX + (int) (halfHeight * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))), sectorHeight, width, sectorHeight);
            }
        } else if (angle >= 180.0 && angle < 225.0) {
            graphics.fillRect(centerX, 0, centerX, sectorHeight);
            final double partAngle = angle - 180.0;
            if (partAngle > 0.0) {
                graphics.fillTriangle(centerX, centerY, centerX, sectorHeight, centerX - (int) (halfHeight * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))), sectorHeight);
            }
        } else if (angle >= 225.0 && angle < 270.0) {
            graphics.fillRect(centerX, 0, centerX, sectorHeight);
            graphics.fillTriangle(centerX, centerY, centerX, sectorHeight, 0, sectorHeight);
            if (angle > 225.0) {
                final double partAngle = 270.0 - angle;
                graphics.fillTriangle(centerX, centerY, 0, sectorHeight, 0, centerY + (int) (halfWidth * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))));
            }
        } else if (angle >= 270.0 && angle < 315.0) {
            graphics.fillRect(centerX, 0, centerX, sectorHeight);
            graphics.fillRect(0, centerY, centerX, sectorHeight / 2);
            if (angle > 270.0) {
                final double partAngle = angle - 270.0;
                graphics.fillTriangle(centerX, centerY, 0, centerY, 0, centerY - (int) (halfWidth * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))));
            }
        } else if (angle >= 315.0 && angle < 360.0) {
            graphics.fillRect(centerX, 0, centerX, sectorHeight);
            graphics.fillRect(0, centerY, centerX, sectorHeight / 2);
            graphics.fillTriangle(centerX, centerY, 0, centerY, 0, 0);
            if (angle > 315.0) {
                final double partAngle = 360.0 - angle;
                graphics.fillTriangle(centerX, centerY, 0, 0, centerX - (int) (halfHeight * Math.sin(Math.toRadians(partAngle)) / Math.cos(Math.toRadians(partAngle))), 0);
            }
        } else if (angle >= 360.0) {
            graphics.fillRect(0, 0, width, sectorHeight);
        }
        graphics.setColor(0);
        graphics.setFont(this.font);
        // A caption wider than the screen falls back to smallFont, and the main font is restored
        // afterwards for the draws that follow.
        if (this.bottomText != null) {
            if (this.bottomTextWidth <= width) {
                // Anchored by its top at the square's lower edge (contentHeight minus squareTop),
                // so the bottom caption sits just below the square.
                graphics.drawString(this.bottomText, squareLeft + (squareSize - this.bottomTextWidth) / 2, contentHeight - squareTop, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setFont(this.smallFont);
                graphics.drawString(this.bottomText, squareLeft + (squareSize - this.bottomTextSmallWidth) / 2, contentHeight - squareTop, Graphics.TOP | Graphics.LEFT);
                graphics.setFont(this.font);
            }
        }
        if (this.topText != null) {
            if (this.topTextWidth <= width) {
                graphics.drawString(this.topText, (width - this.topTextWidth) / 2, squareTop, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setFont(this.smallFont);
                graphics.drawString(this.topText, (width - this.topTextSmallWidth) / 2, squareTop, Graphics.TOP | Graphics.LEFT);
                graphics.setFont(this.font);
            }
        }
        // While resting, the WAITING box replaces the time readout. The rounded box is two text
        // lines tall plus padding and starts just above the label row centred in contentHeight.
        if (this.midlet.timerTask.isResting()) {
            final Font f = this.theme.getFont();
            graphics.setFont(f);
            final String label = "WAITING";
            final int stringWidth = f.stringWidth(label);
            final int height = f.getHeight();
            final int padding = height / 3;
            graphics.setColor(this.color);
            graphics.fillRoundRect((width - stringWidth) / 2 - padding / 2, (contentHeight - height) / 2 - padding / 2, stringWidth + padding, (height << 1) + padding, height / 3, height / 3);
            graphics.setColor(0);
            graphics.drawString(label, (width - stringWidth) / 2, (contentHeight - height) / 2, Graphics.TOP | Graphics.LEFT);
            // Formats pauseTime as m:ss: 65 gives 1 and 5, padded to 1:05.
            final int pauseMinutes = this.pauseTime / 60;
            final int pauseSeconds = this.pauseTime - pauseMinutes * 60;
            String prefix = String.valueOf("") + pauseMinutes + ":";
            if (pauseSeconds < 10) {
                prefix = String.valueOf(prefix) + "0";
            }
            final String pauseText = String.valueOf(prefix) + pauseSeconds;
            graphics.drawString(pauseText, (width - f.stringWidth(pauseText)) / 2, (contentHeight - height) / 2 + height, Graphics.TOP | Graphics.LEFT);
            graphics.setFont(this.font);
        } else if (this.midlet.currentPreset.rotate) {
            // The rotated readout gets two font lines less than contentHeight and the upright one
            // gets one line less; both are shifted down one font line through offsetY.
            this.drawRotatedTime(graphics, width, contentHeight - (this.fontHeight << 1), 0, this.fontHeight);
        } else {
            this.drawTime(graphics, width, contentHeight - this.fontHeight, 0, this.fontHeight);
        }
        this.commandBar.paintBar(graphics);
        System.gc();
    }

    protected final void keyReleased(final int keyCode) {
    }

    protected final void keyPressed(final int keyCode) {
        // If getGameAction rejects the code, the raw key code stays in gameAction and is compared
        // against the game-action constants below.
        int gameAction = keyCode;
        try {
            gameAction = this.getGameAction(keyCode);
        } catch (IllegalArgumentException ex) {
        }
        // The bar sees every key first, including while locked, so it can act on a key before the
        // lock check below.
        if (this.commandBar.processKey(keyCode)) {
            return;
        }
        // While locked, only # does anything, and it opens the unlock confirmation.
        if (this.locked) {
            if (keyCode == KEY_POUND) {
                this.showUnlockConfirm();
            }
            return;
        }
        if (keyCode == KEY_STAR) {
            this.lock();
            return;
        }
        // LEFT and RIGHT step back and forward, and DOWN flips the preset's rotate flag.
        if (gameAction == LEFT) {
            this.previous();
        }
        if (gameAction == RIGHT) {
            this.next();
        }
        if (gameAction == DOWN) {
            this.midlet.currentPreset.rotate = !this.midlet.currentPreset.rotate;
        }
        if (gameAction == UP) {
            // UP cycles the preset's mode through 0, 1, 2 and back to 0. It also sets the bottom
            // caption and its cached widths to match, just as setBottomText would.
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

    protected final void pointerPressed(final int x, final int y) {
        if (this.commandBar.handlePress(x, y)) {
            return;
        }
    }

    protected final void pointerDragged(final int x, final int y) {
        if (this.commandBar != null && this.commandBar.isPressed(x, y)) {
            return;
        }
    }

    protected final void pointerReleased(final int x, final int y) {
        if (this.commandBar != null && this.commandBar.handleRelease(x, y)) {
            return;
        }
    }

    private void previous() {
        // goBack is called only when a timer task exists.
        if (this.midlet.timerTask != null) {
            this.midlet.timerTask.goBack();
        }
    }

    private void next() {
        this.midlet.timerTask.advanceStep(true, false);
    }

    public final void onCommand(final String s) {
        // Ids are the ones registered by buildMenu, lock and showUnlockConfirm. Each test stands
        // alone, so an id acts only in its own branch.
        if (s.equals("stop")) {
            this.midlet.stopTimer();
        }
        if (s.equals("pause") && this.midlet.timerTask != null) {
            // Pause swaps the right key to Resume and resume swaps it back, so the right key
            // toggles. The repaint is requested before the task is told.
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
            // The menu mode entries set the preset and timeMode but, unlike the UP key, leave the
            // bottom caption as it was.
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

    private void lock() {
        // Locking replaces the whole bar with a single Unlock command, and locked makes buildMenu
        // leave that bar alone on step changes.
        this.locked = true;
        this.commandBar.clear();
        this.commandBar.setMiddleCommand("unlock", "Unlock", "");
        this.repaint();
    }

    private void showUnlockConfirm() {
        // First unlock step: locked stays true. The bar offers Confirm (unlock2), which unlocks,
        // or Lock, which restores the single Unlock bar.
        this.commandBar.clear();
        this.commandBar.setLeftCommand("lock", "Lock", "");
        this.commandBar.setRightCommand("unlock2", "Confirm", "");
        this.repaint();
    }
}
