package sampler;

final class DeadlineWaiter implements TickListener2 {

    private long deadlineNanos;
    private BenchmarkRun benchmark;

    DeadlineWaiter(long deadlineNanos, BenchmarkRun state) {
        this.deadlineNanos = deadlineNanos;
        this.benchmark = state;
    }

    @Override
    public final void onTick() {
        if (System.nanoTime() >= this.deadlineNanos) {
            TickScheduler.schedule((TickListener2) null);
            this.benchmark.runStep();
        }
    }
}
