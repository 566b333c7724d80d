/*
 * Computes an MD5 digest on top of BufferedDigest. processBlock takes four bytes at a time, packs
 * them little-endian into a 16-word block and compresses the block in finishBlock once all 16
 * words are filled. processLength puts the 64-bit length into the last two words. digest calls
 * finish, then writes the four state words out as 16 little-endian bytes.
 */
package unnamed;

public final class MD5 extends BufferedDigest {
	/**
	 * The four 32-bit chaining words; finishBlock adds each compressed block into them and digest
	 * emits them as the hash.
	 */
	private int stateA;
	private int stateB;
	private int stateC;
	private int stateD;
	/**
	 * Current 512-bit block as 16 little-endian words; blockCount is how many of them are filled.
	 */
	private int[] block = new int[16];
	private int blockCount;

	public MD5() {
		reset();
	}

	public final int getDigestLength() {
		return 16;
	}

	protected final void processBlock(byte[] in, int inOff) {
		// Example: bytes 0x01, 0x02, 0x03, 0x04 give the word 0x04030201, since the first byte is
		// the least significant.
		block[blockCount++] = in[inOff] & 0xff | (in[inOff + 1] & 0xff) << 8 | (in[inOff + 2] & 0xff) << 16
				| (in[inOff + 3] & 0xff) << 24;

		if (blockCount == 16) {
			finishBlock();
		}
	}

	protected final void processLength(long length) {
		// The length needs words 14 and 15 free, so if word 14 is already used the block is
		// compressed first, which zeroes it and resets blockCount.
		if (blockCount > 14) {
			finishBlock();
		}

		// The low 32 bits go to word 14 and the high 32 bits to word 15, the same little-endian
		// word order as the data.
		block[14] = (int) (length & 0xffffffff);
		block[15] = (int) (length >>> 32);
	}

	/**
	 * Inverse of the packing in processBlock: 0x04030201 is written as 01, 02, 03, 04. The byte
	 * cast keeps only the low 8 bits, so >> and >>> yield the same top byte.
	 */
	private static void writeWord(int word, byte[] out, int outOff) {
		out[outOff] = (byte) word;
		out[outOff + 1] = (byte) (word >>> 8);
		out[outOff + 2] = (byte) (word >>> 16);
		out[outOff + 3] = (byte) (word >> 24);
	}

	/**
	 * The 16 bytes go to out[outOff..outOff + 15]. The state is reset afterwards, so the object can
	 * be reused.
	 */
	public final int digest(byte[] out, int outOff) {
		finish();

		writeWord(stateA, out, outOff);
		writeWord(stateB, out, outOff + 4);
		writeWord(stateC, out, outOff + 8);
		writeWord(stateD, out, outOff + 12);

		reset();

		return 16;
	}

	public final void reset() {
		super.reset();

		// Standard MD5 initial chaining values.
		stateA = 0x67452301;
		stateB = 0xefcdab89;
		stateC = 0x98badcfe;
		stateD = 0x10325476;

		blockCount = 0;

		for (int i = 0; i != block.length; i++) {
			block[i] = 0;
		}
	}

	/**
	 * Rotates 32 bits left by y, for y from 1 to 31: rotateLeft(0x80000001, 1) is 0x00000003, as
	 * the top bit wraps round to bit 0.
	 */
	private static int rotateLeft(int x, int y) {
		return (x << y) | (x >>> (32 - y));
	}

	/**
	 * Bitwise choice: where x has a 1 take y's bit, otherwise z's.
	 */
	private static int auxF(int x, int y, int z) {
		return (x & y) | (~x & z);
	}

	/**
	 * The same choice keyed on z: x's bit where z is 1, y's bit where z is 0.
	 */
	private static int auxG(int x, int y, int z) {
		return (x & z) | (y & ~z);
	}

	/**
	 * Parity of the three inputs, bit by bit.
	 */
	private static int auxH(int x, int y, int z) {
		return x ^ y ^ z;
	}

