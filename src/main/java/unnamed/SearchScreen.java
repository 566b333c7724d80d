/*
 * Search form with a single text field. On OK the store is filtered with a SearchFilter first, and
 * only when that finds nothing with a PartialMatchQuery. The results and the query go to a
 * SearchResultScreen. keepsHistory returns true, so BACK can return here.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * Search form.
 *
 * 
 */
final class SearchScreen extends BaseForm implements FormListener {

	private final TextField searchField;

	/**
	 * Create new search form.
	 * @param midlet the main MIDlet class.
	 */
	public SearchScreen(final TresorMidlet midlet) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "sea-title"));

		this.searchField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources",
				"sea-string"), null, 256, TextField.ANY);
		this.append(this.searchField);

		addCommand(TresorMidlet.OK);
		addCommand(TresorMidlet.CANCEL);
	}

	public Item getFocusItem() {
		return this.searchField;
	}

	public void commandAction(final Command c, final Displayable d) {
		super.commandAction(c, d);
		Entry[] result;

		if (c == TresorMidlet.OK) {
			String s = this.searchField.getString();
			SearchFilter sf = new SearchFilter(s);
			result = this.getMidlet().getStore().filter(sf);
			// The partial-match query runs only when the first filter returns no entries.
			if (result.length == 0) {
				PartialMatchQuery pmq = new PartialMatchQuery(s);
				result = this.getMidlet().getStore().filter(pmq);
			}
			// The result screen opens even when both filters return nothing.
			this.navigateTo(new SearchResultScreen(this.getMidlet(), result, s));
		}
	}
  
	public boolean keepsHistory() {
		return true;
	}
}
