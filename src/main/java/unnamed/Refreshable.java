package unnamed;

/**
 * Interface that allows screens to be refreshed.
 *
 * 
 */

interface Refreshable {
	/**
	 * Navigator calls this before showing a screen popped by Back.
	 */
	void refresh();
}
