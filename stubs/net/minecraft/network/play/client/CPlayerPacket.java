// Stand-in for Minecraft's net.minecraft.network.play.client.CPlayerPacket: a client's player
// state (on ground), with position and/or rotation in the nested kinds.
package net.minecraft.network.play.client;

import net.minecraft.network.IPacket;
import net.minecraft.network.play.IServerPlayNetHandler;

public class CPlayerPacket implements IPacket<IServerPlayNetHandler> {
    protected double field_149479_a;
    protected double field_149477_b;
    protected double field_149478_c;
    protected float field_149476_e;
    protected float field_149473_f;
    protected boolean field_149474_g;
    protected boolean field_149480_h;
    protected boolean field_149481_i;

    public CPlayerPacket(boolean onGround) {
        field_149474_g = onGround;
    }

    @Override
    public void func_148833_a(IServerPlayNetHandler handler) {
        handler.func_147347_a(this);
    }

    // getX: the packet's x if it has a position, else the given one
    public double func_186997_a(double defaultValue) {
        return field_149480_h ? field_149479_a : defaultValue;
    }

    public double func_186996_b(double defaultValue) {
        return field_149480_h ? field_149477_b : defaultValue;
    }

    public double func_187000_c(double defaultValue) {
        return field_149480_h ? field_149478_c : defaultValue;
    }

    // getYaw: the packet's yaw if it has a rotation, else the given one
    public float func_186999_a(float defaultValue) {
        return field_149481_i ? field_149476_e : defaultValue;
    }

    public float func_186998_b(float defaultValue) {
        return field_149481_i ? field_149473_f : defaultValue;
    }

    // isOnGround
    public boolean func_149465_i() {
        return field_149474_g;
    }

    public static class PositionPacket extends CPlayerPacket {
        public PositionPacket(double x, double y, double z, boolean onGround) {
            super(onGround);
            field_149479_a = x;
            field_149477_b = y;
            field_149478_c = z;
            field_149480_h = true;
        }
    }

    public static class RotationPacket extends CPlayerPacket {
        public RotationPacket(float yaw, float pitch, boolean onGround) {
            super(onGround);
            field_149476_e = yaw;
            field_149473_f = pitch;
            field_149481_i = true;
        }
    }

    public static class PositionRotationPacket extends CPlayerPacket {
        public PositionRotationPacket(double x, double y, double z, float yaw, float pitch, boolean onGround) {
            super(onGround);
            field_149479_a = x;
            field_149477_b = y;
            field_149478_c = z;
            field_149476_e = yaw;
            field_149473_f = pitch;
            field_149481_i = true;
            field_149480_h = true;
        }
    }
}
