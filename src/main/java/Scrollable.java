/**
 * Interface responsible for scrolling.
 */
interface Scrollable {
	/**
	 * Implemented by the content a ScrollBar moves. Offsets range from 0 to content height minus
	 * visible height.
	 */
	void scrollTo(int y);
	int getContentHeight();
}
