// Stand-in for Minecraft's net.minecraft.client.gui.screen.IngameMenuScreen: the pause menu; while
// it is open a singleplayer game (and its integrated server) is paused.
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.resources.I18n;

public class IngameMenuScreen extends Screen {
    private final boolean isFullMenu;

    public IngameMenuScreen(boolean isFullMenu) {
        this.isFullMenu = isFullMenu;
    }

    @Override
    protected void init() {
        if (!isFullMenu) {
            return;
        }
        // Minecraft's full menu has more buttons than these two.
        addChild(new Button(I18n.func_135052_a("menu.returnToGame"), button -> minecraft.func_147108_a(null)));
        addChild(new Button(I18n.func_135052_a("menu.returnToMenu"), button -> {
            minecraft.func_213254_o();
            minecraft.func_147108_a(new MainMenuScreen());
        }));
    }

    @Override
    public boolean isPauseScreen() {
        return true;
    }
}
