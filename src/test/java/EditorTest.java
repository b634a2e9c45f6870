/*
 * Drives the workout editor of a freshly started MITT with simulated keys, taps and soft-key menu
 * picks, then checks focus, item values and what reaches the current preset. Before each test,
 * every earlier store is wiped, so the editor begins with the layout these tests rely on: a
 * startup item at index 0, one workout group at 1 (Work, Rest, Repeats) and a warnings group at 2.
 * Phone.key waits until each event is handled, while screen changes are awaited with
 * Phone.waitFor. Starting with "file" RMS lets a later restart in the same test load what the
 * first instance saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class EditorTest {
    private MITT midlet;
    private WorkoutEditor editor;

    /**
     * Wipes the running MIDlet and the file stores first, so no edit from an earlier test leaks in
     * and focus starts on the startup item.
     */
    @Before
    public void start() throws Exception {
        Phone.wipe();
        midlet = Phone.start("file");
        editor = midlet.editor;
    }

    /**
     * Index 1 is the workout group, between the startup item and the warnings group; after Copy
     * workout a second group follows it.
     */
    private ItemGroup workout() {
        return (ItemGroup) editor.items.elementAt(1);
    }

    /**
     * The preset's first workout, read after applyCurrentPreset or a dialog commit to see what the
     * editor wrote back.
     */
    private Workout savedWorkout() {
        return (Workout) midlet.currentPreset.intervals.elementAt(0);
    }

    @Test
    public void keysMoveFocusAroundTheRingAndSetTimes() throws Exception {
        // Each TimeItem takes two focus steps, minutes then seconds, so two RIGHTs from startup
        // minutes reach Work's minutes.
        TimeItem work = (TimeItem) workout().getItem(0);
        Phone.keys(Phone.RIGHT, 2); // startup minutes -> seconds -> Work
        assertEquals(1, editor.getSelectedIndex());
        assertTrue(work.isActive());
        Phone.keys(Phone.RIGHT, 1); // Work seconds
        Phone.key(Phone.UP);
        // UP on the seconds field adds one to the default 20; the two DOWNs then give 19.
        assertEquals(21, work.getValue());
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        assertEquals(19, work.getValue());
        // two digits fill the seconds, then focus moves on to Rest
        Phone.key('4');
        Phone.key('5');
        // Typed digits replace the seconds instead of adding to them, so 19 becomes 45.
        assertEquals(45, work.getValue());
        assertTrue(((TimeItem) workout().getItem(1)).isActive());
        // LEFT from the startup item wraps round to the warnings group
        Phone.keys(Phone.LEFT, 4);
        // Four steps back from Rest pass Work's two fields and then startup's seconds and minutes.
        assertEquals(0, editor.getSelectedIndex());
        Phone.keys(Phone.LEFT, 2);
        assertEquals(2, editor.getSelectedIndex());

        // a held key repeats
        Phone.keys(Phone.RIGHT, 4);
        assertTrue(work.isActive());
        // Pressed through the display access with no release for 700 ms, so the editor's key
        // repeat can run; Phone.key would release at once.
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.UP);
        Thread.sleep(700);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(Phone.UP);
        Phone.settle();
        // A single UP from 45 gives at most 105 (one minute added), so passing the bound of 107
        // proves the key repeated.
        assertTrue("held UP repeats: " + work.getValue(), work.getValue() > 45 + 60 + 2);

        // a tap focuses an item
        editor.paint(Image.createImage(editor.getWidth(), editor.getHeight()).getGraphics());
        TimeItem startup = (TimeItem) editor.items.elementAt(0);
        // Press and release at the same point, five pixels inside the startup item, make a tap
        // rather than a drag.
        editor.pointerPressed(startup.getX() + 5, startup.getY() + 5);
        editor.pointerReleased(startup.getX() + 5, startup.getY() + 5);
        assertEquals(0, editor.getSelectedIndex());
        assertTrue(startup.isActive());
    }

    @Test
    public void tapsReachTheRowOrItemUnderThePointer() throws Exception {
        // SOFT_LEFT opens the left popup, whose first row is Sounds, so tapping that row must open
        // SoundsConfigForm.
        Phone.key(Phone.SOFT_LEFT);
        PopupList popup = (PopupList) Phone.field(editor.commandBar, "popup");
        editor.pointerPressed(popup.getX() + 5, popup.getY()); // the first pixel of the first row
        editor.pointerReleased(popup.getX() + 5, popup.getY());
        SoundsConfigForm sounds = (SoundsConfigForm) Phone.waitFor(SoundsConfigForm.class);
        Phone.settle(); // the phone's own paints are done, so none runs beside the ones below

        // dragged up 60 px: the first item (53 px under an 18 px title) is just hidden
        Image screen = Image.createImage(sounds.getWidth(), sounds.getHeight());
        sounds.paint(screen.getGraphics());
        // Pressing at y 60 and dragging to 0 scrolls the form up by 60 px; releasing at the
        // dragged point keeps it a drag, not a tap.
        sounds.pointerPressed(5, 60);
        sounds.pointerDragged(5, 0);
        sounds.pointerReleased(5, 0);
        Phone.settle();
        // Repaints so the next tap is matched against the scrolled positions.
        sounds.paint(screen.getGraphics());
        sounds.pointerPressed(5, 20); // the second item, shown at the top
        sounds.pointerReleased(5, 20);
        // Index 1 shows the tap hit the item now under the pointer, not the one that sat at y 20
        // before scrolling.
        assertEquals(1, sounds.getSelectedIndex());
    }

    /** Texts that end in a space, a backslash or a line break, or are empty, and an empty popup list. */
    @Test
    public void textLayoutAndListsTakeTheirEdgeCases() throws Exception {
        // The loop asserts nothing; it passes as long as painting and laying out these endings
        // throws no exception.
        Image screen = Image.createImage(editor.getWidth(), editor.getHeight());
        String[] texts = {"", "Ok ", "Ok\\", "Ok |"};
        for (int i = 0; i < texts.length; i++) {
            MessageBox box = new MessageBox("Note", midlet.renderer, 1);
            box.appendText(texts[i]);
            box.paint(screen.getGraphics());
            new TextItem2(midlet.renderer, editor, texts[i]);
        }
        // a backslash after the last space still breaks the word without a space
        TextItem2 text = new TextItem2(midlet.renderer, editor, "a b\\c");
        // Three segments: the space splits off "a", and the backslash splits "b" from "c".
        assertEquals(3, ((java.util.Vector) Phone.field(text, "segments")).size());

        // The popup is built over an empty Vector: DOWN must not fail with nothing to move to, and
        // FIRE returns false with no entry to pick.
        PopupList empty = new PopupList(editor.commandBar, editor.commandBar, midlet.renderer,
            new java.util.Vector(), 0, 100, 100, 0, 0, false);
        empty.processKey(Phone.DOWN);
        assertFalse(empty.processKey(Phone.FIRE));
    }

    @Test
    public void softKeyMenusFollowFocusAndStarHashOpenScreens() throws Exception {
        // Phone.pick counts DOWN presses from this order, so these labels and their positions must
        // stay in step with the menu.
        assertEquals(Arrays.asList("Sounds", "Settings", "List presets", "Save preset as", "Help", "Exit"),
            Phone.menu(editor, true));
        assertEquals(1, Phone.menu(editor, false).size()); // Rename "Startup..."

        // The right menu follows focus: Interval and Workout on an interval, the workout actions
        // on Repeats, and only New workout on the warnings group.
        Phone.keys(Phone.RIGHT, 2);
        assertEquals(Arrays.asList("Interval", "Workout"), Phone.menu(editor, false));
        Phone.keys(Phone.RIGHT, 4); // Repeats
        assertEquals(Arrays.asList("Add \"Work\" interval", "Add \"Rest\" interval", "Add \"Wait\" interval",
            "Rename workout", "Delete workout", "Copy workout", "New workout"), Phone.menu(editor, false));
        Phone.keys(Phone.RIGHT, 1); // warnings
        assertEquals(Arrays.asList("New workout"), Phone.menu(editor, false));

        // Settings shows the one options screen the MIDlet keeps; star and hash open the same
        // Sounds and Settings screens as shortcuts.
        Phone.pick(editor, true, "Settings");
        assertSame(midlet.getOptionsScreen(), Phone.waitFor(SettingsScreen.class));
        Phone.key(Phone.SOFT_RIGHT); // Cancel
        Phone.waitFor(WorkoutEditor.class);
        Phone.key('*');
        Phone.waitFor(SoundsConfigForm.class);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.waitFor(WorkoutEditor.class);
        Phone.key('#');
        Phone.waitFor(SettingsScreen.class);
    }

    @Test
    public void changeIntervalAndWorkoutThroughTheirDialogs() throws Exception {
        Phone.keys(Phone.RIGHT, 2); // Work
        Phone.pick(editor, false, "Interval");
        // Interval opens a ConfirmDialog whose third row changes the focused interval's type.
        ConfirmDialog dialog = (ConfirmDialog) Phone.waitFor(ConfirmDialog.class);
        assertEquals("Change interval", dialog.getTitle());
        Phone.keys(Phone.DOWN, 2); // Change interval type
        Phone.key(Phone.FIRE);
        Phone.waitFor(WorkoutEditor.class);
        // After the change, Work holds the same type value that an added Rest interval gets in
        // repeatsMenuAddsWorkRestWaitAndDeletes.
        assertEquals(0xFF5555, ((TimeItem) workout().getItem(0)).getType());

        // The Workout dialog's default row deletes the focused interval, so Cancel must leave
        // three items, and FIRE must leave two with Rest first.
        Phone.pick(editor, false, "Workout");
        Phone.waitFor(ConfirmDialog.class);
        Phone.key(Phone.SOFT_RIGHT); // Cancel leaves it
        Phone.waitFor(WorkoutEditor.class);
        assertEquals(3, workout().items.size());

        Phone.pick(editor, false, "Workout");
        Phone.waitFor(ConfirmDialog.class);
        Phone.key(Phone.FIRE); // Delete "Work"
        Phone.waitFor(WorkoutEditor.class);
        assertEquals(2, workout().items.size());
        assertEquals("Rest", ((TimeItem) workout().getItem(0)).getName());

        Phone.pick(editor, false, "Workout");
        Phone.waitFor(ConfirmDialog.class);
        // Copy workout adds a second group, so the editor holds four items, and applying the
        // preset writes two workouts.
        Phone.keys(Phone.DOWN, 5); // Copy workout
        Phone.key(Phone.FIRE);
        Phone.waitFor(WorkoutEditor.class);
        assertEquals(4, editor.getItemCount());
        midlet.applyCurrentPreset();
        assertEquals(2, midlet.currentPreset.intervals.size());
    }

    @Test
    public void repeatsMenuAddsWorkRestWaitAndDeletes() throws Exception {
        // Six RIGHTs from startup minutes pass the two fields each of startup, Work and Rest.
        Phone.keys(Phone.RIGHT, 6); // Repeats
        Phone.pick(editor, false, "Add \"Wait\" interval");
        Phone.pick(editor, false, "Add \"Rest\" interval");
        Phone.pick(editor, false, "Add \"Work\" interval");
        // each goes just before the Repeats item
        assertEquals(6, workout().items.size());
        // Added as Wait, Rest, Work, each placed just before Repeats, so they sit at 2, 3 and 4
        // after the original Work and Rest.
        assertEquals(0x77FF77, ((TimeItem) workout().getItem(2)).getType());
        assertEquals(0xFF5555, ((TimeItem) workout().getItem(3)).getType());
        assertEquals(0x5555FF, ((TimeItem) workout().getItem(4)).getType());
        midlet.applyCurrentPreset();
        // Five saved intervals are the group's six items less the Repeats item.
        assertEquals(5, savedWorkout().size());
        assertEquals(0x77FF77, savedWorkout().getInterval(2).type);

        // LEFT walks back through the new intervals, RIGHT returns
        Phone.keys(Phone.LEFT, 1);
        // From Repeats, one LEFT reaches the last added interval, at index 4.
        assertTrue(workout().getItem(4).isActive());
        Phone.keys(Phone.RIGHT, 1);

        // Deleting the only group leaves the startup item and the warnings group; New workout then
        // adds a group holding a single item.
        Phone.pick(editor, false, "Delete workout");
        assertEquals(2, editor.getItemCount());
        Phone.pick(editor, false, "New workout");
        assertEquals(3, editor.getItemCount());
        assertEquals(1, ((ItemGroup) editor.items.elementAt(1)).items.size());
    }

    @Test
    public void theRingTakesInInsertedAndDroppedIntervals() throws Exception {
        Phone.keys(Phone.RIGHT, 6); // Repeats
        ItemGroup set = workout();
        Item rest = set.getItem(1);
        Item repeats = set.getItem(2);
        // Inserted while Repeats has focus, the item lands at index 2, and both neighbours' prev
        // and next links must point at it.
        set.insertItem(0xFF5555, "Rest");
        Item added = set.getItem(2);
        assertSame(rest, added.prevItem);
        assertSame(repeats, added.nextItem);
        assertSame(added, repeats.prevItem);
        assertSame(added, rest.nextItem);

        // Removing the focused added item must join its neighbours again and pass focus to the
        // item before it.
        set.focusItem(added);
        set.removeActive();
        assertSame(repeats, rest.nextItem);
        assertSame(rest, repeats.prevItem);
        assertTrue(rest.isActive());
    }

    @Test
    public void renameThroughTheTextBoxes() throws Exception {
        // On the startup item the right menu's first entry is the rename, which opens the MIDlet's
        // nameBox; Apply sets both the item name and startinName.
        Phone.pick(editor, false, (String) Phone.menu(editor, false).elementAt(0));
        Phone.waitFor(javax.microedition.lcdui.TextBox.class);
        midlet.nameBox.setString("Warm up");
        Phone.command("Apply");
        Phone.waitFor(WorkoutEditor.class);
        assertEquals("Warm up", ((TimeItem) editor.items.elementAt(0)).getName());
        assertEquals("Warm up", midlet.currentPreset.startinName);

        Phone.keys(Phone.RIGHT, 6); // Repeats
        Phone.pick(editor, false, "Rename workout");
        Phone.waitFor(javax.microedition.lcdui.TextBox.class);
        midlet.titleBox.setString("Legs");
        // Cancel keeps the automatic title; only Apply sets the title and the saved workout's
        // name.
        Phone.command("Cancel");
        Phone.waitFor(WorkoutEditor.class);
        assertTrue(workout().isTitleAuto());

        Phone.pick(editor, false, "Rename workout");
        Phone.waitFor(javax.microedition.lcdui.TextBox.class);
        midlet.titleBox.setString("Legs");
        Phone.command("Apply");
        Phone.waitFor(WorkoutEditor.class);
        assertEquals("Legs", workout().getTitle());
        assertEquals("Legs", savedWorkout().getName());
    }

    @Test
    public void editsAreKeptAfterExitAndRestart() throws Exception {
        // UP on Work's seconds makes 21 and a Rest is added before Repeats; Exit's Yes saves both
        // for the restart below.
        Phone.keys(Phone.RIGHT, 3); // Work seconds
        Phone.key(Phone.UP);
        Phone.keys(Phone.RIGHT, 3); // Repeats
        Phone.pick(editor, false, "Add \"Rest\" interval");
        Phone.pick(editor, true, "Exit");
        Phone.waitFor(MessageBox.class);
        Phone.key(Phone.FIRE); // Yes, the box's middle soft key

        MITT again = Phone.start("file");
        // A new instance, so the values below come from the file stores, not from the old object.
        assertFalse(again == midlet);
        ItemGroup set = (ItemGroup) again.editor.items.elementAt(1);
        assertEquals(4, set.items.size());
        assertEquals(21, ((TimeItem) set.getItem(0)).getValue());
        // Index 2 is the added Rest, with Repeats pushed to 3.
        assertEquals(0xFF5555, ((TimeItem) set.getItem(2)).getType());
    }
}
