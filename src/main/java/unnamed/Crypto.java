package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Crypto helpers to encapsulate low-level crypto stuff.
 *
 * 
 */
public final class Crypto {

	/**
	 * Shared random number generator.
	 */
	private static final EntropySource random = new SystemRandom();

	/**
	 * Compute (primary) hash of the data.
	 * @param data the data to hash.
	 * @return the calculated hash value.
	 */
	public static byte[] hash(final byte[] data) {
		// The result length comes from the digest itself, so callers must not assume a fixed hash
		// size.
		Digest d = new PrimaryDigest();
		d.update(data, 0, data.length);
		byte[] hash = new byte[d.getDigestLength()];
		d.digest(hash, 0);
		return hash;
	}
  
	/**
	 * Compute the alternate hash of the data.
	 * @param data the data to hash.
	 * @return the calculated hash value.
	 */
	public static byte[] hashAlternate(final byte[] data) {
		Digest d = new MD5();
		d.update(data, 0, data.length);
		byte[] hash = new byte[d.getDigestLength()];
		d.digest(hash, 0);
		return hash;
	}

	/**
	 * Get a random integer.
	 * @return a random integer.
	 */
	public static int nextInt() {
		random.seed(System.currentTimeMillis());
		byte[] d = new byte[4];
		random.nextBytes(d);
    
		// Only d[0] can skip the 0xff mask, because its sign bits are shifted out. The other bytes
		// need it: d = {1, -1, 0, 0} gives 0x01FF0000, but without the mask it would give
		// 0xFFFF0000.
		return ((d[0] << 24)
				| ((0xff & d[1]) << 16)
				| ((0xff & d[2]) << 8)
				| (0xff & d[3]));
	}
  
	/**
	 * Generate 128 random bits.
	 * @return 16 random bytes.
	 */
	public static byte[] randomBlock() {
		random.seed(System.currentTimeMillis());
		byte[] d = new byte[16];
		random.nextBytes(d);
		return d;
	}

	/**
	 * Test whether byte arrays are equal.
	 * @param a data to test.
	 * @param b data to test.
	 * @return value True if they are equal.
	 */
	public static boolean equalBytes(final byte[] a, final byte[] b) {
		// Arrays of different length are unequal before any byte is compared; two empty arrays are
		// equal.
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Crypt.
	 * @param doEncrypt <tt>true</tt> to encrypt, <tt>false</tt> to decrypt.
	 * @param pin the passphrase the key is derived from.
	 * @param data the data to process.
	 * @param iv the initialization vector.
	 * @return (de)cryption result.
	 * @throws java.io.UnsupportedEncodingException if UTF-8 is not supported.
	 * @throws StoreException if the cipher fails.
	 */
	public static byte[] cryptWithPassphrase(final boolean doEncrypt, final String pin, final byte[] data, final byte[] iv)
	throws UnsupportedEncodingException,
	StoreException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();

		// The key is the hash of the PIN.
		KeyMaterial key = new KeyMaterial(Crypto.hash(pin.getBytes("UTF-8")));
		KeyWithIv kwi = new KeyWithIv(key, iv);
		BlockEngine cryptEngine = new BlockEngine();
		CbcCipher cbcEngine = new CbcCipher(cryptEngine);
		BufferedCipher cryptModule = new BufferedCipher(cbcEngine);
		cryptModule.init(doEncrypt, kwi);

		// The buffer has room for two blocks. Each call writes from offset 0, and its output is
		// copied into result before the next call reuses the buffer.
		byte[] buffer = new byte[cryptModule.getOutputSize() << 1];
		int blockSize = cryptModule.getOutputSize();
		int written;
		// Input goes in chunks of at most one block, so 40 bytes with 16-byte blocks are fed as
		// 16, 16 and 8. Empty data skips the loop and only doFinal runs.
		for (int i = 0; i < data.length; i += blockSize) {
			written = cryptModule.processBlock(
					data, i, (data.length - i) > blockSize ? blockSize : data.length - i,
							buffer, 0);
			result.write(buffer, 0, written);
		}
		// doFinal releases whatever the cipher still holds after the last chunk; its output is
		// appended last.
		written = cryptModule.doFinal(buffer, 0);
		result.write(buffer, 0, written);

		return result.toByteArray();
	}
}
