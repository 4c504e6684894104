/*
 * Registers a single literal "tps" command with no arguments. Its handler first reports each
 * server world from the API's per-world tick times, then one overall line from the shared
 * TickStats.
 */
package sampler;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Iterator;

import net.minecraft.world.server.ServerWorld;

// /tps: mean tick time and TPS of each world, then of the whole server.
final class ExtraCommands
    implements Command
{
    static void register(CommandDispatcher dispatcher)
    {
        dispatcher.register((LiteralArgumentBuilder)LiteralArgumentBuilder.literal("tps").executes(new ExtraCommands()));
    }

    public final int run(CommandContext context)
    {
        CommandSender sender = new CommandSender(context.getSource());
        for(Iterator iterator = sender.getServer().func_212370_w().iterator(); iterator.hasNext();)
        {
            ServerWorld world = (ServerWorld)iterator.next();
            // TPS is 1000 divided by the mean milliseconds, capped at 20: a 25 ms mean gives 40
            // and is shown as 20, while an 80 ms mean gives 12.5.
            double mean = TickStats.meanMillis(PersistentStore.api.getTickTimes(world));
            sender.sendFormatted("%s: Mean tick time: %.3f ms. Mean TPS: %.3f", new Object[] {
                world.field_73011_w.func_186058_p(), Double.valueOf(mean), Double.valueOf(Math.min(20.0D, 1000.0D / mean))
            });
        }

        TickStats stats = PersistentStore.tickStats;
        double active;
        double interval;
        // Both means are read under the stats object's lock, so code holding that lock can't
        // change either list between the two reads.
        synchronized(stats)
        {
            active = TickStats.meanMillis(stats.activeTimes);
            interval = TickStats.meanMillis(stats.tickTimes);
        }
        // The shown tick time comes from activeTimes but the TPS from tickTimes, so the two
        // overall figures come from different lists.
        sender.sendFormatted("Overall: Mean tick time: %.3f ms. Mean TPS: %.3f", new Object[] {
            Double.valueOf(active), Double.valueOf(Math.min(20.0D, 1000.0D / interval))
        });
        return 1;
    }
}
