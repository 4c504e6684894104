/*
 * Exposes the configuration and environment proxy that it captures from Bootstrap when this class
 * first loads, and switches on logging once. Loading it before Bootstrap.initEarly has finished
 * throws IllegalStateException.
 */
package sampler.core;

import sampler.DebugConfig;
import sampler.LogMarkers;
import sampler.Log4jLogger;
import sampler.Mappings;

/**
 * Holds the configuration and the environment proxy once the bootstrap has run.
 */
public final class Core {
    public static final DebugConfig config;
    public static final Mappings proxy;

    public static boolean transformerLoaded;

    static {
        if (!Bootstrap.initialized) {
            throw new IllegalStateException();
        }

        config = Bootstrap.config;
        proxy = (Mappings) Bootstrap.proxy;
    }

    /**
     * Throws on a second call or when no proxy was set, and installs the logger before the first
     * message is written.
     */
    static void enableTransformer() {
        if (transformerLoaded || proxy == null) {
            throw new IllegalStateException();
        }

        Log.setLogger(new Log4jLogger("sampler"));

        Log.info(LogMarkers.init, "Transformer disabled.");
        transformerLoaded = true;
    }
}
