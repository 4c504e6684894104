// Stand-in for FML's net.minecraftforge.fml.loading.moddiscovery.ModFileInfo: the parsed
// META-INF/mods.toml of one mod file.
package net.minecraftforge.fml.loading.moddiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModFileInfo {
    private final ModFile modFile;
    private final List<ModInfo> mods = new ArrayList<>();

    public ModFileInfo(ModFile modFile) {
        this.modFile = modFile;
    }

    public ModFile getFile() {
        return modFile;
    }

    public List<ModInfo> getMods() {
        return Collections.unmodifiableList(mods);
    }

    void addMod(ModInfo info) {
        mods.add(info);
    }
}
