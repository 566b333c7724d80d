/*
 * Tests search end to end through the search screens, and then the two query classes directly on a
 * hand-filled entry. SearchFilter matches the whole query as one case-insensitive substring of any
 * non-secret field. PartialMatchQuery matches if any one word of the query is found in a
 * non-secret field. Secret fields are never searched.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import com.selveren.pwstore.TresorMidlet;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Search, and the rules of its filters.
 */
public class SearchTest {
	/**
	 * Searches again from the search form, which Back on the results returns to.
	 */
	private static SearchResultScreen search(String query) {
		// Waits for the search form before typing, so it works both after Search and after Back
		// from results.
		await(SearchScreen.class);
		enter("Search string:", query);
		press(TresorMidlet.OK);
		return await(SearchResultScreen.class);
	}

	@Test
	public void searchListsMatchesThenPartialMatchesAndOpensThem() throws Exception {
		start(true);
		createStore("12345");
		addEntry("Web login", "shop.example", "Ann", "hidden");
		addEntry("WLAN", "HomeNet", "psk");

		press(TresorMidlet.SEARCH);
		// Matching ignores case, and the results screen is titled with the query.
		SearchResultScreen results = search("ANN");
		assertEquals("ANN", results.getTitle());
		assertArrayEquals(new String[] {"shop.example"}, rows());
		select("shop.example");
		assertEquals("shop.example", ((StringItem) await(EntryViewScreen.class).get(1)).getText());
		press(TresorMidlet.BACK);
		// Back from a viewed entry returns to the same results instance.
		assertSame(results, await(SearchResultScreen.class));

		press(TresorMidlet.BACK);
		search("net shop");
		// Neither entry contains "net shop" whole, but each contains one of its words.
		assertArrayEquals(new String[] {"shop.example", "HomeNet"}, rows());
		press(TresorMidlet.BACK);
		search("hidden");
		// "hidden" is only in the password field, so nothing is found.
		assertEquals(0, rows().length);
	}

	@Test
	public void filtersIgnoreCaseSkipSecretsAndSearchValuesBeyondTheKind() {
		// In kind 1 field 1 holds the secret. Field 2 is set beyond the kind's fields, and it is
		// still searched.
		Entry wlan = new Entry(1, 0);
		wlan.setFieldValue(0, "HomeNet");
		wlan.setFieldValue(1, "secretpsk");
		wlan.setFieldValue(2, "Extra");
		assertTrue(new SearchFilter("homenet").matches(wlan));
		assertTrue(new SearchFilter("xtr").matches(wlan));
		assertFalse(new SearchFilter("secret").matches(wlan));
		// Both words are present, but not as one substring, so SearchFilter does not match.
		assertFalse(new SearchFilter("homenet extra").matches(wlan));
		// The double space does not prevent a match; "EXTRA" alone is enough.
		assertTrue(new PartialMatchQuery("nothing  EXTRA").matches(wlan));
		// "secretpsk" is only in the secret field and "other" is nowhere, so no word matches.
		assertFalse(new PartialMatchQuery("secretpsk other").matches(wlan));
	}
}
