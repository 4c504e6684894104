// Stand-in for Minecraft's net.minecraft.network.login.client.CLoginStartPacket: the first packet of
// a client, naming its player.
package net.minecraft.network.login.client;

import net.minecraft.network.IPacket;
import net.minecraft.network.login.IServerLoginNetHandler;

public class CLoginStartPacket implements IPacket<IServerLoginNetHandler> {
    private final String name;

    public CLoginStartPacket(String name) {
        this.name = name;
    }

    @Override
    public void func_148833_a(IServerLoginNetHandler handler) {
        handler.func_147316_a(this);
    }

    public String getName() {
        return name;
    }
}