	private static int auxI(int x, int y, int z) {
		return y ^ (x | ~z);
	}

	/**
	 * Compresses the 16-word block into the state in four rounds of 16 steps, each round with its
	 * own helper, word order, constants and shift amounts. Each step updates one of a, b, c, d
	 * from the other three, and all additions wrap modulo 2^32 through int overflow.
	 */
	protected final void finishBlock() {
		int a = stateA;
		int b = stateB;
		int c = stateC;
		int d = stateD;

		a = b + rotateLeft(a + auxF(b, c, d) + block[0] + 0xd76aa478, 7);
		d = a + rotateLeft(d + auxF(a, b, c) + block[1] + 0xe8c7b756, 12);
		c = d + rotateLeft(c + auxF(d, a, b) + block[2] + 0x242070db, 17);
		b = c + rotateLeft(b + auxF(c, d, a) + block[3] + 0xc1bdceee, 22);
		a = b + rotateLeft(a + auxF(b, c, d) + block[4] + 0xf57c0faf, 7);
		d = a + rotateLeft(d + auxF(a, b, c) + block[5] + 0x4787c62a, 12);
		c = d + rotateLeft(c + auxF(d, a, b) + block[6] + 0xa8304613, 17);
		b = c + rotateLeft(b + auxF(c, d, a) + block[7] + 0xfd469501, 22);
		a = b + rotateLeft(a + auxF(b, c, d) + block[8] + 0x698098d8, 7);
		d = a + rotateLeft(d + auxF(a, b, c) + block[9] + 0x8b44f7af, 12);
		c = d + rotateLeft(c + auxF(d, a, b) + block[10] + 0xffff5bb1, 17);
		b = c + rotateLeft(b + auxF(c, d, a) + block[11] + 0x895cd7be, 22);
		a = b + rotateLeft(a + auxF(b, c, d) + block[12] + 0x6b901122, 7);
		d = a + rotateLeft(d + auxF(a, b, c) + block[13] + 0xfd987193, 12);
		c = d + rotateLeft(c + auxF(d, a, b) + block[14] + 0xa679438e, 17);
		b = c + rotateLeft(b + auxF(c, d, a) + block[15] + 0x49b40821, 22);
		a = b + rotateLeft(a + auxG(b, c, d) + block[1] + 0xf61e2562, 5);
		d = a + rotateLeft(d + auxG(a, b, c) + block[6] + 0xc040b340, 9);
		c = d + rotateLeft(c + auxG(d, a, b) + block[11] + 0x265e5a51, 14);
		b = c + rotateLeft(b + auxG(c, d, a) + block[0] + 0xe9b6c7aa, 20);
		a = b + rotateLeft(a + auxG(b, c, d) + block[5] + 0xd62f105d, 5);
		d = a + rotateLeft(d + auxG(a, b, c) + block[10] + 0x02441453, 9);
		c = d + rotateLeft(c + auxG(d, a, b) + block[15] + 0xd8a1e681, 14);
		b = c + rotateLeft(b + auxG(c, d, a) + block[4] + 0xe7d3fbc8, 20);
		a = b + rotateLeft(a + auxG(b, c, d) + block[9] + 0x21e1cde6, 5);
		d = a + rotateLeft(d + auxG(a, b, c) + block[14] + 0xc33707d6, 9);
		c = d + rotateLeft(c + auxG(d, a, b) + block[3] + 0xf4d50d87, 14);
		b = c + rotateLeft(b + auxG(c, d, a) + block[8] + 0x455a14ed, 20);
		a = b + rotateLeft(a + auxG(b, c, d) + block[13] + 0xa9e3e905, 5);
		d = a + rotateLeft(d + auxG(a, b, c) + block[2] + 0xfcefa3f8, 9);
		c = d + rotateLeft(c + auxG(d, a, b) + block[7] + 0x676f02d9, 14);
		b = c + rotateLeft(b + auxG(c, d, a) + block[12] + 0x8d2a4c8a, 20);
		a = b + rotateLeft(a + auxH(b, c, d) + block[5] + 0xfffa3942, 4);
		d = a + rotateLeft(d + auxH(a, b, c) + block[8] + 0x8771f681, 11);
		c = d + rotateLeft(c + auxH(d, a, b) + block[11] + 0x6d9d6122, 16);
		b = c + rotateLeft(b + auxH(c, d, a) + block[14] + 0xfde5380c, 23);
		a = b + rotateLeft(a + auxH(b, c, d) + block[1] + 0xa4beea44, 4);
		d = a + rotateLeft(d + auxH(a, b, c) + block[4] + 0x4bdecfa9, 11);
		c = d + rotateLeft(c + auxH(d, a, b) + block[7] + 0xf6bb4b60, 16);
		b = c + rotateLeft(b + auxH(c, d, a) + block[10] + 0xbebfbc70, 23);
		a = b + rotateLeft(a + auxH(b, c, d) + block[13] + 0x289b7ec6, 4);
		d = a + rotateLeft(d + auxH(a, b, c) + block[0] + 0xeaa127fa, 11);
		c = d + rotateLeft(c + auxH(d, a, b) + block[3] + 0xd4ef3085, 16);
		b = c + rotateLeft(b + auxH(c, d, a) + block[6] + 0x04881d05, 23);
		a = b + rotateLeft(a + auxH(b, c, d) + block[9] + 0xd9d4d039, 4);
		d = a + rotateLeft(d + auxH(a, b, c) + block[12] + 0xe6db99e5, 11);
		c = d + rotateLeft(c + auxH(d, a, b) + block[15] + 0x1fa27cf8, 16);
		b = c + rotateLeft(b + auxH(c, d, a) + block[2] + 0xc4ac5665, 23);
		a = b + rotateLeft(a + auxI(b, c, d) + block[0] + 0xf4292244, 6);
		d = a + rotateLeft(d + auxI(a, b, c) + block[7] + 0x432aff97, 10);
		c = d + rotateLeft(c + auxI(d, a, b) + block[14] + 0xab9423a7, 15);
		b = c + rotateLeft(b + auxI(c, d, a) + block[5] + 0xfc93a039, 21);
		a = b + rotateLeft(a + auxI(b, c, d) + block[12] + 0x655b59c3, 6);
		d = a + rotateLeft(d + auxI(a, b, c) + block[3] + 0x8f0ccc92, 10);
		c = d + rotateLeft(c + auxI(d, a, b) + block[10] + 0xffeff47d, 15);
		b = c + rotateLeft(b + auxI(c, d, a) + block[1] + 0x85845dd1, 21);
		a = b + rotateLeft(a + auxI(b, c, d) + block[8] + 0x6fa87e4f, 6);
		d = a + rotateLeft(d + auxI(a, b, c) + block[15] + 0xfe2ce6e0, 10);
		c = d + rotateLeft(c + auxI(d, a, b) + block[6] + 0xa3014314, 15);
		b = c + rotateLeft(b + auxI(c, d, a) + block[13] + 0x4e0811a1, 21);
		a = b + rotateLeft(a + auxI(b, c, d) + block[4] + 0xf7537e82, 6);
		d = a + rotateLeft(d + auxI(a, b, c) + block[11] + 0xbd3af235, 10);
		c = d + rotateLeft(c + auxI(d, a, b) + block[2] + 0x2ad7d2bb, 15);
		b = c + rotateLeft(b + auxI(c, d, a) + block[9] + 0xeb86d391, 21);

		// Adding the round results to the old state, rather than replacing it, chains this block
		// to all earlier ones.
		stateA += a;
		stateB += b;
		stateC += c;
		stateD += d;

		// Clearing the words means any word not written before the next compression, such as
		// padding, reads as zero.
		blockCount = 0;

		for (int i = 0; i != block.length; i++) {
			block[i] = 0;
		}
	}
}
