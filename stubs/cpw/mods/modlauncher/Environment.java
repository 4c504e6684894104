// Stand-in for ModLauncher's cpw.mods.modlauncher.Environment: launcher properties; no name
// mapping services (the game runs with SRG names).
package cpw.mods.modlauncher;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.INameMappingService;
import cpw.mods.modlauncher.api.TypesafeMap;

import java.util.Optional;
import java.util.function.BiFunction;

public final class Environment implements IEnvironment {
    private final TypesafeMap environment = new TypesafeMap();

    @Override
    public <T> Optional<T> getProperty(TypesafeMap.Key<T> key) {
        return environment.get(key);
    }

    @Override
    public Optional<BiFunction<INameMappingService.Domain, String, String>> findNameMapping(String targetMapping) {
        return Optional.empty();
    }

    TypesafeMap getAll() {
        return environment;
    }
}
