// Stand-in for FML's net.minecraftforge.fml.event.server.FMLServerStoppingEvent: fired on the
// server thread when the server begins to stop.
package net.minecraftforge.fml.event.server;

import net.minecraft.server.MinecraftServer;

public class FMLServerStoppingEvent extends ServerLifecycleEvent {
    public FMLServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
