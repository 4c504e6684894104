package sampler;

import java.util.concurrent.Callable;

import net.minecraft.world.server.ServerWorld;

final class SaveResumeTask
    implements Callable
{
    @Override
    public final Object call()
    {
        // Sets field_73058_d to false on every world the server returns; the result is always
        // null.
        for(ServerWorld world : PersistentStore.api.getMinecraftServer().func_212370_w())
        {
            world.field_73058_d = false;
        }

        return null;
    }
}
