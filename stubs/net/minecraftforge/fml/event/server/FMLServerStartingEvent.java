// Stand-in for FML's net.minecraftforge.fml.event.server.FMLServerStartingEvent: fired on the
// server thread before the worlds load; mods register their commands here.
package net.minecraftforge.fml.event.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.command.CommandSource;
import net.minecraft.server.MinecraftServer;

public class FMLServerStartingEvent extends ServerLifecycleEvent {
    public FMLServerStartingEvent(MinecraftServer server) {
        super(server);
    }

    public CommandDispatcher<CommandSource> getCommandDispatcher() {
        return server.func_195571_aL().func_197054_a();
    }
}
