/*
 * Checked exception carrying a message, either given directly or built with String.format.
 */
package sampler;

public final class SamplerException extends Exception
{
    public SamplerException(String message)
    {
        super(message);
    }

    public SamplerException(String format, Object... args)
    {
        this(String.format(format, args));
    }
}
