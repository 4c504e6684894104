package sampler;

import java.util.List;
import java.util.Map;

/**
 * A subcommand of /sampler (server) and /csampler (client).
 */
abstract class Subcommand
{
    Subcommand(String name, String usage, int permissionLevel, boolean client, boolean server)
    {
        this.name = name;
        this.usage = usage;
        this.permissionLevel = permissionLevel;
        this.client = client;
        this.server = server;
    }

    public final String name()
    {
        return name;
    }

    // Arguments shown after the name in the usage line.
    public final String getUsage()
    {
        return usage;
    }

    // Permission level a server command source needs; 0 for everyone.
    public final int getPermissionLevel()
    {
        return permissionLevel;
    }

    public final boolean allowsClient()
    {
        return client;
    }

    public final boolean allowsServer()
    {
        return server;
    }

    // Whether the positional arguments and options fit this subcommand.
    public abstract boolean validate(CommandSender sender, List args, Map options);

    public abstract void execute(CommandSender sender, List args, Map options) throws Exception;

    private final String name;
    private final String usage;
    private final int permissionLevel;
    private final boolean client;
    private final boolean server;
}
