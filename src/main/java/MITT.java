/*
 * Runs an interval timer application: startApp probes sound playback and optional device classes,
 * restores saved settings and the preset list from two record stores, then shows a splash that
 * leads to the workout editor or a notice. currentPreset is the one working configuration that the
 * editor, settings screens and timer share; applyCurrentPreset copies screen values into it and
 * getEditor reloads the editor from it, so the first must precede the second to keep edits.
 * Presets form a name-sorted Vector stored as one XML record, and the counters plus currentPreset
 * are written to the other store on exit.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also acts as CommandListener for the save-preset, item-name and title text boxes; commandAction
 * tells them apart by Command identity.
 */
public class MITT extends MIDlet implements CommandListener {
	
	/**
	 * Built on the first showSavePresetDialog call and reused afterwards; saveCommand and
	 * cancelCommand are created with it.
	 */
	private TextBox presetNameBox;
	MessageBox helpAlert;
	MessageBox registrationAlert;
	private MessageBox welcomeAlert;
	/**
	 * Created lazily by getEditor; several methods use this field directly and assume getEditor
	 * has already run.
	 */
	WorkoutEditor editor;
	private SettingsScreen optionsScreen;
	private SoundsConfigForm settingsScreen;
	private PresetListScreen presetsMenu;
	private TimerScreen timerScreen;
	private MetronomeSettingsForm intervalScreen;
	private ConfirmDialog menuScreen;
	private Command saveCommand;
	private Command cancelCommand;
	private Command applyNameCommand;
	private Command applyTitleCommand;
	private Command cancelEditCommand;
	
	
	
	/**
	 * The working configuration. selectPreset and the save path replace this object rather than
	 * mutate it, and startApp also stores its device probe results here.
	 */
	WorkoutConfig currentPreset = new WorkoutConfig(true);
	/**
	 * Set to the list entry whose name matched during a save, while the overwrite question is
	 * shown; null until then.
	 */
	WorkoutConfig pendingPreset = null;
	/**
	 * Holds WorkoutConfig entries kept in ascending name order by addPresetSorted;
	 * PresetListScreen is given this same Vector.
	 */
	Vector presets = new Vector();
	/**
	 * Both boxes accept at most 20 characters; their Apply and Cancel commands are attached in
	 * getEditor.
	 */
	TextBox nameBox = new TextBox("Give new name", "", 20, 0);
	TextBox titleBox = new TextBox("Give new name", "", 20, 0);
	
	/**
	 * launchCount, demoCount and extraSetting are persisted as records 1, 2 and 3 of the settings
	 * store, in that order.
	 */
	int launchCount;
	int demoCount;
	
	/**
	 * Set by startTimer; while it is non-null startTimer refuses to start another schedule.
	 */
	Timer timer;
	WorkoutTimer timerTask;
	SoundPlayer soundPlayer;
	Theme renderer;
	/**
	 * Returns true for a zero count, otherwise whether the decimal digits of launchCount add up to
	 * 25. For 799 the sum is 7 + 9 + 9 = 25, so it is true; 800 gives 8 and is false.
	 */
	final boolean hasDigitSumTwentyFive()
	{
		if(launchCount == 0)
			return true;
		String str = "" + launchCount;
		int digitSum = 0;
		for(int i = 0; i < str.length(); i++)
			digitSum += (str.charAt(i) - '0');
		if(digitSum == 25)
			return true;
		return false;
	}
	/**
	 * Zero is excluded explicitly because 0 % 2048 is 0; for example 4096 returns true and 2047
	 * returns false.
	 */
	final boolean isMultipleOf2048()
	{
		if(launchCount == 0)
			return false;
		if(launchCount % 2048 == 0)
			return true;
		return false;
	}
	
