// Stand-in for Minecraft's net.minecraft.client.GameSettings: the client's video settings the
// benchmark reads and changes (render distance, frame-rate limit, vsync, field of view).
package net.minecraft.client;

public class GameSettings {
    // renderDistanceChunks: chunks loaded and rendered around the player
    public int field_151451_c = 12;
    // framerateLimit: frames per second; AbstractOption.field_216701_h's top means unlimited
    public int field_74350_i = 120;
    // enableVsync: frames are capped at 60 per second while on
    public boolean field_74352_v = true;
    // fov
    public double field_74334_X = 70.0;
    // a display flag the benchmark turns off while it runs
    public boolean field_82881_y;
}
