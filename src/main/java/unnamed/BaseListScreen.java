/*
 * Base for list screens that hold the application object and the shared Navigator. Each screen
 * registers itself as its own command listener and passes commands, saving and navigation on to
 * Navigator.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Superclass for a screen with a TresorMidlet reference.
 */
abstract class BaseListScreen extends List implements NavigableScreen, CommandListener {

    /**
     * The main application, always needed.
     */
    private TresorMidlet midlet;
    private Navigator controller;

    protected BaseListScreen(TresorMidlet midlet, String title, int type) {
        super(title, List.IMPLICIT);
        this.midlet = midlet;
        this.controller = Navigator.getInstance();
        // trigger is called once for each screen built; EntryForm also calls it at the start of
        // each command.
        midlet.trigger();
        setCommandListener(this);
    }

    public final TresorMidlet getMidlet() {
        return midlet;
    }

    public final void save(PasswordStore store) {
        Navigator.saveStore(midlet, store);
    }

    /**
     * Subclasses that override commandAction can fall back here for commands they do not handle,
     * as EntryForm does.
     */
    public void commandAction(Command c, Displayable d) {
        controller.handleCommand(midlet, c);
    }

    public final void navigateTo(final NavigableScreen to) {
        controller.navigate(this, to);
    }

}
