import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Presets: save as, list and load, delete, restarts, export and import. */
public class PresetsTest {
    /**
     * Names in list order, each with a trailing comma, as names() builds them.
     */
    static final String BUILT_INS = "Boxing,HIIT Pyramid,Rope Skipping,Stretching,Tabata intervals,Yoga,";

    /** A key, then one more wait, so the screen the key's handler shows is current. */
    static void key(int code) throws Exception {
        Phone.key(code);
        Phone.settle();
    }

    /** Options -> Save preset as, types the name and presses Save. */
    static void saveAs(MITT m, String name) throws Exception {
        // Runs the command the menu entry gives, without the popup.
        m.editor.onCommand("presetsave");
        Phone.settle();
        ((TextBox) Phone.current()).setString(name);
        Phone.command("Save");
        // A second wait, so a screen the Save handler queues is current before the caller looks.
        Phone.settle();
        Phone.settle();
    }

    /** Options -> List presets. */
    static PresetListScreen list(MITT m) throws Exception {
        m.editor.onCommand("presetload");
        Phone.settle();
        return (PresetListScreen) Phone.current();
    }

    static String names(MITT m) {
        String s = "";
        for (int i = 0; i < m.presets.size(); i++) {
            s += m.getPreset(i).name + ",";
        }
        return s;
    }

    /** Seconds of the first interval of the preset's first workout. */
    static int work(WorkoutConfig preset) {
        // 20 for the default Tabata workout, 180 for Boxing.
        return ((Workout) preset.intervals.elementAt(0)).getInterval(0).seconds;
    }

    /** A phone with file RMS whose only file root is c/ (made before the start, so it is the only one). */
    static MITT startClean() throws Exception {
        Phone.wipe();
        // Made before the start, so c/ is the only root the file system finds.
        root().mkdirs();
        return Phone.start("file");
    }

    static File root() {
        return new File(System.getProperty("user.home"), ".microemulator/filesystem/c");
    }

    /** The file connections the phone counts as open. */
    static int openFileConnections() throws Exception {
        // Reads the connection list the emulator's file implementation keeps.
        return ((java.util.List) Phone.field(org.microemu.microedition.ImplFactory.getCGFImplementation("file:///"),
            "openConnection")).size();
    }

    @Test
    public void saveAsNewNameAddsInOrderAndOverwriteKeepsTypedName() throws Exception {
        MITT m = Phone.start();
        saveAs(m, "Mine");
        assertSame(m.editor, Phone.current());
        assertEquals("Mine", m.editor.getTitle());
        // "Mine" goes in name order, between HIIT Pyramid and Rope Skipping.
        assertEquals("Boxing,HIIT Pyramid,Mine,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));

        saveAs(m, "Boxing");
        // A taken name asks before overwriting.
        assertEquals("Warning!", Phone.current().getTitle());
        key(Phone.SOFT_RIGHT); // No
        assertSame(m.editor, Phone.current());
        // No keeps Boxing's own 180 s.
        assertEquals(180, work(m.getPreset(0)));

        saveAs(m, "Boxing");
        key(Phone.FIRE); // Yes
        assertSame(m.editor, Phone.current());
        assertEquals("Boxing", m.editor.getTitle());
        assertEquals("Boxing,HIIT Pyramid,Mine,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));
        // Overwrite keeps Boxing's place and name but stores the edited workout.
        assertEquals(20, work(m.getPreset(0))); // the edited workout, not Boxing's own
    }

    @Test
    public void editsAfterSaveAsReachTheListOnlyWhenSavedAgain() throws Exception {
        MITT m = Phone.start();
        saveAs(m, "Mine");
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.UP); // startup 5 -> 6 s
        list(m);
        // Edits reach the current preset only, not the saved entry at 2.
        assertEquals(6, m.currentPreset.startinSeconds);
        assertEquals(5, m.getPreset(2).startinSeconds); // "Mine" as saved
    }

    @Test
    public void editsAfterOverwriteReachTheListOnlyWhenSavedAgain() throws Exception {
        MITT m = Phone.start();
        saveAs(m, "Boxing");
        key(Phone.FIRE); // Yes, overwrite
        // Taken right after the overwrite, before the edit below.
        int saved = m.getPreset(0).startinSeconds;
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.UP); // one second more
        list(m);
        assertEquals(saved + 1, m.currentPreset.startinSeconds);
        assertEquals(saved, m.getPreset(0).startinSeconds); // "Boxing" as saved
    }

