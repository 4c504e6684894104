// Stand-in for Minecraft's net.minecraft.client.settings.BooleanOption: an on/off option.
package net.minecraft.client.settings;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.client.GameSettings;

public class BooleanOption extends AbstractOption {
    private final Predicate<GameSettings> getter;
    private final BiConsumer<GameSettings, Boolean> setter;

    public BooleanOption(String translationKey, Predicate<GameSettings> getter, BiConsumer<GameSettings, Boolean> setter) {
        super(translationKey);
        this.getter = getter;
        this.setter = setter;
    }

    // nextValue: flips the option
    public void func_216740_a(GameSettings settings) {
        setter.accept(settings, !getter.test(settings));
    }
}
