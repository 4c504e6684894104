package sampler;

import net.minecraft.entity.Entity;

/**
 * Signature of an entity tick listener.
 */
public interface EntityTickListener {
  void onEntityTick(Entity entity);
}
