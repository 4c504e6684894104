package sampler;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class TrackerSession
{
    TrackerSession(int i, TrackerLog trackerLog)
    {
        startNanos = System.nanoTime();
        packetCount = 0;
        packetCounts = new ConcurrentHashMap();
        byteCount = 0;
        connectionId = i;
        log = trackerLog;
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
