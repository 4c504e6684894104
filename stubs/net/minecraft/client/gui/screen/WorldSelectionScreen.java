// Stand-in for Minecraft's net.minecraft.client.gui.screen.WorldSelectionScreen: lists the saved
// worlds; plays the selected one or goes on to create a new one.
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.resources.I18n;

public class WorldSelectionScreen extends Screen {
    private WorldSelectionList selectionList;

    @Override
    protected void init() {
        selectionList = addChild(new WorldSelectionList(minecraft));
        addChild(new Button(I18n.func_135052_a("selectWorld.select"), button -> {
            WorldSelectionList.Entry entry = selectionList.getSelected();
            if (entry != null) {
                entry.func_214438_a();
            }
        }));
        addChild(new Button(I18n.func_135052_a("selectWorld.create"),
                button -> minecraft.func_147108_a(new CreateWorldScreen())));
    }
}
