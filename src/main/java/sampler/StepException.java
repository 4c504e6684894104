package sampler;

final class StepException extends RuntimeException
{
    StepException(String s)
    {
        super(s);
    }

    StepException(String s, Object... args)
    {
        super(String.format(s, args));
    }
}
