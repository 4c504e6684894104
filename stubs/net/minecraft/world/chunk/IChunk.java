// Stand-in for Minecraft's net.minecraft.world.chunk.IChunk: a 16x16 column of a world.
package net.minecraft.world.chunk;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.IWorld;

public interface IChunk {
    // getPos
    ChunkPos func_76632_l();

    // Forge: the world the chunk belongs to, if known.
    default IWorld getWorldForge() {
        return null;
    }
}
