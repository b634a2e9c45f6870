import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Assume;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * A phone that can play no sound: pom.xml runs this class alone with an empty ALSA configuration,
 * where no Player can open a line. The splash then leads to the "Sound problems!" box.
 */
public class NoSoundTest {

    /** Starts MITT with file RMS and returns once the splash shows. */
    static MITT start() throws Exception {
        // No file system implementation and no wait for the editor, since here the splash leads to
        // the sound box first.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "MITT"});
        Phone.midlet = (MITT) MIDletBridge.getCurrentMIDlet();
        Phone.waitFor(SplashCanvas.class);
        return Phone.midlet;
    }

    @Test
    public void soundProblemsBoxFollowsSplashAndSavedSettingsStay() throws Exception {
        // Skipped unless run with ALSA_CONFIG_PATH set to /dev/null, as pom.xml does.
        Assume.assumeTrue("/dev/null".equals(System.getenv("ALSA_CONFIG_PATH")));
        Phone.wipe();
        MITT m = start();
        Phone.key(Phone.FIRE); // a key closes the splash
        assertEquals("Sound problems!", ((MessageBox) Phone.waitFor(MessageBox.class)).getTitle());
        Phone.key(Phone.FIRE); // OK
        assertSame(m.editor, Phone.waitFor(WorkoutEditor.class));
        Phone.key(Phone.UP); // startup time 00:05 -> 01:05
        // Set before destroyApp(true), which stores it for the next start.
        m.launchCount = 1; // a count the registration check refuses
        m.destroyApp(true);

        m = start();
        MIDletBridge.getMIDletAccess().getDisplayAccess().pointerPressed(10, 10); // a tap closes it
        Phone.waitFor(MessageBox.class);
        Phone.key(Phone.FIRE);
        assertSame(m.editor, Phone.waitFor(WorkoutEditor.class));
        // 65 s, the startup edit kept across the restart.
        assertEquals(65, ((TimeItem) m.editor.items.elementAt(0)).getValue());
        Phone.key(Phone.SOFT_LEFT);
        Phone.keys(Phone.DOWN, 4); // Register, offered for the loaded count
        Phone.key(Phone.FIRE);
        Phone.waitFor(RegistrationCanvas.class);
    }
}
