package unnamed;

import com.selveren.pwstore.TresorMidlet;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Browses the file system roots and directories through the FileConnection API, and hands the
 * chosen directory or file on to a handler. Paths are kept without the "file:///" prefix; the
 * roots are the path "", and a directory path ends with "/".
 */
final class FileBrowser extends BaseListScreen {
	private static final String UP = "..";

	private final boolean chooseDirectory;
	private final TextHolder handler;
	private String path;

	FileBrowser(TresorMidlet midlet, String title, boolean chooseDirectory, String startPath, TextHolder handler) {
		super(midlet, title, List.IMPLICIT);
		this.chooseDirectory = chooseDirectory;
		this.handler = handler;
		addCommand(TresorMidlet.OK);
		addCommand(TresorMidlet.CANCEL);
		open(startPath);
	}

	static String toConnectionUrl(String url) {
		return "file:///" + url;
	}

	/**
	 * Lists a directory's entries, after a way up unless the roots are shown.
	 */
	static void populate(FileBrowser owner, String url, Enumeration list) {
		// The roots are the top level, so they get no "..".
		if (!url.equals("")) {
			owner.append(UP, null);
		}
		while (list.hasMoreElements()) {
			// Directory names end with "/", which commandAction uses to tell them apart from
			// files.
			owner.append((String) list.nextElement(), null);
		}
	}

	/**
	 * The listing runs on its own thread, as file system access may block.
	 */
	private void open(String url) {
		path = url;
		deleteAll();
		new Thread(new FileListTask(this, url)).start();
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		// With nothing selected, selected is null: neither a file nor "..".
		String selected = getSelectedIndex() < 0 ? null : getString(getSelectedIndex());
		boolean isFile = selected != null && !selected.equals(UP) && !selected.endsWith("/");

		if (c == List.SELECT_COMMAND && UP.equals(selected)) {
			// Drops the last directory. The search starts at length - 2 to skip the trailing "/".
			// For example, "a/b/" becomes "a/", and "a/" becomes "" (the roots).
			open(path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1));
		} else if (c == List.SELECT_COMMAND && selected != null && !isFile) {
			// Descending keeps the rule that a directory path ends with "/".
			open(path + selected);
		} else if (c == List.SELECT_COMMAND || c == TresorMidlet.OK) {
			if (chooseDirectory) {
				// A file selected, or no directory shown, is no directory to choose.
				if (c == List.SELECT_COMMAND || path.equals("")) {
					HomeScreen.showAlert(getMidlet(), "fil-need-dir");
				} else {
					handler.setText(path);
				}
			} else if (isFile) {
				handler.setText(path + selected);
			} else {
				HomeScreen.showAlert(getMidlet(), "fil-need-file");
			}
		}
	}

	public boolean keepsHistory() {
		return true;
	}
}
