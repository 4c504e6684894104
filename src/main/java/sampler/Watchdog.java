package sampler;

import java.util.List;

public final class Watchdog {

        // the time after which a stalled server execution creates a stall report, in ms
    static final long stallTime;

    static final List triggerListeners;
    static final List recoverListeners;

    static {
        // Value is in milliseconds, default 30000, and never below 51, so 20 becomes 51. A
        // non-numeric value makes parseLong throw during class initialization.
        stallTime = Math.max(51L, Long.parseLong(System.getProperty("sampler.stallTime", "30000"))); // at least 51 ms

        triggerListeners = ListRegistry.get("serverWatchdogTrigger");
        recoverListeners = ListRegistry.get("serverWatchdogRecover");
    }

        /** The thread for the stall watchdog. */
    private static WatchdogThread watchdogThread;

    /** Starts the server execution stall watchdog. */
    public static void start(){
        // Calling start again while the thread is running does nothing.
        if (watchdogThread != null) {
            return;
        }

        watchdogThread =  new WatchdogThread();
        watchdogThread.setDaemon(true);
        watchdogThread.start();
    }

        /** Stops the server execution stall watchdog. */
    public static void stop() {
        if (watchdogThread == null) {
            return;
        }

        // The flag is set before the interrupt, so the woken thread exits instead of starting a
        // new cycle.
        watchdogThread.stopRequested = true;
        watchdogThread.interrupt();
        watchdogThread = null;
    }

    /** Wakes the watchdog thread, which restarts its stall timing. */
    public static void reset() {
        // Ends the thread's current sleep. If a stall was reported, the thread logs the recovery.
        watchdogThread.interrupt();
    }
}
