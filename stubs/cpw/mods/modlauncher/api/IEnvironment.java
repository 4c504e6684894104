// Stand-in for ModLauncher's cpw.mods.modlauncher.api.IEnvironment: typed launcher properties
// and the lookup of name mapping functions.
package cpw.mods.modlauncher.api;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public interface IEnvironment {
    <T> Optional<T> getProperty(TypesafeMap.Key<T> key);

    Optional<BiFunction<INameMappingService.Domain, String, String>> findNameMapping(String targetMapping);

    static <T> Supplier<TypesafeMap.Key<T>> buildKey(String name, Class<T> clazz) {
        return () -> new TypesafeMap.Key<T>(name, clazz);
    }

    final class Keys {
        public static final Supplier<TypesafeMap.Key<String>> NAMING = buildKey("naming", String.class);

        private Keys() {
        }
    }
}
