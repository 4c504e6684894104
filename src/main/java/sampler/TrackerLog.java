package sampler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import sampler.core.Log;

/**
 * The log of one packet tracking run: which connections it tracks and where their packets go.
 */
final class TrackerLog
{
    /**
     * Opens the log file; glob selects the tracked connections by remote address, null tracks all.
     */
    TrackerLog(File file, String glob)
        throws IOException
    {
        // Truncates an existing file; entries are written as UTF-8.
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
        this.glob = glob;
        connectionIds = new AtomicInteger();
        sessions = new CopyOnWriteArrayList<>();
    }

    public final boolean shouldTrack(String key)
    {
        // A null glob matches every key.
        return glob == null || TextUtil.globMatches(key, glob);
    }

    /**
     * Writes each tracked connection's totals and closes the writer; later packets are no longer logged.
     */
    public final void stop()
    {
        // Writer is nulled before the totals are written, so a second stop returns at once and
        // later packets find no writer.
        Writer out = writer;
        if(out == null)
        {
            return;
        }
        writer = null;
        // Holds the writer's lock, so the totals are not interleaved with writes that lock on the
        // same writer.
        synchronized(out)
        {
            try
            {
                long now = System.currentTimeMillis();
                for(TrackerSession session : sessions)
                {
                    // One line per session, like "[12:30:05.123][3] 40 packets, 9000 bytes in 2 s:
                    // {...}"; seconds are truncated, so 2.9 s shows as 2.
                    out.write(String.format("[%tT.%<tL][%d] %d packets, %d bytes in %d s: %s%n", new Object[] {
                        Long.valueOf(now), Integer.valueOf(session.connectionId), Integer.valueOf(session.packetCount),
                        Integer.valueOf(session.byteCount), Long.valueOf((System.nanoTime() - session.startNanos) / 1000000000L),
                        session.packetCounts
                    }));
                }
                out.close();
            }
            catch(IOException err)
            {
                // Failures are logged, not thrown, so stopping always returns normally.
                Log.info(LogMarkers.network, "Packet tracker log close failed.", err);
            }
        }
    }

    volatile Writer writer;
    private final String glob;
    final AtomicInteger connectionIds;
    /**
     * Copy-on-write lets stop iterate while sessions are being added.
     */
    final List<TrackerSession> sessions;
}
