import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The timer screen: Go! runs the workout the editor holds, step by step, back to the editor. */
public class TimerTest {
    /**
     * This is static because one MIDlet serves every test in the class. Any preset change a test
     * makes carries over unless it is undone.
     */
    private static MITT midlet;
    private TimerScreen timer;
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> seen = new Vector<String>();

    /** One start for the class (a start takes seconds); each test begins in the editor. */
    @BeforeClass
    public static void start() throws Exception {
        midlet = Phone.start();
    }

    @Before
    public void backToEditor() throws Exception {
        // A test may leave the timer running or paused. Stopping it returns to the editor.
        if (midlet.timer != null) {
            midlet.stopTimer();
        }
        Phone.waitFor(WorkoutEditor.class);
        Phone.settle();
    }

    /** Sets the startup time and one workout of work and rest in the editor. */
    private void setUp(int startup, int work, int rest, int repeats) {
        midlet.currentPreset.startinSeconds = startup;
        midlet.currentPreset.intervals.removeAllElements();
        midlet.currentPreset.addWorkRestPair(work, rest, repeats);
        // Go! runs what the editor holds. Without this reload it would run the previous workout.
        midlet.editor.loadFrom(midlet.currentPreset);
    }

    /** Presses Go! (FIRE) in the editor. */
    private void go() throws Exception {
        Phone.key(Phone.FIRE);
        timer = (TimerScreen) Phone.waitFor(TimerScreen.class);
    }

    /** The step name and round line the timer screen shows (read until two reads agree). */
    private String shown() throws Exception {
        String s;
        do {
            s = Phone.field(timer, "topText") + "|" + Phone.field(timer, "bottomText");
            Thread.sleep(10);
        } while (!s.equals(Phone.field(timer, "topText") + "|" + Phone.field(timer, "bottomText")));
        return s;
    }

