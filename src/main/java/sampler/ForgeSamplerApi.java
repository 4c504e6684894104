package sampler;

import cpw.mods.modlauncher.Launcher;
import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.TypesafeMap;

import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.fml.server.ServerLifecycleHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.versions.forge.ForgeVersion;

import sampler.core.KeyDerivation;

/**
 * Forge implementation of SamplerApi, backed by the modlauncher blackboard, Forge registries and
 * the Forge mod list.
 */
final class ForgeSamplerApi implements SamplerApi {
  @Override
  public final String getVersion() {
    return ForgeVersion.getVersion();
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Object getBlackboardValue(String key) {
    // Keys are built with type Object, so any value can be stored, and absent keys read back as
    // null.
    TypesafeMap.Key<Object> k = IEnvironment.<Object>buildKey(key, Object.class).get();
    TypesafeMap blackboard = Launcher.INSTANCE.blackboard();
    return blackboard.get(k).orElse(null);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Object putBlackboardValue(String key, Object value) {
    TypesafeMap.Key<Object> k = IEnvironment.<Object>buildKey(key, Object.class).get();
    TypesafeMap blackboard = Launcher.INSTANCE.blackboard();
    // Stores only when the key is absent. Returns the previous value, or null if there was none.
    // Storing an equal value again succeeds. A different existing value throws.
    Object prev = blackboard.get(k).orElse(null);
    // reject a different value that is already stored under this key
    if (!Objects.equals(blackboard.computeIfAbsent(k, (TypesafeMap.Key<Object> x) -> value), value))
      throw new UnsupportedOperationException();
    return prev;
  }

  @Override
  public final MinecraftServer getServer() {
    // Only meaningful off the physical client; the assertion is checked only when assertions are
    // enabled.
    assert !PersistentStore.physicalClient;
    return ServerLifecycleHooks.getCurrentServer();
  }

  @Override
  public final RegistryView getRegistry(String key) {
    // Known kinds are matched by their own key string first. Any other string is parsed as a
    // registry name.
    for (RegistryKind kind : RegistryKind.values())
      if (kind.key.equals(key))
        return createRegistry(kind);
    ResourceLocation location;
    try {
      location = new ResourceLocation(key);
    } catch (Throwable e) {
      // A malformed name yields null instead of propagating the parse error.
      return null;
    }
    // The entity registry name is routed to the ENTITY kind, so both lookups build the same
    // adapter.
    if (location.equals(GameData.ENTITIES))
      return createRegistry(RegistryKind.ENTITY);
    ForgeRegistry<?> registry = RegistryManager.ACTIVE.getRegistry(location);
    return new RegistryAdapter<>(location, registry);
  }

  /**
   * Any kind without a case here throws IllegalArgumentException, so new enum constants must be
   * added to this switch.
   */
  private static RegistryView createRegistry(RegistryKind kind) {
    switch (kind) {
      case BIOME:
        return new RegistryAdapter<>(GameData.BIOMES, ForgeRegistries.BIOMES);
      case BLOCK:
        return new RegistryAdapter<>(GameData.BLOCKS, ForgeRegistries.BLOCKS);
      case BLOCK_ENTITY:
        return new RegistryAdapter<>(GameData.TILEENTITIES, ForgeRegistries.TILE_ENTITIES);
      case ENCHANTMENT:
        return new RegistryAdapter<>(GameData.ENCHANTMENTS, ForgeRegistries.ENCHANTMENTS);
      case ENTITY:
        return new RegistryAdapter<>(GameData.ENTITIES, ForgeRegistries.ENTITIES);
      case ITEM:
        return new RegistryAdapter<>(GameData.ITEMS, ForgeRegistries.ITEMS);
      case POTION:
        return new RegistryAdapter<>(GameData.POTIONS, ForgeRegistries.POTIONS);
      case POTION_TYPE:
        return new RegistryAdapter<>(GameData.POTIONTYPES, ForgeRegistries.POTION_TYPES);
      case SOUND:
        return new RegistryAdapter<>(GameData.SOUNDEVENTS, ForgeRegistries.SOUND_EVENTS);
    }
    throw new IllegalArgumentException();
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public final Collection getRegistries() {
    // Reads the private "registries" map by reflection; this breaks if RegistryManager renames
    // that field.
    Map<ResourceLocation, IForgeRegistry<?>> registries = (Map) Reflect.getFieldValue(Reflect.findField(RegistryManager.class, "registries"), RegistryManager.ACTIVE);
    List<RegistryView> result = new ArrayList<>(registries.size() + 1);
    for (Map.Entry<ResourceLocation, IForgeRegistry<?>> entry : registries.entrySet()) {
      // entities and block entities get their own adapters below
      if (!entry.getKey().equals(GameData.ENTITIES) && !entry.getKey().equals(GameData.TILEENTITIES))
        result.add(new RegistryAdapter<>(entry.getKey(), entry.getValue()));
    }
    // Block entities and entities were skipped above and are appended last, so each appears
    // exactly once.
    result.add(createRegistry(RegistryKind.BLOCK_ENTITY));
    result.add(createRegistry(RegistryKind.ENTITY));
    return result;
  }

  @Override
  public final long[] getTickTimes(ServerWorld world) {
    return world.func_73046_m().getTickTime(world.field_73011_w.func_186058_p());
  }

  @Override
  public final AxisAlignedBB getRenderBox(TileEntity te) {
    return te.getRenderBoundingBox();
  }

  @Override
  public final boolean containsKey(String key) {
    return SamplerState.containsKey(key);
  }

  @Override
  public final void setCached(String key, CacheEntry cache) {
    SamplerState.setCached(key, cache);
  }

  @Override
  public final boolean isEnabled(Object value) {
    return SamplerState.isEnabled(value);
  }

  @Override
  public final boolean isActive(Object value) {
    return SamplerState.isActive(value);
  }

  @Override
  public final MinecraftServer getMinecraftServer() {
    return SamplerState.getMinecraftServer();
  }

  @Override
  public final World getWorld(Object value) {
    return SamplerState.getWorld(value);
  }

  @Override
  public final Entity getEntity(Object value) {
    return SamplerState.getEntity(value);
  }

  @Override
  public final BlockPos getBlockPos(Object value) {
    return SamplerState.getBlockPos(value);
  }

  @Override
  public final void setLabel(Object value, String label) {
    SamplerState.setLabel(value, label);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  @Override
  public final void collectModInfo(StringIndex strings, List result) {
    // Builds one record per loaded mod. A mod without a container gets state "NONE" and is indexed
    // as ModContainer.
    for (ModInfo mod : ModList.get().getMods()) {
      ModContainer container = ModList.get().getModContainerById(mod.getModId()).orElse(null);
      ThreadRecord record = new ThreadRecord();
      record.modId = mod.getModId();
      record.displayName = mod.getDisplayName();
      record.version = mod.getVersion().toString();
      record.state = container != null ? container.getCurrentState().name() : "NONE";
      record.classIndex = ClassIndexer.indexOf(strings, container != null ? container.getClass() : ModContainer.class);
      record.type = 1;
      // When the mod file has no path, the location of the mod instance's class is used instead.
      Path path = mod.getOwningFile().getFile().getFilePath();
      if (path == null && container != null && container.getMod() != null) {
        CodeSource codeSource = container.getMod().getClass().getProtectionDomain().getCodeSource();
        if (codeSource != null) {
          try {
            path = Paths.get(codeSource.getLocation().toURI());
          } catch (URISyntaxException e) {
            // leave the path unset
          }
        }
      }
      // With no path, neither the file name nor the hash is set.
      if (path != null) {
        record.fileName = path.getFileName().toString();
        // Only readable regular files are hashed. Directories get a file name but no hash.
        if (Files.isReadable(path) && !Files.isDirectory(path))
          record.hash = KeyDerivation.hashFile(path, new byte[32]);
      }
      // Always an empty set here, matching the empty getDependencies below.
      record.dependencies = new HashSet<>();
      result.add(record);
    }
  }

  @Override
  public final Collection getDependencies() {
    return Collections.emptyList();
  }
}
