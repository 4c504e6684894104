// Stand-in for Minecraft's net.minecraft.world.World: a world of one dimension with its chunk
// provider and game rules; on a client (isRemote) or on a server.
package net.minecraft.world;

import net.minecraft.world.chunk.AbstractChunkProvider;
import net.minecraft.world.dimension.Dimension;
import net.minecraft.world.dimension.DimensionType;

public abstract class World implements IWorld {
    public final boolean field_72995_K;
    public final Dimension field_73011_w;
    private final GameRules gameRules = new GameRules();

    protected World(DimensionType type, boolean isRemote) {
        field_72995_K = isRemote;
        field_73011_w = new Dimension(this, type);
    }

    @Override
    public boolean func_201670_d() {
        return field_72995_K;
    }

    // getChunkProvider
    public abstract AbstractChunkProvider func_72863_F();

    public GameRules func_82736_K() {
        return gameRules;
    }

    public Dimension func_201675_m() {
        return field_73011_w;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + field_73011_w.func_186058_p() + "]";
    }
}
