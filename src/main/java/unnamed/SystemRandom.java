package unnamed;

import java.security.SecureRandom;

/**
 * Entropy source on the platform's SecureRandom. A seed is added to its state, never replaces it.
 */
final class SystemRandom implements EntropySource {
	private final SecureRandom random = new SecureRandom();

	public void seed(long s) {
		random.setSeed(s);
	}

	public void nextBytes(byte[] a) {
		random.nextBytes(a);
	}
}
