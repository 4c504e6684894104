// Stand-in for FML's net.minecraftforge.fml.loading.FMLEnvironment: the physical side, set by
// FMLLauncher before the mods are constructed.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
