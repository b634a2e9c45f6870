import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sounds ('*'), Settings ('#') and an interval's "Set custom sound" form, driven from the editor. */
public class SoundsSettingsTest {

    /** Options -> Exit, Yes (the MIDlet saves as it ends), then a new start on the same phone. */
    private static MITT restart(MITT m) throws Exception {
        // Exit goes through the editor's command, so the editor must be the current screen when
        // this is called.
        m.editor.onCommand("exit");
        Phone.waitFor(MessageBox.class);
        Phone.key(Phone.FIRE);        // Yes, the box's middle soft key
        // Starting with "file" again reads what the exit saved. Callers must use the returned
        // MITT, as the tests do by reassigning m.
        return Phone.start("file");
    }

    /** Sounds: Apply reaches currentPreset and survives a restart, Cancel drops the edits. */
    @Test
    public void soundsApplyIsKeptAndCancelDropped() throws Exception {
        // Wiping first gives the defaults the key counts below rely on: volume 10 and the Gong
        // work sound.
        Phone.wipe();
        MITT m = Phone.start("file");
        Phone.key('*');
        Phone.waitFor(SoundsConfigForm.class);
        assertEquals(2, ChangerArt.getMode());
        Phone.key(Phone.LEFT);        // volume 10 -> 9
        Phone.keys(Phone.DOWN, 2);    // work sound
        Phone.key(Phone.RIGHT);       // Gong -> Gong3
        Phone.key(Phone.FIRE);        // Apply
        Phone.waitFor(WorkoutEditor.class);
        // Apply writes into the preset the test already holds, not into a copy.
        assertEquals(9, m.currentPreset.soundVolume);
        assertEquals("Gong3", m.currentPreset.workSoundName);

        Phone.key('*');
        Phone.waitFor(SoundsConfigForm.class);
        Phone.key(Phone.RIGHT);       // Gong3 -> Gong17
        Phone.key(Phone.SOFT_RIGHT);  // Cancel
        Phone.waitFor(WorkoutEditor.class);
        // Cancel keeps Gong3 from the earlier Apply, not the Gong17 chosen since.
        assertEquals("Gong3", m.currentPreset.workSoundName);

        // After a restart these values can only come from storage, so Apply must also have saved
        // them.
        m = restart(m);
        assertEquals(9, m.currentPreset.soundVolume);
        assertEquals("Gong3", m.currentPreset.workSoundName);
    }

    /** Play on every group, the warning groups (no loop count) included, plays without throwing. */
    @Test
    public void playOnEachGroup() throws Exception {
        Phone.start();
        Phone.key('*');
        SoundsConfigForm form = (SoundsConfigForm) Phone.waitFor(SoundsConfigForm.class);
        int groups = 0;
        // DOWN runs until the selection wraps back to index 0, so each item is visited once.
        // Without that wrap this loop never ends.
        do {
            Phone.key(Phone.DOWN);
            if (form.getSelectedItem() instanceof ItemGroup) {
                form.onCommand("playset");
                groups++;
            }
        } while (form.getSelectedIndex() != 0);
        assertTrue(groups >= 5);
    }

    /** On a phone that plays no sound type each group holds only its vibra item: Play does nothing. */
    @Test
    public void playOnAGroupWithoutSounds() throws Exception {
        MITT m = Phone.start();
        // These flags decide which player types may be used. With all three false, each group
        // keeps only its vibra item.
        m.currentPreset.ledOn = m.currentPreset.dimmed = m.currentPreset.vibraOn = false;
        Phone.key('*');
        SoundsConfigForm form = (SoundsConfigForm) Phone.waitFor(SoundsConfigForm.class);
        Phone.keys(Phone.DOWN, 2);    // the work group
        assertTrue(form.getSelectedItem() instanceof ItemGroup);
        // Play on a group with no sound item must not throw. The test passes if Cancel still
        // closes the form.
        Phone.key(Phone.SOFT_LEFT);   // Play
        Phone.key(Phone.SOFT_RIGHT);  // Cancel
        Phone.waitFor(WorkoutEditor.class);
    }

