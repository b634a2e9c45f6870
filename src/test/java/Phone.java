import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms,
            "--impl", "org.microemu.cldc.file.FileSystem", "MITT"});
        midlet = (MITT) MIDletBridge.getCurrentMIDlet();
        waitFor(WorkoutEditor.class);
        return midlet;
    }

    /** Removes the file RMS stores and the file system of earlier starts. */
    static void wipe() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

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
        settle();
    }

    static void keys(int code, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /** Waits until the events queued so far have run. */
    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Waits up to 10 s for a screen of the given class to be current. */
    static Object waitFor(Class type) throws Exception {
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