	/**
	 * Pushes currentPreset into the editor, discarding any values typed there that
	 * applyCurrentPreset has not yet copied back. Does nothing before the editor exists.
	 */
	private void refreshEditor()
	{
		if(editor != null)
			editor.loadFrom(currentPreset);
	}
	/**
	 * Passed to renderer.applyScheme on load and stored as record 3.
	 */
	int extraSetting = 0;
	
	
	/**
	 * Reads the settings store: records 1 to 3 hold the counters and record 4 an XML document.
	 * Returns false only when openRecordStore yields null; every caught failure still returns
	 * true, keeping whatever fields were read before it. renderer must be set before this runs,
	 * since applyScheme is called on it.
	 */
	private boolean loadSettings()
	{
		RecordStore rs = null;		
		InputStreamReader sr = null;
		ByteArrayInputStream is = null;
		Document document = new Document();
		Element element = null;
		byte[] bytes = null;
		try
		{
            if((rs = RecordStore.openRecordStore("SportTimer", true)) == null)
            	return false;
            
            launchCount = RecordHelper.readInt(rs, 1);
            demoCount   = RecordHelper.readInt(rs, 2);
        	extraSetting = RecordHelper.readInt(rs, 3);
        	this.renderer.applyScheme(extraSetting);
            
            
            bytes = rs.getRecord(4);
            // Closed right after the last read, so a parse failure below leaves nothing open.
            rs.closeRecordStore();
            is = new ByteArrayInputStream(bytes);
            sr = new InputStreamReader(is, "UTF-8");
            KXmlParser parser = new KXmlParser();
            parser.setInput(sr);
            document.parse(parser);
            element = document.getRootElement();
            // Only a root named Config is applied. The new object replaces currentPreset only
            // after readXml returns, so a failure inside readXml leaves the previous configuration
            // in place.
            if(element.getName().equals("Config"))
            {
            	WorkoutConfig newPreset = new WorkoutConfig(currentPreset);
            	newPreset.readXml(element);
            	this.currentPreset = newPreset;
            }
		}
		catch(RecordStoreFullException ex)
		{
		}
		catch(RecordStoreNotFoundException ex)
		{
		}
		catch(RecordStoreException ex)
		{
			// a missing record (first run) leaves the store open
			try { if(rs != null) rs.closeRecordStore(); } catch(RecordStoreException e) { }
		}
		catch(IOException ex)
		{
		}
		catch(XmlPullParserException ex)
		{
		}
		catch(RuntimeException ex)
		{
		}
		return true;
	}
	/**
	 * Each built-in preset starts from new WorkoutConfig(currentPreset) and then overrides its own
	 * fields. Because each goes through addPresetSorted, the final list is alphabetical, not in
	 * the order written here.
	 */
	private void createDefaultPresets()
	{
		WorkoutConfig preset;
		preset = new WorkoutConfig(currentPreset);
		preset.name = "Tabata intervals";		
		preset.startinSeconds = 5;
		preset.warnWorkSeconds = 5;
		preset.soundVolume = 10;
		preset.workSoundName = "Gong3";
		preset.restSoundName = "Gong";
		preset.finishSoundName = "Gong17";
		preset.warnWorkSoundName = "Buzz";
		preset.addWorkRestPair(20, 10, 8);
		this.addPresetSorted(preset);

		preset = new WorkoutConfig(currentPreset);
		preset.name = "Boxing";
		preset.startinSeconds = 20;
		preset.warnWorkSeconds = 30;
		preset.workSoundName = "Gong3";
		preset.restSoundName = "Gong";
		preset.finishSoundName = "Gong17";
		preset.warnWorkSoundName = "Click";
		preset.warnRestSoundName = "Click";
		preset.addWorkRestPair(180, 60, 3);
		this.addPresetSorted(preset);
		
		preset = new WorkoutConfig(currentPreset);
		preset.name = "Rope Skipping";
		preset.startinSeconds = 10;
		preset.warnWorkSeconds = 10;
		preset.workSoundName = "Beep4";
		preset.restSoundName = "Beep2";
		preset.finishSoundName = "Gong17";
		preset.warnWorkSoundName = "Buzz";
		preset.warnRestSoundName = "Buzz";
		
		preset.addPhasePair(180, "Normal intensity", 15, "High intensity", 4);
		preset.addPhasePair(60, "Normal intensity", 12, "High intensity", 6);
		
		this.addPresetSorted(preset);
		
		preset = new WorkoutConfig(currentPreset);
		preset.name = "Stretching";		
		preset.startinSeconds = 5;
		preset.warnWorkSeconds = 0;
		preset.workSoundName = "Beep3";
		preset.warnWorkSoundName = "Beep";
		preset.restSoundName = "Beep2";
		preset.warnRestSoundName = "Beep";
		preset.finishSoundName = "Beep4";		
		preset.addWorkRestPair(60, 0, 0);
		this.addPresetSorted(preset);
		
		preset = new WorkoutConfig(currentPreset);
		preset.name = "HIIT Pyramid";		
		preset.startinSeconds = 10;
		preset.warnWorkSeconds = 0;
		preset.addPhasePair(30, "Sprint", 30, "Rest", 1);
		preset.addPhasePair(45, "Sprint", 30, "Rest", 1);
		preset.addPhasePair(60, "Sprint", 30, "Rest", 1);
		preset.addPhasePair(90, "Sprint", 30, "Rest", 1);
		preset.addPhasePair(60, "Sprint", 30, "Rest", 1);
		preset.addPhasePair(45, "Sprint", 30, "Rest", 1);
		preset.addPhasePair(30, "Sprint", 30, "Rest", 1);
		preset.workSoundName = "Beep3";
		preset.warnWorkSoundName = "Beep";
		preset.restSoundName = "Beep2";
		preset.warnRestSoundName = "Beep";
		preset.finishSoundName = "Beep4";		
		preset.useFlash = true;
		preset.useVibra = true;
		preset.soundVolume = 8;
		preset.backlight = 8;
		preset.lastRoundRest = false;
		this.addPresetSorted(preset);
		
		preset = new WorkoutConfig(currentPreset);
		preset.name = "Yoga";		
		preset.startinSeconds = 10;
		preset.warnWorkSeconds = 10;
		preset.warnWorkSoundName = "Ding";
		preset.warnRestSoundName = "Ding";
		preset.workSoundName = "Chinese gong";
		preset.restSoundName = "Chinese gong";
		preset.finishSoundName = "Tingsha";		
		preset.addWorkRestPair(120, 60, 3);
		preset.useFlash = false;
		preset.useVibra = false;
		preset.soundVolume = 4;
		preset.backlight = 1;
		preset.lastRoundRest = true;
		this.addPresetSorted(preset);
	}
	/**
	 * Inserts before the first entry whose name compares greater, so the Vector stays sorted by
	 * String.compareTo, which orders by character code and puts uppercase before lowercase. Equal
	 * names go after existing ones. Example: with Boxing and Yoga present, Stretching passes
	 * Boxing and stops at Yoga, landing at index 1. An empty list, or a name greater than all,
	 * appends at the end.
	 */
	final void addPresetSorted(WorkoutConfig preset)
	{
		for(int i = 0; i < presets.size(); ++i)
		{
			WorkoutConfig existing = (WorkoutConfig)presets.elementAt(i);
			if(preset.name.compareTo(existing.name) < 0)
			{
				presets.insertElementAt(preset, i);
				return;
			}
		}		
		presets.addElement(preset);
	}
	
