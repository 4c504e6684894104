// Stand-in for ModLauncher's cpw.mods.modlauncher.Launcher: the launcher instance with its
// environment (naming "srg") and its blackboard, set up by FMLLauncher for each launch.
package cpw.mods.modlauncher;

import cpw.mods.modlauncher.api.IEnvironment;
import cpw.mods.modlauncher.api.TypesafeMap;

public class Launcher {
    public static Launcher INSTANCE = new Launcher();

    private final TypesafeMap blackboard = new TypesafeMap();
    private final Environment environment = new Environment();

    public Launcher() {
        environment.getAll().computeIfAbsent(IEnvironment.Keys.NAMING.get(), k -> "srg");
    }

    public IEnvironment environment() {
        return environment;
    }

    public TypesafeMap blackboard() {
        return blackboard;
    }
}
