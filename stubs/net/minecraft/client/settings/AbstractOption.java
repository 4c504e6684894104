// Stand-in for Minecraft's net.minecraft.client.settings.AbstractOption: the options of the video
// settings screen, each reading and writing a GameSettings field.
package net.minecraft.client.settings;

/**
 * Setters only write fields; Minecraft's also update the window's framerate and vsync.
 */
public abstract class AbstractOption {
    // RENDER_DISTANCE: 2 to 32 chunks
    public static final SliderPercentageOption field_216706_m = new SliderPercentageOption(
            "options.renderDistance", 2.0, 32.0, 1.0f,
            (settings, value) -> settings.field_151451_c = (int) value.doubleValue());
    // FRAMERATE_LIMIT: 10 to 260 frames per second, 260 meaning unlimited
    public static final SliderPercentageOption field_216701_h = new SliderPercentageOption(
            "options.framerateLimit", 10.0, 260.0, 10.0f,
            (settings, value) -> settings.field_74350_i = (int) value.doubleValue());
    // VSYNC
    public static final BooleanOption field_216682_F = new BooleanOption(
            "options.vsync",
            settings -> settings.field_74352_v,
            (settings, value) -> settings.field_74352_v = value);

    private final String translationKey;

    protected AbstractOption(String translationKey) {
        this.translationKey = translationKey;
    }
}
