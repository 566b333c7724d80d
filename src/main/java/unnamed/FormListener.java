/*
 * Lets a form report which of its Items should get focus.
 */
package unnamed;

import javax.microedition.lcdui.Item;

public interface FormListener {
    public Item getFocusItem();
}
