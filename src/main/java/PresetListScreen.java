/*
 * Lists the saved workout presets by name and sends every command bar, message box and file
 * browser event through one onCommand dispatcher. Delete and export first ask in a MessageBox
 * whose soft keys send back the "confirmed_..." or "no..." command ids. Import reads an XML file,
 * adds each Config element as a preset and saves the list. The item list mirrors midlet.presets
 * index for index, so getSelectedIndex doubles as the preset index, and loadPresets must run again
 * after any change to that vector.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public final class PresetListScreen extends BaseForm implements CommandListener2 {

	private FileBrowserForm importer = null;
	private FileBrowser exporter = null;

	// parameterized form
	PresetListScreen(Theme theme, Vector presets, MITT midlet,
					 String okCmdName, String okCmdLabel, String okMiddleHint) {
		super(theme, midlet);
		loadPresets(presets);
		commandBar.setListener(this);
		// The caller supplies the middle command id; onCommand acts only on the id "load", so any
		// other id reaches no branch.
		commandBar.setMiddleCommand(okCmdName, okCmdLabel, okMiddleHint);
		commandBar.setRightCommand("cancel", "Back", "");
		commandBar.setLeftCommand("options", "Options", "");
		// Import and Export are added only when the current preset reports file connection
		// support, because both open a file browser.
		if (midlet.currentPreset.hasFileConnection) {
			commandBar.addLeftItem("presetimport", "Import", ""); 
			commandBar.addLeftItem("presetexport", "Export", ""); 
		}
		commandBar.addLeftItem("delete", "Delete", "");
	}
	
	/**
	 * Rebuilds the list in vector order, one TextItem per WorkoutConfig, so item i always names
	 * presets.elementAt(i); linkItems runs once, after every item has been added.
	 */
	private void loadPresets(Vector presets) {
		// construct ItemList
		clearItems();
		for (int i = 0; i < presets.size(); i++) {
			WorkoutConfig preset = (WorkoutConfig) presets.elementAt(i);
			TextItem item = new TextItem(theme, this, preset.name);
			addItem(item);
		}		
		linkItems();		
	}
	

	public final void onCommand(String commandId) {
		// "cancel" and "load" are separate ifs; the else-if chain only starts at "delete".
		if (commandId.equals("cancel")) {
			midlet.show(midlet.getEditor());
		}
		if (commandId.equals("load")) {
			// Guards against asking an empty list for its selected index.
			if (items.size() > 0) { 
				midlet.selectPreset(getSelectedIndex());
			}
		}
		if (commandId.equals("delete")) {
			if (items.size() == 0) return; // nothing to delete
			TextItem item = (TextItem)items.elementAt(getSelectedIndex());
			MessageBox mb = new MessageBox("Warning!", theme, 2);
			mb.appendText("Do you wish to delete preset " + '"' + item.getValue() + '"' + "?");
			mb.setSoftKeyListener(this);
			mb.setLeftSoftKey("confirmed_delete", "Yes", "");
			mb.setRightSoftKey("nodelete", "No", "");
			midlet.show(mb);
		} else
		if (commandId.equals("confirmed_delete")) {
			// Deletes by the selection that was shown in the dialog, then rebuilds the list from
			// midlet.presets so the item indices line up again before the screen returns.
			midlet.deletePreset(getSelectedIndex());
			loadPresets(midlet.presets);
			midlet.show(this);
		} else
		if (commandId.equals("nodelete")) {
			midlet.show(this);
		} else
		if (commandId.equals("presetexport")) {
			// Once demoCount reaches 11, export shows the registration prompt instead. After a
			// valid code RegistrationCanvas sets demoCount to -1, which keeps this branch from
			// firing.
			if (midlet.demoCount >= 11) {
				midlet.showRegistration();
				midlet.show(midlet.registrationAlert);
				return;
			}
			exporter = new FileBrowser(theme, midlet, "", "Import", this, this);
			midlet.show(exporter);
		} else
		if (commandId.equals("presetimport")) {
			importer = new FileBrowserForm(theme, midlet, "", "Import", this, this);
			midlet.show(importer);
		} else
		if (commandId.equals("fileselected")) {
			// Handled only if the import browser was opened; on success the presets are saved and
			// the list rebuilt before the result message appears.
			if (importer != null) {
				String url = importer.getURL();
				if (importPreset(url)) {
					midlet.savePresets();
					loadPresets(midlet.presets);
					MessageBox.show("Done", "Import succeeded", this, midlet);
				} else {
					MessageBox.show("Error", "Import failed", this, midlet);
				}
			}
		} else
		
		if (commandId.equals("pathselected")) {
			// Sent by the export browser once a folder is picked; it asks for confirmation instead
			// of writing at once.
			if (items.size() == 0) return; // nothing to export
			MessageBox mb = new MessageBox("Question!", theme, 2);
			TextItem item = (TextItem)items.elementAt(getSelectedIndex());
			mb.appendText("Do you wish to export preset "+ '"' + item.getValue() + '"' + " into folder " + exporter.getPath() + "?");
			mb.setSoftKeyListener(this);
			mb.setLeftSoftKey("confirmed_export", "Yes", "");
			mb.setRightSoftKey("no_export", "No", "");
			midlet.show(mb);
		} else
		if (commandId.equals("confirmed_export")) {
			if (exporter != null) {
				String path = exporter.getURL();
				PresetListScreen f = this;
				TextItem item = (TextItem)f.getSelectedItem();
				// The file name is the folder URL followed by the preset's display text and
				// ".xml", so a preset "Run" is written as the folder URL plus Run.xml.
				String fileName = path + item.getValue() + ".xml";
				String error;
				// saveToFile signals success with an empty string; any other string is shown as
				// the failure reason.
				if ((error = f.midlet.getPreset(f.getSelectedIndex()).saveToFile(fileName)).length() == 0) {
					MessageBox.show("Export result", "Preset exported to file " + fileName, f, f.midlet);
				} else {
					MessageBox.show("Export result", "Export failed : " + error, f, f.midlet);
				}
			}
		} else
		if (commandId.equals("no_export")) {
			// Declining goes back to the export browser so another folder can be picked.
			if (exporter != null) midlet.show(exporter);
			else midlet.show(this);
		}
	}
	
	
	/**
	 * Opens the URL read-only, parses it with kXML into a DOM and adds one preset for each direct
	 * child of the root element named "Config". Returns true only if at least one preset was
	 * added; any exception gives false, and presets added before a later failure are not removed
	 * here.
	 */
	private boolean importPreset(String url) {
		InputStream fis = null;
		InputStreamReader reader = null;
		Document document = new Document();
		FileConnection fconn = null;
		try {
			Connection conn = Connector.open(url, Connector.READ);
			fconn = (FileConnection) conn;
			// A missing file fails the import before any parsing.
			if (!fconn.exists()) return false;
			fis = fconn.openInputStream();
			reader = new InputStreamReader(fis, "UTF-8");

			KXmlParser parser = new KXmlParser();
			parser.setInput(reader);
			document.parse(parser);
			fis.close();
			boolean presetRead = false;
			Element config = document.getRootElement();
			for (int i = 0, count = config.getChildCount(); i < count; i++) {
				if (config.getType(i) == Node.ELEMENT) {
					Element child = config.getElement(i);
					if (child.getName().equals("Config")) {
						// Each imported preset is built from midlet.currentPreset before readXml
						// applies the values from the file.
						WorkoutConfig preset = new WorkoutConfig(midlet.currentPreset);
						preset.readXml(child);
						midlet.addPresetSorted(preset);
						presetRead = true;
					}
				}
			}
			return presetRead;
		} catch (Exception e) {
			return false;
		} finally {
			// The finally block closes the stream and connection on the early return and on the
			// exception path too; errors while closing are ignored.
			try { if (fis != null) fis.close(); } catch (Exception e) { }
			try { if (fconn != null) fconn.close(); } catch (Exception e) { }
		}
    }


	
	/**
	 * The selection is recorded before the base class handles the tap. The tap counts as
	 * activation only if the same item is still selected and contains the point, so the first tap
	 * selects a row and a second tap loads it.
	 */
	protected final void pointerPressed(int x, int y) {
		// an empty list has no selected item
		Item item = items.size() > 0 ? getSelectedItem() : null;
		super.pointerPressed(x, y);
		if (item != null && item == getSelectedItem() && item.contains(x, y)) onCommand("load");
	}
	
	
}
