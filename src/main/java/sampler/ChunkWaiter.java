/*
 * BenchmarkRunner schedules this after view changes. Once the environment is ready and every chunk
 * is loaded, it clears the scheduled ticker and resumes the run.
 */
package sampler;

import net.minecraft.client.Minecraft;
import net.minecraft.world.chunk.AbstractChunkProvider;

/**
 * Ticker that, from its second tick on, waits until every chunk within the view distance around
 * the player is loaded and then continues the benchmark.
 */
final class ChunkWaiter implements Ticker {

    private int ticks;
    private BenchmarkRun benchmark;

    ChunkWaiter(BenchmarkRun benchmark) {
        this.benchmark = benchmark;
    }

    @Override
    public final void tick() {
        // Post-increment: the first tick sees 0 and returns, so checking starts on the second
        // tick.
        int count = this.ticks++;
        if (count <= 0) {
            return;
        }

        if (Environment.current.isReady()) {
            if (areChunksLoaded()) {
                // Cleared before runStep, so a ticker that the next step schedules is not removed
                // afterwards.
                TickScheduler.schedule((Ticker) null);
                this.benchmark.runStep();
            }
        }
    }

    private static boolean areChunksLoaded() {
        Minecraft mc = Minecraft.func_71410_x();
        // The square reaches render distance minus 1 around the player's chunk; render distance 12
        // checks offsets -11 to 11, 23 by 23 = 529 chunks.
        int minX = -(mc.field_71474_y.field_151451_c - 1);
        int maxX = -minX;
        int minZ = minX;
        int maxZ = maxX;
        AbstractChunkProvider chunks = mc.field_71441_e.func_72863_F();
        int offX = mc.field_71439_g.field_70176_ah;
        int offZ = mc.field_71439_g.field_70164_aj;

        for (int z = minZ; z <= maxZ; ++z) {
            final int rZ = offZ + z;
            for (int x = minX; x <= maxX; ++x) {
                if (chunks.func_225313_a(offX + x, rZ) == null) {
                    return false;
                }
            }
        }

        return true;
    }
}
