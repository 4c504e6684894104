// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientChunkProvider: the chunks the
// client holds: the square of the view distance around the player's chunk, filled nearest first
// over the following ticks; chunks that leave the square are dropped.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.AbstractChunkProvider;
import net.minecraft.world.chunk.Chunk;

public class ClientChunkProvider extends AbstractChunkProvider {
    private static final int CHUNKS_PER_TICK = 256;

    private final ClientWorld world;
    private final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();
    private int centerX;
    private int centerZ;
    private int viewDistance = -1;
    private boolean complete;

    public ClientChunkProvider(ClientWorld world) {
        this.world = world;
    }

    // getChunk: the loaded chunk or null
    @Override
    public Chunk func_225313_a(int x, int z) {
        return chunks.get(key(x, z));
    }

    private static long key(int x, int z) {
        return (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32;
    }

    public void tick(int x, int z, int distance) {
        if (x != centerX || z != centerZ || distance != viewDistance) {
            centerX = x;
            centerZ = z;
            viewDistance = distance;
            chunks.keySet().removeIf(key -> !inView(key));
            complete = false;
        }
        if (complete) {
            return;
        }
        int budget = CHUNKS_PER_TICK;
        for (int ring = 0; ring <= viewDistance && budget > 0; ring++) {
            for (int dx = -ring; dx <= ring && budget > 0; dx++) {
                for (int dz = -ring; dz <= ring && budget > 0; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) {
                        continue;
                    }
                    long key = key(centerX + dx, centerZ + dz);
                    if (!chunks.containsKey(key)) {
                        // This stub makes empty chunks itself, up to 256 a tick; in Minecraft the
                        // client's chunks come from the server's chunk packets instead.
                        chunks.put(key, new Chunk(world, new ChunkPos(centerX + dx, centerZ + dz)));
                        budget--;
                    }
                }
            }
        }
        complete = budget > 0;
    }

    private boolean inView(long key) {
        int x = (int) key;
        int z = (int) (key >>> 32);
        return Math.abs(x - centerX) <= viewDistance && Math.abs(z - centerZ) <= viewDistance;
    }
}
