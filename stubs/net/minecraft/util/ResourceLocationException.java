// Stand-in for Minecraft's net.minecraft.util.ResourceLocationException: an invalid resource name.
package net.minecraft.util;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
