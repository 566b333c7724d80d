package unnamed;

/**
 * This class encapsulates key material.
 *
 * 
 */
public final class KeyMaterial implements CipherParameters {
  
	/**
	 * Key bitstring.
	 */
	private byte[] bytes;
  
	/**
	 * Create new key from byte array.
	 * @param b the key byte material.
	 */
	public KeyMaterial(final byte[] b) {
		this(b, 0, b.length);
	}
  
	/**
	 * Create new key from byte array.
	 * @param a array.
	 * @param offset offset.
	 * @param len length.
	 */
	private KeyMaterial(final byte[] a, int offset, int len) {
		// The key keeps its own copy, so later changes to the caller's array leave it unchanged.
		this.bytes = new byte[len];
		System.arraycopy(a, 0, this.bytes, 0, len);
	}

	/**
	 * Return key data.
	 * @return key material.
	 */
	public byte[] getBytes() {
		// Returns the stored array itself, not a copy.
		return this.bytes;
	}
}
