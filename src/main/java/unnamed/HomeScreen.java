package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The password list, in two levels: the store's folders, and the entries of one folder.
 */
final class HomeScreen extends BaseListScreen implements Refreshable {

	/**
	 * The folder last opened; a new entry's folder choice preselects it.
	 */
	private static int defaultFolderIndex = 0;

	/**
	 * The folder whose entries are listed, or -1 for the list of folders.
	 */
	private final int folder;

	private Entry[] entries;

	public HomeScreen(TresorMidlet midlet) {
		this(midlet, -1);
	}

	private HomeScreen(TresorMidlet midlet, int folder) {
		super(midlet, null, List.IMPLICIT);
		this.folder = folder;
		refresh();

		addCommand(TresorMidlet.NEW_PASSWORD);
		addCommand(TresorMidlet.NEW_FOLDER);
		addCommand(TresorMidlet.EDIT);
		addCommand(TresorMidlet.DELETE);
		addCommand(TresorMidlet.SORT);
		addCommand(TresorMidlet.SEARCH);
		addCommand(TresorMidlet.MAINTENANCE);
		// Only a folder's entry list has Back; the folder list is the top level.
		if (folder >= 0) {
			addCommand(TresorMidlet.BACK);
		}
		addCommand(TresorMidlet.EXIT);
	}

	static int getDefaultFolderIndex() {
		return defaultFolderIndex;
	}

	/**
	 * Appends one row per entry: its first value with its kind's icon.
	 */
	static void appendEntries(List list, Entry[] entries) {
		for (int i = 0; i < entries.length; i++) {
			// getFieldValue(0) is null for an entry with no values. getKind throws for an unknown
			// kind id.
			list.append(entries[i].getFieldValue(0), entries[i].getKind().getIcon());
		}
	}

	public void refresh() {
		deleteAll();
		PasswordStore store = getMidlet().getStore();
		if (folder < 0) {
			// The title count is of all entries in the store, not of folders.
			setTitle(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "fov-title")
					+ store.getEntries().length);
			String[] folders = store.getCategories();
			// Another store may hold fewer folders than the one last opened.
			if (defaultFolderIndex >= folders.length) {
				defaultFolderIndex = 0;
			}
			for (int i = 0; i < folders.length; i++) {
				append(folders[i], null);
			}
		} else {
			setTitle(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "lis-title"));
			// Kept so that a row index picks the same Entry. Rows are appended one per entry, in
			// order. It is set only when listing a folder.
			entries = store.getEntriesInCategory(folder);
			appendEntries(this, entries);
		}
	}

	/**
	 * Shows the info alert whose title and body are the resources key + "-title" and key + "-body".
	 */
	static void showAlert(TresorMidlet midlet, String key) {
		midlet.show(new Alert(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", key + "-title"),
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", key + "-body"), null, AlertType.INFO));
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		TresorMidlet midlet = getMidlet();
		PasswordStore store = midlet.getStore();
		int sel = getSelectedIndex();

		if (c == TresorMidlet.NEW_PASSWORD) {
			navigateTo(new CategoryChooser(midlet, null));
		} else if (c == TresorMidlet.NEW_FOLDER) {
			// The new folder's index is one past the last existing one.
			navigateTo(new FolderForm(midlet, store.getCategories().length));
		} else if (c == TresorMidlet.SEARCH) {
			navigateTo(new SearchScreen(midlet));
		} else if (c == TresorMidlet.SORT) {
			if (folder < 0) {
				store.sortCategories();
			} else {
				store.sortEntries();
			}
			// A sort is saved at once and then redrawn.
			save(store);
			refresh();
		} else if (c == List.SELECT_COMMAND && folder < 0) {
			// An empty folder is not opened; instead an alert suggests creating an entry.
			if (store.getEntriesInCategory(sel).length == 0) {
				showAlert(midlet, "lis-info-create");
			} else {
				// Remembered so that a new entry's folder choice preselects it.
				defaultFolderIndex = sel;
				navigateTo(new HomeScreen(midlet, sel));
			}
		} else if (c == List.SELECT_COMMAND || c == TresorMidlet.EDIT || c == TresorMidlet.DELETE) {
			// SELECT on the folder list is handled above, so entries[sel] is reached only when
			// listing a folder, where entries is set.
			if (sel < 0) {
				showAlert(midlet, "lis-error-noselection");
			} else if (c == List.SELECT_COMMAND) {
				navigateTo(new EntryViewScreen(midlet, entries[sel]));
			} else if (c == TresorMidlet.EDIT) {
				navigateTo(folder < 0 ? new FolderForm(midlet, sel)
						: new EntryForm(midlet, entries[sel], false));
			} else {
				if (folder < 0) {
					store.removeCategory(sel);
				} else {
					store.removeEntry(entries[sel]);
				}
				save(store);
				refresh();
			}
		}
	}

	public boolean keepsHistory() {
		return true;
	}
}
