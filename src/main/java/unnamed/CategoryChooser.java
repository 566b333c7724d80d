/*
 * Lets the user pick an entry kind from an implicit list, either for a new entry when built with
 * null or to change an existing entry's kind. refresh fills the rows from Kind.loadKinds and
 * preselects the entry's current kind; a selection sets the kind and opens EntryForm.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class CategoryChooser extends BaseListScreen implements Refreshable, CommandListener {

	private Entry entry;

	public CategoryChooser(TresorMidlet midlet, Entry entry) {
		// Initialize the list model (but dont add entries yet)
		super(midlet, entry == null ? ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "sel-title") : ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "sel-title-change"),
				List.IMPLICIT);

		this.entry = entry;
		refresh();

		addCommand(TresorMidlet.CANCEL);
		setCommandListener(this);
	}

	public final void refresh() {
		deleteAll();
		Kind[] kinds = Kind.loadKinds();
		for (int i = 0; i < kinds.length; i++) {
			Kind kind = kinds[i];
			append(kinds[i].getName(), kind.getIcon());
		}

		if (entry != null && entry.getKindIndex() >= 0) {
			setSelectedIndex(entry.getKindIndex(), true);
		}
	}

	public final void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);

		if (c == List.SELECT_COMMAND) {
			int sel = getSelectedIndex();
			Kind[] kinds = Kind.loadKinds();
			// The selected row indexes a freshly loaded array, which relies on it having the same
			// order as when refresh appended the rows.
			Kind selectedKind = kinds[sel];

			boolean isNew;

			// Because entry is assigned here, a second selection on this same screen updates that
			// entry and passes isNew as false.
			if (isNew = entry == null) {
				entry = new Entry(selectedKind.getId(), 0);
			} else {
				entry.setKindId(selectedKind.getId());
			}
			navigateTo(new EntryForm(getMidlet(), entry, isNew));
		}
	}

	public final boolean keepsHistory() {
		return true;
	}
}
