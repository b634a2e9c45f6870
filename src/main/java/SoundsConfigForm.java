/**
 * Builds the sound settings screen: a volume gauge, a vibra switch, and one ItemGroup each for
 * work, rest, work warning, rest warning and finish events, each holding a sound choice, loop
 * count and vibra time. The sound choices offered depend on the ledOn, dimmed and vibraOn flags of
 * the given config. When only "No Sound" is available, the group keeps just its vibra item with
 * its own title. setValues loads a WorkoutConfig into the widgets and saveSettings writes them
 * back. onCommand uses both for Apply and Cancel, and plays the selected sound, or a whole group's
 * sound with its loop count, at the gauge volume.
 */
public final class SoundsConfigForm extends BaseForm implements
		CommandListener2 {
	private GaugeItem volumeField;

	private YesNoChoiceItem vibraToggle;

	private ChoiceBar workSound;

	private RepeatOption workLoopCount;

	private VibraTimeItem workVibra;

	private ChoiceBar restSound;

	private RepeatOption restLoopCount;

	private VibraTimeItem restVibra;

	private ChoiceBar finishSound;

	private RepeatOption finishLoopCount;

	private VibraTimeItem finishVibra;

	private ChoiceBar workWarnSound;

	private VibraTimeItem workWarnVibra;

	private ChoiceBar restWarnSound;

	private VibraTimeItem restWarnVibra;

	private TextItem2 nokiaWarning;

	/**
	 * Appends options in a fixed order: "No Sound" always first, then up to three blocks. Example:
	 * ledOn alone gives 1 + 5 + 3 + 4 = 13 entries, dimmed alone gives 1 + 5 + 4 = 10, vibraOn
	 * alone gives 1 + 4 = 5, and none of them gives only "No Sound". A non-null prefix is added to
	 * the first argument of each addItem; the second stays the bare name.
	 */
	static void addSoundOptions(ChoiceBar cb, WorkoutConfig config,
			String prefixOrNull) {
		cb.addItem("No Sound", "No Sound");

		if ((config.ledOn) || (config.dimmed)) {
			if (prefixOrNull == null) {
				cb.addItem("Gong", "Gong");
				cb.addItem("Gong3", "Gong3");
				cb.addItem("Gong17", "Gong17");
				cb.addItem("Chinese gong", "Chinese gong");
				cb.addItem("Tingsha", "Tingsha");
			} else {
				cb.addItem(prefixOrNull + "Gong", "Gong");
				cb.addItem(prefixOrNull + "Gong3", "Gong3");
				cb.addItem(prefixOrNull + "Gong17", "Gong17");
				cb.addItem(prefixOrNull + "Chinese gong", "Chinese gong");
				cb.addItem(prefixOrNull + "Tingsha", "Tingsha");
			}
		}

		if (config.ledOn) {
			if (prefixOrNull == null) {
				cb.addItem("Tingsha2", "Tingsha2");
				cb.addItem("Bowl struck", "Bowl struck");
				cb.addItem("Tibetian bell", "Tibetian bell");
			} else {
				cb.addItem(prefixOrNull + "Tingsha2", "Tingsha2");
				cb.addItem(prefixOrNull + "Bowl struck", "Bowl struck");
				cb.addItem(prefixOrNull + "Tibetian bell", "Tibetian bell");
			}
		}

		if ((config.ledOn) || (config.dimmed) || (config.vibraOn)) {
			if (prefixOrNull == null) {
				cb.addItem("Beep", "Beep");
				cb.addItem("Buzz", "Buzz");
				cb.addItem("Click", "Click");
				cb.addItem("Ding", "Ding");
			} else {
				cb.addItem(prefixOrNull + "Beep", "Beep");
				cb.addItem(prefixOrNull + "Buzz", "Buzz");
				cb.addItem(prefixOrNull + "Click", "Click");
				cb.addItem(prefixOrNull + "Ding", "Ding");
			}
		}
	}

	SoundsConfigForm(Theme theme, WorkoutConfig config, MITT midlet) {
		super(theme, midlet);
		setTitle("Sounds config");

		// The gauge runs from 0 to 10 and starts at 5.
		volumeField = new GaugeItem(theme, this, "Sound volume", "Volume", 0,
				10, 5);
		volumeField.setLabelText("Mute");
		addItem(volumeField);

		vibraToggle = new YesNoChoiceItem(theme, this, "Use vibra", "Vibra",
				true);
		addItem(vibraToggle);

		ItemGroup set = new ItemGroup(theme, this, midlet);
		workSound = new ChoiceBar(theme, this, "Work sound", "Work");
		addSoundOptions(workSound, config, null);
		workLoopCount = new RepeatOption(theme, this, config.workSoundLoops);
		workVibra = new VibraTimeItem(theme, this, config.workVibraTime);

		// A size above 1 means at least one real sound besides "No Sound". The choice and its loop
		// count then come before the vibra item, and the loop count's own text and underline are
		// hidden.
		if (workSound.size() > 1) {
			workLoopCount.showUnderline = false;
			workLoopCount.showText = false;

			set.addItem(workSound);
			set.addItem(workLoopCount);
		} else {
			// Without sounds the group holds only the vibra item, so that item shows its own
			// title, text and underline.
			workVibra.setTitle("Work vibra");
			workVibra.showText = true;
			workVibra.showUnderline = true;
		}
		set.addItem(workVibra);
		addItem(set);

		set = new ItemGroup(theme, this, midlet);
		restSound = new ChoiceBar(theme, this, "Rest sound", "Rest");
		addSoundOptions(restSound, config, null);
		restLoopCount = new RepeatOption(theme, this, config.restSoundLoops);
		restVibra = new VibraTimeItem(theme, this, config.restVibraTime);

		if (restSound.size() > 1) {
			restLoopCount.showUnderline = false;
			restLoopCount.showText = false;

			set.addItem(restSound);
			set.addItem(restLoopCount);
		} else {
			restVibra.setTitle("Rest vibra");
			restVibra.showText = true;
			restVibra.showUnderline = true;
		}
		set.addItem(restVibra);
		addItem(set);

		set = new ItemGroup(theme, this, midlet);
		workWarnSound = new ChoiceBar(theme, this, "Work warn sound",
				"Work warn");
		addSoundOptions(workWarnSound, config, null);
		workWarnVibra = new VibraTimeItem(theme, this,
				config.warnWorkVibraTime);

		// Warning groups have no loop count, so they hold either sound and vibra, or vibra alone.
		if (workWarnSound.size() > 1) {
			set.addItem(workWarnSound);
		} else {
			workWarnVibra.setTitle("Work warn vibra");
			workWarnVibra.showText = true;
			workWarnVibra.showUnderline = true;
		}

		set.addItem(workWarnVibra);
		addItem(set);

		set = new ItemGroup(theme, this, midlet);
		restWarnSound = new ChoiceBar(theme, this, "Rest warn sound",
				"Rest warn");
		addSoundOptions(restWarnSound, config, null);
		restWarnVibra = new VibraTimeItem(theme, this,
				config.warnRestVibraTime);

		if (restWarnSound.size() > 1) {
			set.addItem(restWarnSound);
		} else {
			restWarnVibra.setTitle("Rest warn vibra");
			restWarnVibra.showText = true;
			restWarnVibra.showUnderline = true;
		}

		set.addItem(restWarnVibra);
		addItem(set);

		set = new ItemGroup(theme, this, midlet);
		finishSound = new ChoiceBar(theme, this, "Finish sound", "Finish");
		addSoundOptions(finishSound, config, null);

		finishLoopCount = new RepeatOption(theme, this,
				config.finishSoundLoops);
		finishVibra = new VibraTimeItem(theme, this, config.finishVibraTime);

		if (finishSound.size() > 1) {
			finishLoopCount.showUnderline = false;
			finishLoopCount.showText = false;

			set.addItem(finishSound);
			set.addItem(finishLoopCount);
		} else {
			finishVibra.setTitle("Finish vibra");
			finishVibra.showText = true;
			finishVibra.showUnderline = true;
		}
		set.addItem(finishVibra);
		addItem(set);

		if (!midlet.isMultipleOf2048()) {
			// A missing platform property is treated as empty, so neither indexOf finds a match
			// and no warning is added.
			String platform = System.getProperty("microedition.platform");
			if (platform == null) platform = "";
			int nokiaNIndex = platform.indexOf("NokiaN");
			int nokiaEIndex = platform.indexOf("NokiaE");
			// The warning text item is added only when the platform string contains "NokiaN" or
			// "NokiaE".
			if ((nokiaNIndex != -1) || (nokiaEIndex != -1)) {
				nokiaWarning = new TextItem2(theme, this,
						"Please check that si\\lent mode is swit\\ched off and war\\ning tones are swit\\ched on (Set\\tings -> Ge\\ne\\ral -> Per\\so\\na\\li\\sa\\ti\\on -> To\\nes -> War\\ning tones");
				addItem(nokiaWarning);
			}
		}

		commandBar.setListener(this);
		commandBar.setMiddleCommand("apply", "Apply", "");
		commandBar.setRightCommand("cancel", "Cancel", "");

		// Called after every item is added, so the navigation links cover the whole form.
		linkItems();
	}

	public final void setValues(WorkoutConfig config) {
		volumeField.setValue(config.soundVolume);

		vibraToggle.setYesSelected(config.useVibra);

		if (workSound != null) {
			// Each choice is reset to index 0, "No Sound", before the search, so a saved name that
			// is no longer offered falls back to no sound.
			workSound.setValue(0);

			// Compares each option value with the stored name and selects the first exact match.
			for (int idx = 0; idx < workSound.size(); idx++) {
				String value;
				value = workSound.getValue(idx);
				if (value.compareTo(config.workSoundName) == 0) {
					workSound.setValue(idx);
					break;
				}
			}

		}

		if (workLoopCount != null) {
			workLoopCount.setValue(config.workSoundLoops);
		}

		if (workVibra != null) {
			workVibra.setValue(config.workVibraTime);
		}

		if (restSound != null) {
			restSound.setValue(0);

			for (int idx = 0; idx < restSound.size(); idx++) {
				String value;
				value = restSound.getValue(idx);
				if (value.compareTo(config.restSoundName) == 0) {
					restSound.setValue(idx);
					break;
				}
			}

		}

		if (restLoopCount != null) {
			restLoopCount.setValue(config.restSoundLoops);
		}

		if (restVibra != null) {
			restVibra.setValue(config.restVibraTime);
		}

		if (finishSound != null) {
			finishSound.setValue(0);

			for (int idx = 0; idx < finishSound.size(); idx++) {
				String value;
				value = finishSound.getValue(idx);
				if (value.compareTo(config.finishSoundName) == 0) {
					finishSound.setValue(idx);
					break;
				}
			}

		}

		if (finishLoopCount != null) {
			finishLoopCount.setValue(config.finishSoundLoops);
		}

		if (finishVibra != null) {
			finishVibra.setValue(config.finishVibraTime);
		}

		if (workWarnSound != null) {
			workWarnSound.setValue(0);

			for (int idx = 0; idx < workWarnSound.size(); idx++) {
				String value;
				value = workWarnSound.getValue(idx);
				if (value.compareTo(config.warnWorkSoundName) == 0) {
					workWarnSound.setValue(idx);
					break;
				}
			}

		}

		if (workWarnVibra != null) {
			workWarnVibra.setValue(config.warnWorkVibraTime);
		}

		if (restWarnSound != null) {
			restWarnSound.setValue(0);

			for (int idx = 0; idx < restWarnSound.size(); idx++) {
				String value;
				value = restWarnSound.getValue(idx);
				if (value.compareTo(config.warnRestSoundName) == 0) {
					restWarnSound.setValue(idx);
					break;
				}
			}

		}

		if (restWarnVibra != null) {
			restWarnVibra.setValue(config.warnRestVibraTime);
		}
	}

	public final void saveSettings(WorkoutConfig config) {
		config.soundVolume = volumeField.getValue();

		config.useVibra = vibraToggle.isYesSelected();

		// The selected index is turned back into its option value before it is stored; an empty
		// choice leaves the saved name unchanged.
		if (workSound.size() > 0) {
			config.workSoundName = workSound
					.getValue(workSound.getValue());
		}

		config.workSoundLoops = workLoopCount.getValue();

		config.workVibraTime = workVibra.getValue();

		if (restSound.size() > 0) {
			config.restSoundName = restSound
					.getValue(restSound.getValue());
		}

		config.restSoundLoops = restLoopCount.getValue();

		config.restVibraTime = restVibra.getValue();

		if (finishSound.size() > 0) {
			config.finishSoundName = finishSound
					.getValue(finishSound.getValue());
		}

		config.finishSoundLoops = finishLoopCount.getValue();

		config.finishVibraTime = finishVibra.getValue();

		if (workWarnSound.size() > 0) {
			config.warnWorkSoundName = workWarnSound
					.getValue(workWarnSound.getValue());
		}

		config.warnWorkVibraTime = workWarnVibra.getValue();

		if (restWarnSound.size() > 0) {
			config.warnRestSoundName = restWarnSound
					.getValue(restWarnSound.getValue());
		}

		config.warnRestVibraTime = restWarnVibra.getValue();
	}

	public final void setSelectedIndex(int index) {
		super.setSelectedIndex(index);

		// The left command is cleared first, then set by trial casts. A failed cast throws
		// ClassCastException, which is caught. A ChoiceBar gets "play", an ItemGroup gets
		// "playset", and any other item keeps no left command.
		Item item = (Item) items.elementAt(getSelectedIndex());

		commandBar.setLeftCommand("", "", "");

		try {
			ChoiceBar choice = (ChoiceBar) item;
			if (choice != null) {
				commandBar.setLeftCommand("play", "Play", "");
			}
		} catch (Exception ex) {
		}

		try {
			ItemGroup itemGroup = (ItemGroup) item;
			if (itemGroup == null) {
				return;
			}
			commandBar.setLeftCommand("playset", "Play", "");
		} catch (Exception ex) {
		}
	}

	public final void onCommand(String commandId) {
		// Apply writes the widgets into the current preset before returning to the editor.
		if (commandId.equals("apply")) {
			saveSettings(midlet.currentPreset);
			midlet.show(midlet.getEditor());
		}

		if (commandId.equals("cancel")) {
			// Cancel reapplies the colour scheme from extraSetting and reloads the widgets from
			// the unchanged preset, discarding the edits before returning to the editor.
			theme.applyScheme(midlet.extraSetting);

			setValues(midlet.currentPreset);

			midlet.show(midlet.getEditor());
		}

		if (commandId.equals("play")) {
			// Only reachable while the left command is "play", which setSelectedIndex sets only
			// for a ChoiceBar item.
			ChoiceBar choice = (ChoiceBar) items.elementAt(getSelectedIndex());

			midlet.soundPlayer.playWithVolume(
					choice.getValue(choice.getValue()),
					volumeField.getValue());
		}

		// The constructor puts the sound choice at index 0 when sounds are available; a group
		// without one holds only its vibra item and has nothing to play. The work, rest and finish
		// groups hold their loop count at index 1, set before playback starts; the warning groups
		// hold their vibra item there and play once.
		if (commandId.equals("playset")) {
			ItemGroup set = (ItemGroup) items.elementAt(getSelectedIndex());
			if (!(set.getItem(0) instanceof ChoiceBar)) return;
			ChoiceBar choice = (ChoiceBar) set.getItem(0);
			// Defaults to one play when the group's second item is not a RepeatOption, as in the
			// warning groups.
			int loops = 1;
			if (set.getItem(1) instanceof RepeatOption) {
				loops = ((RepeatOption) set.getItem(1)).getValue();
			}

			midlet.soundPlayer.setLoopCount(loops);

			midlet.soundPlayer
					.playWithVolume(choice.getValue(choice.getValue()),
							volumeField.getValue());
		}
	}

	public final int getColorMode() {
		return 2;
	}
}
