/*
 * HomeScreen.appendEntries adds one row per entry in array order, so the selected index picks the
 * entry from the kept array to open in an EntryViewScreen.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The entries a search found, titled with the query; selecting one views it.
 */
final class SearchResultScreen extends BaseListScreen {
	private final Entry[] entries;

	SearchResultScreen(TresorMidlet midlet, Entry[] entries, String query) {
		super(midlet, query, List.IMPLICIT);
		this.entries = entries;
		HomeScreen.appendEntries(this, entries);
		addCommand(TresorMidlet.BACK);
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		// A select with no row chosen gives index -1 and does nothing.
		if (c == List.SELECT_COMMAND && getSelectedIndex() >= 0) {
			navigateTo(new EntryViewScreen(getMidlet(), entries[getSelectedIndex()]));
		}
	}

	public boolean keepsHistory() {
		return true;
	}
}
