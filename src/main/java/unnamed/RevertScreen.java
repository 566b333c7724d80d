/*
 * Each row is the formatted date of one timestamp from CbcCipher.getTimestamps, in the same order,
 * so the selected row's index picks the timestamp passed to the LoginForm.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Lists the saved versions of the store; selecting one asks the PIN to open it.
 */
final class RevertScreen extends BaseListScreen {
	private long[] timestamps = new long[0];

	RevertScreen(TresorMidlet midlet) {
		super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "rev-title"), List.IMPLICIT);
		// If reading the timestamps fails, the exception is shown and the empty initial array
		// leaves the list with no rows.
		try {
			timestamps = CbcCipher.getTimestamps();
		} catch (Exception e) {
			midlet.showException(e);
		}
		for (int i = 0; i < timestamps.length; i++) {
			append(EntryViewScreen.formatTimestamp(new Date(timestamps[i])), null);
		}
		addCommand(TresorMidlet.BACK);
	}

	public void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		if (c == List.SELECT_COMMAND && getSelectedIndex() >= 0) {
			navigateTo(new LoginForm(getMidlet(), timestamps[getSelectedIndex()]));
		}
	}

	public boolean keepsHistory() {
		return true;
	}
}
