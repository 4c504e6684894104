// Stand-in for FML's net.minecraftforge.fml.loading.moddiscovery.ModFile: the jar or folder a mod
// was found in.
package net.minecraftforge.fml.loading.moddiscovery;

import java.nio.file.Path;

public class ModFile {
    private final Path filePath;

    public ModFile(Path filePath) {
        this.filePath = filePath;
    }

    public Path getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return filePath.getFileName().toString();
    }
}
