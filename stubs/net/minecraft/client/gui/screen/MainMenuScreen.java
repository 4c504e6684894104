// Stand-in for Minecraft's net.minecraft.client.gui.screen.MainMenuScreen: the title screen, with
// singleplayer and quit.
package net.minecraft.client.gui.screen;

import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.client.resources.I18n;

public class MainMenuScreen extends Screen {
    @Override
    protected void init() {
        // Minecraft's title screen has more buttons than these.
        addChild(new Button(I18n.func_135052_a("menu.singleplayer"),
                button -> minecraft.func_147108_a(new WorldSelectionScreen())));
        addChild(new Button(I18n.func_135052_a("menu.quit"), button -> minecraft.func_71400_g()));
    }
}
