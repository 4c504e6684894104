// Stand-in for Minecraft's net.minecraft.client.gui.widget.Widget: a screen element with a message
// (its label, already translated).
package net.minecraft.client.gui.widget;

import net.minecraft.client.gui.IGuiEventListener;

public abstract class Widget implements IGuiEventListener {
    private String message;

    protected Widget(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
