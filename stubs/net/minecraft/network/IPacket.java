// Stand-in for Minecraft's net.minecraft.network.IPacket: a packet; here a plain Java object sent
// as is over a local channel (no encoding).
package net.minecraft.network;

public interface IPacket<T extends INetHandler> {
    // processPacket: hands the packet to the handler's method for it
    void func_148833_a(T handler);
}
