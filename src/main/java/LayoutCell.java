public class LayoutCell {
 int	pos;
		int width;
int span;
		boolean enabled;
	/**
	 * Constructor
	 **/
	private LayoutCell(TextItem2 ui, byte unused) {
		// A cell built from a TextItem2 starts disabled. The no-argument constructor leaves
		// enabled false as well, since that is the Java default.
		enabled=false;
	}
	/**
	 * Constructor
	 * @param ui TextItem2
	 */
	LayoutCell(TextItem2 ui)	{
		this(ui,(byte)0);
	}
	/**
	 * Constructor
	 **/
	public LayoutCell() {
	}
}
