// Stand-in for Minecraft's net.minecraft.world.chunk.Chunk: a loaded chunk of a world (no blocks).
package net.minecraft.world.chunk;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.IWorld;
import net.minecraft.world.World;

public class Chunk implements IChunk {
    private final World field_76637_e;
    private final ChunkPos field_212816_F;

    public Chunk(World world, ChunkPos pos) {
        field_76637_e = world;
        field_212816_F = pos;
    }

    // getWorld
    public World func_177412_p() {
        return field_76637_e;
    }

    @Override
    public ChunkPos func_76632_l() {
        return field_212816_F;
    }

    @Override
    public IWorld getWorldForge() {
        return field_76637_e;
    }

    @Override
    public String toString() {
        return "Chunk" + field_212816_F;
    }
}
