/*
 * Base for the app's forms: each keeps its midlet, sends every command to the shared Navigator
 * singleton, and passes screen changes and store saves on to Navigator as well.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public abstract class BaseForm extends Form implements NavigableScreen, CommandListener {

	private final TresorMidlet midlet;
	private final Navigator handler = Navigator.getInstance();

	protected BaseForm(TresorMidlet midlet, String title) {
		super(title);
		this.midlet = midlet;
		midlet.trigger();

		setItemStateListener(new FormItemStateListener(this));
		setCommandListener(this);
		setItemStateListener(midlet.getTriggeringItemStateListener());
	}

	/**
	 * Builds a one-line item for an entry's kind: an ImageItem labelled with the kind name when
	 * the kind has an icon, otherwise a plain StringItem showing the name; LAYOUT_NEWLINE_AFTER
	 * keeps the next item off this line.
	 */
	static Item createItem(Entry entry) {
		Item item;
		Kind kind = entry.getKind();
		if (kind.getIcon() != null) {
			item = new ImageItem(kind.getName(), kind.getIcon(), Item.LAYOUT_LEFT, null);
		} else {
			item = new StringItem(null, kind.getName());
		}
		item.setLayout(Item.LAYOUT_NEWLINE_AFTER);
		return item;
	}

	public final TresorMidlet getMidlet() {
		return midlet;
	}

	public final void save(PasswordStore store) {
		Navigator.saveStore(midlet, store);
	}

	public void commandAction(Command command, Displayable displayable) {
		handler.handleCommand(midlet, command);
	}

	public final void navigateTo(NavigableScreen to) {
		handler.navigate(this, to);
	}
}
