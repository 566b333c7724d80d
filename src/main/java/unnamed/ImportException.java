package unnamed;

/**
 * Exception thrown whenever an error occurs during the import of entries.
 *
 * 
 */
public final class ImportException extends Exception {

	/**
	 * Constructor.
	 * @param s Message string.
	 */
	public ImportException(final String s) {
		// Carries only a message; no cause is attached.
		super(s);
	}
}
