/*
 * Keeps one shared navigation history and turns the application-wide commands into screen changes.
 * navigate pushes the current screen when it keeps history, dropping the oldest so at most five
 * remain, or clears the whole history otherwise, then shows the next screen. BACK pops the most
 * recent screen, refreshing it if it is Refreshable, or shows a new HomeScreen when the history is
 * empty. saveStore and DELETE_BACKUPS report store errors through showException instead of
 * throwing them.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import java.util.Stack;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Navigator class.
 * This class takes care of remembering the navigation history. Prominent
 * feature is the back command. Navigator remembers the last 5 screens in
 * a stack and returns the user to the previous screen or to the home screen.
 *
 */
final class Navigator {

	private static Navigator instance;

	private Stack history;
  
	private Navigator() {
		history = new Stack();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized Navigator getInstance() {
		if (Navigator.instance == null) {
			Navigator.instance = new Navigator();
		}
		return Navigator.instance;
	}
  
	static void saveStore(final TresorMidlet midlet, final PasswordStore s) {
		try {
			CbcCipher.save(s);
		} catch (Exception ex) {
			midlet.showException(ex);
		}
	}
  
	final void handleCommand(final TresorMidlet midlet, final Command c) {
		midlet.trigger();

		if (c == TresorMidlet.EXIT) {
			midlet.destroyApp(true);
		}
    
    
		if (c == TresorMidlet.BACK) {
			// When the history is empty, BACK falls back to a new home screen.
			if (!this.history.isEmpty()) {
				Object scr = this.history.pop();
				// Refreshing before showing lets the earlier screen reflect changes made on later
				// screens.
				if (scr instanceof Refreshable) {
					((Refreshable) scr).refresh();
				}
				midlet.show((Displayable) scr);
			} else {
				midlet.show(new HomeScreen(midlet));
			}
		}
    
		if (c == TresorMidlet.CANCEL) {
			// Go to the home screen instead of going back.
			midlet.show(new HomeScreen(midlet));
		}

		if (c == TresorMidlet.CHANGEPIN) {
			midlet.show(new ChangePinScreen(midlet));
		}

		if (c == TresorMidlet.REVERT) {
			midlet.show(new RevertScreen(midlet));
		}

		if (c == TresorMidlet.MAINTENANCE) {
			midlet.show(new MaintenanceScreen(midlet));
		}

		if (c == TresorMidlet.DELETE_BACKUPS) {
			try {
				CbcCipher.trimHistory(1);
				midlet.show(new MaintenanceScreen(midlet));
			} catch (Exception ex) {
				midlet.showException(ex);
			}
		}

		if (c == TresorMidlet.EXPORT) {
			ExportHandler eh = new ExportHandler(midlet);
			midlet.show(new FileBrowser(midlet,
					ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "lis-choose-dir-title"),
					true,
					eh.getStartPath(),
					eh));
		}
		if (c == TresorMidlet.IMPORT) {
			ImportHandler eh = new ImportHandler(midlet);
			midlet.show(new FileBrowser(midlet,
					ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "lis-choose-file-title"),
					false,
					eh.getStartPath(),
					eh));
		}
	}

	public synchronized void navigate(final NavigableScreen curScr, final NavigableScreen nextScr) {
		if (curScr.keepsHistory()) {
			// Stack keeps its bottom at index 0, so this drops the oldest screen; with five
			// stored, one is removed and the push restores five.
			while (this.history.size() >= 5) {
				this.history.removeElementAt(0);
			}
			this.history.push(curScr);
		} else {
			// A screen that keeps no history wipes the whole stack, so a later BACK from the next
			// screen goes home.
			this.history.removeAllElements();
		}
		// The next screen must also be a Displayable for this cast to succeed.
		nextScr.getMidlet().show((Displayable) nextScr);
	}
}
