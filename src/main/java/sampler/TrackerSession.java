/*
 * Per-connection tracking state: an id, a log, a start time, a packet total, a concurrent map of
 * packet counts and a byte total; the constructor leaves channel and remoteAddress null.
 */
package sampler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class TrackerSession
{
    TrackerSession(int connectionId, TrackerLog log)
    {
        startNanos = System.nanoTime();
        packetCount = 0;
        packetCounts = new ConcurrentHashMap();
        byteCount = 0;
        this.connectionId = connectionId;
        this.log = log;
    }

    final int connectionId;
    final TrackerLog log;
    final long startNanos;
    int packetCount;
    final ConcurrentMap packetCounts;
    TrackerChannel channel;
    String remoteAddress;
    int byteCount;
}
