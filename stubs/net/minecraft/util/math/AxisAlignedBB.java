// Stand-in for Minecraft's net.minecraft.util.math.AxisAlignedBB: an immutable axis-aligned box.
package net.minecraft.util.math;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = Math.min(x1, x2);
        field_72338_b = Math.min(y1, y2);
        field_72339_c = Math.min(z1, z2);
        field_72336_d = Math.max(x1, x2);
        field_72337_e = Math.max(y1, y2);
        field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB(BlockPos pos1, BlockPos pos2) {
        this(pos1.func_177958_n(), pos1.func_177956_o(), pos1.func_177952_p(),
            pos2.func_177958_n(), pos2.func_177956_o(), pos2.func_177952_p());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AxisAlignedBB)) {
            return false;
        }
        AxisAlignedBB other = (AxisAlignedBB) obj;
        // Compares with ==, so 0.0 matches -0.0 and a NaN bound never matches, unlike Minecraft,
        // whose equals uses Double.compare for each bound.
        return other.field_72340_a == field_72340_a && other.field_72338_b == field_72338_b && other.field_72339_c == field_72339_c
            && other.field_72336_d == field_72336_d && other.field_72337_e == field_72337_e && other.field_72334_f == field_72334_f;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(field_72340_a);
        bits = 31 * bits + Double.doubleToLongBits(field_72338_b);
        bits = 31 * bits + Double.doubleToLongBits(field_72339_c);
        bits = 31 * bits + Double.doubleToLongBits(field_72336_d);
        bits = 31 * bits + Double.doubleToLongBits(field_72337_e);
        bits = 31 * bits + Double.doubleToLongBits(field_72334_f);
        return (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> "
            + field_72336_d + ", " + field_72337_e + ", " + field_72334_f + "]";
    }
}
