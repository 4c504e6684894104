// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries: the vanilla registries, each
// holding a few plain entries. All but the tile entity types are in RegistryManager.ACTIVE.
package net.minecraftforge.registries;

import net.minecraft.block.Block;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.potion.Effect;
import net.minecraft.potion.Potion;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.biome.Biome;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = fill(RegistryManager.ACTIVE.<Block>createRegistry(GameData.BLOCKS),
        new Block(), "air", new Block(), "stone", new Block(), "dirt", new Block(), "grass_block");
    public static final IForgeRegistry<Item> ITEMS = fill(RegistryManager.ACTIVE.<Item>createRegistry(GameData.ITEMS),
        new Item(), "air", new Item(), "stone", new Item(), "stick");
    public static final IForgeRegistry<Effect> POTIONS = fill(RegistryManager.ACTIVE.<Effect>createRegistry(GameData.POTIONS),
        new Effect(), "speed", new Effect(), "slowness");
    public static final IForgeRegistry<Biome> BIOMES = fill(RegistryManager.ACTIVE.<Biome>createRegistry(GameData.BIOMES),
        new Biome(), "plains", new Biome(), "ocean");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = fill(RegistryManager.ACTIVE.<SoundEvent>createRegistry(GameData.SOUNDEVENTS),
        new SoundEvent(new ResourceLocation("ui.button.click")), "ui.button.click");
    public static final IForgeRegistry<Potion> POTION_TYPES = fill(RegistryManager.ACTIVE.<Potion>createRegistry(GameData.POTIONTYPES),
        new Potion(), "empty", new Potion(), "water");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = fill(RegistryManager.ACTIVE.<Enchantment>createRegistry(GameData.ENCHANTMENTS),
        new Enchantment(), "protection", new Enchantment(), "sharpness");
    public static final IForgeRegistry<EntityType<?>> ENTITIES = fill(RegistryManager.ACTIVE.<EntityType<?>>createRegistry(GameData.ENTITIES),
        new EntityType<>(), "player", new EntityType<>(), "pig");
    /**
     * Kept out of RegistryManager.ACTIVE here; Forge looks this one up there like the others.
     */
    public static final IForgeRegistry<TileEntityType<?>> TILE_ENTITIES = fill(new ForgeRegistry<TileEntityType<?>>(GameData.TILEENTITIES),
        new TileEntityType<>(), "chest", new TileEntityType<>(), "furnace");

    // Registers value/path pairs under the "minecraft" namespace.
    @SuppressWarnings("unchecked")
    private static <V> ForgeRegistry<V> fill(ForgeRegistry<V> registry, Object... entries) {
        for (int i = 0; i < entries.length; i += 2) {
            registry.register(new ResourceLocation("minecraft", (String) entries[i + 1]), (V) entries[i]);
        }
        return registry;
    }
}
