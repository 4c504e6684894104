/*
 * Detects stalls by sleeping for Watchdog.stallTime. Watchdog.reset interrupts the sleep to
 * restart timing, while a sleep that runs out counts as a stall unless the server scheduler is
 * paused. Each stall yields a series of reports at growing intervals; each report is written to
 * disk and passed to the trigger listeners. An interrupt after at least one report logs the
 * recovery and notifies the recover listeners. Watchdog.stop sets stopRequested and interrupts, so
 * the outer loop ends.
 */
package sampler;

import java.nio.file.Path;
import java.util.Date;
import java.util.Iterator;

import sampler.api.EventRegistry;
import sampler.core.Log;

final class WatchdogThread extends Thread {

    /**
     * Written by another thread, hence volatile; stop sets it before interrupting, so the loop
     * exits after that interrupt.
     */
    volatile boolean stopRequested;

    protected WatchdogThread() {
        super("Sampler watchdog thread");
    }

    @Override
    public final void run() {
        // Counts stalls over the thread's lifetime to number their log lines and reports.
        int stall = 0;
        while (!stopRequested) {
            long start = System.nanoTime();
            // Number of reports already made in the current wait; 0 means no stall yet.
            int index = 0;
            long time = Watchdog.stallTime;

            while (true) {
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    // An interrupt before any report is a normal reset; after one, it ends a
                    // stall, and listeners receive its length in whole milliseconds.
                    if (index > 0) {
                        long duration = System.nanoTime() - start;
                        Log.info(LogMarkers.watchdog, "Execution stall #%d recovered after %d s.",
                              Integer.valueOf(stall),
                              Long.valueOf(Math.round(duration * 1.0E-9D)));

                        if (!Watchdog.recoverListeners.isEmpty()) {
                            long millis = duration / 1000000L;

                            for (Iterator iterator = Watchdog.recoverListeners.iterator(); iterator.hasNext(); ((EventRegistry.IntegerEventConsumer)iterator.next()).onEvent("serverWatchdogRecover", millis)) {
                                ;
                            }
                        }
                    }
                    break;
                }

                // While paused no report is written: before any report the timing restarts from
                // scratch, and during a stall it waits another stallTime.
                if (Server.active && Server.scheduler.isPaused()) {
                    if (index == 0) {
                        break;
                    }
                    time = Watchdog.stallTime;
                    continue;
                }

                if (index == 0) {
                    ++stall;
                }
                // Doubling the sleep puts reports at stallTime times a power of two after the wait
                // began; with 30000 ms they come at 30 s, 60 s and 120 s.
                time = Watchdog.stallTime << index;
                Log.warn(LogMarkers.watchdog, "The watchdog detected that execution has been stalled for %d s (#%d).",
                      Long.valueOf(Math.round(time * 0.001D)),
                      Integer.valueOf(stall));

                Date reportTime = new Date();
                String qualifiers = String.format(", stalled for at least %d ms.%nThread dump #%d for stall #%d",
                                                  Long.valueOf(time),
                                                  Integer.valueOf(index + 1),
                                                  Integer.valueOf(stall));
                String report = StallReports.createReport("Stall report", qualifiers, reportTime);
                // The first report of a stall has no suffix, later ones get -1, -2 and so on; a
                // null path means writing failed.
                Path path = StallReports.writeReport(report, reportTime, "stall-reports", "stall-", index == 0 ? "" : "-" + index);
                if (path == null) {
                    Log.warn(LogMarkers.watchdog, "Stall report creation failed.");
                } else {
                    Log.info(LogMarkers.watchdog, "Stall report created at %s.", path);
                }

                if (!Watchdog.triggerListeners.isEmpty()) {
                    Iterator iterator = Watchdog.triggerListeners.iterator();

                    while (iterator.hasNext()) {
                        EventRegistry.GenericEventConsumer listener =
                            (EventRegistry.GenericEventConsumer)iterator.next();
                        listener.onEvent("serverWatchdogTrigger", index, time, report);
                    }
                }
                ++index;
            }
        }
    }
}
