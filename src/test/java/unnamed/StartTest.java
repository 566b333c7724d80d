/*
 * Tests the MIDlet's start and end: creating the first PIN, logging in again after a restart and
 * after a pause, shutdown after idle time, and Exit. Each test starts the MIDlet through the
 * Emulator helpers and drives it with the same commands a user would. Only the idle test reaches
 * into private fields, to shorten the timeout.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import com.selveren.pwstore.TresorMidlet;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * First-run PIN creation, login, idle shutdown and exit.
 */
public class StartTest {
	private static final String CREATE = "Create a new numeric PIN:";
	private static final String REPEAT = "Repeat your new initial PIN:";

	@Test
	public void firstRunCreatesTheStoreOnceThePinsAreValid() throws Exception {
		start(true);
		NewPinForm form = await(NewPinForm.class);
		assertEquals("Initial PIN creation", form.getTitle());
		// Each row is the new PIN, its repeat, and the expected alert. In the last row the PINs
		// are both short and different, and the length message wins.
		String[][] rejected = {{"12345", "12346", "The PINs you entered don't match. Please re-enter both."},
				{"1234", "1234", "The PINs you entered are too short. Minimum size is 5"},
				{"123", "124", "The PINs you entered are too short. Minimum size is 5"}};
		for (int i = 0; i < rejected.length; i++) {
			field(form, CREATE).setString(rejected[i][0]);
			field(form, REPEAT).setString(rejected[i][1]);
			press(form, TresorMidlet.STORE);
			awaitAlert(rejected[i][2]);
			assertEquals("", field(form, CREATE).getString());
			assertEquals("", field(form, REPEAT).getString());
		}
		// No rejected attempt creates a store.
		assertFalse(CbcCipher.hasStore());

		field(form, CREATE).setString("12345");
		field(form, REPEAT).setString("12345");
		press(form, TresorMidlet.STORE);
		HomeScreen home = await(HomeScreen.class);
		assertEquals("Folders. Entries: 0", home.getTitle());
		assertArrayEquals(new String[] {"General"}, rows());
		// The new store is saved with General as its only folder.
		assertArrayEquals(new String[] {"General"}, CbcCipher.loadLatest("12345").getCategories());
	}

	@Test
	public void loginOpensTheLatestSaveAndRejectsAWrongPin() throws Exception {
		start(true);
		createStore("24680");
		press(TresorMidlet.NEW_FOLDER);
		await(FolderForm.class);
		enter("New folder name:", "Work");
		press(TresorMidlet.STORE);
		await(HomeScreen.class);
		press(TresorMidlet.EXIT);
		assertTrue(destroyed());

		// Restarting keeps the saved store, shown by the folder Work.
		start(false);
		logIn(await(LoginScreen.class), "13579", "24680");
		assertArrayEquals(new String[] {"General", "Work"}, rows());

		// Paused and resumed, the MIDlet asks for the PIN again.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		logIn(await(LoginScreen.class), "13579", "24680");
	}

	@Test
	public void idleMidletIsDestroyedButEditsAndCommandsKeepItAlive() throws Exception {
		TresorMidlet midlet = start(true);
		NewPinForm form = await(NewPinForm.class);
		// Reflection shortens the private idle timeout to 2.5 s so the test runs quickly.
		Field timerField = TresorMidlet.class.getDeclaredField("idleTimer");
		timerField.setAccessible(true);
		Object timer = timerField.get(midlet);
		Field timeout = timer.getClass().getDeclaredField("timeoutMillis");
		timeout.setAccessible(true);
		timeout.setLong(timer, 2500L);

		// Four 1 s gaps alternate a field change and an OK command. Each gap is under 2.5 s, so
		// both kinds of event must reset the timer.
		for (int i = 0; i < 4; i++) {
			sleep(1000);
			if (i % 2 == 0) {
				field(form, CREATE).notifyStateChanged();
			} else {
				press(form, TresorMidlet.OK);
			}
		}
		assertFalse(destroyed());
		// 4.5 s without input exceeds the 2.5 s timeout.
		sleep(4500);
		assertTrue(destroyed());
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		start(true);
		await(NewPinForm.class);
		press(TresorMidlet.EXIT);
		assertTrue(destroyed());
	}
}
