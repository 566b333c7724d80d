package unnamed;

/**
 * Store exceptions.
 *
 * 
 */
public final class StoreException extends CryptoException {

	/**
	 * Creates exception.
	 */
	public StoreException() {
	}

	/**
	 * Creates exception with message.
	 * @param s the message string.
	 */
	public StoreException(final String s) {
		// cryptWithPassphrase declares this for cipher failures.
		super(s);
	}
}
