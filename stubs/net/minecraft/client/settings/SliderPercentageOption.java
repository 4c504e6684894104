// Stand-in for Minecraft's net.minecraft.client.settings.SliderPercentageOption: a numeric option
// with a range and a step.
package net.minecraft.client.settings;

import java.util.function.BiConsumer;

import net.minecraft.client.GameSettings;

public class SliderPercentageOption extends AbstractOption {
    private final double minValue;
    private final double maxValue;
    private final float stepSize;
    private final BiConsumer<GameSettings, Double> setter;

    public SliderPercentageOption(String translationKey, double minValue, double maxValue, float stepSize,
                                  BiConsumer<GameSettings, Double> setter) {
        super(translationKey);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepSize = stepSize;
        this.setter = setter;
    }

    // set: the value is snapped to the step and kept within the range
    public void func_216727_a(GameSettings settings, double value) {
        double snapped = stepSize > 0.0f ? Math.round(value / stepSize) * (double) stepSize : value;
        setter.accept(settings, Math.max(minValue, Math.min(maxValue, snapped)));
    }

    // getMaxValue
    public double func_216732_b() {
        return maxValue;
    }

    // getMinValue
    public double func_216733_c() {
        return minValue;
    }
}
