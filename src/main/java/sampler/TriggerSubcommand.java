/*
 * Server-only subcommand that switches stall-triggered sampling on or off through SamplerControl.
 */
package sampler;

import java.util.List;
import java.util.Map;

// trigger <on|off>: samples each server stall and exports it to profiles/.
final class TriggerSubcommand extends Subcommand
{
    TriggerSubcommand()
    {
        // Needs permission level 2 and is allowed for server sources only.
        super("trigger", "<on|off>", 2, false, true);
    }

    @Override
    public final boolean validate(CommandSender sender, List args, Map options)
    {
        return args.size() == 1 && ("on".equals(args.get(0)) || "off".equals(args.get(0)));
    }

    @Override
    public final void execute(CommandSender sender, List args, Map options)
    {
        // Relies on validate having accepted exactly "on" or "off"; any other first argument would
        // take the disable branch.
        if("on".equals(args.get(0)))
        {
            SamplerControl.enableTriggers();
            sender.sendMessage("Stall-triggered sampling enabled.");
        } else
        {
            SamplerControl.disableTriggers();
            sender.sendMessage("Stall-triggered sampling disabled.");
        }
    }
}
