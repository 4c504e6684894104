// Stand-in for Minecraft's net.minecraft.util.math.Vec3d: an immutable vector of doubles.
package net.minecraft.util.math;

public class Vec3d {
    public static final Vec3d field_186680_a = new Vec3d(0.0D, 0.0D, 0.0D);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        field_72450_a = x;
        field_72448_b = y;
        field_72449_c = z;
    }

    // add
    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vec3d)) {
            return false;
        }
        Vec3d other = (Vec3d) obj;
        return Double.compare(other.field_72450_a, field_72450_a) == 0
            && Double.compare(other.field_72448_b, field_72448_b) == 0
            && Double.compare(other.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(field_72450_a);
        bits = 31 * bits + Double.doubleToLongBits(field_72448_b);
        bits = 31 * bits + Double.doubleToLongBits(field_72449_c);
        return (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")";
    }
}
