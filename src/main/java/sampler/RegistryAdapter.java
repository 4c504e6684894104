/*
 * Presents a Forge registry under a name supplied by the caller rather than one read from the
 * registry. getKeys returns the registry's own key set as the registry gives it.
 */
package sampler;

import java.util.Set;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * A Forge registry seen as a {@link RegistryView}.
 */
final class RegistryAdapter<T> implements RegistryView {
  private final ResourceLocation name;
  private final IForgeRegistry<T> registry;

  RegistryAdapter(ResourceLocation name, IForgeRegistry<T> registry) {
    this.name = name;
    this.registry = registry;
  }

  @Override
  public final ResourceLocation getName() {
    return name;
  }

  @Override
  public final Set<ResourceLocation> getKeys() {
    return registry.getKeys();
  }
}
