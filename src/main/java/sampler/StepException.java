/*
 * Unchecked error whose message BenchmarkRun.runStep logs before failing the run.
 */
package sampler;

final class StepException extends RuntimeException
{
    StepException(String message)
    {
        super(message);
    }

    StepException(String format, Object... args)
    {
        super(String.format(format, args));
    }
}
