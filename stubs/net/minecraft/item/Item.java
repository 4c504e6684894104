// Stand-in for Minecraft's net.minecraft.item.Item: an item kind, as an entry of the item registry.
package net.minecraft.item;

public class Item {
}
