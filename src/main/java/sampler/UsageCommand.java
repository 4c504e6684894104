/*
 * Replies with a usage line naming the entered root command, returning 1.
 */
package sampler;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;

final class UsageCommand
    implements Command
{
    public final int run(CommandContext context)
    {
        CommandSender sender = new CommandSender(context.getSource());
        // Node zero is the typed root command, so both placeholders show that name.
        String name = ((ParsedCommandNode)context.getNodes().get(0)).getNode().getName();
        sender.sendFormatted("Usage: /%s <subcmd> [args...] - see '/%s help'", new Object[] {
            name, name
        });
        return 1;
    }
}
