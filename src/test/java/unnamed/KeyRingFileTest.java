/*
 * Tests export and import of the key ring through the emulated file system, and the file browser
 * used to choose the path. Before each test a fresh store with PIN 12345 and one Free form entry
 * is created, and the keys directory on the host disk is emptied. browse() goes from the
 * maintenance screen into the browser and down to c/. The tests then read or write files directly
 * under DIR to compare the disk with what the app shows and loads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static unnamed.Emulator.*;

import com.selveren.pwstore.TresorMidlet;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;

/**
 * Export and import of the key ring through JSR-75 files, and the file browser.
 */
public class KeyRingFileTest {
	/**
	 * The app sees this host folder as c/keys/. Its grandparent is the folder whose subdirectories
	 * the browser lists as roots.
	 */
	private static final File DIR = new File(HOME, "filesystem/c/keys");

	@Before
	public void createStoreAndDirectory() throws Exception {
		start(true);
		createStore("12345");
		addEntry("Free form", "exported", "text");
		// listFiles returns null while the directory does not exist yet, hence the null check in
		// the loop. Files left by an earlier test would otherwise appear as extra rows.
		File[] old = DIR.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// Recreated after clearing so that c/ always lists keys/.
		DIR.mkdirs();
	}

	/**
	 * Polls the current rows until they equal the expected ones in any order, up to 100 tries 50
	 * ms apart, which is about five seconds. The caller's array is sorted in place, and a failure
	 * reports the last rows seen.
	 */
	private static void awaitRows(String... expected) {
		Arrays.sort(expected);
		String[] rows = null;
		for (int i = 0; i < 100; i++) {
			rows = rows();
			Arrays.sort(rows);
			if (Arrays.equals(expected, rows)) {
				return;
			}
			sleep(50);
		}
		fail("rows " + Arrays.toString(rows));
	}

	/**
	 * The roots are the directories under the file system folder.
	 */
	private static void awaitRoots() {
		// Roots come from the real directory listing, each with a trailing slash added as the
		// browser shows directories, so adding a folder on disk does not break the check.
		String[] roots = DIR.getParentFile().getParentFile().list();
		for (int i = 0; i < roots.length; i++) {
			roots[i] += "/";
		}
		awaitRows(roots);
	}

	/**
	 * Leaves the browser showing the content of c/. After setup that is exactly ".." and "keys/",
	 * and any other entry fails awaitRows.
	 */
	private static FileBrowser browse(Command command) {
		press(TresorMidlet.MAINTENANCE);
		await(MaintenanceScreen.class);
		press(command);
		FileBrowser browser = await(FileBrowser.class);
		awaitRoots();
		select("c/");
		awaitRows("..", "keys/");
		return browser;
	}

	@Test
	public void exportWritesTheEncryptedStoreAndShowsItsSizeAndMd5() throws Exception {
		assertEquals("Choose directory to export to", browse(TresorMidlet.EXPORT).getTitle());
		select("keys/");
		awaitRows("..");
		press(TresorMidlet.OK);
		ExportHandler form = await(ExportHandler.class);
		// The form names the chosen directory relative to the roots, not the host path.
		assertEquals("c/keys/", field(form, "Selected directory path").getString());
		enter("Please enter the filename to export to", "ring.bin");
		press(TresorMidlet.OK);
		awaitAlert("Exported succcessfully.");

		// The file is read back from the host disk and must decrypt with the store's PIN to the
		// entry added in setup.
		byte[] bytes = Files.readAllBytes(new File(DIR, "ring.bin").toPath());
		assertEquals("exported", Kind.decrypt("12345", bytes).getEntries()[0].getFieldValue(0));
		// Form items 2 and 3 show the byte count and the MD5 hex of exactly what was written.
		assertEquals(Integer.toString(bytes.length), ((StringItem) form.get(2)).getText());
		// Signum 1 keeps the digest positive, and %032x pads the leading zeros that BigInteger
		// drops; a digest starting with byte 0x00 would otherwise print only 30 digits.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		assertEquals(md5, ((StringItem) form.get(3)).getText());
	}

