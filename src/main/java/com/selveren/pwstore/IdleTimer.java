package com.selveren.pwstore;

/**
 * Background thread that calls onIdle once no activity has been recorded for longer than the
 * timeout. Checks once a second, so shutdown can come up to one second late.
 */
final class IdleTimer extends Thread {
        /** Time in millis since when user activity was detected */
        private long lastActivity=System.currentTimeMillis();
        /** Timeout duration */
        private long timeoutMillis=120000L;
        private Runnable onIdle;
        
        /**
         * Creates an autoShutter thread, but does not start it automatically
         */
        IdleTimer(long timeout, Runnable onIdle) {
            // A named thread is easier to spot in stack traces.
            super("auto shutter");
            this.onIdle = onIdle;
            this.timeoutMillis = timeout;
        }
        
        /** Records user activity. Synchronizes because it acts on lastActivity */
        public final synchronized void touch() {
            lastActivity=System.currentTimeMillis();
        }
        
        /** Checks idleness. Synchronizes because it acts (and depends) on
         * lastActivity */
        public final void run() {
            try {
                while(true) {
                    // Sleeps outside the lock so touch() never waits a whole second.
                    sleep(1000L);
                    synchronized(this) {
                        long nonIdleness=System
                                        .currentTimeMillis()
                                        - lastActivity;
                        // onIdle runs while the lock is held, so a touch() from another thread
                        // waits until it returns. The loop keeps going after onIdle and calls it
                        // again every second while still idle.
                        if(nonIdleness>timeoutMillis) onIdle.run();
                    }
                }
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            }
        }
}
