/*
 * Implements SamplerApi's cache and client-source calls as static methods. The client command
 * source is the current client player, recognized by reference equality. The value accessors cast
 * to ClientPlayerEntity without a check, so they expect a value that isEnabled accepts.
 */
package sampler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Game state behind {@link SamplerApi}: the cache, and the client command source, which is the
 * client player.
 */
final class SamplerState {
  private static final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();

  static boolean containsKey(String key) {
    return cache.containsKey(key);
  }

  /**
   * A null entry removes the key because ConcurrentHashMap rejects null values; putting one would
   * throw.
   */
  static void setCached(String key, CacheEntry entry) {
    if (entry == null)
      cache.remove(key);
    else
      cache.put(key, entry);
  }

  static boolean isEnabled(Object value) {
    // The null check stops a null value from matching while the client has no player, since that
    // field would then also be null.
    return value != null && value == Minecraft.func_71410_x().field_71439_g;
  }

  static boolean isActive(Object value) {
    // the client player may run the client commands while it is in a world
    return isEnabled(value) && ((ClientPlayerEntity) value).field_70170_p != null;
  }

  static MinecraftServer getMinecraftServer() {
    return ServerLifecycleHooks.getCurrentServer();
  }

  static World getWorld(Object value) {
    return ((ClientPlayerEntity) value).field_70170_p;
  }

  static Entity getEntity(Object value) {
    return (ClientPlayerEntity) value;
  }

  static BlockPos getBlockPos(Object value) {
    ClientPlayerEntity player = (ClientPlayerEntity) value;
    // BlockPos from doubles floors each coordinate, so an x of -0.5 becomes -1 and 3.9 becomes 3.
    return new BlockPos(player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_());
  }

  static void setLabel(Object value, String label) {
    ((ClientPlayerEntity) value).func_145747_a(new StringTextComponent(label));
  }
}
