/*
 * Starting builds a TrackerLog on a new timestamped file in packet-logs. It sets a
 * ConnectionHandler as the connect listener for later connections and passes it each connection
 * open now. Stopping clears the listener and stops the log. The log field carries this state
 * between calls, and execute is synchronized so starts and stops can't interleave.
 */
package sampler;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.network.NetworkManager;

// packets <start|stop> [glob]: logs the packets of the server's connections (whose remote address
// matches the glob, if given) to packet-logs/.
final class PacketsSubcommand extends Subcommand
{
    PacketsSubcommand()
    {
        super("packets", "<start|stop> [glob]", 2, false, true);
    }

    @Override
    public final boolean validate(CommandSender sender, List args, Map options)
    {
        // Accepts exactly "stop", or "start" with at most one glob, so "stop" with an extra
        // argument is rejected.
        return args.size() == 1 && "stop".equals(args.get(0)) || (args.size() == 1 || args.size() == 2) && "start".equals(args.get(0));
    }

    @Override
    public final synchronized void execute(CommandSender sender, List args, Map options) throws Exception
    {
        if("stop".equals(args.get(0)))
        {
            if(log == null)
            {
                sender.sendError("Packet tracking isn't running.");
                return;
            }
            // The listener is cleared before the log stops, so a connection arriving meanwhile
            // isn't handed a log that is shutting down.
            SamplerHooks.setConnectListener(null);
            log.stop();
            log = null;
            sender.sendMessage("Packet tracking stopped.");
            return;
        }
        if(log != null)
        {
            sender.sendError("Packet tracking is already running.");
            return;
        }
        String glob = args.size() > 1 ? (String)args.get(1) : null;
        // The name is "packets-" plus year, month and day digits, a dash, then hour, minute and
        // second digits. A second start within the same second gets a "-1" suffix from
        // ExportFiles.
        File file = ExportFiles.createFile(new File("packet-logs"), String.format("packets-%tY%<tm%<td-%<tH%<tM%<tS", new Object[] {
            Long.valueOf(System.currentTimeMillis())
        }), "log");
        if(file == null)
        {
            sender.sendError("Packet log file creation failed.");
            return;
        }
        log = new TrackerLog(file, glob);
        ConnectionHandler handler = new ConnectionHandler(log);
        // The listener is set before the open connections are read, so a connection opening after
        // that read still reaches the handler.
        SamplerHooks.setConnectListener(handler);
        // attach to the connections that are already open
        ConnectionTracker.refresh();
        for(Iterator iterator = PersistentStore.connectionTracker.connections.iterator(); iterator.hasNext();)
        {
            handler.onConnect((NetworkManager)iterator.next());
        }

        sender.sendFormatted("Packet tracking started, logging to %s.", new Object[] {
            file
        });
    }

    /**
     * Non-null exactly while tracking runs; it is read and written only inside the synchronized
     * execute.
     */
    private TrackerLog log;
}
