/*
 * Collects digest input into four-byte words and hands each full word to the subclass through
 * processBlock. finish appends a 0x80 byte, zero-fills up to the next word boundary, passes the
 * bit length captured before padding to processLength, and lets finishBlock produce the result.
 */
package unnamed;

public abstract class BufferedDigest implements Digest {

    private byte[] buffer = new byte[4];
    private int bufferOffset = 0;
    private long byteCount;

    protected BufferedDigest() {
    }

    public final void update(byte in) {
        buffer[bufferOffset++] = in;

        if (bufferOffset == buffer.length) {
            processBlock(buffer, 0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    public final void update(byte[] in, int inOff, int len) {
        //
        // fill the current word
        //
        while ((bufferOffset != 0) && (len > 0)) {
            update(in[inOff]);
            inOff++;
            len--;
        }

        //
        // process whole words.
        //
        while (len > buffer.length) {
            // Runs only once the buffer is empty, and only while more than four bytes remain. So
            // 10 bytes give two direct blocks and leave 2 buffered, while exactly 8 give one
            // direct block and buffer the last 4, which update then processes.
            processBlock(in, inOff);
            inOff += buffer.length;
            len -= buffer.length;
            byteCount += buffer.length;
        }

        //
        // load in the remainder.
        //
        while (len > 0) {
            update(in[inOff]);

            inOff++;
            len--;
        }
    }

    public final void finish() {
        //
        // add the pad bytes.
        //
        long bitLength = (byteCount << 3);

        // The bit count is taken before padding because padding bytes also raise byteCount. For
        // example, 5 input bytes give 40, then 0x80 and two zeros complete the second word.
        update((byte) 128);

        while (bufferOffset != 0) {
            update((byte) 0);
        }

        processLength(bitLength);

        finishBlock();
    }

    public void reset() {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
    }

    protected abstract void processBlock(byte[] in, int i);

    protected abstract void processLength(long length);

    protected abstract void finishBlock();
}
