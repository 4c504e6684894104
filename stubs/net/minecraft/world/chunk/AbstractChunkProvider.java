// Stand-in for Minecraft's net.minecraft.world.chunk.AbstractChunkProvider: a world's loaded chunks.
package net.minecraft.world.chunk;

public abstract class AbstractChunkProvider {
    // getChunkNow: the loaded chunk at these chunk coordinates, null when it isn't loaded
    public abstract Chunk func_225313_a(int x, int z);
}
