// Stand-in for FML's net.minecraftforge.fml.ModContainer: one loaded mod, its info, state and
// the instance of its @Mod class.
package net.minecraftforge.fml;

import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public class ModContainer {
    private final ModInfo modInfo;
    private final Class<?> modClass;
    private Object modInstance;
    private ModLoadingStage modLoadingStage = ModLoadingStage.CONSTRUCT;

    public ModContainer(ModInfo modInfo, Class<?> modClass) {
        this.modInfo = modInfo;
        this.modClass = modClass;
    }

    // Constructs the @Mod class through its public no-argument constructor.
    public void constructMod() throws ReflectiveOperationException {
        try {
            modInstance = modClass.getConstructor().newInstance();
            // Construction jumps straight to COMMON_SETUP, and complete() straight to COMPLETE;
            // FML passes through each loading stage and fires that stage's lifecycle event.
            modLoadingStage = ModLoadingStage.COMMON_SETUP;
        } catch (ReflectiveOperationException | RuntimeException | Error e) {
            modLoadingStage = ModLoadingStage.ERROR;
            throw e;
        }
    }

    void complete() {
        if (modLoadingStage != ModLoadingStage.ERROR) {
            modLoadingStage = ModLoadingStage.COMPLETE;
        }
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public ModInfo getModInfo() {
        return modInfo;
    }

    public ModLoadingStage getCurrentState() {
        return modLoadingStage;
    }

    public Object getMod() {
        return modInstance;
    }
}
