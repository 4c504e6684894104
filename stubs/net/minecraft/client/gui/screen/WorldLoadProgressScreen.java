// Stand-in for Minecraft's net.minecraft.client.gui.screen.WorldLoadProgressScreen: shown from the
// start of the integrated server until the player has joined its world.
package net.minecraft.client.gui.screen;

public class WorldLoadProgressScreen extends Screen {
}
