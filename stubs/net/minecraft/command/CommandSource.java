// Stand-in for Minecraft's net.minecraft.command.CommandSource: the context a command runs in
// (source, world, entity, server, permission level); feedback and errors go to the source.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.server.ServerWorld;

/**
 * Feedback and errors here have no silent flag, which Minecraft's CommandSource uses to turn all
 * of its output off.
 */
public class CommandSource {
    private final ICommandSource field_197041_a;
    private final Vec3d field_197042_b;
    private final ServerWorld field_197043_c;
    private final int field_197044_d;
    private final String field_197045_e;
    private final ITextComponent field_197046_f;
    private final MinecraftServer field_197047_g;
    private final Entity field_197048_h;

    public CommandSource(ICommandSource source, Vec3d pos, ServerWorld world, int permissionLevel, String name,
                         ITextComponent displayName, MinecraftServer server, Entity entity) {
        field_197041_a = source;
        field_197042_b = pos;
        field_197043_c = world;
        field_197044_d = permissionLevel;
        field_197045_e = name;
        field_197046_f = displayName;
        field_197047_g = server;
        field_197048_h = entity;
    }

    // sendFeedback: to the source; logged commands of others also show on the server console
    public void func_197030_a(ITextComponent message, boolean allowLogging) {
        if (field_197041_a.func_195039_a()) {
            field_197041_a.func_145747_a(message);
        }
        // Logged feedback goes only to the server console here. Minecraft also sends it to online
        // operators when the sendCommandFeedback game rule is on, and to the console only under
        // the logAdminCommands game rule.
        if (allowLogging && field_197041_a.func_195041_r_() && field_197047_g != null && field_197041_a != field_197047_g) {
            field_197047_g.func_145747_a(new StringTextComponent("[" + field_197045_e + ": " + message.getString() + "]"));
        }
    }

    // sendErrorMessage
    public void func_197021_a(ITextComponent message) {
        if (field_197041_a.func_195040_b()) {
            field_197041_a.func_145747_a(message);
        }
    }

    // hasPermissionLevel
    public boolean func_197034_c(int level) {
        return field_197044_d >= level;
    }

    public String func_197037_c() {
        return field_197045_e;
    }

    public ITextComponent func_197019_b() {
        return field_197046_f;
    }

    public Vec3d func_197036_d() {
        return field_197042_b;
    }

    public ServerWorld func_197023_e() {
        return field_197043_c;
    }

    public Entity func_197022_f() {
        return field_197048_h;
    }

    public MinecraftServer func_197028_i() {
        return field_197047_g;
    }
}
