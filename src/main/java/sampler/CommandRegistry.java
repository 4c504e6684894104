/*
 * Builds the Brigadier tree for the command: a root literal, sampler on the server or csampler on
 * the client, with one child literal for each subcommand allowed on that side. Each child runs its
 * executor with no arguments or with a greedy extra string. Executors are shared per node index,
 * so SubcommandExecutor finds the subcommand from the name of the parsed node at that index.
 * parseArgs then turns the tokens of the extra text into positional arguments and options.
 */
package sampler;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CommandRegistry
{
    public static void register(CommandDispatcher dispatcher, boolean client)
    {
        LiteralArgumentBuilder builder = LiteralArgumentBuilder.literal(client ? "csampler" : "sampler");
        // Typing the root alone runs UsageCommand.
        builder.executes(new UsageCommand());
        Iterator iterator = SubcommandRegistry.getInstance().subcommands.iterator();
        do
        {
            if(!iterator.hasNext())
            {
                break;
            }
            Subcommand subcommand = (Subcommand)iterator.next();
            LiteralArgumentBuilder subBuilder;
            // Subcommands not allowed on this side come back null and are left out of the tree.
            if((subBuilder = buildSubcommand(subcommand, 1, client)) != null)
            {
                builder.then(subBuilder);
            }
        } while(true);
        dispatcher.register(builder);
    }

    static LiteralArgumentBuilder buildSubcommand(Subcommand subcommand, int nodeIndex, boolean client)
    {
        if(client && !subcommand.allowsClient() || !client && !subcommand.allowsServer())
        {
            return null;
        }
        LiteralArgumentBuilder builder = LiteralArgumentBuilder.literal(subcommand.name());
        int permissionLevel;
        // A permission requirement is added only on the server side and only for a level above 0.
        if(!client && (permissionLevel = subcommand.getPermissionLevel()) > 0)
        {
            builder = (LiteralArgumentBuilder)builder.requires(new PermissionPredicate(permissionLevel));
        }
        Command command = getExecutor(nodeIndex);
        // Attaching the executor to both nodes lets both /sampler name and /sampler name a b reach
        // it; the second form parses three nodes.
        builder = (LiteralArgumentBuilder)((LiteralArgumentBuilder)builder.executes(command)).then(RequiredArgumentBuilder.argument("extra", StringArgumentType.greedyString()).executes(command));
        return builder;
    }

    // Executors are cached per node index.
    private static Command getExecutor(int nodeIndex)
    {
        Command command;
        if(nodeIndex < commandCache.size())
        {
            command = (Command)commandCache.get(nodeIndex);
        } else
        {
            command = null;
        }
        if(command != null)
        {
            return command;
        }
        SubcommandExecutor executor = new SubcommandExecutor(nodeIndex);
        // Pads the cache with nulls up to nodeIndex; from an empty cache, index 1 adds two nulls
        // before set fills slot 1.
        for(; nodeIndex >= commandCache.size(); commandCache.add(null)) { }
        commandCache.set(nodeIndex, executor);
        return executor;
    }

    // Splits tokens into positional arguments and "--key[=value]" options.
    public static void parseArgs(List tokens, List args, Map options)
    {
        for(int i = 0; i < tokens.size(); i++)
        {
            String token;
            if((token = (String)tokens.get(i)).startsWith("--"))
            {
                // Splits at the first '=', so --Key=a=b stores key "key" with value "a=b". A token
                // without '=' stores a null value, and a repeated key keeps the last value.
                int separator = token.indexOf('=');
                if(separator == -1)
                {
                    options.put(token.substring(2).toLowerCase(Locale.ENGLISH), null);
                } else
                {
                    options.put(token.substring(2, separator).toLowerCase(Locale.ENGLISH), token.substring(separator + 1));
                }
            } else
            {
                args.add(token);
            }
        }

    }

    static final DynamicCommandExceptionType subcommandException = new DynamicCommandExceptionType(new SubcommandErrorFactory());
    private static final List commandCache = new ArrayList();

}
