package sampler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.NetworkManager;
import net.minecraft.server.MinecraftServer;

/**
 * The open player connections of the current server.
 */
final class ConnectionTracker {
  volatile List<NetworkManager> connections = Collections.emptyList();

  /** Re-reads the connections from the current server's player list. */
  static void refresh() {
    List<NetworkManager> result = new ArrayList<>();
    MinecraftServer server = PersistentStore.api.getMinecraftServer();
    for (ServerPlayerEntity player : server.func_184103_al().func_181057_v())
      result.add(player.field_71135_a.field_147371_a);
    PersistentStore.connectionTracker.connections = result;
  }
}
