package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selveren.pwstore.TresorMidlet;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs TresorMidlet in MicroEmulator in-process, reads the current screen and
 * presses commands on it as a user would. The record store and the file roots live under
 * user.home/.microemulator, which the build points into target/.
 */
final class Emulator {
	static final File HOME = new File(System.getProperty("user.home"), ".microemulator");

	static TresorMidlet midlet;
	private static Displayable pressedOn;

	/**
	 * Starts the MIDlet; a fresh start has no record store. The idle timer of an earlier MIDlet is
	 * stopped first, as a device ends a destroyed MIDlet's threads; left running, it would destroy
	 * whichever MIDlet runs next.
	 */
	static TresorMidlet start(boolean fresh) throws Exception {
		if (midlet != null) {
			// The idle timer is a private field, read by reflection.
			Field timer = TresorMidlet.class.getDeclaredField("idleTimer");
			timer.setAccessible(true);
			((Thread) timer.get(midlet)).interrupt();
		}
		if (fresh) {
			// Without this record file the MIDlet starts on its first-run PIN screen, which
			// createStore awaits.
			new File(HOME, "suite-null/pass.rs").delete();
		}
		// The system class loader makes the MIDlet's classes the test's own. Otherwise the cast
		// below and the instanceof checks on screens would fail.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "file",
				"--impl", "org.microemu.cldc.file.FileSystem", TresorMidlet.class.getName()});
		midlet = (TresorMidlet) MIDletBridge.getCurrentMIDlet();
		// Cleared so that await accepts any screen of the new MIDlet.
		pressedOn = null;
		return midlet;
	}

	static boolean destroyed() {
		// The context is gone once the MIDlet has been destroyed.
		return MIDletBridge.getMIDletContext(midlet) == null;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * Waits until a screen of the type, other than the one last pressed on, is current.
	 */
	static <T> T await(Class<T> type) {
		Displayable d = null;
		// 100 polls of 50 ms, so about five seconds before failing.
		for (int i = 0; i < 100; i++) {
			d = current();
			// Skipping the screen last pressed on keeps await from returning before the press has
			// taken effect. A press that leads back to that same instance therefore times out.
			if (type.isInstance(d) && d != pressedOn) {
				return type.cast(d);
			}
			sleep(50);
		}
		fail("expected " + type.getSimpleName() + ", showing " + describe(d));
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	static String describe(Displayable d) {
		return d instanceof Alert ? "alert " + d.getTitle() + ": " + ((Alert) d).getString()
				: d == null ? "nothing" : d.getClass().getSimpleName() + " " + d.getTitle();
	}

	/**
	 * Waits for an alert with this text.
	 */
	static void awaitAlert(String body) {
		Displayable d = null;
		for (int i = 0; i < 100; i++) {
			d = current();
			// Matches the alert body, not its title.
			if (d instanceof Alert && body.equals(((Alert) d).getString())) {
				return;
			}
			sleep(50);
		}
		fail("expected alert " + body + ", showing " + describe(d));
	}

	static void press(Command c) {
		press(current(), c);
	}

	static void press(Displayable d, Command c) {
		// Calls commandAction on the test thread and records the screen for await.
		pressedOn = d;
		((CommandListener) d).commandAction(c, d);
	}

	static void select(List list, int index) {
		// Selected first, because the screens read getSelectedIndex on SELECT.
		list.setSelectedIndex(index, true);
		press(list, List.SELECT_COMMAND);
	}

	static void select(String row) {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			// The first row whose text matches exactly.
			if (list.getString(i).equals(row)) {
				select(list, i);
				return;
			}
		}
		fail("no row " + row + " in " + describe(list));
	}

	static TextField field(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			// Matches the exact label text, so the tests depend on the English resources.
			if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
				return (TextField) form.get(i);
			}
		}
		fail("no field " + label + " in " + describe(form));
		return null;
	}

	static void enter(String label, String text) {
		field((Form) current(), label).setString(text);
	}

	static String[] rows() {
		List list = (List) current();
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		return rows;
	}

	/**
	 * Creates the store on the first-run screen and waits for the password list.
	 */
	static HomeScreen createStore(String pin) {
		await(NewPinForm.class);
		enter("Create a new numeric PIN:", pin);
		enter("Repeat your new initial PIN:", pin);
		press(TresorMidlet.STORE);
		return await(HomeScreen.class);
	}

	/**
	 * Enters a wrong PIN on a login screen, sees it refused and cleared, then logs in with the
	 * right one.
	 */
	static HomeScreen logIn(Form login, String wrongPin, String pin) {
		field(login, "Enter your numeric PIN:").setString(wrongPin);
		press(login, TresorMidlet.OK);
		awaitAlert("The PIN you entered is wrong. Please retry.");
		// The refused PIN must have been cleared from the field.
		assertEquals("", field(login, "Enter your numeric PIN:").getString());
		field(login, "Enter your numeric PIN:").setString(pin);
		press(login, TresorMidlet.OK);
		return await(HomeScreen.class);
	}

	/**
	 * Adds an entry of the kind from the password list, into the folder preselected, and waits
	 * for the folder list.
	 */
	static HomeScreen addEntry(String kind, String... values) {
		press(TresorMidlet.NEW_PASSWORD);
		await(CategoryChooser.class);
		select(kind);
		EntryForm form = await(EntryForm.class);
		for (int i = 0; i < values.length; i++) {
			// Values go to fields by position. Passing more values than the kind has fields
			// throws.
			EntryForm.getFields(form)[i].setString(values[i]);
		}
		press(TresorMidlet.STORE);
		return await(HomeScreen.class);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
