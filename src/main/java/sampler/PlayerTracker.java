package sampler;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.player.ServerPlayerEntity;

/**
 * Players waiting for the next tick time report.
 */
final class PlayerTracker {
  private static Set<ServerPlayerEntity> players = new HashSet<>();

  static synchronized void track(ServerPlayerEntity player) {
    players.add(player);
  }

  /** Returns the tracked players and starts a new, empty set. */
  static synchronized Set<ServerPlayerEntity> drain() {
    Set<ServerPlayerEntity> result = players;
    players = new HashSet<>();
    return result;
  }
}
