// Stand-in for FML's net.minecraftforge.fml.loading.FMLPaths: the game directory (the working
// directory of the launch) and the folders below it.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private final String relative;
    private Path absolutePath;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path rootPath) {
        for (FMLPaths path : values()) {
            path.absolutePath = path.relative.isEmpty() ? rootPath.toAbsolutePath().normalize()
                : rootPath.resolve(path.relative).toAbsolutePath().normalize();
        }
    }

    public Path get() {
        if (absolutePath == null) {
            loadAbsolutePaths(Paths.get(""));
        }
        return absolutePath;
    }
}
