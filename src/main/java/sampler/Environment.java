package sampler;

import net.minecraft.client.Minecraft;

/**
 * The client's game state.
 */
final class Environment {
  static final Environment current = new Environment();

  /** Whether the client has a world and a player. */
  boolean isReady() {
    Minecraft mc = Minecraft.func_71410_x();
    return mc.field_71441_e != null && mc.field_71439_g != null;
  }
}
