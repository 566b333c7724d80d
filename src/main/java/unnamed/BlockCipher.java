package unnamed;

/**
 * Interface for block ciphers.
 *
 *
 */
public interface BlockCipher {

	/**
	 * Initialise.
	 * @param forEncryption <tt>true</tt> if we want to encrypt.
	 * @param p cipher parameters.
	 */
	void init(boolean forEncryption, CipherParameters p);
  
	/**
	 * Return output size for a block.
	 * @return block size. 
	 */
	int getOutputSize();
  
	/**
	 * Process block.
	 * @param in input buffer.
	 * @param off offset to input buffer.
	 * @param out output buffer.
	 * @param outOff offset to output buffer.
	 */
	int processBlock(byte[]in, int off, byte[]out, int outOff);

	/**
	 * Reset.
	 */
	void reset();
}
