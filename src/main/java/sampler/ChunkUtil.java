package sampler;

import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunk;

/**
 * Throws ClassCastException for any IChunk that is not a Chunk.
 */
final class ChunkUtil {
  /** Returns the loaded chunk as a {@link Chunk}, which knows its world. */
  static Chunk asChunk(IChunk chunk) {
    return (Chunk) chunk;
  }
}
