package unnamed;

/**
 * Class to combine key material and IV vector.
 */
public final class KeyWithIv implements CipherParameters {

	private byte[] iv;
  
	/**
	 * Contains key material.
	 */
	private CipherParameters key;

	/**
	 * Create new object.
	 * @param key cipher parameters.
	 * @param iv IV vector.
	 * @param ivOff (initial) IV offset
	 * @param ivLen length of IV
	 */
	private KeyWithIv(CipherParameters key, byte[] iv, int ivOff, int ivLen) {
		// The IV is copied, so the caller can reuse its array afterwards. The key object is kept
		// by reference.
		this.iv = new byte[ivLen];
		this.key = key;
		System.arraycopy(iv, 0, this.iv, 0, ivLen);
	}

	/**
	 * Create new object.
	 * @param key cipher parameters.
	 * @param iv IV vector.
	 */
	public KeyWithIv(CipherParameters key, byte[] iv) {
		// The whole IV array is used as the IV.
		this(key, iv, 0, iv.length);
	}
	
	/**
	 * Returns initialization vector.
	 * @return IV.
	 */
	public byte[] getIv() {
		return this.iv;
	}

	/**
	 * Return key specification.
	 * @return key specification.
	 */
	public CipherParameters getKey() {
		return this.key;
	}
}
