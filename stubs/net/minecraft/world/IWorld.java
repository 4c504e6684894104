// Stand-in for Minecraft's net.minecraft.world.IWorld: read access to a world.
package net.minecraft.world;

public interface IWorld {
    // isRemote: a client's copy of a world
    boolean func_201670_d();
}
