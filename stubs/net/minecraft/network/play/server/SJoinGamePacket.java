// Stand-in for Minecraft's net.minecraft.network.play.server.SJoinGamePacket: tells a client its
// player joined, with the player's entity id, position and rotation.
package net.minecraft.network.play.server;

import net.minecraft.client.network.play.IClientPlayNetHandler;
import net.minecraft.network.IPacket;

/**
 * Minecraft's join packet carries no position or rotation, but game mode, dimension and world
 * settings instead.
 */
public class SJoinGamePacket implements IPacket<IClientPlayNetHandler> {
    private final int field_149206_a;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    public SJoinGamePacket(int entityId, double x, double y, double z, float yaw, float pitch) {
        field_149206_a = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void func_148833_a(IClientPlayNetHandler handler) {
        handler.func_147282_a(this);
    }

    // getPlayerId
    public int func_149197_c() {
        return field_149206_a;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
