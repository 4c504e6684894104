/*
 * Created by BenchmarkRunner.cooldown. Each tick compares System.nanoTime with the absolute
 * deadline; once it is reached, it clears the scheduled listener and resumes the run.
 */
package sampler;

final class DeadlineWaiter implements TickListener {

    private long deadlineNanos;
    private BenchmarkRun benchmark;

    DeadlineWaiter(long deadlineNanos, BenchmarkRun benchmark) {
        this.deadlineNanos = deadlineNanos;
        this.benchmark = benchmark;
    }

    @Override
    public final void onTick() {
        if (System.nanoTime() >= this.deadlineNanos) {
            TickScheduler.schedule((TickListener) null);
            this.benchmark.runStep();
        }
    }
}