    /** A store that cannot be written: Save as says so instead of going back to the editor. */
    @Test
    public void saveAsThatCannotBeStoredShowsAnError() throws Exception {
        MITT m = startClean();
        // A directory where the presets store's file goes makes every write of it fail.
        new File(System.getProperty("user.home"), ".microemulator/suite-null/SportTimerPresets.rs").mkdirs();
        saveAs(m, "Mine");
        assertEquals("Error", Phone.current().getTitle());
        key(Phone.FIRE); // Ok
        assertSame(m.editor, Phone.current());
        saveAs(m, "Boxing");
        key(Phone.FIRE); // Yes, overwrite
        // Overwrite fails the same way.
        assertEquals("Error", Phone.current().getTitle());
    }

    /** A store read that fails closes the store, so the next save replaces it and is loaded again. */
    @Test
    public void storeWithoutItsFirstRecordIsReplacedBySave() throws Exception {
        startClean();
        RecordStore.deleteRecordStore("SportTimer"); // the first start's empty read closed it
        RecordStore rs = RecordStore.openRecordStore("SportTimerPresets", true);
        // A record added and deleted at once leaves a store whose first record is gone.
        rs.deleteRecord(rs.addRecord(new byte[1], 0, 1));
        rs.closeRecordStore();
        MITT m = Phone.start("file");
        // Nothing loads from that store, and no built-ins take its place.
        assertEquals("", names(m));
        saveAs(m, "Mine");
        m = Phone.start("file");
        // The save replaced the store, so the next start reads it.
        assertEquals("Mine,", names(m));
    }

    @Test
    public void loadShowsPresetInEditorSoundsAndSettings() throws Exception {
        MITT m = Phone.start();
        // Sounds and Settings are opened once first, so the checks after loading can assert the
        // same screens come back.
        m.editor.onCommand("sounds");
        SoundsConfigForm sounds = (SoundsConfigForm) Phone.waitFor(SoundsConfigForm.class);
        key(Phone.SOFT_RIGHT);
        m.editor.onCommand("config");
        SettingsScreen settings = (SettingsScreen) Phone.waitFor(SettingsScreen.class);
        key(Phone.SOFT_RIGHT);
        list(m);
        key(Phone.SOFT_RIGHT); // Back
        assertSame(m.editor, Phone.current());

        list(m);
        // Yoga sits at 5 in BUILT_INS.
        Phone.keys(Phone.DOWN, 5);
        key(Phone.FIRE); // Load "Yoga"
        assertSame(m.editor, Phone.current());
        assertEquals("Yoga", m.editor.getTitle());
        assertEquals(10, ((TimeItem) m.editor.items.elementAt(0)).getValue());
        ItemGroup workout = (ItemGroup) m.editor.items.elementAt(1);
        assertEquals(120, ((TimeItem) workout.getItem(0)).getValue());
        assertEquals(60, ((TimeItem) workout.getItem(1)).getValue());
        assertEquals(3, ((IntItem) workout.getItem(2)).getValue());
        // The current preset is a separate object from list entry 5.
        assertTrue(m.currentPreset != m.getPreset(5));

        m.editor.onCommand("sounds");
        Phone.settle();
        assertSame(sounds, Phone.current());
        // The reused screens now show Yoga's sounds: volume 4, vibra off.
        assertEquals(4, ((GaugeItem) sounds.items.elementAt(0)).getValue()); // volume
        assertFalse(((YesNoChoiceItem) sounds.items.elementAt(1)).isYesSelected()); // vibra
        key(Phone.SOFT_RIGHT);
        m.editor.onCommand("config");
        Phone.settle();
        assertSame(settings, Phone.current());
        assertFalse(((YesNoChoiceItem) settings.items.elementAt(0)).isYesSelected()); // flashing
    }

