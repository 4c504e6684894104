package sampler;

public final class SamplerException extends Exception
{
    public SamplerException(String s)
    {
        super(s);
    }

    public SamplerException(String s, Object... args)
    {
        this(String.format(s, args));
    }
}
