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
        return PersistentStore.enabled && !(source instanceof CommandSource) && PersistentStore.api.isEnabled(source);
    }

    static boolean hasPermission(Object obj, int i)
    {
        if(obj instanceof CommandSource)
        {
            return ((CommandSource)obj).func_197034_c(i);
        } else
        {
            return PersistentStore.api.isActive(obj);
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

    public void sendMessage(String s)
    {
        if(source instanceof CommandSource)
        {
            ((CommandSource)source).func_197030_a(new StringTextComponent(s), false);
        } else
        {
            PersistentStore.api.setLabel(source, s);
        }
    }

    public void sendFormatted(String s, Object... args)
    {
        if(args.length > 0)
        {
            s = String.format(s, args);
        }
        sendMessage(s);
    }

    // Also logs the message unless it comes from a command source backed by the server itself.
    public void sendError(String s)
    {
        if(!(source instanceof CommandSource) || !(Reflect.getFieldValue(serverField, source) instanceof MinecraftServer))
        {
            Log.info(LogMarkers.command, s);
        }
        sendMessage(s);
    }

    public CommandSender(Object obj)
    {
        source = obj;
    }

    private static final Field serverField = Reflect.findField(net.minecraft.command.CommandSource.class, net.minecraft.command.ICommandSource.class, true, false);
    public final Object source;

}
