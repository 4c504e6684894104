// Stand-in for the ModLauncher/FML launch: sets up the launcher environment (naming "srg", game
// dir = working dir, the physical side), finds the mods (every META-INF/mods.toml on the class path
// and the @Mod class in the same jar or folder), constructs them on the calling thread and starts
// the game: a dedicated server (--server, the default) or the client (--client, through
// net.minecraft.client.main.Main).
package net.minecraftforge.fml.loading;

import cpw.mods.modlauncher.Launcher;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.dedicated.DedicatedServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.moddiscovery.ModFile;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FMLLauncher {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String CLIENT_MAIN = "net.minecraft.client.main.Main";
    private static final byte[] MOD_DESCRIPTOR = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);

    // Runs the game to its end, then exits the JVM (0, or 1 when the launch failed).
    public static void main(String[] args) {
        List<String> arguments = new ArrayList<>(Arrays.asList(args));
        boolean client = arguments.remove("--client");
        arguments.remove("--server");
        int status = 0;
        try {
            if (client) {
                setup(Dist.CLIENT);
                invokeClient("main", new Class<?>[] {String[].class}, (Object) arguments.toArray(new String[0]));
            } else {
                MinecraftServer server = launchServer(System.in);
                server.awaitStop(0);
            }
        } catch (Throwable t) {
            LOGGER.fatal("Launch failed", t);
            status = 1;
        }
        System.exit(status);
    }

    // In-process launch: returns the running game, a DedicatedServer (console: command lines, may be
    // null) or the client's Minecraft (console: chat lines, may be null; gameArgs: the client's).
    public static Object launch(boolean client, InputStream console, String... gameArgs) throws Exception {
        if (client) {
            setup(Dist.CLIENT);
            return invokeClient("start", new Class<?>[] {String[].class, InputStream.class}, gameArgs, console);
        }
        return launchServer(console);
    }

    // In-process launch of a dedicated server; it runs on its own thread. Drive it with
    // submitConsoleLine, awaitStarted, awaitTicks, func_71263_m (stop) and awaitStop.
    public static DedicatedServer launchServer(InputStream console) throws Exception {
        setup(Dist.DEDICATED_SERVER);
        DedicatedServer server = new DedicatedServer(console);
        server.func_71256_s();
        return server;
    }

    // The launcher environment, then the mods, constructed on this thread.
    private static void setup(Dist dist) throws Exception {
        Launcher.INSTANCE = new Launcher();
        FMLEnvironment.dist = dist;
        // The game directory is always the working directory here; FML takes it from the --gameDir
        // launch argument.
        FMLPaths.loadAbsolutePaths(Paths.get(""));
        LOGGER.info("Launching {} in {}", dist, FMLPaths.GAMEDIR.get());
        ClassLoader loader = FMLLauncher.class.getClassLoader();
        List<ModContainer> mods = discoverMods(loader);
        ModList.of(mods);
        for (ModContainer container : mods) {
            LOGGER.info("Constructing mod {} ({})", container.getModId(), container.getModInfo().getVersion());
            try {
                // Mods are constructed one after another on this thread, and the first failure
                // ends the launch; FML constructs them on parallel worker threads and gathers
                // every failure into one loading error.
                container.constructMod();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", e.getCause());
            }
        }
        ModList.get().completeLoading();
    }

    private static Object invokeClient(String name, Class<?>[] parameterTypes, Object... args) throws Exception {
        Method method = Class.forName(CLIENT_MAIN, true, FMLLauncher.class.getClassLoader()).getMethod(name, parameterTypes);
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw (Error) cause;
        }
    }

    private static List<ModContainer> discoverMods(ClassLoader loader) throws IOException, ReflectiveOperationException {
        List<ModContainer> mods = new ArrayList<>();
        Set<URL> tomls = new LinkedHashSet<>();
        // Mods are found only through mods.toml files on the class path; FML also scans the mods
        // folder for mod jars.
        Enumeration<URL> resources = loader.getResources("META-INF/mods.toml");
        while (resources.hasMoreElements()) {
            tomls.add(resources.nextElement());
        }
        for (URL toml : tomls) {
            Path root = modRoot(toml);
            ModFileInfo fileInfo = new ModFileInfo(new ModFile(root));
            Map<String, String> modClasses = findModClasses(root, loader);
            for (Map<String, String> entry : parseModsToml(toml)) {
                String modId = entry.get("modId");
                String version = entry.getOrDefault("version", "0.0NONE");
                if (version.equals("${file.jarVersion}")) {
                    version = jarVersion(root);
                }
                ModInfo info = new ModInfo(fileInfo, modId, version, entry.getOrDefault("displayName", modId));
                String className = modClasses.get(modId);
                if (className == null) {
                    throw new IllegalStateException("No @Mod(\"" + modId + "\") class in " + root);
                }
                LOGGER.info("Found mod {} in {}", modId, root);
                mods.add(new ModContainer(info, Class.forName(className, false, loader)));
            }
        }
        return mods;
    }

    // The jar or folder that holds the META-INF/mods.toml at this URL.
    private static Path modRoot(URL toml) throws IOException {
        try {
            if ("jar".equals(toml.getProtocol())) {
                return Paths.get(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
            }
            return Paths.get(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException("Unusable mod location " + toml, e);
        }
    }

    // The key = "value" pairs of each [[mods]] table.
    static List<Map<String, String>> parseModsToml(URL toml) throws IOException {
        // Only single-line quoted strings inside [[mods]] tables are read; numbers, booleans,
        // arrays, inline tables and multi-line strings are skipped. A string holding an escaped
        // quote ends at that quote, so "a\"b" gives a\. FML reads the whole file with a full TOML
        // parser.
        List<Map<String, String>> mods = new ArrayList<>();
        Map<String, String> current = null;
        String multiLineEnd = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String text = line.trim();
                if (multiLineEnd != null) {
                    if (text.contains(multiLineEnd)) {
                        multiLineEnd = null;
                    }
                    continue;
                }
                if (text.isEmpty() || text.startsWith("#")) {
                    continue;
                }
                if (text.startsWith("[")) {
                    current = null;
                    if (text.replace(" ", "").startsWith("[[mods]]")) {
                        current = new HashMap<>();
                        mods.add(current);
                    }
                    continue;
                }
                int equals = text.indexOf('=');
                if (equals < 0) {
                    continue;
                }
                String key = text.substring(0, equals).trim();
                String value = text.substring(equals + 1).trim();
                if (value.startsWith("'''") || value.startsWith("\"\"\"")) {
                    String quote = value.substring(0, 3);
                    if (value.indexOf(quote, 3) < 0) {
                        multiLineEnd = quote;
                    }
                    continue;
                }
                if (current != null && !value.isEmpty() && (value.charAt(0) == '"' || value.charAt(0) == '\'')) {
                    int end = value.indexOf(value.charAt(0), 1);
                    if (end > 0) {
                        current.put(key, value.substring(1, end));
                    }
                }
            }
        }
        return mods;
    }

    private static String jarVersion(Path root) throws IOException {
        if (Files.isRegularFile(root)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                Manifest manifest = jar.getManifest();
                String version = manifest == null ? null : manifest.getMainAttributes().getValue("Implementation-Version");
                if (version != null) {
                    return version;
                }
            }
        }
        return "0.0NONE";
    }

    // mod id -> name of the class annotated @Mod(mod id), among the classes of the jar or folder.
    private static Map<String, String> findModClasses(Path root, ClassLoader loader) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (Files.isDirectory(root)) {
            List<Path> classFiles;
            try (Stream<Path> files = Files.walk(root)) {
                classFiles = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
            }
            for (Path file : classFiles) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                checkModClass(name, Files.readAllBytes(file), loader, result);
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            checkModClass(entry.getName(), readAll(in), loader, result);
                        }
                    }
                }
            }
        }
        return result;
    }

    // Loads (without initializing) only classes whose bytes name the @Mod annotation.
    private static void checkModClass(String entryName, byte[] bytes, ClassLoader loader, Map<String, String> result) {
        // A class is a candidate only if its bytes contain the @Mod type descriptor, and it is
        // then loaded without being initialized; FML reads annotations from its class-file scan
        // without loading any class.
        if (indexOf(bytes, MOD_DESCRIPTOR) < 0) {
            return;
        }
        String className = entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.');
        try {
            Mod mod = Class.forName(className, false, loader).getAnnotation(Mod.class);
            if (mod != null) {
                result.put(mod.value(), className);
            }
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.debug("Skipping class {}", className, e);
        }
    }

    private static int indexOf(byte[] bytes, byte[] pattern) {
        outer:
        for (int i = 0; i <= bytes.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (bytes[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
