package sampler;

import java.util.Iterator;
import java.util.concurrent.Callable;

import net.minecraft.world.server.ServerWorld;

final class WorldUnpauseTask
    implements Callable
{
    @Override
    public final Object call()
    {
        Iterator iterator = PersistentStore.api.getMinecraftServer().func_212370_w().iterator();
        while(iterator.hasNext())
        {
            ((ServerWorld)iterator.next()).field_73058_d = false;
        }

        return null;
    }
}
