// Stand-in for Minecraft's net.minecraft.client.gui.screen.WorldSelectionList: the saved worlds
// (folders of saves/ holding a level file), most recently played first, one of them selected.
package net.minecraft.client.gui.screen;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.IGuiEventListener;
import net.minecraft.server.integrated.IntegratedServer;

public class WorldSelectionList implements IGuiEventListener {
    private final Minecraft minecraft;
    private final List<Entry> children = new ArrayList<Entry>();
    private Entry selected;

    public WorldSelectionList(Minecraft minecraft) {
        this.minecraft = minecraft;
        File[] folders = minecraft.func_195551_G().listFiles();
        if (folders != null) {
            for (File folder : folders) {
                File levelFile = new File(folder, IntegratedServer.LEVEL_FILE);
                if (levelFile.isFile()) {
                    children.add(new Entry(folder.getName(), IntegratedServer.readLevelInfo(folder), levelFile.lastModified()));
                }
            }
        }
        // Worlds with equal times keep the order listFiles gave them; Minecraft's list breaks such
        // ties by folder name.
        Collections.sort(children, (a, b) -> Long.compare(b.lastPlayed, a.lastPlayed));
    }

    public List<Entry> children() {
        return children;
    }

    public void setSelected(Entry entry) {
        selected = entry;
    }

    public Entry getSelected() {
        return selected;
    }

    public final class Entry {
        private final String fileName;
        private final String displayName;
        private final long lastPlayed;

        Entry(String fileName, Properties levelInfo, long lastPlayed) {
            this.fileName = fileName;
            this.displayName = levelInfo.getProperty(IntegratedServer.LEVEL_NAME, fileName);
            this.lastPlayed = lastPlayed;
        }

        // joinWorld: starts the integrated server on this world
        public void func_214438_a() {
            // This stub starts the server at once, without the confirmation screens the real entry
            // can show first.
            minecraft.func_71371_a(fileName, displayName);
        }
    }
}
