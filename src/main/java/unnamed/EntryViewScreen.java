/*
 * Shows one entry as a read-only form. refresh rebuilds every item from scratch: a header item
 * from createItem, one labelled line per field definition of the entry's kind with the value at
 * the same index, then the modified and created times formatted by formatDateOrTime. The
 * constructor sets the entry before the first refresh, since refresh reads it. The EDIT command
 * opens an EntryForm for the same entry. Because keepsHistory returns true and the class is
 * Refreshable, the Navigator can push this screen and refresh it again when BACK returns here.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * This screen displays an entry in read-only mode.
 *
 */
final class EntryViewScreen extends BaseForm implements Refreshable, CommandListener {

	/**
	 * The entry that we are editing.
	 */
	private Entry entry;

	/**
	 * Create entry view.
	 * @param midlet the main MIDlet class.
	 * @param e the entry to view.
	 */
	public EntryViewScreen(final TresorMidlet midlet, final Entry e) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "vie-title"));

		this.entry = e;
		this.refresh();

		addCommand(TresorMidlet.EDIT);
		addCommand(TresorMidlet.BACK);
		this.setCommandListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public void refresh() {
		// Clearing first lets refresh be called repeatedly without stacking duplicate items on the
		// form.
		this.deleteAll();
		this.append(createItem(this.entry));
		FieldDefinition[] fd = this.entry.getKind().getFields();
		String[] values = this.entry.getFieldValues();
		// Values are paired with definitions by index, so the value array must have at least as
		// many elements as the kind has field definitions.
		for (int i = 0; i < fd.length; i++) {
			FieldDefinition def = fd[i];
			StringItem label = new StringItem(def.getFieldName(),
					values[i]);
			label.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			this.append(label);
		}
		StringItem label = new StringItem(
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "vie-modified"),
				formatDateOrTime(this.entry.getDate()));
		label.setLayout(Item.LAYOUT_BOTTOM);
		this.append(label);
		label = new StringItem(
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "vie-created"),
				formatDateOrTime(this.entry.getCreated()));
		label.setLayout(Item.LAYOUT_BOTTOM);
		this.append(label);
	}

	/**
	 * Helper method to format a timestamp into a string.
	 * @param dt Date to format.
	 * @return the formatted timestamp.
	 */
	static String formatTimestamp(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// Calendar.MONTH is zero-based, hence the plus one: a MONTH of 0 prints as "01".
		return padNumber(cal.get(Calendar.YEAR), 4)
		+ "-"
		+ padNumber(cal.get(Calendar.MONTH) + 1, 2)
		+ "-"
		+ padNumber(cal.get(Calendar.DAY_OF_MONTH), 2)
		+ "T"
		+ padNumber(cal.get(Calendar.HOUR_OF_DAY), 2)
		+ ":"
		+ padNumber(cal.get(Calendar.MINUTE), 2)
		+ ":"
		+ padNumber(cal.get(Calendar.SECOND), 2);
	}

	private static String formatDateOrTime(Date dt) {
		Calendar now = Calendar.getInstance();
		Calendar dch = Calendar.getInstance();
		dch.setTime(dt);

		// Only year, month and day are compared with the current default-zone calendar, so any
		// time on the same calendar day counts as today.
		boolean dateMatch = (dch.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& dch.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& dch.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH));
		if (dateMatch) {
			// A padding width of 1 leaves the hour without a leading zero: hour 9, minute 5 gives
			// "9:05", while other days show only the date.
			return padNumber(dch.get(Calendar.HOUR_OF_DAY), 1)
			+ ":"
			+ padNumber(dch.get(Calendar.MINUTE), 2);
		}
		return padNumber(dch.get(Calendar.YEAR), 4)
		+ "-"
		+ padNumber(dch.get(Calendar.MONTH) + 1, 2)
		+ "-"
		+ padNumber(dch.get(Calendar.DAY_OF_MONTH), 2);
	}

	/**
	 * Prepends zeros until the text reaches padTo characters; longer numbers are left as they are,
	 * so padNumber(7, 2) gives "07" and padNumber(123, 2) gives "123".
	 */
	private static String padNumber(int no, int padTo) {
		StringBuffer result = new StringBuffer();
		result.append(Integer.toString(no));
		while (result.length() < padTo) {
			result.insert(0, '0');
		}
		return result.toString();
	}

	public void commandAction(final Command c, final Displayable d) {
		// The base form handles the shared commands first; only EDIT is specific to this screen.
		super.commandAction(c, d);
		if (c == TresorMidlet.EDIT) {
			this.navigateTo(new EntryForm(this.getMidlet(), this.entry, false));
		}
	}
	/**
	 * {@inheritDoc}
	 */
	public boolean keepsHistory() {
		// Returning true makes Navigator.navigate push this screen, so BACK can return to it.
		return true;
	}
}
