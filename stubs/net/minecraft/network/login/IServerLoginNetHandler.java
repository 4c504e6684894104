// Stand-in for Minecraft's net.minecraft.network.login.IServerLoginNetHandler: what the server does
// with the packets of a connection that is logging in.
package net.minecraft.network.login;

import net.minecraft.network.INetHandler;
import net.minecraft.network.login.client.CLoginStartPacket;

public interface IServerLoginNetHandler extends INetHandler {
    // processLoginStart
    void func_147316_a(CLoginStartPacket packet);
}
