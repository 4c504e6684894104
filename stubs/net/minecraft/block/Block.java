// Stand-in for Minecraft's net.minecraft.block.Block: a block kind, as an entry of the block registry.
package net.minecraft.block;

public class Block {
}
