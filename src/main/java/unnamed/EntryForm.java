/*
 * Form for creating or editing an entry. refresh rebuilds a summary item, an exclusive folder
 * choice and one text field per field definition of the entry's kind. Commands then write those
 * fields back, open the password generator, change the kind or leave the form. Field widgets sit
 * in an array indexed like the kind's field definitions, so values move between form and entry by
 * position. Storing adds the entry to the store if it is not already there, saves the store and
 * returns to the home screen.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

final class EntryForm
        extends BaseForm
        implements Refreshable, CommandListener, FormListener {

    /**
     * One widget per field definition, at the same index used by entry.getFieldValue and
     * setFieldValue.
     */
    private TextField[] fields;
    private ChoiceGroup folderChoice;
    private Entry entry;
    private FieldDefinition secretDef;
    /**
     * Index of the first hidden field, or -1 when none was found; it decides whether GENERATE is
     * offered.
     */
    private int generatorIndex = -1;
    /**
     * Set only by CANCEL; keepsHistory reports its negation.
     */
    private boolean cancelled;
    private boolean isNew;

    public EntryForm(final TresorMidlet midlet, Entry e, boolean newOne) {
        super(midlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "edi-title") +
                (newOne ? ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "edi-new") : ""));

        entry = e;
        cancelled = false;

        isNew = newOne;
        // refresh must run before the generatorIndex check below, since findSecretField sets that
        // index.
        refresh();

        // Add the "Store" command
        addCommand(TresorMidlet.STORE);

        if (generatorIndex >= 0) {
            addCommand(TresorMidlet.GENERATE);
        }

        addCommand(TresorMidlet.CHANGE_KIND);

        addCommand(TresorMidlet.CANCEL);

        setCommandListener(this);
    }

    public final void refresh() {
        deleteAll();

        append(createItem(entry));

        final String proposal = ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "edi-proposal");

        folderChoice = new ChoiceGroup(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "folder-label"),
                Choice.EXCLUSIVE);
        append(folderChoice);

        final String cats[] = getMidlet().getStore().getCategories();
        for (int i = 0; i < cats.length; i++) {
            folderChoice.append(cats[i], null);
        }

        // New entries start in the default folder, while existing ones keep their stored category
        // index.
        if (isNew) {
            folderChoice.setSelectedIndex(HomeScreen.getDefaultFolderIndex(), true);
        } else {
            folderChoice.setSelectedIndex(entry.getCategory(), true);
        }

        FieldDefinition[] fields = entry.getKind().getFields();
        findSecretField();

        this.fields = new TextField[fields.length];
        for (int i = 0; i < fields.length; i++) {
            FieldDefinition field = fields[i];
            TextField f;
            try {
                // The MIDP TextField constructor throws IllegalArgumentException when the text
                // breaks the constraints or exceeds the maximum size, which the catch below
                // handles.
                f = new TextField(field.getFieldName(), entry.getFieldValue(i),
                        field.getMaxLength(), field.getFlags());
                // Only new entries get proposals. A proposal appends the localized suffix to the
                // label, and a null proposal leaves the value read from the entry.
                if (isNew && field.isProposed()) {
                    final String proposedValue = proposeValue(entry.getKind(), field);
                    if (proposedValue != null) {
                        f.setString(proposedValue);
                        f.setLabel(f.getLabel() + proposal);
                    }
                }
            } catch (IllegalArgumentException iae) {
                // A value the field does not accept is displayed as an empty
                // field, it's overwritten when the user stores the entry.
                f = new TextField(field.getFieldName(), null,
                        field.getMaxLength(), field.getFlags());
            }
            this.fields[i] = f;

            append(f);
        }
    }

    public final Item getFocusItem() {
        return folderChoice;
    }

    private String proposeValue(Kind kind, FieldDefinition field) {
        Entry[] oldEntries = getMidlet().getStore().getEntries();
        String proposedValue = null;
        if (field.isHidden()) {
            int minPwLen = 8;
            // Generated passwords have at least 8 characters unless the field allows fewer; a
            // field limited to 6 gets 6.
            if (field.getMaxLength() < 8) {
                minPwLen = field.getMaxLength();
            }
            proposedValue = PasswordEditScreen.generatePassword(field, minPwLen);
        } else {
            long latest = 0;
            for (int i = 0; i < oldEntries.length; i++) {
                Entry e = oldEntries[i];
                if (e.getKind().getId() == kind.getId()) {
                    // Among entries of the same kind, keeps the non-empty value from the entry
                    // with the latest date. The latest == 0 test lets the first candidate in.
                    if (latest == 0 || latest < e.getDate().getTime()) {
                        if (e.getFieldValue(field.getPosition()) != null && !e.getFieldValue(field.getPosition()).equals("")) {
                            latest = e.getDate().getTime();
                            proposedValue = e.getFieldValue(field.getPosition());
                        }
                    }
                }
            }
        }
        return proposedValue;
    }

    public final void commandAction(Command c, Displayable s) {
        getMidlet().trigger();

        if (c == TresorMidlet.STORE) {
            // Fields are written back by index only here, so edits reach the entry only on STORE.
            for (int i = 0; i < fields.length; i++) {
                entry.setFieldValue(i, fields[i].getString());
            }
            entry.setCategory(folderChoice.getSelectedIndex());

            PasswordStore store = getMidlet().getStore();

            // containsEntry prevents an edited entry that is already stored from being added a
            // second time.
            if (!store.containsEntry(entry)) {
                store.addEntry(entry);
            }

            save(store);
            navigateTo(new HomeScreen(getMidlet()));
        } else if (c == TresorMidlet.GENERATE) {
            navigateTo(new PasswordEditScreen(getMidlet(), this, entry,
                    new PasswordSource(this), secretDef));
        } else if (c == TresorMidlet.CHANGE_KIND) {
            navigateTo(new CategoryChooser(getMidlet(), entry));
        } else if (c == TresorMidlet.CANCEL) {
            cancelled = true;

            // Cancelling an edit returns to the entry's view; cancelling a new entry returns to
            // the home screen.
            if (!isNew) {
                navigateTo(new EntryViewScreen(getMidlet(), entry));
            } else {
                navigateTo(new HomeScreen(getMidlet()));
            }
        } else {
            super.commandAction(c, s);
        }
    }

    private void findSecretField() {
        FieldDefinition[] def = entry.getKind().getFields();
        for (int i = 0; i < def.length; i++) {
            if (def[i].isHidden()) {
                // Stops at the first hidden field, so later hidden fields get no generator.
                generatorIndex = i;
                secretDef = def[i];
                return;
            }
        }
    }

    public final boolean keepsHistory() {
        return !cancelled;
    }

    // package access to the private state of a form
    static int getGeneratorIndex(EntryForm form) {
        return form.generatorIndex;
    }

    static TextField[] getFields(EntryForm form) {
        return form.fields;
    }
}
