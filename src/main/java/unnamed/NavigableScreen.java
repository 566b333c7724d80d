package unnamed;

import com.selveren.pwstore.TresorMidlet;

/**
 * Interface for navigable screens.
 *
 */
public interface NavigableScreen {
	TresorMidlet getMidlet();
	/**
	 * Returning false makes Navigator clear its history instead of storing this screen.
	 */
	boolean keepsHistory();
}
