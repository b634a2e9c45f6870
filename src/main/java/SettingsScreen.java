/**
 * Settings screen for flashing, standby prevention, backlight and colours.
 */
public final class SettingsScreen extends BaseForm implements CommandListener2 {

	/**
	 * Yes/no choice that loadSettings and saveSettings map to cnf.useFlash.
	 */
	private YesNoChoiceItem flashingItem;
	/**
	 * Built only when the light kind is LIGHT_NONE; its selected index is what saveSettings writes
	 * to cnf.backlight.
	 */
	private ChoiceBar standbyItem;
	
	/**
	 * Built only for LIGHT_ENABLE; its 0 to 10 value is stored directly in cnf.backlight.
	 */
	private GaugeItem backlightSlider;
	/**
	 * Built only for LIGHT_IMMEDIATE; saving turns yes into a backlight of 10 and no into 0.
	 */
	private YesNoChoiceItem backlightToggle;
	private YesNoChoiceItem lastRoundRestItem;
	/**
	 * Colour scheme index; its entries follow the order of Theme.applyScheme's cases, and the
	 * index is kept in midlet.extraSetting rather than in the preset.
	 */
	private NotifyingChoiceBar colorSchemeItem;

	/**
	 * Built only for LIGHT_NONE, ranging 0 to 60 and stored in cnf.angle; it is shown grouped with
	 * standbyItem.
	 */
	private GaugeItem repeatItem;
	private ItemGroup standbyRepeatItem;
	
	/** Colour of the "Start in" interval. */
	private ChoiceBar getReadyColorItem;
	/** Colour of the "Work" interval. */
	private ChoiceBar workColorItem;
	/** Colour of the "Rest" interval. */
	private ChoiceBar restColorItem;
	
	/**
	 * Adds the six names Theme.colorByName recognises, each as both label and value, because the
	 * preset stores colours by name.
	 */
	private static void addColorChoices(ChoiceBar choice) {
		choice.addItem("red", "red");
		choice.addItem("green", "green");
		choice.addItem("blue", "blue");
		choice.addItem("yellow", "yellow");
		choice.addItem("cyan", "cyan");
		choice.addItem("magenta", "magenta");
	}
	
	SettingsScreen(Theme theme, WorkoutConfig config, MITT midlet) {
		super(theme, midlet);
		setTitle("Settings");
		
		flashingItem = new YesNoChoiceItem(
				theme, this, 
				"Use flashing", "Flashing", true);
		addItem(flashingItem);
		
		// At most one of the three backlight controls is built and the others stay null, so
		// loadSettings and saveSettings check each for null; a light kind matching no case builds
		// none.
		switch (config.getLightKind()) {
		case WorkoutConfig.LIGHT_NONE:
			standbyItem = new ChoiceBar(
					theme, this, 
					"Standby prevetion method",
					"Standby prevention");
			
			standbyItem.addItem("Off", "Off");
			standbyItem.addItem("Play muted sound", "Play muted sound");
			standbyItem.addItem("Play sound", "Play sound");
			standbyItem.addItem("Show alert", "Show alert");
			standbyItem.addItem("Ligth0", "Light0");
			standbyItem.addItem("Ligth1", "Light1");
			standbyItem.addItem("Ligth2", "Light2");
			standbyItem.showText = true;
			standbyItem.showUnderline = true;
			repeatItem = new DurationOption(
					theme, this, "Repeat every", "Repeat", 0, 60, 0);
			repeatItem.showUnderline = false;
			standbyRepeatItem = new ItemGroup(theme, this, standbyItem, repeatItem, this.midlet);
			addItem(standbyRepeatItem);
			break;
		case WorkoutConfig.LIGHT_IMMEDIATE:
			backlightToggle = new YesNoChoiceItem(
					theme, this, 
					"Backlight",
					"Backlight",
					true);
			addItem(backlightToggle);
			break;
		case WorkoutConfig.LIGHT_ENABLE:
			backlightSlider = new GaugeItem(
					theme, this, 
					"Backlight intensity", 
					"Backlight",
					0, 10, 10);
			addItem(backlightSlider);
			break;
		}
		lastRoundRestItem = new YesNoChoiceItem(
				theme, this, 
				"Last round rest",
				"Last round rest",
				true);
		addItem(lastRoundRestItem);
		colorSchemeItem = new NotifyingChoiceBar(
				theme, this, 
				"Color scheme",
				"Colors");
		colorSchemeItem.addItem("Blue", "Blue");
		colorSchemeItem.addItem("Blue2", "Blue2");
		colorSchemeItem.addItem("BlackWhite", "BlackWhite");
		colorSchemeItem.addItem("BlackWhite2", "BlackWhite2");
		colorSchemeItem.addItem("Old theme", "Old theme");
		addItem(colorSchemeItem);
		getReadyColorItem = new ChoiceBar(
				theme, this, 
				"Get ready colour",
				"\"Start in\" color");
		addColorChoices(getReadyColorItem);
		addItem(getReadyColorItem);
		
		workColorItem = new ChoiceBar(
				theme, this, 
				"Work colour",
				"\"Work\" interval color");
		addColorChoices(workColorItem);
		addItem(workColorItem);
		
		restColorItem = new ChoiceBar(
				theme, this, 
				"Rest colour",
				"\"Rest\" interval color");
		addColorChoices(restColorItem);
		addItem(restColorItem);

		// Sends the "apply" and "cancel" ids set below to onCommand.
		commandBar.setListener(this);
		commandBar.setMiddleCommand("apply", "Apply", "");
		
		commandBar.setRightCommand("cancel", "Cancel", "");
		linkItems();
	}
	
