// Stand-in for Minecraft's net.minecraft.network.play.client.CChatMessagePacket: a chat line (or a
// '/' command) a client sends.
package net.minecraft.network.play.client;

import net.minecraft.network.IPacket;
import net.minecraft.network.play.IServerPlayNetHandler;

public class CChatMessagePacket implements IPacket<IServerPlayNetHandler> {
    private final String field_149440_a;

    public CChatMessagePacket(String message) {
        field_149440_a = message.length() > 256 ? message.substring(0, 256) : message;
    }

    @Override
    public void func_148833_a(IServerPlayNetHandler handler) {
        handler.func_147354_a(this);
    }

    // getMessage
    public String func_149439_c() {
        return field_149440_a;
    }
}
