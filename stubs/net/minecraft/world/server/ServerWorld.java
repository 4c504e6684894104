// Stand-in for Minecraft's net.minecraft.world.server.ServerWorld: a world on the server with its
// entities; a tick loads the chunks around each player and ticks every entity.
package net.minecraft.world.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.dimension.DimensionType;

public class ServerWorld extends World {
    private final MinecraftServer field_73061_a;
    private final ServerChunkProvider chunkProvider;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<ServerPlayerEntity> field_217491_A = new CopyOnWriteArrayList<>();
    private final BlockPos spawnPoint = new BlockPos(0, 64, 0);
    public boolean field_73058_d;

    public ServerWorld(MinecraftServer server, DimensionType type) {
        super(type, false);
        field_73061_a = server;
        chunkProvider = new ServerChunkProvider(this);
    }

    public MinecraftServer func_73046_m() {
        return field_73061_a;
    }

    @Override
    public ServerChunkProvider func_72863_F() {
        return chunkProvider;
    }

    // getSpawnPoint
    public BlockPos func_175694_M() {
        // The spawn point is fixed at 0, 64, 0 in this stub; Minecraft reads it from the world's
        // saved data, and it can be changed.
        return spawnPoint;
    }

    // getPlayers
    public List<ServerPlayerEntity> func_217369_A() {
        return new ArrayList<>(field_217491_A);
    }

    // addEntity
    public boolean func_217376_c(Entity entity) {
        entity.field_70170_p = this;
        entities.add(entity);
        if (entity instanceof ServerPlayerEntity) {
            field_217491_A.add((ServerPlayerEntity) entity);
        }
        // Every entity is accepted here and no EntityJoinWorldEvent is posted; in Forge a
        // cancelled join event makes the real method return false.
        return true;
    }

    // removeEntity
    public void func_217467_h(Entity entity) {
        entities.remove(entity);
        field_217491_A.remove(entity);
    }

    // tick: server thread
    public void func_72835_b(BooleanSupplier hasTimeLeft) {
        int viewDistance = field_73061_a.func_184103_al().func_72395_o();
        for (ServerPlayerEntity player : field_217491_A) {
            chunkProvider.loadArea(player.field_70176_ah, player.field_70164_aj, viewDistance);
        }
        for (Entity entity : entities) {
            if (entity.field_70128_L) {
                func_217467_h(entity);
            } else {
                entity.func_70071_h_();
            }
        }
    }
}
