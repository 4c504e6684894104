package sampler;

import net.minecraft.world.GameRules.RuleType;

import sampler.core.Log;

final class BenchmarkRun
{
    public BenchmarkRun(int i, int j)
    {
        started = true;
        step = BenchmarkStep.INITIAL;
        stepsDone = 0;
        runName = String.format("sampler-bench_%tY%<tm%<td_%<tH%<tM%<tS", new Object[] {
            Long.valueOf(System.currentTimeMillis())
        });
        iterations = i;
        repeats = j;
        stepNanos = new long[BenchmarkStep.steps.length * (i + j)];
        stepValues = new double[BenchmarkStep.stateCheckCount * (i + j)];
        stepCounts = new int[BenchmarkStep.stateCheckCount * (i + j)];
        stepFlags = new int[BenchmarkStep.stateCheckCount * (i + j)];
    }

    final boolean runStep()
    {
        long l = System.nanoTime();
        int i = currentIndex();
        stepNanos[i] = l;
        if(step != BenchmarkStep.INITIAL)
        {
            Log.info(LogMarkers.benchmark, "Step %s done after %.2f ms, %d/%d", new Object[] {
                step.label, Double.valueOf((l - stepNanos[i - 1]) * 1e-06), Integer.valueOf((BenchmarkStep.steps.length - 1) * (iterationIndex + repeatIndex) + step.ordinal()), Integer.valueOf((BenchmarkStep.steps.length - 1) * (iterations + repeats))
            });
        }
        if(step != BenchmarkStep.FINISH)
        {
            step = BenchmarkStep.steps[step.ordinal() + 1];
        } else
        {
            if(iterationIndex < iterations)
            {
                iterationIndex++;
            } else
            if(repeatIndex < repeats - 1)
            {
                repeatIndex++;
            } else
            {
                return true;
            }
            stepNanos[i + 1] = l;
            step = BenchmarkStep.SETUP;
        }
        boolean flag;
        try
        {
            if(!(flag = step.check.test(this)))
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

    final void fail(String s)
    {
        if(s != null)
        {
            Log.error(LogMarkers.benchmark, "step %s failed: %s", new Object[] {
                step.label, s
            });
        }
        Runtime.getRuntime().halt(1);
        throw new RuntimeException("terminated");
    }

    final int currentIndex()
    {
        return indexFor(step.ordinal());
    }

    final int indexFor(int i)
    {
        return flatIndex(iterationIndex + repeatIndex, i);
    }

    // Index into the per-step arrays for the given pass and step ordinal.
    static int flatIndex(int i, int j)
    {
        return i * BenchmarkStep.steps.length + j;
    }

    final boolean started;
    BenchmarkStep step;
    int stepsDone;
    final String runName;
    final int iterations;
    final int repeats;
    int iterationIndex;
    int repeatIndex;
    boolean finished;
    int stepStart;
    int stepEnd;
    double stepTimeMs;
    boolean viewIncreased;
    boolean saved;
    RuleType ruleType;
    final long stepNanos[];
    final double stepValues[];
    final int stepCounts[];
    final int stepFlags[];
}
