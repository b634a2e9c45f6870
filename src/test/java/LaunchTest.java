/*
 * Starts MITT with in-memory RMS, as on a phone that never ran it, and checks that the splash
 * leads to the editor showing the default preset: its title, the startup item, one workout of Work
 * 20 s, Rest 10 s and 8 repeats, and the warnings group, with focus on the startup item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {

    /** startApp, then the splash, then the editor holding the default workout. */
    @Test
    public void startsIntoEditorWithTabataWorkout() throws Exception {
        MITT midlet = Phone.start();
        // Phone.start returns only once a WorkoutEditor is current, so this cast holds.
        WorkoutEditor editor = (WorkoutEditor) Phone.current();
        assertSame(midlet.editor, editor);
        assertEquals("Tabata intervals", editor.getTitle());

        // startup item, one workout, warnings group
        assertEquals(3, editor.getItemCount());
        TimeItem startup = (TimeItem) editor.items.elementAt(0);
        assertEquals("Startup time", startup.getName());
        ItemGroup workout = (ItemGroup) editor.items.elementAt(1);
        assertEquals(3, workout.items.size());
        TimeItem work = (TimeItem) workout.getItem(0);
        TimeItem rest = (TimeItem) workout.getItem(1);
        assertEquals("Work", work.getName());
        assertEquals(20, work.getValue());
        assertEquals("Rest", rest.getName());
        assertEquals(10, rest.getValue());
        // The third workout item is an IntItem, not a TimeItem, so it is read as a count of
        // repeats.
        assertEquals(8, ((IntItem) workout.getItem(2)).getValue());
        assertEquals("Warnings:", ((ItemGroup) editor.items.elementAt(2)).getTitle());
        assertTrue(startup.isActive());
    }
}
