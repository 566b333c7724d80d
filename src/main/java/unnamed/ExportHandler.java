/*
 * Once the FileBrowser hands over a directory through setText, this form is shown. OK starts a
 * RefreshTask on its own thread, and runExport encrypts the current store with Kind.encrypt and
 * writes it to the directory plus the typed file name. After the write, the size and MD5 items are
 * filled in and a success alert is shown. Any failure goes to the midlet's exception display.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Export form: takes the directory chosen in the FileBrowser and a file name, and writes the
 * encrypted store there.
 */
final class ExportHandler extends BaseForm implements TextHolder {
	private final TextHolder directory = new StringHolder();
	private final TextHolder directoryShown = new TextFieldAdapter(this);
	private final TextField pathField;
	private final TextField fileNameField;
	private final StringItem sizeItem;
	private final StringItem md5Item;

	ExportHandler(TresorMidlet midlet) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "exp-title"));
		pathField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "exp-pathname"),
				null, 256, TextField.ANY | TextField.UNEDITABLE);
		fileNameField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "exp-filename"),
				null, 256, TextField.ANY);
		sizeItem = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "exp-size"), null);
		md5Item = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "exp-md5"), null);
		append(pathField);
		append(fileNameField);
		append(sizeItem);
		append(md5Item);
		addCommand(TresorMidlet.OK);
		addCommand(TresorMidlet.CANCEL);
	}

	/**
	 * The browser starts at the file system roots.
	 */
	String getStartPath() {
		return "";
	}

	static TextHolder getHolder(ExportHandler owner) {
		return owner.directory;
	}

	static TextField getTextField(ExportHandler owner) {
		return owner.pathField;
	}

	public String getText() {
		return directoryShown.getText();
	}

	/**
	 * Takes the chosen directory and shows the form.
	 */
	public void setText(String s) {
		directoryShown.setText(s);
		getMidlet().show(this);
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		if (c == TresorMidlet.OK) {
			// Encryption and file access run off the thread that delivered the command.
			new Thread(new RefreshTask(this)).start();
		}
	}

	/**
	 * Writes the encrypted store to the file, then shows its size and MD5.
	 */
	static void runExport(ExportHandler owner) {
		try {
			byte[] data = Kind.encrypt(owner.getMidlet().getStore());
			// A directory path from the FileBrowser ends with "/", so appending the file name
			// gives the file's path, as "docs/" plus "store.bin".
			FileConnection file = (FileConnection) Connector.open(
					FileBrowser.toConnectionUrl(owner.getText() + owner.fileNameField.getString()));
			try {
				// An existing file is cut to zero length first, so a shorter export leaves none of
				// the old bytes behind.
				if (file.exists()) {
					file.truncate(0);
				} else {
					file.create();
				}
				OutputStream out = file.openOutputStream();
				out.write(data);
				out.close();
			} finally {
				file.close();
			}
			// Size and MD5 are set only after the file is written, so a failed write leaves them
			// as they were.
			owner.sizeItem.setText(Integer.toString(data.length));
			byte[] md5 = Crypto.hashAlternate(data);
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < md5.length; i++) {
				// Or-ing 0x100 always gives three hex digits, and substring(1) drops the leading 1
				// but keeps a leading zero: byte 0x0a gives "10a", then "0a".
				hex.append(Integer.toHexString((md5[i] & 0xff) | 0x100).substring(1));
			}
			owner.md5Item.setText(hex.toString());
			HomeScreen.showAlert(owner.getMidlet(), "exp-success");
		} catch (Exception e) {
			owner.getMidlet().showException(e);
		}
	}

	public boolean keepsHistory() {
		return false;
	}
}