    /** Notes each new step shown until the screen shows stop or the editor is back (at most 10 s). */
    private void watch(String stop) throws Exception {
        // 200 rounds with a 50 ms sleep stop after about 10 s. A null stop never matches, because
        // s is never null.
        for (int i = 0; i < 200 && Phone.current() != midlet.editor; i++) {
            if (Phone.current() instanceof Alert) {
                seen.add("alert " + ((Alert) Phone.current()).getTitle());
            }
            String s = shown();
            // Only changes are recorded, so a step that is polled many times appears once.
            if (seen.isEmpty() || !s.equals(seen.get(seen.size() - 1))) {
                seen.add(s);
            }
            if (s.equals(stop)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void runsEveryStepAndRoundThenBackToEditor() throws Exception {
        setUp(1, 1, 1, 2);
        go();
        // 1 s startup, then 1 s Work and 1 s Rest over 2 rounds: four steps shown.
        watch(null);
        // no alert: every cue played; the last round's rest is dropped (lastRoundRest is off)
        assertEquals(Arrays.asList("Get ready...|null", "Work|Round 1 of 2", "Rest|Round 1 of 2",
            "Work|Round 2 of 2"), seen);
        assertSame(midlet.editor, Phone.current());
        assertNull(midlet.timer);
    }

    @Test
    public void stopEndsAtOnce() throws Exception {
        setUp(30, 30, 30, 1);
        go();
        Phone.key(Phone.FIRE); // middle soft key: Stop
        assertSame(midlet.editor, Phone.waitFor(WorkoutEditor.class));
        // Stopping also clears the timer reference.
        assertNull(midlet.timer);
    }

    @Test
    public void pauseHoldsTheStepUntilResume() throws Exception {
        setUp(2, 30, 30, 1);
        go();
        Phone.key(Phone.SOFT_RIGHT); // Pause
        Object elapsed = Phone.field(timer, "elapsed");
        Thread.sleep(2500);
        assertEquals("Get ready...|null", shown()); // a running 2 s step would have ended
        // elapsed is unchanged across the pause.
        assertEquals(elapsed, Phone.field(timer, "elapsed"));
        Phone.key(Phone.SOFT_RIGHT); // Resume
        // With one repeat no round line is shown, hence null.
        watch("Work|null");
        assertEquals(Arrays.asList("Get ready...|null", "Work|null"), seen);
    }

    @Test
    public void nextPreviousTimeModesAndRotate() throws Exception {
        setUp(30, 30, 30, 2);
        go();
        Phone.key(Phone.LEFT); // previous on the first step starts it again
        assertEquals("Get ready...|null", shown());
        Phone.key(Phone.RIGHT); // next
        assertEquals("Work|Round 1 of 2", shown());
        timer.onCommand("next"); // Options > Next
        assertEquals("Rest|Round 1 of 2", shown());
        Phone.key(Phone.RIGHT);
        assertEquals("Work|Round 2 of 2", shown());
        timer.onCommand("prev"); // Options > Previous
        assertEquals("Rest|Round 1 of 2", shown());
        Phone.key(Phone.LEFT);
        assertEquals("Work|Round 1 of 2", shown());

        // UP cycles through the time modes and wraps back to Countdown after three presses.
        Phone.key(Phone.UP);
        assertEquals("Work|Elapsed time", shown());
        Phone.key(Phone.UP);
        assertEquals("Work|Total time", shown());
        Phone.key(Phone.UP);
        assertEquals("Work|Countdown", shown());
        // The commands set timeMode directly: totalelapsed gives 2, countdown gives 0.
        timer.onCommand("totalelapsed");
        assertEquals(2, Phone.field(timer, "timeMode"));
        timer.onCommand("countdown");
        assertEquals(0, Phone.field(timer, "timeMode"));
        Phone.key(Phone.DOWN);
        assertTrue(midlet.currentPreset.rotate);
        timer.onCommand("rotate");
        // rotate stays off for the tests that follow, which share this MIDlet.
        assertFalse(midlet.currentPreset.rotate);
    }

    @Test
    public void lockHoldsOverAStepChangeUntilUnlockConfirmed() throws Exception {
        setUp(1, 30, 30, 2);
        go();
        Phone.key('*');
        watch("Work|Round 1 of 2");
        Phone.key(Phone.FIRE); // Unlock, not Stop
        Phone.key(Phone.RIGHT); // ignored while locked
        assertSame(timer, Phone.current());
        assertEquals("Work|Round 1 of 2", shown());
        Phone.key(Phone.SOFT_RIGHT); // Confirm
        Phone.key(Phone.RIGHT);
        assertEquals("Rest|Round 1 of 2", shown());
        Phone.key('*');
        // '#' also starts the unlock. Once it is confirmed, FIRE is Stop again.
        Phone.key('#');
        Phone.key(Phone.SOFT_RIGHT); // Confirm
        Phone.key(Phone.FIRE); // Stop
        assertSame(midlet.editor, Phone.waitFor(WorkoutEditor.class));
    }

    @Test
    public void eachStepLoopsItsOwnSoundCount() throws Exception {
        setUp(30, 30, 30, 2);
        // The loop counts are saved and restored in finally because the preset is shared across
        // tests.
        int work = midlet.currentPreset.workSoundLoops, rest = midlet.currentPreset.restSoundLoops;
        midlet.currentPreset.workSoundLoops = 1;
        midlet.currentPreset.restSoundLoops = 3;
        try {
            go();
            Phone.keys(Phone.RIGHT, 2); // Work, then Rest
            assertEquals("Rest|Round 1 of 2", shown());
            // 3 loops, less any that have ended since the cue started
            assertTrue((Integer) Phone.field(midlet.soundPlayer, "loopCount") >= 2);
        } finally {
            midlet.currentPreset.workSoundLoops = work;
            midlet.currentPreset.restSoundLoops = rest;
        }
    }

    @Test
    public void sessionWithoutStepsEndsAtOnce() throws Exception {
        midlet.currentPreset.startinSeconds = 0;
        // With a startup of 0 and no workout there is no step to run. Later tests refill the
        // intervals through setUp.
        midlet.currentPreset.intervals.removeAllElements(); // the only workout deleted
        midlet.editor.loadFrom(midlet.currentPreset);
        go();
        assertSame(midlet.editor, Phone.waitFor(WorkoutEditor.class));
        assertNull(midlet.timer);
    }

    @Test
    public void waitStepCountsUpUntilNext() throws Exception {
        setUp(1, 1, 1, 1);
        ItemGroup workout = (ItemGroup) midlet.editor.items.elementAt(1);
        midlet.editor.focusItem(workout); // the workout selected, so a paint keeps its focus
        workout.onHide(); // its Repeats selected: Wait goes before it, after Rest
        workout.insertItem(0x77FF77, "Wait");
        go();
        watch("Wait|null");
        // This waits at most 3 s (60 rounds of 50 ms) for the count to reach 2.
        for (int i = 0; i < 60 && (Integer) Phone.field(timer, "pauseTime") < 2; i++) {
            Thread.sleep(50);
        }
        // If this fails, the message lists the steps seen.
        assertTrue(seen.toString(), midlet.timerTask.isResting());
        assertTrue((Integer) Phone.field(timer, "pauseTime") >= 2); // the count goes on
        Phone.key(Phone.SOFT_RIGHT); // Next
        watch(null);
        assertEquals(Arrays.asList("Get ready...|null", "Work|null", "Rest|null", "Wait|null"), seen);
        assertSame(midlet.editor, Phone.current());
    }

    @Test
    public void cueThatCannotPlayShowsTimeUp() throws Exception {
        setUp(1, 30, 30, 1);
        boolean dimmed = midlet.currentPreset.dimmed, ledOn = midlet.currentPreset.ledOn;
        midlet.currentPreset.dimmed = midlet.currentPreset.ledOn = false; // no player type allowed
        try {
            go();
            // The alert comes first; the timer screen must return after it.
            assertEquals("Time up!", ((Alert) Phone.waitFor(Alert.class)).getTitle());
            assertSame(timer, Phone.waitFor(TimerScreen.class));
        } finally {
            midlet.currentPreset.dimmed = dimmed;
            midlet.currentPreset.ledOn = ledOn;
        }
    }
}
