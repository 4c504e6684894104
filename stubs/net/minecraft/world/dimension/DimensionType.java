// Stand-in for Minecraft's net.minecraft.world.dimension.DimensionType: the kinds of dimension.
package net.minecraft.world.dimension;

import net.minecraft.util.ResourceLocation;

public class DimensionType {
    public static final DimensionType field_223227_a_ = new DimensionType(0, new ResourceLocation("overworld"));
    public static final DimensionType field_223228_b_ = new DimensionType(-1, new ResourceLocation("the_nether"));
    public static final DimensionType field_223229_c_ = new DimensionType(1, new ResourceLocation("the_end"));

    private final int id;
    private final ResourceLocation key;

    private DimensionType(int id, ResourceLocation key) {
        this.id = id;
        this.key = key;
    }

    public int func_186068_a() {
        return id;
    }

    // getKey
    public static ResourceLocation func_212678_a(DimensionType type) {
        return type.key;
    }

    public ResourceLocation getRegistryName() {
        return key;
    }

    @Override
    public String toString() {
        return "DimensionType{" + key + "}";
    }
}
