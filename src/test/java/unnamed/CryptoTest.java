package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

/**
 * The store's encryption format: round trip, wrong PIN, corrupted records, and the digests under it.
 */
public class CryptoTest {
	private static PasswordStore store() {
		// The PIN is "12345", and "General" comes back as the first folder.
		PasswordStore store = new PasswordStore("General", "12345");
		store.setCategory(1, "Work");
		// Kind id 2 in folder 1, with values at positions 0 to 2.
		Entry entry = new Entry(2, 1);
		entry.setFieldValue(0, "example.org");
		entry.setFieldValue(1, "ann");
		entry.setFieldValue(2, "s3cret");
		store.addEntry(entry);
		return store;
	}

	@Test
	public void encryptedStoreOpensWithItsPinOnly() {
		PasswordStore store = store();
		byte[] record = Kind.encrypt(store);
		// Every save has a fresh salt, even within the same millisecond.
		assertFalse(Arrays.equals(record, Kind.encrypt(store)));

		PasswordStore opened = Kind.decrypt("12345", record);
		assertArrayEquals(new String[] {"General", "Work"}, opened.getCategories());
		assertEquals(1, opened.getEntries()[0].getCategory());
		assertArrayEquals(new String[] {"example.org", "ann", "s3cret"}, opened.getEntries()[0].getFieldValues());

		// Any other PIN must give WrongPinException, not a format error.
		assertRejected(record, "54321", WrongPinException.class);
	}

	@Test
	public void corruptedRecordsAreRejected() {
		byte[] record = Kind.encrypt(store());
		// The last byte of the next-to-last block flips the pad byte of the last block.
		assertEquals("Decryption said PIN is wrong",
				assertRejected(flip(record, record.length - 17), "12345", WrongPinException.class));
		// A record cut short of a whole block is reported with the same message as a broken pad
		// byte.
		assertEquals("Decryption said PIN is wrong",
				assertRejected(Arrays.copyOf(record, record.length - 1), "12345", WrongPinException.class));
		// The digest follows magic, timestamp, salt length, 16 bytes of salt and digest length.
		assertEquals("Digest comparison said PIN is wrong",
				assertRejected(flip(record, 36), "12345", WrongPinException.class));
		// A changed first (magic) byte is a format error, not a wrong PIN.
		assertRejected(flip(record, 0), "12345", ImportException.class);
	}

	@Test
	public void digestsAreSha256AndMd5() throws Exception {
		// 55, 56, 64 and 65 straddle the block boundary of SHA-256 and MD5 padding. 55 + 1 + 8 =
		// 64 fits one 64-byte block, while 56 needs two.
		int[] lengths = {0, 3, 55, 56, 64, 65, 1000};
		for (int i = 0; i < lengths.length; i++) {
			byte[] data = new byte[lengths[i]];
			for (int j = 0; j < data.length; j++) {
				data[j] = (byte) (j * 7);
			}
			assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), Crypto.hash(data));
			assertArrayEquals(MessageDigest.getInstance("MD5").digest(data), Crypto.hashAlternate(data));
		}
	}

	private static byte[] flip(byte[] record, int index) {
		byte[] copy = record.clone();
		// Flipping the top bit always changes the byte.
		copy[index] ^= (byte) 0x80;
		return copy;
	}

	private static String assertRejected(byte[] record, String pin, Class<?> expected) {
		try {
			Kind.decrypt(pin, record);
		} catch (Exception e) {
			// Compares exact classes, so a subclass of the expected exception fails.
			assertEquals(expected, e.getClass());
			return e.getMessage();
		}
		// Reached only when decrypt accepted the record.
		fail("opened");
		return null;
	}
}
