// Stand-in for FML's net.minecraftforge.fml.loading.moddiscovery.ModInfo: one [[mods]] entry of
// a mods.toml (mod id, version, display name) and the file that declared it.
package net.minecraftforge.fml.loading.moddiscovery;

public class ModInfo {
    private final ModFileInfo owningFile;
    private final String modId;
    private final String version;
    private final String displayName;

    public ModInfo(ModFileInfo owningFile, String modId, String version, String displayName) {
        this.owningFile = owningFile;
        this.modId = modId;
        this.version = version;
        this.displayName = displayName;
        owningFile.addMod(this);
    }

    public ModFileInfo getOwningFile() {
        return owningFile;
    }

    public String getModId() {
        return modId;
    }

    public String getVersion() {
        return version;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return modId + "@" + version;
    }
}
