package sampler.core;

import sampler.DebugConfig;
import sampler.LogMarkers;
import sampler.Log4jLogger;
import sampler.Mappings;

/**
 * Holds the configuration and the environment proxy once the bootstrap has run.
 */
public final class Core {
    public static final DebugConfig logger;
    public static final Mappings proxy;

    public static boolean transformerDisabled;

    static {
        if (!Bootstrap.initialized) {
            throw new IllegalStateException();
        }

        logger = Bootstrap.logger;
        proxy = (Mappings) Bootstrap.proxy;
    }

    static void enableTransformer() {
        if (transformerDisabled || proxy == null) {
            throw new IllegalStateException();
        }

        Log.setLogger(new Log4jLogger("sampler"));

        Log.info(LogMarkers.init, "Transformer disabled.");
        transformerDisabled = true;
    }
}
