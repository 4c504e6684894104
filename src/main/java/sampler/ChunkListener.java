package sampler;

import net.minecraft.world.chunk.IChunk;

/**
 * Signature of a chunk load listener.
 */
public interface ChunkListener {
  void onChunk(IChunk chunk);
}
