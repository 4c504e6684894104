// Stand-in for Forge's net.minecraftforge.registries.GameData: the names of the vanilla registries.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public class GameData {
    public static final ResourceLocation BLOCKS = new ResourceLocation("minecraft:block");
    public static final ResourceLocation ITEMS = new ResourceLocation("minecraft:item");
    public static final ResourceLocation POTIONS = new ResourceLocation("minecraft:mob_effect");
    public static final ResourceLocation BIOMES = new ResourceLocation("minecraft:biome");
    public static final ResourceLocation SOUNDEVENTS = new ResourceLocation("minecraft:sound_event");
    public static final ResourceLocation POTIONTYPES = new ResourceLocation("minecraft:potion");
    public static final ResourceLocation ENCHANTMENTS = new ResourceLocation("minecraft:enchantment");
    public static final ResourceLocation ENTITIES = new ResourceLocation("minecraft:entity_type");
    public static final ResourceLocation TILEENTITIES = new ResourceLocation("minecraft:block_entity_type");
}