	/**
	 * Rewrites the presets store from scratch: every entry is serialized inside one root element
	 * and stored as a single record, which in a fresh store is record 1, the one loadPresets
	 * reads. Returns an empty string on success, otherwise the exception message, which may be
	 * null.
	 */
	final String savePresets() 
	{
		try
		{
			// A missing store is ignored here, and so is any other deletion failure; in that case
			// the new record is appended after the records already in the store.
			RecordStore.deleteRecordStore("SportTimerPresets");
		}
		catch(RecordStoreNotFoundException ex)
		{
		}
		catch(RecordStoreException ex)
		{
		}		
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n".getBytes());
			baos.write("<root>".getBytes());
			RecordStore rs = null;
			WorkoutConfig config;
			for(int i = 0; i < this.presets.size(); ++i)
			{
				config = (WorkoutConfig)presets.elementAt(i);
				config.writeXml(baos);
			}			
			baos.write("</root>".getBytes());
			baos.flush();
			byte[] bytes = baos.toByteArray();
			rs = RecordStore.openRecordStore("SportTimerPresets", true);
			try
			{
				rs.addRecord(baos.toByteArray(), 0, bytes.length);
			}
			finally
			{
				// Closed in finally so a failed addRecord does not leave the store open; the
				// exception still reaches the catches below.
				rs.closeRecordStore();
			}
		}
		catch(RecordStoreNotOpenException ex)
		{
			return ex.getMessage();
		}
		catch(InvalidRecordIDException ex)
		{
			return ex.getMessage();
		}
		catch(RecordStoreFullException ex)
		{
			return ex.getMessage();
		}
		catch(RecordStoreException ex)
		{
			return ex.getMessage();
		}
		catch(IOException ex)
		{
			return ex.getMessage();
		}
		System.gc();
		return "";
	}
	/**
	 * Returns true when at least one Config element was loaded. It also returns true when the
	 * store is missing, after the built-in defaults have been added (a store without any Config
	 * element gets them too, and returns false). The list is cleared first, so
	 * a parse failure leaves it holding only what was added before the error.
	 */
	private boolean loadPresets()
	{
		RecordStore rs = null;
		// Cleared before anything else, so every return path, including the default-preset paths,
		// starts from an empty list.
		presets.removeAllElements();
		try
        {			
            if((rs = RecordStore.openRecordStore("SportTimerPresets", false)) == null)
            	return false;
        }
		catch(RecordStoreFullException ex)
		{
			createDefaultPresets(); //return internal defaults
			return false;
		}
		catch(RecordStoreNotFoundException ex)
		{
			createDefaultPresets(); //return internal defaults
			return true;
		}
		catch(RecordStoreException ex)
		{
			createDefaultPresets(); //return internal defaults
			return false;
		}
		
		InputStreamReader sr = null;
		ByteArrayInputStream is = null;
		Document document = new Document();
		Element element = null;
		byte[] bytes = null;
		try
		{
            // The whole list is the single XML record written by savePresets; the store is closed
            // before parsing starts.
            bytes = rs.getRecord(1);
            rs.closeRecordStore();
            is = new ByteArrayInputStream(bytes);
            sr = new InputStreamReader(is, "UTF-8");
            KXmlParser parser = new KXmlParser();
            parser.setInput(sr);
            document.parse(parser);
            element = document.getRootElement();
            WorkoutConfig config;
            int count = element.getChildCount();
            Element child;
            boolean addedAnyElements = false;
            for(int i = 0; i < count; ++i)
            {
            	// Only element children are examined, so text such as whitespace between Config
            	// elements is skipped, and elements with other names are ignored.
            	if(element.getType(i) == Node.ELEMENT)
            	{
            		child = element.getElement(i);
            		if(child.getName().equals("Config"))
            		{
		            	// Each entry is built from currentPreset as loadSettings left it, which is
		            	// why startApp calls loadSettings first.
		            	config = new WorkoutConfig(currentPreset);
		            	config.readXml(child);
		            	this.addPresetSorted(config);
		            	addedAnyElements = true;
            		}            	
            	}
            }
            if(!addedAnyElements)
            	createDefaultPresets();
            return addedAnyElements;
		}
		catch(Exception ex)
		{
			// a missing first record leaves the store open
			try { rs.closeRecordStore(); } catch(RecordStoreException e) { }
			// If the failure came after the store was already closed, the close above throws
			// RecordStoreNotOpenException, a RecordStoreException, which is ignored.
			return false;
		}
	}
	/**
	 * Copies the values shown in the editor, options screen and sounds screen into currentPreset
	 * and sets the editor title to its name; screens not yet built are skipped. Runs before
	 * saving, before starting the timer and on exit so on-screen edits are not lost, and before
	 * getEditor, whose refresh would otherwise overwrite them.
	 */
	final void applyCurrentPreset()
	{
		if(this.editor != null)
		{
			this.editor.saveTo(this.currentPreset);
			this.editor.setTitle(this.currentPreset.name);			
		}
        
		if(this.optionsScreen != null)
			this.optionsScreen.saveSettings(this.currentPreset);
		if(this.settingsScreen != null)
			this.settingsScreen.saveSettings(this.currentPreset);
	}
	/**
	 * Deletes and recreates the settings store so records are added with fresh IDs: the three
	 * counters in order, then the XML of currentPreset, matching the IDs 1 to 4 that loadSettings
	 * reads. Returns an empty string on success, otherwise the exception message.
	 */
	private String saveSettings() {
		try
		{
			RecordStore.deleteRecordStore("SportTimer");
		}
		catch(RecordStoreNotFoundException ex)
		{
		}
		catch(RecordStoreException ex)
		{
		}		
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Serialized before the store is opened, so an IOException here leaves no store behind
			// after the deletion above.
			currentPreset.writeXml(baos);
			byte[] bytes = baos.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("SportTimer", true);
			byte[] data;
			int i = 0;
			Vector vec = new Vector();
			// The loop below stores each byte array collected in vec as its own record, in order,
			// before the XML record is added.
			RecordHelper.writeInt(launchCount, vec);
			RecordHelper.writeInt(demoCount, vec);
			RecordHelper.writeInt(extraSetting, vec);
			try
			{
				while(i < vec.size())
				{
					data = (byte[])vec.elementAt(i);
					rs.addRecord(data, 0, data.length);
					++i;
				}
				rs.addRecord(bytes, 0, bytes.length);
			}
			finally
			{
				rs.closeRecordStore();
			}
		}
		catch(RecordStoreNotOpenException ex)
		{
			return ex.getMessage();
		}
		catch(InvalidRecordIDException ex)
		{
			return ex.getMessage();
		}
		catch(RecordStoreFullException ex)
		{
			return ex.getMessage();
		}
		catch(RecordStoreException ex)
		{
			return ex.getMessage();
		}
		catch(IOException ex)
		{
			return ex.getMessage();
		}
		System.gc();
		return "";
		
	}
	/**
	 * Each branch compares by Command identity, so the two Apply commands, though labelled alike,
	 * lead to different branches.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if(command == cancelCommand)
		{
			this.show(this.getEditor());
		}
		if(command == saveCommand)
		{						
			// Applied first so the editor values reach currentPreset before any getEditor call
			// reloads the editor from it.
			this.applyCurrentPreset();
			String name = presetNameBox.getString();
			WorkoutConfig existingPreset = null;
			// Names are matched exactly and case-sensitively; the first match wins.
			for(int i = 0; i < this.presets.size(); ++i)
			{
				WorkoutConfig preset = (WorkoutConfig)this.presets.elementAt(i);
				if(name.compareTo(preset.name) == 0)
				{
					existingPreset = preset;
					break;
				}
			}
			if(existingPreset == null)
			{
				// currentPreset is replaced by a fresh copy before it is renamed, and the list gets a
				// copy of its own, so later edits reach the list entry only when saved again.
				WorkoutConfig config = new WorkoutConfig(currentPreset);
				config.copyFrom(currentPreset);
				currentPreset = config;				
				currentPreset.name = name;
				this.getEditor().setTitle(name);
				config = new WorkoutConfig(currentPreset);
				config.copyFrom(currentPreset);
				this.addPresetSorted(config);
				applyCurrentPreset(); //save stuff to preset
				String error = savePresets();
				
				// An empty string means success; any other result, including null, shows the error
				// and then returns to the editor.
				if(error != null && error.length() == 0)
					this.show(this.getEditor());
				else
					MessageBox.show("Error", "Saving failed : " + error, this.getEditor(), this);
			}
			else
			{
				// The overwrite is not done here: the Yes and No soft keys go to the editor as
				// listener, and pendingPreset names the entry to replace.
				pendingPreset = existingPreset;
				MessageBox alert = new MessageBox("Warning!", this.renderer, 2);
				alert.appendText("Preset already exists! Overwrite?");				
				alert.setLeftSoftKey("save_overwrite", "Yes", "");
				alert.setRightSoftKey("saveno", "No", "");
				alert.setSoftKeyListener(this.getEditor());
				this.show(alert);
			}
		}
		// Cancel from either rename box returns to the editor without writing anything.
		if(command == cancelEditCommand)
		{
			this.show(editor);
		}
		// The typed text is set on the editor item, and the editor is saved into currentPreset at
		// once so the change is not lost on the next refresh.
		if(command == applyNameCommand)
		{
			editor.setItemName(nameBox.getString());
			editor.saveTo(this.currentPreset);
			this.show(editor);
		}
		if(command == applyTitleCommand)
		{
			editor.setSetTitle(titleBox.getString());
			editor.saveTo(this.currentPreset);
			this.show(editor);
		}
	}
	/**
	 * index must be a valid index into presets, otherwise removeElementAt throws. The change is
	 * written to storage at once.
	 */
	final void deletePreset(int index)
	{
		this.presets.removeElementAt(index);
		this.savePresets();
		
		System.gc();
	}
	/**
	 * Loads list entry index into a fresh currentPreset through copyFrom, so later edits change
	 * that new object rather than the list entry. Every built screen is reloaded, and the editor
	 * selection and scroll are reset to the top before it is shown. An invalid index throws from
	 * elementAt.
	 */
	final void selectPreset(int index)
	{
		WorkoutConfig preset = new WorkoutConfig(currentPreset);
		currentPreset = preset;
		currentPreset.copyFrom((WorkoutConfig)presets.elementAt(index));
		this.getEditor().setTitle(this.currentPreset.name);
		this.refreshEditor();
		if(optionsScreen != null)
			optionsScreen.loadSettings(currentPreset);
		if(settingsScreen != null)
			settingsScreen.setValues(currentPreset);
		// this.editor is non-null here because getEditor ran above.
		this.editor.setSelectedIndex(0);
		this.editor.resetScroll(0);
		this.show(this.editor);
	}
	/**
	 * Starts the one-second timer for currentPreset; when demoCount has reached 11 the
	 * registration box is shown instead.
	 */
	final void startTimer()
	{
		// a demo count of -1 expires the demo unless launchCount is a nonzero multiple of 121
		if(demoCount == -1 && !(launchCount != 0 && (launchCount % 121) == 0))
			demoCount = 11; //expired
		
		// Applied before the demo check and before getEditor below, so edits are kept whether or
		// not the timer starts.
		this.applyCurrentPreset();
		
		if(demoCount >= 11)
		{
			
			showRegistration();
			this.show(this.registrationAlert);			
			return;
		}
		TimerScreen screen = this.getTimerScreen();
		Display display = Display.getDisplay(this);
		Displayable current = display.getCurrent();
		// Returns early when the timer screen is already showing or a Timer exists, so repeated
		// presses cannot schedule a second task.
		if(current == screen)
			return;		
		if(timer != null)
			return;
		screen.setTitle(currentPreset.name);
		this.show(screen);
		screen.repaint();
		WorkoutEditor editor = this.getEditor();
		editor.onTimerStart();
	        // The task runs at once and then every 1000 ms at a fixed rate, so a late run is
	        // followed by catch-up runs instead of the schedule drifting.
	        timer = new Timer();
 	        timerTask = new WorkoutTimer(this.getTimerScreen(), editor, Display.getDisplay(this), this, currentPreset, soundPlayer);
 	        timer.scheduleAtFixedRate(timerTask, 0, 1000);        
	}
	/**
	 * Only asks the task to finish; the Timer object itself is neither cancelled nor cleared here.
	 */
	final void stopTimer()
	{
		if(timerTask != null)
			timerTask.finish(false);		
	}
	/**
	 * The box is built once; later calls only refresh its text to the current preset name. Its
	 * limit is 40 characters, twice that of the rename boxes.
	 */
	final void showSavePresetDialog()
	{
		if(presetNameBox != null)
		{
			presetNameBox.setString(currentPreset.name);
		}
		else
		{
			presetNameBox = new TextBox("Save preset as", currentPreset.name, 40, 0);
			saveCommand = new Command("Save", Command.OK, 10);
			presetNameBox.addCommand(saveCommand);
			cancelCommand = new Command("Cancel", Command.CANCEL, 10);
			presetNameBox.addCommand(cancelCommand);
			presetNameBox.setCommandListener(this);
		}
		this.show(presetNameBox);
	}
	/**
	 * A new screen is built on every call over the shared presets Vector, replacing any earlier
	 * one, so it shows the current list.
	 */
	final PresetListScreen createPresetsMenu(String title, String okCommand, String okLabel, String okHint)
	{
		if(presetsMenu != null)
			presetsMenu = null;
		presetsMenu = new PresetListScreen(renderer, presets, this, okCommand, okLabel, okHint);
		presetsMenu.setTitle(title);
		return presetsMenu;
	}
	/**
	 * Builds the editor and the rename commands only on the first call, but reloads the editor
	 * from currentPreset on every call, so callers that want to keep unsaved editor values must
	 * call applyCurrentPreset first.
	 */
	public final WorkoutEditor getEditor()
	{
		if(editor == null)
		{
			editor = new WorkoutEditor(renderer, currentPreset, this);
			applyNameCommand = new Command("Apply", Command.OK, 20);
			applyTitleCommand = new Command("Apply", Command.OK, 20);
			cancelEditCommand = new Command("Cancel", Command.CANCEL, 20);
			nameBox.addCommand(applyNameCommand);
			nameBox.addCommand(cancelEditCommand);
			nameBox.setCommandListener(this);
			titleBox.addCommand(applyTitleCommand);
			titleBox.addCommand(cancelEditCommand);
			titleBox.setCommandListener(this);
		}
		refreshEditor();
		return editor;
	}
	public final Displayable createAboutScreen()
	{
		return new RegistrationCanvas(renderer, this);
	}
	/**
	 * Created once and reloaded from currentPreset on every call.
	 */
	public final Displayable getOptionsScreen()
	{
		if(optionsScreen == null)
		{
			optionsScreen = new SettingsScreen(renderer, currentPreset, this);
		}
		optionsScreen.loadSettings(currentPreset);
		return optionsScreen;
	}
	/**
	 * Created once and refilled from currentPreset on every call.
	 */
	public final Displayable getSettingsScreen()
	{
		if(settingsScreen == null)
		{
			settingsScreen = new SoundsConfigForm(renderer, currentPreset, this);	
		}
		settingsScreen.setValues(currentPreset);
		return settingsScreen;
	}
	/**
	 * Built once with the interval and editor of the first call; later calls only load the new
	 * interval's settings.
	 */
	public final Displayable getIntervalScreen(TimeItem interval)
	{
		if(this.intervalScreen == null)
		{
			intervalScreen = new MetronomeSettingsForm(interval, renderer, this, editor);		
		}
		this.intervalScreen.loadSettings(interval);
		return this.intervalScreen;
	}
	
	private TimerScreen getTimerScreen()
	{
		if(this.timerScreen == null)
		{
			timerScreen = new TimerScreen(this);
		}
		return timerScreen;
	}
	
	/**
	 * Builds the help box only once and does not show it; later calls return at once.
	 */
	final void showHelp()
	{
		if(this.helpAlert != null)
			return;
		helpAlert = new MessageBox("MITT Help.", this.renderer, 3);		
		helpAlert.setLeftSoftKey("helpok", "OK", "");
		helpAlert.appendText("Press LEFT and RIGHT buttons for navigation, " +
				"UP and DOWN for adjusting time and max round values, " +
				"* for sounds config screen, # for other settings screen.");
		helpAlert.appendText("");
		helpAlert.appendText("Press Left soft button to access \"Options\" menu. " +
				"Using this menu you can add, delete or rename intervals, change " +
				"sounds and application settings.");
		helpAlert.appendText("");
		helpAlert.appendText("Press Right soft button to access \"Presets\" menu. " +
				"Using this menu you can save, load and delete timer settings " +
				"within your phone memory.");
		helpAlert.appendText("");
		helpAlert.appendText("See de\\ta\\il\\ed ins\\truc\\ti\\ons at " +
				"http://\\work\\out\\-\\app\\.example/\\de\\tails\\.html (Java Full Edition)");
	}
	/**
	 * Builds the registration box only once, making sure the editor exists first because it
	 * becomes the soft-key listener; startTimer shows it.
	 */
	final void showRegistration()
	{
		if(registrationAlert != null)
			return;
		this.getEditor();
		registrationAlert = new MessageBox("Registration.", this.renderer, 3);		
		registrationAlert.setLeftSoftKey("helpok", "OK", "");
		registrationAlert.appendText("De\\mo pe\\riod ex\\pi\\red. Ple\\ase re\\gis\\ter! Vi\\sit " +
				"http://\\work\\out\\-\\app\\.example and get your re\\gis\\tra\\ti\\on code!");
		registrationAlert.setSoftKeyListener(editor);
	}
	final ConfirmDialog getMenuScreen() {
		if(menuScreen == null)
			menuScreen = new ConfirmDialog(this.renderer, this);
		return menuScreen;
	}
	/**
	 * Returning when a screen is already current keeps a resume after pauseApp from rebuilding
	 * everything.
	 */
	protected void startApp() {
		Display display = Display.getDisplay(this);
		if(display.getCurrent() != null)
		{
			return;
		}
		
		BlankCanvas blankCanvas = new BlankCanvas();
		this.renderer = new Theme(blankCanvas);

        this.soundPlayer = new SoundPlayer(this);        
        SoundPlayer soundPlayer = this.soundPlayer;
        
        // probe which playback mode lets a test sound play, then restore the volume
        int oldVolume = this.currentPreset.soundVolume; 
        this.currentPreset.warnWorkSoundName = "Ding";
        this.currentPreset.soundVolume = 1;
        this.currentPreset.dimmed = false;
        this.currentPreset.ledOn = true;
        
        // The first attempt runs with ledOn set and dimmed cleared; only if it fails is a second
        // attempt made with the opposite flags.
        boolean mp3Played = soundPlayer.playSound("Ding", 1);
        boolean midiPlayed = true;
        if(!mp3Played)
        {
            this.currentPreset.dimmed = true;
            this.currentPreset.ledOn = false;        
            midiPlayed = soundPlayer.playSound("Ding", 1);
        }
        try
        {
        	// Each optional API is detected by loading a class by name; a missing class throws,
        	// the exception is caught and the flag is cleared.
        	Class.forName("javax.microedition.io.file.FileConnection");
        	currentPreset.hasFileConnection = true;
        }
        catch(Exception ex)
        {
        	currentPreset.hasFileConnection = false;
        }
        try
        {
        	Class.forName("com.nokia.mid.ui.DeviceControl");
        	currentPreset.nokiaLight = true;
        }
        catch(Exception ex)
        {
        	currentPreset.nokiaLight = false;
        }
        try
        {
        	Class.forName("com.samsung.util.LCDLight");
        	currentPreset.samsungLcdLight = true;
        }
        catch(Exception ex)
        {
        	currentPreset.samsungLcdLight = false;
        }
        try
        {
        	Class.forName("com.motorola.multimedia.FunLight");
        	Class.forName("com.motorola.multimedia.FunLightException");
        	currentPreset.motorolaLight = true;
        }
        catch(Exception ex)
        {
        	currentPreset.motorolaLight = false;
        }
        try
        {
        	Class.forName("com.motorola.multimedia.Lighting");
        	currentPreset.multimediaLight = true;
        }
        catch(Exception ex)
        {
        	currentPreset.multimediaLight = false;
        }
        try
        {
        	Class.forName("com.siemens.mp.game.Light");
        	currentPreset.siemensLight = true;
        }
        catch(Exception ex)
        {
        	currentPreset.siemensLight = false;
        }
        // The playback probe is repeated here with dimmed set and ledOn cleared, and its result
        // replaces midiPlayed, whatever the first pass returned.
        try
        {
        	currentPreset.dimmed = true;
            currentPreset.ledOn = false;        
            midiPlayed = soundPlayer.playSound("Ding", 1);
        }
        catch(Exception ex)
        {
        	currentPreset.mmppLight = false;
        }
        try
        {
        	Class.forName("com.sprintpcs.util.System");
        	currentPreset.sprintLight = true;
        	currentPreset.mmppLight = false;
        	currentPreset.samsungLcdLight = false;
        }
        catch(Exception ex)
        {
        	currentPreset.sprintLight = false;
        }
        currentPreset.hasPointer = blankCanvas.hasPointerEvents();
        
        // Without any detected light API the backlight setting is forced to 1.
        if(currentPreset.getLightKind() == WorkoutConfig.LIGHT_NONE)
        	currentPreset.backlight = 1;
        
        // With ledOn still cleared and sprintLight detected, one more attempt is made with vibraOn
        // and ledOn set; if it plays, both results count as working.
        if((!currentPreset.ledOn) && currentPreset.sprintLight)
        {
            currentPreset.vibraOn = true;
            currentPreset.ledOn = true;        
            mp3Played = soundPlayer.playSound("Ding", 1);
            if(mp3Played)
            	midiPlayed = true;
        }
        // The probe results are kept in the dimmed and ledOn fields, dimmed holding midiPlayed and
        // ledOn holding mp3Played, and the saved volume is restored.
        this.currentPreset.soundVolume = oldVolume;
        this.currentPreset.dimmed = midiPlayed;
        this.currentPreset.ledOn = mp3Played; 
        MessageBox soundAlert = null;
        // A warning box is prepared only when neither result is true; it is shown after the
        // splash, not here.
        if((!mp3Played) && (!midiPlayed))
        {
            MessageBox alert = new MessageBox("Sound problems!", this.renderer, 3);
            alert.setLeftSoftKey("helpok", "OK", "");
            String platformName = System.getProperty("microedition.platform");
            alert.appendText(platformName);
            alert.appendText("Sounds not allowed!");
            alert.appendText("");
            alert.appendText("Please check that silent mode is switched off and sounds are available in applications");
            String forNokia = "(Settings -> Tones -> Application tones)";
            int index = platformName.indexOf("Nokia");
            if(index == -1)
                alert.appendText(forNokia);
            soundAlert = alert;
        }

		int width = blankCanvas.getWidth();
		int height = blankCanvas.getHeight();		
		// The larger screen side picks the image set; a 240 by 320 screen gives 320.
		int size = width > height ? width : height;
		ChangerArt.loadImages(size, this.getClass());
		// Settings load before presets because each loaded preset is built from currentPreset;
		// loadSettings also needs renderer, set above.
		loadSettings();		
		loadPresets();
		
		if(isMultipleOf2048())
		{
			demoCount++;
		}
        this.applyCurrentPreset();
		this.getEditor();
		// The sound warning, built before the settings were loaded, follows the splash and
		// returns to the editor built from them.
		if(soundAlert != null)
			soundAlert.setSoftKeyListener(editor);
		display = Display.getDisplay(this);
		Displayable current = display.getCurrent();
        // The splash moves on to the sound warning when there is one, otherwise to the editor.
        SplashCanvas splashCanvas = new SplashCanvas(Display.getDisplay(this), soundAlert != null ? soundAlert : editor);
        		
        // demoCount chooses what follows: 1 shows the welcome text after the splash, 11 or more an
        // expiry alert, 2 to 10 a count of runs left, and any other value the splash alone.
        if(demoCount == 1)
        {
        	if(this.welcomeAlert == null)
        	{
    			this.getEditor();
            	this.welcomeAlert = new MessageBox("Hello!", this.renderer, 3);		
            	welcomeAlert.setLeftSoftKey("helpok", "OK", "");
				welcomeAlert.appendText("Thank you for try\\ing MITT!");
				welcomeAlert.appendText("");
				welcomeAlert.appendText("Few words abo\\ut how to use this app\\li\\ca\\ti\\on.");
				welcomeAlert.appendText("");
				welcomeAlert.appendText("Use your four\\-\\ways na\\vi\\ga\\ti\\on but\\tons to chan\\ge ti\\me va\\lu\\es and mov\\ing bet\\ween them.");
				welcomeAlert.appendText("");
				welcomeAlert.appendText("Press LEFT and RIGHT soft\\-\\keys to acc\\ess \"Op\\ti\\ons\" and \"Pre\\sets\" me\\nus.");
				welcomeAlert.appendText("");
				welcomeAlert.appendText("Press CENTRAL but\\ton to start/stop timer.");
				welcomeAlert.setSoftKeyListener(this.editor);
        	}
        	welcomeAlert.setSoftKeyListener(editor);
        	splashCanvas.nextDisplayable = welcomeAlert;
        	this.show(splashCanvas);        	
        	return;
        }
        if(demoCount >= 11)
        {
        	Alert alert = new Alert("Registration", "Demo period expired. Please register!", null,
       				 AlertType.INFO);
        	display.setCurrent(alert, splashCanvas);
        	return;
        }
        if((1 < demoCount) && (demoCount < 11))
        {
        	// For example demoCount 4 gives 11 - 4 = 7 executions left.
        	String message = "Demo version, " + (11 - demoCount) + " executions left.";
        	Alert infoAlert = new Alert("Registration", message, null, AlertType.INFO);
        	display.setCurrent(infoAlert, splashCanvas);
        	return;
        }        
        this.show(splashCanvas);      	
	}
	
	/**
	 * Refuses a conditional destroy by throwing. Otherwise it applies screen values, writes the
	 * settings store, ends the timer task and cancels the Timer. Presets are not written here.
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		
		
		if(!unconditional)
			throw new MIDletStateChangeException("");
		this.applyCurrentPreset();
		saveSettings();
		if(timerTask != null)
			timerTask.finish(false);
		if(timer != null)
			timer.cancel();		
		this.notifyDestroyed();
	}
	
	protected void pauseApp() {
		
	}
	
	/**
	 * Applies the screen's color mode to ChangerArt and refreshes its focus before making it
	 * current; any exception from the cast or these calls is swallowed and the screen is still
	 * shown.
	 */
	public final void show(Displayable screen)
	{
		try
		{
			BaseForm form = (BaseForm)screen;
			int mode = form.getColorMode();
			ChangerArt.setMode(mode);
			form.refreshFocus();
		}
		catch(Exception ex)
		{
			// not a BaseForm, e.g. a system screen
		}
		Display.getDisplay(this).setCurrent(screen);
	}
	/**
	 * Returns the live working object, so changes made by the caller reach every screen that reads
	 * it.
	 */
	public final WorkoutConfig getCurrentPreset() {
		return this.currentPreset;
	}
	/**
	 * index must be valid or elementAt throws ArrayIndexOutOfBoundsException; the list entry
	 * itself is returned.
	 */
	public final WorkoutConfig getPreset(int index) {
		return (WorkoutConfig)presets.elementAt(index);
	}

}
