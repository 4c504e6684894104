// Stand-in for Forge's net.minecraftforge.client.event.GuiOpenEvent: posted each time the client
// opens a screen (null: the screen closes); a listener may cancel it.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screen.Screen;
import net.minecraftforge.eventbus.api.Event;

public class GuiOpenEvent extends Event {
    private final Screen gui;

    public GuiOpenEvent(Screen gui) {
        this.gui = gui;
    }

    public Screen getGui() {
        return gui;
    }
}
