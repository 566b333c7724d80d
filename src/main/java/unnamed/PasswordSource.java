package unnamed;

/**
 * The text of an entry form's secret field, which the password generator reads and sets.
 */
final class PasswordSource {
	private final EntryForm form;

	PasswordSource(EntryForm form) {
		this.form = form;
	}

	String getPassword() {
		// Reads the field on every call, so manual edits are seen.
		return EntryForm.getFields(form)[EntryForm.getGeneratorIndex(form)].getString();
	}

	void setPassword(String password) {
		EntryForm.getFields(form)[EntryForm.getGeneratorIndex(form)].setString(password);
	}
}
