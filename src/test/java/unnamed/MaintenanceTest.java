/*
 * Covers the maintenance screen: its statistics, changing the PIN, reverting to an earlier save,
 * deleting backups, and how many saved versions CbcCipher keeps and loads. Setup creates a store
 * under PIN 12345 and adds one entry. This yields two saves, which the stats report as two
 * revertable backups. Each test drives the screens through the Emulator helpers and then checks
 * the result through CbcCipher.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.Emulator.*;

import com.selveren.pwstore.TresorMidlet;

import java.util.Arrays;
import java.util.Date;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

/**
 * Maintenance stats, change PIN, revert and delete backups; and the rules of the
 * saved versions.
 */
public class MaintenanceTest {
	@Before
	public void createStoreWithOneEntry() throws Exception {
		start(true);
		createStore("12345");
		addEntry("Free form", "note", "text");
	}

	/**
	 * Joins label and text of every item. A null label is printed as "null", which is why the
	 * first expected line starts with it.
	 */
	private static String[] stats() {
		MaintenanceScreen screen = await(MaintenanceScreen.class);
		String[] lines = new String[screen.size()];
		for (int i = 0; i < lines.length; i++) {
			StringItem item = (StringItem) screen.get(i);
			lines[i] = item.getLabel() + item.getText();
		}
		return lines;
	}

	@Test
	public void statsDescribeTheStore() throws Exception {
		press(TresorMidlet.MAINTENANCE);
		String[] lines = stats();
		PasswordStore store = midlet.getStore();
		// The expected time uses the same formatter as the entry view. The expected length is that
		// of the store encrypted again in the test.
		assertArrayEquals(new String[] {"nullPassword storage stats", "Entries: 1", "Folders: 1",
				"Written at: " + EntryViewScreen.formatTimestamp(store.getDate()),
				"File length: " + Kind.encrypt(store).length, "Revertable backups: 2"}, lines);
	}

	@Test
	public void pinIsChangedOnlyWithTheRightOldPin() throws Exception {
		press(TresorMidlet.MAINTENANCE);
		await(MaintenanceScreen.class);
		press(TresorMidlet.CHANGEPIN);
		ChangePinScreen form = await(ChangePinScreen.class);
		String[] labels = {"Enter your old PIN:", "Create a new numeric PIN:", "Repeat your new initial PIN:"};
		// The old PIN is wrong and the new pair matches, so only the old PIN check can reject.
		String[] wrong = {"99999", "67890", "67890"};
		for (int i = 0; i < 3; i++) {
			field(form, labels[i]).setString(wrong[i]);
		}
		press(TresorMidlet.STORE);
		awaitAlert("The old PIN is wrong.");
		for (int i = 0; i < 3; i++) {
			// All three fields are cleared after a rejection, not only the old PIN.
			assertEquals("", field(form, labels[i]).getString());
		}
		String[] right = {"12345", "67890", "67890"};
		for (int i = 0; i < 3; i++) {
			field(form, labels[i]).setString(right[i]);
		}
		press(form, TresorMidlet.STORE);
		await(MaintenanceScreen.class);

		press(TresorMidlet.EXIT);
		// The store is kept across the restart. The login passes the old 12345 and then 67890, and
		// the store opens with its one entry.
		start(false);
		assertEquals("Folders. Entries: 1", logIn(await(LoginScreen.class), "12345", "67890").getTitle());
	}

	@Test
	public void revertOpensAnOlderSaveWithItsPin() throws Exception {
		select("General");
		await(HomeScreen.class);
		// Deleting the entry causes a third save, so three timestamps exist: creation without
		// entries, after addEntry, and after the delete.
		press(TresorMidlet.DELETE);
		long[] times = CbcCipher.getTimestamps();
		long[] sorted = times.clone();
		Arrays.sort(sorted);
		int withEntry = Arrays.asList(box(times)).indexOf(sorted[1]);

		press(TresorMidlet.MAINTENANCE);
		await(MaintenanceScreen.class);
		press(TresorMidlet.REVERT);
		RevertScreen revert = await(RevertScreen.class);
		assertEquals("Revert to historic", revert.getTitle());
		assertEquals(3, revert.size());
		assertEquals(EntryViewScreen.formatTimestamp(new Date(times[withEntry])), revert.getString(withEntry));
		select(revert, withEntry);
		// The reverted save opens with its own PIN 12345 and shows the entry again.
		assertEquals("Folders. Entries: 1", logIn(await(LoginForm.class), "54321", "12345").getTitle());

		press(TresorMidlet.MAINTENANCE);
		await(MaintenanceScreen.class);
		press(TresorMidlet.REVERT);
		// Choosing a save and then cancelling the login returns home.
		select(await(RevertScreen.class), 0);
		await(LoginForm.class);
		press(TresorMidlet.CANCEL);
		await(HomeScreen.class);
	}

	/**
	 * Copies into Long objects so the values can be searched with List.indexOf.
	 */
	private static Long[] box(long[] values) {
		Long[] boxed = new Long[values.length];
		for (int i = 0; i < values.length; i++) {
			boxed[i] = values[i];
		}
		return boxed;
	}

	@Test
	public void deleteBackupsKeepsTheNewestSave() throws Exception {
		press(TresorMidlet.MAINTENANCE);
		await(MaintenanceScreen.class);
		press(TresorMidlet.DELETE_BACKUPS);
		// Only the newest save remains, and it still holds the entry.
		assertEquals("Revertable backups: 1", stats()[5]);
		assertEquals(1, CbcCipher.getTimestamps().length);
		assertEquals(1, CbcCipher.loadLatest("12345").getEntries().length);
	}

	@Test
	public void atMostFourVersionsAreKeptAndEachCanBeLoaded() throws Exception {
		PasswordStore store = midlet.getStore();
		for (int i = 2; i <= 4; i++) {
			store.setCategory(1, "version " + i);
			// Keeps the saves apart in time so that each gets its own timestamp.
			sleep(5);
			CbcCipher.save(store);
		}
		long[] times = CbcCipher.getTimestamps();
		assertEquals(4, times.length);
		assertEquals("version 4", CbcCipher.loadLatest("12345").getCategories()[1]);
		Arrays.sort(times);
		// After sorting, times[0] is setup's second save, which has only General, and times[1] is
		// "version 2".
		assertEquals("version 2", CbcCipher.load("12345", times[1]).getCategories()[1]);
		assertEquals(1, CbcCipher.load("12345", times[0]).getCategories().length);
		// A timestamp matching no save loads null rather than the nearest one.
		assertNull(CbcCipher.load("12345", times[0] - 1));
		try {
			// A wrong PIN throws instead of returning null.
			CbcCipher.load("54321", times[1]);
			fail("opened");
		} catch (WrongPinException e) {
			assertTrue(e.getMessage().endsWith("PIN is wrong"));
		}
	}
}
