/*
 * Directory-picker form: Select returns to the parent screen and sends pathselected to the
 * listener, while getURL and getPath append the selected entry's text to the base path.
 */
import javax.microedition.lcdui.Displayable;

public final class FileBrowser extends FileBrowserForm {

	FileBrowser(Theme aTheme, MITT aMIDlet, String startPath, String title, Displayable aDisplayable,
			CommandListener2 listener) {
		super(aTheme, aMIDlet, startPath, title, aDisplayable, listener);

	}

	public final boolean isFileSelected(){
		return false;
	}

	final void buildCommands() {
		// Open and Select act on a selected entry, so they appear only when the list has items.
		if (items.size() > 0) {
			commandBar.addLeftItem("open", "Open", "");
			commandBar.setMiddleCommand("select", "Select", "");
		}
		commandBar.setRightCommand("back", "Back", "");
	}
	
	public final void onCommand(String command) {
		super.onCommand(command);
		if (command.equals("select")){
			
			// only directories can be chosen
			if ((fileConnection != null)&&(!fileConnection.isDirectory())) return;

				midlet.show(parentDisplayable);
				listener.onCommand("pathselected");
		}
	}
	
	public final String getURL() {
		String path = super.getURL();
		if (path.length() == 0)
			path += "file:///";
		TextItem entry = (TextItem) getSelectedItem();
		path += entry.getValue();
		return path;
	}

	public final String getPath() {
		String path = super.getPath();
		TextItem entry = (TextItem) getSelectedItem();
		path += entry.getValue();
		return path;
	}

}
