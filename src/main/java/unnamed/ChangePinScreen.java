/*
 * Form for changing the store's PIN, with three masked numeric fields for the old PIN, the new PIN
 * and its repeat. On STORE, commandAction passes the three strings to verifyOldPin, which returns
 * an Alert for the first failed check or null. When it returns null, the midlet's current
 * PasswordStore gets the new PIN through setName, CbcCipher.save writes it, and the user moves on
 * to MaintenanceScreen.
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
import javax.microedition.rms.RecordStoreException;

final class ChangePinScreen
extends BaseForm
implements FormListener {
    private final TextField oldPinField;
    private final TextField newPinField;
    private final TextField repeatPinField;

    public ChangePinScreen(TresorMidlet tresorMidlet) {
        super(tresorMidlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "cha-title"));
        this.oldPinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "cha-old-pin"), null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
        this.newPinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "cha-create-pin"), null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
        this.repeatPinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "cha-repeat-pin"), null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
        LoginScreen.addAppInfo(tresorMidlet, this);
        this.append(this.oldPinField);
        this.append(this.newPinField);
        this.append(this.repeatPinField);
        this.addCommand(TresorMidlet.STORE);
        this.addCommand(TresorMidlet.CANCEL);
    }

    /**
     * Runs the new-PIN rules from NewPinForm.validateNewPin first and only touches storage if they
     * pass, so a mismatched or too-short new PIN never triggers a CbcCipher.loadLatest call. A
     * WrongPinException from loadLatest(oldPin) becomes the old-PIN alert, and the loaded result
     * is thrown away. RecordStoreException is not caught here and reaches the outer catch in
     * commandAction.
     */
    private static Alert verifyOldPin(String oldPin, String newPin, String repeatedPin) throws RecordStoreException {
        Alert alert = NewPinForm.validateNewPin(newPin, repeatedPin);
        if (alert == null) {
            try {
                CbcCipher.loadLatest(oldPin);
            }
            catch (WrongPinException e) {
                alert = new Alert(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "cha-error-oldpin-title"), ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "cha-error-oldpin-body"), null, AlertType.INFO);
            }
        }
        return alert;
    }

    @Override
    public final Item getFocusItem() {
        return this.oldPinField;
    }

    @Override
    public final boolean keepsHistory() {
        return false;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // The base handling runs first for every command; this override only adds the STORE
        // branch.
        super.commandAction(command, displayable);
        if (command == TresorMidlet.STORE) {
            try {
                String oldPin = this.oldPinField.getString();
                String newPin = this.newPinField.getString();
                String repeatedPin = this.repeatPinField.getString();
                Alert alert = verifyOldPin(oldPin, newPin, repeatedPin);
                // Any failed check clears all three fields, not just the wrong one, before the
                // alert is shown.
                if (alert != null) {
                    this.oldPinField.setString("");
                    this.newPinField.setString("");
                    this.repeatPinField.setString("");
                    this.getMidlet().show(alert);
                    return;
                }
                // The store changed here is the one the midlet already holds, not the result of
                // loadLatest. setName runs before save, so if save throws, the in-memory store
                // still carries the new PIN.
                PasswordStore passwordStore = this.getMidlet().getStore();
                passwordStore.setName(newPin);
                try {
                    CbcCipher.save(passwordStore);
                    this.navigateTo(new MaintenanceScreen(this.getMidlet()));
                }
                catch (Exception e) {
                    this.getMidlet().showException(e);
                }
                return;
            }
            catch (Exception e) {
                this.getMidlet().showException(e);
            }
        }
    }
}
