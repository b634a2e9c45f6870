 /**
  * Shows a list of options and, on Ok, passes the chosen option's alternate value back to the
  * workout editor as a command; Cancel just returns to the editor.
  */
 public final class ConfirmDialog extends BaseForm implements CommandListener2 {

	/**
	 * Dialog that lists options (with value)
	 * and confirms the selected one.
	 */
	ConfirmDialog(Theme theme, MITT midlet) {
		super(theme, midlet);
		commandBar.setMiddleCommand("ok", "Ok",""); 
		commandBar.setRightCommand("cancel", "Cancel",""); 
		commandBar.setListener(this); 
	}
	final void addOption(String altValue, String text){
		addItem(new TextItem( theme, this, text, altValue));
	}
		
	public final void onCommand(String command) {
		WorkoutEditor editor= midlet.editor;
		// The editor is shown before the command runs, so Cancel needs no further step.
		midlet.show(editor);
		if(command.equals("ok")){
		TextItem item= (TextItem)getSelectedItem();
		editor.onCommand(item.getAltValue());
		}
	}
	
	protected final void pointerPressed(int x, int y) {
		Item old = getSelectedItem();
		super.pointerPressed(x,y);
		Item activeItem = getSelectedItem();
		// The first tap on a different option only selects it; a tap on the option already
		// selected confirms it.
		if (old != activeItem) {
		return;
		}
		if (activeItem.contains(x,y)) {
			onCommand("ok");
		}
	}
	
}
