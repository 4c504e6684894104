/*
 * Answers environment queries for ModLauncher-based Forge: which side is running, whether names
 * are non-mcp, and how descriptors are translated. The static initializer reads the launcher's
 * naming scheme once. When that scheme is not mcp, it looks up a mapping function to mcp for
 * mapDescriptor to use. addToClassPath lists the class files under a directory or archive and
 * swaps the app class loader's byte lookup for a resolver built from those names and the location.
 */
package sampler.core;

import cpw.mods.modlauncher.Launcher;
import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.INameMappingService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.loading.FMLEnvironment;

import sampler.ClassFileCollector;
import sampler.Mappings;
import sampler.UrlResolver;

/**
 * Environment proxy backed by Forge's ModLauncher.
 * <p>
 * Reports the naming scheme, maps class names to mcp and registers class locations
 * with the class loader through reflection.
 */
public final class CoreEnvProxyForge implements Mappings {
    private static final boolean nonMcpNaming;
    private static final BiFunction nameMapper;

    static {
        IEnvironment environment = Launcher.INSTANCE.environment();
        // Optional.get throws NoSuchElementException if the launcher reports no naming property,
        // which fails class initialization.
        String naming = (String) environment.getProperty(IEnvironment.Keys.NAMING.get()).get();
        nonMcpNaming = !naming.equals("mcp");

        if (!naming.equals("mcp")) {
            Optional optional = environment.findNameMapping("mcp");
            // Stays null when no mcp mapping exists, which leaves mapDescriptor returning its
            // input unchanged.
            nameMapper = (BiFunction) optional.orElse(null);
        } else {
            nameMapper = null;
        }
    }

    @Override
    public final boolean isClient() {
        return FMLEnvironment.dist.isClient();
    }

    @Override
    public final boolean isRemapEnabled() {
        return nonMcpNaming;
    }

    @Override
    public final String mapClassName(String className) {
        return className;
    }

    @Override
    public final String mapMethodName(String methodName) {
        return methodName;
    }

    @Override
    public final String mapFieldName(String fieldName) {
        return fieldName;
    }

    @Override
    public final String mapDescriptor(String descriptor) {
        if(nameMapper == null)
            // no mapping available
            return descriptor;

        // The whole descriptor is passed under the CLASS domain, so the mapper receives it as a
        // single name.
        String mapped = (String) nameMapper.apply(INameMappingService.Domain.CLASS, descriptor);
        if (mapped == descriptor) {
            return descriptor;
        }

        return mapped;
    }

    @Override
    public final boolean addToClassPath(Path path) {
        try {
            // Names from an archive keep their slash-separated entry paths, for example
            // a/b/C.class.
            Set classNames = new OpenHashSet();

            if (Files.isDirectory(path)) {
                Files.walkFileTree(path, new ClassFileCollector(classNames, path));
            } else {
                try (ZipFile zip = new ZipFile(path.toFile())) {
                    Enumeration enumeration = zip.entries();
                    while(enumeration.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) enumeration.nextElement();
                        if (entry.getName().endsWith(".class")) {
                            classNames.add(entry.getName());
                        }
                    }
                }
            }

            URL location = path.toUri().toURL();
            ClassLoader appLoader = CoreEnvProxyForge.class.getClassLoader();
            Class appLoaderClazz = appLoader.getClass();

            // The field is looked up on the loader's own runtime class. A loader without it raises
            // NoSuchFieldException, which gives a false result.
            Field finderField = appLoaderClazz.getDeclaredField("classBytesFinder");
            finderField.setAccessible(true);

            Function classBytesFinder = (Function) finderField.get(appLoader);
            // The loader's existing finder is handed to the resolver along with the collected
            // names and the URL, and the resolver takes its place in the loader.
            finderField.set(appLoader, new UrlResolver(classBytesFinder, classNames, location));
        } catch (IOException | ReflectiveOperationException e) {
            // Failures are printed rather than thrown, so callers see only the boolean.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
