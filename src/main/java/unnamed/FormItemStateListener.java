package unnamed;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Counts a change to any item of the form as user activity.
 */
final class FormItemStateListener implements ItemStateListener {
	private final BaseForm form;

	FormItemStateListener(BaseForm form) {
		this.form = form;
	}

	public void itemStateChanged(Item item) {
		// Any edit counts, whichever item changed.
		form.getMidlet().trigger();
	}
}
