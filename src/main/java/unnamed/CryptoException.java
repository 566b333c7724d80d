package unnamed;

/**
 * Checked failure of a cryptographic operation.
 */
public class CryptoException extends Exception {
	/**
	 * Without a message, getMessage returns null.
	 */
	public CryptoException() {
	}

	public CryptoException(final String s) {
		super(s);
	}
}