    @Test
    public void deleteAsksThenRewritesTheStoreAtOnce() throws Exception {
        MITT m = startClean();
        PresetListScreen presets = list(m);
        // Focus on HIIT Pyramid, the one deleted below.
        key(Phone.DOWN);
        presets.onCommand("delete");
        Phone.settle();
        key(Phone.SOFT_RIGHT); // No
        assertSame(presets, Phone.current());
        assertEquals(BUILT_INS, names(m));

        presets.onCommand("delete");
        Phone.settle();
        assertEquals("Warning!", Phone.current().getTitle());
        key(Phone.FIRE); // Yes
        assertSame(presets, Phone.current());
        // Five rows left, HIIT Pyramid gone.
        assertEquals(5, presets.getItemCount());
        assertEquals("Boxing,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));
        m = Phone.start("file"); // no Exit: only the store written by the delete keeps it
        assertEquals("Boxing,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));
    }

    @Test
    public void restartKeepsPresetsCurrentPresetAndColourScheme() throws Exception {
        MITT m = startClean();
        saveAs(m, "Mine");
        m.editor.onCommand("config");
        Phone.settle();
        Phone.keys(Phone.DOWN, 4); // past flashing, the standby pair, last round rest
        Phone.key(Phone.RIGHT); // colour scheme Blue2
        key(Phone.FIRE); // Apply
        // Apply stores the chosen scheme at once.
        assertEquals(1, m.extraSetting);
        list(m);
        // With Mine at 2, Yoga is at 6.
        Phone.keys(Phone.DOWN, 6);
        key(Phone.FIRE); // Load "Yoga"
        m.editor.onCommand("exitapp"); // Exit, Yes

        m = Phone.start("file");
        assertEquals("Boxing,HIIT Pyramid,Mine,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));
        assertEquals("Yoga", m.editor.getTitle());
        assertEquals(10, ((TimeItem) m.editor.items.elementAt(0)).getValue());
        // The scheme, like the loaded preset, comes back from the store.
        assertEquals(1, m.extraSetting);
    }

    @Test
    public void storeWithNoPresetsGivesTheBuiltIns() throws Exception {
        MITT m = startClean();
        PresetListScreen presets = list(m);
        // Six deletes, each answered Yes, empty the list.
        for (int i = 0; i < 6; i++) {
            presets.onCommand("delete");
            Phone.settle();
            key(Phone.FIRE);
        }
        assertEquals("", names(m));
        // A tap where no row is must not fail.
        presets.pointerPressed(5, 30); // a tap on the empty list
        presets.pointerReleased(5, 30);
        presets.onCommand("presetexport");
        Phone.waitFor(FileBrowser.class);
        // With nothing to export the browser goes straight back to the list, asking nothing.
        key(Phone.FIRE); // Select c/: there is nothing to export
        assertSame(presets, Phone.current());
        key(Phone.SOFT_RIGHT); // Back
        assertSame(m.editor, Phone.current());
        m = Phone.start("file");
        // An empty store gives the built-ins on the next start, unlike a store without its first
        // record.
        assertEquals(BUILT_INS, names(m));
    }

    @Test
    public void exportIntoRootThenImportThatFileKeepsItAcrossRestart() throws Exception {
        MITT m = startClean();
        PresetListScreen presets = list(m);
        presets.onCommand("presetexport");
        FileBrowser browser = (FileBrowser) Phone.waitFor(FileBrowser.class);
        // The browser opens on the only root.
        assertEquals("c/", ((TextItem) browser.getSelectedItem()).getValue());
        key(Phone.FIRE); // Select
        assertEquals("Question!", Phone.current().getTitle());
        key(Phone.FIRE); // Yes
        // The export writes Boxing.xml into c/; only that file is checked.
        assertTrue(new File(root(), "Boxing.xml").isFile());
        key(Phone.FIRE); // Ok
        assertSame(presets, Phone.current());

        presets.onCommand("presetimport");
        Phone.waitFor(FileBrowserForm.class);
        key(Phone.FIRE); // Open c/
        key(Phone.FIRE); // Open Boxing.xml
        assertEquals("Done", Phone.current().getTitle());
        key(Phone.FIRE);
        assertSame(presets, Phone.current());
        // The imported Boxing is added beside the old one, not merged into it.
        assertEquals(7, presets.getItemCount());
        assertEquals("Boxing,Boxing,HIIT Pyramid,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));
        m.editor.onCommand("exitapp");
        m = Phone.start("file");
        // Exit saved the import.
        assertEquals("Boxing,Boxing,HIIT Pyramid,Rope Skipping,Stretching,Tabata intervals,Yoga,", names(m));
    }

    @Test
    public void importOfAFileThatIsNotAPresetFails() throws Exception {
        MITT m = startClean();
        FileOutputStream out = new FileOutputStream(new File(root(), "notes.txt"));
        out.write("Buy milk".getBytes());
        out.close();
        PresetListScreen presets = list(m);
        presets.onCommand("presetimport");
        Phone.waitFor(FileBrowserForm.class);
        // Counted before browsing, so only the browser's own connections change it.
        int open = openFileConnections();
        key(Phone.FIRE); // Open c/
        key(Phone.SOFT_RIGHT); // Back to the roots closes c/
        // Going back to the roots closes c/'s connection.
        assertEquals(open, openFileConnections());
        key(Phone.FIRE); // Open c/
        key(Phone.FIRE); // Open notes.txt
        assertEquals("Error", Phone.current().getTitle());
        assertEquals(open + 1, openFileConnections()); // only the browser's, on notes.txt
        key(Phone.FIRE);
        assertSame(presets, Phone.current());
        // The failed import adds nothing.
        assertEquals(BUILT_INS, names(m));
    }
}
