// Stand-in for Minecraft's net.minecraft.potion.Potion: a potion type, as an entry of its registry.
package net.minecraft.potion;

/**
 * Empty here; Minecraft's Potion holds its effect instances.
 */
public class Potion {
}
