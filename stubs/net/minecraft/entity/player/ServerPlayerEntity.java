// Stand-in for Minecraft's net.minecraft.entity.player.ServerPlayerEntity: a player on the server
// side, tied to its connection's net handler; spawns within the world's spawn radius.
package net.minecraft.entity.player;

import java.util.Random;

import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.network.play.server.SChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.GameRules;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    public final MinecraftServer field_71133_b;
    public ServerPlayNetHandler field_71135_a;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, String name) {
        super(world, name);
        field_71133_b = server;
        moveToSpawn(world);
    }

    // A random spot within the world's spawn radius around its spawn point.
    private void moveToSpawn(ServerWorld world) {
        BlockPos spawn = world.func_175694_M();
        int radius = world.func_82736_K().func_223585_a(GameRules.field_223614_q).func_223560_a();
        Random random = new Random();
        int dx = radius > 0 ? random.nextInt(radius * 2 + 1) - radius : 0;
        int dz = radius > 0 ? random.nextInt(radius * 2 + 1) - radius : 0;
        // Y stays the spawn point's own; Minecraft then moves the player up until the space is
        // free of blocks.
        func_70012_b(spawn.func_177958_n() + dx + 0.5D, spawn.func_177956_o(), spawn.func_177952_p() + dz + 0.5D, 0.0F, 0.0F);
    }

    public ServerWorld func_71121_q() {
        return (ServerWorld) field_70170_p;
    }

    // Operator level: 4 while the player list lets everyone use commands (cheats on).
    @Override
    protected int func_184840_I() {
        return field_71133_b.func_184103_al().field_72407_n ? 4 : 0;
    }

    // sendMessage: a chat line to this player's client
    @Override
    public void func_145747_a(ITextComponent component) {
        if (field_71135_a != null) {
            field_71135_a.func_147359_a(new SChatPacket(component));
        }
    }
}
