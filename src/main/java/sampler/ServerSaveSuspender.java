/*
 * Installed by joinWorld; on the first server start it unregisters itself, then sets field_73058_d
 * on each world the server returns.
 */
package sampler;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.server.ServerWorld;

final class ServerSaveSuspender implements ServerStartListener {

    @Override
    public final void onServerStart(MinecraftServer server) {
        SamplerHooks.setServerStartListener(null);
        for (ServerWorld world : server.func_212370_w()) {
            world.field_73058_d = true;
        }
    }
}
