/*
 * Wraps the object a command came from, which is either a vanilla CommandSource or a source
 * handled through PersistentStore.api; each method branches on that type. Together the methods
 * pick the root command name, check permissions, resolve the server, world and entity, and send
 * messages.
 */
package sampler;

import java.lang.reflect.Field;

import net.minecraft.command.CommandSource;
import net.minecraft.command.ICommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

import sampler.core.Log;

public final class CommandSender
{
    public String commandName()
    {
        if(isClientSource())
        {
            return "csampler";
        } else
        {
            return "sampler";
        }
    }

    public boolean isClientSource()
    {
        // True only on a physical client, for a source that is not a CommandSource and that the
        // api reports as enabled.
        return PersistentStore.physicalClient && !(source instanceof CommandSource) && PersistentStore.api.isEnabled(source);
    }

    static boolean hasPermission(Object source, int permissionLevel)
    {
        if(source instanceof CommandSource)
        {
            return ((CommandSource)source).func_197034_c(permissionLevel);
        } else
        {
            // Sources that are not a CommandSource ignore the level and depend only on isActive.
            return PersistentStore.api.isActive(source);
        }
    }

    public MinecraftServer getServer()
    {
        if(source instanceof CommandSource)
        {
            return ((CommandSource)source).func_197028_i();
        } else
        {
            return PersistentStore.api.getMinecraftServer();
        }
    }

    public World getWorld()
    {
        if(source instanceof CommandSource)
        {
            return ((CommandSource)source).func_197023_e();
        } else
        {
            return PersistentStore.api.getWorld(source);
        }
    }

    public Entity getEntity()
    {
        if(source instanceof CommandSource)
        {
            return ((CommandSource)source).func_197022_f();
        } else
        {
            return PersistentStore.api.getEntity(source);
        }
    }

    public void sendMessage(String message)
    {
        if(source instanceof CommandSource)
        {
            ((CommandSource)source).func_197030_a(new StringTextComponent(message), false);
        } else
        {
            // Sources that are not a CommandSource receive the message through setLabel.
            PersistentStore.api.setLabel(source, message);
        }
    }

    public void sendFormatted(String message, Object... args)
    {
        // Formats only when arguments are given, so text such as "100%" with no arguments is sent
        // as is instead of going through String.format.
        if(args.length > 0)
        {
            message = String.format(message, args);
        }
        sendMessage(message);
    }

    // Also logs the message unless it comes from a command source backed by the server itself.
    public void sendError(String message)
    {
        // Reads the CommandSource's ICommandSource field by reflection to tell server-backed
        // sources apart.
        if(!(source instanceof CommandSource) || !(Reflect.getFieldValue(serverField, source) instanceof MinecraftServer))
        {
            Log.info(LogMarkers.command, message);
        }
        sendMessage(message);
    }

    public CommandSender(Object source)
    {
        this.source = source;
    }

    private static final Field serverField = Reflect.findField(net.minecraft.command.CommandSource.class, net.minecraft.command.ICommandSource.class, true, false);
    public final Object source;

}
