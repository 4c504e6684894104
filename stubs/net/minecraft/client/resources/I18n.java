// Stand-in for Minecraft's net.minecraft.client.resources.I18n: the stand-in ships no language
// files, so a key translates to itself (formatted with its arguments when it has any).
package net.minecraft.client.resources;

public class I18n {
    private I18n() {
    }

    // format
    public static String func_135052_a(String key, Object... args) {
        return args.length == 0 ? key : String.format(key, args);
    }
}
