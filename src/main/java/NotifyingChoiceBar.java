/**
 * A choice bar that hands each newly set value to the theme's applyScheme, so the theme follows
 * the selection.
 */
public final class NotifyingChoiceBar extends ChoiceBar {

	// ---------------------------------------------------------------------------
	
	public NotifyingChoiceBar (Theme theme, ItemController itemController, String title, String name) {
		super (theme, itemController, title, name);
	} // end of CONSTRUCTOR

	// ---------------------------------------------------------------------------
	
	public final void setValue (int value) {
		super.setValue(value);
		// Runs after the parent's setValue, so the theme sees the value as stored, including when
		// selectByText or a touch sets it.
		theme.applyScheme(getValue());
	} // end of setValue ()
	
	// ---------------------------------------------------------------------------

} // end of NOTIFYING CHOICEBAR
