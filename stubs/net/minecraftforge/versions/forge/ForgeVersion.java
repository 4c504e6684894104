// Stand-in for Forge's net.minecraftforge.versions.forge.ForgeVersion: the Forge version string.
package net.minecraftforge.versions.forge;

public class ForgeVersion {
    public static final String MOD_ID = "forge";
    private static final String forgeVersion = "31.2.0";

    public static String getVersion() {
        return forgeVersion;
    }
}
