// Stand-in for Minecraft's net.minecraft.client.gui.widget.button.AbstractButton: a widget that
// does something when pressed.
package net.minecraft.client.gui.widget.button;

import net.minecraft.client.gui.widget.Widget;

public abstract class AbstractButton extends Widget {
    protected AbstractButton(String message) {
        super(message);
    }

    public abstract void onPress();
}
