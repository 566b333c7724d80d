/*
 * Holds entries and a list of category names that entries refer to by index, with index 0 as the
 * common category that is never removed or moved by sorting. read and write use a stream format:
 * tag, version 1, name, the category count and names (PWSTOR2 only), then the entry count and each
 * Entry's own record. Removing or sorting categories renumbers every entry's category index so it
 * keeps pointing at the same name. Both sorts use an in-place quicksort with case-insensitive
 * comparison.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * A password store is a list of password entries.
 */
public final class PasswordStore {
	private Vector entries;
	private String name;
	/**
	 * Generated by Crypto.randomBlock on creation; setSalt replaces it, and write does not save
	 * it.
	 */
	private byte[] salt;
	/**
	 * Category names; an entry's category is a position in this list.
	 */
	private Vector categories;
	/**
	 * Milliseconds since the epoch, as java.util.Date expects; getDate wraps it.
	 */
	private long timestamp;

	/**
	 * Creates a new password store with the given name.
	 */
	public PasswordStore(String category, String name) {
		this.name = name;
		entries = new Vector();
		salt = Crypto.randomBlock();
		categories = new Vector();
		categories.addElement(category);
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final Date getDate() {
		return new Date(timestamp);
	}

	public final byte[] getSalt() {
		return salt;
	}

	public final void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public static PasswordStore read(DataInputStream in) throws IOException, ImportException {
		PasswordStore store;
		int i;
		String id;
		int ver;
		int count;
		// Either tag is accepted; only PWSTOR2 records carry a category list.
		if (!(id = in.readUTF()).equals("PWSTORE") && !id.equals("PWSTOR2")) {
			throw new ImportException("Id wrong: " + id);
		}
		if ((ver = in.readInt()) != 1) {
			throw new ImportException("Ver wrong: " + ver);
		}

		String name = in.readUTF();
		// The "" category seeded here stays as the only category for a PWSTORE record, while
		// PWSTOR2 replaces it with the stored list.
		store = new PasswordStore("", name);
		if (id.equals("PWSTOR2")) {
			// A negative count is rejected; a count of zero leaves no categories at all.
			if ((count = in.readInt()) < 0) {
				throw new ImportException("Count wrong: " + count);
			}

			store.categories.removeAllElements();
			for (i = 0; i < count; i++) {
				String category = in.readUTF();
				store.categories.addElement(category);
			}
		}

		if ((count = in.readInt()) < 0) {
			throw new ImportException("Count wrong: " + count);
		}

		for (i = 0; i < count; i++) {
			Entry entry = Entry.read(in);
			store.addEntry(entry);
		}

		return store;
	}

	public final void write(DataOutputStream out) throws IOException {
		// Always writes the PWSTOR2 tag, so a store read from a PWSTORE record is saved back with
		// its category list.
		out.writeUTF("PWSTOR2");
		out.writeInt(1);
		out.writeUTF(name);
		
		String[] ca = toStringArray(categories);
		out.writeInt(ca.length);
		for (int i = 0; i < ca.length; i++) {
			out.writeUTF(ca[i]); 
		}
		
		Entry[] ea = toEntryArray(entries);
		out.writeInt(ea.length);
		for (int i = 0; i < ea.length; i++) {
			ea[i].write(out);
		}
	}

	public final Entry[] getEntries() {
		return toEntryArray(entries);
	}

	public final String[] getCategories() {
		return toStringArray(categories);
	}

	/**
	 * Returns a new array holding the same Entry objects that f matches, in store order; the
	 * store's vector is left unchanged.
	 */
	public final Entry[] filter(EntryFilter f) {
		Vector v = new Vector(entries.size());
		Entry e;
		for (int i = 0; i < entries.size(); i++) {
			e = (Entry) entries.elementAt(i);
			if (f.matches(e)) {
				v.addElement(e);
			}
		}

		return toEntryArray(v);
	}

	public final Entry[] getEntriesInCategory(int category) {
		Vector v = new Vector(entries.size());
		Entry e;
		for (int i = 0; i < entries.size(); i++) {
			e = (Entry) entries.elementAt(i);
			if (e.getCategory() == category) {
				v.addElement(e);
			}
		}

		return toEntryArray(v);
	}

	public final void setCategory(int index, String category) {
		// An index equal to the size appends a category; a smaller index renames one in place, and
		// a larger one makes Vector throw.
		if (index == categories.size()) {
			categories.addElement(category);
		} else {
			categories.setElementAt(category, index);
		}
	}
	
	public final void removeCategory(int index) {
		// The common category can't be removed.
		if (index == 0) {
			return;
		}
		
		// Example: with [common, A, B, C], removing index 1 moves entries in A to 0 and shifts B
		// from 2 to 1 and C from 3 to 2.
		categories.removeElementAt(index);
		
		// Remove the category from all entries
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry) entries.elementAt(i);
			if (e.getCategory() == index) {
				e.setCategory(0); // Set the entry to the common category
			} else if (e.getCategory() > index) {
				e.setCategory(e.getCategory() - 1);
			}
		}
	}

	public final boolean containsEntry(Entry entry) {
		return entries.contains(entry);
	}

	private static final Entry[] toEntryArray(Vector v) {
		Entry[] a = new Entry[v.size()];

		for (int i = 0; i < v.size(); i++) {
			a[i] = (Entry) v.elementAt(i);
		}

		return a;
	}
	
	private static String[] toStringArray(Vector v) {
		String[] a = new String[v.size()];
		
		for (int i = 0; i < v.size(); i++) {
			a[i] = (String) v.elementAt(i);
		}
		
		return a;
	}

	public final void addEntry(Entry entry) {
		entries.addElement(entry);
	}

	public final void removeEntry(Entry entry) {
		entries.removeElement(entry);
	}

	/**
	 * Sorts all entries in this store.
	 */
	public final void sortEntries() {
		Entry[] a = toEntryArray(entries);
		// Skipped when empty, since quickSortEntries reads a middle element.
		if (a.length > 0) {
			quickSortEntries(a, 0, a.length - 1);
		}

		entries.removeAllElements();

		for (int i = 0; i < a.length; i++) {
			entries.addElement(a[i]);
		}
	}
	
	public final void sortCategories() {
		String[] oldCategories = toStringArray(categories);
		
		String[] a = toStringArray(categories);
		// Sorting from index 1 keeps the common category at index 0.
		quickSortStrings(a, 1, a.length - 1);

		categories.removeAllElements();
		for (int i = 0; i < a.length; i++) {
			categories.addElement(a[i]);
		}
		
		// Calculate a table with references
		int[] newIndices = new int[oldCategories.length];
		// Maps each old position to its new one by name; with duplicate names indexOf gives the
		// first match, so entries in either copy end up with the same index.
		for (int i = 0; i < oldCategories.length; i++) {
			int j = categories.indexOf(oldCategories[i]);
			newIndices[i] = j;
		}
		
		// The common category must still be at 0, because entries in it keep index 0.
		if (newIndices[0] != 0) {
			throw new Error("Internal parameter regression error");
		}
		
		for (int i = 0; i < entries.size(); i++) {
			Entry e = (Entry) entries.elementAt(i);
			int newCategoryIndex = newIndices[e.getCategory()]; 
			e.setCategory(newCategoryIndex);
		}
	}

	/**
	 * Hoare-style quicksort on a[lo0..hi0] with both bounds inclusive and the middle element as
	 * pivot: lo and hi move inward, swapping items on the wrong side until they cross, then each
	 * side is sorted by recursion.
	 */
	private static void quickSortStrings(String[] a, int lo0, int hi0) {
		int lo = lo0;
		int hi = hi0;
		String val = a[(lo0 + hi0) / 2];

		while (lo <= hi) {
			while (compareIgnoreCase(a[lo], val) < 0) {
				lo++;
			}
			while (compareIgnoreCase(a[hi], val) > 0) {
				hi--;
			}
			if (lo <= hi) {
				swap(a, lo, hi);
				lo++;
				hi--;
			}
		}
		if (lo0 < hi) {
			quickSortStrings(a, lo0, hi);
		}
		if (lo < hi0) {
			quickSortStrings(a, lo, hi0);
		}
	}

	private static void quickSortEntries(Entry[] a, int lo0, int hi0) {
		int lo = lo0;
		int hi = hi0;
		Entry val = a[(lo0 + hi0) / 2];

		while (lo <= hi) {
			while (compareEntries(a[lo], val) < 0) {
				lo++;
			}
			while (compareEntries(a[hi], val) > 0) {
				hi--;
			}
			if (lo <= hi) {
				swap(a, lo, hi);
				lo++;
				hi--;
			}
		}
		if (lo0 < hi) {
			quickSortEntries(a, lo0, hi);
		}
		if (lo < hi0) {
			quickSortEntries(a, lo, hi0);
		}
	}

	private static void swap(Object[] a, int i, int j) {
		Object t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	/**
	 * Compares field values pairwise, ignoring case; if one list is a prefix of the other the
	 * shorter sorts first, e.g. ["abc"] against ["ABC", "x"] gives 1 - 2 = -1.
	 */
	private static int compareEntries(Entry entry1, Entry entry2) {
		String[] entry1FieldValues = entry1.getFieldValues();
		String[] entry2FieldValues = entry2.getFieldValues();

		int length = entry1FieldValues.length < entry2FieldValues.length ? entry1FieldValues.length
				: entry2FieldValues.length;
		for (int i = 0; i < length; i++) {
			int result = entry1FieldValues[i].toLowerCase().compareTo(entry2FieldValues[i].toLowerCase());
			if (result != 0) {
				return result;
			}
		}
		return entry1FieldValues.length - entry2FieldValues.length;
	}

	private static int compareIgnoreCase(String s1, String s2) {
		return s1.toLowerCase().compareTo(s2.toLowerCase());
	}
}
