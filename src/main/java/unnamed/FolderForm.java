/*
 * Form that edits one folder name, picked by its index in the store's category array. The
 * constructor fills the text field with the existing name. On STORE the typed name goes back
 * through setCategory, the store is saved, and HomeScreen is shown.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class FolderForm
extends BaseForm
implements FormListener {
    private final TextField nameField;
    private int folderIndex;

    public FolderForm(TresorMidlet tresorMidlet, int index) {
        super(tresorMidlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "fon-title"));
        this.nameField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "fon-folder-name"), null, 256, TextField.ANY);
        this.folderIndex = index;
        this.append(this.nameField);
        // Only an index below the array length fills the field. An index at or past the end leaves
        // it empty, and a negative index makes the array access throw.
        String[] folderNames = this.getMidlet().getStore().getCategories();
        if (index < folderNames.length) {
            this.nameField.setString(folderNames[index]);
        }
        this.addCommand(TresorMidlet.STORE);
        this.addCommand(TresorMidlet.CANCEL);
        this.addCommand(TresorMidlet.EXIT);
    }

    @Override
    public final Item getFocusItem() {
        return this.nameField;
    }

    @Override
    public final boolean keepsHistory() {
        return false;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        super.commandAction(command, displayable);
        if (command == TresorMidlet.STORE) {
            String name = this.nameField.getString();
            PasswordStore passwordStore = this.getMidlet().getStore();
            // The typed name is not checked here; an empty string is passed on as is.
            passwordStore.setCategory(this.folderIndex, name);
            this.save(passwordStore);
            this.navigateTo(new HomeScreen(this.getMidlet()));
        }
    }
}
