// Stand-in for Minecraft's net.minecraft.world.GameRules: the rule kinds (a static key -> type
// map) and each world's values, created from the types when the world is created.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class GameRules {
    private static final Map<RuleKey<?>, RuleType<?>> field_223623_z = new TreeMap<>(Comparator.comparing(RuleKey::func_223576_a));

    public static final RuleKey<BooleanValue> field_223607_j_ = func_223595_a("doDaylightCycle", BooleanValue.func_223568_b(true));
    public static final RuleKey<IntegerValue> field_223610_m_ = func_223595_a("randomTickSpeed", IntegerValue.func_223559_b(3));
    public static final RuleKey<IntegerValue> field_223614_q = func_223595_a("spawnRadius", IntegerValue.func_223559_b(10));

    private final List<RuleKey<?>> keys = new ArrayList<>();
    private final List<RuleValue<?>> values = new ArrayList<>();

    public GameRules() {
        synchronized (field_223623_z) {
            for (Map.Entry<RuleKey<?>, RuleType<?>> entry : field_223623_z.entrySet()) {
                keys.add(entry.getKey());
                values.add(entry.getValue().func_223579_a());
            }
        }
    }

    // register
    private static <T extends RuleValue<T>> RuleKey<T> func_223595_a(String name, RuleType<T> type) {
        RuleKey<T> key = new RuleKey<>(name);
        // A duplicate name silently replaces the earlier type in this stub; Minecraft's register
        // throws IllegalStateException on a duplicate.
        field_223623_z.put(key, type);
        return key;
    }

    // get
    @SuppressWarnings("unchecked")
    public <T extends RuleValue<T>> T func_223585_a(RuleKey<T> key) {
        // In this stub a key that is not registered gives index -1 and so throws
        // IndexOutOfBoundsException, where Minecraft's map lookup returns null.
        return (T) values.get(keys.indexOf(key));
    }

    public static final class RuleKey<T extends RuleValue<T>> {
        private final String field_223578_a;

        public RuleKey(String name) {
            field_223578_a = name;
        }

        public String func_223576_a() {
            return field_223578_a;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof RuleKey && ((RuleKey<?>) obj).field_223578_a.equals(field_223578_a);
        }

        @Override
        public int hashCode() {
            return field_223578_a.hashCode();
        }

        @Override
        public String toString() {
            return field_223578_a;
        }
    }

    public static class RuleType<T extends RuleValue<T>> {
        private final Function<RuleType<T>, T> field_223584_c;

        RuleType(Function<RuleType<T>, T> factory) {
            field_223584_c = factory;
        }

        // createValue
        public T func_223579_a() {
            return field_223584_c.apply(this);
        }
    }

    public abstract static class RuleValue<T extends RuleValue<T>> {
        protected final RuleType<T> field_223554_a;

        public RuleValue(RuleType<T> type) {
            field_223554_a = type;
        }
    }

    public static class IntegerValue extends RuleValue<IntegerValue> {
        private int field_223566_a;

        public IntegerValue(RuleType<IntegerValue> type, int value) {
            super(type);
            field_223566_a = value;
        }

        // create: the type of an integer rule with the given default
        public static RuleType<IntegerValue> func_223559_b(int defaultValue) {
            return new RuleType<>(type -> new IntegerValue(type, defaultValue));
        }

        public int func_223560_a() {
            return field_223566_a;
        }

        @Override
        public String toString() {
            return Integer.toString(field_223566_a);
        }
    }

    public static class BooleanValue extends RuleValue<BooleanValue> {
        private boolean field_223575_a;

        public BooleanValue(RuleType<BooleanValue> type, boolean value) {
            super(type);
            field_223575_a = value;
        }

        // create: the type of a boolean rule with the given default
        public static RuleType<BooleanValue> func_223568_b(boolean defaultValue) {
            return new RuleType<>(type -> new BooleanValue(type, defaultValue));
        }

        public boolean func_223572_a() {
            return field_223575_a;
        }

        @Override
        public String toString() {
            return Boolean.toString(field_223575_a);
        }
    }
}
