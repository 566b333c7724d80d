/*
 * Exercises the password list through the emulated UI: the folder list and its entry count, new
 * and edited entries, changing an entry's kind, the secret generator, deleting entries and
 * folders, and sorting. Setup creates an empty store under PIN 12345 with only the folder General.
 * After an action, saved() loads the latest save, so the tests check both what the screens show
 * and what was written.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import com.selveren.pwstore.TresorMidlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/**
 * The password list, its entries and folders.
 */
public class PasswordListTest {
	@Before
	public void createStore() throws Exception {
		start(true);
		Emulator.createStore("12345");
	}

	/**
	 * Reads the store back from its latest save rather than from memory.
	 */
	private static PasswordStore saved() throws Exception {
		return CbcCipher.loadLatest("12345");
	}

	private static void newFolder(String name) {
		press(TresorMidlet.NEW_FOLDER);
		await(FolderForm.class);
		// The folder is appended after General, so the first new folder gets index 1.
		enter("New folder name:", name);
		press(TresorMidlet.STORE);
		await(HomeScreen.class);
	}

	/**
	 * Opens the entry's view from the folder General.
	 */
	private static EntryViewScreen view(String row) {
		// Every entry in this class that is viewed was added to General, which is why the folder
		// is fixed here.
		select("General");
		await(HomeScreen.class);
		select(row);
		return await(EntryViewScreen.class);
	}

	@Test
	public void foldersShowTheEntryCountAndOpenTheirEntries() {
		addEntry("Web login", "shop.example", "ann", "pw");
		HomeScreen folders = addEntry("WLAN", "HomeNet", "psk");
		assertEquals("Folders. Entries: 2", folders.getTitle());
		select("General");
		assertEquals("Password list", await(HomeScreen.class).getTitle());
		// A folder's rows are the first field of each entry, in the order they were added.
		assertArrayEquals(new String[] {"shop.example", "HomeNet"}, rows());
		press(TresorMidlet.BACK);
		// Back returns to the very same folder list instance, not a new one.
		assertSame(folders, await(HomeScreen.class));
		assertArrayEquals(new String[] {"General"}, rows());
	}

	@Test
	public void newEntryGoesToTheChosenFolderWithProposedValues() throws Exception {
		newFolder("Work");
		press(TresorMidlet.NEW_PASSWORD);
		assertEquals("New entry kind", await(CategoryChooser.class).getTitle());
		select("Web login");
		EntryForm form = await(EntryForm.class);
		TextField[] fields = EntryForm.getFields(form);
		// For the store's first entry the user field stays empty, and the password field is
		// prefilled with an 8-character proposal.
		assertEquals("", fields[1].getString());
		assertEquals("Password (proposal)", fields[2].getLabel());
		String generated = fields[2].getString();
		assertEquals(8, generated.length());
		fields[0].setString("shop.example");
		fields[1].setString("ann");
		((ChoiceGroup) form.getFocusItem()).setSelectedIndex(1, true);
		press(TresorMidlet.STORE);
		await(HomeScreen.class);
		Entry saved = saved().getEntries()[0];
		assertEquals(1, saved.getCategory());
		// Values are saved in field order, with the proposed password kept as it was.
		assertArrayEquals(new String[] {"shop.example", "ann", generated}, saved.getFieldValues());

		select("Work");
		await(HomeScreen.class);
		press(TresorMidlet.NEW_PASSWORD);
		await(CategoryChooser.class);
		select("Web login");
		form = await(EntryForm.class);
		fields = EntryForm.getFields(form);
		// A new entry made from inside Work has Work preselected. The user is proposed from the
		// previous entry, "ann", but the URL is not.
		assertEquals(1, ((ChoiceGroup) form.getFocusItem()).getSelectedIndex());
		assertEquals("User (proposal)", fields[1].getLabel());
		assertEquals("ann", fields[1].getString());
		assertEquals("", fields[0].getString());
	}

	@Test
	public void entryIsViewedAndEdited() throws Exception {
		addEntry("Web login", "shop.example", "ann", "pw");
		EntryViewScreen view = view("shop.example");
		// Item 0 is skipped, and the rest are read as label=text.
		String[] shown = new String[view.size() - 1];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = view.get(i + 1).getLabel() + "=" + ((StringItem) view.get(i + 1)).getText();
		}
		assertEquals("URL=shop.example", shown[0]);
		assertEquals("User=ann", shown[1]);
		assertEquals("Password=pw", shown[2]);
		assertTrue(shown[3].startsWith("Modified at="));
		assertTrue(shown[4].startsWith("Created at="));

