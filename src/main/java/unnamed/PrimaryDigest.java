/*
 * Computes a 32-byte SHA-256 digest on top of BufferedDigest. Each processBlock call packs four
 * bytes big-endian into the words array, and finishBlock runs once 16 words are filled.
 * finishBlock expands those words to 64, runs 64 rounds over a copy of the chaining values h0 to
 * h7, and adds the result back into them. processLength puts the 64-bit bit count into words 14
 * and 15. digest writes the eight chaining values and resets the state for the next message.
 */
package unnamed;

public final class PrimaryDigest
extends BufferedDigest {
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private int h5;
    private int h6;
    private int h7;
    /**
     * Slots 0 to 15 hold the current 64-byte block and slots 16 to 63 are derived in finishBlock;
     * wordOffset counts the filled slots.
     */
    private int[] words = new int[64];
    private int wordOffset;
    /**
     * One constant per round, indexed by the round number t in finishBlock.
     */
    private static int[] roundConstants = new int[]{1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};

    public PrimaryDigest() {
        this.reset();
    }

    /**
     * Bitwise choose: each result bit comes from y where x is 1 and from z where x is 0.
     */
    private static int ch(int x, int y, int z) {
        return x & y ^ ~x & z;
    }

    /**
     * Bitwise majority: each result bit is the value held by at least two of x, y and z.
     */
    private static int maj(int x, int y, int z) {
        return x & y ^ x & z ^ y & z;
    }

    /**
     * XOR of right rotations by 2, 13 and 22; bigSigma1 below uses 6, 11 and 25.
     */
    private static int bigSigma0(int x) {
        return (x >>> 2 | x << 30) ^ (x >>> 13 | x << 19) ^ (x >>> 22 | x << 10);
    }

    private static int bigSigma1(int x) {
        return (x >>> 6 | x << 26) ^ (x >>> 11 | x << 21) ^ (x >>> 25 | x << 7);
    }

    @Override
    public final int getDigestLength() {
        return 32;
    }

    @Override
    protected final void processBlock(byte[] in, int offset) {
        // The first byte needs no mask because its sign-extended bits move past bit 31 in the
        // 24-bit shift; the other three are masked to stop sign extension.
        this.words[this.wordOffset] = in[offset] << 24 | (in[offset + 1] & 255) << 16 | (in[offset + 2] & 255) << 8
                | in[offset + 3] & 255;
        ++this.wordOffset;
        if (this.wordOffset == 16) {
            this.finishBlock();
        }
    }

    @Override
    protected final void processLength(long bitLength) {
        // wordOffset can be at most 15 here. With 15 words filled there is no room for the two
        // length words, so the current block is compressed first and the length goes into the
        // next, zeroed block.
        if (this.wordOffset > 14) {
            this.finishBlock();
        }
        this.words[14] = (int)(bitLength >>> 32);
        this.words[15] = (int)bitLength;
    }

    @Override
    public final int digest(byte[] out, int outOffset) {
        // finish from the base class runs before the chaining values are read. They are written as
        // eight 4-byte words at offsets 0 to 28, and the return value 32 is the number of bytes
        // written.
        this.finish();
        ByteUtil.writeInt(this.h0, out, outOffset);
        ByteUtil.writeInt(this.h1, out, outOffset + 4);
        ByteUtil.writeInt(this.h2, out, outOffset + 8);
        ByteUtil.writeInt(this.h3, out, outOffset + 12);
        ByteUtil.writeInt(this.h4, out, outOffset + 16);
        ByteUtil.writeInt(this.h5, out, outOffset + 20);
        ByteUtil.writeInt(this.h6, out, outOffset + 24);
        ByteUtil.writeInt(this.h7, out, outOffset + 28);
        // Resetting here lets the same instance start a new digest right away.
        this.reset();
        return 32;
    }

    @Override
    public final void reset() {
        super.reset();
        this.h0 = 1779033703;
        this.h1 = -1150833019;
        this.h2 = 1013904242;
        this.h3 = -1521486534;
        this.h4 = 1359893119;
        this.h5 = -1694144372;
        this.h6 = 528734635;
        this.h7 = 1541459225;
        this.wordOffset = 0;
        int idx = 0;
        // All 64 slots are zeroed, not just the first 16, so no data from an earlier message
        // survives a reset.
        while (idx != this.words.length) {
            this.words[idx] = 0;
            ++idx;
        }
    }

    @Override
    protected final void finishBlock() {
        // expand the 16 input words into the 64-word message schedule
        int idx = 16;
        // Example: words[16] = sigma1(words[14]) + words[9] + sigma0(words[1]) + words[0]. Int
        // addition wraps modulo 2^32, as the algorithm needs.
        while (idx <= 63) {
            int w2 = this.words[idx - 2];
            int w15 = this.words[idx - 15];
            this.words[idx] = ((w2 >>> 17 | w2 << 15) ^ (w2 >>> 19 | w2 << 13) ^ w2 >>> 10) + this.words[idx - 7]
                    + ((w15 >>> 7 | w15 << 25) ^ (w15 >>> 18 | w15 << 14) ^ w15 >>> 3) + this.words[idx - 16];
            ++idx;
        }
        int a = this.h0;
        int b = this.h1;
        int c = this.h2;
        int d = this.h3;
        int e = this.h4;
        int f = this.h5;
        int g = this.h6;
        int h = this.h7;
        int t = 0;
        int round = 0;
        // eight rounds per pass, 64 rounds in total
        while (round < 8) {
            // Each step puts T1 into s, adds it to the value in the d role for the new e, and adds
            // it to Sigma0 plus maj for the new a. The roles of a to h shift by one per step, so
            // after eight steps the names line up again and t advances by 8, covering constants
            // and words 0 to 63 over eight passes.
            int s1 = h + (bigSigma1(e) + ch(e, f, g) + roundConstants[t] + this.words[t]);
            int e1 = d + s1;
            int a1 = s1 + (bigSigma0(a) + maj(a, b, c));
            int s2 = g + (bigSigma1(e1) + ch(e1, e, f) + roundConstants[t + 1] + this.words[t + 1]);
            int e2 = c + s2;
            int a2 = s2 + (bigSigma0(a1) + maj(a1, a, b));
            int s3 = f + (bigSigma1(e2) + ch(e2, e1, e) + roundConstants[t + 2] + this.words[t + 2]);
            int e3 = b + s3;
            int a3 = s3 + (bigSigma0(a2) + maj(a2, a1, a));
            int s4 = e + (bigSigma1(e3) + ch(e3, e2, e1) + roundConstants[t + 3] + this.words[t + 3]);
            int e4 = a + s4;
            int a4 = s4 + (bigSigma0(a3) + maj(a3, a2, a1));
            int s5 = e1 + (bigSigma1(e4) + ch(e4, e3, e2) + roundConstants[t + 4] + this.words[t + 4]);
            h = a1 + s5;
            d = s5 + (bigSigma0(a4) + maj(a4, a3, a2));
            int s6 = e2 + (bigSigma1(h) + ch(h, e4, e3) + roundConstants[t + 5] + this.words[t + 5]);
            g = a2 + s6;
            c = s6 + (bigSigma0(d) + maj(d, a4, a3));
            int s7 = e3 + (bigSigma1(g) + ch(g, h, e4) + roundConstants[t + 6] + this.words[t + 6]);
            f = a3 + s7;
            b = s7 + (bigSigma0(c) + maj(c, d, a4));
            int s8 = e4 + (bigSigma1(f) + ch(f, g, h) + roundConstants[t + 7] + this.words[t + 7]);
            e = a4 + s8;
            a = s8 + (bigSigma0(b) + maj(b, c, d));
            t += 8;
            ++round;
        }
        this.h0 += a;
        this.h1 += b;
        this.h2 += c;
        this.h3 += d;
        this.h4 += e;
        this.h5 += f;
        this.h6 += g;
        this.h7 += h;
        // Clearing the first 16 slots makes any slot not written before the next compression read
        // as zero; slots 16 to 63 are recomputed each time.
        this.wordOffset = 0;
        int clearIdx = 0;
        while (clearIdx < 16) {
            this.words[clearIdx] = 0;
            ++clearIdx;
        }
    }
}
