/*
 * Runs a subcommand from a parsed Brigadier command. It finds the subcommand by the name of the
 * parsed node at nodeIndex, splits any extra text into arguments and options, validates them and
 * executes. Failed validation throws a command error carrying the usage line, and anything thrown
 * during execution is logged and rethrown as a command error; success returns 1.
 */
package sampler;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;

import java.util.ArrayList;
import java.util.HashMap;

import sampler.core.Log;

final class SubcommandExecutor
    implements Command
{
    public final int run(CommandContext context)
    {
        CommandSender sender = new CommandSender(context.getSource());
        Subcommand subcommand = SubcommandRegistry.getInstance().find(((ParsedCommandNode)context.getNodes().get(nodeIndex)).getNode().getName());
        ArrayList args = new ArrayList();
        HashMap options = new HashMap();
        // More than two nodes means the extra argument follows the root and subcommand literals.
        if(context.getNodes().size() > 2)
        {
            String extra = (String)context.getArgument("extra", String.class);
            CommandRegistry.parseArgs(TextUtil.splitArgs(extra), args, options);
        }
        if(!subcommand.validate(sender, args, options))
        {
            // Uses the root as typed, so the usage reads /sampler or /csampler; for subcommand x
            // with usage <n> it reads Usage: /sampler x <n>.
            String rootName = ((ParsedCommandNode)context.getNodes().get(0)).getNode().getName();
            String usage;
            if((usage = subcommand.getUsage()) == null || usage.isEmpty())
            {
                usage = String.format("Usage: /%s %s", new Object[] {
                    rootName, subcommand.name()
                });
            } else
            {
                usage = String.format("Usage: /%s %s %s", new Object[] {
                    rootName, subcommand.name(), usage
                });
            }
            throw CommandRegistry.subcommandException.create(usage);
        }
        try
        {
            subcommand.execute(sender, args, options);
        }
        catch(Throwable throwable)
        {
            Log.info(LogMarkers.command, (new StringBuilder()).append("Exception during subcommand execution (").append(context.getInput()).append(").").toString(), throwable);
            throw CommandRegistry.subcommandException.create(throwable);
        }
        return 1;
    }

    SubcommandExecutor(int nodeIndex)
    {
        this.nodeIndex = nodeIndex;
    }

    private int nodeIndex;
}
