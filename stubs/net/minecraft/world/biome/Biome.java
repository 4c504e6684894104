// Stand-in for Minecraft's net.minecraft.world.biome.Biome: a biome, as an entry of the biome registry.
package net.minecraft.world.biome;

public class Biome {
}
