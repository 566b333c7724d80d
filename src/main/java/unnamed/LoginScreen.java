/*
 * Login form that shows application information, a masked numeric PIN field and the device locale.
 * On OK it loads the latest password store with the entered PIN, installs it on the MIDlet and
 * moves to the home screen. A wrong PIN clears the field and shows an alert; any other failure
 * goes to showException. Because keepsHistory returns false, navigating away clears the
 * Navigator's history, so BACK never leads back to this screen.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Login screen Asks for a PIN and tries to open the password store.
 *
 */
public final class LoginScreen extends BaseForm implements FormListener {
	private final TextField pinField;

	/**
	 * Appends the application name, version and copyright to a form.
	 * @param midlet main MIDlet class.
	 * @param form the form to fill.
	 */
	static void addAppInfo(final TresorMidlet midlet, final BaseForm form) {
		// Static and taking the target form as a parameter, so it can fill any BaseForm, not just
		// this screen.
		StringItem item = new StringItem(null,
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "app-name"));
		item.setLayout(Item.LAYOUT_CENTER);
		form.append(item);
		// The small spacers separate the centered items from one another.
		form.append(new Spacer(6, 1));
		item = new StringItem(null,
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "app-version") + " ");
		item.setLayout(Item.LAYOUT_CENTER);
		form.append(item);
		form.append(new Spacer(6, 1));
		// MIDlet-Version is a standard MIDP application property read from the descriptor or
		// manifest.
		item = new StringItem(null, midlet.getAppProperty("MIDlet-Version"));
		item.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);
		item = new StringItem(null,
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "app-demo"));
		item.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
		form.append(item);
		try {
			// Image.createImage throws IOException when the resource cannot be loaded, which leads
			// to the text-only branch below.
			Image logo = Image.createImage("/selveren-shadow-130x45.png");
			form.append(new ImageItem(
					ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "app-copyright"),
					logo, ImageItem.LAYOUT_CENTER, "Example Vendor"));
		} catch (IOException ex) {
			// Without the logo only the copyright text is shown.
			form.append(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "app-copyright"));
			ex.printStackTrace();
		}
	}

	/**
	 * Creates new login screen.
	 * @param midlet main MIDlet class.
	 */
	public LoginScreen(final TresorMidlet midlet) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-title"));

		// Up to 256 characters, digits only, masked on screen and with predictive input turned
		// off.
		this.pinField = new TextField(
				ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-enter-pin"),
				null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);

		addAppInfo(midlet, this);
		this.append(this.pinField);
    // Shows the microedition.locale system property, which a device may leave unset.
    this.append(new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources",
        "locale"), System.getProperty("microedition.locale")));

		addCommand(TresorMidlet.OK);
		addCommand(TresorMidlet.EXIT);
	}

	/**
	 * The PIN field is the item to receive focus.
	 */
	public Item getFocusItem() {
		return this.pinField;
	}

	/**
	 * {@inheritDoc}
	 */
  
	public void commandAction(final Command c, final Displayable d) {
		super.commandAction(c, d);

		if (c == TresorMidlet.OK) {
			String pin = this.pinField.getString();
			try {
				try {
					// loadLatest signals a wrong PIN with WrongPinException; that catch must come
					// before the generic Exception catch, or Java rejects it as unreachable.
					PasswordStore store = CbcCipher.loadLatest(pin);
					this.getMidlet().setStore(store);
					this.navigateTo(new HomeScreen(this.getMidlet()));
				} catch (WrongPinException ex) {
					// The rejected PIN is cleared so the user types a fresh one.
					this.pinField.setString("");
					Alert alert = new Alert(
							ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-error-wrongpin-title"),
							ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-error-wrongpin-body"),
							null, AlertType.INFO);
      
					this.getMidlet().show(alert);
				} catch (Exception ex) {
					this.getMidlet().showException(ex);
				}
			} catch (Exception ex) {
				this.getMidlet().showException(ex);
			}
		}
	}  
	/**
	 * {@inheritDoc}
	 */
	public boolean keepsHistory() {
		// Returning false makes Navigator.navigate clear all history when leaving this screen.
		return false;
	}
}
