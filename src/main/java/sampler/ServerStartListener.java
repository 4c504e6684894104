package sampler;

import net.minecraft.server.MinecraftServer;

/**
 * Signature of a server start listener.
 */
public interface ServerStartListener {
  void onServerStart(MinecraftServer server);
}
