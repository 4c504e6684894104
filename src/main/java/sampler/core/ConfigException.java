package sampler.core;

/**
 * Thrown when a configuration can't be read or applied.
 */
public final class ConfigException extends Exception
{


    public ConfigException (String message)
    {
        super(message);
    }




    public ConfigException (String message, Throwable cause)
    {
        super(message, cause);
    }


}
