// Stand-in for Minecraft's net.minecraft.network.PacketDirection: which way the packets a
// NetworkManager receives travel.
package net.minecraft.network;

public enum PacketDirection {
    SERVERBOUND,
    CLIENTBOUND
}