	/**
	 * Shows the values of the given settings in the items.
	 */
	public final void loadSettings(WorkoutConfig cnf) {
		// cnf.backlight holds a standby method index, a 0 to 10 intensity or an on/off level,
		// depending on which control this screen built.
		if (standbyItem != null) {
			standbyItem.setValue(cnf.backlight);
		}
		if (repeatItem != null) {
			repeatItem.setValue(cnf.angle);
		}
		if (backlightSlider != null) {
			backlightSlider.setValue(cnf.backlight);
		}
		if (backlightToggle != null) {
			// Any positive value shows as yes; saving writes 10, so a stored 5 becomes 10 after
			// Apply.
			if (cnf.backlight > 0) {
				backlightToggle.setYesSelected(true);
			} else {
				backlightToggle.setYesSelected(false);
			}
		}
		flashingItem.setYesSelected(cnf.useFlash);
		lastRoundRestItem.setYesSelected(cnf.lastRoundRest);
		// The scheme comes from the midlet, not from cnf, because onCommand stores it there.
		colorSchemeItem.setValue(midlet.extraSetting);
		getReadyColorItem.selectByText(cnf.startinColour);
		workColorItem.selectByText(cnf.workColour);
		restColorItem.selectByText(cnf.restColour);
	}
	
	public final void saveSettings(WorkoutConfig cnf) {
		if (standbyItem != null) {
			cnf.backlight = standbyItem.getValue();
		}
		// Without the repeat control the value is reset to 0, not left as it was.
		if (repeatItem != null) {
			cnf.angle = repeatItem.getValue();
		} else {
			cnf.angle = 0;
		}
		if (backlightSlider != null) {
			cnf.backlight = backlightSlider.getValue();
		}
		if (backlightToggle != null) {
			if (backlightToggle.isYesSelected()) {
				cnf.backlight = 10;
			} else {
				cnf.backlight = 0;
			}
		}
		cnf.useFlash = flashingItem.isYesSelected();
		cnf.lastRoundRest = lastRoundRestItem.isYesSelected();
		// The inner getValue() gives the selected index and the outer one maps it to that entry's
		// text, e.g. index 1 gives "green", which selectByText finds again on load.
		cnf.startinColour = getReadyColorItem.getValue(getReadyColorItem.getValue());
		cnf.workColour = workColorItem.getValue(workColorItem.getValue());
		cnf.restColour = restColorItem.getValue(restColorItem.getValue());
	}

	public final void onCommand(String command) {
		if (command.equals("apply")) {
			// Saves the edited values into the current preset and keeps the scheme index
			// separately on the midlet before returning to the editor.
			saveSettings(midlet.currentPreset);
			midlet.extraSetting = colorSchemeItem.getValue();
			midlet.show(midlet.getEditor());
		}
		if (command.equals("cancel")) {
			// Restore the color scheme that was in use before editing
			theme.applyScheme(midlet.extraSetting);
			// Reloading the preset discards unapplied edits, so the screen shows the stored values
			// the next time it opens.
			loadSettings(midlet.currentPreset);
			midlet.show(midlet.getEditor());
		}
		command.equals("help");
	}
	
	public final int getColorMode() {
		return 2;
	}
}
