/*
 * Ticker that waits for a Future, then returns the client to the main menu and advances the
 * benchmark run. Once the future is done it removes itself and calls func_71385_j(false). It then
 * expects the in-game menu, presses its menu.returnToMenu button, waits for
 * PersistentStore.mainThread to end and calls runStep. An unexpected screen, a missing button or
 * an interrupt fails the run.
 */
package sampler;

import java.util.concurrent.Future;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.IngameMenuScreen;
import net.minecraft.client.gui.screen.Screen;

final class MenuReturnStep
    implements Ticker
{
    MenuReturnStep(Future future, BenchmarkRun run)
    {
        this.future = future;
        this.run = run;
    }

    @Override
    public final void tick()
    {
        if(!future.isDone())
        {
            return;
        }

        // Cleared first so that later ticks do not repeat this work.
        TickScheduler.setTicker(null);
        Thread worldThread = PersistentStore.mainThread;
        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.func_71385_j(false);
        Screen screen = minecraft.field_71462_r;
        if(!(screen instanceof IngameMenuScreen))
        {
            run.fail((new StringBuilder()).append("unexpected screen: ").append(screen.getClass().getName()).toString());
            return;
        }
        if(!BenchmarkRunner.pressTranslatedButton(screen, "menu.returnToMenu"))
        {
            run.fail(String.format("can't find button %s in %s", new Object[] {
                "menu.returnToMenu", screen.getClass().getName()
            }));
            return;
        }
        try
        {
            // Blocks until that thread ends, so the next step runs only after it has finished.
            worldThread.join();
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
            run.fail(null);
            return;
        }
        run.runStep();
    }

    private Future future;
    private BenchmarkRun run;
}
