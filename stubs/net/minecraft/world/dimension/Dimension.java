// Stand-in for Minecraft's net.minecraft.world.dimension.Dimension: a world's dimension.
package net.minecraft.world.dimension;

import net.minecraft.world.World;

public class Dimension {
    protected final World field_76579_a;
    private final DimensionType field_218471_c;

    public Dimension(World world, DimensionType type) {
        field_76579_a = world;
        field_218471_c = type;
    }

    // getType
    public DimensionType func_186058_p() {
        return field_218471_c;
    }
}
