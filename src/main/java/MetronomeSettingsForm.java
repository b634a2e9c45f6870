/*
 * Edits the sound, vibration and metronome settings stored on a TimeItem through three ItemGroups.
 * They hold the main sound with loop count and vibration, the warning sound with vibration, and
 * the metronome interval, sound, accent and type. loadSettings copies each stored value into its
 * widget, falls back to the current preset's work or rest defaults when a value is unset, and
 * decides which groups the form shows. Apply writes the widgets back into the same TimeItem slots,
 * Cancel leaves them untouched and Defaults calls reset; all three then return to the parent
 * screen. updateCommands and getColorMode choose the chooser arrow mode and colour mode from the
 * selected item's type name.
 */
import javax.microedition.lcdui.Displayable;

public final class MetronomeSettingsForm
    extends BaseForm
    implements CommandListener2
{
    private ChoiceBar mainSoundItem = null;
    private RepeatOption mainLoopsItem = null;
    private VibraTimeItem mainVibraItem = null;

    private ChoiceBar warnSoundItem = null;
    private VibraTimeItem warnVibraItem = null;

    private ItemGroup mainSoundGroup = null;
    private ItemGroup warnSoundGroup = null;
    private ItemGroup metronomeGroup = null;
    private TimeItem intervalItem = null;
    private ChoiceBar soundChoiceItem = null;
    private VibraTimeItem accentItem = null;
    private ChoiceBar typeItem = null;

    /**
     * The item being edited; its label, icon, hint, detail and extra slots double as sound
     * settings, with the same mapping used by onCommand and loadSettings.
     */
    private TimeItem settings = null;
    private Displayable parentDisplayable = null;

    /**
     * The constructor only builds the widgets; all values come from loadSettings, which runs after
     * linkItems so its group reordering starts from a laid out form.
     */
    MetronomeSettingsForm(TimeItem setItem, Theme t, MITT m, Displayable parent) {
        super(t, m);
        this.parentDisplayable = parent;
        setTitle("Set custom sounds");

        this.mainSoundItem = new ChoiceBar(this.theme, this, "Main sound", "Sound");

        // All three sound choosers are filled from the current preset's sound options.
        SoundsConfigForm.addSoundOptions(this.mainSoundItem, this.midlet.getCurrentPreset(), null);

        this.mainLoopsItem = new RepeatOption(this.theme, this, 1);
        this.mainLoopsItem.showUnderline = false;
        this.mainLoopsItem.showText = false;
        // The main sound chooser and its loop count form one group; the vibration item is appended
        // to it.
        this.mainSoundGroup = new ItemGroup(this.theme, this, this.mainSoundItem, this.mainLoopsItem, this.midlet);

        this.mainVibraItem = new VibraTimeItem(this.theme, this, 0);
        this.mainSoundGroup.addItem(this.mainVibraItem);

        addItem(this.mainSoundGroup);

        this.warnSoundItem = new ChoiceBar(this.theme, this, "Warn sound", "Warn sound");

        SoundsConfigForm.addSoundOptions(this.warnSoundItem, this.midlet.getCurrentPreset(), null);

        this.warnVibraItem = new VibraTimeItem(this.theme, this, 0);
        this.warnSoundGroup = new ItemGroup(this.theme, this, this.warnSoundItem, this.warnVibraItem, this.midlet);
        addItem(this.warnSoundGroup);

        this.intervalItem = new TimeItem(this.theme, this, "Interval", "Interval", this.midlet);
        this.intervalItem.setFont(this.theme.getMediumFont());
        this.intervalItem.setWaitText("0ff");
        this.intervalItem.flat = false;
        this.intervalItem.verticalPadding = 5;
        this.intervalItem.hPadding = 5;

        this.soundChoiceItem = new ChoiceBar(this.theme, this, "Sound", "Sound");
        this.soundChoiceItem.showText = false;
        this.soundChoiceItem.showUnderline = false;

        SoundsConfigForm.addSoundOptions(this.soundChoiceItem, this.midlet.getCurrentPreset(), "Sound : ");

        this.accentItem = new VibraTimeItem(this.theme, this, 0);

        this.typeItem = new ChoiceBar(this.theme, this, "Type", "Type");
        this.typeItem.showText = false;
        this.typeItem.showUnderline = false;
        this.typeItem.addItem("Type : Regular", "regular");
        this.typeItem.addItem("Type : Random", "random");

        this.metronomeGroup = new ItemGroup(this.theme, this, this.midlet);
        this.metronomeGroup.addItem(this.intervalItem);
        this.metronomeGroup.addItem(this.soundChoiceItem);
        this.metronomeGroup.addItem(this.accentItem);
        this.metronomeGroup.addItem(this.typeItem);
        this.metronomeGroup.setTitle("Metronome");
        addItem(this.metronomeGroup);

        this.commandBar.setListener(this);
        this.commandBar.setLeftCommand("default", "Defaults", "");
        this.commandBar.setMiddleCommand("apply", "Apply", "");
        this.commandBar.setRightCommand("cancel", "Cancel", "");

        linkItems();

        loadSettings(setItem);
        this.mainSoundGroup.onShow();
    }

    public final void onCommand(String key) {
        if (key.equals("apply")) {
            // Sound choices are stored as the option string for the selected index, which
            // loadSettings later passes to selectByText.
            this.settings.setLabel(this.mainSoundItem.getValue(this.mainSoundItem.getValue()));
            this.settings.setIconIndex(this.mainLoopsItem.getValue());
            this.settings.setIconSecond(this.mainVibraItem.getValue());

            this.settings.setHint(this.warnSoundItem.getValue(this.warnSoundItem.getValue()));
            this.settings.setHintIndex(this.warnVibraItem.getValue());

            // The interval goes into the hint seconds slot, next to the warning values.
            this.settings.setHintSecond(this.intervalItem.getValue());

            this.settings.setDetail(this.soundChoiceItem.getValue(this.soundChoiceItem.getValue()));
            // The type index is stored plus one, so 0 in the slot means unset: Regular is stored
            // as 1 and Random as 2.
            this.settings.setDetailIndex(this.typeItem.getValue() + 1);
            this.settings.setExtra(this.accentItem.getValue());
            this.midlet.show(this.parentDisplayable);

            return;
        }
        if (key.equals("cancel")) {
            this.midlet.show(this.parentDisplayable);

            return;
        }
        if (key.equals("default")) {
            // Defaults does not refill the widgets; the reset item is simply handed back to the
            // parent screen.
            this.settings.reset();
            this.midlet.show(this.parentDisplayable);

            return;
        }
    }

    public final void loadSettings(TimeItem item) {
        this.settings = item;

        // The phase type picks both the default values below and whether the sound groups are
        // shown.
        int type = this.settings.getType();

        // Values not set on the item fall back to the configured defaults for its type
        WorkoutConfig preset = this.midlet.getCurrentPreset();

        String name;
        // An empty label or hint, or -1 in a numeric slot, means unset; an unset value for a type
        // other than work or rest leaves the widget as constructed.
        if ((name = this.settings.getLabel()).length() != 0) {
            this.mainSoundItem.selectByText(this.settings.getLabel());
        } else {
            switch (type) {
                case WorkoutConfig.WORK_PHASE:
                    this.mainSoundItem.selectByText(preset.workSoundName);
                    break;

                case WorkoutConfig.REST_PHASE:
                    this.mainSoundItem.selectByText(preset.restSoundName);
                    break;
            }
        }
        int loops;
        if ((loops = this.settings.getIconIndex()) != -1) {
            this.mainLoopsItem.setValue(loops);
        } else {
            switch (type) {
                case WorkoutConfig.WORK_PHASE:
                    this.mainLoopsItem.setValue(preset.workSoundLoops);
                    break;
                case WorkoutConfig.REST_PHASE:
                    this.mainLoopsItem.setValue(preset.restSoundLoops);
                    break;
            }
        }
        int vibra;
        if ((vibra = this.settings.getIconSecond()) != -1) {
            this.mainVibraItem.setValue(vibra);
        } else {
            switch (type) {
                case WorkoutConfig.WORK_PHASE:
                    this.mainVibraItem.setValue(preset.workVibraTime);
                    break;
                case WorkoutConfig.REST_PHASE:
                    this.mainVibraItem.setValue(preset.restVibraTime);
                    break;
            }
        }
        if ((name = this.settings.getHint()).length() != 0) {
            this.warnSoundItem.selectByText(this.settings.getHint());
        } else {
            switch (type) {
                case WorkoutConfig.WORK_PHASE:
                    this.warnSoundItem.selectByText(preset.warnWorkSoundName);
                    break;

                case WorkoutConfig.REST_PHASE:
                    this.warnSoundItem.selectByText(preset.warnRestSoundName);
                    break;
            }
        }
        int warnVibra;
        if ((warnVibra = this.settings.getHintIndex()) != -1) {
            this.warnVibraItem.setValue(warnVibra);
        } else {
            switch (type) {
                case WorkoutConfig.WORK_PHASE:
                    this.warnVibraItem.setValue(preset.warnWorkVibraTime);
                    break;

                case WorkoutConfig.REST_PHASE:
                    this.warnVibraItem.setValue(preset.warnRestVibraTime);
                    break;
            }
        }
        // All groups are removed and added back in a fixed order, so a start phase shows only the
        // metronome group and other phases show main, warning, then metronome.
        removeItem(this.mainSoundGroup);
        removeItem(this.warnSoundGroup);
        removeItem(this.metronomeGroup);

        if (type != WorkoutConfig.START_PHASE) {
            addItem(this.mainSoundGroup);
            addItem(this.warnSoundGroup);
        }

        addItem(this.metronomeGroup);

        // The metronome values have no preset fallback and are read as stored.
        this.intervalItem.setValue(this.settings.getHintSecond());

        this.soundChoiceItem.selectByText(this.settings.getDetail());

        // Undoes the +1 applied on apply: a stored 2 selects index 1, Random, and an unset 0
        // selects index 0, Regular.
        if (this.settings.getDetailIndex() > 0) {
            this.typeItem.setValue(this.settings.getDetailIndex() - 1);
        } else {
            this.typeItem.setValue(this.settings.getDetailIndex());
        }

        this.accentItem.setValue(this.settings.getExtra());
    }

    public final int getColorMode() {
        Item p;
        // Expects a selected item; a TimeItem selection gives mode 1 and anything else mode 2.
        if ((p = getSelectedItem()).getTypeName().equals("TimeItem")) {
            return 1;
        }

        return 2;
    }

    public final void updateCommands() {
        super.updateCommands();
        Item p = getSelectedItem();

        ChangerArt.setMode(ChangerArt.MODE_VERTICAL);

        ItemGroup g;

        // The chooser arrows switch to horizontal only when the selection is a group typed SetItem
        // whose active item is a TimeItem; every other selection keeps vertical.
        if (p.getTypeName().equals("SetItem") && ((g = (ItemGroup)p).getActiveItem()).getTypeName().equals("TimeItem"))
        {
            ChangerArt.setMode(ChangerArt.MODE_HORIZONTAL);
        }
    }
}
