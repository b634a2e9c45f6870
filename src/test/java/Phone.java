import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts MITT in this JVM the way the phone does (MicroEmulator's Headless host with
 * the system class loader), presses the phone's keys and waits for the MIDlet to handle them.
 */
final class Phone {
    // Key codes of MicroEmulator's default device.
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * The MIDlet of the last start; current, settle and wipe act on it.
     */
    static MITT midlet;

    /** Starts the MIDlet with RMS in memory (a phone that never ran it). */
    static MITT start() throws Exception {
        return start("memory");
    }

    /**
     * Starts the MIDlet with the given RMS kind; "file" keeps the stores under user.home, so a new
     * start finds what the last one saved. Returns once the splash has led to the editor.
     */
    static MITT start(String rms) throws Exception {
        // The system class loader loads MITT from the test class path, so the cast below and the
        // tests' direct field reads work. The file system implementation keeps its roots under
        // user.home/.microemulator/filesystem.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms,
            "--impl", "org.microemu.cldc.file.FileSystem", "MITT"});
        midlet = (MITT) MIDletBridge.getCurrentMIDlet();
        waitFor(WorkoutEditor.class);
        return midlet;
    }

    /**
     * Ends the running MIDlet without letting it save, then removes the file RMS stores and the
     * file system of earlier starts.
     */
    static void wipe() {
        if (midlet != null) {
            midlet.notifyDestroyed();
        }
        // Removes the file RMS stores and the file system roots together.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    /**
     * Children go first, because File.delete removes no directory that still holds files;
     * listFiles gives null for a plain file or a missing path.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        f.delete();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Presses and releases a key, then waits until the MIDlet has handled both events. */
    static void key(int code) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        // Both events are queued before the wait, so it covers the release too.
        settle();
    }

    /**
     * Picks the command with this label on the current system screen (a TextBox), as its soft key
     * does on the phone.
     */
    static void command(String label) throws Exception {
        Displayable screen = current();
        // MIDP's Displayable has no public way to list its commands, so the emulator's own method
        // is reached by reflection.
        java.lang.reflect.Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        java.util.Vector commands = (java.util.Vector) getCommands.invoke(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, screen);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** The texts of a form's left or right soft-key menu. */
    static java.util.Vector menu(BaseForm form, boolean left) throws Exception {
        // A side with no menu gives null, read as an empty list.
        java.util.Vector entries = (java.util.Vector) field(form.commandBar, left ? "leftItems" : "rightItems");
        java.util.Vector texts = new java.util.Vector();
        for (int i = 0; entries != null && i < entries.size(); i++) {
            texts.addElement(((LabelItem) entries.elementAt(i)).name);
        }
        return texts;
    }

    /** Opens a form's soft-key menu and picks the entry with this text with DOWN and FIRE. */
    static void pick(BaseForm form, boolean left, String text) throws Exception {
        java.util.Vector texts = menu(form, left);
        int target = texts.indexOf(text);
        if (target < 0) {
            throw new AssertionError(text + " is not in the menu " + texts);
        }
        // The popup opens on the entry picked last, so DOWNs count from there and wrap: with 6
        // entries, at 4 and target 1, (1 - 4 + 6) % 6 = 3 presses.
        int at = ((Integer) field(form.commandBar, left ? "leftSelected" : "rightSelected")).intValue();
        key(left ? SOFT_LEFT : SOFT_RIGHT);
        keys(DOWN, (target - at + texts.size()) % texts.size());
        key(FIRE);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared by the object's own class, not inherited
        // ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /** Waits until the events queued so far have run. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so the latch opens once those are
        // done; the wait gives up after 5 s.
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Waits up to 10 s for a screen of the given class to be current. */
    static Object waitFor(Class type) throws Exception {
        // 200 checks 50 ms apart make the 10 s.
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected " + type.getName() + " but the phone shows " + current());
    }
}
