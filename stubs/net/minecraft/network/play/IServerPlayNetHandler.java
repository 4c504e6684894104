// Stand-in for Minecraft's net.minecraft.network.play.IServerPlayNetHandler: what the server does
// with a playing client's packets.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;
import net.minecraft.network.play.client.CChatMessagePacket;
import net.minecraft.network.play.client.CPlayerPacket;

public interface IServerPlayNetHandler extends INetHandler {
    // processPlayer
    void func_147347_a(CPlayerPacket packet);

    // processChatMessage
    void func_147354_a(CChatMessagePacket packet);
}
