package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * One password entry: its kind, its folder (an index into the store's categories), the values of
 * its fields by position, and when it was created and last modified.
 */
public final class Entry {
	private int kindId;
	private int category;
	private String[] values = new String[0];
	private long created;
	private long modified;

	public Entry(int kindId, int category) {
		this.kindId = kindId;
		this.category = category;
		this.created = System.currentTimeMillis();
		this.modified = this.created;
	}

	public static Entry read(DataInputStream in) throws IOException {
		// The field order must match write: kind, category, created, modified, count, then values.
		// The created time set by the constructor is overwritten.
		Entry entry = new Entry(in.readInt(), in.readInt());
		entry.created = in.readLong();
		entry.modified = in.readLong();
		entry.values = new String[in.readInt()];
		for (int i = 0; i < entry.values.length; i++) {
			entry.values[i] = in.readUTF();
		}
		return entry;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(kindId);
		out.writeInt(category);
		out.writeLong(created);
		out.writeLong(modified);
		out.writeInt(values.length);
		for (int i = 0; i < values.length; i++) {
			// writeUTF throws UTFDataFormatException for a value that encodes to more than 65535
			// bytes.
			out.writeUTF(values[i]);
		}
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setKindId(int kindId) {
		this.kindId = kindId;
	}

	/**
	 * The row of this entry's kind in Kind.loadKinds(), or -1.
	 */
	public int getKindIndex() {
		Kind[] kinds = Kind.loadKinds();
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i].getId() == kindId) {
				return i;
			}
		}
		return -1;
	}

	public Kind getKind() {
		// An id missing from loadKinds gives index -1, which throws
		// ArrayIndexOutOfBoundsException.
		return Kind.loadKinds()[getKindIndex()];
	}

	/**
	 * The field values by position, including those beyond the kind's fields.
	 */
	public String[] getFieldValues() {
		// This is the stored array, not a copy. Writing into it does not update the modified time.
		return values;
	}

	/**
	 * Null for a position that has no value yet.
	 */
	public String getFieldValue(int i) {
		return i < values.length ? values[i] : null;
	}

	/**
	 * A changed value marks the entry modified.
	 */
	public void setFieldValue(int i, String value) {
		// Skipped positions are filled with "", so no position before i is null. For example,
		// ["x"] with i = 3 becomes ["x", "", "", value].
		if (i >= values.length) {
			String[] grown = new String[i + 1];
			System.arraycopy(values, 0, grown, 0, values.length);
			for (int j = values.length; j < i; j++) {
				grown[j] = "";
			}
			values = grown;
		}
		// A null value throws NullPointerException. A newly grown slot holds null, so it always
		// counts as a change. Setting the same value keeps the modified time.
		if (!value.equals(values[i])) {
			values[i] = value;
			modified = System.currentTimeMillis();
		}
	}

	public Date getCreated() {
		return new Date(created);
	}

	public Date getDate() {
		return new Date(modified);
	}
}
