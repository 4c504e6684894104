// Stand-in for Minecraft's net.minecraft.world.server.ServerChunkProvider: the loaded chunks of a
// server world; loading a chunk posts Forge's ChunkEvent.Load.
package net.minecraft.world.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.AbstractChunkProvider;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkEvent;

public class ServerChunkProvider extends AbstractChunkProvider {
    public final ServerWorld field_73251_h;
    private final Map<Long, Chunk> loadedChunks = new ConcurrentHashMap<>();

    public ServerChunkProvider(ServerWorld world) {
        field_73251_h = world;
    }

    @Override
    public Chunk func_225313_a(int x, int z) {
        return loadedChunks.get(ChunkPos.func_77272_a(x, z));
    }

    // Loads the chunk unless it is loaded already; server thread.
    public Chunk loadChunk(int x, int z) {
        Long key = ChunkPos.func_77272_a(x, z);
        Chunk chunk = loadedChunks.get(key);
        if (chunk == null) {
            chunk = new Chunk(field_73251_h, new ChunkPos(x, z));
            loadedChunks.put(key, chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        }
        return chunk;
    }

    // Loads the square of chunks within the radius around the chunk coordinates.
    public void loadArea(int centerX, int centerZ, int radius) {
        for (int z = centerZ - radius; z <= centerZ + radius; z++) {
            for (int x = centerX - radius; x <= centerX + radius; x++) {
                loadChunk(x, z);
            }
        }
    }

    // getLoadedChunkCount
    public int func_217229_b() {
        return loadedChunks.size();
    }

    // makeString
    public String func_73148_d() {
        return "ServerChunkCache: " + func_217229_b();
    }
}
