/*
 * Runs the MIDlet lifecycle for the password store. The constructor builds an idle timer whose
 * timeout task calls destroyApp. startApp then fills the shared static commands with localized
 * labels, picks the login or PIN-creation form depending on CbcCipher.hasStore(), starts the timer
 * and shows the form. Forms report user activity through trigger() or through the shared
 * TriggerListener, and each report pushes the shutdown back. The commands are null until the first
 * startApp call, so anything that uses them must run after it.
 */
package com.selveren.pwstore;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseForm;
import unnamed.CbcCipher;
import unnamed.FormListener;
import unnamed.LoginScreen;
import unnamed.PasswordStore;
import unnamed.NewPinForm;

import com.selveren.pwstore.i18n.ResourceMap;

public class TresorMidlet extends MIDlet {
    /**
     * Idle limit in milliseconds handed to IdleTimer: 120000 ms is two minutes without a touch()
     * before the shutdown task runs.
     */
    public static final int TIMEOUT_MAX = 120000;
    public static final boolean LOTS_OF_EXITS = false;

    /**
     * Shared by every screen through static access; each startApp call assigns a new Command
     * object to each of them.
     */
    public static Command EXIT, GENERATE, STORE, OK, SELECT,
            CANCEL, BACK, NEW_FOLDER, NEW_PASSWORD, DELETE, EDIT,
            CHANGEPIN, IMPORT, EXPORT, SORT, SEARCH, CHANGE_KIND,
            MAINTENANCE, REVERT, DELETE_BACKUPS;

    /**
     * Null until setStore is called, so getStore returns null before then.
     */
    private PasswordStore store;
    private IdleTimer idleTimer;
    /**
     * One listener per midlet; every caller of getTriggeringItemStateListener gets this same
     * instance.
     */
    private final ItemStateListener triggerListener=new TriggerListener(this);

    /**
     * The timer is only created here and started in startApp; ShutdownTask keeps this midlet so a
     * timeout reaches destroyApp(true).
     */
    public TresorMidlet() {
        idleTimer=new IdleTimer(TIMEOUT_MAX, new ShutdownTask(this));
    }

    /**
     * Falls back to the key in parentheses when the lookup yields null, e.g. key "foo" gives
     * "(foo)", so a missing string shows up on screen instead of failing.
     */
    public static String getString(String key) {
        String toReturn = ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", key);
        if (toReturn == null)
            toReturn = "("+key+")";
        return toReturn;
    }

    public void showException(Throwable e) {
        showException(null, e);
    }

    /**
     * Builds "Class 'X', Message: m", with "[prefix] " in front when a prefix is given; a null
     * getMessage() appears as the text "null" through string concatenation.
     */
    public void showException(String prefix, Throwable e) {
        String message="Class '"+e.getClass().getName()+"', Message: "+e.getMessage();
        if(prefix!=null) message="["+prefix+"] "+message;
        Alert alert = new Alert("Exception", message, null, AlertType.ERROR);
        // FOREVER keeps the alert on screen until the user dismisses it, instead of timing out.
        alert.setTimeout(Alert.FOREVER);

        show(alert);
        e.printStackTrace();
    }

    /**
     * Called on user activity; touch() stamps the current time, which the timer thread compares
     * against the timeout each second.
     */
    public void trigger() {
        idleTimer.touch();
    }

    /**
     * Any form that sets this as its ItemStateListener counts every item change as activity.
     */
    public ItemStateListener getTriggeringItemStateListener() {
        return triggerListener;
    }

    /**
     * The whole body sits in one try, so a failed lookup or form constructor shows an alert
     * instead of leaving startApp with an exception.
     */
    protected void startApp() {
        try {
            // These labels come from ResourceMap.lookup directly, without getString's fallback. A
            // null label makes the Command constructor throw, and the catch below turns that into
            // an alert. Lower priority numbers rank higher, so OK and STORE (1) come before EXIT
            // (100).
            EXIT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-exit"), Command.EXIT, 100);
            OK = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-ok"), Command.OK, 1);
            STORE = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-store"), Command.SCREEN, 1);
            SELECT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-select"), Command.ITEM, 2);
            CANCEL = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-cancel"), Command.CANCEL, 4);
            BACK = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-back"), Command.BACK, 3);
            // Typed as Command.EXIT with priority 300, so it ranks behind EXIT (100) among
            // exit-type commands.
            MAINTENANCE = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-maintenance"), Command.EXIT, 300);
            GENERATE = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-generate"), Command.SCREEN, 75);
            NEW_FOLDER = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-new-folder"), Command.SCREEN, 50);
            NEW_PASSWORD = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-new-password"), Command.SCREEN, 50);
            DELETE = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-delete"), Command.ITEM, 60);
            EDIT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-edit"), Command.ITEM, 10);
            CHANGEPIN = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-changepin"), Command.SCREEN, 70);
            IMPORT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-import"), Command.SCREEN, 210);
            EXPORT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-export"), Command.SCREEN, 200);
            REVERT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-revert"), Command.SCREEN, 100);
            DELETE_BACKUPS = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-delbackup"), Command.SCREEN, 400);
            SORT = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-sort"), Command.SCREEN, 220);
            SEARCH = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-search"), Command.SCREEN, 40);
            CHANGE_KIND = new Command(
                    ResourceMap.lookup("com.selveren.pwstore.i18n.Resources", "cmd-changekind"), Command.SCREEN, 80);

            BaseForm form;
            // An existing store leads to the PIN login; without one the user must first create a
            // PIN.
            if(CbcCipher.hasStore()) {
                form = new LoginScreen(this);
            } else {
                form = new NewPinForm(this);
            }
            // Started only after the command setup succeeded; if startApp throws before this point
            // the idle shutdown never runs. A resumed MIDlet keeps the timer that is already running.
            if(!idleTimer.isAlive()) idleTimer.start();
            show(form);
        } catch (Exception ex) {
            showException(ex);
        }
    }

    /**
     * Does nothing; the idle thread is not stopped here and keeps counting while paused.
     */
    public void pauseApp() {
    }

    /**
     * The unconditional flag is ignored. This is also reached from the timer thread via
     * ShutdownTask, so it runs outside the UI event thread.
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /** Render specified Displayable, either a Screen (setCurrent) or an Item (setCurrentItem) */
    public void show(Displayable x) {
        Display display = Display.getDisplay(this);
        // FormListener displayables are shown, then focus their item.
        display.setCurrent(x);
        // setCurrentItem runs after setCurrent and moves focus to the form's chosen item; in MIDP
        // a null item makes it throw.
        if (x instanceof FormListener) {
            display.setCurrentItem(((FormListener)x).getFocusItem());
        }
    }

    public PasswordStore getStore() {
        return store;
    }

    /**
     * Plain field write with no synchronization; only the shown UI code reads it through getStore.
     */
    public void setStore(PasswordStore store) {
        this.store = store;
    }

}
