// Stand-in for Minecraft's net.minecraft.client.gui.screen.Screen: a menu the client shows, with
// its children (buttons, text fields, lists) built when it opens.
package net.minecraft.client.gui.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.IGuiEventListener;

public abstract class Screen {
    protected Minecraft minecraft;
    protected final List<IGuiEventListener> children = new ArrayList<IGuiEventListener>();

    public List<? extends IGuiEventListener> children() {
        return children;
    }

    // called by Minecraft when the screen opens: (re)builds its children
    public final void init(Minecraft minecraft) {
        this.minecraft = minecraft;
        children.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends IGuiEventListener> T addChild(T child) {
        children.add(child);
        return child;
    }

    // called each client tick while the screen is open
    public void tick() {
    }

    // whether the game (and a singleplayer integrated server) pauses while the screen is open
    public boolean isPauseScreen() {
        return false;
    }
}
