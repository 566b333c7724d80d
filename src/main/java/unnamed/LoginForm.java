/*
 * Form that unlocks a saved PasswordStore with a numeric PIN. The constructor's timestamp is
 * passed unchanged to CbcCipher.load together with the PIN. A successful load becomes the midlet's
 * current store and leads to HomeScreen. A WrongPinException clears the field and shows an alert,
 * and any other failure goes to showException. CANCEL goes to HomeScreen without loading anything.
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

public final class LoginForm
extends BaseForm
implements FormListener {
    private final TextField pinField = new TextField(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-enter-pin"), null, 256, TextField.NUMERIC | TextField.PASSWORD | TextField.NON_PREDICTIVE);
    private long timestamp;

    public LoginForm(TresorMidlet tresorMidlet, long timestamp) {
        super(tresorMidlet, ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-title"));
        this.timestamp = timestamp;
        this.append(this.pinField);
        this.addCommand(TresorMidlet.OK);
        this.addCommand(TresorMidlet.CANCEL);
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
        // CANCEL and OK are tested in separate ifs; one command cannot equal both, so at most one
        // branch runs.
        if (command == TresorMidlet.CANCEL) {
            this.navigateTo(new HomeScreen(this.getMidlet()));
        }
        if (command == TresorMidlet.OK) {
            String pin = this.pinField.getString();
            try {
                try {
                    // setStore runs only after load returns, so a failed attempt leaves the
                    // midlet's previous store in place.
                    PasswordStore passwordStore = CbcCipher.load(pin, this.timestamp);
                    this.getMidlet().setStore(passwordStore);
                    this.navigateTo(new HomeScreen(this.getMidlet()));
                    return;
                }
                catch (WrongPinException e) {
                    this.pinField.setString("");
                    Alert alert = new Alert(ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-error-wrongpin-title"), ResourceMap.getString("com.selveren.pwstore.i18n.Resources", "log-error-wrongpin-body"), null, AlertType.INFO);
                    this.getMidlet().show(alert);
                    return;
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
