/*
 * Loads the sampler configuration and starts optional startup or benchmark sampling in two phases.
 * initEarly merges the bundled defaults with the user's config file, rewrites the file when the
 * two differ, and sets the initialized flag. initLate then stores the environment proxy and loads
 * Core, whose static initializer copies the config and proxy from here. initLate must therefore
 * run after initEarly, since Core throws if the flag is unset.
 */
package sampler.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import sampler.DebugConfig;

/**
 * {@link #initEarly} loads the configuration and may start startup sampling.
 * <p>
 * {@link #initLate} stores the environment proxy and initializes {@link Core}.
 */
public final class Bootstrap {
    /**
     * A null game directory falls back to the working directory, so the file becomes
     * config/sampler.ini relative to it.
     */
    public static void initEarly(Path gameDir) {
        if (gameDir == null) {
            gameDir = Paths.get(".");
        }

        try {
            ConfigSource sourceDefaults = ConverterRegistry.readResource(Bootstrap.class.getClassLoader(), "sampler/config.ini");
            // Defaults are applied first so that keys missing from the user's file keep their
            // bundled values.
            ConverterRegistry.apply(sourceDefaults, config);

            Path path = gameDir.resolve("config").resolve("sampler.ini");

            if (Files.exists(path)) {
                ConfigSource sourceFile = ConverterRegistry.readFile(path);
                ConverterRegistry.apply(sourceFile, config);

                // Reads the merged config back into the defaults source. The comparison below then
                // catches a file that lacks keys or holds values the converters changed, and
                // rewrites that file in full.
                ConverterRegistry.capture(config, sourceDefaults);
                if (!sourceDefaults.equals(sourceFile)) {
                    ConverterRegistry.writeFile(sourceDefaults, path);
                }
            } else {
                if (!Files.exists(path.getParent())) {
                    Files.createDirectories(path.getParent());
                }

                ConverterRegistry.writeFile(sourceDefaults, path);
            }
        } catch (IOException | ConfigException e) {
            throw new RuntimeException(e);
        }

        startSampling(true);
        // Set last because Core's static initializer rejects any access before this point.
        initialized = true;
    }

    private static void startSampling(boolean isEarly) {
        if (benchmark || config.sampleStartup) {
            // The early call stops when the platform has no sampler, and the late call stops when
            // a session already exists. So the late call starts a session only when the early one
            // did not.
            if (isEarly ? !SamplerFactory.isSupported() : session != null) {
                return;
            }

            session = SamplerFactory.createSampler();
            String sessionType = benchmark ? "benchmark" : "startup";
            if (session.start(true)) {
                System.out.printf("Sampler %s sampling started%n", sessionType);
            } else {
                System.err.printf("Sampler %s sampling start failed%n", sessionType);
            }
        }
    }

    public static void initLate(Object proxy) {
        if (proxy == null) {
            throw new NullPointerException();
        }

        // The proxy must come from the same class loader as this class, since Core casts it to
        // Mappings.
        if (proxy.getClass().getClassLoader() != Bootstrap.class.getClassLoader()) {
            throw new IllegalStateException();
        }

        Bootstrap.proxy = proxy;
        // Touching Core here runs its static initializer, which reads proxy, so the assignment
        // above must come first.
        Core.enableTransformer();

        startSampling(false);
    }

    // nano time at which this class was loaded
    public static final long startNanos = System.nanoTime();
    // benchmark mode needs both system properties
    public static final boolean benchmark = System.getProperty("sampler.benchmark") != null
            && System.getProperty("sampler.benchmark.profile") != null;

    static final DebugConfig config = new DebugConfig();
    public static SampleRecorder session;

    static boolean initialized;
    static Object proxy;
}
