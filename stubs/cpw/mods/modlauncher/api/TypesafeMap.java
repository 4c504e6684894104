// Stand-in for ModLauncher's cpw.mods.modlauncher.api.TypesafeMap: a thread-safe map from typed
// keys (equal by name) to values.
package cpw.mods.modlauncher.api;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class TypesafeMap {
    private final ConcurrentHashMap<Key<?>, Object> map = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <V> Optional<V> get(Key<V> key) {
        return Optional.ofNullable((V) key.clazz.cast(map.get(key)));
    }

    @SuppressWarnings("unchecked")
    public <V> V computeIfAbsent(Key<V> key, Function<? super Key<V>, ? extends V> valueFunction) {
        return (V) map.computeIfAbsent(key, k -> valueFunction.apply(key));
    }

    public static final class Key<T> {
        private final String name;
        private final Class<? super T> clazz;

        public Key(String name, Class<? super T> clazz) {
            this.name = name;
            this.clazz = clazz;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Key && ((Key<?>) obj).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
