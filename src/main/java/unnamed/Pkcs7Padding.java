/*
 * Pads a block with bytes equal to the pad length, and checks that padding on the way back.
 */
package unnamed;

public class Pkcs7Padding {
    /**
     * For a 16-byte block with offset 13, bytes 13 to 15 become 3 and the method returns 3.
     */
    public int pad(byte[] block, int offset) {
        byte padValue = (byte)(block.length - offset);
        while (offset < block.length) {
            block[offset] = padValue;
            ++offset;
        }
        return padValue;
    }

    public int unpad(byte[] block) throws StoreException {
        // The last byte, read unsigned, is the count. A count of zero, a count above the block
        // length, or any of the last count bytes differing from it is rejected.
        int count = block[block.length - 1] & 255;
        if (count > block.length || count == 0) {
            throw new StoreException("pad block corrupted");
        }
        int i = 1;
        while (i <= count) {
            if (block[block.length - i] != count) {
                throw new StoreException("pad block corrupted");
            }
            ++i;
        }
        return count;
    }
}
