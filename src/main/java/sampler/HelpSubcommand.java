/*
 * Walks SubcommandRegistry's list in its order and prints one "/root name usage" line per
 * subcommand the sender may use. The root name comes from the sender, so client and server
 * listings use their own command name.
 */
package sampler;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

// help: lists the subcommands the sender may use, with their usage.
final class HelpSubcommand extends Subcommand
{
    HelpSubcommand()
    {
        super("help", "", 0, true, true);
    }

    @Override
    public final boolean validate(CommandSender sender, List args, Map options)
    {
        return args.isEmpty();
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options)
    {
        boolean client = sender.isClientSource();
        String rootName = sender.commandName();
        sender.sendMessage("Subcommands:");
        for(Iterator iterator = SubcommandRegistry.getInstance().subcommands.iterator(); iterator.hasNext();)
        {
            Subcommand subcommand = (Subcommand)iterator.next();
            // This parses as client ? !allowsClient : (!allowsServer || (level > 0 && no
            // permission)). Permission levels are checked only for server senders, and a level of
            // 0 never needs one.
            if(client ? !subcommand.allowsClient() : !subcommand.allowsServer() || subcommand.getPermissionLevel() > 0 && !CommandSender.hasPermission(sender.source, subcommand.getPermissionLevel()))
            {
                continue;
            }
            String usage = subcommand.getUsage();
            // An empty usage gets its own format so the line doesn't end in a stray space.
            if(usage.isEmpty())
            {
                sender.sendFormatted("/%s %s", new Object[] {
                    rootName, subcommand.name()
                });
            } else
            {
                sender.sendFormatted("/%s %s %s", new Object[] {
                    rootName, subcommand.name(), usage
                });
            }
        }

    }
}
