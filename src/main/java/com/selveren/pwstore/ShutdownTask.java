/*
 * Runnable that ends the given midlet via destroyApp(true); IdleTimer runs it when no activity is
 * recorded within its timeout.
 */
package com.selveren.pwstore;

final class ShutdownTask implements Runnable {
    private final TresorMidlet midlet;
    ShutdownTask(TresorMidlet midlet) {
        this.midlet = midlet;
    }
    public final void run() {
        midlet.destroyApp(true);
    }
}