		press(TresorMidlet.EDIT);
		EntryForm form = await(EntryForm.class);
		assertEquals("Edit entry", form.getTitle());
		EntryForm.getFields(form)[1].setString("bob");
		press(TresorMidlet.STORE);
		await(HomeScreen.class);
		// Only the User field changed; URL and password are kept.
		assertArrayEquals(new String[] {"shop.example", "bob", "pw"}, saved().getEntries()[0].getFieldValues());
	}

	@Test
	public void changingTheKindKeepsValuesByPosition() throws Exception {
		addEntry("Web login", "host.example", "ann", "pw");
		view("host.example");
		press(TresorMidlet.EDIT);
		await(EntryForm.class);
		press(TresorMidlet.CHANGE_KIND);
		CategoryChooser chooser = await(CategoryChooser.class);
		assertEquals("Change entry kind", chooser.getTitle());
		// The chooser preselects the entry's current kind.
		assertEquals("Web login", chooser.getString(chooser.getSelectedIndex()));
		select("Computer login");
		EntryForm form = await(EntryForm.class);
		TextField[] fields = EntryForm.getFields(form);
		// Values move by position: the URL becomes the Hostname, and user and password stay in
		// fields 1 and 2.
		assertEquals("Hostname", fields[0].getLabel());
		assertEquals("host.example", fields[0].getString());
		assertEquals("ann", fields[1].getString());
		assertEquals("pw", fields[2].getString());
		press(TresorMidlet.STORE);
		await(HomeScreen.class);
		assertEquals("Computer login", saved().getEntries()[0].getKind().getName());
	}

	@Test
	public void generatedSecretFillsTheSecretField() {
		press(TresorMidlet.NEW_PASSWORD);
		await(CategoryChooser.class);
		// For an EC card the generator starts at length 4, gives digits only, and its result goes
		// into field 3.
		select("EC card");
		EntryForm form = await(EntryForm.class);
		press(TresorMidlet.GENERATE);
		await(PasswordEditScreen.class);
		assertEquals("4", field((PasswordEditScreen) current(), "Character length:").getString());
		press(TresorMidlet.GENERATE);
		String secret = field((PasswordEditScreen) current(), "Generated String:").getString();
		assertTrue(secret, secret.matches("[0-9]{4}"));
		press(TresorMidlet.OK);
		assertSame(form, await(EntryForm.class));
		assertEquals(secret, EntryForm.getFields(form)[3].getString());

		press(TresorMidlet.CANCEL);
		await(HomeScreen.class);
		press(TresorMidlet.NEW_PASSWORD);
		await(CategoryChooser.class);
		select("Web login");
		form = await(EntryForm.class);
		press(TresorMidlet.GENERATE);
		PasswordEditScreen generator = await(PasswordEditScreen.class);
		// With an empty length, generating and OK leave the generator on screen instead of
		// returning to the form.
		field(generator, "Character length:").setString("");
		press(generator, TresorMidlet.GENERATE);
		press(generator, TresorMidlet.OK);
		assertSame(generator, current());
		field(generator, "Character length:").setString("12");
		press(generator, TresorMidlet.GENERATE);
		secret = field(generator, "Generated String:").getString();
		// Twelve characters drawn from letters and the digits 1 to 9, without 0.
		assertTrue(secret, secret.matches("[a-zA-Z1-9]{12}"));
		press(generator, TresorMidlet.OK);
		assertEquals(secret, EntryForm.getFields(await(EntryForm.class))[2].getString());
	}

	@Test
	public void deletedEntryIsGoneAndAnEmptyListHasNothingToDelete() throws Exception {
		addEntry("Free form", "note", "text");
		select("General");
		await(HomeScreen.class);
		press(TresorMidlet.DELETE);
		// The removed entry is gone from the list and from the save.
		assertEquals(0, rows().length);
		assertEquals(0, saved().getEntries().length);
		// On an empty list, Delete alerts instead of removing anything.
		press(TresorMidlet.DELETE);
		awaitAlert("You must select an existing entry to do that.");
	}

	@Test
	public void foldersAreAddedRenamedAndDeleted() throws Exception {
		newFolder("Work");
		List folders = (List) current();
		// Index 1 is Work, and Edit opens it with its current name.
		folders.setSelectedIndex(1, true);
		press(TresorMidlet.EDIT);
		FolderForm form = await(FolderForm.class);
		assertEquals("Work", field(form, "New folder name:").getString());
		field(form, "New folder name:").setString("Office");
		press(TresorMidlet.STORE);
		folders = await(HomeScreen.class);
		assertArrayEquals(new String[] {"General", "Office"}, saved().getCategories());

		select("Office");
		// Opening an empty folder shows this alert.
		awaitAlert("You must create entries to start.");
		press(folders, TresorMidlet.NEW_PASSWORD);
		await(CategoryChooser.class);
		select("Free form");
		EntryForm entryForm = await(EntryForm.class);
		EntryForm.getFields(entryForm)[0].setString("note");
		((ChoiceGroup) entryForm.getFocusItem()).setSelectedIndex(1, true);
		press(TresorMidlet.STORE);
		List list = await(HomeScreen.class);
		// Deleting folder 1 moves its entry to General, category 0, and leaves General as the only
		// folder.
		list.setSelectedIndex(1, true);
		press(TresorMidlet.DELETE);
		assertArrayEquals(new String[] {"General"}, rows());
		assertEquals(0, saved().getEntries()[0].getCategory());
		list.setSelectedIndex(0, true);
		// General, at index 0, cannot be deleted.
		press(TresorMidlet.DELETE);
		assertArrayEquals(new String[] {"General"}, saved().getCategories());
	}

	@Test
	public void sortOrdersFoldersAndEntriesIgnoringCase() throws Exception {
		newFolder("b");
		newFolder("C");
		newFolder("a");
		press(TresorMidlet.SORT);
		// General stays first, and the rest are ordered ignoring case, so C follows b. The saved
		// folder order matches.
		assertArrayEquals(new String[] {"General", "a", "b", "C"}, rows());
		assertArrayEquals(new String[] {"General", "a", "b", "C"}, saved().getCategories());

		addEntry("Free form", "beta");
		addEntry("Free form", "Alpha");
		select("General");
		await(HomeScreen.class);
		press(TresorMidlet.SORT);
		// The entry order is saved as sorted, not only shown.
		assertArrayEquals(new String[] {"Alpha", "beta"}, rows());
		assertEquals("Alpha", saved().getEntries()[0].getFieldValue(0));

		press(TresorMidlet.DELETE);
		press(TresorMidlet.DELETE);
		// Sorting an empty list must not bring up a screen titled Exception.
		press(TresorMidlet.SORT);
		assertEquals(0, rows().length);
		assertNotEquals("Exception", current().getTitle());
	}
}
