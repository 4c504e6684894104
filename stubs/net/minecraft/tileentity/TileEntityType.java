// Stand-in for Minecraft's net.minecraft.tileentity.TileEntityType: a tile entity kind, as an entry
// of its registry.
package net.minecraft.tileentity;

public class TileEntityType<T extends TileEntity> {
}
