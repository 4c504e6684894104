package sampler;

import java.util.Collection;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

/**
 * Access to the game that the profiler needs, implemented for the mod loader at hand.
 */
public interface SamplerApi {
  String getVersion();

  Object getBlackboardValue(String key);

  /**
   * Stores a value on the launcher's blackboard, returns the previous one.
   */
  Object putBlackboardValue(String key, Object value);

  MinecraftServer getServer();

  /**
   * Returns the registry of the given kind key or resource location, null if there is none.
   */
  RegistryView getRegistry(String key);

  /**
   * Returns a {@link RegistryView} for every registry.
   */
  Collection getRegistries();

  long[] getTickTimes(ServerWorld world);

  AxisAlignedBB getRenderBox(TileEntity te);

  boolean containsKey(String key);

  void setCached(String key, CacheEntry cache);

  /**
   * Tells whether the value is the client's command source.
   */
  boolean isEnabled(Object value);

  /**
   * Tells whether the client command source may run commands.
   */
  boolean isActive(Object value);

  MinecraftServer getMinecraftServer();

  World getWorld(Object value);

  Entity getEntity(Object value);

  BlockPos getBlockPos(Object value);

  /**
   * Shows the label to the client command source.
   */
  void setLabel(Object value, String label);

  /**
   * Adds a record for every loaded mod to the result.
   */
  void collectModInfo(StringIndex strings, List result);

  Collection getDependencies();
}
