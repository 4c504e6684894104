package sampler;

import java.util.Set;

import net.minecraft.util.ResourceLocation;

/**
 * A registry's name and its keys.
 */
public interface RegistryView {
  ResourceLocation getName();

  Set<ResourceLocation> getKeys();
}
