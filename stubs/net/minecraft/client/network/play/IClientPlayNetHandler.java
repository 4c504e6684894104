// Stand-in for Minecraft's net.minecraft.client.network.play.IClientPlayNetHandler: what the client
// does with the packets the server sends it while playing.
package net.minecraft.client.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.server.SChatPacket;
import net.minecraft.network.play.server.SJoinGamePacket;

public interface IClientPlayNetHandler extends INetHandler {
    // handleJoinGame
    void func_147282_a(SJoinGamePacket packet);

    // handleChat
    void func_147251_a(SChatPacket packet);
}
