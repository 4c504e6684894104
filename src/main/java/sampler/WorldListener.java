package sampler;

import net.minecraft.world.World;

/**
 * Signature of a world load listener.
 */
public interface WorldListener {
  void onWorldLoad(World world);
}
