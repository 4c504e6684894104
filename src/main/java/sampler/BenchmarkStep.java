/*
 * Defines the ordered steps of one benchmark pass. Each constant has a log label, an action tested
 * against the BenchmarkRun that calls into BenchmarkRunner, and a flag marking state check steps.
 * Declaration order is execution order, because BenchmarkRun moves to steps[ordinal + 1] and wraps
 * after FINISH, so INITIAL must stay first and FINISH last. The cached steps array and the derived
 * stateCheckCount size BenchmarkRun's per-pass arrays.
 */
package sampler;

import java.util.function.Predicate;

enum BenchmarkStep
{
    /**
     * Only marks the start of a pass; runStep advances past it before testing an action, so its
     * null action is never run.
     */
    INITIAL("initial", null),
    SETUP("setup", run -> BenchmarkRunner.createBenchmarkWorld(run)),
    JOIN_WORLD("join world", run -> BenchmarkRunner.joinWorld(run, false)),
    INITIAL_CHUNK_UPDATE("initial chunk update", run -> BenchmarkRunner.waitForChunkUpdate(run)),
    TOP_DOWN_CHUNK_UPDATE("top-down chunk update", run -> BenchmarkRunner.teleportAboveGround(run)),
    INITIAL_COOLDOWN("post-load cooldown", run -> BenchmarkRunner.cooldown(run, 8000)),
    /**
     * One of three steps flagged as state checks, which makes stateCheckCount 3.
     */
    INITIAL_STATE_CHECK("initial state check", run -> BenchmarkRunner.captureState(run), true),
    FULL_CHUNK_UPDATE_1("full chunk update 1", run -> BenchmarkRunner.reloadRenderer(run)),
    FULL_CHUNK_UPDATE_2("full chunk update 2", run -> BenchmarkRunner.reloadRenderer(run)),
    FULL_CHUNK_UPDATE_3("full chunk update 3", run -> BenchmarkRunner.reloadRenderer(run)),
    FULL_CHUNK_UPDATE_4("full chunk update 4", run -> BenchmarkRunner.reloadRenderer(run)),
    FULL_CHUNK_UPDATE_5("full chunk update 5", run -> BenchmarkRunner.reloadRenderer(run)),
    PRE_EXIT_COOLDOWN_1("pre-exit cooldown 1", run -> BenchmarkRunner.cooldown(run, 2000)),
    SAVE_EXIT_1("save and exit 1", run -> BenchmarkRunner.saveAndExit(run)),
    REJOIN_WORLD("rejoin world", run -> BenchmarkRunner.joinWorld(run, true)),
    REJOIN_CHUNK_UPDATE("rejoin chunk update", run -> BenchmarkRunner.waitForChunkUpdate(run)),
    REJOIN_COOLDOWN("post-rejoin cooldown", run -> BenchmarkRunner.cooldown(run, 2000)),
    REJOIN_STATE_CHECK("rejoin state check", run -> BenchmarkRunner.captureState(run), true),
    INCREASE_VIEW_DISTANCE("increase view distance and update", run -> BenchmarkRunner.setupBenchmarkView(run)),
    LARGE_COOLDOWN("post-view-increase cooldown", run -> BenchmarkRunner.cooldown(run, 5000)),
    LARGE_STATE_CHECK("large view state check", run -> BenchmarkRunner.captureState(run), true),
    FULL_CHUNK_UPDATE_L1("full chunk update large 1", run -> BenchmarkRunner.reloadRenderer(run)),
    FULL_CHUNK_UPDATE_L2("full chunk update large 2", run -> BenchmarkRunner.reloadRenderer(run)),
    PRE_EXIT_COOLDOWN_2("pre-exit cooldown 2", run -> BenchmarkRunner.cooldown(run, 2000)),
    SAVE_EXIT_2("save and exit 2", run -> BenchmarkRunner.saveAndExit(run)),
    FINISH("finish", run -> BenchmarkRunner.finishRun(run));

    private BenchmarkStep(String label, Predicate<BenchmarkRun> action)
    {
        this(label, action, false);
    }

    private BenchmarkStep(String label, Predicate<BenchmarkRun> action, boolean stateCheck)
    {
        this.label = label;
        this.action = action;
        this.stateCheck = stateCheck;
    }

    final int maxViewDistance()
    {
        // Steps up to and including INCREASE_VIEW_DISTANCE get 12, and later steps get 32; for
        // example, LARGE_COOLDOWN returns 32.
        if(ordinal() <= INCREASE_VIEW_DISTANCE.ordinal())
        {
            return 12;
        } else
        {
            return 32;
        }
    }

    // Returns the i-th state check step, or null if there are fewer.
    static BenchmarkStep findStateCheck(int i)
    {
        for(BenchmarkStep benchmarkStep : steps)
        {
            // i is compared before it is decremented, so i = 1 skips INITIAL_STATE_CHECK and
            // returns REJOIN_STATE_CHECK; a negative i never matches.
            if(benchmarkStep.stateCheck && i-- == 0)
            {
                return benchmarkStep;
            }
        }

        return null;
    }

    final String label;
    final Predicate<BenchmarkRun> action;
    private boolean stateCheck;
    /**
     * Cached copy of values(), indexed by ordinal.
     */
    static final BenchmarkStep steps[] = values();
    static final int stateCheckCount;

    /**
     * Runs after the constants and steps are set, because static initializers run in textual
     * order.
     */
    static 
    {
        int count = 0;
        for(int k = 0; k < steps.length; k++)
        {
            if(steps[k].stateCheck)
            {
                count++;
            }
        }
        stateCheckCount = count;
    }
}
