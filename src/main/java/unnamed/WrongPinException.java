package unnamed;

/**
 * Exception thrown whenever we get an invalid PIN.
 *
 */
public final class WrongPinException extends Exception {
	/**
	 * Constructor.
	 * @param s Message string.
	 */
	public WrongPinException(final String s) {
		// LoginScreen catches this to clear the PIN and show an alert.
		super(s);
	}
}
