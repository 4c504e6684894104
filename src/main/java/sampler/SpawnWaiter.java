/*
 * Scheduled by joinWorld. Each tick it waits until no WorldLoadProgressScreen is showing and a
 * client player exists. It then logs the spawn position, pitch and yaw, clears the scheduled
 * listener and resumes the benchmark.
 */
package sampler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.WorldLoadProgressScreen;
import net.minecraft.entity.Entity;

import sampler.core.Log;

final class SpawnWaiter implements TickListener {

    private BenchmarkRun benchmark;

    SpawnWaiter(BenchmarkRun benchmark) {
        this.benchmark = benchmark;
    }

    @Override
    public final void onTick() {
        Minecraft mc = Minecraft.func_71410_x();
        Screen screen = mc.field_71462_r;
        Entity player = mc.field_71439_g;
        if (!(screen instanceof WorldLoadProgressScreen) && player != null) {

            Log.info(LogMarkers.benchmark, "Spawned at %.2f/%.2f/%.2f orientation %.2f/%.2f",
                  player.func_226277_ct_(),
                  player.func_226278_cu_(),
                  player.func_226281_cx_(),
                  Float.valueOf(player.field_70125_A),
                  Float.valueOf(player.field_70177_z));

            // No screen at all is expected once the player has spawned; this is checked only with
            // assertions enabled.
            assert screen == null;
            TickScheduler.schedule((TickListener) null);
            this.benchmark.runStep();
        }
    }
}
