package sampler;

import net.minecraft.entity.player.ServerPlayerEntity;

/**
 * Signature of a player join listener.
 */
public interface PlayerJoinListener {
  void onPlayerJoin(ServerPlayerEntity player);
}
