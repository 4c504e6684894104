// Stand-in for FML's net.minecraftforge.fml.ModList: the mods found at launch and their containers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public class ModList {
    /**
     * Before of() is called, get() gives an empty list in this stub; in FML the instance is null
     * until the mod list is built.
     */
    private static ModList INSTANCE = new ModList(Collections.<ModContainer>emptyList());

    private final List<ModContainer> mods;
    private final List<ModInfo> sortedList;

    private ModList(List<ModContainer> mods) {
        this.mods = Collections.unmodifiableList(new ArrayList<>(mods));
        List<ModInfo> infos = new ArrayList<>();
        for (ModContainer container : mods) {
            infos.add(container.getModInfo());
        }
        this.sortedList = Collections.unmodifiableList(infos);
    }

    public static ModList of(List<ModContainer> mods) {
        INSTANCE = new ModList(mods);
        return INSTANCE;
    }

    public static ModList get() {
        return INSTANCE;
    }

    // Marks every constructed mod as loaded.
    public void completeLoading() {
        for (ModContainer container : mods) {
            container.complete();
        }
    }

    public List<ModInfo> getMods() {
        return sortedList;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        for (ModContainer container : mods) {
            if (container.getModId().equals(modId)) {
                return Optional.of(container);
            }
        }
        return Optional.empty();
    }
}
