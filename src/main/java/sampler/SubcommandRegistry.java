/*
 * Builds one registry when the class loads, with a fixed, ordered list of subcommands, and finds a
 * subcommand by its name.
 */
package sampler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SubcommandRegistry
{
    public static SubcommandRegistry getInstance()
    {
        return instance;
    }

    private SubcommandRegistry()
    {
        subcommands = new ArrayList();
        subcommands.add(new HelpSubcommand());
        subcommands.add(new SampleSubcommand());
        subcommands.add(new PacketsSubcommand());
        subcommands.add(new TriggerSubcommand());
    }

    public Subcommand find(String name)
    {
        for(Iterator iterator = subcommands.iterator(); iterator.hasNext();)
        {
            Subcommand subcommand = (Subcommand)iterator.next();
            // The match is exact and case-sensitive, and the first hit in list order wins; null is
            // returned when no name matches.
            if(subcommand.name().equals(name))
            {
                return subcommand;
            }
        }

        return null;
    }

    private static final SubcommandRegistry instance = new SubcommandRegistry();
    public final List subcommands;
}
