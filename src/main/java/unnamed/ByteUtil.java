package unnamed;

/**
 * Byte array helpers.
 */
final class ByteUtil {
	private ByteUtil() {
	}

	/**
	 * Writes the int big-endian into four bytes at off.
	 */
	static void writeInt(int value, byte[] out, int off) {
		// Each shift keeps its low 8 bits after the cast. For example, 0x01020304 is written as 01
		// 02 03 04.
		out[off] = (byte) (value >>> 24);
		out[off + 1] = (byte) (value >>> 16);
		out[off + 2] = (byte) (value >>> 8);
		out[off + 3] = (byte) value;
	}
}
