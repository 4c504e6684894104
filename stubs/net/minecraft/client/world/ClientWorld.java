// Stand-in for Minecraft's net.minecraft.client.world.ClientWorld: the client's copy of the world
// the player is in; its chunks are those around the player within the render distance.
package net.minecraft.client.world;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.multiplayer.ClientChunkProvider;
import net.minecraft.world.World;
import net.minecraft.world.dimension.DimensionType;

public class ClientWorld extends World {
    private final ClientChunkProvider chunkProvider;

    public ClientWorld(DimensionType dimensionType) {
        super(dimensionType, true);
        this.chunkProvider = new ClientChunkProvider(this);
    }

    // getChunkProvider
    @Override
    public ClientChunkProvider func_72863_F() {
        return chunkProvider;
    }

    // one client tick: the chunks follow the player
    public void tickChunks(ClientPlayerEntity player, int viewDistance) {
        chunkProvider.tick(player.field_70176_ah, player.field_70164_aj, viewDistance);
    }
}
