/*
 * Form that creates the first PIN, with two masked numeric fields for the PIN and its repeat. On
 * STORE the pair is checked by validateNewPin, which ChangePinScreen also uses, and a failure
 * clears both fields and shows the alert. If the check passes, a new PasswordStore is built with a
 * localized default folder name and the PIN. It becomes the midlet's store, CbcCipher.save writes
 * it, and HomeScreen opens.
 */
package unnamed;

import com.selveren.pwstore.TresorMidlet;
import com.selveren.pwstore.i18n.ResourceMap;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class NewPinForm
extends BaseForm
implements FormListener {
    private final TextField pinField;
    private final TextField repeatPinField;

    public NewPinForm(TresorMidlet tresorMidlet) {
        super(tresorMidlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-title"));
        this.pinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-create-pin"), null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
        this.repeatPinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-repeat-pin"), null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
        LoginScreen.addAppInfo(tresorMidlet, this);
        this.append(this.pinField);
        this.append(this.repeatPinField);
        this.addCommand(TresorMidlet.STORE);
        this.addCommand(TresorMidlet.EXIT);
    }

    /**
     * Returns null when the PIN equals its repeat and has at least 5 characters, otherwise an
     * Alert. The length check runs second and replaces any mismatch alert, so when both checks
     * fail the too-short alert wins. "1234" against "1235" gives too-short, "123456" against
     * "123457" gives no-match, and "12345" twice gives null. Only the first string's length is
     * checked.
     */
    static Alert validateNewPin(String pin, String repeatedPin) {
        Alert alert = null;
        if (!pin.equals(repeatedPin)) {
            alert = new Alert(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-error-nomatch-title"), ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-error-nomatch-body"), null, AlertType.INFO);
        }
        if (pin.length() < 5) {
            alert = new Alert(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-error-tooshort-title"), ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "def-error-tooshort-body"), null, AlertType.INFO);
        }
        return alert;
    }

    @Override
    public final Item getFocusItem() {
        return this.pinField;
    }

    @Override
    public final boolean keepsHistory() {
        return false;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        super.commandAction(command, displayable);
        if (command == TresorMidlet.STORE) {
            String pin = this.pinField.getString();
            Alert alert = validateNewPin(pin, this.repeatPinField.getString());
            if (alert != null) {
                this.pinField.setString("");
                this.repeatPinField.setString("");
                this.getMidlet().show(alert);
                return;
            }
            PasswordStore passwordStore = new PasswordStore(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "folder-general"), pin);
            // The store is set on the midlet before saving, so it stays current even if save
            // throws and showException runs.
            this.getMidlet().setStore(passwordStore);
            try {
                CbcCipher.save(passwordStore);
                this.navigateTo(new HomeScreen(this.getMidlet()));
            }
            catch (Exception e) {
                this.getMidlet().showException(e);
            }
        }
    }
}
