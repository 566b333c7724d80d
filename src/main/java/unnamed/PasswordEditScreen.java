package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Screen to generate passwords.
 *
 * 
 */
final class PasswordEditScreen extends BaseForm implements Refreshable {

	/**
	 * Edit field for the password length.
	 */
	private final TextField lengthField;

	/**
	 * Edit field for the password content.
	 */
	private final TextField passwordField;

	/**
	 * Field definition to generate passwords for.
	 */
	private FieldDefinition fieldDefinition;

	/**
	 * The password source.
	 */
	private PasswordSource passwordSource;

	/**
	 * This is the screen to return to.
	 */
	private EntryForm returnScreen;

	/**
	 * Entry to edit.
	 */
	private Entry entry;

	/**
	 * Create new password editor screen.
	 * @param midlet the main MIDlet.
	 * @param returnScreen the screen to return to.
	 * @param e the entry to edit.
	 * @param s the password source.
	 * @param fd field definition to generate password for.
	 */
	PasswordEditScreen(
			final TresorMidlet midlet,
			final EntryForm returnScreen,
			final Entry e,
			final PasswordSource s,
			final FieldDefinition fd) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "pas-title"));
		// Length defaults to 8 and accepts at most 3 characters.
		this.lengthField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "pas-length"), "8", 3, TextField.NUMERIC);
		this.passwordField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "pas-password"), null, 256, TextField.ANY);
		this.entry = e;
		this.passwordSource = s;
		this.returnScreen = returnScreen;
		this.fieldDefinition = fd;

		this.refresh();

		addCommand(TresorMidlet.GENERATE);
		addCommand(TresorMidlet.OK);
		addCommand(TresorMidlet.BACK);
	}

	public void refresh() {
		this.deleteAll();
		this.append(createItem(this.entry));
		FieldDefinition fd = this.fieldDefinition;
		// This can only lower the default. A field limited to 4 characters sets the length to 4;
		// limits of 8 or more keep the current value.
		if (fd.getMaxLength() < 8) {
			this.lengthField.setString(Integer.toString(fd.getMaxLength()));
		}
		this.append(this.lengthField);
		this.append(new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "pas-fieldname"), fd.getFieldName()));
		// Each refresh reloads the password from the source, replacing any unsaved text in the
		// field.
		this.passwordField.setString(this.passwordSource.getPassword());
		this.append(this.passwordField);
	}

	static String generatePassword(FieldDefinition fd, int len) {
		StringBuffer s = new StringBuffer(len);
		// A NUMERIC field limits the password to digits.
		String chars = ((fd.getFlags() & TextField.NUMERIC) == TextField.NUMERIC)
				? "0123456789"
				: "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ123456789";
		for (int i = 0; i < len; i++) {
			s.append(chars.charAt(Math.abs(Crypto.nextInt()) % chars.length()));
		}
		return s.toString();
	}

	public void commandAction(final Command c, final Displayable d) {
		super.commandAction(c, d);
		if (c == TresorMidlet.OK) {
			String s = this.passwordField.getString();
			String l = this.lengthField.getString();
			// OK does nothing while the length field is empty or the password length differs from
			// the entered number.
			if (l.length() == 0 || s.length() != Integer.parseInt(l)) {
				return;
			}
			try {
				// The password is stored before returning to the entry form.
				this.passwordSource.setPassword(s);
        
				this.navigateTo(this.returnScreen);
			} catch (Exception ex) {
				this.getMidlet().showException(ex);
			}
		}
		if (c == TresorMidlet.GENERATE) {
			String l = this.lengthField.getString();
			if (l.length() == 0) {
				return;
			}
			// Generating only fills the field; the password reaches the source only when OK is
			// pressed.
			int len = Integer.parseInt(l);
			String s = generatePassword(this.fieldDefinition, len);
			this.passwordField.setString(s);
		}
	}
  
	public boolean keepsHistory() {
		return true;
	}
}
