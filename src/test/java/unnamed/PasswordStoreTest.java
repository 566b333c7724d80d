/*
 * Checks PasswordStore without the emulator. A store written with write is read back with the same
 * folders, entries, values and timestamps. A hand-built layout is accepted, and two altered copies
 * of it are refused with ImportException. Removing and sorting folders must renumber each entry's
 * folder index. Sorting entries ignores case and also works on an empty store.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The store's layout and its folder and sort rules.
 */
public class PasswordStoreTest {
	/**
	 * Kind 6 reads back as Free form, and the value goes into field 0.
	 */
	private static Entry entry(PasswordStore store, int category, String value) {
		Entry entry = new Entry(6, category);
		entry.setFieldValue(0, value);
		store.addEntry(entry);
		return entry;
	}

	private static PasswordStore store(String... folders) {
		// General is folder 0, and the second argument is what getName returns after a read.
		PasswordStore store = new PasswordStore("General", "12345");
		for (int i = 0; i < folders.length; i++) {
			// Further folders start at index 1 after General.
			store.setCategory(i + 1, folders[i]);
		}
		return store;
	}

	private static PasswordStore read(byte[] bytes) throws Exception {
		return PasswordStore.read(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	@Test
	public void storeSurvivesWriteAndRead() throws Exception {
		PasswordStore store = store("Work");
		Entry entry = entry(store, 1, "note");
		// Field 3 is set with fields 1 and 2 left unset; the read-back values show the gaps as
		// empty strings.
		entry.setFieldValue(3, "beyond");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		store.write(new DataOutputStream(bytes));

		PasswordStore read = read(bytes.toByteArray());
		assertEquals("12345", read.getName());
		assertArrayEquals(new String[] {"General", "Work"}, read.getCategories());
		Entry back = read.getEntries()[0];
		assertEquals(1, back.getCategory());
		assertEquals("Free form", back.getKind().getName());
		assertArrayEquals(new String[] {"note", "", "", "beyond"}, back.getFieldValues());
		assertEquals(entry.getCreated(), back.getCreated());
		assertEquals(entry.getDate(), back.getDate());
	}

	@Test
	public void otherLayoutsAreReadOrRejected() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A hand-built layout: the tag, the int 1, a name, the int 1, then one entry. No folder
		// names are written, and the store reads back with a single empty one.
		out.writeUTF("PWSTORE");
		out.writeInt(1);
		out.writeUTF("old");
		out.writeInt(1);
		new Entry(6, 0).write(out);
		PasswordStore old = read(bytes.toByteArray());
		assertArrayEquals(new String[] {""}, old.getCategories());
		assertEquals(1, old.getEntries().length);

		byte[] layout = bytes.toByteArray();
		// writeUTF writes a 2-byte length and then the 7 tag bytes, so index 8 is the tag's last
		// letter. Changing it changes the tag.
		layout[8] = 'X';
		assertImportRefused(layout);
		layout = bytes.toByteArray();
		// Indices 9 to 12 hold the int 1 big-endian, so index 12 is its low byte and the int
		// becomes 2.
		layout[12] = 2;
		assertImportRefused(layout);
	}

	/**
	 * fail throws an AssertionError, which is not an Exception, so it escapes the catch. The class
	 * is compared exactly, so a subclass or any other exception fails the test.
	 */
	private static void assertImportRefused(byte[] layout) throws IOException {
		try {
			read(layout);
			fail("read");
		} catch (Exception e) {
			assertEquals(ImportException.class, e.getClass());
		}
	}

	@Test
	public void removingAFolderMovesItsEntriesToGeneralAndRenumbersTheRest() {
		PasswordStore store = store("A", "B", "C");
		Entry inB = entry(store, 2, "b");
		Entry inC = entry(store, 3, "c");
		Entry inA = entry(store, 1, "a");
		// Removing B, index 2: its entry goes to General 0, C's entry moves from 3 to 2, and A's
		// entry stays at 1.
		store.removeCategory(2);
		assertArrayEquals(new String[] {"General", "A", "C"}, store.getCategories());
		assertEquals(0, inB.getCategory());
		assertEquals(2, inC.getCategory());
		assertEquals(1, inA.getCategory());

		// Removing index 0 is ignored, so General stays.
		store.removeCategory(0);
		assertArrayEquals(new String[] {"General", "A", "C"}, store.getCategories());
	}

	@Test
	public void sortingFoldersKeepsGeneralFirstAndRemapsEntries() {
		PasswordStore store = store("b", "C", "a");
		Entry inB = entry(store, 1, "1");
		Entry inC = entry(store, 2, "2");
		Entry inA = entry(store, 3, "3");
		Entry inGeneral = entry(store, 0, "0");
		// Folders b, C, a at 1, 2, 3 become a, b, C. The entries move to match: b 1→2, C 2→3, a
		// 3→1, and General stays 0.
		store.sortCategories();
		assertArrayEquals(new String[] {"General", "a", "b", "C"}, store.getCategories());
		assertEquals(2, inB.getCategory());
		assertEquals(3, inC.getCategory());
		assertEquals(1, inA.getCategory());
		assertEquals(0, inGeneral.getCategory());
	}

	@Test
	public void sortingEntriesIgnoresCaseAndAcceptsAnEmptyStore() {
		PasswordStore store = store();
		// Sorted once while empty to show it does not throw.
		store.sortEntries();
		entry(store, 0, "beta");
		entry(store, 0, "Gamma");
		entry(store, 0, "alpha");
		store.sortEntries();
		Entry[] sorted = store.getEntries();
		assertEquals("alpha", sorted[0].getFieldValue(0));
		assertEquals("beta", sorted[1].getFieldValue(0));
		assertEquals("Gamma", sorted[2].getFieldValue(0));
	}
}
