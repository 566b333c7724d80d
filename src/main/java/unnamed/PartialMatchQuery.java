package unnamed;

import java.util.Vector;

/**
 * Matches an entry when any single word of the query (split at spaces) matches it as a
 * SearchFilter would.
 */
final class PartialMatchQuery implements EntryFilter {
	private final Vector words = new Vector();

	PartialMatchQuery(String query) {
		int start = 0;
		while (start < query.length()) {
			int end = query.indexOf(' ', start);
			if (end < 0) {
				end = query.length();
			}
			// Runs of spaces give empty words, which are skipped. For example, "a  b" gives "a"
			// and "b". An empty or all-space query has no words and matches nothing.
			if (end > start) {
				words.addElement(new SearchFilter(query.substring(start, end)));
			}
			start = end + 1;
		}
	}

	public boolean matches(Entry entry) {
		for (int i = 0; i < words.size(); i++) {
			if (((SearchFilter) words.elementAt(i)).matches(entry)) {
				return true;
			}
		}
		return false;
	}
}
