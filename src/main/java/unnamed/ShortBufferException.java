package unnamed;

/**
 * Thrown when a buffer holds less than a whole block.
 */
public final class ShortBufferException extends RuntimeException {
	/**
	 * A RuntimeException, so methods throwing it need no throws clause.
	 */
	public ShortBufferException(final String s) {
		super(s);
	}
}
