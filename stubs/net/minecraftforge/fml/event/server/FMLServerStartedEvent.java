// Stand-in for FML's net.minecraftforge.fml.event.server.FMLServerStartedEvent: fired on the server
// thread once the worlds are loaded, before the first tick.
package net.minecraftforge.fml.event.server;

import net.minecraft.server.MinecraftServer;

public class FMLServerStartedEvent extends ServerLifecycleEvent {
    public FMLServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
