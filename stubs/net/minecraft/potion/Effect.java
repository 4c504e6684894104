// Stand-in for Minecraft's net.minecraft.potion.Effect: a status effect, as an entry of its registry.
package net.minecraft.potion;

/**
 * Empty here; Minecraft's Effect carries its type and colour.
 */
public class Effect {
}
