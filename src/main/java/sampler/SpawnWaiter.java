package sampler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.screen.WorldLoadProgressScreen;
import net.minecraft.entity.Entity;

import sampler.core.Log;

final class SpawnWaiter implements TickListener2 {

    private BenchmarkRun benchmark;

    SpawnWaiter(BenchmarkRun state) {
        this.benchmark = state;
    }

    @Override
    public final void onTick() {
        Minecraft mc = Minecraft.func_71410_x();
        Screen screen = mc.field_71462_r;
        Entity entity = mc.field_71439_g;
        if (!(screen instanceof WorldLoadProgressScreen) && entity != null) {

            Log.info(LogMarkers.benchmark, "Spawned at %.2f/%.2f/%.2f orientation %.2f/%.2f",
                  entity.func_226277_ct_(),
                  entity.func_226278_cu_(),
                  entity.func_226281_cx_(),
                  Float.valueOf(entity.field_70125_A),
                  Float.valueOf(entity.field_70177_z));

            assert screen == null;
            TickScheduler.schedule((TickListener2) null);
            this.benchmark.runStep();
        }
    }
}
