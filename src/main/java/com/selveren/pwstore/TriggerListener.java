/*
 * Forwards each item state change to TresorMidlet.trigger, so editing any listened field resets
 * the idle countdown.
 */
package com.selveren.pwstore;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

final class TriggerListener implements ItemStateListener {
    private final TresorMidlet midlet;
    TriggerListener(TresorMidlet midlet) {
        this.midlet = midlet;
    }
    public final void itemStateChanged(Item item) {
        midlet.trigger();
    }
}
