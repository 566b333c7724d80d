package unnamed;

/**
 * Message digest: feed bytes with update, then digest writes the hash and resets.
 */
public interface Digest {
	int getDigestLength();

	void update(byte[] in, int inOff, int len);

	/**
	 * out needs room for getDigestLength() bytes from outOff.
	 */
	int digest(byte[] out, int outOff);
}
