// Stand-in for Minecraft's net.minecraft.enchantment.Enchantment: an enchantment, as an entry of its registry.
package net.minecraft.enchantment;

public class Enchantment {
}
