package unnamed;

/**
 * Buffers input into whole blocks for a CBC cipher and adds or strips PKCS#7 padding at the end.
 * The last block is always held back, so that doFinal can pad or unpad it.
 */
final class BufferedCipher {
	private final CbcCipher cipher;
	private final Pkcs7Padding padding = new Pkcs7Padding();
	private final byte[] block;
	private int blockOff;
	private boolean encrypting;

	BufferedCipher(CbcCipher cipher) {
		this.cipher = cipher;
		this.block = new byte[cipher.getOutputSize()];
	}

	void init(boolean forEncryption, CipherParameters params) {
		encrypting = forEncryption;
		blockOff = 0;
		cipher.init(forEncryption, params);
	}

	/**
	 * The block size; no call writes more than twice this.
	 */
	int getOutputSize() {
		return block.length;
	}

	/**
	 * Returns the number of bytes written to out.
	 */
	int processBlock(byte[] in, int off, int len, byte[] out, int outOff) {
		int written = 0;
		for (int i = 0; i < len; i++) {
			// A full block is flushed only when a further byte arrives, so the last full block
			// always stays held for doFinal.
			if (blockOff == block.length) {
				written += cipher.processBlock(block, 0, out, outOff + written);
				blockOff = 0;
			}
			block[blockOff++] = in[off + i];
		}
		return written;
	}

	/**
	 * Encrypts the held-back data with its padding, or decrypts the last block and strips the
	 * padding; returns the number of bytes written.
	 */
	int doFinal(byte[] out, int outOff) throws StoreException {
		int written = 0;
		try {
			if (encrypting) {
				// When the input is a whole number of blocks, the held block goes out first and a
				// full block of padding follows. For example, 32 bytes in gives 48 bytes out.
				if (blockOff == block.length) {
					written = cipher.processBlock(block, 0, out, outOff);
					blockOff = 0;
				}
				padding.pad(block, blockOff);
				written += cipher.processBlock(block, 0, out, outOff + written);
			} else {
				// Ciphertext must be whole blocks. Empty input leaves blockOff at 0 and is
				// rejected here.
				if (blockOff != block.length) {
					throw new StoreException("last block incomplete");
				}
				// Decrypts in place, so unpad reads the padding before anything is copied out.
				cipher.processBlock(block, 0, block, 0);
				written = block.length - padding.unpad(block);
				System.arraycopy(block, 0, out, outOff, written);
			}
		} finally {
			// Runs even when unpad throws, so the next message starts with an empty buffer and a
			// reset chain.
			blockOff = 0;
			cipher.reset();
		}
		return written;
	}
}
