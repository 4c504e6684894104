// Stand-in for Minecraft's net.minecraft.network.INetHandler: handles the packets of one connection.
package net.minecraft.network;

import net.minecraft.util.text.ITextComponent;

public interface INetHandler {
    // onDisconnect: the connection has closed
    void func_147231_a(ITextComponent reason);

    // getNetworkManager
    NetworkManager func_147298_b();
}