	@Test
	public void importReplacesTheStoreWithTheFilesUnderItsPin() throws Exception {
		// Kind.encrypt takes no PIN, so the file is keyed by the 55555 given here. The import
		// below succeeds with 55555 and fails with 12345.
		PasswordStore other = new PasswordStore("General", "55555");
		other.setCategory(1, "Imported");
		for (int i = 0; i < 2; i++) {
			// Kind 6 reads back as Free form in PasswordStoreTest, and category 1 is the folder
			// Imported.
			Entry entry = new Entry(6, 1);
			entry.setFieldValue(0, "returned " + i);
			other.addEntry(entry);
		}
		Files.write(new File(DIR, "ring.bin").toPath(), Kind.encrypt(other));
		// A file in any other format, used to provoke the format alert.
		Files.write(new File(DIR, "notes.txt").toPath(), "not a key ring".getBytes("UTF-8"));

		assertEquals("Choose file to import from", browse(TresorMidlet.IMPORT).getTitle());
		select("keys/");
		// Files are listed whatever their content; the browser does not filter them.
		awaitRows("..", "ring.bin", "notes.txt");
		select("notes.txt");
		ImportHandler form = await(ImportHandler.class);
		enter("Please enter the PIN of the imported file", "55555");
		press(TresorMidlet.OK);
		awaitAlert("The format of the file you selected was not recognized. "
				+ "Can only read files written by this application.");

		// After the format alert the import form is left through Cancel, so the file is chosen
		// again from a new browser.
		press(form, TresorMidlet.CANCEL);
		await(HomeScreen.class);
		browse(TresorMidlet.IMPORT);
		select("keys/");
		awaitRows("..", "ring.bin", "notes.txt");
		select("ring.bin");
		form = await(ImportHandler.class);
		assertEquals("c/keys/ring.bin", form.getText());
		// 12345 is the PIN of the running store, not of the file.
		field(form, "Please enter the PIN of the imported file").setString("12345");
		press(form, TresorMidlet.OK);
		awaitAlert("The PIN you entered is wrong. Please retry.");
		field(form, "Please enter the PIN of the imported file").setString("55555");
		press(form, TresorMidlet.OK);
		assertEquals("Folders. Entries: 2", await(HomeScreen.class).getTitle());
		select("Imported");
		await(HomeScreen.class);
		assertArrayEquals(new String[] {"returned 0", "returned 1"}, rows());
		assertEquals(2, CbcCipher.loadLatest("55555").getEntries().length);
	}

	@Test
	public void browserOpensDirectoriesAndRefusesTheWrongChoice() throws Exception {
		// The single byte is never read; only the presence of a file matters here.
		Files.write(new File(DIR, "ring.bin").toPath(), new byte[] {1});
		FileBrowser browser = browse(TresorMidlet.EXPORT);
		select("keys/");
		awaitRows("..", "ring.bin");
		// Reflection into the emulator's file connection implementation for the c/ root checks its
		// private openConnection list. After listing keys/, no connection is left in it.
		Object files = ImplFactory.getCGFImplementation("file:///c/");
		Field open = files.getClass().getDeclaredField("openConnection");
		open.setAccessible(true);
		assertEquals(0, ((List<?>) open.get(files)).size());
		select("ring.bin");
		// The export browser accepts only a directory, so picking a file raises this alert.
		awaitAlert("You need to chose a directory.");
		press(browser, TresorMidlet.CANCEL);
		await(HomeScreen.class);

		browser = browse(TresorMidlet.IMPORT);
		// ".." from c/ goes back to the roots. Pressing OK there in the import browser alerts,
		// because no file is chosen.
		select("..");
		awaitRoots();
		press(browser, TresorMidlet.OK);
		awaitAlert("You need to chose a file.");
	}
}