    /** Settings: the scheme is previewed while chosen, Cancel undoes it, Apply keeps it over a restart. */
    @Test
    public void settingsPreviewCancelAndApply() throws Exception {
        Phone.wipe();
        MITT m = Phone.start("file");
        // This is the default scheme's accent, used to check that Cancel restores it.
        int blue = m.renderer.accentColor;
        Phone.key('#');
        Phone.waitFor(SettingsScreen.class);
        assertEquals(2, ChangerArt.getMode());
        Phone.keys(Phone.DOWN, 3);    // last round rest
        Phone.key(Phone.RIGHT);       // off -> on
        Phone.key(Phone.DOWN);        // colour scheme
        // The scheme reaches the renderer while it is being chosen, before Apply.
        Phone.keys(Phone.RIGHT, 2);   // BlackWhite, shown at once
        assertEquals(0x1D1D1D, m.renderer.accentColor);
        Phone.key(Phone.SOFT_RIGHT);  // Cancel
        Phone.waitFor(WorkoutEditor.class);
        // Cancel undoes both the previewed scheme and the lastRoundRest change.
        assertEquals(blue, m.renderer.accentColor);
        assertEquals(false, m.currentPreset.lastRoundRest);

        Phone.key('#');
        Phone.waitFor(SettingsScreen.class);
        Phone.keys(Phone.RIGHT, 2);   // still on the scheme: BlackWhite
        Phone.key(Phone.UP);
        Phone.key(Phone.RIGHT);       // last round rest on
        Phone.key(Phone.FIRE);        // Apply
        Phone.waitFor(WorkoutEditor.class);
        // Two RIGHT presses from the default scheme give index 2, BlackWhite.
        assertEquals(2, m.extraSetting);
        assertEquals(true, m.currentPreset.lastRoundRest);

        m = restart(m);
        assertEquals(2, m.extraSetting);
        // On start the stored scheme is applied to the renderer again.
        assertEquals(0x1D1D1D, m.renderer.accentColor);
        assertEquals(true, m.currentPreset.lastRoundRest);
    }

    /** Custom sound of the Work interval: Cancel leaves it, Apply stores it and a restart keeps it, Defaults resets it. */
    @Test
    public void customSoundOfInterval() throws Exception {
        Phone.wipe();
        MITT m = Phone.start("file");
        Phone.keys(Phone.RIGHT, 2);   // the Work interval
        // The Work interval is item 0 of the workout group, which is item 1 of the editor.
        TimeItem work = (TimeItem) ((ItemGroup) m.editor.items.elementAt(1)).getItem(0);
        m.editor.onCommand("customsound");
        Phone.waitFor(MetronomeSettingsForm.class);
        Phone.key(Phone.RIGHT);       // main sound Gong -> Gong3
        Phone.key(Phone.SOFT_RIGHT);  // Cancel
        Phone.waitFor(WorkoutEditor.class);
        // An empty label means the interval has no custom sound.
        assertEquals("", work.getLabel());

        m.editor.onCommand("customsound");
        Phone.waitFor(MetronomeSettingsForm.class);
        assertEquals(2, ChangerArt.getMode());
        Phone.key(Phone.RIGHT);       // Gong3
        Phone.keys(Phone.DOWN, 5);    // the repeat cue's interval
        assertEquals(1, ChangerArt.getMode());
        Phone.key(Phone.RIGHT);       // its seconds
        // Five UP presses from the start value give every 5 s.
        Phone.keys(Phone.UP, 5);      // every 5 s
        Phone.key(Phone.FIRE);        // Apply
        Phone.waitFor(WorkoutEditor.class);
        assertEquals("Gong3", work.getLabel());
        assertEquals(5, work.getHintSecond());

        m = restart(m);
        // The custom sound is stored in the spec of the first workout's first interval.
        SoundSpec spec = ((Workout) m.currentPreset.intervals.elementAt(0)).getInterval(0);
        assertEquals("Gong3", spec.sound);
        assertEquals(5, spec.metronomeSeconds);
        Phone.keys(Phone.RIGHT, 2);
        // The restart built a new editor, so the item is looked up again. The old reference
        // belongs to the previous editor.
        work = (TimeItem) ((ItemGroup) m.editor.items.elementAt(1)).getItem(0);
        m.editor.onCommand("customsound");
        Phone.waitFor(MetronomeSettingsForm.class);
        Phone.key(Phone.SOFT_LEFT);   // Defaults
        Phone.waitFor(WorkoutEditor.class);
        assertEquals("", work.getLabel());
        // Defaults clears both the label and the icon (-1).
        assertEquals(-1, work.getIconIndex());
    }
}
