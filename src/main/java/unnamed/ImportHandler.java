package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Import form: asks the PIN of the file chosen in the FileBrowser, and replaces the store with the
 * file's.
 */
final class ImportHandler extends BaseForm implements TextHolder {
	private final TextHolder file = new StringHolder();
	private final TextField pinField;

	ImportHandler(TresorMidlet midlet) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "imp-title"));
		pinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "imp-enter-pin"),
				null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
		append(pinField);
		append(new StringItem(null, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "imp-replace")));
		addCommand(TresorMidlet.OK);
		addCommand(TresorMidlet.CANCEL);
	}

	/**
	 * The browser starts at the file system roots.
	 */
	String getStartPath() {
		return "";
	}

	public String getText() {
		return file.getText();
	}

	/**
	 * Takes the chosen file and shows the form.
	 */
	public void setText(String s) {
		file.setText(s);
		getMidlet().show(this);
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		if (c == TresorMidlet.OK) {
			// The import runs on its own thread, so the command callback returns at once.
			new Thread(new ImportTask(this)).start();
		}
	}

	/**
	 * Reads the file and opens it with the entered PIN; on success its store replaces the current
	 * one and is saved.
	 */
	static void runImport(ImportHandler owner) {
		TresorMidlet midlet = owner.getMidlet();
		byte[] data;
		try {
			FileConnection fc = (FileConnection) Connector.open(FileBrowser.toConnectionUrl(owner.getText()),
					Connector.READ);
			try {
				// The whole file is read into memory at its reported size.
				data = new byte[(int) fc.fileSize()];
				DataInputStream in = fc.openDataInputStream();
				// A file shorter than fileSize reported ends in EOFException, which is handled as
				// a read failure.
				in.readFully(data);
				in.close();
			} finally {
				fc.close();
			}
		} catch (IOException e) {
			// A read failure leaves the current store in place.
			midlet.showException(e);
			return;
		}
		PasswordStore store;
		try {
			store = Kind.decrypt(owner.pinField.getString(), data);
		} catch (Exception e) {
			// Anything but a wrong PIN means the file was not written by this application.
			HomeScreen.showAlert(midlet, e instanceof WrongPinException ? "imp-error-wrongpin" : "imp-error-wrongformat");
			return;
		}
		// The store is replaced only after decryption succeeded, and it is saved at once.
		midlet.setStore(store);
		owner.save(store);
		// A new home screen, built from the imported store.
		owner.navigateTo(new HomeScreen(midlet));
	}

	public boolean keepsHistory() {
		return false;
	}
}
