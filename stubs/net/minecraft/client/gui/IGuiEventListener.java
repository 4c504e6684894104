// Stand-in for Minecraft's net.minecraft.client.gui.IGuiEventListener: anything a screen lists as
// its children (buttons, text fields, lists).
package net.minecraft.client.gui;

public interface IGuiEventListener {
}
