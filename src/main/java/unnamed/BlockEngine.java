package unnamed;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES with 16-byte blocks, keyed by a KeyMaterial; the work is done by Bouncy Castle's AESEngine.
 */
final class BlockEngine implements BlockCipher {
	private final org.bouncycastle.crypto.BlockCipher engine = AESEngine.newInstance();

	public void init(boolean forEncryption, CipherParameters p) {
		// p must be a KeyMaterial, or this throws ClassCastException. The key's length selects the
		// AES variant: 16, 24 or 32 bytes.
		engine.init(forEncryption, new KeyParameter(((KeyMaterial) p).getBytes()));
	}

	/**
	 * Always 16 for AES.
	 */
	public int getOutputSize() {
		return engine.getBlockSize();
	}

	public int processBlock(byte[] in, int off, byte[] out, int outOff) {
		return engine.processBlock(in, off, out, outOff);
	}

	public void reset() {
		engine.reset();
	}
}
