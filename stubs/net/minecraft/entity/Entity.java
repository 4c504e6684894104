// Stand-in for Minecraft's net.minecraft.entity.Entity: a thing in a world with a position, a
// rotation and the chunk it stands in; no physics (a move adds the offset as is).
package net.minecraft.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.command.CommandSource;
import net.minecraft.command.ICommandSource;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public abstract class Entity implements ICommandSource {
    private static final AtomicInteger field_213331_b = new AtomicInteger();

    private int field_145783_c = field_213331_b.incrementAndGet();
    public World field_70170_p;
    private double posX;
    private double posY;
    private double posZ;
    public float field_70177_z;
    public float field_70125_A;
    public boolean field_70122_E;
    public boolean field_70145_X;
    public int field_70173_aa;
    public boolean field_70128_L;
    public int field_70176_ah;
    public int field_70162_ai;
    public int field_70164_aj;

    protected Entity(World world) {
        field_70170_p = world;
    }

    public int func_145782_y() {
        return field_145783_c;
    }

    public World func_130014_f_() {
        return field_70170_p;
    }

    public MinecraftServer func_184102_h() {
        return field_70170_p instanceof ServerWorld ? ((ServerWorld) field_70170_p).func_73046_m() : null;
    }

    public double func_226277_ct_() {
        return posX;
    }

    public double func_226278_cu_() {
        return posY;
    }

    public double func_226281_cx_() {
        return posZ;
    }

    public Vec3d func_213303_ch() {
        return new Vec3d(posX, posY, posZ);
    }

    public BlockPos func_180425_c() {
        return new BlockPos(posX, posY, posZ);
    }

    // setPosition: also moves the entity's chunk coordinates along
    public void func_70107_b(double x, double y, double z) {
        posX = x;
        posY = y;
        posZ = z;
        // Minecraft's setPosition leaves these chunk coordinates alone; the chunk an entity is
        // added to sets them.
        field_70176_ah = (int) Math.floor(x) >> 4;
        field_70162_ai = (int) Math.floor(y) >> 4;
        field_70164_aj = (int) Math.floor(z) >> 4;
    }

    // setLocationAndAngles
    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70177_z = yaw;
        field_70125_A = pitch;
        func_70107_b(x, y, z);
    }

    // move: there is no terrain to collide with, so the entity moves by the whole offset
    public void func_213315_a(MoverType type, Vec3d offset) {
        func_70107_b(posX + offset.field_72450_a, posY + offset.field_72448_b, posZ + offset.field_72449_c);
    }

    // tick
    public void func_70071_h_() {
        ++field_70173_aa;
    }

    // remove
    public void func_70106_y() {
        field_70128_L = true;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    /**
     * Minecraft gives the custom name or the entity type's translated name; this stub gives the
     * class's simple name.
     */
    public ITextComponent func_200200_C_() {
        return new StringTextComponent(getClass().getSimpleName());
    }

    protected int func_184840_I() {
        return 0;
    }

    // getCommandSource
    public CommandSource func_195051_bN() {
        return new CommandSource(this, func_213303_ch(), field_70170_p instanceof ServerWorld ? (ServerWorld) field_70170_p : null,
            func_184840_I(), func_200200_C_().getString(), func_200200_C_(), func_184102_h(), this);
    }

    // sendMessage: an entity other than a player has no chat to show it in
    @Override
    public void func_145747_a(ITextComponent component) {
    }

    /**
     * This is always true here. In Minecraft an entity's feedback follows the world's
     * sendCommandFeedback game rule.
     */
    @Override
    public boolean func_195039_a() {
        return true;
    }

    @Override
    public boolean func_195040_b() {
        return true;
    }

    @Override
    public boolean func_195041_r_() {
        return true;
    }

    @Override
    public String toString() {
        return String.format("%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), func_200200_C_().getString(),
            field_145783_c, posX, posY, posZ);
    }
}
