/*
 * Matches entries whose visible field values contain the query as a substring, ignoring case;
 * fields marked hidden are skipped.
 */
package unnamed;

public class SearchFilter implements EntryFilter {
	private String query;

	private SearchFilter() {
	}

	public SearchFilter(String query) {
		this.query = query.toLowerCase();
	}

	public boolean matches(Entry entry) {
		Kind kind = entry.getKind();
		FieldDefinition[] fields = kind.getFields();

		String[] values = entry.getFieldValues();

		for (int i = 0; i < values.length; i++) {
			// Values past the kind's field definitions have no definition and count as visible.
			FieldDefinition field = i < fields.length ? fields[i] : null;
			boolean isSecretField = field != null ? field.isHidden() : false;
			String value = values[i].toLowerCase();
			if (isSecretField) {
				continue;
			}
			if (value.indexOf(query) != -1) {
				return true;
			}
		}
		return false;
	}
}
