/*
 * Lets the user walk the device file system from a list of roots and pick a file, which is
 * reported to a listener as the command "fileselected". The depth counter decides what refresh
 * shows. At 0 it is the stored root entries; deeper, it is the listing of one FileConnection,
 * which openUrl opens, reuses or replaces. Open appends the selected name to the connection's URL
 * and goes one level down. Back moves the connection to its parent with "..", drops it at level 1,
 * or returns to the parent screen at level 0. Open or listing failures also return to the parent
 * screen, while a SecurityException shows a message box instead.
 */
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Displayable;

public class FileBrowserForm
    extends BaseForm
    implements CommandListener2
{
    /**
     * Names shown at depth 0: either every root from FileSystemRegistry or just the URL passed to
     * the constructor.
     */
    private Vector entries = new Vector();
    private String currentPath;
    /**
     * Levels opened below the root list; 0 means the root list is shown and no connection is
     * needed.
     */
    private int depth;
    /**
     * One connection reused across levels; openUrl closes it before opening another, and going
     * back to level 0 closes it and sets it to null.
     */
    FileConnection fileConnection;
    Displayable parentDisplayable;
    CommandListener2 listener;

    FileBrowserForm(Theme t, MITT m, String url, String title, Displayable parentDisplayable, CommandListener2 listener) {
        super(t, m);
        this.parentDisplayable = parentDisplayable;
        this.listener = listener;

        this.currentPath = url;
        if (url.length() == 0) {
            Enumeration en = FileSystemRegistry.listRoots();
            while (en.hasMoreElements()) {
                this.entries.addElement((String)en.nextElement());
            }
        } else {
            this.entries.addElement(this.currentPath);
        }
        this.depth = 0;

        this.commandBar.setListener(this);
        refresh();
    }

    void buildCommands() {
        // Open is offered only when the list has an entry to open, and Cancel only from level 2
        // down, where Back would just go up one level.
        if (this.items.size() > 0) {
            this.commandBar.setMiddleCommand("open", "Open", "");
        }
        this.commandBar.setRightCommand("back", "Back", "");
        if (this.depth > 1) this.commandBar.setLeftCommand("cancel", "Cancel", ""); 
    }

    public void onCommand(String key) {
        if (key.equals("open") && 
            this.items.size() > 0) {
            // The entry text is a name relative to the current directory, which refresh appends to
            // the connection's URL.
            this.currentPath = ((TextItem)this.items.elementAt(getSelectedIndex())).getValue();
            this.depth++;
            refresh();
        }

        if (key.equals("cancel")) {
            this.midlet.show(this.parentDisplayable);
        }

        if (key.equals("back"))
        {
            if (this.depth == 0) {
                this.midlet.show(this.parentDisplayable);

                return;
            }
            // Going back from level 1 closes and drops the connection so refresh shows the root
            // list again.
            if (this.depth == 1) {
                try { if (this.fileConnection != null) this.fileConnection.close(); } catch (IOException e) { }
                this.fileConnection = null;
                this.depth = 0;
                refresh();
                repaint();

                return;
            }

            // With an empty path refresh passes the connection's own URL to openUrl, which then
            // skips reopening and only relists the directory that ".." moved to.
            this.currentPath = "";
            try {
                this.fileConnection.setFileConnection("..");
            } catch (IOException e) {
                e.printStackTrace();
                this.midlet.show(this.parentDisplayable);

                return;
            } catch (SecurityException se) {
                MessageBox.show("Security error", se.getMessage(), this, this.midlet);
                return;
            }
            this.depth--;
            refresh();
        }
    }

    private void openUrl(String url) {
        String currentUrl = "";

        if (this.fileConnection != null) currentUrl = this.fileConnection.getURL();

        // Only a new URL closes the old connection; a failure here leaves the form by showing the
        // parent screen, except a SecurityException, which keeps this form under a message box.
        if (!currentUrl.equals(url)) {
            try {
                if (this.fileConnection != null) this.fileConnection.close();
                this.fileConnection = (FileConnection)Connector.open(url);
            } catch (IOException e) {
                e.printStackTrace();
                this.midlet.show(this.parentDisplayable);

                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                this.midlet.show(this.parentDisplayable);

                return;
            } catch (SecurityException se) {
                MessageBox.show("Security error", se.getMessage(), this, this.midlet);

                return;
            }
        }
        if (this.fileConnection == null) {
            this.midlet.show(this.parentDisplayable);

            return;
        }
        // A target that is not a directory is reported to the listener and not listed, so the
        // previous entries stay on screen.
        if (isFileSelected()) {
            return;
        }

        Enumeration en = null;
        try { en = this.fileConnection.list(); }
        catch (IOException e) { e.printStackTrace();
            this.midlet.show(this.parentDisplayable);
            return; }

        // Entries from list() are named relative to this directory, so each becomes an item whose
        // text the Open command later appends to the URL.
        clearItems();
        while (en.hasMoreElements()) {
            String name = (String)en.nextElement();
            TextItem listItem = new TextItem(this.theme, this, name);
            addItem(listItem);
        }
    }

    private void refresh() {
        if (this.depth == 0) {
            setTitle("Root");
            clearItems();
            for (int i = 0; i < this.entries.size(); i++) {
                String name = (String)this.entries.elementAt(i);
                TextItem listItem = new TextItem(this.theme, this, name);
                addItem(listItem);
            }

        } else {

            if (this.fileConnection == null) {
                openUrl("file:///" + this.currentPath);
            } else {
                openUrl(this.fileConnection.getURL() + this.currentPath);
            }
            // openUrl leaves the connection null after a failed open, so there is nothing to title
            // or list.
            if (this.fileConnection == null)
                return; 
            setTitle(this.fileConnection.getName());
        }

        // Items are relinked and commands rebuilt on every refresh because the entry count decides
        // whether Open is offered.
        linkItems();
        this.commandBar.clear();
        buildCommands();
        repaint();
    }

    public String getURL() {
        // Both getters return an empty string when no connection is open, for example at the root
        // list or after a failed open.
        if (this.fileConnection == null) return ""; 
        return this.fileConnection.getURL();
    }

    public String getPath() {
        if (this.fileConnection == null) return ""; 
        return this.fileConnection.getPath();
    }

    public boolean isFileSelected() {
        if (this.fileConnection == null) return false; 
        if (!this.fileConnection.isDirectory()) {

            this.listener.onCommand("fileselected");
            return true;
        }
        return false;
    }

    protected void pointerPressed(int x, int y) {
        // an empty folder has no selected entry
        Item selectedItem = this.items.size() > 0 ? getSelectedItem() : null;
        // The parent may move the selection to the tapped entry, which is why the selection was
        // read beforehand: a first tap on another entry only selects it.
        super.pointerPressed(x, y);
        // A tap on the already selected entry opens it
        if (selectedItem != null && selectedItem == getSelectedItem() && 
            selectedItem.contains(x, y)) onCommand("open"); 
    }
}
