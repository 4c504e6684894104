/*
 * Tracks one benchmark run: the current step, the warmup and measured pass counters, saved
 * settings, and flat per-pass arrays of step timestamps and captured state. runStep is called each
 * time a step completes. It stamps the time into the slot for the current pass and step, logs the
 * elapsed time, and advances to the next step, wrapping FINISH back to SETUP for the next pass. It
 * then runs that step's action, and any failed action halts the process through fail.
 */
package sampler;

import net.minecraft.world.GameRules.RuleType;

import sampler.core.Log;

final class BenchmarkRun
{
    public BenchmarkRun(int warmupPasses, int measuredPasses)
    {
        started = true;
        step = BenchmarkStep.INITIAL;
        stateCheckIndex = 0;
        // Names the run after the current local date and time: year, month and day, then an
        // underscore, then hour, minute and second.
        runName = String.format("sampler-bench_%tY%<tm%<td_%<tH%<tM%<tS", new Object[] {
            Long.valueOf(System.currentTimeMillis())
        });
        this.warmupPasses = warmupPasses;
        this.measuredPasses = measuredPasses;
        // One timestamp slot per step per pass; the other three arrays hold one slot per state
        // check step per pass.
        stepNanos = new long[BenchmarkStep.steps.length * (warmupPasses + measuredPasses)];
        frameTimes = new double[BenchmarkStep.stateCheckCount * (warmupPasses + measuredPasses)];
        renderedChunks = new int[BenchmarkStep.stateCheckCount * (warmupPasses + measuredPasses)];
        viewDistances = new int[BenchmarkStep.stateCheckCount * (warmupPasses + measuredPasses)];
    }

    final boolean runStep()
    {
        long now = System.nanoTime();
        int index = currentIndex();
        // A step's slot holds the moment it completed, so a step's elapsed time is its slot minus
        // the previous slot.
        stepNanos[index] = now;
        if(step != BenchmarkStep.INITIAL)
        {
            // Progress counts only the steps after INITIAL, steps.length - 1 per pass, so with 2
            // passes the total is 2 * (steps.length - 1).
            Log.info(LogMarkers.benchmark, "Step %s done after %.2f ms, %d/%d", new Object[] {
                step.label, Double.valueOf((now - stepNanos[index - 1]) * 1e-06), Integer.valueOf((BenchmarkStep.steps.length - 1) * (warmupPassIndex + measuredPassIndex) + step.ordinal()), Integer.valueOf((BenchmarkStep.steps.length - 1) * (warmupPasses + measuredPasses))
            });
        }
        if(step != BenchmarkStep.FINISH)
        {
            step = BenchmarkStep.steps[step.ordinal() + 1];
        } else
        {
            // Warmup passes run first. With 1 warmup and 2 measured passes, successive FINISH
            // calls move the counters to (1,0), then (1,1), and the third returns true.
            if(warmupPassIndex < warmupPasses)
            {
                warmupPassIndex++;
            } else
            if(measuredPassIndex < measuredPasses - 1)
            {
                measuredPassIndex++;
            } else
            {
                return true;
            }
            // FINISH has the last ordinal, so index + 1 is the INITIAL slot of the next pass;
            // stamping it gives SETUP's elapsed time a starting point.
            stepNanos[index + 1] = now;
            step = BenchmarkStep.SETUP;
        }
        boolean flag;
        try
        {
            if(!(flag = step.action.test(this)))
            {
                Log.error(LogMarkers.benchmark, "step %s failed", new Object[] {
                    step.label
                });
            }
        }
        catch(StepException err)
        {
            Log.error(LogMarkers.benchmark, "step %s failed: %s", new Object[] {
                step.label, err.getMessage()
            });
            flag = false;
        }
        catch(Throwable err)
        {
            Log.error(LogMarkers.benchmark, "step %s failed", new Object[] {
                step.label, err
            });
            flag = false;
        }
        if(!flag)
        {
            fail(null);
        }
        return flag;
    }

    final void fail(String message)
    {
        if(message != null)
        {
            Log.error(LogMarkers.benchmark, "step %s failed: %s", new Object[] {
                step.label, message
            });
        }
        // halt stops the JVM at once with status 1, without running shutdown hooks.
        Runtime.getRuntime().halt(1);
        throw new RuntimeException("terminated");
    }

    final int currentIndex()
    {
        return indexFor(step.ordinal());
    }

    final int indexFor(int stepOrdinal)
    {
        // warmupPassIndex stops at warmupPasses before measuredPassIndex starts counting, so their
        // sum is the zero-based pass number.
        return flatIndex(warmupPassIndex + measuredPassIndex, stepOrdinal);
    }

    // Index into the per-step arrays for the given pass and step ordinal.
    static int flatIndex(int pass, int stepOrdinal)
    {
        return pass * BenchmarkStep.steps.length + stepOrdinal;
    }

    final boolean started;
    BenchmarkStep step;
    int stateCheckIndex;
    final String runName;
    final int warmupPasses;
    final int measuredPasses;
    int warmupPassIndex;
    int measuredPassIndex;
    boolean savedVsync;
    int savedFramerateLimit;
    int savedRenderDistance;
    double savedFov;
    boolean savedPauseOnLostFocus;
    boolean settingsSaved;
    RuleType savedSpawnRadiusType;
    final long stepNanos[];
    final double frameTimes[];
    final int renderedChunks[];
    final int viewDistances[];
}
