/*
 * Edits one workout configuration as a list of form items: the startup interval at index 0, one
 * group per workout in between, and the warnings group last. Each workout group holds its interval
 * items followed by a final repeats item, and loadFrom, saveTo and copyWorkout all rely on that
 * order when converting between groups and Workout objects. Commands from the soft-key bar, menus
 * and dialogs arrive as strings in onCommand, while updateCommands rebuilds the right-hand menu
 * from what is selected. renumberSets gives untitled groups labels of the form position/count
 * after each load, add, copy or delete of a workout.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

public final class WorkoutEditor extends BaseForm implements CommandListener2 {

    /**
     * startupItem and warningsSet are built once and reused by every loadFrom, while workout
     * groups are rebuilt each time.
     */
    private TimeItem startupItem;
    private TimeItem workEndItem;
    private TimeItem restEndItem;
    private ItemGroup warningsSet;

    /**
     * Only the startup item is added here; the workouts and the warnings group join the list when
     * loadFrom runs.
     */
    WorkoutEditor(Theme theme, WorkoutConfig config, MITT owner) {
        super(theme, owner);
        // Sets the static mode that getColorMode reports.
        ChangerArt.setMode(ChangerArt.MODE_HORIZONTAL);

        startupItem = new TimeItem(theme, this, "Startup time", "Startup", owner);
        startupItem.flat = false;
        // The startup type comes from config.startinType only here; loadFrom later sets its value
        // and text but not its type.
        startupItem.setType(config.startinType);
        startupItem.setWaitText("Off");

        addItem(startupItem);

        workEndItem = new TimeItem(theme, this, "Workout end", "Work end", owner);
        workEndItem.setFont(theme.getMediumBoldFont());
        workEndItem.setWaitText("Off");
        restEndItem = new TimeItem(theme, this, "Rest end", "Rest end", owner);
        restEndItem.setFont(theme.getMediumBoldFont());
        restEndItem.setWaitText("Off");


        // The two warning items live only inside warningsSet, never as top-level items.
        warningsSet = new ItemGroup(theme, this, owner);
        warningsSet.addItem(workEndItem);
        warningsSet.addItem(restEndItem);
        warningsSet.setTitle("Warnings:");

        // The left soft key holds the option list and the middle key carries "go"; the option ids
        // are command strings matched in onCommand.
        commandBar.setListener(this);
        commandBar.setLeftCommand("options", "Options", "/options.png");
        commandBar.addLeftItem("sounds", "Sounds", "");
        commandBar.addLeftItem("config", "Settings", "");
        commandBar.addLeftItem("presetload", "List presets", "");
        commandBar.addLeftItem("presetsave", "Save preset as", "");
        if (!owner.hasDigitSumTwentyFive()) {
            commandBar.addLeftItem("register", "Register", "");
        }
        commandBar.addLeftItem("help", "Help", "");
        commandBar.addLeftItem("exit", "Exit", "");
        commandBar.setMiddleCommand("go", "Go!", "");
        commandBar.setRightCommand("change", "Change", "/presets.png");

        // Links neighbours, focuses the first item, then fills the right menu, in that order
        // because updateCommands reads the selection.
        linkItems();
        selectFirst(0);
        updateCommands();
    }

    /**
     * Returns the same mode the constructor set.
     */
    public final int getColorMode() {
        return ChangerArt.MODE_HORIZONTAL;
    }

    // Called when the timer starts, after getEditor reloaded the items: focus and the right menu
    // are set again for the screen the timer returns to.
    final void onTimerStart() {
        updateCommands();
    }

    /**
     * Writes a name into the selected field: the startup item at index 0 or the active item of a
     * middle group; on the last index nothing changes.
     */
    final void setItemName(String name) {
        ItemGroup selectedSet;
        LabelField itemField;

        if (getSelectedIndex() == 0) {
            itemField = (LabelField) items.elementAt(getSelectedIndex());
            itemField.setText(name);
        } else if (getSelectedIndex() < (items.size() - 1)) {
            selectedSet = (ItemGroup) items.elementAt(getSelectedIndex());
            itemField = (LabelField) selectedSet.getActiveItem();
            itemField.setText(name);
        }
    }

    /**
     * Does nothing unless a group is selected.
     */
    final void setSetTitle(String title) {
        ItemGroup selectedSet;
        selectedSet = getSelectedSet();
        if (selectedSet == null) {
            return;
        }
        selectedSet.setTitle(title);
    }

    /**
     * The base form handles the key first; the two shortcuts then run on top of that.
     */
    public final void dispatchKey(int key) {
        super.dispatchKey(key);
        // '*' opens the sound settings, '#' the options
        if (key == KEY_STAR) {
            onCommand("sounds");
            return;
        }
        if (key == KEY_POUND) {
            onCommand("config");
            return;
        }
    }

    /**
     * Return selected interval, also when it is the active item of the
     * selected set
     *
     * @return selected TimeItem or null
     */
    private TimeItem getSelectedInterval() {
        // Type names, not instanceof, decide the case: a "TimeItem" directly, or a "SetItem" whose
        // active item is a "TimeItem"; a group with any other active item yields null.
        TimeItem selectedInterval;
        Item activeItem;
        ItemGroup selectedSet;
        Item selectedField;

        selectedInterval = null;
        activeItem = getSelectedItem();
        if (activeItem.getTypeName().equals("TimeItem")) {
            selectedInterval = (TimeItem) activeItem;
        } else if (activeItem.getTypeName().equals("SetItem")) {
            selectedSet = (ItemGroup) activeItem;
            selectedField = selectedSet.getActiveItem();
            if (selectedField.getTypeName().equals("TimeItem")) {
                selectedInterval = (TimeItem) selectedField;
            }
        }
        return selectedInterval;
    }

    /**
     * Return selected set (null if not selected or when item is active)
     *
     * @return if a set is selected return, otherwise null
     */
    private ItemGroup getSelectedSet() {
        // Goes by the selected item's type name only, so it returns the group whichever item
        // inside it is active.
        ItemGroup selectedSet;
        selectedSet = null;
        Item activeItem = getSelectedItem();

        if (activeItem.getTypeName().equals("SetItem")) {
            selectedSet = (ItemGroup) activeItem;
        }
        return selectedSet;
    }

    private void copyWorkout() {
        Workout workout;
        ItemGroup selectedSet;
        ItemGroup set;

        // Snapshots the selected group into a Workout, then builds a new group from that Workout
        // the same way loadFrom does, so the copy shares no item objects with the original.
        selectedSet = getSelectedSet();
        if (selectedSet == null) {
            return;
        }

        // An auto title is copied as an empty name, which leaves the copy untitled so renumberSets
        // labels it.
        if (selectedSet.isTitleAuto()) {
            workout = new Workout("");
        } else {
            workout = new Workout(selectedSet.getTitle());
        }
        // Every item but the last is read as an interval; the last is the repeats item read after
        // the loop.
        for (int k = 0; k < (selectedSet.items.size() - 1); k++) {
            TimeItem timeItem = (TimeItem) selectedSet.getItem(k);
            String timeName = timeItem.getName();
            int seconds = timeItem.getValue();
            int intervalType = timeItem.getType();
            String sound = timeItem.getLabel();
            // The TimeItem accessors hold the sound fields under other names; this mapping must
            // match the setters below and those in loadFrom and saveTo, and dispersion is passed
            // as 0.
            int soundLoops = timeItem.getIconIndex();
            int vibra = timeItem.getIconSecond();
            String warnSound = timeItem.getHint();
            int warnVibra = timeItem.getHintIndex();
            int metronomeType = timeItem.getDetailIndex();
            int metronomeSeconds = timeItem.getHintSecond();
            int metronomeDispersion = 0;
            String metronomeSound = timeItem.getDetail();
            int metronomeVibra = timeItem.getExtra();
            workout.addInterval(new SoundSpec(timeName, seconds, intervalType, sound, soundLoops, vibra, warnSound, warnVibra, metronomeType, metronomeSeconds, metronomeDispersion, metronomeSound, metronomeVibra));
        }
        workout.setRepeats(((IntItem) selectedSet.getItem(selectedSet.items.size() - 1)).getValue());

        // Rebuilt items use the editor's theme and midlet, like the ones loadFrom creates.
        set = new ItemGroup(theme, this, midlet);
        if (workout.getName().length() > 0) {
            set.setTitle(workout.getName());
        }
        for (int k = 0; k < workout.size(); k++) {
            SoundSpec interval = workout.getInterval(k);
            TimeItem timeItem = new TimeItem(theme, this, interval.name, interval.name, midlet);
            if (interval.type == WorkoutConfig.START_PHASE) {
                timeItem.setWaitText("Wait for touch");
            }
            timeItem.setLabel(interval.sound);
            timeItem.setIconIndex(interval.soundLoops);
            timeItem.setIconSecond(interval.vibra);
            timeItem.setHint(interval.warnSound);
            timeItem.setHintIndex(interval.warnVibra);
            timeItem.setType(interval.type);
            timeItem.setHintSecond(interval.metronomeSeconds);
            timeItem.setDetail(interval.metronomeSound);
            timeItem.setDetailIndex(interval.metronomeType);
            timeItem.setExtra(interval.metronomeVibra);
            timeItem.setValue(interval.seconds);
            set.addItem(timeItem);
        }
        IntItem repeatItem = new IntItem(theme, this, "Repeats", "Repeats");
        repeatItem.setValue(workout.getRepeats());
        set.addItem(repeatItem);
        // Inserted at the selected index, then relinked and renumbered so neighbour links and auto
        // titles count the new group.
        insertItem(set, getSelectedIndex());
        linkItems();
        renumberSets();
    }

    /**
     * With 2 or fewer items there are no groups to number; 5 items give 3 groups titled 1/3, 2/3
     * and 3/3 unless a group has its own title.
     */
    private void renumberSets() {
        ItemGroup set;
        String setCountText;
        int setCount;
        if ((setCount = this.items.size()) <= 2) {
            return;
        }

        setCount -= 2;
        setCountText = Integer.toString(setCount);

        // Indexes 1 to size - 2 are the workout groups, and index k is the group's number.
        for (int k = 1; k < (this.items.size() - 1); k++) {
            set = (ItemGroup) this.items.elementAt(k);
            if (set.isTitleAuto()) {
                set.setTitleAuto(Integer.toString(k) + "/" + setCountText);
            }
        }
    }

    /**
     * Refills the right menu after the base class update; branches are tested in order and the
     * first match returns.
     */
    public final void updateCommands() {
        super.updateCommands();

        ItemGroup set;
        TimeItem interval;

        interval = getSelectedInterval();
        set = getSelectedSet();

        commandBar.clearRightItems();

        // An interval selected outside any group gets only the rename entry.
        if ((set == null) && (interval != null)) {
            commandBar.addRightItem("renameinterval", "Rename \"" + interval.getName() + "\"", "");
            return;
        }

        // The last index is the warnings group, where only adding a workout is offered.
        if (getSelectedIndex() == (getItemCount() - 1)) {
            commandBar.addRightItem("addworkout", "New workout", "");
            return;
        }

        // A group whose active item is not an interval gets the full workout list, with Copy only
        // when the list holds more than two items.
        if ((set != null) && (interval == null)) {
            commandBar.addRightItem("addworkinterval", "Add \"Work\" interval", "");
            commandBar.addRightItem("addrestinterval", "Add \"Rest\" interval", "");
            commandBar.addRightItem("addwaitinterval", "Add \"Wait\" interval", "");
            commandBar.addRightItem("renameworkout", "Rename workout", "");
            commandBar.addRightItem("deleteworkout", "Delete workout", "");
            if (getItemCount() > 2) {
                commandBar.addRightItem("copyworkout", "Copy workout", "");
            }
            commandBar.addRightItem("addworkout", "New workout", "");
            return;
        }

        // Reached with an interval inside a group: two entries lead to the Interval and Workout
        // submenus built in onCommand.
        if (interval != null) {
            commandBar.addRightItem("change_time", "Interval", "");
        }

        if (set != null) {
            commandBar.addRightItem("change_set", "Workout", "");
        }
    }

    /**
     * Each command string is tested with its own if and appears in only one block, so one call
     * runs one action.
     */
    public final void onCommand(String command) {
        if (command.equals("go")) {
            midlet.startTimer();            
        }
        if (command.equals("sounds")) {
            // Every screen opened from this menu first calls applyCurrentPreset, as do preset
            // load, delete, save, register and exit.
            midlet.applyCurrentPreset();
            Displayable screen = midlet.getSettingsScreen();
            midlet.show(screen);
        }
        if (command.equals("config")) {
            midlet.applyCurrentPreset();
            Displayable screen = midlet.getOptionsScreen();
            midlet.show(screen);
        }
        if (command.equals("help")) {
            midlet.showHelp();
            // This editor becomes the help alert's soft-key listener; the "helpok" block below
            // shows the editor again.
            midlet.helpAlert.setSoftKeyListener(this);
            midlet.show(midlet.helpAlert);
        }
        if (command.equals("helpok")) {
            midlet.show(this);
        }
        if (command.equals("presetload")) {
            midlet.applyCurrentPreset();
            Displayable screen = midlet.createPresetsMenu("Load preset", "load", "Load", "");
            midlet.show(screen);
        }
        if (command.equals("presetdelete")) {
            midlet.applyCurrentPreset();
            Displayable screen = midlet.createPresetsMenu("Delete preset", "delete", "Delete", "");
            midlet.show(screen);
        }
        if (command.equals("presetsave")) {
            midlet.applyCurrentPreset();
            midlet.showSavePresetDialog();
        }
        if (command.equals("save_overwrite")) {
            // Runs only with a preset waiting to be overwritten: it becomes current, the title
            // follows its name, and pending is cleared before saving.
            if (midlet.pendingPreset != null) {
                midlet.currentPreset = midlet.pendingPreset;
                setTitle(midlet.currentPreset.name);
                midlet.pendingPreset = null;
                midlet.applyCurrentPreset();
                // The editor goes on with a copy, so later edits reach the list entry only when
                // saved again, as after Save as.
                WorkoutConfig config = new WorkoutConfig(midlet.currentPreset);
                config.copyFrom(midlet.currentPreset);
                midlet.currentPreset = config;
                // When the returned string passes the check below, a message box appears and the
                // method returns without showing the editor.
                String error = midlet.savePresets();
                if (error == null || error.length() > 0) {
                    MessageBox.show("Error", "Saving failed : " + error, this, midlet);
                    return;
                }
            }
            midlet.show(midlet.getEditor());
        }
        // Declining the overwrite drops the pending preset and returns to the editor.
        if (command.equals("saveno")) {
            midlet.pendingPreset = null;
            midlet.show(this);
        }
        if (command.equals("register")) {
            midlet.applyCurrentPreset();
            Displayable screen = midlet.createAboutScreen();
            midlet.show(screen);
        }
        if (command.equals("exit")) {
            // A two-button confirmation whose soft keys send "exitapp" and "noexit" to this
            // listener.
            MessageBox alert = new MessageBox("Close application", theme, 2);
            alert.appendText("Exit MITT?");
            alert.setLeftSoftKey("exitapp", "Yes", "");
            alert.setRightSoftKey("noexit", "No", "");
            alert.setSoftKeyListener(this);
            midlet.show(alert);
        }
        if (command.equals("exitapp")) {
            midlet.applyCurrentPreset();
            try {
                // A state change exception here is only printed.
                midlet.destroyApp(true);
            } catch (MIDletStateChangeException ex) {
                ex.printStackTrace();
            }
        }
        if (command.equals("noexit")) {
            midlet.show(this);
        }
        // Opens the sound screen for the selected interval; with none selected only the repaint
        // happens.
        if (command.equals("customsound")) {
            midlet.applyCurrentPreset();
            TimeItem field;
            field = getSelectedInterval();
            if (field != null) {
                Displayable screen = midlet.getIntervalScreen(field);
                midlet.show(screen);
            }
            repaint();
        }
        if (command.equals("change_time")) {
            TimeItem interval;

            ConfirmDialog menu;
            // The menu screen is shared, so it is retitled and cleared before options are added;
            // the option ids match command strings handled below.
            menu = midlet.getMenuScreen();
            menu.setTitle("Change interval");

            interval = getSelectedInterval();
            menu.clearItems();

            menu.addOption("customsound", "Set custom sound");

            if (interval != null) {
                menu.addOption("renameinterval", "Rename \"" + interval.getName() + "\"");
            }
            menu.addOption("changetimetype", "Change interval type");
            menu.linkItems();

            midlet.show(menu);
        }

        // Shared by the interval blocks that follow.
        TimeItem interval;

        if (command.equals("changetimetype")) {
            interval = getSelectedInterval();
            if (interval != null) {
                // The interval type is changed through toggleColor on the selected interval.
                interval.toggleColor();
                repaint();
            }
        }
        if (command.equals("renameinterval")) {
            interval = getSelectedInterval();
            if (interval != null) {
                // The name box is prefilled with the current name before it is shown.
                midlet.nameBox.setString(interval.getName());
                midlet.show(midlet.nameBox);
                repaint();
            }
        }

        if (command.equals("change_set")) {
            ConfirmDialog menu;
            // Builds the workout submenu on the same shared menu screen.
            menu = midlet.getMenuScreen();
            menu.setTitle("Change workout");

            menu.clearItems();
            interval = getSelectedInterval();
            ItemGroup set = getSelectedSet();

            // Delete is offered only with an interval active in a group holding more than one
            // item, so a group left with just its repeats item offers no delete.
            if (set != null && set.items.size() > 1) {
                if (interval != null) {
                    menu.addOption("deleteinterval", "Delete \"" + interval.getName() + "\"");
                }
            }

            // Unlike the right menu, this list has no Wait interval option.
            menu.addOption("addworkinterval", "Add \"Work\" interval");
            menu.addOption("addrestinterval", "Add \"Rest\" interval");
            menu.addOption("renameworkout", "Rename workout");
            menu.addOption("deleteworkout", "Delete workout");
            if (getItemCount() > 2) {
                menu.addOption("copyworkout", "Copy workout");
            }
            menu.addOption("addworkout", "New workout");
            menu.linkItems();

            midlet.show(menu);
        }

        if (command.equals("deleteinterval")) {
            ItemGroup selectedSet = getSelectedSet();
            if (selectedSet != null) {
                // removeActive drops whichever item the group has active.
                selectedSet.removeActive();
            }
        }

        if (command.equals("renameworkout")) {
            ItemGroup selectedSet;
            selectedSet = getSelectedSet();
            if (selectedSet != null) {
                // The title box is prefilled with the group's current title.
                midlet.titleBox.setString(selectedSet.getTitle());
                midlet.show(midlet.titleBox);
                repaint();
            }
        }

        if (command.equals("addrestinterval")) {
            ItemGroup selectedSet;
            selectedSet = getSelectedSet();
            if (selectedSet != null) {
                // New intervals get a phase constant and a default name; updateCommands follows
                // because the menu depends on what is now active.
                selectedSet.insertItem(WorkoutConfig.REST_PHASE, "Rest");
                updateCommands();
            }
            repaint();
        }

        if (command.equals("addworkinterval")) {
            ItemGroup selectedSet;

            selectedSet = getSelectedSet();
            if (selectedSet != null) {
                selectedSet.insertItem(WorkoutConfig.WORK_PHASE, "Work");
                updateCommands();
            }
            repaint();
        }

        if (command.equals("addwaitinterval")) {
            ItemGroup selectedSet;

            selectedSet = getSelectedSet();
            if (selectedSet != null) {
                selectedSet.insertItem(WorkoutConfig.START_PHASE, "Wait");
                updateCommands();
            }
            repaint();
        }

        if (command.equals("deleteworkout")) {
            ItemGroup selectedSet;
            selectedSet = getSelectedSet();
            if (selectedSet != null) {
                // The group is removed, the remaining auto titles renumbered and the menu
                // refreshed for the new selection.
                removeItem(selectedSet);
                renumberSets();
                updateCommands();
            }
            repaint();
        }

        if (command.equals("addworkout")) {
            int index = getSelectedIndex();
            // A new workout starts with only its repeats item, set to 1, and is inserted at the
            // selected index.
            ItemGroup set = new ItemGroup(theme, this, midlet);
            IntItem repeatItem = new IntItem(theme, this, "Repeats", "Repeats");
            repeatItem.setValue(1);
            set.addItem(repeatItem);
            insertItem(set, index);
            linkItems();
            renumberSets();
            updateCommands();
            repaint();
        }
        if (command.equals("copyworkout")) {
            copyWorkout();
            repaint();
        }
    }

    /**
     * Rebuilds items from the config in the fixed order startup, sets, warnings; the clearItems
     * and endUpdate bracket covers the whole rebuild.
     */
    final void loadFrom(WorkoutConfig config) {
        // Items are cleared first, so loading replaces the list rather than appending.
        clearItems();

        setTitle(config.name);
        workEndItem.setValue(config.warnWorkSeconds);
        restEndItem.setValue(config.warnRestSeconds);
        startupItem.setValue(config.startinSeconds);
        if (config.startinName != null) {
            startupItem.setText(config.startinName);
        } else {
            startupItem.setText("Startup");
        }

        addItem(startupItem);
        // Each Workout becomes a group of TimeItems plus a trailing repeats item, the layout
        // saveTo and copyWorkout read back.
        for (int j = 0; j < config.intervals.size(); j++) {
            Workout workSet = (Workout) config.intervals.elementAt(j);
            ItemGroup set = new ItemGroup(theme, this, midlet);
            // An empty name leaves the title automatic, to be filled by renumberSets.
            if (workSet.getName().length() > 0) {
                set.setTitle(workSet.getName());
            }


            for (int k = 0; k < workSet.size(); k++) {
                SoundSpec interval = workSet.getInterval(k);
                TimeItem timeItem = new TimeItem(theme, this, interval.name, interval.name, midlet);
                if (interval.type == WorkoutConfig.START_PHASE)
                {
                    timeItem.setWaitText("Wait for touch");
                }
                timeItem.setLabel(interval.sound);
                timeItem.setIconIndex(interval.soundLoops);
                timeItem.setIconSecond(interval.vibra);
                timeItem.setHint(interval.warnSound);
                timeItem.setHintIndex(interval.warnVibra);
                timeItem.setType(interval.type);
                timeItem.setHintSecond(interval.metronomeSeconds);
                timeItem.setDetail(interval.metronomeSound);
                timeItem.setDetailIndex(interval.metronomeType);
                timeItem.setExtra(interval.metronomeVibra);
                timeItem.setValue(interval.seconds);
                set.addItem(timeItem);
            }
            IntItem repeatItem = new IntItem(theme, this, "Repeats", "Repeats");
            repeatItem.setValue(workSet.getRepeats());
            set.addItem(repeatItem);
            addItem(set);
        }

        // warningsSet goes last, so saveTo and renumberSets skip the last index as non-workout.
        addItem(warningsSet);

        // Numbering runs before linking and the single repaint at the end.
        renumberSets();

        linkItems();
        repaint();
    }

    /**
     * Saves the editor contents to the given WorkoutConfig
     */
    public final void saveTo(WorkoutConfig config) {
        Workout workout;
        // Startup and warning values are written directly; config.intervals is then emptied and
        // refilled from the groups.
        config.name = getTitle();
        config.startinName = startupItem.getName();
        config.startinSeconds = startupItem.getValue();
        config.warnWorkSeconds = workEndItem.getValue();
        config.warnRestSeconds = restEndItem.getValue();
        config.intervals.removeAllElements();
        ItemGroup set;
        // Indexes 1 to size - 2 are the workout groups; the startup item and warnings group are
        // skipped.
        for (int j = 1; j < items.size() - 1; j++) {
            set = (ItemGroup) items.elementAt(j);
            // Auto-titled groups are saved with an empty name so they reload untitled and get
            // renumbered.
            if (set.isTitleAuto()) {
                workout = new Workout("");
            } else {
                workout = new Workout(set.getTitle());
            }
            // Every group item but the last is cast to TimeItem, so the repeats item must stay at
            // the end.
            for (int k = 0; k < (set.items.size() - 1); k++) {
                TimeItem timeItem = (TimeItem) set.getItem(k);
                String timeName = timeItem.getName();
                int seconds = timeItem.getValue();
                int intervalType = timeItem.getType();
                String sound = timeItem.getLabel();
                int soundLoops = timeItem.getIconIndex();
                int vibra = timeItem.getIconSecond();
                String warnSound = timeItem.getHint();
                int warnVibra = timeItem.getHintIndex();
                int metronomeType = timeItem.getDetailIndex();
                int metronomeSeconds = timeItem.getHintSecond();
                // Dispersion is written as 0 for every interval.
                int metronomeDispersion = 0;
                String metronomeSound = timeItem.getDetail();
                int metronomeVibra = timeItem.getExtra();
                workout.addInterval(new SoundSpec(timeName, seconds,
                        intervalType, sound, soundLoops, vibra, warnSound, warnVibra, metronomeType, metronomeSeconds, metronomeDispersion,
                        metronomeSound, metronomeVibra));
            }
            // The trailing IntItem gives the repeat count before the workout is added to the
            // config.
            workout.setRepeats(((IntItem) set.getItem(set.items.size() - 1)).getValue());
            config.addInterval(workout);
        }
    }
}
