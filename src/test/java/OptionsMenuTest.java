import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Options → Help, Register and Exit, picked from the left soft key's popup. */
public class OptionsMenuTest {

    /**
     * A press and release at one point through the display, then a wait until both are handled.
     */
    static void tap(int x, int y) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(x, y);
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerReleased(x, y);
        Phone.settle();
    }

    @Test
    public void helpShowsAndOkReturns() throws Exception {
        MITT m = Phone.start();
        Phone.key(Phone.SOFT_LEFT);
        Phone.keys(Phone.UP, 2); // up wraps to Exit, Help is above it
        Phone.key(Phone.FIRE);
        assertEquals("MITT Help.", ((MessageBox) Phone.waitFor(MessageBox.class)).getTitle());
        Phone.key(Phone.FIRE); // OK
        assertSame(m.editor, Phone.waitFor(WorkoutEditor.class));
    }

    /** Digits by key and tap, Clear on the left soft key, a refused code, Cancel. */
    @Test
    public void registerRefusesWrongCode() throws Exception {
        Phone.wipe();
        MITT m = Phone.start("file");
        m.launchCount = 1; // stored, a count the check refuses: Register is offered
        // destroyApp stores the count; the next start loads it.
        m.destroyApp(true);
        m = Phone.start("file");
        Phone.key(Phone.SOFT_LEFT);
        // Four DOWNs from Sounds reach Register, which follows Save preset as.
        Phone.keys(Phone.DOWN, 4);
        Phone.key(Phone.FIRE);
        RegistrationCanvas reg = (RegistrationCanvas) Phone.waitFor(RegistrationCanvas.class);
        // Painting lays out the keypad, so keyStartX, keySpacing and row2Y hold screen positions.
        reg.paint(Image.createImage(reg.getWidth(), reg.getHeight()).getGraphics());
        Phone.key('1');
        Phone.key('2');
        int x = (Integer) Phone.field(reg, "keyStartX"), step = (Integer) Phone.field(reg, "keySpacing");
        // Two spacings past the first button, 2 px inside it.
        tap(x + 2 * step + 2, (Integer) Phone.field(reg, "row2Y") + 2); // the "7" button
        assertEquals("127", Phone.field(reg, "code"));
        // Each Clear drops the last digit: "127" -> "12" -> "1".
        Phone.key(Phone.SOFT_LEFT); // Clear
        tap(2, reg.getHeight() - 2); // Clear, tapped
        assertEquals("1", Phone.field(reg, "code"));

        Phone.key(Phone.FIRE); // Apply
        assertEquals("Registration code is invalid!", Phone.field(Phone.waitFor(MessageBox.class), "text"));
        Phone.key(Phone.FIRE); // Ok
        assertSame(m.editor, Phone.waitFor(WorkoutEditor.class));

        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.FIRE); // the popup reopens on Register
        Phone.waitFor(RegistrationCanvas.class);
        Phone.key(Phone.SOFT_RIGHT); // Cancel
        assertSame(m.editor, Phone.waitFor(WorkoutEditor.class));
        // Neither the refused code nor Cancel changes the stored count.
        assertEquals(1, m.launchCount);
    }

    @Test
    public void exitAsksThenSavesAndEnds() throws Exception {
        Phone.wipe();
        MITT m = Phone.start("file");
        Phone.key(Phone.UP); // startup time 00:05 -> 01:05
        assertEquals(65, ((TimeItem) m.editor.items.elementAt(0)).getValue());
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.UP); // wraps to Exit
        Phone.key(Phone.FIRE);
        MessageBox box = (MessageBox) Phone.waitFor(MessageBox.class);
        assertEquals("Exit MITT?", Phone.field(box, "text"));
        Phone.key(Phone.SOFT_RIGHT); // No
        assertSame(m.editor, Phone.waitFor(WorkoutEditor.class));

        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.FIRE); // the popup reopens on Exit
        Phone.waitFor(MessageBox.class);
        Phone.key(Phone.FIRE); // Yes
        assertNotSame(m, MIDletBridge.getCurrentMIDlet()); // ended: the launcher is back
        m = Phone.start("file");
        // The startup edit survives, so Exit saved before ending.
        assertEquals(65, ((TimeItem) m.editor.items.elementAt(0)).getValue());
    }
}
