package unnamed;

/**
 * Interface for entropy source.
 */

public interface EntropySource {
	/**
	 * Crypto seeds with the current time before every nextBytes request.
	 */
	void seed(long s);
	void nextBytes(byte[]a);
}
