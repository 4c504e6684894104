/*
 * Holds a value that is loaded on the first get(). Each instance starts with its own ConfigSource.
 * applyConfig records the target type and field, and getConfig exposes the source until loading.
 * initialize is synchronized and rechecks the volatile flag. It loads through
 * ConverterRegistry.load, keeps the result and drops the loading references.
 */
package sampler.core;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class Lazy<T>
{

    /**
     * Get the initialized value.
     */
    public final T get ()
    {
        if (initialized == false)
            initialize();

        return value;
    }




    private synchronized void initialize ()
    {
        if (initialized == true)
            return;

        // Calling get() before applyConfig fails here because configType is still null.
        if (config == null  ||  configType == null)
            throw new IllegalStateException("config not loaded/applied");


        value = (T)ConverterRegistry.load(config, value, configType, configField);

        config = null;
        configType = null;
        configField = null;

        initialized = true;
    }




    final ConfigSource getConfig ()
    {
        if (initialized)
            throw new IllegalStateException("already initialized");

        return (config);
    }




    final void applyConfig (Type configType, Field configField)
    {
        // Only the first applyConfig takes effect; later calls are ignored.
        if (this.configType != null)
            return;


        this.configType = configType;
        this.configField = configField;
    }




    private T value;
    /**
     * Volatile so the unsynchronized check in get() sees the value written under the lock.
     */
    volatile boolean initialized;

    private ConfigSource config;

    private Type configType;
    private Field configField;

    {
        config = new ConfigSource();
    }


}
