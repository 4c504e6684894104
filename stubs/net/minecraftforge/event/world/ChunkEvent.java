// Stand-in for Forge's net.minecraftforge.event.world.ChunkEvent: events about a chunk of a world;
// Load fires when a chunk has been loaded.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.IChunk;

public class ChunkEvent extends WorldEvent {
    private final IChunk chunk;

    public ChunkEvent(IChunk chunk) {
        super(chunk.getWorldForge());
        this.chunk = chunk;
    }

    public IChunk getChunk() {
        return chunk;
    }

    public static class Load extends ChunkEvent {
        public Load(IChunk chunk) {
            super(chunk);
        }
    }
}
