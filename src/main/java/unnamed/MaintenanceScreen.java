/*
 * Screen that lists statistics of the current store and offers maintenance commands. The
 * statistics are entry count, folder count, write time, encrypted size and backup count. refresh
 * rebuilds the whole item list from the midlet's store on each call. The constructor calls refresh
 * once and then adds commands, and which commands it adds depends on the platform and on whether
 * the store has entries.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

final class MaintenanceScreen
extends BaseForm
implements Refreshable {
    public MaintenanceScreen(TresorMidlet tresorMidlet) {
        super(tresorMidlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-title"));
        this.refresh();
        // IMPORT and EXPORT are added only when the FileConnection optional API reports a version,
        // and EXPORT also needs at least one entry. This is decided once in the constructor;
        // refresh does not revisit it.
        if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
            this.addCommand(TresorMidlet.IMPORT);
            if (tresorMidlet.getStore().getEntries().length > 0) {
                this.addCommand(TresorMidlet.EXPORT);
            }
        }
        this.addCommand(TresorMidlet.CHANGEPIN);
        this.addCommand(TresorMidlet.REVERT);
        this.addCommand(TresorMidlet.DELETE_BACKUPS);
        this.addCommand(TresorMidlet.BACK);
    }

    @Override
    public final void refresh() {
        // Clearing first keeps repeated refreshes from appending duplicate rows.
        this.deleteAll();
        PasswordStore passwordStore = this.getMidlet().getStore();
        StringItem statsItem = new StringItem(null, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-stats"));
        statsItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.append(statsItem);
        StringItem entryCountItem = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-entrycount"), Integer.toString(passwordStore.getEntries().length));
        entryCountItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.append(entryCountItem);
        StringItem folderCountItem = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-dircount"), Integer.toString(passwordStore.getCategories().length));
        folderCountItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.append(folderCountItem);
        StringItem writtenItem = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-written"), EntryViewScreen.formatTimestamp(passwordStore.getDate()));
        writtenItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.append(writtenItem);
        try {
            // The size shown is the length of a fresh Kind.encrypt result, so each refresh
            // encrypts the whole store.
            byte[] bytes = Kind.encrypt(this.getMidlet().getStore());
            StringItem sizeItem = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-size"), Integer.toString(bytes.length));
            sizeItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
            this.append(sizeItem);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            StringItem backupsItem = new StringItem(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "mai-backups"), Integer.toString(CbcCipher.getTimestamps().length));
            backupsItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
            this.append(backupsItem);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean keepsHistory() {
        return true;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        super.commandAction(command, displayable);
    }
}
