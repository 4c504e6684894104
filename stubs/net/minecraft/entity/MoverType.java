// Stand-in for Minecraft's net.minecraft.entity.MoverType: what causes an entity to move.
package net.minecraft.entity;

public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
