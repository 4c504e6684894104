// Stand-in for Minecraft's net.minecraft.util.SoundEvent: a sound, as an entry of its registry.
package net.minecraft.util;

public class SoundEvent {
    private final ResourceLocation name;

    public SoundEvent(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }
}
