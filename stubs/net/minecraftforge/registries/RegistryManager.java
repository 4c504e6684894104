// Stand-in for Forge's net.minecraftforge.registries.RegistryManager: the active set of registries
// by name.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class RegistryManager {
    public static final RegistryManager ACTIVE = new RegistryManager();

    private final Map<ResourceLocation, IForgeRegistry<?>> registries = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <V> ForgeRegistry<V> getRegistry(ResourceLocation key) {
        synchronized (registries) {
            return (ForgeRegistry<V>) registries.get(key);
        }
    }

    <V> ForgeRegistry<V> createRegistry(ResourceLocation key) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(key);
        synchronized (registries) {
            registries.put(key, registry);
        }
        return registry;
    }
}
